/*
 * Runs one form POST for a RequestModel on a background thread. onPreExecute may show a progress
 * dialog. doInBackground checks connectivity, posts the request and wraps the parsed JSON in a
 * Response with a flag. onPostExecute, on the UI thread, closes the dialog and sends the outcome
 * to the callback. No network, a non-OK status, an HTTP exception or an unparsable body all reach
 * callbackError with the localized network_error_notice text.
 */
package com.qualevel.gamesdk.net;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qualevel.gamesdk.data.RequestModel;
import com.qualevel.gamesdk.data.Response;
import com.qualevel.gamesdk.util.CommonUtils;
import com.qualevel.gamesdk.util.LogHelper;
import com.qualevel.gamesdk.util.ResourceUtils;
import com.qualevel.gamesdk.view.CustomProgressDialog;
import com.github.kevinsawicki.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class NetAsyncTask extends AsyncTask<RequestModel, Void, Response> {

    public static final String TAG = NetAsyncTask.class.getSimpleName();

    /**
     * May be null; each delivery in onPostExecute checks it first.
     */
    private NetUtil.DataCallback<JSONObject> mCallback;
    private Activity mActivity;
    private boolean mShowProgress;
    /**
     * Stays null unless the dialog is shown; it is passed to dismissWithCheck in either case.
     */
    private CustomProgressDialog dialog;// 显示一个进度条

    public NetAsyncTask(Activity activity, NetUtil.DataCallback<JSONObject> callback,
                        boolean showProgress) {
        super();
        this.mActivity = activity;
        this.mCallback = callback;
        this.mShowProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // 弹出等待框
        if (mShowProgress) {
            // If the activity is not valid, no dialog is shown, but the request still runs.
            if (CommonUtils.isValidActivity(mActivity)) {
                dialog = new CustomProgressDialog(mActivity);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    @Override
    protected Response doInBackground(RequestModel... params) {
        Response resp = null;
        // Only params[0] is posted; any further models are ignored.
        if (params.length > 0) {
            resp = new Response();
            if (NetUtil.hasNetwork(mActivity)) {
                // 2: 有网络
                resp.setFlag(2);
                resp.setResponse(doPost(params[0]));
            } else {
                // 1: 无网络
                resp.setFlag(1);
                resp.setResponse(null);
            }
        }
        return resp;
    }

    /**
     * 请求网路
     */
    private JSONObject doPost(RequestModel rm) {
        JSONObject jObj = null;
        try {
            if (rm.getParams() != null && !TextUtils.isEmpty(rm.getRequestUrl())) {
                // 15 * 1000 = 15000 ms, used for both the read timeout and the connect timeout.
                final int timeoutConnection = 15 * 1000;
                HttpRequest http = HttpRequest.post(rm.getRequestUrl())
                        .readTimeout(timeoutConnection).connectTimeout(timeoutConnection).form(rm.getParams());
                // Only an OK status has its body parsed; for any other status the code is logged
                // and null is returned.
                if (http.ok()) {
                    String result = http.body();
                    LogHelper.i(TAG, "doPost -------888---------- result=" + result);
                    jObj = new JSONObject(result);
                } else {
                    LogHelper.i(TAG, "doPost -------888---------- requestCode=" + http.code());
                }
            }
        } catch (HttpRequest.HttpRequestException e) {
            LogHelper.e(TAG, "doPost -------HttpRequestException----------" + e.getMessage());
        } catch (JSONException e) {
            LogHelper.e(TAG, "doPost -------JSONException----------" + e.getMessage());
        }
        return jObj;
    }

    @Override
    protected void onPostExecute(Response result) {
        super.onPostExecute(result);
        // The dialog is closed before the callback runs, so callback code starts with no dialog on
        // screen.
        CommonUtils.dismissWithCheck(dialog);
        if (2 == result.getFlag()) {
            // A request that was sent but produced no JSON gets the same error text as having no
            // connection.
            if (result.getResponse() == null) {
                if (mCallback != null) {
                    mCallback.callbackError(mActivity.getString(ResourceUtils.getStringId(mActivity,
                            "network_error_notice")));
                }
            } else {
                if (mCallback != null) {
                    mCallback.callbackSuccess(result.getResponse());
                }
            }
        }
        if (1 == result.getFlag()) {
            if (mCallback != null) {
                mCallback.callbackError(mActivity.getString(ResourceUtils.getStringId(mActivity,
                        "network_error_notice")));
            }
        }
    }
}
