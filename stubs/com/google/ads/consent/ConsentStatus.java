/*
 * Stand-in for Google's consent library (not served here): the consent answers.
 */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
