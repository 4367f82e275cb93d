/*
 * Stand-in for AdMob's adapter class (the AdMob SDK is an ad service, not served here). Only its
 * name is used, as the key of a request's network extras.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
