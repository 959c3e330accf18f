package com.hp.oo.content.actions.mathAndComparison;

import com.hp.oo.sdk.content.annotations.Action;
import com.hp.oo.sdk.content.annotations.Output;
import com.hp.oo.sdk.content.annotations.Param;
import com.hp.oo.sdk.content.annotations.Response;
import com.hp.oo.sdk.content.plugin.ActionMetadata.ResponseType;

/**
 * Compares two strings or two numbers: each method returns the text of the response it picks.
 */
public class AlphabeticalStringComparatorAction {
 
  /**
   * Performs a string comparison of String1 vs String2                                                                      
   * @param string1 - string to be compared                                                                                
   * @param string2 - string to be compared                                                                                
   * @param ignoreCase - whether or not to ignore case                                                                     
   *                                                                    
   * This action come with the following responses (each one is a link)                                      
   *    - after                                          
   *    - before                                      
   *    - same        
   *    - failure                                                                  
   */                                                                                                        
  @Action(name="Alphabetical String Comparator",
  outputs={@Output("Field_1"),@Output("Field_2"),@Output("Field_3"),@Output("Field_4")},
  responses={@Response(text = "after", field = "", value = "", ruleDefined = false), 
             @Response(text = "before", field = "", value = "", ruleDefined = false),
             @Response(text = "same", field = "", value = "", ruleDefined = false),
             @Response(text = "failure", field = "", value = "", ruleDefined = false, isOnFail = true , isDefault = true)
           })
  public 
  String alphabeticalStringComparator(@Param(value = "String1") String string1, 
                                @Param(value = "String2") String string2, 
                                @Param(value = "ignoreCase") boolean ignoreCase){
    if (string1 == null || string2 == null) {
      return "failure";
    }
    int order = ignoreCase ? string1.compareToIgnoreCase(string2) : string1.compareTo(string2);
    return order < 0 ? "before" : order > 0 ? "after" : "same";
  } //end of - alphabeticalStringComparator
  
   /**
    * 
    * @param value1                    number 1
    * @param value2                    number 2
    * @param errorMargin    margin for error in double equals check
    */
  @Action(name="Double Comparator",
  outputs={@Output("Field_1"),@Output("Field_2"),@Output("Field_3"),@Output("Field_4")},
  responses= {@Response(text="greater than", field="", value="", ruleDefined=false),
    @Response(text="less than", field="", value="", ruleDefined=false),
    @Response(text="equal", field="", value="equal", ruleDefined=false),
    @Response(text="failure", field="", value="failure", ruleDefined=false, isOnFail= true, isDefault=true)})
  public String doubleComparator(@Param(value="value1") String value1, @Param(value="value2") String value2, @Param(value="errorMargin") String errorMargin)
  {
    try {
      double number1 = Double.parseDouble(value1);
      double number2 = Double.parseDouble(value2);
      // without a margin the two must be the same
      double margin = errorMargin == null || errorMargin.trim().length() == 0 ? 0 : Double.parseDouble(errorMargin);
      if (Math.abs(number1 - number2) <= margin) {
        return "equal";
      }
      return number1 > number2 ? "greater than" : "less than";
    } catch (RuntimeException e) {
      // a missing value, or one that is not a number
      return "failure";
    }
  }
  
  /**
   * The two RESOLVED responses are "false" and "true": "true" when the two strings are equal
   * (ignoring case with ignoreCase).
   */
  @Action(name = "String Equals",
      outputs = { @Output(value="Field_1"), @Output(value="Field_2"), @Output(value="Field_3"), @Output(value="Field_4") },
      responses = {@Response(text = "false", field = "", value = "", ruleDefined = false, isDefault = true, responseType=ResponseType.RESOLVED), @Response(text = "true", field = "", value = "", ruleDefined = false, responseType = ResponseType.RESOLVED) })
    public String stringEquals(@Param(value="string1") String string1, @Param(value="string2") String string2, @Param(value = "ignoreCase") boolean ignoreCase)
    {
      boolean equal = string1 == null ? string2 == null : ignoreCase ? string1.equalsIgnoreCase(string2) : string1.equals(string2);
      return String.valueOf(equal);
    }
    
}
