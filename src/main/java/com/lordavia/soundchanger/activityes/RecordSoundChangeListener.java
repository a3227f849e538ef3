package com.lordavia.soundchanger.activityes;

import com.lordavia.ads.api.InterstitialAdService;

/**
 * Holds the activity; registered and unregistered by RecordActivity.
 */
class RecordSoundChangeListener implements InterstitialAdService.InterstitialAdListener {
    final RecordActivity activity;

    RecordSoundChangeListener(RecordActivity activity) {
        this.activity = activity;
    }
}
