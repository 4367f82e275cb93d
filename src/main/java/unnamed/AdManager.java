/*
 * Picks, loads and shows ads from AdMob, Facebook Audience Network and an in-app house-ad source.
 * An integer mode read from stored preferences decides which networks are used and in what order.
 * Public entry points branch on adMode and hand off to private per-network loaders, which build
 * the SDK object, attach a listener and start the request. From then on the listeners drive the
 * flow: they reload after a close, chain to the next network when a banner fails, and report to
 * the reward listener, the close listener and the AdsInitializer counter item. A timestamp string
 * kept in preferences throttles interstitials; it is stamped on show, open and close, and compared
 * against intervalSeconds before any interstitial is shown.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.brarelix.house.ads.HouseAds.HouseAdsInterstitial;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * AdManager loads and displays interstitial, banner, and rewarded video ads
 * from AdMob, Facebook Audience Network and House Ads.
 *
 * <p>The ad mode, ad unit IDs and the interval between interstitials are read from stored settings.</p>
 */
public class AdManager {

    /** Current ad mode: 0=AdMob, 1=Facebook, 2=AdMob+FB fallback, 3=FB+AdMob fallback, 4=AdMob+FB+House, 5=FB+AdMob+House, 6=rotate All, 7=HouseAds Only, other=All. */
    private int adMode = 0;
    private boolean adsEnabled = false;

    // Ad unit IDs — loaded from stored settings
    private String adMobBannerId;
    private String adMobInterstitialId;
    private String adMobRewardedId;
    private String facebookBannerId;
    private String facebookInterstitialId;
    private String facebookRewardedId;

    /** Minimum seconds between interstitial ads. Loaded from stored settings when greater than zero. */
    private int intervalSeconds = 45;

    /**
     * Notified after any interstitial (AdMob, Facebook or house) is dismissed, after the
     * replacement load has already been started. A null value simply skips the callback.
     */
    private OnAdClosedListener closeListener = null;
    /**
     * Receives load, reward and close events from both rewarded-video networks. Every use checks
     * it for null, so rewarded ads can run without a listener.
     */
    private RewardListener rewardListener = null;
    private final Context context;
    /**
     * Shared by both rewarded networks. It is set when either one reports a reward, passed to
     * onRewardClosed, and then cleared on close, so each viewing reports only its own outcome.
     */
    private boolean rewardEarned = false;
    /**
     * Used only by showInterstitial in mode 6, where its value modulo 4 chooses which source is
     * tried first.
     */
    private int rotationCounter = 0;

    /** When true, both AdMob and Facebook banners remain hidden after loading. */
    private boolean bannersHidden = false;

    // AdMob objects
    private AdView adMobBanner;
    /**
     * Replaced by a fresh instance on every loadAdMobInterstitial call, and reloaded in place from
     * its close callback.
     */
    private InterstitialAd adMobInterstitial;
    /**
     * Stays non-null while loading or loaded, which blocks duplicate loads. It is set back to null
     * only when a load fails, so a later call can retry.
     */
    private RewardedVideoAd adMobRewardedVideo;

    // Facebook objects
    private com.facebook.ads.AdView facebookBanner;
    /**
     * Destroyed and replaced on each loadFacebookInterstitial call, and reloaded in place after
     * each dismissal.
     */
    private com.facebook.ads.InterstitialAd facebookInterstitial;
    /**
     * Follows the same rule as the AdMob rewarded field: non-null blocks a new load, and an error
     * resets it to null.
     */
    private com.facebook.ads.RewardedVideoAd facebookRewardedVideo;

    // Custom banner size in dp for size type 3, which is the standard banner size; and House Ads
    private int customAdWidth = 320;
    private int customAdHeight = 50;
    /**
     * A showHouseBanner call creates only one of these two: size 2 creates the popup, any other
     * size creates the banner.
     */
    private HouseAdBanner houseAdsBanner;
    private HouseAdsPopup houseAdsPopup;
    /**
     * A new instance replaces this one each time a house interstitial is closed.
     */
    private HouseAdsInterstitial houseAdsInterstitial;

    /**
     * Reads settings first so the mode and IDs are ready before any load call. House ads are
     * requested here regardless of the ad mode.
     */
    public AdManager(Context context) {
        this.context = context;
        loadConfig();

        HouseAdManager.loadAds(this.context);
    }

    /**
     * Sets a listener to receive rewarded video callbacks (load, reward earned, close).
     *
     * @param rewardListener the listener to notify of reward events
     */
    public void setRewardListener(RewardListener rewardListener) {
        // The attached SDK listeners read this field when each event fires. Replacing it therefore
        // redirects callbacks from ads that are already loading.
        this.rewardListener = rewardListener;
    }

