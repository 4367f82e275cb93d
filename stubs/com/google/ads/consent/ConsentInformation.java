/*
 * Stand-in for Google's consent library (not served here). It keeps the consent status on the
 * device, UNKNOWN until one is set.
 */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {
    private static final String KEY = "consent_status";

    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    /**
     * A new object on each call; the library's getInstance returns one shared instance.
     */
    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences.getString(KEY, ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus status) {
        preferences.edit().putString(KEY, status.name()).apply();
    }
}
