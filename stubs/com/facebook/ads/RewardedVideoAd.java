/*
 * Stand-in for Facebook Audience Network's rewarded video (an ad service, not served here). Its
 * load answers as Ad says; show() reports the completed video, then closed.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {
    private final String placementId;
    private RewardedVideoAdListener adListener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener adListener) {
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
        adListener.onLoggingImpression(this);
        new Handler(Looper.getMainLooper()).post(() -> {
            adListener.onRewardedVideoCompleted();
            adListener.onRewardedVideoClosed();
        });
    }

    @Override
    public void destroy() {
        adListener = null;
        loaded = false;
    }
}
