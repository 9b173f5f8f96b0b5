package com.qualevel.gamesdk.data;

import org.json.JSONObject;

/**
 * Result of NetAsyncTask: flag 1 means no network, 2 means the request was sent; the reply is the
 * server's JSON, or null when it could not be read.
 */
public class Response {

    /**
     * Stays 0, which is neither documented flag, until setFlag is called.
     */
    private int flag;
    private JSONObject response;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public JSONObject getResponse() {
        return response;
    }

    public void setResponse(JSONObject response) {
        this.response = response;
    }
}
