/*
 * Shows a house ad at a fixed 300 by 250 dp through HouseAdBanner; show loads and places it, so
 * setContainer must be called first.
 */
package unnamed;

import android.content.Context;

/** A house ad of medium-rectangle size (300 x 250 dp), placed in a container. */
public class HouseAdsPopup extends HouseAdBanner {

    /** @param type the popup type; 1, the medium rectangle, is the one there is */
    public HouseAdsPopup(Context context, int type) {
        super(context);
        setSize(300, 250);
    }

    public void show() {
        loadAd();
    }
}
