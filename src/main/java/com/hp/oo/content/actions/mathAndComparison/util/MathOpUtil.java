/*
 * Parses locale-formatted numeric text and selects comparison or arithmetic operations.
 * convertNumberFormat parses text with the default locale's NumberFormat. It then asks
 * isValidConversion whether the parsed value, reformatted and stripped of separators and padding
 * zeros, still matches the original; if not, the original text is kept. getOperation maps an
 * operator symbol to an Operation whose double, BigInteger and String overloads each wrap their
 * outcome in an OperationResult.
 */
package com.hp.oo.content.actions.mathAndComparison.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;

public class MathOpUtil {
	/**
	 * Returns "" for null, the original text when it does not parse or fails isValidConversion,
	 * and otherwise Number.toString of the parsed value. With ',' grouping and '.' decimals,
	 * "1,234.50" becomes "1234.5", while "12abc" parses to 12, fails the check and comes back
	 * unchanged.
	 */
	public static String convertNumberFormat(String aValue){
		String rValue = "";
		if (aValue==null)
			return rValue;
		rValue = aValue;
		Number num = null;
		try{
			// parse reads the longest leading number and ignores the rest, so trailing text is
			// only caught by isValidConversion; it yields a Long for integral values, else a
			// Double.
			num = NumberFormat.getNumberInstance().parse(aValue);
			if(num!=null)
				rValue = num.toString();
		}catch(ParseException e){		
			return rValue;	
		}
		if (!isValidConversion(rValue, aValue))
			rValue = aValue;
		return rValue;
		
	}
	
	/**
	 * Both strings are reduced to a bare form (no grouping separators, spaces, leading zeros,
	 * trailing fraction zeros or dangling separator) and must match. Failing that, the original
	 * must start with the locale form and, without its decimal separator, still parse as a double.
	 * aConvertedString must be valid for Double.parseDouble.
	 */
	public static boolean isValidConversion(String aConvertedString, String aOriginalString){
		boolean rValue = true;
		NumberFormat formatter =  NumberFormat.getInstance();
		String localeString = formatter.format(Double.parseDouble(aConvertedString));
		DecimalFormatSymbols d = new DecimalFormatSymbols();
		char decimalSeparator = d.getDecimalSeparator();
		char groupSeparator = d.getGroupingSeparator();
		int firstDecimalPos = aOriginalString.indexOf(decimalSeparator);
		int lastDecimalPos  = aOriginalString.lastIndexOf(decimalSeparator);
		int lastGroupPos = aOriginalString.lastIndexOf(groupSeparator);
		// Several decimal separators, as in "1.2.3", are rejected; the check is skipped when the
		// first sits at index 0.
		if (firstDecimalPos>0 && firstDecimalPos != lastDecimalPos)
			return false;
		// A grouping separator after the decimal separator, as in "1.234,5" with ',' grouping, is
		// rejected.
		if (lastGroupPos>0 && firstDecimalPos>0 && lastDecimalPos<lastGroupPos)
			return false;
		//cleaning localeString from seperators
		String localeStringClean = localeString.replaceAll("\\"+groupSeparator, "");
		localeStringClean = localeStringClean.replaceAll(" ", "");
		//removing trailing zeros in original string to match the pattern of produced java in that scenario
		//pattern is: decimal separator followed by digits and then zeros at the end of the line
		
		String patternPrefix = "(?<=\\";
		String patternSurfix = "\\d{0,30}?)0*$";
		String pattern = patternPrefix + decimalSeparator + patternSurfix;
		// The lookbehind needs the decimal separator before the zeros, so only fraction zeros go:
		// "1,234.50" becomes "1,234.5", while "100" is untouched.
		String originalStringClean = aOriginalString.replaceFirst(pattern, "");
		
		//Removing opening zeros:
		//We store a negative sign because we don't want the "-" character to be cleaned
		String sign = "";
		boolean hasSign = false;
		if (originalStringClean.startsWith("-")){
			originalStringClean = originalStringClean.substring(1);
			hasSign = true;
			sign = "-";
		}
		// Zeros go only when a digit follows, so "007" becomes "7" but "0.5" keeps its zero.
		originalStringClean = originalStringClean.replaceAll("^0*(?=\\d)", "");
		//now we clean the group seperators
		originalStringClean = originalStringClean.replaceAll("\\"+groupSeparator, "");
		originalStringClean = originalStringClean.replaceAll(" ", "");
		// Zero removal can leave a bare separator, as "2.000" becomes "2.", which is cut to "2".
		if(originalStringClean.endsWith(String.valueOf(decimalSeparator)))
			originalStringClean = originalStringClean.substring(0, originalStringClean.length()-1);
		if(hasSign == true)
			originalStringClean = sign + originalStringClean;
		// Input that strips down to nothing, such as ".0", is compared as "0".
		if(originalStringClean.isEmpty())
			originalStringClean = "0";
		if (originalStringClean.length()>=17){//out of numbers precision of java
			return true;
		}
		// With a formatter showing three fraction digits, "1.2344" against "1.234" passes the
		// prefix test and "12344" parses, so it succeeds; "1.23456" formats as "1.235", is no
		// prefix match, and fails.
		if(!localeStringClean.equals(originalStringClean)){
			if(originalStringClean.startsWith(localeStringClean)){
				try{
					//remove decimal separator in order to compare to the string as a number
					originalStringClean = originalStringClean.replaceAll("\\"+decimalSeparator, "");
					Double.parseDouble(originalStringClean);
				}catch(NumberFormatException f){
					rValue = false;
				}
			}
			else
				rValue = false;
		}
		return rValue;
	}
	
