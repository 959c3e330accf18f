package com.hp.oo.content.actions.xml;

import com.hp.oo.content.actions.util.ActionIOR;
import com.hp.oo.content.actions.xml.utils.GenericXPathEvaluatorImpl;
import com.hp.oo.sdk.content.annotations.Action;
import com.hp.oo.sdk.content.annotations.Output;
import com.hp.oo.sdk.content.annotations.Param;
import com.hp.oo.sdk.content.annotations.Response;
import com.hp.oo.sdk.content.plugin.ActionMetadata.MatchType;
import com.hp.oo.sdk.content.plugin.StepSerializableSessionObject;
import com.opsware.pas.content.commons.util.XMLUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * Each call returns one XPath match from a list kept in the step session, so a flow loops on "has
 * more" until "no more". The static block makes this class's loader the thread context loader
 * once, when the class is first loaded.
 */
@SuppressWarnings("unused")
public class XPathEvaluatorAction {
	private final static String INDEX = "index";
	private static String TYPES = "types";
	private static String NAMES = "names";
	private static String PREFIX = "prefix";
	private static String URI = "uri";
	private static String VALUES = "values";
	private final static String RESULT = "result";
	public final static String HASH = "hash";
	static {
		// use this class's loader as the thread context class loader
		Thread.currentThread().setContextClassLoader(XPathEvaluatorAction.class.getClassLoader());
	}
	
	/**
	 * Names stored as the per-match type string, taken from name(), so renaming a constant changes
	 * the "type" output.
	 */
	public static enum XML_RESULT{
		ELEMENT,
		ATTRIBUTE,
		TEXT,
		OTHER
	}
	@Action(
			name = "XPath Evaluator", 
			outputs = {
			@Output("returnResult"),
			@Output(RESULT),
			@Output("type"),
			@Output("attributeName")}, 
			responses = {
				@Response(text = "has more", field = RESULT, value = "has more", matchType = MatchType.COMPARE_EQUAL),
				@Response(text = "failure", field = RESULT, value = "failure", matchType = MatchType.COMPARE_EQUAL, isDefault = true, isOnFail=true),
				@Response(text = "no more", field = RESULT, value = "no more", matchType = MatchType.COMPARE_EQUAL)
			}
	)
	public Map<String,String> xPathEvaluator(
		@Param("sessionXPathEvaluator") StepSerializableSessionObject sessionXPathEvaluator,
		@Param("xml") 					String xml, 
		@Param("xpathExpression") 		String xPathExpression,
		@Param("parsingFeatures")		String parsingFeatures
			){
		 
		// Defaults to failure with empty outputs, so any path that leaves early still yields every
		// declared output.
		Map <String,String> result = new HashMap <String,String>(); 
		result.put(ActionIOR.Results.RESULT_STRING.getValue(), ActionIOR.Responses.RESPONSE_FAILURE.getValue());
		result.put(ActionIOR.Results.ATTRIBUTE_NAME.getValue(), "");
		result.put(ActionIOR.Results.RETURN_RESULT.getValue(), "");
		result.put(ActionIOR.Results.RESULT_TYPE.getValue(), "");
		
		
		// initialize the hash for the inputs. Hash value will be used to decide if the new inputs are same or we need to regenerate the XPath Evaluator session state 
		String hash = generateHashFromInputs(String.join("\0", xml, xPathExpression, parsingFeatures));
		// The session is rebuilt only when the digest of the inputs differs; a NUL character, which
		// XML text cannot hold, keeps them apart.
		try{
			// Check if we have session state and check if the hash we generated is same as hash stored in the session state
			if(sessionXPathEvaluator.getValue() == null || !hash.equals(((HashMap <String,Object>)sessionXPathEvaluator.getValue()).get(HASH))){
				// Generate XPath Evaluator session state
				initSessionXPathEvaluator(sessionXPathEvaluator, xml, xPathExpression, parsingFeatures);
			}
			// Reconstruct the session state and get the data
			ArrayList <String> types = (ArrayList <String>)((HashMap <String,Object>)sessionXPathEvaluator.getValue()).get(TYPES);
			// The five lists are built in parallel, one entry per match, so the same index is
			// valid in each. The prefix and uri lists are read here but not returned.
			ArrayList <String> names = (ArrayList <String>)((HashMap <String,Object>)sessionXPathEvaluator.getValue()).get(NAMES);
			ArrayList <String> prefix = (ArrayList <String>)((HashMap <String,Object>)sessionXPathEvaluator.getValue()).get(PREFIX);
			ArrayList <String> uri = (ArrayList <String>)((HashMap <String,Object>)sessionXPathEvaluator.getValue()).get(URI);
			ArrayList <String> values = (ArrayList <String>)((HashMap <String,Object>)sessionXPathEvaluator.getValue()).get(VALUES);
			// INDEX is the next match to return and starts at 0 for a new session.
			int index = (Integer)((HashMap <String,Object>)sessionXPathEvaluator.getValue()).get(INDEX);
			
			// check if we are within the limits of the result size and if yes send back the result. Update the index
			if(index < types.size()){
				// Returns match number index and advances the stored index by one. With 3 matches,
				// calls 1 to 3 give "has more" and call 4 gives "no more".
				result.put(ActionIOR.Results.RESULT_TYPE.getValue(), types.get(index));
				result.put(ActionIOR.Results.RETURN_RESULT.getValue(), values.get(index));
				result.put(ActionIOR.Results.ATTRIBUTE_NAME.getValue(), names.get(index));
				result.put(ActionIOR.Results.RESULT_STRING.getValue(), ActionIOR.Responses.RESPONSE_HAS_MORE.getValue());
				((HashMap <String,Object>)sessionXPathEvaluator.getValue()).put(INDEX,index + 1);
			}
			// if we exceeded the limits of results send no more
			else{

				// attributeName is not cleared here. It keeps the empty default set above.
				result.put(ActionIOR.Results.RETURN_RESULT.getValue(), "");
				result.put(ActionIOR.Results.RESULT_TYPE.getValue(), "");
				result.put(ActionIOR.Results.RESULT_STRING.getValue(), ActionIOR.Responses.RESPONSE_NO_MORE.getValue());
				
			}
			
			
		}catch(Exception ex){
			// Any failure, including a bad session value or parse error, maps to the failure
			// response with the exception message as returnResult.
			result.put(ActionIOR.Results.RESULT_STRING.getValue(), ActionIOR.Responses.RESPONSE_FAILURE.getValue());
			result.put(ActionIOR.Results.RETURN_RESULT.getValue(), ex.getMessage());
			
		}

		return result ;
	}
	
