/*
 * Supplies the ping-specific pieces of the shared command action. It picks the ping command for a
 * given operating system, seeds every ping result key with an empty string, and copies parsed ping
 * statistics plus the command's return code, error text and raw output into the caller's result
 * map. Callers run fillBlankResults first so each output key exists even if execution fails
 * partway. setResults reads the command's parsed output, so it belongs after the command has
 * executed.
 */
package com.hp.oo.content.actions.network.cmd.ping;

import com.hp.oo.content.actions.network.cmd.ActionIOR;
import com.hp.oo.content.actions.network.cmd.BaseCmd;
import com.opsware.pas.content.commons.commands.ICommand;
import com.opsware.pas.content.commons.commands.ping.PingCommand;
import com.opsware.pas.content.commons.commands.ping.PingCommandFactory;
import com.opsware.pas.content.commons.osDetector.IOSDetector;

import java.util.Map;

public abstract class BasePing extends BaseCmd {
    /**
     * Input parameter names; the ping action passes TARGET_HOST and PACKET_SIZE as the names for
     * its parameter lookups.
     */
    public static String TARGET_HOST = "targetHost";
    public static String PACKET_COUNT = "packetCount";
    public static String PACKET_SIZE = "packetSize";

    /**
     * Output names, spelled the same as the outputs the ping action declares.
     */
    public static String PACKETS_SENT = "packetsSent";
    public static String PACKETS_RECEIVED = "packetsReceived";
    public static String PERCENTAGE_PACKETS_LOST = "percentagePacketsLost";
    public static String TRANSMISSION_TIME_MIN = "transmissionTimeMin";
    public static String TRANSMISSION_TIME_MAX = "transmissionTimeMax";
    public static String TRANSMISSION_TIME_AVG = "transmissionTimeAvg";


    /**
     * Puts an empty string under each result key so the map carries every output even when the
     * command never runs; later puts by setResults or the caller replace these.
     */
    protected void fillBlankResults(Map<String, String> result) {
        result.put(ActionIOR.Results.RETURN_RESULT.getValue(), "");
        result.put(ActionIOR.Results.ERROR.getValue(), "");
        result.put(ActionIOR.Results.RETURN_CODE.getValue(), "");
        result.put(ActionIOR.Results.PACKETS_SENT.getValue(), "");
        result.put(ActionIOR.Results.PACKETS_RECEIVED.getValue(), "");
        result.put(ActionIOR.Results.PERCENTAGE_PACKETS_LOST.getValue(), "");
        result.put(ActionIOR.Results.TRANSMISSION_TIME_MIN.getValue(), "");
        result.put(ActionIOR.Results.TRANSMISSION_TIME_MAX.getValue(), "");
        result.put(ActionIOR.Results.TRANSMISSION_TIME_AVG.getValue(), "");
    }

    @Override
    protected ICommand getCommand(IOSDetector.OS os) throws Exception {
        // Delegates to the ping factory so the concrete command matches the operating system
        // chosen by the base class.
        return PingCommandFactory.getExecutor(os);
    }

    protected void setResults(Map<String, String> result, ICommand command) throws Exception {
        // Keyed by the ping output field enum names; a field absent from this map is stored as
        // null, replacing the blank seeded earlier.
        Map<String, String> resultMap = command.parseOutput();

        result.put(ActionIOR.Results.PACKETS_SENT.getValue(),
                resultMap.get(PingCommand.OUTPUT_FIELDS.PACKETS_SENT.name()));
        result.put(ActionIOR.Results.PACKETS_RECEIVED.getValue(),
                resultMap.get(PingCommand.OUTPUT_FIELDS.PACKETS_RECEIVED.name()));
        result.put(ActionIOR.Results.PERCENTAGE_PACKETS_LOST.getValue(),
                resultMap.get(PingCommand.OUTPUT_FIELDS.PERCENTAGE_PACKETS_LOST.name()));
        result.put(ActionIOR.Results.TRANSMISSION_TIME_MIN.getValue(),
                resultMap.get(PingCommand.OUTPUT_FIELDS.TRANSMISSION_TIME_MIN.name()));
        result.put(ActionIOR.Results.TRANSMISSION_TIME_MAX.getValue(),
                resultMap.get(PingCommand.OUTPUT_FIELDS.TRANSMISSION_TIME_MAX.name()));
        result.put(ActionIOR.Results.TRANSMISSION_TIME_AVG.getValue(),
                resultMap.get(PingCommand.OUTPUT_FIELDS.TRANSMISSION_TIME_AVG.name()));

        // Concatenation turns the numeric return code into text, e.g. 0 becomes "0", which the
        // action's success response matches exactly.
        result.put(ActionIOR.Results.RETURN_CODE.getValue(), command.getReturnCode() + "");
        result.put(ActionIOR.Results.ERROR.getValue(), command.getError());
        result.put(ActionIOR.Results.RETURN_RESULT.getValue(), command.getOutput());
        // Marks success whenever this method is reached, whatever return code was stored above;
        // the ping action only calls it when the code is 0.
        result.put(ActionIOR.Responses.RESPONSE_STRING.getValue(), ActionIOR.Responses.RESPONSE_SUCCESS.getValue());
    }
}
