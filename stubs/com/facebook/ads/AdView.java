/*
 * Stand-in for Facebook Audience Network's banner view (an ad service, not served here): a plain
 * view; its load answers as Ad says.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;
    private boolean loaded;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = Ad.isPlacementId(placementId);
            if (adListener == null) return;
            if (loaded) adListener.onAdLoaded(this);
            else adListener.onError(this, AdError.INVALID_PLACEMENT);
        });
    }

    @Override
    public void destroy() {
        adListener = null;
        loaded = false;
    }

    @Override
    public String toString() {
        return "Facebook banner " + placementId + " " + adSize + (loaded ? " loaded" : " not loaded")
                + (getVisibility() == VISIBLE ? ", visible" : ", hidden");
    }
}
