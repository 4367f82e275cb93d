/*
 * Stand-in for AdMob's reward item (the AdMob SDK is an ad service, not served here); the app
 * reads none of its members.
 */
package com.google.android.gms.ads.reward;

/**
 * Declares no members, unlike AdMob's getType and getAmount.
 */
public interface RewardItem {
}
