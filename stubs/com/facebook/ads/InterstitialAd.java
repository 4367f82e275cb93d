/*
 * Stand-in for Facebook Audience Network's interstitial (an ad service, not served here). Its load
 * answers as Ad says; show() reports displayed, then dismissed.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        Ad.answerLoad(this, placementId, () -> adListener, ok -> loaded = ok);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        Log.i("Facebook", "show interstitial " + placementId);
        adListener.onInterstitialDisplayed(this);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) adListener.onInterstitialDismissed(this);
        });
    }

    @Override
    public void destroy() {
        adListener = null;
        loaded = false;
    }
}
