// Stand-in for the ad library's interstitial ad interface, written for this project: no ad
// network is built in, so nothing implements it and InterstitialAdManager stays a no-op.
package com.lordavia.ads.api;

public interface InterstitialAdService {
    interface InterstitialAdListener {
    }

    void load();

    void load(InterstitialAdListener listener);

    void show();

    void show(InterstitialAdListener listener);

    void addListener(InterstitialAdListener listener);

    void removeListener(InterstitialAdListener listener);

    void release();
}
