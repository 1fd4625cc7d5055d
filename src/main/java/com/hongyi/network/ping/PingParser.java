/*
 * Turns one ping output, as PingWrapper hands it to a PingListener, into a PingResult. The loss
 * percentage is required; the round-trip times are read only when the rtt line is there. The id is
 * carried through as the result's code, so each result can be matched to its address in the list.
 */
package com.hongyi.network.ping;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads ping's summary: "N packets transmitted, M received, X% packet loss" and
 * "rtt min/avg/max/mdev = a/b/c/d ms".
 */
public class PingParser {
    private static final Pattern LOSS = Pattern.compile("([\\d.]+)% packet loss");
    /**
     * Captures the four numbers after "= ": for example "= 10.2/12.5/15.1/1.8 ms" gives min 10.2,
     * avg 12.5, max 15.1 and mdev 1.8.
     */
    private static final Pattern RTT = Pattern.compile("= ([\\d.]+)/([\\d.]+)/([\\d.]+)/([\\d.]+) ms");
    private final String output;
    private final int id;

    public PingParser(String output, int id) {
        this.output = output;
        this.id = id;
    }

    /** The summary, or null when the output has none (an unknown host, for one). */
    public PingResult parse() {
        Matcher loss = LOSS.matcher(output);
        // Output with no loss line yields null, and that includes the "" that PingWrapper passes
        // after a failure.
        if (!loss.find()) return null;
        PingResult result = new PingResult();
        result.code = id;
        // For "25% packet loss" this stores 25.0.
        result.lossPack = Double.parseDouble(loss.group(1));
        Matcher rtt = RTT.matcher(output);
        if (rtt.find()) {
            result.minTime = Double.valueOf(rtt.group(1));
            result.avgTime = Double.valueOf(rtt.group(2));
            result.maxTime = Double.valueOf(rtt.group(3));
            result.mdevTime = Double.valueOf(rtt.group(4));
        }
        return result;
    }

    /** The times are null when every packet was lost. */
    public static class PingResult {
        private int code;
        private double lossPack;
        private Double minTime;
        private Double avgTime;
        private Double maxTime;
        private Double mdevTime;

        public int getCode() {
            return code;
        }

        public double getLossPack() {
            return lossPack;
        }

        public Double getMinTime() {
            return minTime;
        }

        public Double getAvgTime() {
            return avgTime;
        }

        public Double getMaxTime() {
            return maxTime;
        }

        public Double getMdevTime() {
            return mdevTime;
        }
    }
}
