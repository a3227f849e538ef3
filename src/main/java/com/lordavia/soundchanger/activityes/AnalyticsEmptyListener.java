package com.lordavia.soundchanger.activityes;

import com.lordavia.common.service.AnalyticsCallbacks;

/**
 * Holds the activity and adds no behaviour of its own.
 */
class AnalyticsEmptyListener implements AnalyticsCallbacks.Listener {
    final MainActivity activity;

    AnalyticsEmptyListener(MainActivity activity) {
        this.activity = activity;
    }
}
