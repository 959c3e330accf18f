/*
 * Stand-in for the traceroute command of the maker's pas content commons library (not part of this
 * project), written from what the TraceRoute action calls: builds the Linux traceroute command line
 * and reads the target address, the hop addresses and each hop's first time.
 */
package com.opsware.pas.content.commons.commands.traceroute;

import com.opsware.pas.content.commons.commands.AbstractCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TraceRouteCommand extends AbstractCommand {
    public enum COMMAND_EXECUTOR_TYPE {
        local, SSH, Telnet
    }

    public enum INPUT_ARGS {
        TARGET, MAX_HOPS, TIMEOUT
    }

    public enum OUTPUT_FIELDS {
        ADDRESS, HOPS, TIMES
    }

    private static final Pattern TARGET = Pattern.compile("^traceroute to \\S+ \\(([^)]+)\\)", Pattern.MULTILINE);
    private static final Pattern HOP = Pattern.compile("^\\s*\\d+\\s+(.*)$", Pattern.MULTILINE);
    private static final Pattern HOP_NAMED_ADDRESS = Pattern.compile("\\(([^)]+)\\)");
    private static final Pattern HOP_ADDRESS = Pattern.compile("[^\\s*]+");
    private static final Pattern HOP_TIME = Pattern.compile("([\\d.]+) ms");

    @Override
    protected List<String> buildCommand(Map<String, Object> args) {
        List<String> command = new ArrayList<>();
        command.add("traceroute");
        Object maxHops = args.get(INPUT_ARGS.MAX_HOPS.name());
        if (isSet(maxHops)) {
            command.add("-m");
            command.add(maxHops.toString().trim());
        }
        String seconds = toSeconds(args.get(INPUT_ARGS.TIMEOUT.name()));
        if (seconds != null) {
            command.add("-w");
            command.add(seconds);
        }
        command.add(args.get(INPUT_ARGS.TARGET.name()).toString());
        return command;
    }

    public Map<String, String> parseOutput() {
        Map<String, String> fields = new HashMap<>();
        Matcher target = TARGET.matcher(getOutput());
        if (target.find())
            fields.put(OUTPUT_FIELDS.ADDRESS.name(), target.group(1));
        List<String> hops = new ArrayList<>();
        List<String> times = new ArrayList<>();
        Matcher hop = HOP.matcher(getOutput());
        while (hop.find()) {
            String line = hop.group(1);
            // "name (address)" as printed by default, or the bare address with -n
            Matcher named = HOP_NAMED_ADDRESS.matcher(line);
            Matcher address = HOP_ADDRESS.matcher(line);
            Matcher time = HOP_TIME.matcher(line);
            if (named.find())
                hops.add(named.group(1));
            else
                hops.add(address.find() ? address.group() : "*");
            times.add(time.find() ? time.group(1) : "*");
        }
        fields.put(OUTPUT_FIELDS.HOPS.name(), String.join(",", hops));
        fields.put(OUTPUT_FIELDS.TIMES.name(), String.join(",", times));
        return fields;
    }
}
