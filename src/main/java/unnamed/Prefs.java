/*
 * Wraps one private SharedPreferences file, app_data, which holds every stored setting side by
 * side: the fetched app data, the ad counters and the last-shown time. Missing keys read as false,
 * 0 or null.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: the app data that AppNoticeManager fetches, the time of the last
 * interstitial and the ad counters.
 */
public class Prefs {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("app_data", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    public static int getInt(Context context, String key) {
        // SharedPreferences throws ClassCastException if the key holds another type, such as a
        // number that arrived as a string.
        return preferences(context).getInt(key, 0);
    }

    /** Returns null when nothing is stored under key. */
    public static String getString(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }
}
