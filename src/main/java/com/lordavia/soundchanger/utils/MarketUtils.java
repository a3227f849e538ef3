/*
 * Opens a Play Store page, preferring the store app and falling back to a web link. rateApp also
 * stores a flag in the app's shared preferences. launchMarket is the single path that both public
 * actions use.
 */
package com.lordavia.soundchanger.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lordavia.soundchanger.AppConstants;

import java.util.List;

public class MarketUtils {

    private static void launchMarket(Context context, String packageName) {
        // A null packageName selects this app's own page, as rateApp does.
        String url = packageName == null
                ? "market://details?id=" + context.getPackageName()
                : "market://details?id=" + packageName;
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse(url));
        // Only the Play Store's own package is pinned. If nothing from it resolves the market
        // link, control falls through to the web link below.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(marketIntent, 0);
        for (ResolveInfo info : list) {
            if (info.activityInfo.packageName.equals("com.android.vending")) {
                marketIntent.setPackage("com.android.vending");
                context.startActivity(marketIntent);
                return;
            }
        }

        // This fallback always uses this app's package, even when a different packageName was
        // passed.
        String link = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        context.startActivity(i);
    }

    public static void rateApp(Context context) {
        // The rated flag is written before the store is launched, so it stays set even if
        // launching fails.
        SharedPreferences prefs = context.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(AppConstants.KEY_RATED, true);
        editor.apply();

        launchMarket(context, null);
    }

    public static void openProVersionMarket(Context context) {
        launchMarket(context, "com.lordavia.voicechanger.pro");
    }

    public static String getStoreUrl(Context context) {
        // Same web link as the fallback in launchMarket.
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

}
