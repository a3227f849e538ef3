package com.lordavia.soundchanger.activityes;

import com.lordavia.common.service.ad.AdListener;

/**
 * Holds the activity; registered and unregistered by RecordActivity.
 */
class RecordSoundChangeListener implements AdListener {
    final RecordActivity activity;

    RecordSoundChangeListener(RecordActivity activity) {
        this.activity = activity;
    }
}
