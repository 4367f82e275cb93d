/*
 * Shows a full-screen house interstitial: loadAd takes ad data from HouseAdManager and fetches its
 * image with Picasso, and showAd starts one of two nested activities, chosen by the orientation
 * captured at construction, which display the fetched bitmap. The bitmap, link, loaded flag and
 * listener are static because the activities are started by intent and can reach the outer
 * object's state only through them. Constructing a new instance resets them. Calls go in order:
 * loadAd, then wait for onAdLoaded or check isAdLoaded, then showAd. Both activities follow one
 * flow: report shown, track a view, open the link on image tap, and report closed on tap, close
 * button or back.
 */
package com.brarelix.house.ads.HouseAds;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import unnamed.AdData;
import unnamed.AdsInitializer;
import unnamed.AppResources;
import unnamed.HouseAdManager;
import unnamed.HouseAdsListener;

public class HouseAdsInterstitial {

    private static Bitmap adBitmap;
    private static String adLink;
    /**
     * Kept in a field so the anonymous Target stays strongly reachable while Picasso loads into
     * it; Picasso holds targets only weakly, so with a local the target could be collected and no
     * callback would arrive.
     */
    private Target bitmapTarget;

    /**
     * Set true only in onBitmapLoaded; the constructor, loadAd, a failed load, and the tap, close
     * and back handlers all clear it.
     */
    private static boolean adLoaded;
    private static HouseAdsListener adsListener;

    private AdData adData = null;

    /**
     * Fixed when an instance is constructed, so rotating the device later does not change which
     * activity showAd starts.
     */
    private static int orientation = Configuration.ORIENTATION_PORTRAIT;

    private final Context context;

    /**
     * Clears the static listener, flag and bitmap left by any earlier instance, so a listener set
     * on an older instance stops receiving callbacks.
     */
    public HouseAdsInterstitial(Context context){
        this.context = context;
        adsListener  = null;
        adLoaded     = false;
        adBitmap     = null;
        orientation = getOrientation(context);
    }

    public void setAdsListener(HouseAdsListener listener){
        adsListener = listener;
    }

    /**
     * A request is tracked even when no interstitial data is available; with null data no image
     * load starts, adLoaded stays false and the listener gets no call at all.
     */
    public void loadAd() {
        adLoaded = false;

        HouseAdManager.pickRandom();
        adData = HouseAdManager.getInterstitial();

        if (AdsInitializer.getCounterItem() != null)
            AdsInitializer.getCounterItem().getTracker().trackRequest();

        if (adData != null) {
            loadBitmap();
        }
    }

    public boolean isAdLoaded(){
        return adLoaded;
    }

    /**
     * Runs only with non-null adData; the load is asynchronous, and success or failure arrives
     * later through bitmapTarget.
     */
    private void loadBitmap(){

        bitmapTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                adBitmap = bitmap;
                // Set before the listener runs, so onAdLoaded can show the ad.
                adLoaded = true;
                if(adsListener != null) {
                    adsListener.onAdLoaded();
                }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                if(adsListener != null) {
                    adsListener.onAdFailed("Failed Load Ads");
                }
                adLoaded  = false;
                adBitmap = null;
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {}
        };

        Picasso.get()
                .load(adData.getImageUrl())
                .into(bitmapTarget);

