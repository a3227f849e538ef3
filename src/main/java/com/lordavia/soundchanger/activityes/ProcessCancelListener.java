/*
 * When the processing dialog is cancelled, stops MainActivity's current sound process task if
 * there is one.
 */
package com.lordavia.soundchanger.activityes;

import android.content.DialogInterface;
import android.util.Log;

class ProcessCancelListener implements DialogInterface.OnCancelListener {
    final MainActivity activity;

    ProcessCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Log.d("MainActivity", "mCurrentSoundProcessTask:" + activity.currentProcessTask);
        // The task can be null if nothing has started yet, so the check avoids calling stop on
        // null.
        if (activity.currentProcessTask != null) {
            activity.currentProcessTask.stop();
        }
    }
}
