/*
 * Checks ConvertNetmaskAction in both directions: dotted IPv4 or colon IPv6 masks to a prefix
 * width, and widths back to masks. It also checks that non-contiguous masks and too-wide prefixes
 * fail. A null version is taken as IPv4, and version names match in any case.
 */
package com.hp.oo.content.actions.network;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;

public class ConvertNetmaskActionTest {
    private final ConvertNetmaskAction action = new ConvertNetmaskAction();

    @Test
    public void convertsDottedMasksAndWidths() {
        Map<String, String> result = action.convertNetMask("255.255.240.0", null);
        assertEquals("success", result.get("response"));
        // 240 is 11110000, so the width is 8 + 8 + 4 = 20 bits, leaving 2^12 = 4096 addresses.
        assertEquals("20", result.get("width"));
        assertEquals("4096", result.get("total addresses"));
        // 26 bits end two bits into the last byte, and 11000000 is 192.
        assertEquals("255.255.255.192", action.convertNetMask("26", "ipv4").get("mask"));
    }

    @Test
    public void convertsIPv6Masks() {
        Map<String, String> result = action.convertNetMask("FFFF:FFFF:FFF0:0000:0000:0000:0000:0000", "IPv6");
        // FFF0 sets 12 of its 16 bits, so the width is 16 + 16 + 12 = 44.
        assertEquals("44", result.get("width"));
        // 120 = 7 * 16 + 8, which gives seven full groups and FF00.
        assertEquals("FFFF:FFFF:FFFF:FFFF:FFFF:FFFF:FFFF:FF00", action.convertNetMask("120", "ipv6").get("mask"));
    }

    @Test
    public void rejectsA1BitAfterA0Bit() {
        assertEquals("failure", action.convertNetMask("255.0.255.0", null).get("response"));
        assertEquals("failure", action.convertNetMask("FFFF:0000:FFFF:0000:0000:0000:0000:0000", "ipv6").get("response"));
        // An IPv4 width above 32 fails.
        assertEquals("failure", action.convertNetMask("33", null).get("response"));
    }
}
