/*
 * A single callback for code that waits until an interstitial is closed.
 */
package unnamed;

/** Told when an interstitial has been closed. */
public interface OnAdClosedListener {
    void onAdClosed();
}
