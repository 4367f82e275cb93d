/*
 * Stand-in for Facebook Audience Network's interstitial (an ad service, not served here). Its load
 * answers as Ad says; show() reports displayed, then dismissed.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {

    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    void present() {
        Log.i("Facebook", "show interstitial " + placementId);
        adListener.onInterstitialDisplayed(this);
        // Dismissed on the next looper turn with no user action, unlike the real ad.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) adListener.onInterstitialDismissed(this);
        });
    }
}
