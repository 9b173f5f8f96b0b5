// Stand-in for a Graph API request: answers "/me", "me/invitable_friends" and "me/friends" from a
// small in-memory user list, on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers from fixed in-memory lists rather than the Graph API, ignores params and method, and
 * builds the reply on the calling thread before posting it; the SDK sends the request and runs it
 * on a background thread.
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /** id, name: the signed-in user first, then friends who play, then friends to invite. */
    public static final String[][] ME = {{"100001", "Alex Rivera"}};
    static final String[][] FRIENDS = {{"100002", "Sam Lee"}, {"100003", "Kim Park"}};
    static final String[][] INVITABLE = {{"INV_TOKEN_1", "Jo Tan"}, {"INV_TOKEN_2", "Max Roy"},
            {"INV_TOKEN_3", "Eva Cruz"}, {"INV_TOKEN_4", "Ned Fox"}};

    private final AccessToken token;
    private final String path;
    private final Callback callback;

    public GraphRequest(AccessToken token, String path, Bundle params, HttpMethod method, Callback callback) {
        this.token = token;
        this.path = path.startsWith("/") ? path.substring(1) : path;
        this.callback = callback;
    }

    public void executeAsync() {
        final GraphResponse response = execute();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(response);
            }
        });
    }

    GraphResponse execute() {
        if (token == null || token.isExpired()) {
            return new GraphResponse(HttpURLConnection.HTTP_UNAUTHORIZED, null,
                    new FacebookRequestError("An active access token must be used."));
        }
        try {
            switch (path) {
                case "me":
                    return ok(user(ME[0]));
                case "me/friends":
                    return ok(new JSONObject().put("data", users(FRIENDS)));
                case "me/invitable_friends":
                    return ok(new JSONObject().put("data", users(INVITABLE)));
                default:
                    return new GraphResponse(HttpURLConnection.HTTP_NOT_FOUND, null,
                            new FacebookRequestError("Unknown path " + path));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static GraphResponse ok(JSONObject json) {
        return new GraphResponse(HttpURLConnection.HTTP_OK, json, null);
    }

    private static JSONArray users(String[][] list) throws JSONException {
        JSONArray array = new JSONArray();
        for (String[] user : list) {
            array.put(user(user));
        }
        return array;
    }

    private static JSONObject user(String[] user) throws JSONException {
        JSONObject picture = new JSONObject().put("data",
                new JSONObject().put("url", "https://graph.facebook.example/" + user[0] + "/picture"));
        return new JSONObject().put("id", user[0]).put("name", user[1]).put("picture", picture);
    }
}
