/*
 * Stand-in for AdMob's banner view (the AdMob SDK is an ad service, not served here): a plain
 * view that answers its load through AdRequest.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * Extends View here, unlike AdMob's AdView, which is a ViewGroup; pause and resume only log.
 */
public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        request.answer(adUnitId, () -> adListener, ok -> loaded = ok);
    }

    public void pause() { Log.i("AdMob", "pause " + adUnitId); }

    public void resume() { Log.i("AdMob", "resume " + adUnitId); }

    public void destroy() {
        adListener = null;
        loaded = false;
    }

    @Override
    public String toString() {
        return "AdMob banner " + adUnitId + " " + adSize + (loaded ? " loaded" : " not loaded")
                + (getVisibility() == VISIBLE ? ", visible" : ", hidden");
    }
}
