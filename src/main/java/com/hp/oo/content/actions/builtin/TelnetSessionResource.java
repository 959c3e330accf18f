/*
 * Holds the map of named telnet connections that TelnetAction stores in a session. The session can
 * get the map back through get(), close every connection in it through release(), or ask whether
 * one named connection is still open.
 */
package com.hp.oo.content.actions.builtin;

import com.hp.oo.content.actions.builtin.telnet.TelnetURLConnection;
import com.hp.oo.sdk.content.plugin.SessionResource;

import java.util.Map;

class TelnetSessionResource extends SessionResource<Map<String, TelnetURLConnection>> {
    private Map<String, TelnetURLConnection> urlConnectionMap;

    public TelnetSessionResource(Map<String, TelnetURLConnection> urlConnectionMap) {
        this.urlConnectionMap = urlConnectionMap;
    }

    @Override
    public Map<String, TelnetURLConnection> get() {
        return urlConnectionMap;
    }

    public void setURLConnection(Map<String, TelnetURLConnection> connection) {
        this.urlConnectionMap = connection;
    }

    public void release() {
        try {
            // there may be multiple connections associated with this session
            for (TelnetURLConnection telnetURLConnection : urlConnectionMap.values()) {
                if (telnetURLConnection != null) {
                    telnetURLConnection.disconnect();
                }
            }
            urlConnectionMap = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the named connection exists and is still connected.
     */
    public boolean isConnected(String sessionId) {
        boolean connected = false;
        // The check is false for a released map, a missing name, or a connection that is no longer
        // connected.
        if (urlConnectionMap != null) {
            TelnetURLConnection telnetURLConnection = urlConnectionMap.get(sessionId);
            if (telnetURLConnection != null && telnetURLConnection.connected()) {
                connected = true;
            }
        }
        return connected;
    }
}
