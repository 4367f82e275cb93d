/*
 * Stand-in for Facebook Audience Network's banner view (an ad service, not served here): a plain
 * view; its load answers as Ad says.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Extends View here; Audience Network's AdView is a RelativeLayout that holds the fetched ad.
 */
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
        Ad.answerLoad(this, placementId, () -> adListener, ok -> loaded = ok);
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
