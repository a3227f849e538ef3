package com.lordavia.soundchanger.activityes;

import com.lordavia.soundchanger.utils.TimeUtils;
import com.lordavia.audio.base.record.RecordCallbacks;
import com.lordavia.audio.base.record.status.RecordStatus;
import com.lordavia.soundchanger.utils.PermissionUtils;

/**
 * Resets the recording screen on status 5 and otherwise updates the elapsed-time label.
 */
class RecordStatusListener implements RecordCallbacks.Listener {
    final RecordActivity activity;

    RecordStatusListener(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRecordStatus(RecordStatus status) {
        if (status.getStatus() == 5) {
            activity.resetRecordingView();
            // Error code 1 also shows the record permission tip after the reset.
            if (status.getErrorCode() == 1) {
                PermissionUtils.showRecordPermissionTip(activity);
            }
        } else {
            // Milliseconds are truncated to whole seconds, so 61999 ms becomes 61.
            int timeSec = (int) (status.getElapsed() / 1000);
            activity.recordTimeText.setText(TimeUtils.formatDuration(timeSec * 1000L));
        }
    }
}
