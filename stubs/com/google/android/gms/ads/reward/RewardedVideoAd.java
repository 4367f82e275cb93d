/*
 * Stand-in for AdMob's rewarded video (the AdMob SDK is an ad service, not served here). Its load
 * is answered through AdRequest; show() reports the reward, then closed.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        request.answer(adUnitId, ok -> {
            loaded = ok;
            if (listener == null) return;
            if (ok) listener.onRewardedVideoAdLoaded();
            else listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Never calls onRewardedVideoStarted or onRewardedVideoCompleted, which AdMob reports during
     * playback; the reward and close come on a later main-thread pass.
     */
    public void show() {
        if (!loaded) return;
        loaded = false;
        listener.onRewardedVideoAdOpened();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.onRewarded(new RewardItem() {});
            listener.onRewardedVideoAdClosed();
        });
    }

    public void destroy(Context context) {
        listener = null;
        loaded = false;
    }
}
