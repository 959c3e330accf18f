/*
 * Stand-in for the telnet library's protocol constants (thor.net, not served by any registry here):
 * the telnet command and option codes (RFC 854, 857, 858) that TelnetInputStream uses.
 */
package thor.net;

public interface TelnetConstants {
    int IAC = 255;
    int DONT = 254;
    int DO = 253;
    int WONT = 252;
    int WILL = 251;
    int SB = 250;
    int SE = 240;

    int TELOPT_ECHO = 1;
    int TELOPT_SGA = 3;
}
