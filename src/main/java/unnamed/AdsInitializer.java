package unnamed;

import android.app.Application;
import android.content.Context;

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

    public static void saveTrackerState() {
        if (counterItem != null) {
            counterItem.save();
        }
    }

    /** Counters of the house interstitial and of each network's banner and interstitial. */
    public static class CounterItem {
        private final Context context;
        private final String name;
        private final Counter tracker;
        private final Counter adMobBanner;
        private final Counter adMobInterstitial;
        private final Counter facebookBanner;
        private final Counter facebookInterstitial;

        CounterItem(Context context, String name) {
            this.context = context;
            this.name = name;
            tracker = new Counter(Prefs.getString(context, name + ".tracker"));
            adMobBanner = new Counter(Prefs.getString(context, name + ".adMobBanner"));
            adMobInterstitial = new Counter(Prefs.getString(context, name + ".adMobInterstitial"));
            facebookBanner = new Counter(Prefs.getString(context, name + ".facebookBanner"));
            facebookInterstitial = new Counter(Prefs.getString(context, name + ".facebookInterstitial"));
        }

        void save() {
            Prefs.putString(context, name + ".tracker", tracker.toString());
            Prefs.putString(context, name + ".adMobBanner", adMobBanner.toString());
            Prefs.putString(context, name + ".adMobInterstitial", adMobInterstitial.toString());
            Prefs.putString(context, name + ".facebookBanner", facebookBanner.toString());
            Prefs.putString(context, name + ".facebookInterstitial", facebookInterstitial.toString());
        }

        public Counter getTracker() {
            return tracker;
        }

        public Counter getAdMobBanner() {
            return adMobBanner;
        }

        public Counter getAdMobInterstitial() {
            return adMobInterstitial;
        }

        public Counter getFacebookBanner() {
            return facebookBanner;
        }

        public Counter getFacebookInterstitial() {
            return facebookInterstitial;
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
