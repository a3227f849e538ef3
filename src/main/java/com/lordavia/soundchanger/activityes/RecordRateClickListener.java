/*
 * Opens the app's rating page through MarketUtils when the OK button of RecordActivity's rating
 * dialog is tapped.
 */
package com.lordavia.soundchanger.activityes;

import android.view.View;

import com.lordavia.soundchanger.utils.MarketUtils;

class RecordRateClickListener implements View.OnClickListener {
    final RecordActivity activity;

    RecordRateClickListener(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MarketUtils.rateApp(activity);
    }
}