    /**
     * Called again by several loaders right before they use an ID, so preference changes apply on
     * the next load without recreating the manager.
     */
    private void loadConfig() {

        adsEnabled = Prefs.getBoolean(context, StringKeys.keyAdsEnabled);
        adMobBannerId = Prefs.getString(context, StringKeys.keyAdMobBannerId);
        adMobInterstitialId = Prefs.getString(context, StringKeys.keyAdMobInterstitialId);
        adMobRewardedId = Prefs.getString(context, StringKeys.keyAdMobRewardedId);
        facebookBannerId = Prefs.getString(context, StringKeys.keyFacebookBannerId);
        facebookInterstitialId = Prefs.getString(context, StringKeys.keyFacebookInterstitialId);
        facebookRewardedId = Prefs.getString(context, StringKeys.keyFacebookRewardedId);
        // Only a positive stored interval replaces the current value. With 0 stored, the previous
        // value (45 by default) is kept.
        if (Prefs.getInt(context, StringKeys.keyAdInterval)>0) {
            intervalSeconds = Prefs.getInt(context, StringKeys.keyAdInterval);
        }
        adMode = Prefs.getInt(context, StringKeys.keyAdMode);

    }

    /**
     * Loads the interstitial ad(s) based on the current ad mode.
     */
    public void loadAds() {
        // Mode 7 loads only house interstitials. Modes 2 and 3 load both networks because
        // showInterstitial applies the priority. Modes 4, 5, 6 and any other value reach the last
        // branch and preload all three sources. The interstitial loaders use IDs from the last
        // loadConfig call.
        if (adMode == 7) {
            loadHouseInterstitial();
        } else if (adMode == 0) {
            loadAdMobInterstitial();
        } else if (adMode == 1) {
            loadFacebookInterstitial();
        } else if (adMode == 2) {
            loadAdMobInterstitial();
            loadFacebookInterstitial();
        } else if (adMode == 3) {
            loadAdMobInterstitial();
            loadFacebookInterstitial();
        } else {
            loadAdMobInterstitial();
            loadFacebookInterstitial();
            loadHouseInterstitial();
        }
    }

    /**
     * Loads rewarded video ad(s) based on the current ad mode.
     */
    public void loadRewardedAds(){
        // Modes 2 and 3 preload both networks because showRewardedVideo applies the priority.
        // Every other mode, including 7, also loads both, since no house rewarded source exists.
        if (adMode == 0) {
            loadAdMobRewarded();
        } else if (adMode == 1) {
            loadFacebookRewarded();
        } else if (adMode == 2) {
            loadAdMobRewarded();
            loadFacebookRewarded();
        } else if (adMode == 3) {
            loadAdMobRewarded();
            loadFacebookRewarded();
        } else {
            loadAdMobRewarded();
            loadFacebookRewarded();
        }
    }

    /**
     * Shows the rewarded video ad that was previously loaded.
     * Checks AdMob first, then Facebook.
     * The order is reversed for the Facebook-priority mode.
     */
    public void showRewardedVideo(){
        // Mode 3 tries Facebook first; mode 2 and every other mode try AdMob first. If neither is
        // loaded the call does nothing and no callback fires, so callers can wait for
        // onRewardLoaded before calling it.
        if (adMode == 2) {
            if (adMobRewardedVideo!= null && adMobRewardedVideo.isLoaded()) {
                adMobRewardedVideo.show();
            } else if (facebookRewardedVideo != null && facebookRewardedVideo.isAdLoaded()) {
                facebookRewardedVideo.show();
            }
        } else if (adMode == 3) {
            if (facebookRewardedVideo != null && facebookRewardedVideo.isAdLoaded()) {
                facebookRewardedVideo.show();
            }else if (adMobRewardedVideo!= null && adMobRewardedVideo.isLoaded()) {
                adMobRewardedVideo.show();
            }
        } else {
            if (adMobRewardedVideo!= null && adMobRewardedVideo.isLoaded()) {
                adMobRewardedVideo.show();
            } else if (facebookRewardedVideo != null && facebookRewardedVideo.isAdLoaded()) {
                facebookRewardedVideo.show();
            }
        }
    }

