/*
 * Turns a command-line template into a plain command string by dropping unresolved ${...}
 * references and tidying quotes. commandLineBuilder runs two StringUtils.match passes, one over
 * ${...} references and one over quoted tokens without whitespace. It then applies a fixed
 * sequence of regex removals, trims the result and collapses runs of spaces. The cleaned string is
 * returned as the return result with a success response, and any exception yields a failure
 * response carrying its message.
 */
package com.hp.oo.content.actions.builtin;

import com.hp.oo.content.actions.util.ActionIOR;
import com.hp.oo.sdk.content.annotations.Action;
import com.hp.oo.sdk.content.annotations.Output;
import com.hp.oo.sdk.content.annotations.Param;
import com.hp.oo.sdk.content.annotations.Response;
import com.hp.oo.sdk.content.plugin.ActionMetadata.MatchType;
import com.opsware.pas.content.commons.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class CommandLineBuilderAction {

	private static String SUCCESS_MESSAGE = "success";
	
	/**
	 * Matches "${", then one or more characters other than '}', then "}", as in ${host}; an empty
	 * ${} does not match.
	 */
	public static final String STR_CONTEXT_VAR = "\\$\\{[^\\}]+\\}";
	
	public static final Pattern CONTEXT_VAR_PATTERN = Pattern.compile(STR_CONTEXT_VAR);	
	/**
	 * Matches a double-quoted run without whitespace, such as "abc" with its quotes; a quoted
	 * value that contains a space is not matched, so it keeps its quotes.
	 */
	public static final Pattern UNEEDED_QUOTES_PATTERN = Pattern.compile("\"\\S+\"");	
	
	@Action(name = "Command Line Builder",
	        outputs = {
            @Output("returnResult"),
            @Output("response")
            },
	        responses = {
            @Response(text = "success", field = "result",
                      value = "success", matchType = MatchType.COMPARE_EQUAL),
            @Response(text = "failure", field = "result",
                      value = "failure", isOnFail = true, isDefault = true,
                      matchType = MatchType.COMPARE_EQUAL)
            }
	        )
	public Map<String, String> commandLineBuilder(
			@Param("command") String command) {
	    
		Map<String, String> result = new HashMap<String, String>();

		try {			
			
			// Built on each call; its methods receive toMatch with the start and end indices of
			// one portion and return the text to use for that portion.
			StringUtils.MatchProcessor CONTEXT_VAR_PROCESSOR = new StringUtils.MatchProcessor() {
				public String processMatchedPortion(String toMatch, int start, int end) {					
					String resolved = toMatch.substring(start, end);
					
					// A portion that contains a space and is not a whole ${...} reference is
					// wrapped in double quotes; any other portion is returned unchanged.
					if (resolved.contains(" ") && 
					    !CONTEXT_VAR_PATTERN.matcher(resolved).matches()) {
						resolved = "\"" + resolved + "\"";
					}					
					
					return resolved;
				}

				public String processUnmatchedPortion(String toMatch, int start, int end) {
					// When the portion ends in a quote, the code looks for an opening quote inside
					// the same word. For example, toMatch -D"abc" with start 0 and end 7 gives
					// lastSpace -1 and penultimateQuote 2, so quoted is "abc"; it has no space,
					// loses its quotes, and the portion becomes -Dabc.
					if (toMatch.charAt(end - 1) == '\"') {
						int lastSpace = toMatch.lastIndexOf( " ", end);
						int penultimateQuote = toMatch.lastIndexOf( "\"", end - 2);
						if (penultimateQuote > lastSpace && penultimateQuote > start) {
							String quoted = toMatch.substring(penultimateQuote, end);
							if (!quoted.contains(" ")) {
								quoted = quoted.substring(1, quoted.length() - 1);
							}
							toMatch = toMatch.substring(start, penultimateQuote) 
									+ quoted;
							// toMatch now holds only the rebuilt portion, so the indices are reset
							// to cover all of it.
							start = 0;
							end = toMatch.length();
						} else {
							// With no opening quote inside the word after start, only the trailing
							// quote is dropped.
							end--;
						}
						
					}
					// A leading quote is skipped as well, so a portion "x" drops to end 2 above,
					// moves start to 1, and comes back as x.
					if (toMatch.charAt(start) == '\"') {
						start++;
					}
					// For a portion that is a lone quote, end drops to 0 and start rises to 1, so
					// an empty string is returned instead of a failing substring call.
					if (end < start) {
						return "";
					}
					return toMatch.substring(start, end);
				}
			};
			
			String resolved = StringUtils.match(command, CONTEXT_VAR_PROCESSOR, CONTEXT_VAR_PATTERN);
			// The second pass strips the quotes from tokens without whitespace, so "abc" becomes
			// abc.
			resolved = StringUtils.match(resolved, UNEEDED_QUOTE_PROCESSOR, UNEEDED_QUOTES_PATTERN);
			//system properties w/o spaces
			resolved = resolved.replaceAll("\\S+=\\$\\{[^\\}]+\\}", ""); 
			//arguments followed by system properties
			resolved = resolved.replaceAll("\\s-\\S+\\s\\$\\{[^\\}]+\\}", ""); 
			// Together with the two removals above, run -x ${a} k=${b} y first loses k=${b} and
			// then -x ${a}, leaving run, two spaces and y. This line replaces a flag followed by
			// empty quotes and a space with a single space.
			resolved = resolved.replaceAll("\\s-\\S+\\s\"\"+\\s", " "); //arguments followed by empty quotes
			
			//any other remaining system properties
			resolved = resolved.replaceAll("\\$\\{[^\\}]+\\}", ""); 
			// A name= with nothing after it is removed, whether whitespace or the end of the
			// string follows, so "a k= b" becomes "a b".
			resolved = resolved.replaceAll("\\S+=\\s", "");	
			resolved = resolved.replaceAll("\\S+=$", "");
			resolved = resolved.replaceAll("\\s\\S+=$", "");
			resolved = resolved.trim();
			// Collapses runs of spaces, so the run  y from the earlier example becomes run y.
			resolved = resolved.replaceAll(" +", " ");
			
			// The success path writes three entries: the success response, the fixed success text
			// and the cleaned command.
			result.put(ActionIOR.Results.RESULT_STRING.getValue(), ActionIOR.Responses.RESPONSE_SUCCESS.getValue());
			result.put(ActionIOR.Results.RESULT_TEXT.getValue(), SUCCESS_MESSAGE);			
			result.put(ActionIOR.Results.RETURN_RESULT.getValue(), resolved);
		} catch (Exception e) {
			// Any exception, including one from the processors or the regex steps, leaves no
			// return result, only the failure response and the message.
			result.put(ActionIOR.Results.RESULT_STRING.getValue(), ActionIOR.Responses.RESPONSE_FAILURE.getValue());
			result.put(ActionIOR.Results.RESULT_TEXT.getValue(), e.getMessage());
			
		}

		return result;
	}
	
	/**
	 * An instance field shared by every call on this object. It strips the first and last
	 * character of each match, which are the surrounding quotes, and copies unmatched text
	 * unchanged.
	 */
	StringUtils.MatchProcessor UNEEDED_QUOTE_PROCESSOR = new StringUtils.MatchProcessor() {
		public String processMatchedPortion(String toMatch, int start, int end) {
			
			String resolved = toMatch.substring(start + 1, end - 1);
			
			return resolved;
		}

		public String processUnmatchedPortion(String toMatch, int start, int end) {
			return toMatch.substring(start, end);
		}
	};
	
}
