package com.hp.oo.content.actions;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * @description Generate a random number between min and max.
 *
 * If both min and max are of type int, the result will be an int. Otherwise the
 * numbers will be converted to double (ie. decimal format) and return a double.
 */
public class RandomNumberGeneratorAction {

    public static class SleepImpl
    {
        public static void Sleep(int numSeconds) throws InterruptedException
        {
        	// Converts seconds to milliseconds in int arithmetic, so values above
        	// Integer.MAX_VALUE / 1000 (about 2147483 seconds) overflow before the call.
        	Thread.sleep(numSeconds * 1000);
        }
    }

    /**
     * Returns a value in [min, max) for a positive range; the trimming loops only guard against
     * rounding at the upper end.
     */
    protected double generate(double min, double max) throws Exception {
        double diff = max - min;
        // Equal or reversed bounds are rejected; a NaN diff slips through, since NaN <= 0 is
        // false.
        if (diff <= 0)
            throw new Exception("max - min must be positive. difference was: "+diff);

        Random r = new Random();
        double toTrim = min + r.nextDouble() * diff;

        while (toTrim > max)
            toTrim -= diff;

        while (toTrim < min)
            toTrim += diff;

        return toTrim;
    }

    /**
     * Starts from a full-range random int and folds it into [min, max] by modulo or by repeated
     * steps of diff.
     */
    protected int generate(int min, int max) throws Exception {
        // Taken as a long, since max - min can overflow int, e.g. min = -2000000000 and
        // max = 2000000000.
        long diff = (long) max - min;
        if (diff <= 0)
            throw new Exception("max - min must be positive. difference was: "+diff);

        assert (diff > 0);

        Random r = new Random();
        // Any int, including negative values, so both folding paths below can run.
        int toTrim = r.nextInt();

        // bring the raw random value into the [min, max] range
        if (toTrim > max && max > 0)
            toTrim %= (max+1);
        else
            while (toTrim > max)
                toTrim -= diff;

        // Negative raw values are stepped up by diff, which can take many iterations when diff is
        // small and the raw value is far below min.
        while (toTrim < min)
            toTrim += diff;

        return toTrim;

    }


    /**
     * Generate a random number between min and max.
     *
     * @param min Smallest number allowed
     * @param max Highest number allowed
     * @return map holding the generated number and the response
     */
    @com.hp.oo.sdk.content.annotations.Action(
        // name of the action (Customizable):
        name         = "Random Number Generator",
         // outputs of the action (define at least one):
                                                outputs      = {
                                                                 @com.hp.oo.sdk.content.annotations.Output("returnResult"),
                                                                 @com.hp.oo.sdk.content.annotations.Output("response"),
                                                                },
         // responses of the action (define at least one):
                                                responses    = {
                                                                @com.hp.oo.sdk.content.annotations.Response(
                                                                    text   = "success",
                                                                    field  = "response",
                                                                    value  = "success",
                                                                    matchType = com.hp.oo.sdk.content.plugin.ActionMetadata.MatchType.COMPARE_EQUAL
                                                                    ),
                                                                @com.hp.oo.sdk.content.annotations.Response(
                                                                    text   = "failure",
                                                                    field  = "response",
                                                                    value  = "failure",
                                                                    isDefault = true,
                                                                    matchType = com.hp.oo.sdk.content.plugin.ActionMetadata.MatchType.COMPARE_EQUAL,
                                                                    isOnFail = true
                                                                    ),
                                                               }
    )
        public Map<String, String> generateRandomNumber(
	    
	    @com.hp.oo.sdk.content.annotations.Param("min") String min,
        @com.hp.oo.sdk.content.annotations.Param("max") String max)
    {
        // Always returned with a response entry, so callers can branch on success or failure
        // without catching exceptions.
        Map<String,String> result = new HashMap<String,String>();
        try {
            org.apache.log4j.Logger.getLogger(getClass()).debug("RandomNumberGenerator.generateRandomNumber");

            // Empty or null bounds fail here rather than in parsing, with a distinct exception
            // type.
            if (min == null || min.length() == 0)
                throw new com.iconclude.dharma.commons.util.UnresolvedExpressionException("min is null");
            if (max == null || max.length() == 0)
                throw new com.iconclude.dharma.commons.util.UnresolvedExpressionException("max is null");

            String generated;
            
            // Int parsing is tried first, so "1" and "10" give an int result while "1.0" falls
            // through to doubles.
            try {
                // first, we assume ints

                int maxInt = Integer.parseInt(max);
                int minInt = Integer.parseInt(min);
                
                // An invalid int range throws a plain Exception, not NumberFormatException, so it
                // skips the double retry and lands in the outer failure handler.
                generated = ""+generate(minInt,maxInt);

            } catch (NumberFormatException e) {

                try {

                    // ints didn't work out, lets assume doubles

                    double maxD = Double.parseDouble(max);
                    double minD = Double.parseDouble(min);
                    
                    generated = ""+generate(minD, maxD);
                } catch (NumberFormatException f) {
                    // The parse error is appended so the failure result shows which input could
                    // not be read.
                    throw new Exception("min and max must be numbers. min: "+min+" max: "+max+"\n" + f.toString());
                }
            }

            result.put(com.hp.oo.content.actions.util.ActionIOR.Results.RESPONSE.getValue(), com.hp.oo.content.actions.util.ActionIOR.Responses.RESPONSE_SUCCESS.getValue());
            result.put(com.hp.oo.content.actions.util.ActionIOR.Results.RETURN_RESULT.getValue(), generated);

        } catch (Exception e) {
            result.put(com.hp.oo.content.actions.util.ActionIOR.Results.RESPONSE.getValue(), com.hp.oo.content.actions.util.ActionIOR.Responses.RESPONSE_FAILURE.getValue());
            // The failure result carries the exception text, not a number.
            result.put(com.hp.oo.content.actions.util.ActionIOR.Results.RETURN_RESULT.getValue(), e.fillInStackTrace().toString());
        }
        return result;
    }
}
