/* Stand-in for the Google Play Billing Library, early API shape (not served here): purchase-flow
   result callback. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
