package com.hp.oo.content.actions.mathAndComparison.simpleEvaluators;

import com.hp.oo.content.actions.mathAndComparison.util.MathOpUtil;
import com.hp.oo.content.actions.mathAndComparison.util.Operation;
import com.hp.oo.content.actions.mathAndComparison.util.OperationResult;
import com.hp.oo.content.actions.util.ActionIOR;
import com.hp.oo.sdk.content.annotations.Action;
import com.hp.oo.sdk.content.annotations.Output;
import com.hp.oo.sdk.content.annotations.Param;
import com.hp.oo.sdk.content.annotations.Response;
import com.hp.oo.sdk.content.plugin.ActionMetadata.MatchType;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: MathOp evaluates the result of a mathematical operation between two input values. The values are processed as integers
 * when both parse as integers, as doubles when both parse as doubles, and as strings otherwise. The result is returned in a HashMap
 * with String values. The "response" is "success" when the operation passed and "failure" otherwise or if an error occurs.
 *  
 */
public class MathOp
{
   //RESULT variables for HashMap
   public static final String RESULT_VALUE1          = ActionIOR.Results.RESULT_VALUE1.getValue();    
   public static final String RESULT_VALUE2          = ActionIOR.Results.RESULT_VALUE2.getValue();   
   public static final String RESULT_OPERATION       = ActionIOR.Results.RESULT_OPERATION.getValue();    
   public static final String RESULT_STRING          = ActionIOR.Results.RESULT_STRING.getValue();
   public static final String RESULT_FORMATTED_STRING = ActionIOR.Results.FORMATTED_RESULT.getValue();
   //Response variables for HashMap 
   public static final String RESPONSE_STRING        = ActionIOR.Responses.RESPONSE_STRING.getValue();
   public static final String RESPONSE_FAILURE       = ActionIOR.Responses.RESPONSE_FAILURE.getValue();
   public static final String RESPONSE_SUCCESS       = ActionIOR.Responses.RESPONSE_SUCCESS.getValue();




   /**
    * Checked exception that carries only a message.
    */
   public class StatisticsImplException extends Exception
   {
      private static final long serialVersionUID = -2928111219772269559L;

      public StatisticsImplException(String message)
      {
         super(message);
      }
   }
   
   @Action(name = "MathOp",
         outputs = { @Output("result"), @Output("response"),@Output("formatted_result"),@Output("Field 1"), @Output("Field 2"), @Output("Field 3"), @Output("index")},
         responses = { @Response(text = "success", field = "response", value = "success", matchType = MatchType.COMPARE_EQUAL),
                       @Response(text = "failure", field = "response", value = "failure", matchType = MatchType.COMPARE_EQUAL, isOnFail = true, isDefault = true) })
    
   public Map<String, String> execute(@Param(value = "value1") String value1, 
                             @Param(value = "value2") String value2, 
                             @Param(value = "operation") String operation) 
   {
      Map<String, String> result = new HashMap<String, String>();
      // Failure is set first so early exceptions still leave a response in the map.
      result.put(RESPONSE_STRING, RESPONSE_FAILURE);
      OperationResult res;
      Operation op;
      
      String wkValue1 = "";
      String wkValue2 = "";
     
      BigInteger val1;
      BigInteger val2;
      
      double dval1;
      double dval2;
      
      try
      {

         /*
          * normalizing the number format of both values
          */
         wkValue1 = MathOpUtil.convertNumberFormat(value1);
         wkValue2 =  MathOpUtil.convertNumberFormat(value2);
         
         // The raw inputs are echoed rather than the normalized forms.
         result.put(RESULT_VALUE1, value1);
         result.put(RESULT_VALUE2, value2); 
         result.put(RESULT_OPERATION, operation);
         
         // An unknown operation is expected to throw here, before any value parsing, and is then
         // reported through the outer catch.
         op = MathOpUtil.getOperation(operation);
         
         try {
             //checking to see if both values are ints
           val1 = new BigInteger(wkValue1);
           // Both values must parse as integers; if either one fails, both are retried as doubles,
           // so "2" and "2.5" are compared as doubles.
           val2 = new BigInteger(wkValue2);
           res = op.process(val1,val2);
         } catch(NumberFormatException e){
           //checking if both values are doubles
           try{
             dval1 = Double.parseDouble(wkValue1);
             dval2 = Double.parseDouble(wkValue2);  
             // Falls back to string processing of the original, un-normalized inputs when either
             // value is not numeric.
             res = op.process(dval1,dval2);
           }
           catch (NumberFormatException f)
           {
             //fall back to processing the original values as strings
               res = op.process(value1,value2);
           }  
         }
         
         // A null result or formatted result from the operation is stored as-is in the map.
         result.put(RESULT_STRING, res.result);
         result.put(RESULT_FORMATTED_STRING, res.formattedResult);
         
         if (res.passed) {
           result.put(RESPONSE_STRING, RESPONSE_SUCCESS);
         }else{
           result.put(RESPONSE_STRING, RESPONSE_FAILURE);
         }
               
         
      }
      catch (Exception e)
      {
         result.put(RESPONSE_STRING, RESPONSE_FAILURE);
         // On exception the result holds the message, which may be null, and any result set
         // earlier is overwritten.
         result.put(RESULT_STRING, e.getMessage());
      }
         return result;
       
   }

 }
