package com.hp.oo.content.actions.network.DNS;

import com.hp.oo.sdk.content.annotations.Action;
import com.hp.oo.sdk.content.annotations.Output;
import com.hp.oo.sdk.content.annotations.Param;
import com.hp.oo.sdk.content.annotations.Response;
import com.hp.oo.sdk.content.plugin.ActionMetadata.MatchType;

import java.util.HashMap;
import java.util.Map;

/**
 * Come up with a single return of one or two servers names. The return contains: For compare server names success page:
 * server name1 : same ip |server name2: same ip For compare server names fail page: server name1 : server1 ip | server
 * name2 : server2 ip
 *
 */
public class CompareServerNames
{
    public static final String IP_ADDRESS = "ipaddress";

    /**
     * This method performs DNS lookup as follow: 1. Lookup ip's for serverName1. 2. Lookup ip's for serverName2. 3.
     * try to find if there is at least one ip that is present in both lists. return success if true , else failure. If it
     * failed on one of the lookups , return failure.
     * 
     * @param serverName1
     * @param serverName2
     * @param dnsServer
     * @return execution result with returnResult,ipaddress and return code
     */
    @Action(name = "Compare Server Names",
            outputs = { @Output("returnResult"),
                    @Output("exception"),
                    @Output(IP_ADDRESS) },
            responses = {
                    @Response(text = "success", field = "returnCode", value = "0", matchType = MatchType.EXACT),
                    @Response(text = "failure", field = "returnCode", value = "-1",
                            matchType = MatchType.EXACT,
                            isDefault = true) })
    public Map<String, String> execute(
            @Param("serverName1") String serverName1,
            @Param("serverName2") String serverName2,
            @Param("dnsServer") String dnsServer)
    {
        Map<String, String> result = new HashMap<>();
        DnsLookup lookup = new DnsLookup();
        DnsLookup lookup2 = new DnsLookup();

        // An empty ipVersion makes DnsLookup fetch both A and AAAA records, so IPv4 and IPv6
        // addresses are both compared.
        Map<String, String> lookup1Result = lookup.execute(serverName1, dnsServer, "");
        // The second lookup is never run when the first one fails.
        if (lookup1Result.get("returnCode").equals("-1"))
        {
            result.put("returnCode", "-1");
            result.put("exception", "lookup1 failed" + lookup1Result.get("exception"));
            return result;
        }
        Map<String, String> lookup2Result = lookup2.execute(serverName2, dnsServer, "");
        if (lookup2Result.get("returnCode").equals("-1"))
        {
            result.put("returnCode", "-1");
            result.put("exception", "lookup2 failed" + lookup2Result.get("exception"));
            return result;
        }

        // The list is the comma-joined A then AAAA values from DnsLookup; "a,b" gives two entries,
        // and an empty list splits to one empty entry.
        String[] ipList1 = lookup1Result.get(DnsLookup.IP_ADRESS_LIST).split(",");
        String[] ipList2 = lookup2Result.get(DnsLookup.IP_ADRESS_LIST).split(",");

        // compare ip lists
        boolean resolveSameIP = false;
        String sameServer = "";
        outer: for (String ip1 : ipList1)
        {
            for (String ip2 : ipList2)
            {
                if (ip1.equals(ip2))
                {
                    resolveSameIP = true;
                    sameServer = ip2;
                    break outer;
                }
            }
        }
        String returnResult;
        if (resolveSameIP)
        {
            returnResult = serverName1 + " : " + sameServer;
            returnResult += "|" + serverName2 + " : " + sameServer;

        }
        else
        {
            // On no match each side shows only its first resolved address, not the whole list.
            returnResult = serverName1 + " : " + ipList1[0];
            returnResult += "|" + serverName2 + " : " + ipList2[0];
        }
        if (resolveSameIP)
        {
            result.put("returnCode", "0");
        }
        else
        {
            result.put("returnCode", "-1");
        }
        result.put("exception", "");
        result.put("returnResult", returnResult);
        // The same pipe-joined text goes to both outputs, and the map always carries an exception
        // key, empty on a finished compare.
        result.put(IP_ADDRESS, returnResult);
        return result;

    }

}
