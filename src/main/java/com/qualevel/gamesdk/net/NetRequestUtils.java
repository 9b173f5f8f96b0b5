/*
 * Wraps the OkHttp Plus proxy in a singleton that offers four kinds of request: asynchronous GET
 * and POST whose non-empty text reply is parsed into a JSONObject, a blocking GET that returns the
 * raw Response, and file upload and download. Each asynchronous method can show one shared
 * progress dialog. It does so by storing the activity in static state and posting SHOW_PROGRESS to
 * a static Handler, and every success, failure or completed-progress callback posts
 * DISMISS_PROGRESS. Results and errors reach the caller only through NetUtil.DataCallback, and a
 * null callback is skipped. The methods are synchronized on the singleton, but only while building
 * and queueing a request.
 */
package com.qualevel.gamesdk.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.qualevel.gamesdk.util.CommonUtils;
import com.qualevel.gamesdk.util.LogHelper;
import com.qualevel.gamesdk.util.StringVerifyUtil;
import com.qualevel.gamesdk.view.CustomProgressDialog;
import com.games37.riversdk.net.okhttp.plus.OkHttpProxy;
import com.games37.riversdk.net.okhttp.plus.callback.OkCallback;
import com.games37.riversdk.net.okhttp.plus.listener.DownloadListener;
import com.games37.riversdk.net.okhttp.plus.listener.UploadListener;
import com.games37.riversdk.net.okhttp.plus.model.Progress;
import com.games37.riversdk.net.okhttp.plus.parser.OkTextParser;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 提供封装好的请求方法，对外暴露，目前网络请求是使用OkHttp Plus。
 */
public class NetRequestUtils {

    public static final String TAG = "NetRequestUtils";
    /**
     * Message codes read by mHandler; any other what value is ignored.
     */
    public static final int SHOW_PROGRESS = 10000;
    public static final int DISMISS_PROGRESS = 10001;
    /**
     * Activity the next shared dialog is built on; it is written before each SHOW_PROGRESS so that
     * showProgress uses the requesting activity.
     */
    private static Activity mActivity;
    /**
     * One dialog shared by all requests. It is reused while non-null and set back to null on
     * dismissal, so the first request to post DISMISS_PROGRESS closes it for every request still
     * running.
     */
    private static CustomProgressDialog mProgressDialog;
    /**
     * volatile so that the double-checked locking in getInstance does not publish a partly built
     * object to another thread.
     */
    private static volatile NetRequestUtils instance;

    private NetRequestUtils() {
    }

