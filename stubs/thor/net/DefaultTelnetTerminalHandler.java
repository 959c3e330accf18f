/*
 * Stand-in for the telnet library's default terminal handler (thor.net, not served by any registry
 * here): the terminal callbacks TelnetInputStream makes for control characters, doing nothing
 * unless a subclass overrides them.
 */
package thor.net;

public class DefaultTelnetTerminalHandler {
    /** Called when the host sends a backspace. */
    public void BackSpace() {
    }

    /** Called when the host sends a horizontal tab. */
    public void HorizontalTab() {
    }
}
