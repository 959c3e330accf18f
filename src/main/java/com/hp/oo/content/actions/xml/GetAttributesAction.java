/*
 * Walks the attributes chosen by name in an XML string, returning one attribute name and value per
 * call and keeping the cursor in a step session object between calls. Each call hashes the xml,
 * attributeName and parsingFeatures inputs with MD5. When the session is empty or its stored hash
 * differs, initSessionGetAttributes evaluates the XPath "@name" (or "@*") and stores parallel name
 * and value lists, index 0 and the hash. Each call then reports the entry at the index and
 * advances it. Once the index reaches the end, every call with unchanged inputs reports no-more.
 * Any exception becomes a failure result that carries the exception message.
 */
package com.hp.oo.content.actions.xml;

import com.hp.oo.content.actions.util.ActionIOR;
import com.hp.oo.content.actions.xml.utils.GenericXPathEvaluatorImpl;
import com.hp.oo.sdk.content.annotations.Action;
import com.hp.oo.sdk.content.annotations.Output;
import com.hp.oo.sdk.content.annotations.Param;
import com.hp.oo.sdk.content.annotations.Response;
import com.hp.oo.sdk.content.plugin.ActionMetadata.MatchType;
import com.hp.oo.sdk.content.plugin.ActionMetadata.ResponseType;
import com.hp.oo.sdk.content.plugin.StepSerializableSessionObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Attribute;

public class GetAttributesAction {
    /**
     * HASH, INDEX, NAMES and VALUES are the keys of the session map that initSessionGetAttributes
     * builds and getAttributes reads and updates.
     */
    private static final String HASH = "hash";
    private final String INDEX = "index";
    private final String NAMES = "names";
    private final String VALUES = "values";

    @Action(name = "XML Get Attributes",
            outputs = {
                    @Output("returnResult"),
                    @Output("result"),
                    @Output("attributeName")
            },
            responses = {
                    @Response(text = "has more",
                            field = "result",
                            value = "has more",
                            matchType = MatchType.COMPARE_EQUAL, responseType = ResponseType.RESOLVED),

                    @Response(text = "failure",
                            field = "result",
                            value = "failure",
                            matchType = MatchType.COMPARE_EQUAL,
                            isOnFail = true,
                            isDefault = true),

                    @Response(text = "no more",
                            field = "result",
                            value = "no more",
                            matchType = MatchType.COMPARE_EQUAL, responseType = ResponseType.RESOLVED)
            })
    public Map<String, String> getAttributes(
            @Param("sessionGetAttributes") StepSerializableSessionObject sessionGetAttributes,
            @Param("xml") String xml,
            @Param("attributeName") String attributeName,
            @Param("parsingFeatures") String parsingFeatures) {

        // Every output key is preset, so the map holds all four keys whichever path returns it.
        HashMap<String, String> result = new HashMap<String, String>();

        result.put(ActionIOR.Results.RESULT_STRING.getValue(), ActionIOR.Responses.RESPONSE_FAILURE.getValue());
        result.put(ActionIOR.Results.RESULT_FORMATTED_STRING.getValue(), "");
        result.put(ActionIOR.Results.ATTRIBUTE_NAME.getValue(), "");
        result.put(ActionIOR.Results.RETURN_RESULT.getValue(), "");

        try {
            // The key is the inputs joined by a NUL character, which XML text cannot hold.
            String hash = generateHashFromInputs(String.join("\0", xml, attributeName, parsingFeatures));

            // Rebuild the cached attribute list when the inputs changed
            if (sessionGetAttributes.getValue() == null || !hash.equals(((Map<String, Object>) sessionGetAttributes.getValue()).get(HASH)))
                initSessionGetAttributes(sessionGetAttributes, xml, attributeName, parsingFeatures);

            // names and values are parallel lists filled in the same loop, so one index selects a
            // matching name and value.
            List<String> names = (List<String>) ((HashMap<String, Object>) sessionGetAttributes.getValue()).get(NAMES);
            List<String> values = (List<String>) ((HashMap<String, Object>) sessionGetAttributes.getValue()).get(VALUES);

            // The index is stored boxed in the session map and unboxed here;
            // initSessionGetAttributes always stores it as an Integer.
            int index = (Integer) ((Map<String, Object>) sessionGetAttributes.getValue()).get(INDEX);

            // For example, with two matching attributes, calls one and two return them and store
            // the index as 1 and then 2; call three sees 2 < 2 as false and reports no-more.
            if (index < names.size()) {
                String name = names.get(index);
                String value = values.get(index);

                result.put(ActionIOR.Results.ATTRIBUTE_NAME.getValue(), name);
                result.put(ActionIOR.Results.RESULT_FORMATTED_STRING.getValue(), value);
                result.put(ActionIOR.Results.RETURN_RESULT.getValue(), value);
                result.put(ActionIOR.Results.RESULT_STRING.getValue(), ActionIOR.Responses.RESPONSE_HAS_MORE.getValue());

                ((Map<String, Object>) sessionGetAttributes.getValue()).put(INDEX, ++index);
            }
            else {
                // The index is not reset here, so repeated calls with the same inputs keep
                // reporting no-more until an input changes and forces a rebuild.
                result.put(ActionIOR.Results.ATTRIBUTE_NAME.getValue(), "");
                result.put(ActionIOR.Results.RESULT_FORMATTED_STRING.getValue(), "");
                result.put(ActionIOR.Results.RETURN_RESULT.getValue(), "");
                result.put(ActionIOR.Results.RESULT_STRING.getValue(), ActionIOR.Responses.RESPONSE_NO_MORE.getValue());
            }
        } catch (Exception e) {
            // Exceptions from parsing, XPath evaluation or the casts on the session map all end
            // here.
            result.put(ActionIOR.Results.RESULT_STRING.getValue(), ActionIOR.Responses.RESPONSE_FAILURE.getValue());
            result.put(ActionIOR.Results.RETURN_RESULT.getValue(), e.getMessage());
            result.put(ActionIOR.Results.RESULT_FORMATTED_STRING.getValue(), e.getMessage());
        }

        return result;
    }

