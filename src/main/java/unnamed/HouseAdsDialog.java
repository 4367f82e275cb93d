/*
 * Loads the image of a randomly picked house ad in the background, then on demand shows it in a
 * full-screen dialog built from the house_interstitial layout. Calls must go in order: loadAd,
 * then wait for onAdLoaded or isAdLoaded, then showAd. Each load allows one show. Every outcome is
 * reported through the optional HouseAdsListener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/** A house ad shown in a full-screen dialog over the game. */
public class HouseAdsDialog {

    private final Context context;
    private HouseAdsListener adsListener;
    private AdData adData;
    private Bitmap adBitmap;
    /**
     * True only between a successful image load and the next showAd or loadAd.
     */
    private boolean adLoaded;
    /** Picasso holds its target weakly; this keeps it until the image arrives. */
    private Target bitmapTarget;

    public HouseAdsDialog(Context context) {
        this.context = context;
    }

    public void setAdsListener(HouseAdsListener listener) {
        adsListener = listener;
    }

    /** Picks a house ad and loads its image; the listener hears onAdLoaded or onAdFailed. */
    public void loadAd() {
        // Cleared before picking, so a failed or pending load never lets showAd use an older
        // bitmap.
        adLoaded = false;
        HouseAdManager.pickRandom();
        adData = HouseAdManager.getInterstitial();
        if (adData == null) {
            if (adsListener != null) adsListener.onAdFailed("No house ad");
            return;
        }
        // Picasso calls a Target on the main thread, so the listener runs there.
        bitmapTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                adBitmap = bitmap;
                adLoaded = true;
                if (adsListener != null) adsListener.onAdLoaded();
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                if (adsListener != null) adsListener.onAdFailed("Failed Load Ads");
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {}
        };
        Picasso.get().load(adData.getImageUrl()).into(bitmapTarget);
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    /**
     * Shows the loaded ad. A click on the image opens its link and closes the dialog; the close
     * button and back close it; each close tells the listener onAdClosed.
     */
    public void showAd() {
        // Without a finished load, the call does nothing and tells the listener nothing.
        if (!adLoaded) return;
        // Cleared at once, so a second showAd before another loadAd shows nothing.
        adLoaded = false;
        final String link = adData.getLink();
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(AppResources.Layout.house_interstitial);
        ImageView image = dialog.findViewById(AppResources.Id.image);
        image.setImageBitmap(adBitmap);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click reports onAdClicked first; the dismiss that follows triggers onAdClosed.
                if (adsListener != null) adsListener.onAdClicked();
                HouseAdManager.openLink(context, link);
                dialog.dismiss();
            }
        });
        dialog.findViewById(AppResources.Id.button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Every way of closing (the close button, back or a click on the image) goes through
        // dismiss, so onAdClosed comes once per show.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (adsListener != null) adsListener.onAdClosed();
            }
        });
        dialog.show();
        if (adsListener != null) adsListener.onAdShown();
    }
}
