/* Stand-in for the Google Mobile Ads SDK (not served here): the reward handed to onRewarded. */
package com.google.android.gms.ads.reward;

/**
 * Empty here; the real RewardItem has getType() and getAmount().
 */
public interface RewardItem {
}
