/*
 * Shows one randomly picked house ad as an image view, adding itself, centred horizontally, to a
 * RelativeLayout or LinearLayout container. setSize and setContainer must be called before loadAd,
 * because loadAd reads both when it builds the layout parameters. Picasso fills in the image
 * later, after loadAd returns.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

/** A house ad banner: the image of a house ad, placed in a container like AdManager's banners. */
public class HouseAdBanner extends ImageView {

    /**
     * Stays WRAP_CONTENT until setSize; with adjustViewBounds on, the image's aspect ratio then
     * shapes the view.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private View container;
    private AdData adData;

    public HouseAdBanner(Context context) {
        super(context);
        setAdjustViewBounds(true);
    }

    /** Size in dp, as AdManager's AdSize takes it. */
    public void setSize(int width, int height) {
        // Converts dp to pixels with rounding: 320 dp at density 2.0 gives 640 px, and 50 dp at
        // density 1.5 gives 75 px.
        this.width = Math.round(width * getResources().getDisplayMetrics().density);
        this.height = Math.round(height * getResources().getDisplayMetrics().density);
    }

    public void setContainer(View container) {
        this.container = container;
    }

    /** Puts a picked house ad's image into the container, centred; a click opens its link. */
    public void loadAd() {
        HouseAdManager.pickRandom();
        adData = HouseAdManager.getInterstitial();
        // With no house ads stored, nothing is loaded or added, and the view stays detached.
        if (adData == null) return;
        Picasso.get().load(adData.getImageUrl()).into(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HouseAdManager.openLink(getContext(), adData.getLink());
            }
        });
        // Any other kind of container gets nothing added, so the ad does not appear.
        if (container instanceof RelativeLayout) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            ((RelativeLayout) container).addView(this, layoutParams);
        } else if (container instanceof LinearLayout) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            ((LinearLayout) container).addView(this, layoutParams);
        }
    }

    @Override
    public String toString() {
        return "House ad banner " + (adData == null ? "none" : adData.getImageUrl() + " -> " + adData.getLink())
                + (getDrawable() == null ? ", no image" : ", image shown") + (getVisibility() == VISIBLE ? ", visible" : ", hidden");
    }
}
