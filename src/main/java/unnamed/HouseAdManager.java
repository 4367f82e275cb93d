/*
 * Holds the house ads parsed from the stored app data in a static list, plus one current pick
 * shared by both house ad views, each of which calls pickRandom and then getInterstitial. loadAds
 * must run after the app data is stored, or the list stays empty and every pick is null. openLink
 * turns a link into a view intent.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** The house ads from the app data, and the one picked to show next. */
public class HouseAdManager {

    private static final List<AdData> ads = new ArrayList<>();
    private static final Random random = new Random();
    private static AdData picked;

    /** Reads the house ads list that AppNoticeManager.fetchAppData stored. */
    public static void loadAds(Context context) {
        // Clearing first makes a reload replace the list rather than add to it, and it drops any
        // pick from the old list.
        ads.clear();
        picked = null;
        String stored = Prefs.getString(context, StringKeys.keyHouseAds);
        if (stored == null) {
            return;
        }
        try {
            JSONArray list = new JSONArray(stored);
            for (int i = 0; i < list.length(); i++) {
                JSONObject ad = list.getJSONObject(i);
                ads.add(new AdData(ad.getString("image"), ad.getString("link")));
            }
        } catch (JSONException e) {
            Logger.log("House ads not read: " + e);
        }
    }

    public static int getInterstitialCount() {
        return ads.size();
    }

    public static void pickRandom() {
        // The pick is uniform: with three ads, each index from 0 to 2 has a one-in-three chance.
        picked = ads.isEmpty() ? null : ads.get(random.nextInt(ads.size()));
    }

    /** The house ad that pickRandom chose, or null when there is none. */
    public static AdData getInterstitial() {
        return picked;
    }

    /**
     * Opens a house ad's link as HouseAdsInterstitial does: an http link in a browser, Chrome
     * first; anything else is a store package id, opened in the store app or else on the web.
     */
    static void openLink(Context context, String link) {
        if (link.startsWith("http")) {
            Intent chrome = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage("com.android.chrome");
            if (chrome.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(chrome);
            } else {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
        } else {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + link)));
            } catch (ActivityNotFoundException e) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + link)));
            }
        }
    }
}
