/*
 * Part of the Facebook Audience Network stand-in (an ad service, not served here): what its
 * interstitial and rewarded video share. A load answers as Ad says; show() shows a loaded ad once.
 */
package com.facebook.ads;

import android.content.Context;

abstract class FullScreenAd<L extends AdListener> implements Ad {
    final String placementId;
    L adListener;
    private boolean loaded;

    FullScreenAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(L adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        Ad.answerLoad(this, placementId, () -> adListener, ok -> loaded = ok);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Returns nothing; the SDK's show() returns a boolean saying whether the ad was shown.
     */
    public void show() {
        if (!loaded) return;
        loaded = false;
        present();
    }

    /** Reports the shown ad to the listener. */
    abstract void present();

    @Override
    public void destroy() {
        adListener = null;
        loaded = false;
    }
}
