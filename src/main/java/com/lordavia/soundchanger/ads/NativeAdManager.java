/*
 * Holds one lazily created native ad service whose implementation class is built by reflection in
 * loadAd from an ad unit, an exit flag and a context. The load and destroy methods then forward to
 * it, and both do nothing while it is null.
 */
package com.lordavia.soundchanger.ads;

import android.content.Context;
import android.util.Log;

import com.lordavia.ads.api.NativeAdService;

import java.lang.reflect.Constructor;

public class NativeAdManager implements NativeAdService {

    private NativeAdService delegate;
    private static NativeAdManager instance;
    private NativeAdManager(){}

    /**
     * The constructor is looked up with Boolean.class, and newInstance autoboxes showExit to match
     * it. Any reflection or constructor failure is logged and leaves the delegate unchanged.
     */
    @SuppressWarnings("unchecked")
    public void loadAd(String adUnit, boolean showExit, Context context) {
        try {
            Class adCls = Class.forName("com.lordavia.ad.service.AdmobNativeAdService");
            Constructor constructor = adCls.getDeclaredConstructor(String.class, Boolean.class, Context.class);
            constructor.setAccessible(true);
            delegate = (NativeAdService) constructor.newInstance(adUnit, showExit, context);
        } catch (Exception e) {
            Log.w("FaceBookNativeAd", "load FacebookNativeAdService failed!", e);
        }
    }


    public final static synchronized NativeAdManager getInstance() {
        if (instance == null) {
            instance = new NativeAdManager();
        }
        return instance;
    }

    @Override
    public void load(Context context, NativeAdListener listener) {
        if (delegate != null) {
            delegate.load(context, listener);
        }
    }

    @Override
    public void destroy() {
        if (delegate != null) {
            delegate.destroy();
        }
    }
}
