package com.hp.oo.content.actions.network.utils;

import com.google.common.net.InetAddresses;

import java.math.BigInteger;

/**
 * The addresses of an IPv6 prefix from a start address to the prefix's last address, one at a
 * time, in the compressed lowercase text form.
 */
public class IPv6Subnet {
    /**
     * The all-ones address, the largest 128-bit value. next() cannot step past it.
     */
    private static final BigInteger MAX = BigInteger.ONE.shiftLeft(128).subtract(BigInteger.ONE);
    private BigInteger current;
    private BigInteger last;

    public IPv6Subnet(String address, int width) {
        if (width < 0 || width > 128) {
            throw new IllegalArgumentException("Improper CIDR notation. Width value can be /0 - /128. Width was: " + width);
        }
        current = toBigInteger(address);
        // Sets every host bit of the given address. For 2001:db8::5 with width 126 the mask is 3,
        // so the last address is 2001:db8::7. Width 128 gives that one address and width 0 ends at
        // MAX.
        last = current.or(BigInteger.ONE.shiftLeft(128 - width).subtract(BigInteger.ONE));
    }

    /** Rebuilds the rest of a range from the next address to give and the last one. */
    public IPv6Subnet(String next, String last) {
        // No width or order is checked. A next beyond last gives an empty range.
        current = toBigInteger(next);
        this.last = toBigInteger(last);
    }

    public boolean hasNext() {
        // The range is empty once current passes last.
        return current.compareTo(last) <= 0;
    }

    /** Gives the next address and advances past it. */
    public String next() {
        String address = toString(current);
        if (current.equals(MAX)) {
            // nothing follows the top address, so the range is closed by moving its end instead
            last = current.subtract(BigInteger.ONE);
        } else {
            current = current.add(BigInteger.ONE);
        }
        return address;
    }

    /** The next address to give. */
    public String getCurrentInRange() {
        return toString(current);
    }

    /** The last address to give. */
    public String getLastInRange() {
        return toString(last);
    }

    private static BigInteger toBigInteger(String address) {
        return InetAddresses.toBigInteger(InetAddresses.forString(address));
    }

    private static String toString(BigInteger address) {
        return InetAddresses.toAddrString(InetAddresses.fromIPv6BigInteger(address));
    }
}
