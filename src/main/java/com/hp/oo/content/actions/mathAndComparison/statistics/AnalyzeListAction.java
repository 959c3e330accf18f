package com.hp.oo.content.actions.mathAndComparison.statistics;

import com.hp.oo.content.actions.util.ActionIOR;
import com.hp.oo.sdk.content.annotations.Action;
import com.hp.oo.sdk.content.annotations.Output;
import com.hp.oo.sdk.content.annotations.Param;
import com.hp.oo.sdk.content.annotations.Response;
import com.hp.oo.sdk.content.plugin.ActionMetadata.MatchType;
import com.opsware.pas.content.commons.util.listProc;

import java.util.HashMap;
import java.util.Map;

/**
 * Operation action that returns its outputs in a map. The map is an instance field, so calls on
 * the same instance share and overwrite the same entries.
 */
public class AnalyzeListAction {
    public Map<String, String> result = new HashMap<String, String>();

    /**
     * @description:Calculates a z-value or standard score for each value in a delimited list of numeric values, using the mean and standard deviation of the list with the top and bottom 20 percent trimmed. Any z-value with an absolute value of greater than 3 suggests a possible anomoly or outlier in the list.
     *
     * @param list The list of numeric values.
     * @param delimiter The delimiter, such as a comma, that separates the values
     *
     * @returns
     * @param result the z-values of the list, separated by the delimiter. if failure then the error message
     * @param response one of the following:
     * success                   the list was analyzed
     * failure                   there was an error with the inputs or processing
     * @param mean the mean of the list. if failure then blank
     * @param median the median of the list. if failure then blank
     * @param stddev  the standard deviation of the list. if failure then blank
     */
    @Action(name = "Analyze List",
            outputs = {
                    @Output("result"),
                    @Output("response"),
                    @Output("mean"),
                    @Output("median"),
                    @Output("stddev")},
            responses = {
                    @Response(text = "success", field = "response", value = "success", matchType = MatchType.COMPARE_EQUAL),
                    @Response(text = "failure", field = "response", value = "failure", matchType = MatchType.COMPARE_EQUAL, isOnFail = true, isDefault = true)
            }
    )

    public Map<String, String> analyzeList(
            @Param("list") String list,
            @Param("delimiter") String delimiter) {
        // The trim percent is fixed at 20, so each end of the sorted list loses a fifth before the
        // z-value mean and deviation are taken.
        int percent = 20;
        String where = "";
        try {
            // Empty or null input fails before parsing, so the failure branch reports the list and
            // delimiter as they were given.
            if (list == null || list.length() == 0) {
                throw new Exception("list is null");
            }
            if (delimiter == null || delimiter.length() == 0) {
                throw new Exception("delimiter is null");
            }
            where = "1";
            // A value that cannot be parsed throws here and is caught below. Then where is "1",
            // which shows in the failure message.
            double[] listD = listProc.toDoubleArray(list, delimiter);
            where = "2";
            // The z-values use the trimmed statistics, but the stddev, median and mean outputs
            // below use the full list. A value far from the others therefore gets a large z-value,
            // even though it still moves the reported mean.
            result.put(ActionIOR.Results.RESULT_STRING.getValue(), ""+listProc.toString(AnalyzeListAction.zValues(listD, percent),
                    delimiter));
            result.put(ActionIOR.Results.RESULT_STDDEV.getValue(), ""+listProc.roundTo(AnalyzeListAction.standardDeviation(listD), 3));
            result.put(ActionIOR.Results.RESULT_MEDIAN.getValue(), ""+listProc.roundTo(AnalyzeListAction.median(listD), 3));
            result.put(ActionIOR.Results.RESULT_MEAN.getValue(), ""+listProc.roundTo(AnalyzeListAction.mean(listD), 3));
            where = "3";
            // Success is set only after every output has been stored, so any exception leaves the
            // response as failure.
            result.put(ActionIOR.Responses.RESPONSE_STRING.getValue(), ActionIOR.Responses.RESPONSE_SUCCESS.getValue());
            where = "4";
        } catch (Exception e) {
            // On failure, mean, median and stddev are blanked so that no values from an earlier
            // run on this instance remain.
            result.put(ActionIOR.Responses.RESPONSE_STRING.getValue(), ActionIOR.Responses.RESPONSE_FAILURE.getValue());
            result.put(ActionIOR.Results.RESULT_STRING.getValue(), e.fillInStackTrace().toString()+"\nlist:"+list+"\ndelimiter:"+delimiter+"where\n:"+where);
            result.put(ActionIOR.Results.RESULT_MEAN.getValue(), "");
            result.put(ActionIOR.Results.RESULT_MEDIAN.getValue(), "");
            result.put(ActionIOR.Results.RESULT_STDDEV.getValue(), "");
        }
        return result;
    }

