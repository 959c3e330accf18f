package com.hp.oo.content.actions.mathAndComparison;

import com.hp.oo.content.actions.util.properties.PropsLoader;
import com.hp.oo.sdk.content.annotations.Action;
import com.hp.oo.sdk.content.annotations.Output;
import com.hp.oo.sdk.content.annotations.Param;
import com.hp.oo.sdk.content.annotations.Response;
import com.hp.oo.sdk.content.plugin.ActionMetadata.MatchType;
import com.opsware.pas.content.commons.util.SimpleMatcher;

import java.util.HashMap;
import java.util.Map;

public class StringComparatorAction {
      
  public static final String RESPONSE_SUCCESS = PropsLoader.RESPONSES.getProperty("Passed");
  
  public static final String RESPONSE_FAILURE = PropsLoader.RESPONSES.getProperty("Failed");
  public static final String RETURN_RESULT = "returnResult";
  public static final String RESPONSE_TEXT = "response";
  private static final String DEFAULT_MATCH_TYPE = "Exact Match";

  /**                                                                                                                  
   * Compares a string to match to another string doing different operations                                           
   * (the match type names an operation of SimpleMatcher.stringOperation, e.g. Exact Match)                                                                                    
   * @param matchType - the match type (case insensitive, spaces allowed); defaults to Exact Match                                       
   * @param toMatch - string to evaluate                                                                              
   * @param matchTo - string to compare                                                                               
   * @param ignoreCase - whether or not to ignore case                                                                 
   * @return A map with String results                                                                                 
   *    - The results are the following:                                                                               
   *      response                                                                                                     
   *          -- success: the strings match                                         
   *          -- failure: in any other case                                                                            
   *       returnResult - the outcome                                                                 
   *                                                                
   * This action come with the following responses (each one is a link)                                  
   *    - success - the comparison was a match                                                           
   *    - failure - the comparison was not a match or some exception was thrown                                                            
   */
   @Action(name = "String Comparator",
                 outputs = {@Output(RETURN_RESULT), @Output(RESPONSE_TEXT)},
               responses = {@Response(text = "success", field = RESPONSE_TEXT, value = "success", matchType = MatchType.COMPARE_EQUAL), 
               @Response(text = "failure", field = RESPONSE_TEXT, value = "failure", matchType = MatchType.COMPARE_EQUAL, isOnFail = true, isDefault = true)}) 
  public Map<String, String> compareStrings(@Param(value = "matchType") String matchType, 
                                            @Param(value = "toMatch") String toMatch, 
                                            @Param(value = "matchTo") String matchTo , 
                                            @Param(value = "ignoreCase") boolean ignoreCase){
    
    Map<String, String> result = new HashMap<String, String>();
    // Failure is set up front so the map holds a response even when matching throws.
    result.put("response",RESPONSE_FAILURE);
    
  try{
    // Only null or exactly empty falls back to the default; whitespace-only text reaches
    // getMatcher and has to name a valid operation.
    if (null == matchType || "".equals(matchType)){
      matchType = DEFAULT_MATCH_TYPE;
    }
    SimpleMatcher m = getMatcher(matchType, ignoreCase, matchTo);
    if (m.matches(toMatch)){
        result.put("response",RESPONSE_SUCCESS);
        result.put("returnResult","Matches");
    } else {
        result.put("response",RESPONSE_FAILURE);
        result.put("returnResult","Does not Match");
    }
  }catch(Exception e){
    result.put("response",RESPONSE_FAILURE);
    // The failure text is the exception's toString, so it begins with the exception class name.
    result.put("returnResult",e.fillInStackTrace().toString());
  }

  return result;
}
  
//getMatcher allows the action to get the correct Matcher given the case insensitive match type
public static SimpleMatcher getMatcher(String type, boolean ignoreCase, String matchTo) throws Exception {
  // Maps a display name onto an enum constant name, e.g. "Exact Match" becomes "exact_match";
  // valueOf is case sensitive, so the constants must be lower case with underscores. A null type
  // throws NullPointerException, which the caller's catch reports as failure.
  String constantName = type.toLowerCase().replace(" ", "_");
  
  try{
    SimpleMatcher.stringOperation operation = SimpleMatcher.stringOperation.valueOf(constantName);
    return new SimpleMatcher.StringMatcher(matchTo, ignoreCase, operation);
  } catch(IllegalArgumentException e){
    // An unknown name is rethrown with the caller's original spelling rather than the normalized
    // form.
    throw new Exception("Unknown match type: " + type, e);
  }
  
}

}
