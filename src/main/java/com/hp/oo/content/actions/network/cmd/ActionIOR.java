/*
 * Holds string constants as enums for the command-line network actions: response names,
 * return-code keys and values, input parameter names and output keys, each read through getValue.
 * BaseCmd uses them to name required inputs and fill result maps, so changing a value changes the
 * key callers see.
 */
package com.hp.oo.content.actions.network.cmd;

public class ActionIOR {


    public static enum Responses {
        RESPONSE_SUCCESS("success"),
        RESPONSE_STRING("Response"),
        RESPONSE_FAILURE("failure");
        private final String value;

        Responses(String resp) {
            this.value = resp;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * Mixes a value and a key: FAILED is text stored as a return code, while RETURN_CODE is the
     * map key it is stored under, equal to Results.RETURN_CODE.
     */
    public static enum ReturnCodes {

        FAILED("-1"),
        RETURN_CODE("returnCode");
        private final String value;

        ReturnCodes(String resp) {
            this.value = resp;
        }

        public String getValue() {
            return this.value;
        }
    }
    
    /**
     * These values appear as parameter names in BaseCmd's input-validation messages, such as the
     * remoteOS check.
     */
    public static enum Inputs {

        PROTOCOL("protocol"), 
        HOSTNAME("hostname"),
        USERNAME("username"),
        PASSWORD("password"), 
        KEY_FILE("keyFile"), 

        USERNAME_PROMPT("usernamePrompt"),
        PASSOWRD_PROMPT("passwordPrompt"),
        REMOTE_OS("remoteOS"),
        TIMEOUT("timeout"),

        PACKET_COUNT("packetCount"), 
        PACKET_SIZE("packetSize"), 
        MAX_HOPS("maxHops"), 
        IP_VERSION("ipVersion");


        private final String value;

        Inputs(String resp) {
            this.value = resp;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * Result-map keys; setErrorResults in BaseCmd writes ERROR and RETURN_RESULT but takes its
     * return-code key from ReturnCodes.
     */
    public static enum Results {
        
        RETURN_RESULT("returnResult"),
        ERROR("error"), 
        RETURN_CODE("returnCode"),
        PACKETS_SENT("packetsSent"), 
        PACKETS_RECEIVED("packetsReceived"), 
        PERCENTAGE_PACKETS_LOST("percentagePacketsLost"), 
        TRANSMISSION_TIME_MIN("transmissionTimeMin"), 
        TRANSMISSION_TIME_MAX("transmissionTimeMax"), 
        TRANSMISSION_TIME_AVG("transmissionTimeAvg"),
        EXCEPTION("exception"), 
        ADDRESS("address"), 
        HOPS("hops"), 
        TIMES("times");       

        private final String value;

        Results(String resp) {
            this.value = resp;
        }

        public String getValue() {
            return this.value;
        }
    }

}
