/*
 * Runs the ad flows end to end under Robolectric: it starts the game activity, waits for the app
 * data, calls the activity's ad methods, and checks the views, the AdMob and Unity logs and the
 * counters. Before each start, a test passes key and value pairs to Host.serve, often a malformed
 * unit id, so that a fallback or a retry has to happen.
 */
package com.zaldato.dropstackelectricball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import unnamed.AdsInitializer;
import unnamed.Prefs;
import unnamed.StringKeys;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void stopServer() {
        // Runs after every test, whether it passed or failed.
        Host.stopServer();
    }

    /**
     * Returns only after Host.awaitAppData for the started activity, so the tests act on the
     * fetched settings.
     */
    private static UnityPlayerActivity startWithAppData() throws Exception {
        UnityPlayerActivity activity = Host.start().get();
        Host.awaitAppData(activity);
        return activity;
    }

    @Test
    public void failedAdMobBannerFallsBackToFacebook() throws Exception {
        // Ad mode 2 with a malformed AdMob banner id, so the AdMob banner fails and a Facebook
        // banner takes its place.
        Host.serve(StringKeys.keyAdMode, 2, StringKeys.keyAdMobBannerId, "wrong-form");
        UnityPlayerActivity activity = startWithAppData();
        // The size argument is parsed as a number, so text throws NumberFormatException.
        assertThrows(NumberFormatException.class, () -> activity.showBannersADBottom("big"));

        activity.showBannersADBottom("2");
        ViewGroup bottom = activity.findViewById(R.id.rel_banner_bottom);
        Host.loop(() -> bottom.getChildCount() == 1 && bottom.getChildAt(0).toString()
                .equals("Facebook banner 1000000000000000_2000000000000001 -1x90 loaded, visible"));
        View facebook = bottom.getChildAt(0);

        // Hiding and showing switch the current banner between GONE and VISIBLE without removing
        // it.
        activity.hideBannersAD();
        assertEquals(View.GONE, facebook.getVisibility());
        activity.showBannersAD();
        assertEquals(View.VISIBLE, facebook.getVisibility());

        activity.showBannersADBottom("3");
        // This wait ensures that the 320x50 check below is about a new view, not the earlier one.
        Host.loop(() -> bottom.getChildCount() == 1 && bottom.getChildAt(0) != facebook);
        Host.loop(() -> bottom.getChildCount() == 1 && bottom.getChildAt(0).toString()
                .equals("Facebook banner 1000000000000000_2000000000000001 320x50 loaded, visible"));
    }

    @Test
    public void interstitialWaitsForTheIntervalThenShowsAndReloads() throws Exception {
        // ad mode 8 is "All"; location is on with no latitude or longitude stored
        Host.serve(StringKeys.keyAdMode, 8, StringKeys.keyLocationEnabled, true, StringKeys.keyLatitude, null, StringKeys.keyLongitude, null);
        UnityPlayerActivity activity = startWithAppData();
        // Counter text 1,1,0 means the first interstitial was requested and loaded but not
        // clicked.
        Host.loop(() -> AdsInitializer.getCounterItem().getAdMobInterstitial().toString().equals("1,1,0"));
        assertTrue(Host.logged("AdMob", "21.294651,-157.842984"));

        activity.showInterstitialsAD();
        Host.idle(100);
        // Right after start the interval has not passed, so no show is logged.
        assertFalse(Host.logged("AdMob", "show interstitial"));

        // An old last-shown time lets the interval pass on the next call.
        Prefs.putString(activity, StringKeys.keyLastShownTime, "2000-01-01 00:00:00");
        activity.showInterstitialsAD();
        assertTrue(Host.logged("AdMob", "show interstitial ca-app-pub-0000000000000000/1000000002"));
        // After the show, a fresh interstitial is requested and loaded, which takes the counter to
        // 2,2,0.
        Host.loop(() -> AdsInitializer.getCounterItem().getAdMobInterstitial().toString().equals("2,2,0"));
        activity.showInterstitialsAD();
        // Calling again straight after a show still leaves only one show in the log.
        assertEquals(1, Host.logs("AdMob").stream().filter(m -> m.startsWith("show interstitial")).count());
    }

    @Test
    public void adMobRewardedVideoReachesUnity() throws Exception {
        // The served rewarded id is malformed, so the helper's first load fails.
        Host.serve(StringKeys.keyAdMobRewardedId, "wrong-form");
        assertRewardReachesUnity(StringKeys.keyAdMobRewardedId, "ca-app-pub-0000000000000000/1000000003");
    }

    @Test
    public void facebookRewardedVideoReachesUnity() throws Exception {
        Host.serve(StringKeys.keyAdMode, 1, StringKeys.keyFacebookRewardedId, "wrong-form");
        assertRewardReachesUnity(StringKeys.keyFacebookRewardedId, "1000000000000000_2000000000000003");
    }

    /** The first load fails on the served unit id; a later one, with the unit id under key, loads. */
    private static void assertRewardReachesUnity(String key, String unitId) throws Exception {
        UnityPlayerActivity activity = startWithAppData();
        activity.createRewardVideo();
        // Lets the failing first load finish before the id is replaced.
        Host.idle(0);
        // Written straight to Prefs, from which the second createRewardVideo takes the id.
        Prefs.putString(activity, key, unitId);
        activity.createRewardVideo();
        Host.loop(() -> Host.logged(UnityPlayer.TAG, "JavaReceiver.receiveOnRewardLoaded(RewardedLoad)"));
        activity.showRewardVideo();
        Host.loop(() -> Host.logged(UnityPlayer.TAG, "receiveOnRewardClosed"));
        assertTrue(Host.logs(UnityPlayer.TAG).containsAll(Arrays.asList(
                "JavaReceiver.receiveOnRewardSuccess(Rewarded Success)", "JavaReceiver.receiveOnRewardClosed(sukses)")));
    }

    @Test
    public void consentIsAskedOnceAndNonPersonalisedRequestsCarryNpa() throws Exception {
        // Nothing is stored yet, so the first start asks for consent.
        Host.serve();
        UnityPlayerActivity first = Host.start().get();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(question.isShowing());
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(0);
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(first).getConsentStatus());

        UnityPlayerActivity second = startWithAppData();
        // The latest dialog is still the first one, so the second start asked nothing.
        assertSame(question, ShadowAlertDialog.getLatestAlertDialog());
        second.showBannersADBottom("0");
        // The non-personalised choice puts npa=1 into the AdMob request extras.
        assertTrue(Host.logged("AdMob", "load ca-app-pub-0000000000000000/1000000001 extras={AdMobAdapter=Bundle[{npa=1}]}"));
    }
}