    /**
     * Checks once without the lock for the common already-created case, then again inside it so
     * that two first callers cannot both construct an instance.
     */
    public static NetRequestUtils getInstance() {
        if (instance == null) {
            synchronized (NetRequestUtils.class) {
                if (instance == null) {
                    instance = new NetRequestUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Created with the no-argument Handler constructor during class initialization, so it binds to
     * the Looper of the thread that first touches this class. All dialog show and dismiss work
     * runs there, in the order the messages were posted, whichever thread the network callbacks
     * arrive on.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_PROGRESS:
                    showProgress();
                    break;

                case DISMISS_PROGRESS:
                    dismissProgress();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Builds the dialog only if none exists, on the activity currently in mActivity, and does
     * nothing when that activity is no longer valid.
     */
    private static void showProgress() {
        if (CommonUtils.isValidActivity(mActivity)) {
            if (mProgressDialog == null) {
                mProgressDialog = new CustomProgressDialog(mActivity);
            }
            mProgressDialog.show();
        }
    }

    /**
     * Clearing the field makes the next showProgress build a fresh dialog on whatever activity is
     * stored at that time.
     */
    private static void dismissProgress() {
        CommonUtils.dismissWithCheck(mProgressDialog);
        mProgressDialog = null;
    }

    /**
     * Get请求，返回的非空文本数据转换为JSONObject后回调
     */
    public synchronized void doGetRequest(String url, Map<String, String> params, final NetUtil.DataCallback<JSONObject> callback) {
        // Delegates with no activity and no progress dialog.
        doGetRequest(null, url, params, false, callback);
    }


    /**
     * Get请求，返回的非空文本数据转换为JSONObject后回调
     */
    public synchronized void doGetRequest(final Activity activity, final String url, Map<String, String> params, final boolean isShowProgress, final NetUtil.DataCallback<JSONObject> callback) {
        // An empty url returns at once without calling the callback, so the caller hears nothing
        // back.
        LogHelper.i(TAG, "doGetRequest url = " + url);
        if (StringVerifyUtil.isEmpty(url)) {
            LogHelper.i(TAG, "doGetRequest the url is empty");
            return;
        }

        // The progress dialog is shown only when requested and the activity is still valid. Each
        // callback dismisses it even when the activity has gone meanwhile, so no dialog of a dead
        // activity is kept for the next request.
        if (isShowProgress && CommonUtils.isValidActivity(activity)) {
            mActivity = activity;
            // SHOW_PROGRESS is queued before the request is enqueued, so on the handler thread it
            // comes before this request's DISMISS_PROGRESS.
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }

        // OkTextParser delivers the body as text; the callbacks below run after this synchronized
        // method has returned.
        OkCallback<String> okCallback = new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int code, String result) {
                if (isShowProgress) {
                    mActivity = activity;
                    mHandler.sendEmptyMessage(DISMISS_PROGRESS);
                }
                LogHelper.i(TAG, "doGetRequest[url=" + url + "] onSuccess code=" + code + " result = " + (result == null ? "null" : result));
                // An empty or null body calls neither callbackSuccess nor callbackError. Text that
                // is not a JSON object, for example "[1,2]", makes the JSONObject constructor
                // throw and is reported through callbackError with the exception text. An
                // exception thrown by callbackSuccess itself lands in the same catch.
                if (StringVerifyUtil.isNotEmpty(result)) {
                    try {
                        JSONObject reply = new JSONObject(result);
                        if (callback != null) {
                            callback.callbackSuccess(reply);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.callbackError(e.toString());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (isShowProgress) {
                    mActivity = activity;
                    mHandler.sendEmptyMessage(DISMISS_PROGRESS);
                }
                LogHelper.w(TAG, "doGetRequest[url=" + url + "] onFailure :", e);
                // The caller receives only the exception's toString text, not the Throwable.
                if (callback != null) {
                    callback.callbackError(e.toString());
                }
            }
        };

        OkHttpProxy okHttpProxy = new OkHttpProxy();
        // The url doubles as the request tag. A fresh proxy is made for each call; enqueue returns
        // at once and the reply comes back through okCallback.
        okHttpProxy.get().url(url).tag(url).setParams(params).enqueue(okCallback);

    }

    /**
     * Get同步请求
     *
     * @return 要检查Web应用返回的结果。
     */
    public synchronized Response doGetRequestSync(final String url, Map<String, String> params) {
        // Stays null when the url is empty or execution throws an IOException, so callers must
        // check for null before reading it.
        Response response = null;
        LogHelper.i(TAG, "doGetRequestSync url = " + url);
        if (StringVerifyUtil.isEmpty(url)) {
            LogHelper.i(TAG, "doGetRequestSync the url is empty");
            return response;
        }
        try {
            OkHttpProxy okHttpProxy = new OkHttpProxy();
            // execute blocks the calling thread until the reply arrives. The returned OkHttp
            // Response holds an open body, which the caller is responsible for closing.
            response = okHttpProxy.get().url(url).tag(url).setParams(params).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * POST请求，返回的非空文本数据转换为JSONObject后回调
     */
    public synchronized void doPostRequest(String url, Map<String, String> params, NetUtil.DataCallback<JSONObject> callback) {
        // Same as the GET overload: no activity and no dialog.
        doPostRequest(null, url, params, false, callback);
    }


    /**
     * POST请求，返回的非空文本数据转换为JSONObject后回调
     */
    public synchronized void doPostRequest(final Activity activity, final String url, Map<String, String> params, final boolean isShowProgress, final NetUtil.DataCallback<JSONObject> callback) {
        // Mirrors doGetRequest step for step, except that the request is built with post(); an
        // empty url again returns without any callback.
        LogHelper.i(TAG, "doPostRequest url = " + url);
        if (StringVerifyUtil.isEmpty(url)) {
            LogHelper.i(TAG, "doPostRequest the url is empty");
            return;
        }

        if (isShowProgress && CommonUtils.isValidActivity(activity)) {
            mActivity = activity;
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }

        OkCallback<String> okCallback = new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int code, String result) {
                if (isShowProgress) {
                    mActivity = activity;
                    mHandler.sendEmptyMessage(DISMISS_PROGRESS);
                }
                LogHelper.i(TAG, "doPostRequest[url=" + url + "] onSuccess code=" + code + " result = " + (result == null ? "null" : result));
                if (StringVerifyUtil.isNotEmpty(result)) {
                    try {
                        JSONObject reply = new JSONObject(result);
                        if (callback != null) {
                            callback.callbackSuccess(reply);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.callbackError(e.toString());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (isShowProgress) {
                    mActivity = activity;
                    mHandler.sendEmptyMessage(DISMISS_PROGRESS);
                }
                LogHelper.w(TAG, "doPostRequest[url=" + url + "] onFailure :", e);
                if (callback != null) {
                    callback.callbackError(e.toString());
                }
            }
        };
        OkHttpProxy okHttpProxy = new OkHttpProxy();
        okHttpProxy.post().url(url).tag(url).setParams(params).enqueue(okCallback);
    }


    /**
     * 文件上传
     */
    public synchronized void uploadFile(final Activity activity, final String url, final String fileParamsKey, final String filePath, Map<String, String> params, final boolean isShowProgress, final NetUtil.DataCallback<JSONObject> callback) {
        LogHelper.i(TAG, "uploadFile url = " + url + " fileParamsKey = " + fileParamsKey + " filePath = " + filePath);
        // filePath must not be null, since new File(null) throws NullPointerException before any
        // callback runs.
        final File file = new File(filePath);

        // A missing file is reported through callbackError before any dialog is shown, so this
        // path needs no DISMISS_PROGRESS.
        if (!file.exists()) {
            if (callback != null) {
                callback.callbackError("file is not exist!");
            }
            return;
        }

        if (isShowProgress && CommonUtils.isValidActivity(activity)) {
            mActivity = activity;
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }

        // Pairs the multipart field name with the file to send.
        Pair<String, File> pair = new Pair<>(fileParamsKey, file);
        UploadListener<String> uploadListener = new UploadListener<String>(new OkTextParser()) {

            @Override
            public void onSuccess(int code, String result) {
                if (isShowProgress) {
                    mActivity = activity;
                    mHandler.sendEmptyMessage(DISMISS_PROGRESS);
                }
                LogHelper.i(TAG, "uploadFile[url=" + url + "] onSuccess code=" + code + " result = " + (result == null ? "null" : result.toString()));
                if (StringVerifyUtil.isNotEmpty(result)) {
                    try {
                        JSONObject reply = new JSONObject(result);
                        if (callback != null) {
                            callback.callbackSuccess(reply);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.callbackError(e.toString());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (isShowProgress) {
                    mActivity = activity;
                    mHandler.sendEmptyMessage(DISMISS_PROGRESS);
                }
                LogHelper.w(TAG, "uploadFile[url=" + url + "] onFailure :", e);
                if (callback != null) {
                    callback.callbackError(e.toString());
                }
            }

            @Override
            public void onUIProgress(Progress progress) {
                // The dialog is closed as soon as every byte is sent, before the server reply
                // arrives. onSuccess or onFailure then post a second DISMISS_PROGRESS, which
                // reaches dismissProgress with the field already null.
                if (progress != null && progress.getCurrentBytes() == progress.getTotalBytes()) {
                    if (isShowProgress) {
                        mActivity = activity;
                        mHandler.sendEmptyMessage(DISMISS_PROGRESS);
                    }
                }
                // A null progress or a total of zero or less gives 0 instead of dividing by zero.
                // Multiplying before dividing keeps integer precision; for example, 512 of 2048
                // bytes gives 51200 / 2048 = 25.
                long percent = (progress == null || progress.getTotalBytes() <= 0) ? 0
                        : progress.getCurrentBytes() * 100 / progress.getTotalBytes();
                LogHelper.w(TAG, "uploadFile[url=" + url + "] onUIProgress progress:" + percent + "%");
            }
        };

        OkHttpProxy okHttpProxy = new OkHttpProxy();
        // The file pair and the plain params travel in the same upload request, and uploadListener
        // receives both the progress updates and the text reply.
        okHttpProxy.upload().url(url).tag(url).file(pair).setParams(params).start(uploadListener);
    }


    /**
     * @param fileName       文件名称 包括后缀 比如AtlasSDK.apk xg.jpg
     * @param filePath       文件存放的目录
     */
    public synchronized void downloadFile(final Activity activity, final String url, String fileName, final String filePath, final boolean isShowProgress, final NetUtil.DataCallback<File> callback) {
        // Unlike the other methods, this one has no empty-url check; the url goes straight to the
        // proxy.
        LogHelper.i(TAG, "downloadFile url = " + url + " fileName = " + fileName + " filePath = " + filePath);

        // Creates any missing directories. The boolean result of mkdirs is ignored, and the
        // download proceeds either way.
        File directoryDir = new File(filePath);
        if (!directoryDir.exists()) {
            directoryDir.mkdirs();
        }

        if (isShowProgress && CommonUtils.isValidActivity(activity)) {
            mActivity = activity;
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }

        OkHttpProxy okHttpProxy = new OkHttpProxy();

        // DownloadListener receives the target directory and file name, and onSuccess hands the
        // resulting File straight to the caller without any JSON parsing.
        okHttpProxy.download(url, new DownloadListener(filePath, fileName) {

            @Override
            public void onSuccess(File file) {
                if (isShowProgress) {
                    mActivity = activity;
                    mHandler.sendEmptyMessage(DISMISS_PROGRESS);
                }
                LogHelper.i(TAG, "downFile[url=" + url + "] onSuccess");
                if (callback != null) {
                    callback.callbackSuccess(file);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (isShowProgress) {
                    mActivity = activity;
                    mHandler.sendEmptyMessage(DISMISS_PROGRESS);
                }
                LogHelper.w(TAG, "downloadFile[url=" + url + "] onFailure :", e);
                if (callback != null) {
                    callback.callbackError(e.toString());
                }
            }

            @Override
            public void onUIProgress(Progress progress) {
                // As with upload, the dialog closes once current equals total, and onSuccess or
                // onFailure then post another dismissal.
                if (progress != null && progress.getCurrentBytes() == progress.getTotalBytes()) {
                    if (isShowProgress) {
                        mActivity = activity;
                        mHandler.sendEmptyMessage(DISMISS_PROGRESS);
                    }
                }
                // Same guarded percentage as in uploadFile, logged on every progress update.
                long percent = (progress == null || progress.getTotalBytes() <= 0) ? 0
                        : progress.getCurrentBytes() * 100 / progress.getTotalBytes();
                LogHelper.w(TAG, "downloadFile[url=" + url + "] onUIProgress progress:" + percent + "%");
            }
        });
    }

}
