package com.hp.oo.content.actions.mathAndComparison;

import com.hp.oo.content.actions.util.properties.PropsLoader;
import com.hp.oo.sdk.content.annotations.Action;
import com.hp.oo.sdk.content.annotations.Output;
import com.hp.oo.sdk.content.annotations.Param;
import com.hp.oo.sdk.content.annotations.Response;
import com.hp.oo.sdk.content.plugin.ActionMetadata.MatchType;
import com.opsware.pas.content.commons.util.listProc;

import java.util.HashMap;
import java.util.Map;

public class BaseConverterAction {
  /** Succeeded in doing the job */
  public static final String RESPONSE_SUCCESS = PropsLoader.RESPONSES.getProperty("Passed");
   
  /** Failed doing the job */
  public static final String RESPONSE_FAILURE = PropsLoader.RESPONSES.getProperty("Failed");
        
  /** Output key for the converted value or the error message */
  public static final String RETURN_RESULT = "result";
        
  public static final String RESPONSE_TEXT = "response";

  
  /**
   *                                                                                                                      
   *                                                                                                                      
   * @param list - a delimited list of numbers (represented as typical digits).                                             
   * @param delimiter - delimiter of the list. This value is CASE SENSITIVE.
   *  Any additional spaces are considered part of the delimiter.
   * @param base - Base of the list value numbers, must be greater than 0 (zero).
   *  The resulting value will be in base 10.
   * @param startIndex - position in list where processing of the list should begin >= 0 and <= endIndex.
   *  Indexing is 0-based (0...length-1).
   *  End is supported for syntactic convinience but may cause trouble if list changes length.
   *  "End-" also works, but the value should be resolved to an index.
   * @param endIndex - position in list where processing should stop (one past). endIndex >= startIndex and <= length.
   * @param reverse - "true" or "false" (case insensitive); whether the list is reversed before processing.
   *  The default is false (blank, null, and " " will cause the reversal to be false)
   * @return  
   * A map with String results
   *    - The results are the following:
   *      response - the outcome
   *          -- success - the list was converted
   *          -- failure - in any other case
   *      result:
   *          result - the resulting value in base 10, or the error message on failure
   *                                                                    
   * This action come with the following responses (each one is a link)
   *    - success - the list was converted successfully
   *    - failure - general error
   */
   
   @Action(name = "Base Converter",
          responses = { @Response(text = "success", field = RESPONSE_TEXT, value = "success", matchType = MatchType.COMPARE_EQUAL),
                        @Response(text = "failure", field = RESPONSE_TEXT, value = "failure", matchType = MatchType.COMPARE_EQUAL, isOnFail = true, isDefault = true) },
          outputs = {@Output(RETURN_RESULT), @Output(RESPONSE_TEXT)}) 
    public Map<String, String> convertListIntoNumber(
          @Param(value = "list") String list, 
          @Param(value = "delimiter") String delimiter,
          @Param(value = "base") String base, 
          @Param(value = "startIndex") String startIndex,
          @Param(value = "endIndex") String endIndex,
          @Param(value = "reverse") String reverse)
    {
      // The failure response is seeded first so the map carries a response even if an exception
      // escapes before one is set.
      Map<String, String> result = new HashMap<String, String>();
      result.put("response",RESPONSE_FAILURE);
      
      try
      {
        int intBase = 0;
        boolean boolReverse = false;
        int[] intList;
        int intStartIndex = 0;
        int intEndIndex = 0;
        
        try
        {
          // A non-numeric base is rethrown with a note naming the field; the outer catch turns it
          // into the result message.
          intBase = Integer.parseInt(base);
        }
        catch(NumberFormatException e)
        {
          throw new NumberFormatException(e.getMessage() + "\n While parsing base.");
        }
        
        try
        {
          // Boolean.parseBoolean does not throw on null or unknown text; it yields false for
          // anything other than "true" ignoring case.
          boolReverse = Boolean.parseBoolean(reverse);
        }
        catch(Exception e)
        {
          boolReverse = false;  //default
        }
        
        /*
         *Parse list and reverse it if reverse is true
         */
        intList  = listProc.toIntArray(list, delimiter);
        // Reversal happens before index resolution, so startIndex and endIndex count positions in
        // the reversed list.
        if(boolReverse)
        {
          intList = listProc.reverse(intList);
        }
        
        // Indexes are resolved against the list length after parsing; "end" and "end-N" forms both
        // depend on that length.
        intStartIndex = resolveIndex(startIndex, intList.length, true);
        intEndIndex = resolveIndex(endIndex, intList.length, false);
        
        // Equal indexes are allowed and give a total of 0; an index outside 0..length is not
        // checked here and fails at the array read.
        if(intEndIndex < intStartIndex)
        {
          throw new Exception("Unable to convert list because end is less than start. End was: " + endIndex + " Start was: " + startIndex);
        }
        
        
        /*
         *Do the conversion to a number in base 10
         */
        long total = 0;
        // The element at startIndex is the least significant digit. Example: list 1,0,1 in base 2
        // gives 1*1 + 0*2 + 1*4 = 5.
        long multiple = 1;
        for(int count = intStartIndex; count < intEndIndex; count++)
        {
          // Digits are not checked against the base, and long arithmetic can overflow silently for
          // long lists or large bases.
          total += multiple * intList[count];
          multiple *= intBase;
        }
        
        result.put("result", "" + total);
        result.put("response",RESPONSE_SUCCESS);
        
      }
      catch(Exception e)
      {
        // Any exception, including a bad index or base, ends here; its message becomes the result
        // text.
        result.put("response",RESPONSE_FAILURE);
        result.put("result",e.getMessage());
      } 
      
      return result;
    }

  
    /**
     * Blank input means 0 for start and listLength for end; "end" means listLength; "end-N" means
     * listLength minus N; anything else must be a plain integer. Matching is case insensitive
     * after trimming.
     */
    protected int resolveIndex(String indexString, int listLength, boolean start) throws Exception
    {
      String name = start ? "startIndex" : "endIndex";
      if(indexString == null || indexString.trim().length() == 0)
      {
        return (start) ? 0 : listLength;
      }
      
      indexString = indexString.trim().toLowerCase();
      
      if(indexString.equals("end"))
      {
        return listLength;
      }
      else if(indexString.startsWith("end"))
      {
        // Strips the "end" prefix so only the offset part remains, such as "- 2" from "end - 2".
        indexString = indexString.substring(3, indexString.length());
        indexString = indexString.trim();
        if(indexString.startsWith("-"))
        {
          indexString = indexString.substring(1, indexString.length());
          indexString = indexString.trim();
          try
          {
            // With length 5, "end-2" resolves to 3. A negative N gives an index past the end,
            // which is not checked here.
            return (listLength - Integer.parseInt(indexString));
          }
          catch(NumberFormatException e)
          {
            throw new NumberFormatException(e.getMessage() + "\n" + "While parsing " + name);
          }
        }
        else
        {
          // Text such as "endx" or "end+1" begins with "end" but has no minus sign, so it is
          // rejected.
          throw new Exception(name + " contained a reference to end, but it could not be parsed");
        }
      }
      else
      {
        try
        {
          return (Integer.parseInt(indexString));
        }
        catch(NumberFormatException e)
        {
          throw new NumberFormatException(e.getMessage() + "\n" + "While parsing " + name);
        }
      }
    }
}
