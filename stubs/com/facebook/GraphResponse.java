// Stand-in for a Graph response: a connection that reports its HTTP code, and the JSON or the error.
package com.facebook;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Wraps a fixed HTTP code in a connection that never opens; the SDK returns the connection its
 * request used.
 */
public class GraphResponse {

    private final HttpURLConnection connection;
    private final JSONObject json;
    private final FacebookRequestError error;

    GraphResponse(final int code, JSONObject json, FacebookRequestError error) {
        this.json = json;
        this.error = error;
        try {
            this.connection = new HttpURLConnection(new URL("https://graph.facebook.example/")) {
                @Override
                public int getResponseCode() {
                    return code;
                }

                @Override
                public void disconnect() {
                }

                @Override
                public boolean usingProxy() {
                    return false;
                }

                @Override
                public void connect() {
                }
            };
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public HttpURLConnection getConnection() {
        return connection;
    }

    public JSONObject getJSONObject() {
        return json;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
