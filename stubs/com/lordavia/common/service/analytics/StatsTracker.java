// Stand-in for the analytics service's tracker, written for this project: the analytics service
// is not rebuilt here, so every call is only written to the log.
package com.lordavia.common.service.analytics;

import android.content.Context;
import android.util.Log;

public class StatsTracker {
    private static final String TAG = "StatsTracker";
    private static StatsTracker instance;

    public static synchronized StatsTracker getInstance() {
        if (instance == null) {
            instance = new StatsTracker();
        }
        return instance;
    }

    public void init(Context context, String trackingId, String channel, String appName) {
        Log.i(TAG, "init " + trackingId + " " + channel + " " + appName);
    }

    public void trackScreen(String screenName) {
        Log.i(TAG, "screen " + screenName);
    }

    public void trackEvent(String category, String action, String label) {
        Log.i(TAG, "event " + category + " " + action + " " + label);
    }
}
