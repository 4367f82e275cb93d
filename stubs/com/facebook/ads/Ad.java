/*
 * Stand-in for Facebook Audience Network's ad (an ad service, not served here). A load answers
 * later, on the main thread: loaded when the placement id has Facebook's form (digits_digits),
 * else an error.
 */
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();

    /** Whether a placement id has Facebook's form, digits_digits. */
    static boolean isPlacementId(String placementId) {
        return placementId != null && placementId.matches("\\d+_\\d+");
    }
}
