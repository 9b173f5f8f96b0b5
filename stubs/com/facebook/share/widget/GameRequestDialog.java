// Stand-in for Facebook's game request dialog: every request is sent to all its recipients, and
// the callback gets a new request id and those recipients on the main looper.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class GameRequestDialog {

    private static final AtomicInteger NEXT_REQUEST = new AtomicInteger(1);

    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    /**
     * Shows no dialog and always reports success to every comma-separated recipient; the SDK lets
     * the user pick, send or cancel.
     */
    public void show(GameRequestContent content) {
        final Result result = new Result("REQ" + NEXT_REQUEST.getAndIncrement(),
                new ArrayList<>(Arrays.asList(content.to.split(","))));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    public static class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }
}
