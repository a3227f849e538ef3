/*
 * Finishes MainActivity through its cleanupAndFinish method when the attached view is clicked.
 */
package com.lordavia.soundchanger.activityes;

import android.view.View;

class MainActionClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainActionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cleanupAndFinish();
    }
}
