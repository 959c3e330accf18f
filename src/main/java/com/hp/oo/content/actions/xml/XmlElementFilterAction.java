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
import com.opsware.pas.content.commons.util.XMLUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jdom.Element;

/**
 * Each call returns one matching element from the step session, looping on "has more" until "no
 * more".
 */
@SuppressWarnings("unused")
public class XmlElementFilterAction{	
	
	public final static String VALUES = "values";
	/**
	 * Current position of the values
	 */
	public final static String INDEX = "index";
	public final static String HASH = "hash";

	
	@Action(name = "XML Element Filter", outputs = { 
			@Output("returnResult"), 
			@Output("result"),
			}, responses = {
			@Response(text = "has more", field = "result", value = "has more", matchType = MatchType.COMPARE_EQUAL, responseType= ResponseType.RESOLVED),
			@Response(text = "no more", field = "result", value = "no more", matchType = MatchType.COMPARE_EQUAL, responseType= ResponseType.RESOLVED),
			@Response(text = "failure", field = "result", value = "failure", matchType = MatchType.COMPARE_EQUAL,isDefault = true, isOnFail=true),
	})
	public Map<String, String> xmlElementFilter(
			@Param("sessionElementFilter") 	StepSerializableSessionObject sessionElementFilter ,
			@Param("xml")					String xml,
			@Param("path")					String path,
			@Param("isPathFromRoot")		boolean isPathFromRoot,
			@Param("childName")				String childName, 
			@Param("childValue")			String childValue,
			@Param("attributeName")			String attributeName, 
			@Param("attributeValue")		String attributeValue, 
			@Param("parsingFeatures")		String parsingFeatures
		) {
		
		// Defaults to failure with an empty return result, so an early exception still yields both
		// outputs.
		Map<String,String> result = new HashMap<String,String>();
		result.put(ActionIOR.Results.RESULT_STRING.getValue(),ActionIOR.Responses.RESPONSE_FAILURE.getValue());
		result.put(ActionIOR.Results.RETURN_RESULT.getValue(), "");
		// The hash covers every input, each kept apart by a NUL character, which XML text cannot
		// hold. null inputs are hashed as the text "null".
		try{
			// initialize the hash for the inputs. Hash value will be used to decide if the new inputs are same or we need to regenerate the XML Element Filter session state
			String hash = generateHashFromInputs(String.join("\0", xml, path, String.valueOf(isPathFromRoot), childName, childValue, attributeName, attributeValue, parsingFeatures));
			// Check if we have session state and check if the hash we generated is same as hash stored in the session state
			if(sessionElementFilter.getValue() == null || !hash.equals(((HashMap <String,Object>)sessionElementFilter.getValue()).get(HASH))){
				// Generate XML Element Filter session state
				initSessionXmlElementFilter(sessionElementFilter,xml,path,isPathFromRoot,childName, childValue,attributeName, attributeValue, parsingFeatures);
			}
				//XMLElementFilter session state
				// INDEX is the next element to return. It is saved back after each successful
				// read.
				int index = (Integer)((HashMap <String,Object>)sessionElementFilter.getValue()).get(INDEX);
				//get the saved values
				ArrayList <String> values = (ArrayList <String>)((HashMap <String,Object>)sessionElementFilter.getValue()).get(VALUES);
					if(index < values.size()){
						String value = values.get(index);
						index++;
						((HashMap <String,Object>)sessionElementFilter.getValue()).put(INDEX,index);
						result.put(ActionIOR.Results.RETURN_RESULT.getValue(), value);
						result.put(ActionIOR.Results.RESULT_STRING.getValue(),ActionIOR.Responses.RESPONSE_HAS_MORE.getValue());
					}else{
						result.put(ActionIOR.Results.RETURN_RESULT.getValue(), "");
						result.put(ActionIOR.Results.RESULT_STRING.getValue(),ActionIOR.Responses.RESPONSE_NO_MORE.getValue());
					}
		
		}catch(Exception ex){
			result.put(ActionIOR.Results.RESULT_STRING.getValue(),ActionIOR.Responses.RESPONSE_FAILURE.getValue());
			result.put(ActionIOR.Results.RETURN_RESULT.getValue(), ex.getMessage());
		}
			
		return result;
	}
	
	public void initSessionXmlElementFilter(StepSerializableSessionObject sessionElementFilter,			
			String xml,
			String path,
			boolean isPathFromRoot,
			String childName,
			String childValue,
			String attributeName, 
			String attributeValue,
			String parsingFeatures) throws Exception {
		

		StringBuffer expression = new StringBuffer("");
		if (path == null || path.length() == 0) {
			expression.append("*");
		} else {
			if (!path.startsWith("/")) {
				if (isPathFromRoot) {
					expression.append("/");
				} else {
					expression.append("//");
				}
			}
		    expression.append(path);

		}

		// A child predicate takes priority, and the attribute filter is ignored when childName is
		// set. Values are written as XPath string literals by quote().
		if (childName != null && childName.length() != 0) {
			if(childValue != null && childValue.length() != 0){
				expression.append("[" + childName + "=" + quote(childValue) + "]");
			}else{
			expression.append("[" + childName + "]");
			}
		}
		else{
			if(attributeName != null && attributeName.length() != 0){
				if(attributeValue != null && attributeValue.length() != 0){
					expression.append("[@" + attributeName + "=" + quote(attributeValue) + "]");
				}else{
					expression.append("[@" + attributeName + "]");
				}
			}
		}
		ArrayList <String> values = new ArrayList <String>();
		GenericXPathEvaluatorImpl eval = new GenericXPathEvaluatorImpl();
		eval.init(xml, expression.toString() ,parsingFeatures );

		for (Object o : eval.getXpathResults()) {			
			// Every match is cast to Element, so an expression that selects attributes or text
			// throws and ends in failure.
			String value = XMLUtil.write((Element) o);
			values.add(value);
		}
		String hash = generateHashFromInputs(String.join("\0", xml, path, String.valueOf(isPathFromRoot), childName, childValue, attributeName, attributeValue, parsingFeatures));
		HashMap <String,Object> sessionMap = new HashMap <String,Object>();
		sessionMap.put(INDEX, 0);
		sessionMap.put(VALUES, values);
		sessionMap.put(HASH, hash);
		sessionElementFilter.setValue(sessionMap);
		}

	/**
	 * Quotes a value as an XPath string literal: in double quotes, in single quotes when it holds a
	 * double quote, and through concat() when it holds both.
	 */
	private static String quote(String value) {
		if (value.indexOf('"') < 0) {
			return "\"" + value + "\"";
		}
		if (value.indexOf('\'') < 0) {
			return "'" + value + "'";
		}
		return "concat(\"" + value.replace("\"", "\", '\"', \"") + "\")";
	}

	/**
	 * Returns the MD5 digest as 32 lowercase hex characters, padding each byte to two digits
	 * through the +0x100 and substring step. If MD5 were unavailable the result is an empty
	 * string.
	 */
	private String generateHashFromInputs(String data){
		StringBuffer sb = new StringBuffer();
		try {
           
			// Create MessageDigest object for MD5
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data.getBytes());
            byte byteData[] = md.digest();

            for (int i = 0; i < byteData.length; i++) {
                sb.append(Integer.toString((byteData[i]&0xff) + 0x100, 16).substring(1));
            }
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
        return sb.toString();
	}
}
