/*
 * Adds a styled TextView to the bottom of the activity's content frame, removes it after
 * SHOW_MILLIS on the UI thread, and then calls the optional hide listener. The listener can be set
 * before or after show, since it is read only when the timer fires.
 */
package com.qualevel.gamesdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A message bar at the bottom of the activity; it hides by itself after a few seconds and then
 * tells its OnHideListener.
 */
public class SnackBar {

    public interface OnHideListener {
        void onHide();
    }

    /**
     * The bar stays 2.5 seconds.
     */
    static final long SHOW_MILLIS = 2500;

    private final Activity mActivity;
    private final TextView mBar;
    private OnHideListener mListener;

    public SnackBar(Activity activity, String message) {
        mActivity = activity;
        mBar = new TextView(activity);
        mBar.setText(message);
        mBar.setTextColor(Color.WHITE);
        mBar.setBackgroundColor(Color.parseColor("#323232"));
        // These values are raw pixels, so the padding looks smaller on denser screens.
        mBar.setPadding(24, 24, 24, 24);
    }

    public void setOnhideListener(OnHideListener listener) {
        mListener = listener;
    }

    public void show() {
        // android.R.id.content is the frame that holds the activity's layout, so the bar is drawn
        // over it.
        final ViewGroup content = mActivity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        content.addView(mBar, lp);
        // The runnable is posted through the bar, so it runs on the main thread.
        mBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(mBar);
                if (mListener != null) {
                    mListener.onHide();
                }
            }
        }, SHOW_MILLIS);
    }
}
