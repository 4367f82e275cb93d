/*
 * Hosts the Unity player view and forwards lifecycle, focus, memory and input events to it, while
 * running banner, interstitial, rewarded and house ads alongside. onCreate requests consent,
 * starts fetching app notice data and preloads ads; when that data arrives, the AdManager is
 * replaced and any banner chosen earlier is shown again at its saved position. The public methods
 * may be called off the UI thread, so each posts its work with runOnUiThread. Reward events go
 * back to the game through UnitySendMessage to the JavaReceiver object.
 */
package com.zaldato.dropstackelectricball;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import unnamed.AdManager;
import unnamed.AppNoticeManager;
import unnamed.ConsentManager;
import unnamed.HouseAdsDialog;
import unnamed.HouseAdsListener;
import unnamed.Logger;
import unnamed.RewardListener;

public class UnityPlayerActivity extends Activity
{
    protected UnityPlayer mUnityPlayer;
    public static Context currentActivity;

    private AdManager adManager;
    /**
     * Kept so the replacement AdManager built in onComplete gets the same reward callbacks.
     */
    private RewardListener rewardListener;

    private HouseAdsDialog houseAdsDialog;

    private AppNoticeManager appNoticeManager;

    //antibadai Message
    String antibadaiMessage = "This Game Cannot Be Played \r\n Please Update to the New version.";

    /**
     * 0 means no banner requested yet, 1 bottom, 2 top; onComplete reads it to restore the banner
     * on the new AdManager.
     */
    private int bannerPos = 0;
    /**
     * Banner type parsed from the string passed to the show-banner methods and handed to
     * AdManager.showBanner.
     */
    private int typeAdBanner = 0;

