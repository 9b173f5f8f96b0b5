/*
 * Converts a RequestModel's parameters into a map of strings and passes it, with the model's URL,
 * to NetRequestUtils as a POST. The two overloads differ only in whether an activity and a
 * progress flag are passed on.
 */
package com.qualevel.gamesdk.net;

import android.app.Activity;

import com.qualevel.gamesdk.data.RequestModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class DoRequestUtils {

    private static final String TAG = "DoRequestUtils";

    /**
     * post请求
     *
     * @param params 参数详见{@link RequestModel}
     */
    public static void doRequest(RequestModel params, NetUtil.DataCallback<JSONObject> callback) {
        // A null model is reported through callbackError at once, and nothing is sent.
        if (params == null) {
            callback.callbackError("params is null!");
            return;
        }
        HashMap<String, String> requestParams = new HashMap<String, String>();
        Set<Map.Entry<String, Object>> entrySet = params.getParams().entrySet();
        for (Iterator<Map.Entry<String, Object>> iterator = entrySet.iterator(); iterator.hasNext(); ) {
            Map.Entry<String, Object> entry = iterator.next();
            // Null values become "", and all other values use toString; for example, an Integer 5
            // becomes "5".
            requestParams.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
        }
        NetRequestUtils.getInstance().doPostRequest(params.getRequestUrl(), requestParams, callback);
    }

    /**
     * post请求，showProgress为true时弹出加载框提示用户
     */
    public static void doRequest(Activity activity, RequestModel params, boolean showProgress, NetUtil.DataCallback<JSONObject> callback) {
        if (params == null) {
            callback.callbackError("params is null!");
            return;
        }
        HashMap<String, String> requestParams = new HashMap<String, String>();
        Set<Map.Entry<String, Object>> entrySet = params.getParams().entrySet();
        for (Iterator<Map.Entry<String, Object>> iterator = entrySet.iterator(); iterator.hasNext(); ) {
            Map.Entry<String, Object> entry = iterator.next();
            requestParams.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
        }
        // Same conversion as above; the activity and showProgress are passed on so that
        // NetRequestUtils can show a loading dialog.
        NetRequestUtils.getInstance().doPostRequest(activity, params.getRequestUrl(), requestParams, showProgress,
                callback);
    }
}
