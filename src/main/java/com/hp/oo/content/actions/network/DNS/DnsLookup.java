/*
 * Resolves a hostname to IP addresses with a DNS query and reports the outcome as a string map
 * keyed by returnCode, exception, returnResult, ipaddress and ipAddressList. The ipVersion input
 * selects A records, AAAA records, or both. For both, two separate queries run and their answers
 * are joined, with the A records first. The first address found becomes the single result, and all
 * addresses form the comma-separated list. Other actions in the package call execute directly and
 * read its returnCode and address keys.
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
import org.xbill.DNS.Record;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.Type;

public class DnsLookup
{
    public static final String IP_ADDRESS = "ipaddress";
    /**
     * Key for the comma-joined address list; the server-name comparison action splits this value
     * on commas, so changing the separator here would break that comparison.
     */
    public static final String IP_ADRESS_LIST = "ipAddressList";

    /**
     * This method converts hostname to IP using DNS lookup
     * 
     * @param hostname
     * @param dnsServer - is an optional input, if null or empty - action will use the system default DNS resolver
     * @param ipVersion - version of the Ip address used ("4" or "6"); otherwise both IPv4 and IPv6 records are fetched.
     * @return execution result with returnResult,ipaddress and return code
     */
    @Action(name = "DNS Lookup",
            outputs = { @Output("returnResult"),
                    @Output("exception"), @Output(IP_ADDRESS),
                    @Output(IP_ADRESS_LIST) },
            responses = { @Response(text = "success", field = "returnCode", value = "0", matchType = MatchType.EXACT),
                    @Response(text = "failure", field = "returnCode", value = "-1",
                            matchType = MatchType.EXACT,
                            isDefault = true) })
    public Map<String, String> execute(
            @Param("hostname") String hostname,
            @Param("dnsServer") String dnsServer,
            @Param("ipVersion") String ipVersion)
    {
        Map<String, String> result = new HashMap<>();
        try
        {
            SimpleResolver resolver;
            // A null or empty dnsServer uses the resolver's no-argument constructor, which takes
            // the system's configured DNS server. A named server that cannot be resolved raises an
            // IOException, which is handled at the end of the method.
            if (dnsServer == null || dnsServer.isEmpty())
            {
                resolver = new SimpleResolver();
            }
            else
            {
                resolver = new SimpleResolver(dnsServer);
            }

            // set record type
            int type;
            // Only "4" and "6" narrow the query. Null, empty or any other text, such as "v4",
            // leads to Type.ANY, which is then handled as separate A and AAAA queries rather than
            // sent as one ANY query.
            if (ipVersion == null || ipVersion.equals(""))
            {
                type = Type.ANY;
            }
            else
            {
                switch (ipVersion)
                {
                    case "4":
                        type = Type.A;
                        break;
                    case "6":
                        type = Type.AAAA;
                        break;
                    default:
                        type = Type.ANY;
                }
            }
            Record[] answers = null;
            if (type == Type.ANY)
            {
                // fetching type A (IPV4) records
                Lookup lookup = new Lookup(hostname, Type.A, DClass.IN);
                lookup.setResolver(resolver);
                Record[] answersA = lookup.run();

                // fetching type AAAA (IPV6) records
                lookup = new Lookup(hostname, Type.AAAA, DClass.IN);
                lookup.setResolver(resolver);
                Record[] answersAAAA = lookup.run();

                // Lookup.run returns null when a query yields no records, so each side is checked
                // for null; if both are null, answers stays null and the not-found branch below
                // fires. Example: 2 A records and 1 AAAA record give a 3-element array with the
                // AAAA record at index 2.
                if (answersA != null)
                    if (answersAAAA != null)

                    {
                        answers = new Record[answersA.length + answersAAAA.length];
                        System.arraycopy(answersA, 0, answers, 0, answersA.length);
                        System.arraycopy(answersAAAA, 0, answers, answersA.length, answersAAAA.length);
                    }

                    else
                    {
                        answers = answersA;
                    }
                else
                {
                    if (answersAAAA != null)
                    {
                        answers = answersAAAA;
                    }
                }

            }
            else
            {
                Lookup lookup = new Lookup(hostname, type, DClass.IN);
                lookup.setResolver(resolver);
                answers = lookup.run();
            }
            if (answers == null)
            {
                result.put("returnCode", "-1");
                result.put("exception", hostname + " can't be found");
                return result;
            }
            String ipAddress = "";
            StringBuilder ipAddressList = new StringBuilder();

            for (Record answer : answers)
            {
                // The first A or AAAA record supplies the single address; because A answers are
                // copied first, a host with both kinds reports its IPv4 address here.
                if ((answer.getType() == Type.AAAA) || (answer.getType() == Type.A))
                {
                    ipAddress = answer.rdataToString();
                    break;
                }
            }
            // An empty ipAddress means the answers held no record of either address type, which is
            // reported as a failure with its own message, separate from the not-found case.
            if (ipAddress.equals(""))
            {
                result.put("returnCode", "-1");
                result.put("exception", "No IP address was found for host: " + hostname);
                return result;
            }
            for (int i = 0; i < answers.length; i++)
            {
                Record answer = answers[i];
                if ((answer.getType() == Type.AAAA) || (answer.getType() == Type.A))
                {
                    ipAddressList.append(answer.rdataToString());
                    // Example: three address records give "a,b,c" with no trailing comma, since
                    // index 2 is the last position in answers.
                    if (i != answers.length - 1)
                    {
                        ipAddressList.append(",");
                    }
                }
            }
            result.put("returnCode", "0");
            result.put("exception", "");
            result.put("returnResult", ipAddress);
            result.put(IP_ADDRESS, ipAddress);
            result.put(IP_ADRESS_LIST, ipAddressList.toString());
            return result;
        }
        catch (IOException e)
        {
            // The IOException covers failures while building the resolver from dnsServer or
            // parsing hostname into a query name; its text becomes the exception output alongside
            // returnCode -1.
            result.put("returnCode", "-1");
            result.put("exception", StringUtils.toString(e));
        }
        return result;
    }
}