        // Stored statically for the activities' tap handlers, which run only after showAd has
        // found adLoaded true.
        adLink = adData.getLink();
    }

    public void showAd() {
        if(!adLoaded) return;
        // Any orientation other than portrait was mapped to landscape by getOrientation.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Intent intent = new Intent(context, InterstitialActivityLandscape.class);
            // REORDER_TO_FRONT brings an already running instance of the activity forward instead
            // of stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
            // The zero-animation override applies only when the context is an AppCompatActivity;
            // other contexts keep the default transition.
            if (context instanceof AppCompatActivity) {
                ((AppCompatActivity)context).overridePendingTransition(0, 0);
            }
        } else {
            Intent intent = new Intent(context, InterstitialActivityPotrait.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
            if (context instanceof AppCompatActivity) {
                ((AppCompatActivity)context).overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Displays the fetched bitmap in the portrait layout and handles tap, close button and back.
     */
    public static class InterstitialActivityPotrait extends Activity{
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // onAdShown is reported before the layout is inflated and before the view is tracked.
            if(adsListener != null) adsListener.onAdShown();
            setContentView(AppResources.Layout.house_interstitial);

            ImageView image       = findViewById(AppResources.Id.image);
            ImageView buttonClose = findViewById(AppResources.Id.button_close);
            if (AdsInitializer.getCounterItem() != null)
                AdsInitializer.getCounterItem().getTracker().trackView();

            // With no bitmap the image view keeps whatever the layout gives it.
            if(adBitmap != null) image.setImageBitmap(adBitmap);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AdsInitializer.getCounterItem() != null)
                        AdsInitializer.getCounterItem().getTracker().trackClick();
                    // Clearing the flag on tap means showAd does nothing until loadAd succeeds
                    // again.
                    adLoaded = false;

                    // Links starting with http open in a browser; any other link is treated as an
                    // app id and appended to a store-details query.
                    if (adLink.startsWith("http")) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(adLink));
                        // The intent is first pinned to one browser package; if nothing resolves
                        // it, the same link is opened with an unpinned intent so any handler can
                        // take it.
                        i.setPackage("com.android.chrome");
                        if (i.resolveActivity(getPackageManager()) != null) {
                            startActivity(i);
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adLink)));
                        }
                        if(adsListener != null) adsListener.onAdClosed();
                        finish();
                    }else {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + adLink)));
                            if(adsListener != null) adsListener.onAdClosed();
                            finish();
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + adLink)));
                            if(adsListener != null) adsListener.onAdClosed();
                            finish();
                        }
                    }
                }
            });

            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish only schedules teardown, so the flag and listener updates below still
                    // run.
                    finish();
                    adLoaded = false;
                    if(adsListener != null) adsListener.onAdClosed();
                }
            });
        }

        @Override
        public void onBackPressed() {
            adLoaded = false;
            if(adsListener != null) adsListener.onAdClosed();
            finish();
        }
    }

    /**
     * Same flow as the portrait activity but with the landscape layout; here the tap clears
     * adLoaded before the click is tracked.
     */
    public static class InterstitialActivityLandscape extends Activity{
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if(adsListener != null) adsListener.onAdShown();
            setContentView(AppResources.Layout.house_landscape_interstitial);

            ImageView image       = findViewById(AppResources.Id.image);
            ImageView buttonClose = findViewById(AppResources.Id.button_close);
            if (AdsInitializer.getCounterItem() != null)
                AdsInitializer.getCounterItem().getTracker().trackView();

            if(adBitmap != null) image.setImageBitmap(adBitmap);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adLoaded = false;
                    if (AdsInitializer.getCounterItem() != null)
                        AdsInitializer.getCounterItem().getTracker().trackClick();

                    if (adLink.startsWith("http")) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(adLink));
                        i.setPackage("com.android.chrome");
                        if (i.resolveActivity(getPackageManager()) != null) {
                            startActivity(i);
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adLink)));
                        }
                        if(adsListener != null) adsListener.onAdClosed();
                        finish();
                    }else {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + adLink)));
                            if(adsListener != null) adsListener.onAdClosed();
                            finish();
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + adLink)));
                            if(adsListener != null) adsListener.onAdClosed();
                            finish();
                        }
                    }
                }
            });

            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    adLoaded = false;
                    if(adsListener != null) adsListener.onAdClosed();
                }
            });
        }

        @Override
        public void onBackPressed() {
            adLoaded = false;
            if(adsListener != null) adsListener.onAdClosed();
            finish();
        }
    }

    /**
     * Only ORIENTATION_PORTRAIT gives portrait; landscape and undefined values both give
     * ORIENTATION_LANDSCAPE.
     */
    private static int getOrientation(Context context) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return Configuration.ORIENTATION_PORTRAIT;
        } else {
            return Configuration.ORIENTATION_LANDSCAPE;
        }
    }
}
