/*
 * Stand-in for the ping command of the maker's pas content commons library (not part of this
 * project), written from what the Ping action calls: builds the Linux ping command line and reads
 * its summary.
 */
package com.opsware.pas.content.commons.commands.ping;

import com.opsware.pas.content.commons.commands.AbstractCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PingCommand extends AbstractCommand {
    public enum COMMAND_EXECUTOR_TYPE {
        local, SSH, Telnet
    }

    public enum INPUT_ARGS {
        TARGET, PACKET_COUNT, PACKET_SIZE, TIMEOUT, IP_VERSION
    }

    public enum OUTPUT_FIELDS {
        PACKETS_SENT, PACKETS_RECEIVED, PERCENTAGE_PACKETS_LOST,
        TRANSMISSION_TIME_MIN, TRANSMISSION_TIME_MAX, TRANSMISSION_TIME_AVG
    }

    private static final Pattern PACKETS = Pattern.compile(
            "(\\d+) packets transmitted, (\\d+) (?:packets )?received,.*?([\\d.]+)% packet loss");
    private static final Pattern RTT = Pattern.compile(
            "min/avg/max(?:/mdev)? = ([\\d.]+)/([\\d.]+)/([\\d.]+)");

    @Override
    protected List<String> buildCommand(Map<String, Object> args) {
        List<String> command = new ArrayList<>();
        command.add("ping");
        Object count = args.get(INPUT_ARGS.PACKET_COUNT.name());
        command.add("-c");
        command.add(isSet(count) ? count.toString().trim() : "4");
        Object size = args.get(INPUT_ARGS.PACKET_SIZE.name());
        if (isSet(size)) {
            command.add("-s");
            command.add(size.toString().trim());
        }
        String seconds = toSeconds(args.get(INPUT_ARGS.TIMEOUT.name()));
        if (seconds != null) {
            command.add("-W");
            command.add(seconds);
        }
        Object ipVersion = args.get(INPUT_ARGS.IP_VERSION.name());
        if (isSet(ipVersion))
            command.add("-" + ipVersion.toString().trim());
        command.add(args.get(INPUT_ARGS.TARGET.name()).toString());
        return command;
    }

    public Map<String, String> parseOutput() {
        Map<String, String> fields = new HashMap<>();
        Matcher packets = PACKETS.matcher(getOutput());
        if (packets.find()) {
            fields.put(OUTPUT_FIELDS.PACKETS_SENT.name(), packets.group(1));
            fields.put(OUTPUT_FIELDS.PACKETS_RECEIVED.name(), packets.group(2));
            fields.put(OUTPUT_FIELDS.PERCENTAGE_PACKETS_LOST.name(), packets.group(3));
        }
        Matcher rtt = RTT.matcher(getOutput());
        if (rtt.find()) {
            fields.put(OUTPUT_FIELDS.TRANSMISSION_TIME_MIN.name(), rtt.group(1));
            fields.put(OUTPUT_FIELDS.TRANSMISSION_TIME_AVG.name(), rtt.group(2));
            fields.put(OUTPUT_FIELDS.TRANSMISSION_TIME_MAX.name(), rtt.group(3));
        }
        return fields;
    }
}