    private final Handler handler = new Handler();

    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState)
    {

        // Window features must be requested before any content is added, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        mUnityPlayer.requestFocus();
        setContentView(R.layout.main);
        // Static reference to the live activity; each new instance replaces the previous one, and
        // onDestroy clears its own.
        UnityPlayerActivity.currentActivity = this;

        ((FrameLayout)findViewById(R.id.unity_player_layout)).addView(mUnityPlayer.getView());

        // Consent is requested before any AdManager is created or loads ads.
        updateGDPRConsent();

        appNoticeManager = new AppNoticeManager(this);
        appNoticeManager.fetchAppData();

        // onComplete uses adManager and rewardListener, which are assigned further down in this
        // method, so it relies on completion arriving after onCreate has run to its end.
        appNoticeManager.setListener(new AppNoticeManager.Listener() {
            @Override
            public void onComplete() {

                // The AdManager made before the app data arrived gives way to one that reads it.
                adManager.destroyAds();
                adManager = new AdManager(UnityPlayerActivity.this);
                adManager.setRewardListener(rewardListener);
                adManager.loadAds();

                // Example: after showBannersADBottom("1"), bannerPos is 1 and typeAdBanner 1, so
                // the bottom layout shows banner type 1 and the top one is hidden; with the
                // default 0 neither branch runs.
                if (bannerPos == 1) {
                    RelativeLayout bannerLayout = findViewById(R.id.rel_banner_bottom);
                    bannerLayout.setVisibility(View.VISIBLE);
                    adManager.showBanner(bannerLayout, typeAdBanner);
                    RelativeLayout bannerTop = findViewById(R.id.rel_banner_top);
                    bannerTop.setVisibility(View.GONE);
                }

                if (bannerPos == 2) {
                    RelativeLayout bannerTop = findViewById(R.id.rel_banner_top);
                    bannerTop.setVisibility(View.VISIBLE);
                    adManager.showBanner(bannerTop, typeAdBanner);
                    RelativeLayout bannerLayout = findViewById(R.id.rel_banner_bottom);
                    bannerLayout.setVisibility(View.GONE);
                }

            }
        });

        adManager = new AdManager(this);
        // Assigning the field inline keeps this same listener object for the replacement manager
        // in onComplete.
        adManager.setRewardListener(rewardListener = new RewardListener() {
            @Override
            public void onRewardSuccess() {
                Logger.log("on VideoAds Rewarded Success");
                UnityPlayer.UnitySendMessage("JavaReceiver", "receiveOnRewardSuccess", "Rewarded Success");
            }

            @Override
            public void onRewardLoaded() {
                Logger.log("on VideoAds Rewarded Loaded");
                UnityPlayer.UnitySendMessage("JavaReceiver", "receiveOnRewardLoaded", "RewardedLoad");
            }

            @Override
            public void onRewardClosed(boolean rewarded) {
                Logger.log("on VideoAds Rewarded closed " + rewarded);
                // The rewarded flag only chooses which of two fixed strings is sent to
                // receiveOnRewardClosed.
                if (rewarded) {
                    UnityPlayer.UnitySendMessage("JavaReceiver", "receiveOnRewardClosed", "sukses");
                }
                else {
                    UnityPlayer.UnitySendMessage("JavaReceiver", "receiveOnRewardClosed", "gagal");
                }
            }
        });

        //preload ads
        adManager.loadAds();

    } // onCreate



    /**
     * Posted to the UI thread because the dialog must be shown there; the app icon resource is
     * passed for the dialog.
     */
    public void showRateUsDialog(){

        runOnUiThread(new Runnable() {
            public void run() {
                appNoticeManager.showRateDialog(UnityPlayerActivity.this,R.mipmap.app_icon);
            }
        });

    }


    /**
     * Shows a blocking dialog with the antibadai message.
     */
    public void checkAppAntiBadai(){

        runOnUiThread(new Runnable() {
            public void run() {
                appNoticeManager.showDisabledDialog(UnityPlayerActivity.this, antibadaiMessage);
            }
        });

    }


    /**
     * Update GDPR Consent
     */

    private void updateGDPRConsent(){

        // The publisher ids and the privacy page address come from string resources; the user is
        // marked as not under age before consent is requested.
        ConsentManager consentManager = new ConsentManager(this,getString(R.string.publisherIds),getString(R.string.privacyUrl));
        consentManager.setUnderAge(false);

        consentManager.requestConsent();

    }

    public void createRewardVideo(){

        runOnUiThread(new Runnable() {
            public void run() {
                Log.d("ttt", "create View Reward");
                // preload rewarded video
                adManager.loadRewardedAds();
            }
        });



    }

    /**
     * Shows whatever rewarded video AdManager holds; the outcome comes back through
     * rewardListener.
     */
    public void showRewardVideo(){

        runOnUiThread(new Runnable() {
            public void run() {
                Log.d("ttt", "show View Reward");
                adManager.showRewardedVideo();
            }
        });


    }

    /**
     * The type must be a decimal integer string. Integer.valueOf throws NumberFormatException on the
     * caller's thread before anything is posted, and bannerPos stays unchanged.
     */
    public void showBannersADBottom(String type){

        Log.d("tttt", "Bottom Banner Type" +type);
        typeAdBanner = Integer.valueOf(type);

        runOnUiThread(new Runnable() {
            public void run() {
                // bannerPos is set only when the banner is actually placed, so onComplete restores
                // the last position shown.
                bannerPos = 1;
                RelativeLayout bannerLayout = findViewById(R.id.rel_banner_bottom);
                bannerLayout.setVisibility(View.VISIBLE);
                adManager.showBanner(bannerLayout, typeAdBanner);
                RelativeLayout bannerTop = findViewById(R.id.rel_banner_top);
                bannerTop.setVisibility(View.GONE);
            }
        });


    }


    public void showBannersADTop(String type){

        Log.d("tttt", "Top Banner Type" +type);
        // Same parsing rule as the bottom variant: a non-integer string throws here on the
        // caller's thread.
        typeAdBanner = Integer.valueOf(type);

        runOnUiThread(new Runnable() {
            public void run() {
                // Position 2 marks the top layout for onComplete to restore, and the bottom layout
                // is hidden.
                bannerPos = 2;
                RelativeLayout bannerTop = findViewById(R.id.rel_banner_top);
                bannerTop.setVisibility(View.VISIBLE);
                adManager.showBanner(bannerTop, typeAdBanner);
                RelativeLayout bannerLayout = findViewById(R.id.rel_banner_bottom);
                bannerLayout.setVisibility(View.GONE);
            }
        });


    }

    /**
     * Does nothing until createInterstitialsCP has built the dialog and its ad has loaded.
     */
    public void showInterstitialsCP(){
        runOnUiThread(new Runnable() {
            public void run() {
                if(houseAdsDialog != null) {
                    if(houseAdsDialog.isAdLoaded()) {
                        houseAdsDialog.showAd();
                    }
                }
            }
        });

    }

    public void createInterstitialsCP(){
        runOnUiThread(new Runnable() {
            public void run() {
                // The dialog is built only once; later calls do nothing, because closing an ad
                // already starts the next load.
                if(houseAdsDialog == null) {
                    houseAdsDialog = new HouseAdsDialog(UnityPlayerActivity.this);
                    //Setup the Listener before calling loadAd
                    houseAdsDialog.setAdsListener(new HouseAdsListener() {
                        @Override
                        public void onAdLoaded() {
                            //When Ad Has Been Loaded
                        }
                        @Override
                        public void onAdFailed(String error) {
                            //Ad has Failed To Load
                        }
                        @Override
                        public void onAdShown() {
                            //Ad is has been shown
                        }
                        @Override
                        public void onAdClicked() {
                            //Ad has been clicked
                        }
                        @Override
                        public void onAdClosed() {
                            //Ad has been closed
                            //Auto Reload Ad
                            houseAdsDialog.loadAd();
                        }
                    });
                    houseAdsDialog.loadAd();
                }
            }
        });

    }


    public void hideBannersAD(){

        runOnUiThread(new Runnable() {
            public void run() {
                adManager.hideBanners();
            }
        });

    }

    public void showBannersAD(){

        runOnUiThread(new Runnable() {
            public void run() {
                adManager.showBanners();
            }
        });
    }

    public void showInterstitialsAD(){

        runOnUiThread(new Runnable() {
            public void run() {
                // If no interstitial is loaded, the request is dropped and no load is started
                // here.
                if(adManager.isInterstitialLoaded()){
                    adManager.showInterstitial();
                }
            }
        });
    }

    // Quit Unity
    @Override protected void onDestroy ()
    {

        // Unity is shut down first, then the ad objects are released, and pending handler
        // callbacks and the static reference are dropped before the activity is torn down.
        mUnityPlayer.quit();
        adManager.destroyAds();
        handler.removeCallbacksAndMessages(null);
        // Clears the reference only if it still points at this instance; if a newer activity has
        // already replaced it, that one stays.
        if (currentActivity == this) {
            currentActivity = null;
        }

        super.onDestroy();
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
        // Banners are paused together with the player and resumed with it in onResume.
        adManager.pauseBanners();
        handler.removeCallbacksAndMessages(null);
    }



    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
        adManager.resumeBanners();
    }

    @Override protected void onStart()
    {
        super.onStart();
        // start and stop follow the activity's visible lifetime, while pause and resume follow the
        // foreground.
        mUnityPlayer.start();
    }

    @Override protected void onStop()
    {
        super.onStop();
        mUnityPlayer.stop();
    }

    // This ensures the layout will be correct.
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override protected void onNewIntent(Intent intent)
    {
        // Keep the latest intent as the activity's current one.
        setIntent(intent);

    }

    // Low Memory Unity
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    // Trim Memory Unity
    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical running level is passed on as low memory; other levels reach only the
        // superclass.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // Sends Keyboard messages to Unity.
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only ACTION_MULTIPLE events are injected here; other key events go through normal
        // dispatch and reach onKeyDown or onKeyUp, which inject them.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            return mUnityPlayer.injectEvent(event);
        // Below GINGERBREAD the event is reported as unhandled and Unity never sees it.
        return false;
    }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            return mUnityPlayer.injectEvent(event);
        return false;
    }
    @Override public boolean onTouchEvent(MotionEvent event)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            return mUnityPlayer.injectEvent(event);
        return false;
    }

    /*API12*/
    @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            return mUnityPlayer.injectEvent(event);
        return false;
    }
}
