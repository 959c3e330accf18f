/*
 * Four nested enums turn fixed property keys into the output names and response strings that
 * actions put in their result maps. Each constant passes its key to its constructor, which looks
 * the text up once in one of four PropsLoader property sets: RESPONSES, RESULTS, INPUTS or
 * OPERATORS. Callers read the text through getValue(). The argument in parentheses is only the
 * lookup key, so what getValue() returns comes from the properties, not from the literal.
 */
package com.hp.oo.content.actions.util;

import com.hp.oo.content.actions.util.properties.PropsLoader;

public class ActionIOR {
	
	/**
	 * Each constant's text comes from PropsLoader.RESPONSES, looked up by the key in parentheses;
	 * actions store that text under the result key to select a flow response.
	 */
	public enum Responses {
		RESPONSE_SUCCESS("Passed"),
		RESPONSE_STRING("Response"),
		RESPONSE_FAILURE("Failed"),
		RESPONSE_ERROR("failure"),
		RESPONSE_NO_MORE_ITEMS("NoMoreItems"),
		RESPONSE_NO_MORE("NoMore"),
		RESPONSE_HAS_MORE("HasMore"),
		RESPONSE_INCREASING("Increasing"),
		RESPONSE_DECREASING("Decreasing"),
		RESPONSE_STABLE("Stable"),
        RESPONSE_OUTLIERS("Outliers");
		
		private final String value;
		
		/**
		 * The lookup runs once per constant when the enum is first used, so later changes to the
		 * properties are not seen.
		 */
		Responses(String resp) {
			this.value = PropsLoader.RESPONSES.getProperty(resp);
		}
		public String getValue() {
			return this.value;
		}
	}
	
	/**
	 * These are the key names of action outputs; for example, RESULT_STRING's text is the key the
	 * XML actions use for their response field.
	 */
	public enum Results {
		RETURN_RESULT("ReturnResult"),
		FAILURE_STRING("FailureMessage"),
		RESULT_VALUE1("ResultField1"),
		RESULT_VALUE2("ResultField2"),
		RESULT_OPERATION("ResultOperator"),
		RESULT_STRING("result"),
		RESULT_TEXT("ResultString"),
		RESULT_FORMATTED_STRING("Result"),
		RESULT_MEAN("Mean"),
		RESULT_MEDIAN("Median"),
		RESULT_STDDEV("StandardDeviation"),
		RESULT_INDEX("Index"),
		SLOPE("Slope"),
		INTERCEPT("Intercept"),
		RESULT_Z("ResultZ"),
		SSE("SumSquaredError"),
		INTERCEPT_SE("InterceptStandardError"),
		SLOPE_SE("SlopeStandardError"),
		R2("RSquared"),
		R("R"),
		CI95("SlopeConfidenceInterval"),
		RESPONSE("Response"),
		FORMATTED_RESULT("FormattedResult"),
		ATTRIBUTE_NAME("AttributeName"),
		RESULT_TYPE("Type"),
		RESULT_MEANS("Means"),
		RESULT_MEDIANS("Medians"),
		RESULT_STDDEVS("StandardDeviations"),
		MASK("Mask"),
		WIDTH("Width"),
        ADDRESSES("Addresses");
		
		private final String value;
		
		/**
		 * Same lookup scheme as Responses, but against PropsLoader.RESULTS.
		 */
		Results(String resp) {
			this.value = PropsLoader.RESULTS.getProperty(resp);
		}
		
		public String getValue() {
			return this.value;
		}
	}
	
	/**
	 * Names of action inputs, resolved through PropsLoader.INPUTS.
	 */
	public enum Inputs {
		INPUT_VALUE1("InputValue1"),
		INPUT_VALUE2("InputValue2"),
		DELIMITER("Delimiter"),
		LIST("List"),
		TRIM_PERCENT("PercentToTrim");

		private final String value;
		
		Inputs(String input) {
			this.value = PropsLoader.INPUTS.getProperty(input);
		}
		public String getValue() {
			return this.value;
		}
	}
	
	/**
	 * Names of comparison and arithmetic operators, resolved through PropsLoader.OPERATORS.
	 */
	public enum Operators {
		MULTIPLY("Multiply"),
		ADD("Addition"),
		DIVIDER("Divider"),
		EQUALS("Equals"),
		GREATER_THAN("GreaterThan"),
		GREATER_THAN_OR_EQUAL("GreaterThanOrEqual"),
		LESS_THAN("LessThan"),
		LESS_THAN_OR_EQUAL("LessThanOrEqual"),
		NOT_EQUAL("NotEqual"),
		POWER("Power"),
		SUBTRACTION("Subtraction");
		
		private final String value;
		Operators(String input) {
			this.value = PropsLoader.OPERATORS.getProperty(input);
		}
		
		public String getValue(){
			return this.value;
		}
	}
	
}
