package com.hp.oo.content.actions.mathAndComparison;

import com.hp.oo.sdk.content.annotations.Action;
import com.hp.oo.sdk.content.annotations.Output;
import com.hp.oo.sdk.content.annotations.Param;
import com.hp.oo.sdk.content.annotations.Response;
import com.hp.oo.sdk.content.plugin.ActionMetadata.ResponseType;

/**
 * Only declares action metadata: every method here has an empty body and returns nothing, so
 * outputs and responses come from annotations alone.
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
  void alphabeticalStringComparator(@Param(value = "String1") String string1, 
                                @Param(value = "String2") String string2, 
                                @Param(value = "ignoreCase") boolean ignoreCase){
    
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
  public void doubleComparator(@Param(value="value1") String value1, @Param(value="value2") String value2, @Param(value="errorMargin") String errorMargin)
  {
  }
  
  /**
   * The two RESOLVED responses are "false" and "true"; "false" is the default, so it is chosen
   * unless the body or runtime picks "true".
   */
  @Action(name = "String Equals",
      outputs = { @Output(value="Field_1"), @Output(value="Field_2"), @Output(value="Field_3"), @Output(value="Field_4") },
      responses = {@Response(text = "false", field = "", value = "", ruleDefined = false, isDefault = true, responseType=ResponseType.RESOLVED), @Response(text = "true", field = "", value = "", ruleDefined = false, responseType = ResponseType.RESOLVED) })
    public void stringEquals(@Param(value="string1") String string1, @Param(value="string2") String string2, @Param(value = "ignoreCase") boolean ignoreCase)
    {
    }
    
}
