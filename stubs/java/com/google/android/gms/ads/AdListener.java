/* Stand-in for the Google Mobile Ads SDK (not served here): interstitial callbacks, no-ops to
   override. */
package com.google.android.gms.ads;

public abstract class AdListener {

    public AdListener() {
    }

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }

    public void onAdOpened() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
