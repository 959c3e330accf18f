package com.hp.oo.content.actions.network.DNS;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Asks the dnsmasq that .ci/services/dns.sh runs on 127.0.0.1 for its test records. */
public class DnsActionsTest {
    private static final String DNS = "127.0.0.1";
    /**
     * Written with every group, leading zeros dropped and no ::, the form in which lookup results
     * come back.
     */
    private static final String HOST1_V6 = "2001:db8:0:0:0:0:0:10";

    @Test
    public void dnsLookup() {
        Map<String, String> out = new DnsLookup().execute("host1.example.test", DNS, "");
        assertEquals("0", out.get("returnCode"));
        assertEquals("192.0.2.10", out.get("ipaddress"));
        // With no version both families come back, IPv4 first, and ipaddress is the first of the
        // list.
        assertEquals("192.0.2.10," + HOST1_V6, out.get("ipAddressList"));
    }

    @Test
    public void dnsLookupByVersionAndUnknownName() {
        assertEquals("192.0.2.10", new DnsLookup().execute("host1.example.test", DNS, "4").get("ipAddressList"));
        assertEquals(HOST1_V6, new DnsLookup().execute("host1.example.test", DNS, "6").get("ipAddressList"));
        // A name with only an IPv6 record still fills ipaddress.
        assertEquals("2001:db8:0:0:0:0:0:30", new DnsLookup().execute("v6only.example.test", DNS, "").get("ipaddress"));
        Map<String, String> out = new DnsLookup().execute("nosuch.example.test", DNS, "4");
        assertEquals("-1", out.get("returnCode"));
        assertEquals("nosuch.example.test can't be found", out.get("exception"));
        // in the hosts file, but not on the server: only the server given is asked
        assertEquals("localhost can't be found", new DnsLookup().execute("localhost", DNS, "").get("exception"));
    }

    @Test
    public void reverseDnsLookup() {
        // The host name comes back fully qualified, with the trailing dot.
        assertEquals("host1.example.test.", new DnsLookupReverse().execute("192.0.2.10", DNS).get("hostname"));
        // The compressed IPv6 form is accepted as input.
        assertEquals("host1.example.test.", new DnsLookupReverse().execute("2001:db8::10", DNS).get("hostname"));
        assertEquals("-1", new DnsLookupReverse().execute("192.0.2.99", DNS).get("returnCode"));
        // An address with no record gives -1, and so does text that is no address.
        assertEquals("-1", new DnsLookupReverse().execute("not-an-address", DNS).get("returnCode"));
    }

    @Test
    public void dnsPingCompare() {
        Map<String, String> out = new DnsPingCompare().execute("host1.example.test", DNS);
        assertEquals("0", out.get("returnCode"));
        assertEquals("192.0.2.10", out.get("ipaddress"));
        out = new DnsPingCompare().execute("other.example.test", DNS);
        assertEquals("-1", out.get("returnCode"));
        // other.example.test does not cross-check, and the exception names elsewhere.example.test.
        // instead.
        assertTrue(out.get("exception").contains("elsewhere.example.test."));
        assertTrue(new DnsPingCompare().execute("nosuch.example.test", DNS).get("exception").startsWith("Lookup failed"));
    }

    @Test
    public void compareServerNames() {
        // Two names resolving to the same address give 0. returnResult lists each name with its
        // address, joined by |.
        Map<String, String> out = new CompareServerNames().execute("host1.example.test", "host2.example.test", DNS);
        assertEquals("0", out.get("returnCode"));
        assertEquals("host1.example.test : 192.0.2.10|host2.example.test : 192.0.2.10", out.get("returnResult"));
        out = new CompareServerNames().execute("host1.example.test", "other.example.test", DNS);
        assertEquals("-1", out.get("returnCode"));
        // Different addresses give -1 but still list both.
        assertEquals("host1.example.test : 192.0.2.10|other.example.test : 192.0.2.20", out.get("returnResult"));
        out = new CompareServerNames().execute("host1.example.test", "nosuch.example.test", DNS);
        assertEquals("-1", out.get("returnCode"));
        // A second name that cannot be found fails with its own message.
        assertTrue(out.get("exception").startsWith("lookup2 failed"));
    }
}
