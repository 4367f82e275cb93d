/*
 * Receives house ad events; a shown dialog reports onAdShown, possibly onAdClicked, and then
 * onAdClosed.
 */
package unnamed;

/** House ad events, from HouseAdsInterstitial and HouseAdsDialog. */
public interface HouseAdsListener {
    void onAdLoaded();

    void onAdFailed(String error);

    void onAdShown();

    void onAdClicked();

    void onAdClosed();
}
