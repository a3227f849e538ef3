/*
 * Wraps an interstitial ad implementation that is created by reflection and exposed as one lazily
 * built, process-wide instance. Callers get the instance from getInstance, call loadAd to build
 * the delegate from a context and a network id, and then use load, show, the listener methods and
 * release, each of which forwards to the delegate. Until loadAd succeeds, or if reflection fails,
 * the delegate stays null and every forwarding call does nothing.
 */
package com.lordavia.soundchanger.ads;

import android.content.Context;
import android.util.Log;

import com.lordavia.ads.api.InterstitialAdService;

import java.lang.reflect.Constructor;

public class InterstitialAdManager implements InterstitialAdService {

    /**
     * Null until loadAd succeeds; each interface method checks it, so calls made before a
     * successful load are no-ops rather than errors.
     */
    private InterstitialAdService delegate;
    private static InterstitialAdManager instance;
    private Context context;
    private int adState = -1;

    private InterstitialAdManager(){}

    /**
     * Looks up the implementation class by name and calls its (Context, String) constructor, made
     * accessible so a non-public constructor also works. Any failure, such as a missing class, no
     * matching constructor, a throwing constructor or a result of the wrong type, is caught and
     * logged, and the delegate keeps its previous value.
     */
    @SuppressWarnings("unchecked")
    public void loadAd(Context context, String networkId) {
        try {
            this.context = context;
            Class adCls = Class.forName("com.lordavia.ad.service.InterstitialAdServiceImpl");
            Constructor constructor = adCls.getDeclaredConstructor(Context.class, String.class);
            constructor.setAccessible(true);
            delegate = (InterstitialAdService) constructor.newInstance(context, networkId);
        } catch (Exception e) {
            Log.w("InterstitialAd", "load InterstitialAdServiceImpl failed!", e);
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the instance is never
     * cleared afterwards.
     */
    public final static synchronized InterstitialAdManager getInstance(){
        if(instance == null){
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    @Override
    public void load() {
        if (delegate != null) {
            delegate.load();
        }
    }

    @Override
    public void show() {
        if (delegate != null) {
            delegate.show();
        }
    }

    @Override
    public void show(InterstitialAdListener adListenerWrapper) {
        if (delegate != null) {
            delegate.show(adListenerWrapper);
        }
    }

    @Override
    public void load(InterstitialAdListener adListenerWrapper) {
        if (delegate != null) {
            delegate.load(adListenerWrapper);
        }
    }

    @Override
    public void addListener(InterstitialAdListener listener) {
        if (delegate != null) {
            delegate.addListener(listener);
        }
    }

    @Override
    public void removeListener(InterstitialAdListener listener) {
        if (delegate != null) {
            delegate.removeListener(listener);
        }
    }

    @Override
    public void release() {
        if (delegate != null) {
            delegate.release();
        }
    }
}
