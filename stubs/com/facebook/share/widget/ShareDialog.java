// Stand-in for Facebook's share dialog: every share is posted, and the callback gets a new post id
// on the main looper.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

import java.util.concurrent.atomic.AtomicInteger;

public class ShareDialog {

    private static final AtomicInteger NEXT_POST = new AtomicInteger(1);

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    /**
     * Always true, whatever the type; the SDK checks whether the content can be shown.
     */
    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    /**
     * Shows no dialog and posts nothing, yet always reports success.
     */
    public void show(Object content) {
        final String postId = "100001_" + NEXT_POST.getAndIncrement();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(new Sharer.Result(postId));
                }
            }
        });
    }
}
