/*
 * After the cancel dialog is confirmed, resets RecordActivity's recording screen, which stops the
 * recorder and deletes the temp directory.
 */
package com.lordavia.soundchanger.activityes;

import android.view.View;

class RecordCancelConfirmListener implements View.OnClickListener {
    final RecordActivity activity;

    RecordCancelConfirmListener(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.resetRecordingView();
    }
}
