/* Stand-in for Google Mobile Ads, old API (com.google.android.gms.ads.reward), not the real SDK:
 * the reward handed to onRewarded; the app does not read it. */
package com.google.android.gms.ads.reward;

public class RewardItem {
}