	/**
	 * Evaluates the expression once and flattens each match into strings so the session holds only
	 * lists of strings plus the hash and index.
	 */
	private void initSessionXPathEvaluator(StepSerializableSessionObject sessionXPathEvaluator,String xml, String xPathExpression, String parsingFeatures) throws Exception {
		
		// execute the X path Evaluator and get the results. 
		GenericXPathEvaluatorImpl eval = new GenericXPathEvaluatorImpl();
		eval.init(xml, xPathExpression, parsingFeatures);
		
		List <Object>list = eval.getXpathResults();
		ArrayList <String> types = new ArrayList <String> ();
		ArrayList <String> names = new ArrayList <String> ();
		ArrayList <String> prefix = new ArrayList <String> ();
		ArrayList <String> uri = new ArrayList <String> ();
		ArrayList <String> values = new ArrayList <String> ();
		
		// iterate through each result and find if we have element , attribute or text
		for (Object o : list) {
			
			// Every branch adds to all five lists so they stay the same length and aligned by
			// index.
			if (o instanceof Element) {
				types.add(XML_RESULT.ELEMENT.name());
				prefix.add(((Element) o).getNamespacePrefix());
				uri.add(((Element) o).getNamespaceURI());
				names.add(((Element) o).getName());
				// Elements are returned as serialized XML. Attributes and text return only their
				// value.
				values.add(XMLUtil.write((Element) o));
			} else if (o instanceof org.jdom.Attribute) {
				types.add(XML_RESULT.ATTRIBUTE.name());
				names.add(((org.jdom.Attribute) o).getName());
				values.add(((org.jdom.Attribute) o).getValue());
				prefix.add("");
				uri.add("");
			} else if (o instanceof org.jdom.Text) {
				types.add(XML_RESULT.TEXT.name());
				values.add(((org.jdom.Text) o).getValue());
				names.add("");
				prefix.add("");
				uri.add("");
			} else{
				// Any other result, such as a number or string from an XPath function, is kept
				// through toString().
				types.add(XML_RESULT.OTHER.name());
				values.add(o.toString());
				names.add("");
				prefix.add("");
				uri.add("");
			}
			
		}
		
		// create a hash 
		String hash = generateHashFromInputs(String.join("\0", xml, xPathExpression, parsingFeatures));
		
		// store the results in the session
		HashMap <String,Object> sessionMap = new HashMap <String,Object>();
		// The hash is stored with the results so the next call can tell whether the inputs
		// changed.
		sessionMap.put(HASH, hash);
		sessionMap.put(INDEX, 0);
		sessionMap.put(TYPES,types);
		sessionMap.put(NAMES,names);
		sessionMap.put(PREFIX,prefix);
		sessionMap.put(URI,uri);
		sessionMap.put(VALUES,values);
		sessionXPathEvaluator.setValue(sessionMap);
	}

	/**
	 * Returns the MD5 digest as lowercase hex, 32 characters. Adding 0x100 and dropping the first
	 * digit pads each byte to two digits, so byte 0x0a gives "10a" and then "0a". getBytes() uses
	 * the platform charset. If MD5 were unavailable the result is an empty string, which would
	 * equal for every input.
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
