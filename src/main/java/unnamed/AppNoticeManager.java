/*
 * Downloads one JSON object of settings on a background thread and copies every field into Prefs
 * under its own name, then tells the listener on the UI thread. The rest of the app reads those
 * settings from Prefs, never from this class. The listener must be set before the fetch ends to be
 * called. Also builds a rate prompt that opens the store entry through HouseAdManager.openLink,
 * and a blocking message dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zaldato.dropstackelectricball.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/** Fetches the app data (ad settings and house ads) and shows the app's notice dialogs. */
public class AppNoticeManager {

    public interface Listener {
        void onComplete();
    }

    private final Activity activity;
    private Listener listener;

    public AppNoticeManager(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Reads the JSON object at app_data_url off the UI thread and stores each value under its
     * name, then calls the listener on the UI thread. When the fetch fails, the stored settings
     * stay and the listener is not called.
     */
    public void fetchAppData() {
        final String url = activity.getString(R.string.app_data_url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject data = new JSONObject(read(url));
                    for (Iterator<String> names = data.keys(); names.hasNext(); ) {
                        String name = names.next();
                        Object value = data.get(name);
                        // Booleans and Integers keep their types, so Prefs.getBoolean and
                        // Prefs.getInt can read them. Anything else, such as a long, a double or a
                        // nested array or object, is stored as its JSON text, which is how the
                        // house_ads list reaches HouseAdManager.loadAds as a string.
                        if (value instanceof Boolean) {
                            Prefs.putBoolean(activity, name, (Boolean) value);
                        } else if (value instanceof Integer) {
                            Prefs.putInt(activity, name, (Integer) value);
                        } else {
                            Prefs.putString(activity, name, value.toString());
                        }
                    }
                } catch (IOException | JSONException e) {
                    Logger.log("App data not fetched, the stored settings stay: " + e);
                    return;
                }
                // Reached only after every field is stored, and apply updates the in-memory values
                // at once, so code run from onComplete sees the new settings.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                });
            }
        }).start();
    }

    private static String read(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Each line gets a newline appended, which JSON ignores as whitespace; the finally
        // disconnects even when reading throws.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
            StringBuilder text = new StringBuilder();
            for (String line; (line = reader.readLine()) != null; ) {
                text.append(line).append('\n');
            }
            return text.toString();
        } finally {
            connection.disconnect();
        }
    }

    /** Asks the player to rate the game; rating opens the game's store page. */
    public void showRateDialog(final Activity activity, int icon) {
        new AlertDialog.Builder(activity)
                .setIcon(icon)
                .setTitle("Rate this game")
                .setMessage("Enjoying the game? Please take a moment to rate it.")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package name does not start with http, so openLink opens the store
                        // entry and falls back to the web page if no store app handles it.
                        HouseAdManager.openLink(activity, activity.getPackageName());
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }

    /** Shows message in a dialog that can't be closed. */
    public void showDisabledDialog(Activity activity, String message) {
        // With setCancelable(false), back and outside taps do not close the dialog, and it has no
        // buttons, so nothing here closes it.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .show();
    }
}