    /**
     * Fills the session only after evaluation succeeds, because setValue is the last step; if
     * parsing or XPath throws, the session keeps its previous contents.
     */
    private void initSessionGetAttributes(StepSerializableSessionObject sessionGetAttributes,
                                          String xml,
                                          String attributeName,
                                          String parsingFeatures) throws Exception {
        String expression = xpathstring(attributeName);

        GenericXPathEvaluatorImpl ev = new GenericXPathEvaluatorImpl();

        ev.init(xml, expression, parsingFeatures);

        List<String> names = new ArrayList<String>();
        List<String> values = new ArrayList<String>();

        // Each XPath result is cast to a JDOM Attribute, which matches the "@" expressions that
        // xpathstring builds.
        for (Object o : ev.getXpathResults()) {
            names.add(((Attribute) o).getName());
            values.add(((Attribute) o).getValue());
        }

        // The hash is built exactly as in getAttributes, so a following call with the same inputs
        // matches it and reuses this list.
        String hash = generateHashFromInputs(String.join("\0", xml, attributeName, parsingFeatures));
        HashMap<String, Object> sessionValue = new HashMap<String, Object>();
        sessionValue.put(INDEX, 0);
        sessionValue.put(NAMES, names);
        sessionValue.put(VALUES, values);
        sessionValue.put(HASH, hash);

        sessionGetAttributes.setValue(sessionValue);
    }

    /**
     * Returns the MD5 digest as lowercase hex. Adding 0x100 to each masked byte forces three hex
     * digits, and substring(1) drops the leading "1": byte 0x0A gives 266, "10a", then "0a". The
     * 16 digest bytes give 32 characters. getBytes uses the platform default charset.
     */
    private String generateHashFromInputs(String data) {
        StringBuffer sb = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data.getBytes());
            byte byteData[] = md.digest();
            for (int i = 0; i < byteData.length; i++) {
                sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private String xpathstring(final String attributeName) {
        String expression = "@" + attributeName;
        if (attributeName == null || attributeName.length() == 0)
            expression = "@*";
        return expression;
    }
}
