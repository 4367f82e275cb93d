/*
 * Stand-in for AdMob's ad request (the AdMob SDK is an ad service, not served here). It keeps the
 * network extras and the location, and answers a load for the stand-in ad classes: later, on the
 * main thread, loaded when the unit id has AdMob's form (ca-app-pub-...), else the invalid-request
 * error. Each load is logged under the tag "AdMob" with its unit id and extras.
 */
package com.google.android.gms.ads;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final Map<String, Bundle> extras;
    private final Location location;

    private AdRequest(Builder builder) {
        extras = builder.extras;
        location = builder.location;
    }

    /** Logs the load and answers later on the main thread: true when unitId has AdMob's form. */
    public void answer(String unitId, Consumer<Boolean> loaded) {
        Log.i("AdMob", "load " + unitId + " extras=" + extras + (location == null ? "" : " location=" + location));
        new Handler(Looper.getMainLooper()).post(() -> loaded.accept(unitId != null && unitId.startsWith("ca-app-pub-")));
    }

    /** Answers as above, to loaded and to the listener there is then. */
    void answer(String unitId, Supplier<AdListener> listener, Consumer<Boolean> loaded) {
        answer(unitId, ok -> {
            loaded.accept(ok);
            AdListener adListener = listener.get();
            if (adListener == null) return;
            if (ok) adListener.onAdLoaded();
            else adListener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
        });
    }

    public static class Builder {
        private final Map<String, Bundle> extras = new HashMap<>();
        private Location location;

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle bundle) {
            extras.put(adapter.getSimpleName(), bundle);
            return this;
        }

        /**
         * The device id is ignored; AdMob would serve test ads to that device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
