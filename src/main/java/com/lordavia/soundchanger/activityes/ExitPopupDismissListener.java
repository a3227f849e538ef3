/*
 * Dismisses RecordActivity's exit popup when its background view is tapped.
 */
package com.lordavia.soundchanger.activityes;

import android.view.View;

class ExitPopupDismissListener implements View.OnClickListener {
    final RecordActivity activity;

    ExitPopupDismissListener(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exitPopup.dismiss();
    }
}
