/*
 * Supplies the traceroute-specific pieces of the shared command action. It looks up the traceroute
 * command for an operating system, seeds the result keys with empty strings, and copies the parsed
 * address, hop and timing fields plus return code, error and raw output into the result map.
 * Callers seed first so each output key exists on failure.
 */
package com.hp.oo.content.actions.network.cmd.traceroute;

import com.hp.oo.content.actions.network.cmd.ActionIOR;
import com.hp.oo.content.actions.network.cmd.BaseCmd;
import com.opsware.pas.content.commons.commands.ICommand;
import com.opsware.pas.content.commons.commands.traceroute.TraceRouteCommand;
import com.opsware.pas.content.commons.commands.traceroute.TraceRouteCommandFactory;
import com.opsware.pas.content.commons.osDetector.IOSDetector;

import java.util.Map;

/**
 * represents/executes the traceroute command.
 *
 */
public class BaseTraceRoute extends BaseCmd {
    public static String TARGET_HOST = "targetHost";
    public static String TIMEOUT = "timeout";
    public static String MAX_HOPS = "maxHops";

    public static String ADDRESS = "address";
    public static String HOPS = "hops";
    public static String TIMES = "times";

    /**
     * Unlike the ping variant, there are no packet or transmission keys; these entries are
     * overwritten later by setResults or by the caller's exception handling.
     */
    protected void fillBlankResults(Map<String, String> result) {
        result.put(ActionIOR.Results.RETURN_RESULT.getValue(), "");
        result.put(ActionIOR.Results.ERROR.getValue(), "");
        result.put(ActionIOR.Results.RETURN_CODE.getValue(), "");
        result.put(ActionIOR.Results.ADDRESS.getValue(), "");
        result.put(ActionIOR.Results.HOPS.getValue(), "");
        result.put(ActionIOR.Results.TIMES.getValue(), "");
    }

    @Override
    protected ICommand getCommand(IOSDetector.OS os) throws Exception {
        return TraceRouteCommandFactory.getExecutor(os);
    }

    protected void setResults(Map<String, String> result, ICommand command) throws Exception {
        Map<String, String> resultMap = command.parseOutput();

        // Looked up by traceroute output field enum names; a field absent from the parsed map
        // stores null over the seeded blank.
        result.put(ActionIOR.Results.ADDRESS.getValue(), resultMap.get(TraceRouteCommand.OUTPUT_FIELDS.ADDRESS.name()));
        result.put(ActionIOR.Results.HOPS.getValue(), resultMap.get(TraceRouteCommand.OUTPUT_FIELDS.HOPS.name()));
        result.put(ActionIOR.Results.TIMES.getValue(), resultMap.get(TraceRouteCommand.OUTPUT_FIELDS.TIMES.name()));


        // Unlike the ping variant, no response string is set here, so only the stored return code
        // signals the outcome.
        result.put(ActionIOR.Results.RETURN_CODE.getValue(), command.getReturnCode() + "");
        result.put(ActionIOR.Results.ERROR.getValue(), command.getError());
        result.put(ActionIOR.Results.RETURN_RESULT.getValue(), command.getOutput());
    }
}
