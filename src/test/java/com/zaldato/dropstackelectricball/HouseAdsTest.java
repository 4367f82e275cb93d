/*
 * Checks the house ads end to end. Each test serves app data with ad mode 7 and one house ad whose
 * image the local server also serves, starts the activity, waits for the app data, then drives the
 * interstitial, the dialog or the banners and checks which intent or view results. A link with no
 * scheme has to become a market details URI, while an http link has to go to the browser
 * unchanged. @After stops the server, so each test serves its own data.
 */
package com.zaldato.dropstackelectricball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brarelix.house.ads.HouseAds.HouseAdsInterstitial;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AdsInitializer;
import unnamed.HouseAdBanner;
import unnamed.HouseAdsListener;
import unnamed.HouseAdsPopup;
import unnamed.Prefs;
import unnamed.StringKeys;

@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {

    /**
     * Runs even when a test fails, so no server is left running after it.
     */
    @After
    public void stopServer() {
        Host.stopServer();
    }

    /** Starts in ad mode 7 with the one house ad that links to link. */
    private static UnityPlayerActivity startWithHouseAd(String link) throws Exception {
        // The image URL points at Host's server on its fixed port, where serve has copied
        // house-ad.png.
        JSONObject ad = new JSONObject().put("image", "http://127.0.0.1:8765/house-ad.png").put("link", link);
        // keyHouseAds gets a JSON array holding one object with image and link.
        Host.serve(StringKeys.keyAdMode, 7, StringKeys.keyHouseAds, new JSONArray().put(ad));
        UnityPlayerActivity activity = Host.start().get();
        Host.awaitAppData(activity);
        return activity;
    }

    /** Shows the house interstitial once the interval has passed and opens its screen. */
    private static Activity showHouseInterstitial(UnityPlayerActivity activity) {
        // A last-shown time far in the past lets the interval check pass on the first try.
        Prefs.putString(activity, StringKeys.keyLastShownTime, "2000-01-01 00:00:00");
        // showInterstitialsAD is retried on each 50 ms step until an activity start is queued;
        // peek leaves the intent in the queue for getNextStartedActivity below.
        Host.loop(() -> {
            activity.showInterstitialsAD();
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HouseAdsInterstitial.InterstitialActivityPotrait.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not start the activity from the intent, so the screen is built from it
        // here; the drawable check proves the ad's picture reached the screen.
        Activity screen = Robolectric.buildActivity(HouseAdsInterstitial.InterstitialActivityPotrait.class, intent).setup().get();
        assertNotNull(((ImageView) screen.findViewById(R.id.image)).getDrawable());
        return screen;
    }

    @Test
    public void storeLinkOpensTheStoreAndTheNextHouseAdLoads() throws Exception {
        UnityPlayerActivity activity = startWithHouseAd("com.example.housegame");
        Activity screen = showHouseInterstitial(activity);
        screen.findViewById(R.id.image).performClick();
        // A bare package name has to become a market details URI.
        assertEquals("market://details?id=com.example.housegame", shadowOf(screen).getNextStartedActivity().getDataString());
        assertTrue(screen.isFinishing());

        // A second house interstitial can show only if a new one was loaded after the first was
        // used.
        Activity next = showHouseInterstitial(activity);
        assertEquals("2,2,1", AdsInitializer.getCounterItem().getTracker().toString());
        // Closing, unlike clicking the image, must finish the screen without starting anything.
        next.findViewById(R.id.button_close).performClick();
        assertTrue(next.isFinishing());
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void listenerCanShowTheInterstitialAsSoonAsItLoads() throws Exception {
        UnityPlayerActivity activity = startWithHouseAd("com.example.housegame");
        // A separate interstitial that calls showAd from inside onAdLoaded; the test passes once
        // that show starts an activity, so showing from the load callback must work.
        HouseAdsInterstitial interstitial = new HouseAdsInterstitial(activity);
        interstitial.setAdsListener(new HouseAdsListener() {
            @Override public void onAdLoaded() { interstitial.showAd(); }
            @Override public void onAdFailed(String error) {}
            @Override public void onAdShown() {}
            @Override public void onAdClicked() {}
            @Override public void onAdClosed() {}
        });
        interstitial.loadAd();
        Host.loop(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    @Test
    public void httpLinkOpensTheBrowser() throws Exception {
        Activity screen = showHouseInterstitial(startWithHouseAd("http://example.com/housegame"));
        screen.findViewById(R.id.image).performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.com/housegame", browser.getDataString());
        // A null package leaves the choice of app to Android.
        assertNull(browser.getPackage());
    }

    @Test
    public void houseAdDialogShowsAndLoadsAgainWhenClosed() throws Exception {
        UnityPlayerActivity activity = startWithHouseAd("com.example.housegame");
        // Whatever dialog the start left showing, or null, is the baseline; the house ad counts as
        // shown once a different dialog is the latest.
        Dialog consent = ShadowDialog.getLatestDialog();
        // createInterstitialsCP starts the load, and showInterstitialsCP is retried until a new
        // dialog appears.
        activity.createInterstitialsCP();
        Host.loop(() -> {
            activity.showInterstitialsCP();
            return ShadowDialog.getLatestDialog() != consent;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) dialog.findViewById(R.id.image)).getDrawable());
        dialog.findViewById(R.id.button_close).performClick();
        assertFalse(dialog.isShowing());
        // Waiting for yet another dialog proves that closing the first one led to a fresh load.
        Host.loop(() -> {
            activity.showInterstitialsCP();
            return ShadowDialog.getLatestDialog() != dialog;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.image).performClick();
        assertEquals("market://details?id=com.example.housegame", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void houseBannersLandInTheChosenContainer() throws Exception {
        UnityPlayerActivity activity = startWithHouseAd("com.example.housegame");
        ViewGroup top = activity.findViewById(R.id.rel_banner_top);
        // Arguments "0" and "2" must give a HouseAdBanner and then a HouseAdsPopup, both in the
        // top container.
        activity.showBannersADTop("0");
        activity.showBannersADTop("2");
        assertEquals(2, top.getChildCount());
        HouseAdBanner banner = (HouseAdBanner) top.getChildAt(0);
        HouseAdsPopup popup = (HouseAdsPopup) top.getChildAt(1);
        // The images arrive from the server's thread, so the looper runs until both views have a
        // drawable.
        Host.loop(() -> banner.getDrawable() != null && popup.getDrawable() != null);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, banner.getLayoutParams().width);
        // The popup must be 250 dp tall in pixels: 250 at density 1.0, 500 at density 2.0.
        assertEquals(Math.round(250 * activity.getResources().getDisplayMetrics().density), popup.getLayoutParams().height);
        banner.performClick();
        assertEquals("market://details?id=com.example.housegame", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
