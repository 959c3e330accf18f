/*
 * Builds a report from named lists with a ListReport chosen by format, and returns either the
 * report or its validation errors in a result map. Each named list is added as an element, and the
 * report is validated. Only a null validation result leads to generation and a success response.
 * Any exception instead yields a failure response with the exception text as the result.
 */
package com.hp.oo.content.actions.containers.lists;

import com.hp.oo.content.actions.util.ActionIOR;
import com.hp.oo.sdk.content.annotations.Action;
import com.hp.oo.sdk.content.annotations.Output;
import com.hp.oo.sdk.content.annotations.Param;
import com.hp.oo.sdk.content.annotations.Response;
import com.hp.oo.sdk.content.plugin.ActionMetadata.MatchType;
import com.opsware.pas.content.commons.reports.ListReport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GenerateReportFromListsAction {

    /**
     * This operation uses the ListReport module to generate a report from lists.
     *
     * @param format the report format
     * @param delimiter A string containing the delimiter to use
     * @param extraInputs named lists of values to supply to the report generation.
     * @return the generated string.
     */
    @Action(
        name = "Generate Report From Lists",
        outputs = {
            @Output(value = {"returnResult"}),
            @Output(value = {"response"})},
        responses = {
            @Response(text = "success", field = "response", value = "success", matchType = MatchType.COMPARE_EQUAL),
            @Response(text = "failure", field = "response", value = "failure", matchType = MatchType.COMPARE_EQUAL, isDefault = true, isOnFail = true)
        })
    public Map<String, String> generateReportFromList(
            @Param(value = "format") String format,
            @Param(value = "delimiter") String delimiter,
            @Param(value = "extraInputs") Map<String, List<String>> extraInputs) {
            Map<String, String> result = new HashMap<String, String>();
            // Failure is the default response, so any path that does not reach the success branch
            // reports failure.
            result.put(ActionIOR.Responses.RESPONSE_STRING.getValue(), ActionIOR.Responses.RESPONSE_FAILURE.getValue());
            try {
                Iterator<String> iter;
                ListReport reporter = ListReport.getInstance(format);

                if (extraInputs != null) {
                    iter = extraInputs.keySet().iterator();
                    while (iter.hasNext()) {
                        String name = iter.next();
                        // A key mapped to a null list throws a NullPointerException here, which
                        // the catch below turns into a failure result.
                        reporter.addElement(name, extraInputs.get(name).toArray(new String []{}));
                    }
                }

                // A null return means the elements passed validation; any other value is taken as
                // the error text and returned as the result.
                String errors = reporter.validate();

                if (errors == null) {
                    result.put(ActionIOR.Results.RETURN_RESULT.getValue(), reporter.generate());
                    result.put(ActionIOR.Responses.RESPONSE_STRING.getValue(), ActionIOR.Responses.RESPONSE_SUCCESS.getValue());
                } else {
                    result.put(ActionIOR.Responses.RESPONSE_STRING.getValue(), ActionIOR.Responses.RESPONSE_FAILURE.getValue());
                    result.put(ActionIOR.Results.RETURN_RESULT.getValue(), errors);
                }

            } catch (Exception e) {
                result.put(ActionIOR.Responses.RESPONSE_STRING.getValue(), ActionIOR.Responses.RESPONSE_FAILURE.getValue());
                // fillInStackTrace returns the same exception, so the result is its class name
                // followed by its message, if it has one.
                result.put(ActionIOR.Results.RETURN_RESULT.getValue(), e.fillInStackTrace().toString());
            }
            return result;
	}

}
