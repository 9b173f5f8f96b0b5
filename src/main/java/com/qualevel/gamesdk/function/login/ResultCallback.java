package com.qualevel.gamesdk.function.login;

import java.util.Map;

/**
 * Result of a login, register or logout: the result pairs on success, a message on error.
 */
public interface ResultCallback {

    /**
     * Both outcomes carry statusCode, so an error keeps its code.
     */
    void onSuccess(int statusCode, Map<String, String> params);

    void onError(int statusCode, String errorMsg);
}
