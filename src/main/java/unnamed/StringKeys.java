/*
 * Lists, as constants, the Prefs keys that the ad code reads and writes.
 */
package unnamed;

/**
 * Names of the stored settings. They are also the names in the app data's JSON, so fetched values
 * are stored under the name they arrive with.
 */
public class StringKeys {
    public static final String keyAdsEnabled = "ads_enabled";
    /**
     * Stored with putInt when the JSON value is an integer, so it can be read with Prefs.getInt.
     */
    public static final String keyAdMode = "ad_mode";
    public static final String keyAdInterval = "ad_interval";
    public static final String keyAdMobBannerId = "admob_banner_id";
    public static final String keyAdMobInterstitialId = "admob_interstitial_id";
    public static final String keyAdMobRewardedId = "admob_rewarded_id";
    public static final String keyFacebookBannerId = "facebook_banner_id";
    public static final String keyFacebookInterstitialId = "facebook_interstitial_id";
    public static final String keyFacebookRewardedId = "facebook_rewarded_id";
    /**
     * The latitude and longitude keys go with this switch; a test turns it on with both served as
     * null.
     */
    public static final String keyLocationEnabled = "location_enabled";
    public static final String keyLatitude = "latitude";
    public static final String keyLongitude = "longitude";
    /**
     * Holds a time as text; a test stores an old time here so the interval has passed.
     */
    public static final String keyLastShownTime = "last_shown_time";
    /** The house ads: a JSON list of objects with "image" (the image URL) and "link". */
    public static final String keyHouseAds = "house_ads";
}
