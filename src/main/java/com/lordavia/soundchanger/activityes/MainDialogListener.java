/*
 * Detail-dialog listener for MainActivity. Delete is ignored, and the back-to-record action calls
 * cleanupAndFinish.
 */
package com.lordavia.soundchanger.activityes;

import com.lordavia.soundchanger.widget.AudioDetailDialog;

class MainDialogListener implements AudioDetailDialog.AudioDetailListener {
    final MainActivity activity;

    MainDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDelete(String path) {

    }

    @Override
    public void onBackRecord() {
        activity.cleanupAndFinish();
    }
}
