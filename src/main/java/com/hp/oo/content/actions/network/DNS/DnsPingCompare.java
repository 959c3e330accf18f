/*
 * Checks that a hostname survives a round trip through DNS. A forward lookup gives an IP, a
 * reverse lookup of that IP gives a name, and the two names must match ignoring case. A failure in
 * either lookup, or a mismatch, sets returnCode -1 with an explanation; on a match the IP is
 * returned. Both lookups use the same dnsServer input.
 */
package com.hp.oo.content.actions.network.DNS;

import com.hp.oo.sdk.content.annotations.Action;
import com.hp.oo.sdk.content.annotations.Output;
import com.hp.oo.sdk.content.annotations.Param;
import com.hp.oo.sdk.content.annotations.Response;
import com.hp.oo.sdk.content.plugin.ActionMetadata.MatchType;

import java.util.HashMap;
import java.util.Map;

public class DnsPingCompare
{
    public static final String IP_ADDRESS = "ipaddress";

    /**
     * 1. convert hostname to IP. 2. convert back the IP to hostname. 3. compare original hostname to hostname retrieved
     * from return.
     * 
     * @param hostname
     * @param dnsServer
     * @return execution result with returnResult,ipaddress and return code
     */
    @Action(name = "DNS Ping Compare",
            outputs = { @Output("returnResult"),
                    @Output("exception"), @Output(IP_ADDRESS) },
            responses = {
                    @Response(text = "success", field = "returnCode", value = "0", matchType = MatchType.EXACT),
                    @Response(text = "failure", field = "returnCode", value = "-1",
                            matchType = MatchType.EXACT,
                            isDefault = true) })
    public Map<String, String> execute(
            @Param("hostname") String hostname,
            @Param("dnsServer") String dnsServer)
    {

        Map<String, String> result = new HashMap<>();

        DnsLookup lookup = new DnsLookup();
        // An empty ipVersion makes the forward lookup query both A and AAAA records, so the
        // address checked is the IPv4 one when the host has both.
        Map<String, String> lookupResult = lookup.execute(hostname, dnsServer, "");
        // Every branch of the forward lookup's own code sets returnCode, so this get finds a value
        // for the maps it returns.
        if (lookupResult.get("returnCode").equals("-1"))
        {
            result.put("exception", "Lookup failed: " + lookupResult.get("exception"));
            result.put("returnResult", "");
            result.put("returnCode", "-1");
            return result;
        }

        DnsLookupReverse reverseLookup = new DnsLookupReverse();
        // This class's IP_ADDRESS holds the same key text as the forward lookup's IP_ADDRESS,
        // which lets it read the single address here.
        Map<String, String> reverseLookupResult = reverseLookup.execute(lookupResult.get(IP_ADDRESS), dnsServer);
        if (reverseLookupResult.get("returnCode").equals("-1"))
        {
            result.put("exception", "Reverse lookup failed: " + reverseLookupResult.get("exception"));
            result.put("returnResult", "");
            result.put("returnCode", "-1");
            return result;
        }

        String resultedHost = reverseLookupResult.get(DnsLookupReverse.HOSTNAME);

        // Reverse results come back as absolute names ending in a dot, so the input gets one too
        // before comparing. For example, "Web01.corp" becomes "Web01.corp." and matches
        // "web01.corp." once both are lower-cased.
        if (!hostname.endsWith("."))
        {
            hostname += ".";
        }
        if (resultedHost.toLowerCase().equals(hostname.toLowerCase()))
        {
            result.put("returnResult", lookupResult.get(IP_ADDRESS));
            result.put(IP_ADDRESS, lookupResult.get(IP_ADDRESS));
            result.put("exception", "");
            result.put("returnCode", "0");
        }
        else
        {
            result.put("exception", "The responding hostname \"" + resultedHost + "\" is not the same as the input hostname");
            result.put("returnResult", "");
            result.put("returnCode", "-1");
        }
        return result;
    }

}
