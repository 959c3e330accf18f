/*
 * Checks SubnetIteratorAction, which hands out one address of a subnet per call and keeps its
 * place in a StepSerializableSessionObject. The helper calls it with the same session until the
 * response is no longer "has more", collecting each returnResult. The final call answers "no more"
 * and clears the session value, so the same session can iterate again from the start.
 */
package com.hp.oo.content.actions.network;

import com.hp.oo.sdk.content.plugin.StepSerializableSessionObject;
import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SubnetIteratorActionTest {
    private final SubnetIteratorAction action = new SubnetIteratorAction();

    /** Runs the step as the host does, again with the same session while it has more; gives the addresses. */
    private String iterate(String address, String netmask, StepSerializableSessionObject session) {
        StringBuilder addresses = new StringBuilder();
        Map<String, String> out;
        // The counter caps the loop at ten results, so an iterator that never ends fails the test
        // instead of running forever.
        for (int i = 0; (out = action.subnetIterator(address, netmask, session)).get("response").equals("has more"); i++) {
            assertTrue(i < 10);
            addresses.append(' ').append(out.get("returnResult"));
        }
        assertEquals("no more", out.get("response"));
        return addresses.toString().trim();
    }

    @Test
    public void subnetIterator() {
        StepSerializableSessionObject session = new StepSerializableSessionObject();
        assertEquals("192.0.2.1 192.0.2.2", iterate("192.0.2.0", "255.255.255.252", session));
        // Finishing leaves no value in the session, so the next run on it starts over.
        assertNull(session.getValue());
        assertEquals("192.0.2.1 192.0.2.2", iterate("192.0.2.0", "255.255.255.252", session));
        // IPv6 has no broadcast address. All four addresses of the /126 are given, starting from
        // 2001:db8:: itself, in compressed lower-case form.
        assertEquals("2001:db8:: 2001:db8::1 2001:db8::2 2001:db8::3",
                iterate("2001:db8::", "126", new StepSerializableSessionObject()));
    }

    @Test
    public void rangeRunsFromTheStartToTheSubnetsLastAddress() {
        // from a host in the middle up to the one before the broadcast address
        assertEquals("192.0.2.5 192.0.2.6", iterate("192.0.2.5", "29", new StepSerializableSessionObject()));
        // /31 and /32 have no network or broadcast address to leave out
        assertEquals("192.0.2.6 192.0.2.7", iterate("192.0.2.6", "31", new StepSerializableSessionObject()));
        // the top address ends the range
        assertEquals("255.255.255.255", iterate("255.255.255.255", "32", new StepSerializableSessionObject()));
        // The full-form mask ending in FFFE is a /127, and the range stops at the top address
        // without wrapping.
        assertEquals("ffff:ffff:ffff:ffff:ffff:ffff:ffff:fffe ffff:ffff:ffff:ffff:ffff:ffff:ffff:ffff",
                iterate("FFFF:FFFF:FFFF:FFFF:FFFF:FFFF:FFFF:FFFE", "FFFF:FFFF:FFFF:FFFF:FFFF:FFFF:FFFF:FFFE",
                        new StepSerializableSessionObject()));
    }

    @Test
    public void badNetmaskWidthOrAddressFails() {
        Map<String, String> out = action.subnetIterator("192.0.2.1", "255.0.255.0", new StepSerializableSessionObject());
        assertEquals("failure", out.get("response"));
        assertTrue(out.get("returnResult").contains("could not be parsed"));
        assertEquals("failure", action.subnetIterator("192.0.2.1", "33", new StepSerializableSessionObject()).get("response"));
        // An octet of 300 is out of range.
        assertEquals("failure", action.subnetIterator("192.0.2.300", "24", new StepSerializableSessionObject()).get("response"));
    }
}
