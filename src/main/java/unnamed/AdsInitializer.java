/*
 * Keeps the application and one set of ad counters in static fields, so any class can reach them
 * through getCounterItem without holding an instance. Building an AdsInitializer reloads every
 * counter from Prefs under the given name, and saveTrackerState writes them all back. Counts made
 * since the last save are lost if a new AdsInitializer is built before saveTrackerState runs.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/** Sets up the ads for the app: keeps the application and the ad counters. */
public class AdsInitializer {

    public static Application application;
    private static CounterItem counterItem;

    /** @param name the name the counters are stored under */
    public AdsInitializer(Application application, String name) {
        AdsInitializer.application = application;
        counterItem = new CounterItem(application, name);
    }

    /** The counters, or null before any AdsInitializer was made. */
    public static CounterItem getCounterItem() {
        return counterItem;
    }

    /**
     * Does nothing before the first AdsInitializer; after that, it writes all five counters.
     */
    public static void saveTrackerState() {
        if (counterItem != null) {
            counterItem.save();
        }
    }

    /** Counters of the house interstitial and of each network's banner and interstitial. */
    public static class CounterItem {
        private final Context context;
        private final String name;
        /** Each counter under the key it is stored under, after the name. */
        private final Map<String, Counter> counters = new LinkedHashMap<>();

        CounterItem(Context context, String name) {
            this.context = context;
            this.name = name;
            // LinkedHashMap keeps this fixed key order, so save writes the counters in the same
            // order; with a name N, the tracker is stored under N.tracker.
            for (String key : new String[] {"tracker", "adMobBanner", "adMobInterstitial", "facebookBanner", "facebookInterstitial"}) {
                // A missing key makes Prefs.getString return null, which starts that counter at
                // 0,0,0.
                counters.put(key, new Counter(Prefs.getString(context, name + "." + key)));
            }
        }

        void save() {
            for (Map.Entry<String, Counter> counter : counters.entrySet()) {
                Prefs.putString(context, name + "." + counter.getKey(), counter.getValue().toString());
            }
        }

        public Counter getTracker() {
            return counters.get("tracker");
        }

        public Counter getAdMobBanner() {
            return counters.get("adMobBanner");
        }

        public Counter getAdMobInterstitial() {
            return counters.get("adMobInterstitial");
        }

        public Counter getFacebookBanner() {
            return counters.get("facebookBanner");
        }

        public Counter getFacebookInterstitial() {
            return counters.get("facebookInterstitial");
        }
    }

    /**
     * Requests, loads and clicks of one ad. The house interstitial's tracker counts its views
     * where the networks' counters count loads.
     */
    public static class Counter {
        private int requests;
        private int loads;
        private int clicks;

        /** @param saved a toString() of an earlier counter, or null */
        Counter(String saved) {
            // A stored value must hold three comma-separated integers: fewer parts throw
            // ArrayIndexOutOfBoundsException, and non-numbers throw NumberFormatException, either
            // of which stops the CounterItem from being built.
            if (saved != null) {
                String[] counts = saved.split(",");
                requests = Integer.parseInt(counts[0]);
                loads = Integer.parseInt(counts[1]);
                clicks = Integer.parseInt(counts[2]);
            }
        }

        public void onRequest() {
            requests++;
        }

        public void onLoaded() {
            loads++;
        }

        public void onClicked() {
            clicks++;
        }

        /**
         * The track methods give the same counts under the tracker's names, and trackView adds to
         * loads, so a stored tracker of 2,5,1 means two requests, five views and one click.
         */
        public void trackRequest() {
            onRequest();
        }

        public void trackView() {
            onLoaded();
        }

        public void trackClick() {
            onClicked();
        }

        /** requests,loads,clicks */
        @Override
        public String toString() {
            return requests + "," + loads + "," + clicks;
        }
    }
}
