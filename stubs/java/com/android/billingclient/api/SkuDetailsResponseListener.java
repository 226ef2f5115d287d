/* Stand-in for the Google Play Billing Library, early API shape (not served here): SKU details
   callback. */
package com.android.billingclient.api;

public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(SkuDetails.SkuDetailsResult result);
}
