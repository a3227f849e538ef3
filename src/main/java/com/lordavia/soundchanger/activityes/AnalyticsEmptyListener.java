package com.lordavia.soundchanger.activityes;

import com.lordavia.ads.api.NativeAdService;

/**
 * Holds the activity and adds no behaviour of its own.
 */
class AnalyticsEmptyListener implements NativeAdService.NativeAdListener {
    final MainActivity activity;

    AnalyticsEmptyListener(MainActivity activity) {
        this.activity = activity;
    }
}