    /**
     * Sample standard deviation, dividing by n - 1. A list of zero or one values gives 0 instead
     * of dividing by zero. For example, {2, 4, 6} has mean 4 and squared differences 4 + 0 + 4 =
     * 8, so the result is sqrt(8 / 2) = 2.
     */
    public static double standardDeviation(double[] list){
        if (list.length <= 1) {
            return 0;
        }
        double mean = AnalyzeListAction.mean(list);
        double sum = 0;
        for (int count = 0; count < list.length; count++) {
            double diff = list[count] - mean;
            sum += diff * diff;
        }
        return Math.sqrt(sum / (list.length - 1));
    }

    /**
     * The median of an even-length list is the average of the two middle sorted values. For
     * example, {1, 3, 5, 7} gives (3 + 5) / 2 = 4.
     */
    public static double median(double[] list){
        // sort list
        list = listProc.sort(list);
        // find the middle or two center values and find the number between them
        if(list.length % 2 == 0) {
            return (list[list.length /2] + list[(list.length / 2) - 1]) / 2;
        }
        return list[list.length / 2];
    }

    /**
     * An empty array gives 0 / 0, which is NaN.
     */
    public static double mean(double[] list){
        double sum = 0;
        for (int count = 0; count < list.length; count++) {
            sum += list[count];
        }
        return sum / list.length;
    }

    /**
     * A z-value or standard score for each point in the numeric values is returned.
     *
     * @param list A list of numeric values
     * @param percent The percent of the top and bottom values to trim before doing the statistics.
     * @returns A list of z-values of the same dimension. Any z-value with an absolute value of greater than 3 suggests a possible anomoly or outlier.
     */
    public static double[] zValues(double[] list, int percent) {
        // Trimming works on a sorted array, but the z-values are written back in the original
        // order of the list. This lets each output position match its input.
        double[] Zs = new double[list.length];
        double[] trimlist = listProc.trimPercent(listProc.sort(list), percent);
        double mean = AnalyzeListAction.mean(trimlist);
        double stdev = AnalyzeListAction.standardDeviation(trimlist);
        for(int count = 0; count < list.length; count++) {
            Zs[count] = AnalyzeListAction.zValue(list[count], mean, stdev);
        }
        return Zs;
    }

    /**
     * Calculates the standard score of a value.
     * @param val the value to calculate the Z value for
     * @param mean the mean
     * @param stddev the standard deviation
     * @return the Z value of the value.
     */
    public static double zValue(double val, double mean, double stddev){
        // With zero deviation, any value different from the mean gets the largest double of
        // matching sign. Callers comparing against thresholds such as 3 will then always count it
        // as an outlier instead of seeing infinity or NaN.
        if(stddev == 0) {// zero deviation: 0 or the largest magnitude with the sign of the difference
            if((val - mean) == 0)
                return 0;
            else if((val - mean) < 0)
                return -Double.MAX_VALUE;
            else if((val - mean) > 0)
                return Double.MAX_VALUE;
        }
        return (val - mean) / stddev;
    }
}
