package com.hp.oo.content.actions.builtin;

import java.util.Map;

/**
 * Base class for actions running a system command. It defines the <code>Command</code>, <code>Arguments</code>
 * and <code>Environment</code> input names, the command output names and the default response rules.
 */
public abstract class AbstractCommandAction extends BaseAction {

	public static final String CMD = "Command";
	public static final String ARGS = "Arguments";
	public static final String ENV = "Environment";
	public static final String PATH = "Path";
	public static final String OUTPUT_STR = "Output String";
	public static final String ERROR_STR = "Error String";
	public static final String CODE = "Code";

	public static final String EXIT_STATUS = "exitStatus";

	/**
	 * A map of String to String, which contains the output values ready for the flow to process further.
	 */
	@Override
	public Map<String, String> initializeResultMap() {
		// Starts from the base defaults, which set the response to failure until response rules
		// run.
		Map<String, String> resultMap = super.initializeResultMap();
		resultMap.put(OUTPUT_STR, "");
		resultMap.put(ERROR_STR, "");
		// -1 marks that no exit code was recorded, so addResponseRules treats it as failure.
		resultMap.put(CODE, "-1");
		return resultMap;
	}

	/**
	 * Subclasses can override this method to interpret the raw result and set more responses.
	 *
	 * @param resultMap
	 */
	protected void addResponseRules(Map<String, String> resultMap) {
		String code = resultMap.get(CODE);
		// Only an exact "0" string counts as success; null or " 0" fail.
		if("0".equals(code)) { // zero exit value, pass by default
			resultMap.put(RESPONSE, SUCCESS);
		} else {
			resultMap.put(RESPONSE, FAILURE);
		}
	}
}
