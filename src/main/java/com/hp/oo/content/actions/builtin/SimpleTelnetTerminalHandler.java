package com.hp.oo.content.actions.builtin;

import thor.net.DefaultTelnetTerminalHandler;
import thor.net.TelnetConstants;

/**
 * A simple TelnetTerminal implementation that pushes its input onto a StringBuffer.
 */
class SimpleTelnetTerminalHandler extends DefaultTelnetTerminalHandler implements TelnetConstants {
    /**
     * Must be set through setReader before any terminal callback fires, otherwise those callbacks
     * throw a NullPointerException.
     */
    private TelnetReader tr = null;

    public void setReader(TelnetReader tr) {
        this.tr = tr;
    }

    @Override
    public void BackSpace() {
        // Control characters reported by the terminal are kept in the reader's response text
        // rather than acted on.
        tr.sb.append('\b');
    }

    @Override
    public void HorizontalTab() {
        tr.sb.append('\t');
    }

}
