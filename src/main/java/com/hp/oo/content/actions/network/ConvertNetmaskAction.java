/*
 * Converts a netmask, given as a prefix width or as a dotted IPv4 or colon-separated IPv6 mask,
 * into its width, full mask text and address count. convertNetMask tries the input as an integer
 * width, falls back to toCIDR or toIPV6CIDR, and checks the width range for the chosen IP version.
 * It then rebuilds the mask with toMask or toIPV6Mask and computes two to the power of the free
 * bits. Results go into a string map whose response entry reads success or failure, with the
 * exception message on failure. SubnetIteratorAction also calls the static parsers toCIDR and
 * toIPV6CIDR.
 */
package com.hp.oo.content.actions.network;

import com.hp.oo.content.actions.util.ActionIOR;
import com.hp.oo.sdk.content.annotations.Action;
import com.hp.oo.sdk.content.annotations.Output;
import com.hp.oo.sdk.content.annotations.Param;
import com.hp.oo.sdk.content.annotations.Response;
import com.hp.oo.sdk.content.plugin.ActionMetadata.MatchType;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

public class ConvertNetmaskAction {
	/**
	 * Returned directly for width 128, because the fill loop in toIPV6Mask would write all eight
	 * FFFF groups and then still append a ninth 0000 group.
	 */
	private static final String SINGLE_HOST_MASK = "FFFF:FFFF:FFFF:FFFF:FFFF:FFFF:FFFF:FFFF";
	
	@Action(name = "convertNetmask",
			outputs = { @Output("response"),
                        @Output("mask"),
			            @Output("width"), 
                        @Output("total addresses") },
			responses = {
				@Response(text = "success", field = "response",
					value = "success", matchType = MatchType.COMPARE_EQUAL),
				@Response(text = "failure", field = "response",
					value = "failure", matchType = MatchType.COMPARE_EQUAL,
					isDefault = true, isOnFail = true) })
	public Map<String, String> convertNetMask(@Param("mask") String mask,
                                              @Param("ipVersion") String ipVx){
		Map<String, String> result = new HashMap<>();
        // Failure is the default and is replaced only after every step has succeeded.
        result.put(ActionIOR.Responses.RESPONSE_STRING.getValue(), ActionIOR.Responses.RESPONSE_FAILURE.getValue());
        String ipVersion;
        // Anything but "ipv6" after trimming and lowercasing, null included, is IPv4; " IPv6 "
        // selects IPv6.
        if (ipVx == null || !ipVx.trim().toLowerCase().equals("ipv6")) {
            ipVersion = "ipv4";
        } else {
            ipVersion = "ipv6";
        }

        try {
            int width;
            try {
                width = Integer.parseInt(mask);
            } catch (Exception e) {
                try {
                    if (ipVersion.equals("ipv4")) {
                        width = toCIDR(mask);
                    } else {
                        width = toIPV6CIDR(mask);
                    }
                } catch (Exception f) {
                    throw new Exception("The specified netmask could not be parsed.\n" + f.getMessage());
                }
            }
            // IPv4 accepts widths 0 to 32, IPv6 only 1 to 128; widths parsed from mask text go
            // through the same checks.
            if ((width > 32 || width < 0) && (ipVersion.equals("ipv4"))) {
                throw new Exception("Only 4 byte subnets are supported. Width was: " + width + " wich is invalid.");
            }
            if ((width > 128 || width < 1) && (ipVersion.equals("ipv6"))) {
                throw new Exception("Improper CIDR notation. Width value can be /1 - /128. Width was: "
                        + width + " wich is invalid.");
            }
            String networkMask;
            if(ipVersion.equals("ipv4"))
                networkMask = toMask(width);
            else
                networkMask = toIPV6Mask(width);
            BigInteger noAddresses;
            if(ipVersion.equals("ipv4"))
                noAddresses = BigInteger.TWO.pow(32 - width);
            else
                noAddresses = BigInteger.TWO.pow(128 - width);
            result.put(ActionIOR.Results.WIDTH.getValue(), "" + width);
            result.put(ActionIOR.Results.ADDRESSES.getValue(), "" + noAddresses);
            result.put(ActionIOR.Results.MASK.getValue(), networkMask);
            result.put(ActionIOR.Responses.RESPONSE_STRING.getValue(), ActionIOR.Responses.RESPONSE_SUCCESS.getValue());
        } catch (Exception e) {
            result.put(ActionIOR.Responses.RESPONSE_STRING.getValue(), ActionIOR.Responses.RESPONSE_FAILURE.getValue());
            result.put(ActionIOR.Results.ADDRESSES.getValue(), "");
            result.put(ActionIOR.Results.WIDTH.getValue(), "");
            result.put(ActionIOR.Results.FAILURE_STRING.getValue(), e.getMessage());
        }
        return result;
    }
	
