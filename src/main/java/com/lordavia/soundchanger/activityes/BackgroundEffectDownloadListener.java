/*
 * Logs a click event with StatsTracker and then opens the market page for the Pro version from
 * MainActivity.
 */
package com.lordavia.soundchanger.activityes;

import android.view.View;

import com.lordavia.common.service.analytics.StatsTracker;
import com.lordavia.soundchanger.utils.MarketUtils;

class BackgroundEffectDownloadListener implements View.OnClickListener {
    final MainActivity activity;

    BackgroundEffectDownloadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The event is recorded before the market is opened, so it is logged even if opening
        // fails.
        StatsTracker.getInstance().trackEvent("点击","背景音效-Pro下载","");
        MarketUtils.openProVersionMarket(activity);
    }
}
