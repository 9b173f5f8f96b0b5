package com.qualevel.gamesdk.data;

import java.util.Map;

/**
 * One server request: the URL and the form parameters posted to it.
 */
public class RequestModel {

    private final String requestUrl;
    private final HttpRequestEntity params;

    public RequestModel(String requestUrl, HttpRequestEntity params) {
        this.requestUrl = requestUrl;
        this.params = params;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    /**
     * Returns the entity itself as a Map, so changes made through it alter this request.
     */
    public Map<String, Object> getParams() {
        return params;
    }
}
