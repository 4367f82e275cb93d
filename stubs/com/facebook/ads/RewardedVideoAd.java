/*
 * Stand-in for Facebook Audience Network's rewarded video (an ad service, not served here). Its
 * load answers as Ad says; show() reports the completed video, then closed.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {

    public RewardedVideoAd(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    void present() {
        adListener.onLoggingImpression(this);
        // Completes and closes on the next looper turn without playing any video.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener == null) return;
            adListener.onRewardedVideoCompleted();
            adListener.onRewardedVideoClosed();
        });
    }
}
