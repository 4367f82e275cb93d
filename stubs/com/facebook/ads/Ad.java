/*
 * Stand-in for Facebook Audience Network's ad (an ad service, not served here). A load answers
 * later, on the main thread: loaded when the placement id has Facebook's form (digits_digits),
 * else an error.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;
import java.util.function.Supplier;

public interface Ad {
    void loadAd();

    void destroy();

    /** Answers ad's load later, on the main thread, to loaded and to the listener it has then. */
    static void answerLoad(Ad ad, String placementId, Supplier<? extends AdListener> listener, Consumer<Boolean> loaded) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean ok = placementId != null && placementId.matches("\\d+_\\d+");
            loaded.accept(ok);
            AdListener adListener = listener.get();
            if (adListener == null) return;
            if (ok) adListener.onAdLoaded(ad);
            else adListener.onError(ad, AdError.INVALID_PLACEMENT);
        });
    }
}
