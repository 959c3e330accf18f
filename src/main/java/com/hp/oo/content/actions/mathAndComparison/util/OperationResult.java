/*
 * Carries an operation's outcome: passed for comparisons, plus plain result text and a
 * default-locale formatted copy; every numeric constructor sets passed to true.
 */
package com.hp.oo.content.actions.mathAndComparison.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.NumberFormat;

public class OperationResult {
	public boolean passed;
	public String  result;
	public String  formattedResult;
	public String  Result;
	public String  failureMessage;
	
	public OperationResult(boolean passed){
		this.passed = passed;
		result = "" + passed;
		formattedResult = result;
	}
	/**
	 * res must be a BigDecimal literal or NumberFormatException is thrown; result holds the double
	 * form, so "1024" becomes "1024.0".
	 */
	public OperationResult(String res){
		BigDecimal result = new BigDecimal(res);
		NumberFormat formatter = NumberFormat.getInstance();
		formattedResult = formatter.format(result.doubleValue());
		this.result = String.valueOf(result.doubleValue());
		passed = true;
	}
	public OperationResult(BigInteger res){
		long result = res.longValue();
		NumberFormat formatter = NumberFormat.getInstance();
		formattedResult = formatter.format(result);
		this.result = String.valueOf(result);
		passed = true;
	}
	public OperationResult(BigDecimal res){
		double result = res.doubleValue();
		NumberFormat formatter = NumberFormat.getInstance();
		formattedResult = formatter.format(result);
		this.result = String.valueOf(result);
		passed = true;
	}
	/**
	 * For 3.5, result is "3.5"; formattedResult follows the default locale.
	 */
	public OperationResult(double res){
		formattedResult = NumberFormat.getInstance().format(res);
		this.result = String.valueOf(res);
		passed = true;
	}
}
