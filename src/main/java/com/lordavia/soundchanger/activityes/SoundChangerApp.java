/*
 * Application entry point that starts loading interstitial and native ads and initializes
 * StatsTracker with an app name, before any activity is created.
 */
package com.lordavia.soundchanger.activityes;

import android.app.Application;

import com.lordavia.common.service.analytics.StatsTracker;
import com.lordavia.soundchanger.ads.InterstitialAdManager;
import com.lordavia.soundchanger.ads.NativeAdManager;
import com.lordavia.voicechanger.pro.R;

public class SoundChangerApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // Loading is done in two calls on the shared InterstitialAdManager singleton, with an
        // empty string passed as the ad id.
        InterstitialAdManager.getInstance().loadAd(this,"");
        InterstitialAdManager.getInstance().load();

        NativeAdManager.getInstance().loadAd("",false,this);

        // The literal "version_google_play_pro" does not start with "version_google_play_free", so
        // appName is always the app_name_pro string.
        String appName = "version_google_play_pro".startsWith("version_google_play_free")?getString(R.string.app_name):getString(R.string.app_name_pro);
        StatsTracker.getInstance().init(this, "YOUR_GA_TRACKING_ID", "version_google_play_pro", appName);
    }
}