	/**
	 * The symbol must be non-null and match exactly; anything else throws. Comparisons return a
	 * boolean result for all three overloads; arithmetic throws for String operands.
	 */
	public static Operation getOperation(String operation)throws Exception {
        if(operation.equals("==")){
            return new Operation(){
				public OperationResult process(double val1, double val2) {
					// Double equality is exact: 0.1 + 0.2 == 0.3 is false, and NaN never equals
					// itself.
					return new OperationResult(val1==val2);
				}
				public OperationResult process(BigInteger val1, BigInteger val2) {
					return new OperationResult(val1.compareTo(val2)==0);
				}
				// compareTo is lexicographic, so "10" sorts before "9".
				public OperationResult process(String val1, String val2) {
					return new OperationResult(val1.compareTo(val2)==0);
				}
            };
        }
        else if(operation.equals("!=")){
            return new Operation(){
				public OperationResult process(double val1, double val2) {
					return new OperationResult(val1 != val2);
				}
				public OperationResult process(BigInteger val1, BigInteger val2) {
					return new OperationResult(val1.compareTo(val2)!=0);
				}
				public OperationResult process(String val1, String val2) {
					return new OperationResult(val1.compareTo(val2)!=0);
				}
            };
        }
        else if(operation.equals(">")){
            return new Operation(){
				public OperationResult process(double val1, double val2) {
					return new OperationResult(val1 > val2);
				}
				public OperationResult process(BigInteger val1, BigInteger val2) {
					return new OperationResult(val1.compareTo(val2) > 0);
				}
				public OperationResult process(String val1, String val2) {
					return new OperationResult(val1.compareTo(val2) > 0);
				}
            };
        }
        else if(operation.equals(">=")) {
            return new Operation(){
				public OperationResult process(double val1, double val2) {
					return new OperationResult(val1 >= val2);
				}
				public OperationResult process(BigInteger val1, BigInteger val2) {
					return new OperationResult(val1.compareTo(val2) >= 0);
				}
				public OperationResult process(String val1, String val2) {
					return new OperationResult(val1.compareTo(val2) >= 0);
				}
            };
        }
        else if(operation.equals("<=")) {
            return new Operation(){
				public OperationResult process(double val1, double val2) {
					return new OperationResult(val1 <= val2);
				}
				public OperationResult process(BigInteger val1, BigInteger val2) {
					return new OperationResult(val1.compareTo(val2) <= 0);
				}
				public OperationResult process(String val1, String val2) {
					return new OperationResult(val1.compareTo(val2) <= 0);
				}
            };
        }
        else if(operation.equals("<")) {
            return new Operation(){
				public OperationResult process(double val1, double val2) {
					return new OperationResult(val1 < val2);
				}
				public OperationResult process(BigInteger val1, BigInteger val2) {
					return new OperationResult(val1.compareTo(val2) < 0);
				}
				public OperationResult process(String val1, String val2) {
					return new OperationResult(val1.compareTo(val2) < 0);
				}
            };
        }
        else if(operation.equals("+")) {
			return new Operation(){
				public OperationResult process(double val1, double val2) {
					return new OperationResult(val1 + val2);
				}
				public OperationResult process(BigInteger val1, BigInteger val2) {
					return new OperationResult(val1.add(val2));
				}
				public OperationResult process(String val1, String val2) throws Exception {
					throw new Exception("val1 and val2 could not be parsed as numbers. Values were: "
                            + val1 + " " + val2);
				}
			};
        }
        else if(operation.equals("-")) {
			return new Operation() {
				public OperationResult process(double val1, double val2) {
					return new OperationResult(val1 - val2);
				}
				public OperationResult process(BigInteger val1, BigInteger val2) {
					return new OperationResult(val1.subtract(val2));
				}
				public OperationResult process(String val1, String val2) throws Exception {
					throw new Exception("val1 and val2 could not be parsed as numbers. Values were: "
                            + val1 + " " + val2);
				}
			};
        }
        else if(operation.equals("*")) {
			return new Operation() {
				public OperationResult process(double val1, double val2) {
					return new OperationResult(val1 * val2);
				}
				public OperationResult process(BigInteger val1, BigInteger val2) {
					return new OperationResult(val1.multiply(val2));
				}
				public OperationResult process(String val1, String val2)  throws Exception{
					throw new Exception("val1 and val2 could not be parsed as numbers. Values were: "
                            + val1 + " " + val2);
				}
			};
        }
        else if(operation.equals("/")) {
			return new Operation(){
				public OperationResult process(double val1, double val2) {
					// A zero divisor gives Infinity or NaN here rather than an exception.
					return new OperationResult(val1 / val2);
				}
				// Exact quotients stay integers (8 / 2 gives 4); others use BigDecimal rounded to
				// 16 digits by DECIMAL64 (7 / 2 gives 3.5). A zero divisor makes remainder throw
				// ArithmeticException, reported as "Result is undefined".
				public OperationResult process(BigInteger val1, BigInteger val2) throws Exception {
					try{
						if(val1.remainder(val2).compareTo(BigInteger.ZERO) == 0 )
							return new OperationResult(val1.divide(val2));
						else
							return new OperationResult(new BigDecimal(val1).divide(new BigDecimal(val2),MathContext.DECIMAL64));
					}catch (ArithmeticException ae){
						throw new Exception("Result is undefined");						
					}
				}
				public OperationResult process(String val1, String val2) throws Exception {
					throw new Exception("val1 and val2 could not be parsed as numbers. Values were: "
                            + val1 + " " + val2);
				}
			};
        }
        else if(operation.toLowerCase().equals("^")) {
			return new Operation(){
				public OperationResult process(double val1, double val2) {
					return new OperationResult(Math.pow(val1, val2));
				}
				// A negative exponent falls back to Math.pow on the long values, giving "0.25" for
				// 2 ^ -2; otherwise BigInteger.pow is exact, "1024" for 2 ^ 10. The text is then
				// parsed by OperationResult's String constructor.
				public OperationResult process(BigInteger val1, BigInteger val2) {
					String value;
					if(val2.intValue() < 0)
						value = "" + (Math.pow(val1.longValue(),val2.longValue()));	
					else
						value = val1.pow(val2.intValue()).toString();
					return new OperationResult(value);
				}
				public OperationResult process(String val1, String val2) throws Exception {
					throw new Exception("val1 and val2 could not be parsed as numbers. Values were: "
                            + val1 + " " +val2);
				}
			};
        }
        throw new Exception(operation + "is an unknown operation");
    }
}
