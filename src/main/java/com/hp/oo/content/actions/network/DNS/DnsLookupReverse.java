/*
 * Resolves an IP address back to a hostname with a PTR query against the given or default DNS
 * server, returning returnCode, exception, returnResult and hostname in a string map. Only the
 * first PTR answer is reported, even when several exist. The DNS ping comparison action feeds it
 * the address produced by the forward lookup.
 */
package com.hp.oo.content.actions.network.DNS;

import com.hp.oo.sdk.content.annotations.Action;
import com.hp.oo.sdk.content.annotations.Output;
import com.hp.oo.sdk.content.annotations.Param;
import com.hp.oo.sdk.content.annotations.Response;
import com.hp.oo.sdk.content.plugin.ActionMetadata.MatchType;
import com.opsware.pas.content.commons.util.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xbill.DNS.DClass;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Name;
import org.xbill.DNS.Record;
import org.xbill.DNS.ReverseMap;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.Type;

public class DnsLookupReverse
{

    public static final String HOSTNAME = "hostname";

    /**
     * This method converts IP to hostname using DNS lookup
     * 
     * @param ipAddress
     * @param dnsServer
     * @return execution result with returnResult,hostname and return code
     */
    @Action(name = "Reverse DNS Lookup",
            outputs = { @Output("returnResult"),
                    @Output("exception"), @Output(HOSTNAME) },
            responses = {
                    @Response(text = "success", field = "returnCode", value = "0", matchType = MatchType.EXACT),
                    @Response(text = "failure", field = "returnCode", value = "-1",
                            matchType = MatchType.EXACT,
                            isDefault = true) })
    public Map<String, String> execute(
            @Param("ipAddress") String ipAddress,
            @Param("dnsServer") String dnsServer)
    {
        Map<String, String> result = new HashMap<>();
        try
        {
            SimpleResolver resolver;
            if (dnsServer == null || dnsServer.isEmpty())
            {
                resolver = new SimpleResolver();
            }
            else
            {
                resolver = new SimpleResolver(dnsServer);
            }
            // ReverseMap builds the reverse-lookup name, under in-addr.arpa for IPv4 or ip6.arpa
            // for IPv6. Text that is not a valid address throws UnknownHostException, an
            // IOException caught below.
            Name name = ReverseMap.fromAddress(ipAddress);
            Lookup lookup = new Lookup(name, Type.PTR, DClass.IN);
            lookup.setResolver(resolver);
            Record[] answers = lookup.run();
            // run returns null when the PTR query yields nothing; this is reported as returnCode
            // -1 with the reverse name in the message.
            if (answers == null)
            {
                result.put("returnCode", "-1");
                result.put("exception", name.toString() + "can't be found ");
                return result;
            }
            String host = "";
            // The loop exits after the first record, so host is the first PTR target as text,
            // which for an absolute name ends with a dot.
            for (Record answer : answers)
            {
                host = answer.rdataToString();
                break;
            }
            result.put("returnCode", "0");
            result.put("exception", "");
            result.put("returnResult", host);
            result.put(HOSTNAME, host);
            return result;
        }
        catch (IOException e)
        {
            result.put("returnCode", "-1");
            result.put("exception", StringUtils.toString(e));
        }
        return result;
    }

}
