// Stand-in for Google Analytics: trackers accept hits and drop them.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public Logger getLogger() {
        return new Logger();
    }

    /**
     * Its tracker drops hits; Analytics would send them.
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }

    public static class Logger {
        public void setLogLevel(int level) {
        }
    }
}
