/*
 * Stand-in for Facebook Audience Network's error (an ad service, not served here).
 */
package com.facebook.ads;

public class AdError {
    public static final AdError INVALID_PLACEMENT = new AdError(1011, "Invalid placement id");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * The SDK exposes getErrorCode and getErrorMessage; here only toString.
     */
    @Override
    public String toString() {
        return errorCode + " " + errorMessage;
    }
}
