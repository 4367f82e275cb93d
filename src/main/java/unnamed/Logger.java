/*
 * Sends debug messages to Logcat under the tag Ads, which the tests search for.
 */
package unnamed;

import android.util.Log;

public class Logger {
    public static final String TAG = "Ads";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
