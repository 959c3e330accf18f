package com.hp.oo.content.actions.network.utils;

import com.google.common.net.InetAddresses;

/**
 * The addresses of an IPv4 subnet from a start address to the subnet's last address, one at a
 * time. For a width up to 30 the network and broadcast addresses are not given.
 */
public class Subnet {
    private static final long MAX = 0xFFFFFFFFL;
    private long start;
    private long end;

    public Subnet(String address, int width) {
        if (width < 0 || width > 32) {
            throw new IllegalArgumentException("Only 4 byte subnets are supported. Width was: " + width);
        }
        long hostBits = (1L << (32 - width)) - 1;
        start = toLong(address);
        end = start | hostBits;
        // /31 and /32 have no spare network or broadcast address, so every address is given.
        if (width <= 30) {
            start = Math.max(start, (start & ~hostBits) + 1);
            end--;
        }
    }

    /** Rebuilds the rest of a range from the next address to give and the last one. */
    public Subnet(String next, String last) {
        start = toLong(next);
        end = toLong(last);
    }

    public boolean hasNext() {
        return start <= end;
    }

    /** Gives the next address and advances past it. */
    public String next() {
        String address = toString(start);
        if (start == MAX) {
            // nothing follows the top address, so the range is closed by moving its end instead
            end = start - 1;
        } else {
            start++;
        }
        return address;
    }

    /** The next address to give. */
    public String getStartStr() {
        return toString(start);
    }

    /** The last address to give. */
    public String getEndStr() {
        return toString(end);
    }

    private static long toLong(String address) {
        // An IPv4 address gives 0 to 2^32-1 here, which stays positive in a long.
        return InetAddresses.toBigInteger(InetAddresses.forString(address)).longValue();
    }

    private static String toString(long address) {
        // The cast keeps the low 32 bits as the four bytes: 0xFFFFFFFF becomes -1 and prints as
        // 255.255.255.255.
        return InetAddresses.toAddrString(InetAddresses.fromInteger((int) address));
    }
}
