package com.hp.oo.content.actions.mathAndComparison.statistics;

import com.hp.oo.content.actions.util.ActionIOR;
import com.hp.oo.sdk.content.annotations.Action;
import com.hp.oo.sdk.content.annotations.Output;
import com.hp.oo.sdk.content.annotations.Param;
import com.hp.oo.sdk.content.annotations.Response;
import com.hp.oo.sdk.content.plugin.ActionMetadata.MatchType;
import com.hp.oo.sdk.content.plugin.ActionMetadata.ResponseType;
import com.opsware.pas.content.commons.util.listProc;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.math.stat.regression.SimpleRegression;

/**
 * Action that classifies the trend of a numeric list with a least-squares line, using each value's
 * position as its x value.
 */
public class CheckTrendAction {
    public Map<String, String> result = new HashMap<String, String>();

    /**
     * @description: This method uses linear regression to determine of there is a trend in a list of numbers.
     *
     * @param list the string with numbers separated by  a delimiter interpreted numerically as y values corresponding to x values with x values corresponding to the position of those numbers in the list.
     * @param delimiter The delimiter, such as a comma, that separates the values
     *
     * @return
     * @outputs result the slope of the trend line. if failure then the error message
     * @outputs response one of the following:
     * increasing, decreasing, stable or failure
     * @outputs slope the statistics information for the trend line
     * @outputs intercept the statistics information for the trend line
     * @outputs sumSquareError the statistics information for the trend line
     * @outputs interceptStandardError the statistics information for the trend line
     * @outputs slopeStandardError the statistics information for the trend line
     * @outputs r the statistics information for the trend line
     * @outputs rSquared the statistics information for the trend line
     * @outputs slopeConfidenceInterval the statistics information for the trend line
     *
     * @responses increasing when the slope minus its confidence interval is positive
     * @responses decreasing when the slope plus its confidence interval is negative
     * @responses stable otherwise
     * @responses failure with all the numbers set to empty strings
     */
    @Action(name = "Check Trend",
            outputs = {
                    @Output("result"),
                    @Output("response"),
                    @Output("slope"),
                    @Output("intercept"),
                    @Output("sumSquareError"),
                    @Output("interceptStandardError"),
                    @Output("slopeStandardError"),
                    @Output("r"),
                    @Output("rSquared"),
                    @Output("slopeConfidenceInterval")
            },
            responses = {
                    @Response(text = "increasing", field = "response", value = "increasing", matchType = MatchType.COMPARE_EQUAL, responseType = ResponseType.RESOLVED),
                    @Response(text = "decreasing", field = "response", value = "decreasing", matchType = MatchType.COMPARE_EQUAL, responseType = ResponseType.RESOLVED),
                    @Response(text = "stable", field = "response", value = "stable", matchType = MatchType.COMPARE_EQUAL, responseType = ResponseType.RESOLVED),
                    @Response(text = "failure", field = "response", value = "failure", matchType = MatchType.COMPARE_EQUAL, isOnFail = true, isDefault = true)
            }
    )

