/* Stand-in for the Google Play Billing Library, early API shape (not served here): a purchase.
   Purchase state 0 means purchased. The public constructor is for tests (see
   BillingClient.setTestPurchase). */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    private final String sku;
    private final int purchaseState;
    private final long purchaseTime;
    private final boolean autoRenewing;

    /**
     * Takes fields directly; the library's Purchase is built from a JSON string and a signature.
     */
    public Purchase(String sku, int purchaseState, long purchaseTime, boolean autoRenewing) {
        this.sku = sku;
        this.purchaseState = purchaseState;
        this.purchaseTime = purchaseTime;
        this.autoRenewing = autoRenewing;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public String getOriginalJson() {
        // Only these four keys, and sku is inserted unescaped.
        return "{\"productId\":\"" + sku + "\",\"purchaseState\":" + purchaseState
                + ",\"purchaseTime\":" + purchaseTime + ",\"autoRenewing\":" + autoRenewing + "}";
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public static class PurchasesResult {

        private final int responseCode;
        private final List<Purchase> purchases;

        PurchasesResult(int responseCode, List<Purchase> purchases) {
            this.responseCode = responseCode;
            this.purchases = purchases;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
