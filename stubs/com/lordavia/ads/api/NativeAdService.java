// Stand-in for the ad library's native ad interface, written for this project: no ad network is
// built in, so nothing implements it and NativeAdManager stays a no-op.
package com.lordavia.ads.api;

import android.content.Context;

public interface NativeAdService {
    interface NativeAdListener {
    }

    void load(Context context, NativeAdListener listener);

    void destroy();
}
