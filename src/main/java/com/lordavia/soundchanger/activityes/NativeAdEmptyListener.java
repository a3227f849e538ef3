/*
 * Implements NativeAdService.NativeAdListener without overriding any callbacks and holds only a
 * MainActivity reference.
 */
package com.lordavia.soundchanger.activityes;

import com.lordavia.ads.api.NativeAdService;

class NativeAdEmptyListener implements NativeAdService.NativeAdListener {
    final MainActivity activity;

    NativeAdEmptyListener(MainActivity activity) {
        this.activity = activity;
    }
}