	/**
	 * Sums the 1 bits of each colon-separated group; after the first group that is not full every
	 * group must be zero. Groups must match the table exactly: four uppercase hex digits, with no
	 * "::" shorthand.
	 */
	public static int toIPV6CIDR(String mask) throws Exception{
		int start = 0;
		int cidr = 0;
		boolean zeroFound = false;
		while (start < mask.length()) {
	        int end = mask.indexOf(":", start);
	        if (end < 0) {
	            end = mask.length();
	        }
	        
	        String section = mask.substring(start, end);
	        start = end + 1;
	        int ones = getNumberOf1BitsFrom4HexaValues(section);
	        
	        // The first group below 16 ones still adds its bits and ends the run, so
	        // "FFFF:FF00:0000:..." gives 16 + 8 = 24; every later group must be 0000.
	        if (ones < 16 && !zeroFound)//if less than 16 we found our section
	        {
				zeroFound = true;
				cidr += ones;
				continue;
			}	                   
	        
	        if (!zeroFound) {
	            cidr += ones;
	        } else if (zeroFound && ones > 0) { 
	        	throw new Exception("The specified netmask contains a 1 bit after a zero bit." +
	        			" Net masks can only have leading 1 bits.");
	        }
	    }
		return cidr;
	}
	/**
	 * Counts the leading 1 bits of one 16-bit group; only the seventeen run-of-ones patterns from
	 * 0000 to FFFF are accepted.
	 */
	private static int getNumberOf1BitsFrom4HexaValues(String section) throws Exception{
		switch (section){
		case("0000"):
			return 0;
		case("8000"):
			return 1;
		case("C000"):
			return 2;
		case("E000"):
			return 3;
		case("F000"):
			return 4;
		case("F800"):
			return 5;
		case("FC00"):
			return 6;
		case("FE00"):
			return 7;
		case("FF00"):
			return 8;
		case("FF80"):
			return 9;
		case("FFC0"):
			return 10;
		case("FFE0"):
			return 11;
		case("FFF0"):
			return 12;
		case("FFF8"):
			return 13;
		case("FFFC"):
			return 14;
		case("FFFE"):
			return 15;
		case("FFFF"):
			return 16;
		default:
			throw new Exception("The specified netmask contains a 1 bit after a zero bit." +
        			" Net masks can only have leading 1 bits.");
		}
	}
	public static int toCIDR(String mask) throws Exception {
		int start = 0;
	    int bits = 0;
	    boolean zeroFound = false;
		while (start < mask.length()) {
			  int end = mask.indexOf(".", start);
			  if (end < 0) {
			   end = mask.length();
			  }
			  String section = mask.substring(start, end);
			  start = end + 1;
		        int read = countBits(Integer.parseInt(section));
		        bits += read;

		        //if 1 after we found zero then fail
		        if(read > 0 && zeroFound)
		        	throw new Exception("The specified netmask contains a 1 bit after a zero bit." +
		        			" Net masks can only have leading 1 bits.");

		        //after a partial byte every following byte must be zero
		        if(read < 8) 
		        	zeroFound = true;
			 }
		return bits;
	}
	/**
	 * Builds eight colon-separated groups: FFFF while 16 or more bits remain, one partial group
	 * for the leftover bits, then 0000 groups. Width 40 gives FFFF:FFFF:FF00 followed by five 0000
	 * groups. The count++ in the inner loop keeps the total at eight, since each "FFFF:" fills a
	 * slot and brings its own colon.
	 */
	public String toIPV6Mask(int width) throws Exception {
    	if(width == 128)
    		return SINGLE_HOST_MASK;
        String result = "";
        for (int count = 0; count < 8; count++) {
            if (count != 0) {
                result += ":";
            }
            //fill complete 16 bit sections
            while(width >= 16){
            	result += "FFFF:";
            	width -= 16;
            	count++;
            }
            
            if (width == 0) {
                result += "0000";
            } else {
                result += getHexaFromFourGroupsOf4BitNumbers(width);
                width = 0;
            }
        }
        return result;
    }
	/**
	 * Only widths 1 to 15 reach here, since toIPV6Mask consumes full groups and handles 0 itself.
	 */
	private String getHexaFromFourGroupsOf4BitNumbers(int width) throws Exception{
		switch(width){
		case(1):
			return "8000";
		case(2):
			return "C000";
		case(3):
			return "E000";
		case(4):
			return "F000";
		case(5):
			return "F800";
		case(6):
			return "FC00";
		case(7):
			return "FE00";
		case(8):
			return "FF00";
		case(9):
			return "FF80";
		case(10):
			return "FFC0";
		case(11):
			return "FFE0";
		case(12):
			return "FFF0";
		case(13):
			return "FFF8";
		case(14):
			return "FFFC";
		case(15):
			return "FFFE";
		default:
			throw new Exception("unable to create Mask");
		}
	}
	public String toMask(int width) {
        String result = "";
        for (int count = 0; count < 4; count++) {
            if (count != 0) {
                result += ".";
            }

            if (width >= 8) {
                result += 255;
                width -= 8;
            } else if (width == 0) {
                result += 0;
            } else {
                int total = 0;
                for (int bit = 1; bit <= width; bit ++) {
                    total += (int) Math.pow(2, 8 - bit);
                }
                result += total;
                // Zeroing the width makes every later byte 0.
                width = 0;
            }
        }
        return result;
    }

    ///////// private functions ///////////////////////////////////////////////////
    private static int countBits(int base10) throws Exception {

        // Accepts only bytes made of leading 1 bits, so 240 gives 4 while a value such as 253
        // throws.
        switch (base10) {
        case (255):
            return 8;
        case (254):
            return 7;
        case (252):
            return 6;
        case (248):
            return 5;
        case (240):
            return 4;
        case (224):
            return 3;
        case (192):
            return 2;
        case (128):
            return 1;
        case (0):
            return 0;
        default:
            throw new Exception("unable to count left hand bits of the byte: " + base10);
        }
    }
}
