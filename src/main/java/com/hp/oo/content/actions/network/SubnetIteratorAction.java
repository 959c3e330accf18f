/*
 * Walks the addresses of an IPv4 or IPv6 subnet one per call, keeping its position in the flow's
 * step session. The first call, with no session value, stores a fresh map in the session. It reads
 * the netmask as a width or through ConvertNetmaskAction's parsers and builds a Subnet or
 * IPv6Subnet from the start address. Later calls rebuild the subnet from the START and END values
 * saved in that map. Each call returns "has more" with the next address, or "no more" with an
 * empty result once the range is spent, clearing the session so the following call starts over.
 */
package com.hp.oo.content.actions.network;

import com.hp.oo.content.actions.network.utils.IPv6Subnet;
import com.hp.oo.content.actions.network.utils.Subnet;
import com.hp.oo.content.actions.util.ActionIOR;
import com.hp.oo.sdk.content.annotations.Action;
import com.hp.oo.sdk.content.annotations.Output;
import com.hp.oo.sdk.content.annotations.Param;
import com.hp.oo.sdk.content.annotations.Response;
import com.hp.oo.sdk.content.plugin.ActionMetadata.MatchType;
import com.hp.oo.sdk.content.plugin.StepSerializableSessionObject;

import java.util.HashMap;
import java.util.Map;

public class SubnetIteratorAction {
    /**
     * These are the session map keys for the saved range bounds, passed back to the two-argument
     * subnet constructors.
     */
    private static final String START = "START";
    private static final String END = "END";

    @Action(name = "subnetIterator",
            outputs = { @Output("returnResult"),
                        @Output("response"), },
            responses = {
                    @Response(text = "has more", field = "response",
                            value = "has more", matchType = MatchType.COMPARE_EQUAL),
                    @Response(text = "no more", field = "response",
                            value = "no more", matchType = MatchType.COMPARE_EQUAL),
                    @Response(text = "failure", field = "response",
                            value = "failure", matchType = MatchType.COMPARE_EQUAL,
                            isDefault = true, isOnFail = true), })
    public Map<String, String> subnetIterator(@Param("startAddress") String address,
                                              @Param("netmask") String netmask,
                                              @Param("stepSession") StepSerializableSessionObject stepSession) {
        Map<String, String> result = new HashMap<>();
        result.put(ActionIOR.Responses.RESPONSE_STRING.getValue(), ActionIOR.Responses.RESPONSE_FAILURE.getValue());
        Subnet net = null;
        IPv6Subnet iPv6Subnet = null;
        // A colon anywhere selects IPv6; this runs before the try block, so address must be
        // non-null.
        boolean addressIsIPv6 = addressIsIPv6(address);
        try {
            HashMap<String, String> sessionContent = new HashMap<>();
            if (stepSession.getValue() != null) {
                // On resumed calls netmask is not read and the saved bounds replace the start
                // address; the address only picks the subnet type.
                sessionContent = (HashMap<String, String>) stepSession.getValue();
                if(addressIsIPv6) {
                    iPv6Subnet = new IPv6Subnet(sessionContent.get(START), sessionContent.get(END));
                }
                else {
                    net = new Subnet(sessionContent.get(START), sessionContent.get(END));
                }
            } else {
                // The map enters the session before the netmask is parsed; if parsing fails, the
                // catch block clears it again.
                stepSession.setValue(sessionContent);
                int width;
                try {
                    width = Integer.parseInt(netmask);
                } catch (Exception e) {
                    try {
                        if(addressIsIPv6) {
                            width = ConvertNetmaskAction.toIPV6CIDR(netmask);
                        }
                        else {
                            width = ConvertNetmaskAction.toCIDR(netmask);
                        }
                    } catch (Exception f) {
                        throw new Exception("The specified netmask could not be parsed.\n" + f.getMessage());
                    }
                }
                if(addressIsIPv6) {
                    iPv6Subnet = new IPv6Subnet(address, width);
                }
                else {
                    net = new Subnet(address, width);
                }
            }
            if (net != null && net.hasNext()) {
                result.put(ActionIOR.Responses.RESPONSE_STRING.getValue(), ActionIOR.Responses.RESPONSE_HAS_MORE.getValue());
                result.put(ActionIOR.Results.RETURN_RESULT.getValue(), net.next());
                // The bounds are read after next() and saved under START and END for the following
                // call.
                sessionContent.put(START, net.getStartStr());
                sessionContent.put(END, net.getEndStr());
            } else if (iPv6Subnet != null && iPv6Subnet.hasNext()) {
                result.put(ActionIOR.Responses.RESPONSE_STRING.getValue(), ActionIOR.Responses.RESPONSE_HAS_MORE.getValue());
                result.put(ActionIOR.Results.RETURN_RESULT.getValue(), iPv6Subnet.next());
                sessionContent.put(START, iPv6Subnet.getCurrentInRange());
                sessionContent.put(END, iPv6Subnet.getLastInRange());
            } else {
                result.put(ActionIOR.Responses.RESPONSE_STRING.getValue(), ActionIOR.Responses.RESPONSE_NO_MORE.getValue());
                result.put(ActionIOR.Results.RETURN_RESULT.getValue(), "");
                // A null value sends the next call down the first-call path with its own
                // startAddress and netmask.
                stepSession.setValue(null);
            }
        } catch (Exception e) {
            result.put(ActionIOR.Responses.RESPONSE_STRING.getValue(), ActionIOR.Responses.RESPONSE_FAILURE.getValue());
            // On failure the exception text is returned as the result, and the next call starts
            // afresh.
            stepSession.setValue(null);
            // toString gives the exception's class name followed by its message.
            result.put(ActionIOR.Results.RETURN_RESULT.getValue(), e.fillInStackTrace().toString());
        }
        return result;
    }

    /**
     * Returns true for any text containing ':', such as "fe80::1"; dotted IPv4 text returns false.
     */
    private boolean addressIsIPv6(String address) {
        if (address.contains(":")) {
            return true;
        }
        return false;
    }
}
