/* Stand-in for the Google Play Billing Library, early API shape (not served here): setup callbacks.
   */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(int billingResponseCode);

    void onBillingServiceDisconnected();
}
