/*
 * Checks the game activity's start, its fallback when the fetch fails, its two dialogs and its
 * lifecycle, all under Robolectric with the activity started through Host. Values put into Prefs
 * before the start stand for settings left by an earlier launch. They show that the code uses
 * stored settings until fresh app data arrives, and keeps them when the fetch fails.
 */
package com.zaldato.dropstackelectricball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import unnamed.AdsInitializer;
import unnamed.Logger;
import unnamed.Prefs;
import unnamed.StringKeys;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @After
    public void stopServer() {
        Host.stopServer();
    }

    @Test
    public void startShowsTheBannerChosenBeforeTheAppDataArrived() throws Exception {
        Host.serve();
        // stored by an earlier launch, so the first AdManager shows its own banner
        Prefs.putString(RuntimeEnvironment.getApplication(), StringKeys.keyAdMobBannerId, "ca-app-pub-0000000000000000/9");
        ActivityController<UnityPlayerActivity> controller = Host.start();
        UnityPlayerActivity activity = controller.get();
        // Called before the app data arrives, so the banner uses the stored unit id ending in /9.
        activity.showBannersADBottom("0");
        // By now the start has made the App, the counters and currentActivity, and the Unity
        // layout holds one child.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertNotNull(AdsInitializer.getCounterItem());
        assertSame(activity, UnityPlayerActivity.currentActivity);
        assertEquals(1, ((FrameLayout) activity.findViewById(R.id.unity_player_layout)).getChildCount());

        ViewGroup bottom = activity.findViewById(R.id.rel_banner_bottom);
        assertTrue(bottom.getChildAt(0).toString().startsWith("AdMob banner ca-app-pub-0000000000000000/9 "));

        Host.awaitAppData(activity);
        // Once the app data is in, the stored banner gives way to one with the served id; the
        // pause that follows confirms that no second banner is added.
        Host.loop(() -> bottom.getChildCount() == 1 && bottom.getChildAt(0).toString().endsWith(" loaded, visible"));
        Host.idle(100);
        assertEquals(1, bottom.getChildCount());
        assertTrue(bottom.getChildAt(0).toString().startsWith("AdMob banner ca-app-pub-0000000000000000/1000000001 320x50"));
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // Only the bottom container is used, so the top one stays GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.rel_banner_top).getVisibility());
    }

    @Test
    public void failedFetchKeepsTheStoredSettings() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Stored before the start with no Host.serve call, so the fetch fails and these values are
        // the ones used.
        Prefs.putInt(app, StringKeys.keyAdMode, 1);
        Prefs.putString(app, StringKeys.keyFacebookBannerId, "12_34");
        UnityPlayerActivity activity = Host.start().get();
        Host.loop(() -> Host.logged(Logger.TAG, "App data not fetched"));

        activity.showBannersADTop("0");
        ViewGroup top = activity.findViewById(R.id.rel_banner_top);
        // Ad mode 1 sends the top banner to Facebook with the stored id.
        Host.loop(() -> top.getChildCount() == 1 && top.getChildAt(0).toString().equals("Facebook banner 12_34 -1x50 loaded, visible"));
        // The failed fetch left the stored ad mode as it was.
        assertEquals(1, Prefs.getInt(app, StringKeys.keyAdMode));
    }

    @Test
    public void rateAndDisabledDialogs() throws Exception {
        UnityPlayerActivity activity = Host.start().get();
        activity.showRateUsDialog();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(R.mipmap.app_icon, shadowOf(rate).getIconId());
        // Rating opens the market link for the app's package, which takes openLink's non-http
        // path.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        assertEquals("market://details?id=com.zaldato.dropstackelectricball",
                shadowOf(activity).getNextStartedActivity().getDataString());

        activity.checkAppAntiBadai();
        AlertDialog disabled = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(disabled).getMessage().toString().startsWith("This Game Cannot Be Played"));
        // Back does not close the dialog, because it is not cancelable.
        disabled.onBackPressed();
        assertTrue(disabled.isShowing());
        assertFalse(shadowOf(disabled).isCancelable());
    }

    @Test
    public void hiddenBannerStaysHiddenAndLifecycleReachesUnityAndCountersSurviveDestroy() throws Exception {
        Host.serve();
        ActivityController<UnityPlayerActivity> controller = Host.start();
        UnityPlayerActivity activity = controller.get();
        Host.awaitAppData(activity);
        activity.showBannersADBottom("0");
        // Hidden right after the request, before the banner has loaded.
        activity.hideBannersAD();
        // At 1,1,0 the banner has loaded, and it must still be GONE: the load does not undo the
        // hide.
        Host.loop(() -> AdsInitializer.getCounterItem().getAdMobBanner().toString().equals("1,1,0"));
        View banner = ((ViewGroup) activity.findViewById(R.id.rel_banner_bottom)).getChildAt(0);
        assertEquals(View.GONE, banner.getVisibility());
        activity.showBannersAD();
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Each lifecycle call is checked below in the Unity log, and pause and resume are also
        // checked in the AdMob log for the banner's unit.
        controller.pause().resume();
        activity.onLowMemory();
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        // Touch and key events are both handled, and each returns true.
        assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
        activity.onWindowFocusChanged(false);
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        controller.pause().stop().destroy();
        assertTrue(Host.logs(UnityPlayer.TAG).containsAll(Arrays.asList("pause", "resume", "lowMemory", "configurationChanged", "windowFocusChanged false", "stop", "quit")));
        assertTrue(Host.logged("AdMob", "pause ca-app-pub-0000000000000000/1000000001"));
        assertTrue(Host.logged("AdMob", "resume ca-app-pub-0000000000000000/1000000001"));

        // The rebuild reads 1,1,0 back from Prefs, so the counters were saved by the time the
        // activity was destroyed.
        new AdsInitializer(RuntimeEnvironment.getApplication(), activity.getString(R.string.godev_name));
        assertEquals("1,1,0", AdsInitializer.getCounterItem().getAdMobBanner().toString());
    }
}
