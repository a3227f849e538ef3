/*
 * Implements InterstitialAdService.InterstitialAdListener without overriding any callbacks and
 * holds only a RecordActivity reference.
 */
package com.lordavia.soundchanger.activityes;

import com.lordavia.ads.api.InterstitialAdService;

class RecordInterstitialAdListener implements InterstitialAdService.InterstitialAdListener {
    final RecordActivity activity;

    RecordInterstitialAdListener(RecordActivity activity) {
        this.activity = activity;
    }
}