    /**
     * Re-reads settings, then returns without loading when the ID is empty or an instance already
     * exists. A successfully loaded instance is therefore kept and reloaded in place from its
     * close callback.
     */
    private void loadAdMobRewarded(){
        loadConfig();
        if (adMobRewardedId == null || adMobRewardedId.equals( "")) {
            return;
        }

        if (adMobRewardedVideo != null) {
            // already loading or loaded
            return;
        }

        // Cleared before a new load so a reward from an earlier viewing is not carried into this
        // one.
        rewardEarned = false;

        adMobRewardedVideo = MobileAds.getRewardedVideoAdInstance(context);
        adMobRewardedVideo.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                if (rewardListener != null) {
                    rewardListener.onRewardLoaded();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoCompleted() {

            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                if (rewardListener != null) {
                    rewardListener.onRewardSuccess();
                }
                rewardEarned = true;
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Starts the next load before reporting, so a fresh ad is already on its way when
                // the caller reacts to the close. rewardEarned is reported before it is reset
                // below.
                adMobRewardedVideo.loadAd(adMobRewardedId, buildAdRequest());

                if(rewardListener!= null){
                    rewardListener.onRewardClosed(rewardEarned);
                }

                rewardEarned = false;
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // Dropping the failed instance lets the next loadRewardedAds pass the non-null
                // guard and create a new one.
                adMobRewardedVideo = null;
            }

            @Override
            public void onRewardedVideoStarted() {

            }
        });

