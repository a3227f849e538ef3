package com.lordavia.soundchanger.activityes;

import com.lordavia.soundchanger.utils.TimeUtils;
import com.lordavia.audio.base.record.RecordCallbacks;
import com.lordavia.audio.base.record.status.RecordStatus;
import com.lordavia.soundchanger.utils.PermissionUtils;

/**
 * Resets the recording screen on an error status and otherwise updates the elapsed-time label.
 */
class RecordStatusListener implements RecordCallbacks.Listener {
    final RecordActivity activity;

    RecordStatusListener(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRecordStatus(RecordStatus status) {
        if (status.getStatus() == RecordStatus.STATUS_ERROR) {
            activity.resetRecordingView();
            // No microphone access also shows the record permission tip after the reset.
            if (status.getErrorCode() == RecordStatus.ERROR_NO_MIC_ACCESS) {
                PermissionUtils.showRecordPermissionTip(activity);
            }
        } else {
            activity.recordTimeText.setText(TimeUtils.formatDuration(status.getElapsed()));
        }
    }
}
