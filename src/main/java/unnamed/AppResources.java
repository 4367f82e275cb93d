/*
 * Copies the layout and view ids that the house interstitial dialog needs into constants, so the
 * house ad classes reference them only through this class.
 */
package unnamed;

import com.zaldato.dropstackelectricball.R;

/** The app's resources that the house ad classes use. */
public class AppResources {

    public static class Layout {
        public static final int house_interstitial = R.layout.house_interstitial;
        public static final int house_landscape_interstitial = R.layout.house_landscape_interstitial;
    }

    public static class Id {
        public static final int image = R.id.image;
        public static final int button_close = R.id.button_close;
    }
}