        adMobRewardedVideo.loadAd(adMobRewardedId, buildAdRequest());

    }

    private void loadFacebookRewarded(){
        // Re-reads settings, then applies the same empty-ID and already-exists gates as the AdMob
        // rewarded loader.
        loadConfig();
        if (facebookRewardedId == null || facebookRewardedId.equals("")) {
            return;
        }

        if (facebookRewardedVideo != null) {
            // already loading or loaded
            return;
        }

        rewardEarned = false;

        facebookRewardedVideo = new com.facebook.ads.RewardedVideoAd(context, facebookRewardedId);
        facebookRewardedVideo.setAdListener(new com.facebook.ads.RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Nulling on error lets a later loadRewardedAds build a new Facebook rewarded
                // instance.
                facebookRewardedVideo = null;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (rewardListener != null) {
                    rewardListener.onRewardLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            // Facebook signals the reward as video completion, and that is treated here as the
            // reward being earned.
            @Override
            public void onRewardedVideoCompleted() {
                if (rewardListener != null) {
                    rewardListener.onRewardSuccess();
                }

                rewardEarned = true;
            }

            @Override
            public void onRewardedVideoClosed() {
                // Reloads the same instance before notifying, mirroring the AdMob close handling.
                facebookRewardedVideo.loadAd();

                if(rewardListener!= null){
                    rewardListener.onRewardClosed(rewardEarned);
                }

                rewardEarned = false;
            }
        });

        facebookRewardedVideo.loadAd();
    }

    /**
     * Shows previously loaded banner ads (AdMob, Facebook and House Ads).
     * Reverses the effect of {@link #hideBanners()}. No-op if never loaded.
     */
    public void showBanners() {
        // The flag is cleared first, so banners that finish loading later become visible through
        // their onAdLoaded callbacks. The house popup is not touched by this method.
        bannersHidden = false;

        // show admob banner
        if (adMobBanner != null && adMobBanner.getVisibility() != View.VISIBLE) {
            adMobBanner.setVisibility(View.VISIBLE);
        }

        // show facebook banner
        if (facebookBanner != null && facebookBanner.getVisibility() != View.VISIBLE) {
            facebookBanner.setVisibility(View.VISIBLE);
        }

        // show house ads banner
        if (houseAdsBanner != null && houseAdsBanner.getVisibility() != View.VISIBLE) {
            houseAdsBanner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides banner ads without destroying them, so they can be re-shown later with {@link #showBanners()}.
     */
    public void hideBanners() {
        // The flag is set first, so banners still loading stay hidden when their onAdLoaded fires.
        // GONE also frees the banner's layout space. The house popup is not affected.
        bannersHidden = true;

        // hide admob banner
        if (adMobBanner != null && adMobBanner.getVisibility() == View.VISIBLE) {
            adMobBanner.setVisibility(View.GONE);
        }

        // hide facebook banner
        if (facebookBanner != null && facebookBanner.getVisibility() == View.VISIBLE) {
            facebookBanner.setVisibility(View.GONE);
        }

        // hide house ads banner
        if (houseAdsBanner != null && houseAdsBanner.getVisibility() == View.VISIBLE) {
            houseAdsBanner.setVisibility(View.GONE);
        }

    }

    /**
     * Loads a banner ad into the specified container view.
     *
     * @param container the RelativeLayout or LinearLayout to place the banner in
     * @param size banner size: 0 = standard banner, 2 = medium rectangle, 3 = custom size,
     *             any other value = smart banner
     */
    public void showBanner(final View container, final int size) {

        // The fallback here happens only when a loader returns false. For AdMob and Facebook that
        // means the banner ID is empty; load failures are chained later from the banner listeners.
        // Example, mode 4 with an empty AdMob ID: loadAdMobBanner returns false,
        // loadFacebookBanner is tried, and if that ID is also empty the house banner is shown.
        if (adMode == 7) {
            showHouseBanner(container, size);
        } else if (adMode == 0) {
            loadAdMobBanner(container, size);
        } else if (adMode == 1) {
            loadFacebookBanner(container, size);
        } else if (adMode == 2) {
            if (!loadAdMobBanner(container, size)) {
                // admob disabled
                loadFacebookBanner(container, size);
            }
        } else if (adMode == 3) {
            if (!loadFacebookBanner(container, size)) {
                // facebook disabled
                loadAdMobBanner(container, size);
            }
        } else if (adMode == 4) {
            if (!loadAdMobBanner(container, size)) {
                // admob disabled
                if (!loadFacebookBanner(container, size)) {
                    // facebook disabled
                    showHouseBanner(container, size);
                }
            }
        } else if (adMode == 5) {
            if (!loadFacebookBanner(container, size)) {
                // facebook disabled
                if(!loadAdMobBanner(container, size)){
                    // AdMob disabled
                    showHouseBanner(container, size);
                }
            }
        } else {
            // Mode 6 and any unlisted value use the same AdMob, Facebook, house order as mode 4.
            // The failure listeners, however, only chain onward for modes 2 through 5.
            if (!loadAdMobBanner(container, size)) {
                // admob disabled
                if (!loadFacebookBanner(container, size)) {
                    // facebook disabled
                    showHouseBanner(container, size);
                }
            }
        }

    }

    /**
     * Checks if an interstitial ad is loaded and ready to show. Also respects the minimum interval between ads.
     *
     * @return true if an interstitial ad is loaded and the interval has elapsed, false otherwise
     */
    public boolean isInterstitialLoaded() {
        // The interval check runs first, so a loaded ad still reports false until enough time has
        // passed. On the very first check it also stores the current time. After that, all three
        // sources are checked regardless of adMode.
        if(!isIntervalElapsed()) {
            return false;
        }

        boolean adMobLoaded = false, facebookLoaded = false, houseAdsLoaded = false;
        if (adMobInterstitial != null ) {
            adMobLoaded = adMobInterstitial.isLoaded();
        }

        if (facebookInterstitial != null) {
            if (facebookInterstitial.isAdLoaded()) {
                facebookLoaded = true;
            }
        }

        if (houseAdsInterstitial != null) {
            houseAdsLoaded = houseAdsInterstitial.isAdLoaded();
        }

        if (adMobLoaded || facebookLoaded || houseAdsLoaded) return true;

        return false;
    }

    /**
     * Shows the loaded interstitial ad. Selects the appropriate source based on the ad mode.
     * No-op if the interval since the last ad hasn't elapsed or no ad is loaded.
     */
    public void showInterstitial() {

        // Every branch stamps the time before calling show, so another call within intervalSeconds
        // returns early. The listeners stamp again on open and close, so the wait effectively
        // counts from when the ad is dismissed.
        if(!isIntervalElapsed()) {
            return;
        }

        if (adMode == 7) {
            if (houseAdsInterstitial != null) {
                if (houseAdsInterstitial.isAdLoaded()) {
                    saveLastShownTime();
                    houseAdsInterstitial.showAd();
                    return;
                }
            }

        } else if (adMode == 0) {
            if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                saveLastShownTime();
                adMobInterstitial.show();
                return;
            }
        } else if (adMode == 1) {
            if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                saveLastShownTime();
                facebookInterstitial.show();
                return;
            }

        } else if (adMode == 2) {
            if (adMobInterstitial !=null && adMobInterstitial.isLoaded()) {
                saveLastShownTime();
                adMobInterstitial.show();
                return;
            } else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                saveLastShownTime();
                facebookInterstitial.show();
                return;
            }
        } else if (adMode == 3) {
            if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                saveLastShownTime();
                facebookInterstitial.show();
                return;
            } else if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                saveLastShownTime();
                adMobInterstitial.show();
                return;
            }
        } else if (adMode == 4 || adMode < 0 || adMode > 7) {
            if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                saveLastShownTime();
                adMobInterstitial.show();
                return;
            } else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                saveLastShownTime();
                facebookInterstitial.show();
                return;
            } else if (houseAdsInterstitial != null && houseAdsInterstitial.isAdLoaded()) {
                saveLastShownTime();
                houseAdsInterstitial.showAd();
                return;
            }
        } else if (adMode == 5) {
            if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                saveLastShownTime();
                facebookInterstitial.show();
                return;
            } else if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                saveLastShownTime();
                adMobInterstitial.show();
                return;
            } else if (houseAdsInterstitial != null && houseAdsInterstitial.isAdLoaded()) {
                saveLastShownTime();
                houseAdsInterstitial.showAd();
                return;
            }

        } else if (adMode == 6) {
            // Example: a counter of 0 or 2 tries AdMob first, 1 tries Facebook first, and 3 tries
            // house ads first; a counter of 5 gives 5 % 4 = 1, so Facebook leads. Each order still
            // falls through to the other two sources.
            if (rotationCounter % 4 == 0) {
                if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                    saveLastShownTime();
                    adMobInterstitial.show();
                } else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                    saveLastShownTime();
                    facebookInterstitial.show();
                } else if (houseAdsInterstitial != null && houseAdsInterstitial.isAdLoaded()) {
                    saveLastShownTime();
                    houseAdsInterstitial.showAd();
                }
            } else if (rotationCounter % 4 == 1) {
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                    saveLastShownTime();
                    facebookInterstitial.show();
                } else if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                    saveLastShownTime();
                    adMobInterstitial.show();
                } else if (houseAdsInterstitial != null && houseAdsInterstitial.isAdLoaded()) {
                    saveLastShownTime();
                    houseAdsInterstitial.showAd();
                }
            } else if (rotationCounter % 4 == 2) {
                if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                    saveLastShownTime();
                    adMobInterstitial.show();
                } else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                    saveLastShownTime();
                    facebookInterstitial.show();
                } else if (houseAdsInterstitial != null && houseAdsInterstitial.isAdLoaded()) {
                    saveLastShownTime();
                    houseAdsInterstitial.showAd();
                }
            } else {
                if (houseAdsInterstitial != null && houseAdsInterstitial.isAdLoaded()) {
                    saveLastShownTime();
                    houseAdsInterstitial.showAd();
                } else if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                    saveLastShownTime();
                    adMobInterstitial.show();
                } else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                    saveLastShownTime();
                    facebookInterstitial.show();
                }
            }
            // Incremented whether or not an ad was shown, so an attempt with nothing loaded still
            // advances the rotation.
            rotationCounter++;
        }

    }

    /**
     * Returns false only when the ID is empty, and does so before anything is destroyed, so the
     * caller can fall back while an existing banner stays. Otherwise it returns true at once and
     * reports real load failures through the listener.
     */
    private boolean loadAdMobBanner(final View container, int size) {
        loadConfig();
        if (adMobBannerId == null || adMobBannerId.equals( "")) {
            return false;
        }

        // Destroy the facebook banner to unload ad if it is visible
        if (facebookBanner != null) {
            facebookBanner.destroy();
            removeFromParent(facebookBanner);
            facebookBanner = null;
        }

        // Destroy the admob banner to unload prior ad
        if (adMobBanner != null) {
            adMobBanner.destroy();
            removeFromParent(adMobBanner);
            adMobBanner = null;
        }

        // Size mapping: 0 gives BANNER, 2 gives MEDIUM_RECTANGLE, 3 uses the custom 320 by 50 from
        // the fields, and 1 or any other value gives SMART_BANNER.
        AdSize adSize = AdSize.SMART_BANNER;
        if (size == 0) {
            adSize = AdSize.BANNER;
        }

        if (size == 2) {
            adSize = AdSize.MEDIUM_RECTANGLE;
        }

        if (size == 3) {
            adSize = new AdSize(customAdWidth, customAdHeight);
        }

        // Counts the request on the counter item when one exists; a null item skips tracking.
        if (AdsInitializer.getCounterItem() != null) {
            AdsInitializer.getCounterItem().getAdMobBanner().onRequest();
        }

        adMobBanner = new AdView(context);
        adMobBanner.setAdUnitId(adMobBannerId);
        adMobBanner.setAdSize(adSize);
        adMobBanner.loadAd(buildAdRequest());

        adMobBanner.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // The failed view is hidden but stays attached until the next loader destroys and
                // removes it.
                adMobBanner.setVisibility(View.GONE);
                // Fallback is skipped when offline, so a failure without a connection leaves no
                // banner instead of trying each network in turn. Mode 5 goes to house ads here
                // because Facebook was already tried before AdMob.
                if (isNetworkConnected()) {
                    if (adMode == 2) {
                        // admob failed so load fb
                        loadFacebookBanner(container, size);
                    } else if (adMode == 4) {
                        // admob failed so load fb
                        loadFacebookBanner(container, size);
                    } else if (adMode == 5) {
                        // facebook was tried first and admob failed so load House Ads
                        showHouseBanner(container, size);
                    }
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (AdsInitializer.getCounterItem() != null) {
                    AdsInitializer.getCounterItem().getAdMobBanner().onLoaded();
                }
                // Keeps a banner hidden if hideBanners was called while its request was in flight.
                if (!bannersHidden) {
                    adMobBanner.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (AdsInitializer.getCounterItem() != null) {
                    AdsInitializer.getCounterItem().getAdMobBanner().onClicked();
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });

        // Only RelativeLayout and LinearLayout containers receive the view, centred horizontally.
        // For any other container type the banner is still created and loaded but is not added to
        // any view.
        if (container instanceof RelativeLayout) {
            RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            adViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            ((RelativeLayout)container).addView(adMobBanner, adViewLayoutParams);
        } else if (container instanceof LinearLayout) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            ((LinearLayout)container).addView(adMobBanner, layoutParams);
        }

        return true;
    }

    /**
     * Uses the ID from the last loadConfig call. Destroys both existing network banners before
     * building a new one, so at most one network banner is attached at a time. Returns false only
     * for an empty ID.
     */
    private boolean loadFacebookBanner(final View container, int size) {

        if (facebookBannerId == null || facebookBannerId.equals("")) {
            return false;
        }

        // Destroy the facebook banner to unload prior ad
        if (facebookBanner != null) {
            facebookBanner.destroy();
            removeFromParent(facebookBanner);
            facebookBanner = null;
        }

        // Destroy the admob banner to unload ad if it is visible
        if (adMobBanner != null) {
            adMobBanner.destroy();
            removeFromParent(adMobBanner);
            adMobBanner = null;
        }

        // Facebook sizes: 0 and the default give BANNER_HEIGHT_50, 2 gives BANNER_HEIGHT_90, and 3
        // uses the custom width and height.
        com.facebook.ads.AdSize adSize = com.facebook.ads.AdSize.BANNER_HEIGHT_50;
        if (size == 0) {
            adSize = com.facebook.ads.AdSize.BANNER_HEIGHT_50;
        }

        if (size == 2) {
            adSize = com.facebook.ads.AdSize.BANNER_HEIGHT_90;
        }

        if (size == 3) {
            adSize = new com.facebook.ads.AdSize(customAdWidth, customAdHeight);
        }

        facebookBanner = new com.facebook.ads.AdView(context, facebookBannerId, adSize);

        // The view is attached before loadAd is called; the listener hides it on error and shows
        // it on load.
        if (container instanceof RelativeLayout) {
            RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            adViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            ((RelativeLayout)container).addView(facebookBanner, adViewLayoutParams);
        } else if (container instanceof LinearLayout) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            ((LinearLayout)container).addView(facebookBanner, layoutParams);
        }

        // Counts the request on the counter item when one exists; a null item skips tracking.
        if (AdsInitializer.getCounterItem() != null) {
            AdsInitializer.getCounterItem().getFacebookBanner().onRequest();
        }

        facebookBanner.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                facebookBanner.setVisibility(View.GONE);
                // Modes 3 and 5 fall back to AdMob. Mode 4 ends at house ads because AdMob was
                // already tried. Other modes stop here, and nothing happens while offline.
                if(isNetworkConnected()) {
                    if (adMode == 3) {
                        // facebook failed so load AdMob
                        loadAdMobBanner(container, size);
                    } else if (adMode == 4) {
                        // admob was tried first and facebook failed so load house ads
                        showHouseBanner(container, size);
                    } else if (adMode == 5) {
                        // facebook failed so load admob
                        loadAdMobBanner(container, size);
                    }
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (AdsInitializer.getCounterItem() != null) {
                    AdsInitializer.getCounterItem().getFacebookBanner().onLoaded();
                }
                if (!bannersHidden) {
                    facebookBanner.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (AdsInitializer.getCounterItem() != null) {
                    AdsInitializer.getCounterItem().getFacebookBanner().onClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        facebookBanner.loadAd();
        return true;
    }

    /**
     * Returns false, leaving the current banners in place, when HouseAdManager reports zero
     * interstitials. Otherwise it removes any network banner and returns true.
     */
    private boolean showHouseBanner(View container, int size) {

        if (HouseAdManager.getInterstitialCount() == 0) {
            return false;
        }

        // Destroy the facebook banner to unload prior ad
        if (facebookBanner != null) {
            facebookBanner.destroy();
            removeFromParent(facebookBanner);
            facebookBanner = null;
        }

        // Destroy the admob banner to unload prior ad
        if (adMobBanner != null) {
            adMobBanner.destroy();
            removeFromParent(adMobBanner);
            adMobBanner = null;
        }

        // Size 2 shows a popup in the container instead of a banner. Size 3 applies the custom
        // dimensions; other sizes keep the banner's own default.
        if (size == 2) {
            houseAdsPopup = new HouseAdsPopup(context, 1);
            houseAdsPopup.setContainer(container);
            houseAdsPopup.show();
        } else {
            houseAdsBanner = new HouseAdBanner(context);
            if (size == 3) {
                houseAdsBanner.setSize(customAdWidth, customAdHeight);
            }
            houseAdsBanner.setContainer(container);
            houseAdsBanner.loadAd();
        }

        return true;
    }

    /**
     * Builds a fresh InterstitialAd on each call and replaces the field. An empty ID returns early
     * and leaves the field as it was.
     */
    private void loadAdMobInterstitial() {
        if (adMobInterstitialId == null || adMobInterstitialId.equals( "")) {
            return;
        }

        if (AdsInitializer.getCounterItem() != null) {
            AdsInitializer.getCounterItem().getAdMobInterstitial().onRequest();
        }

        adMobInterstitial = new InterstitialAd(context);
        adMobInterstitial.setAdUnitId(adMobInterstitialId);
        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Reloads the same instance so the next showInterstitial has an ad ready. The time
                // is stamped on close, and the new request is counted before the close listener
                // runs.
                adMobInterstitial.loadAd(buildAdRequest());
                saveLastShownTime();
                if (AdsInitializer.getCounterItem() != null) {
                    AdsInitializer.getCounterItem().getAdMobInterstitial().onRequest();
                }
                if (closeListener != null) {
                    closeListener.onAdClosed();
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Stamping on open as well keeps the interval running even if the close event
                // never arrives.
                saveLastShownTime();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (AdsInitializer.getCounterItem() != null) {
                    AdsInitializer.getCounterItem().getAdMobInterstitial().onLoaded();
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (AdsInitializer.getCounterItem() != null) {
                    AdsInitializer.getCounterItem().getAdMobInterstitial().onClicked();
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
        adMobInterstitial.loadAd(buildAdRequest());
    }

    /**
     * An empty ID returns early and leaves any earlier instance untouched.
     */
    private void loadFacebookInterstitial() {
        if (facebookInterstitialId == null || facebookInterstitialId.equals("")) {
            return;
        }

        // Destroy the previous interstitial before creating a new one
        if (facebookInterstitial != null) {
            // Releases the old Facebook interstitial before its replacement is created.
            facebookInterstitial.destroy();
        }

        if (AdsInitializer.getCounterItem() != null) {
            AdsInitializer.getCounterItem().getFacebookInterstitial().onRequest();
        }

        facebookInterstitial = new com.facebook.ads.InterstitialAd(context, facebookInterstitialId);
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Display, impression and dismissal all stamp the time, so the interval counts
                // from the latest of them.
                saveLastShownTime();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                saveLastShownTime();
                // Reloads the same instance after dismissal so the next show has an ad ready.
                facebookInterstitial.loadAd();
                if (AdsInitializer.getCounterItem() != null) {
                    AdsInitializer.getCounterItem().getFacebookInterstitial().onRequest();
                }
                if (closeListener != null) {
                    closeListener.onAdClosed();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (AdsInitializer.getCounterItem() != null) {
                    AdsInitializer.getCounterItem().getFacebookInterstitial().onLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (AdsInitializer.getCounterItem() != null) {
                    AdsInitializer.getCounterItem().getFacebookInterstitial().onClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                saveLastShownTime();
            }

            // Load errors leave the instance in place but unloaded, so isAdLoaded stays false for
            // it until a later load succeeds.
            @Override
            public void onError(Ad ad, AdError adError) {

            }
        });

        facebookInterstitial.loadAd();
    }

    /**
     * Skipped when no house interstitials are available. Each call replaces houseAdsInterstitial
     * with a new instance, and onAdClosed calls this method again to prepare the next one.
     */
    private void loadHouseInterstitial() {
        if (HouseAdManager.getInterstitialCount() == 0) {
            return ;
        }
        houseAdsInterstitial = new HouseAdsInterstitial(context);
        houseAdsInterstitial.setAdsListener(new HouseAdsListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                loadHouseInterstitial();
                saveLastShownTime();

                if (closeListener != null) {
                    closeListener.onAdClosed();
                }
            }

            @Override
            public void onAdShown() {
                saveLastShownTime();
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdFailed(String errorMsg) {

            }
        });
        houseAdsInterstitial.loadAd();
    }

    private Bundle createNonPersonalizedBundle() {
        Bundle extras = new Bundle();
        // The "npa" extra set to "1" is the AdMob adapter flag for non-personalized ads.
        // buildAdRequest attaches it only when consent is NON_PERSONALIZED.
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Builds one of four variants: location on or off, combined with NON_PERSONALIZED consent or
     * any other status. Any status other than NON_PERSONALIZED, including unknown, produces a
     * request without the npa extra. Every variant adds the same test device entry.
     */
    private AdRequest buildAdRequest() {
        // Check for user consent
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        ConsentStatus consentStatus = consentInformation.getConsentStatus();

        if (Prefs.getBoolean(context, StringKeys.keyLocationEnabled)) {
            // The Location is filled from stored preference values, not from a location provider.
            Location location = new Location("");
            try {
                // Double.parseDouble throws NullPointerException for a missing preference and
                // NumberFormatException for text such as "abc". Either way both coordinates are
                // replaced by the fixed values in the catch block, even if latitude had already
                // parsed.
                location.setLatitude(Double.parseDouble(Prefs.getString(context, StringKeys.keyLatitude)));
                location.setLongitude(Double.parseDouble(Prefs.getString(context, StringKeys.keyLongitude)));
            } catch (NumberFormatException | NullPointerException e) {
                // no stored or no numeric latitude and longitude
                location.setLatitude(21.294651);
                location.setLongitude(-157.842984);
            }

            if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                return new AdRequest.Builder()
                        .setLocation(location)
                        .addNetworkExtrasBundle(AdMobAdapter.class, createNonPersonalizedBundle())
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .build();
            }
            else {
                return new AdRequest.Builder()
                        .setLocation(location)
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .build();
            }
        }
        else {
            if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                return new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, createNonPersonalizedBundle())
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .build();
            }
            else {
                return new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .build();
            }
        }
    }

    /**
     * Interval criteria before display interstitial ads.
     */
    private boolean isIntervalElapsed() {

        // With no stored time, it stores now and returns false, so the first interstitial waits a
        // full interval after the first check. Otherwise it returns true only when strictly more
        // than intervalSeconds whole seconds have passed. Example with 45: a stamp at 12:00:00
        // gives false at 12:00:45 and true at 12:00:46. A stamp in the future gives a negative
        // difference and false.
        if (Prefs.getString(context, StringKeys.keyLastShownTime) == null) {
            // save current time if it is not saved
            saveLastShownTime();
        } else {
            String lastShownTime = Prefs.getString(context, StringKeys.keyLastShownTime);
            if (lastShownTime != null) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date last = null;
                try {
                    last = dateFormat.parse(lastShownTime);
                    System.out.println(last);
                    Date current = new Date();

                    // Integer division drops milliseconds; the stored format only has second
                    // precision anyway.
                    long secondsPassed=(current.getTime()-last.getTime())  / (1000);
                    if(secondsPassed>intervalSeconds){
                        return true;
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        }

        return false;
    }

    /**
     * To prevent ad from frequent display.
     */
    private void saveLastShownTime() {

        // Uses the same pattern as isIntervalElapsed and the default time zone on both sides, so
        // stored and current times stay comparable.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String datetime = formatter.format(calendar.getTime());

        Prefs.putString(context, StringKeys.keyLastShownTime, datetime);
    }

    /**
     * Pause banners (AdMob)
     */
    public void pauseBanners() {
        // Only the AdMob banner is paused; Facebook and house banners have no pause call here.
        if (adMobBanner != null) {
            adMobBanner.pause();
        }
    }

    /**
     * Clean up method to call in menu Activity's onDestroy().
     */
    public void destroyAds() {
        // Releases both banners, the Facebook interstitial and both rewarded videos, detaching the
        // banners from their containers. The fields are not reset to null. Tracker state is saved
        // last, after all destroy calls.
        if (adMobBanner != null) {
            adMobBanner.destroy();
            removeFromParent(adMobBanner);
        }

        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }

        if (facebookBanner != null) {
            facebookBanner.destroy();
            removeFromParent(facebookBanner);
        }

        if (adMobRewardedVideo != null) {
            adMobRewardedVideo.destroy(context);
        }

        if (facebookRewardedVideo != null) {
            facebookRewardedVideo.destroy();
        }

        AdsInitializer.saveTrackerState();
    }

    /**
     * Resume banners (AdMob)
     */
    public void resumeBanners() {
        // Counterpart to pauseBanners, and likewise only affects the AdMob banner.
        if (adMobBanner != null) {
            adMobBanner.resume();
        }

    }

    /** Takes a destroyed banner out of its container, so it no longer holds the view or its space. */
    private static void removeFromParent(View banner) {
        // A banner that was never attached, for example because its container was neither a
        // RelativeLayout nor a LinearLayout, is left alone.
        if (banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }

    /**
     * Uses the application from AdsInitializer rather than this manager's context. Any exception,
     * such as a null service, counts as offline, which suppresses the banner fallbacks.
     */
    private boolean isNetworkConnected() {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) AdsInitializer.application
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
            return  (netInfo != null && netInfo.isConnected());

        } catch (Exception e) {
            return false;
        }
    }
}