    public Map<String, String> checkTrend(
            @Param("list") String list,
            @Param("delimiter") String delimiter) {
        // Empty or null input is rejected before parsing, so the failure message can show the
        // original arguments.
        try {
            if (list == null || list.length() == 0) {
                throw new Exception("list is null");
            }
            if (delimiter == null || delimiter.length() == 0) {
                throw new Exception("delimiter is null");
            }

            double[] listD = listProc.toDoubleArray(list, delimiter);
            SimpleRegression sr = new SimpleRegression();
            for (int count = 0; count < listD.length; count++) {
                // x values are the zero-based positions 0, 1, 2 and so on. The slope is therefore
                // the change per list entry.
                sr.addData(count,listD[count]);
            }
            double dSlope = sr.getSlope();
            // Half-width of the 95 percent confidence interval for the slope. This is NaN when
            // there are too few points to estimate it.
            double ci = sr.getSlopeConfidenceInterval();
            // ROUND_UP rounds away from zero, so 0.1231 becomes 0.124 and -0.1231 becomes -0.124.
            // The rounded slope is also used as the result output. A NaN or infinite statistic
            // makes the BigDecimal constructor throw, which sends the run to the failure branch.
            String slope = ""+new BigDecimal(dSlope).setScale(3,BigDecimal.ROUND_UP);
            result.put(ActionIOR.Results.SLOPE.getValue(), slope);
            result.put(ActionIOR.Results.INTERCEPT.getValue(), ""+new BigDecimal(sr.getIntercept()).setScale(3,BigDecimal.ROUND_UP));
            result.put(ActionIOR.Results.SSE.getValue(), ""+new BigDecimal(sr.getSumSquaredErrors()).setScale(3,BigDecimal.ROUND_UP));
            result.put(ActionIOR.Results.INTERCEPT_SE.getValue(), ""+new BigDecimal(sr.getInterceptStdErr()).setScale(3,BigDecimal.ROUND_UP));
            result.put(ActionIOR.Results.SLOPE_SE.getValue(), ""+new BigDecimal(sr.getSlopeStdErr()).setScale(3,BigDecimal.ROUND_UP));
            result.put(ActionIOR.Results.R.getValue(), ""+new BigDecimal(sr.getR()).setScale(3,BigDecimal.ROUND_UP));
            result.put(ActionIOR.Results.R2.getValue(), ""+new BigDecimal(sr.getRSquare()).setScale(3,BigDecimal.ROUND_UP));
            result.put(ActionIOR.Results.CI95.getValue(), ""+new BigDecimal(ci).setScale(3,BigDecimal.ROUND_UP));
            result.put(ActionIOR.Results.RESULT_STRING.getValue(), ""+slope);

            // A NaN interval is treated as zero, so the direction then depends on the sign of the
            // slope alone.
            if(Double.isNaN(ci))
                ci=0;
            double upperBound = dSlope+ci;
            double lowerBound = dSlope-ci;

            // Increasing or decreasing is reported only when the whole interval lies on one side
            // of zero. For example, slope 0.5 with ci 0.3 gives a lower bound of 0.2, which is
            // increasing, while ci 0.6 gives stable.
            if(lowerBound>0 )
                result.put(ActionIOR.Responses.RESPONSE_STRING.getValue(), ActionIOR.Responses.RESPONSE_INCREASING.getValue());
            else if (upperBound<0)
                result.put(ActionIOR.Responses.RESPONSE_STRING.getValue(), ActionIOR.Responses.RESPONSE_DECREASING.getValue());
            else
                result.put (ActionIOR.Responses.RESPONSE_STRING.getValue(), ActionIOR.Responses.RESPONSE_STABLE.getValue());

        } catch (Exception e){
           // Every statistic output is blanked, so no values from an earlier call on this instance
           // remain.
           result.put(ActionIOR.Responses.RESPONSE_STRING.getValue(), ActionIOR.Responses.RESPONSE_FAILURE.getValue());
           result.put(ActionIOR.Results.RESULT_STRING.getValue(), e.fillInStackTrace().toString()+"\nlist:"+list+"\ndelimiter:"+delimiter);
           result.put(ActionIOR.Results.SLOPE.getValue(), "");
           result.put(ActionIOR.Results.INTERCEPT.getValue(), "");
           result.put(ActionIOR.Results.SSE.getValue(), "");
           result.put(ActionIOR.Results.INTERCEPT_SE.getValue(), "");
           result.put(ActionIOR.Results.SLOPE_SE.getValue(), "");
           result.put(ActionIOR.Results.R.getValue(), "");
           result.put(ActionIOR.Results.R2.getValue(), "");
           result.put(ActionIOR.Results.CI95.getValue(), "");
        }
        return result;
    }
}
