/* Stand-in for the Google Play Billing Library, early API shape (not served here): the client
   answers "unpaid". Setup succeeds (posted), no purchases are owned, SKU details come with fake
   prices and the purchase flow is cancelled. Only a test may give it a purchase, through
   setTestPurchase. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class BillingClient {

    private static volatile Purchase testPurchase;

    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface SkuType {
        String SUBS = "subs";
    }

    /** Test hook (no app code calls it): the purchase the client then owns; null removes it. */
    public static void setTestPurchase(Purchase purchase) {
        testPurchase = purchase;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract Purchase.PurchasesResult queryPurchases(String skuType);

    public abstract void querySkuDetailsAsync(String skuType, List<String> skuList,
            SkuDetailsResponseListener listener);

    public abstract int launchBillingFlow(Activity activity, BillingFlowParams params);

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds with no listener, where the library's build() throws; then the purchase-flow
         * result is dropped.
         */
        public BillingClient build() {
            return new UnpaidClient(listener);
        }
    }

    private static class UnpaidClient extends BillingClient {

        private final PurchasesUpdatedListener updatedListener;

        UnpaidClient(PurchasesUpdatedListener updatedListener) {
            this.updatedListener = updatedListener;
        }

        private static void post(Runnable r) {
            new Handler(Looper.getMainLooper()).post(r);
        }

        private static List<Purchase> owned() {
            List<Purchase> list = new ArrayList<>();
            Purchase p = testPurchase;
            if (p != null) {
                list.add(p);
            }
            return list;
        }

        @Override
        public void startConnection(BillingClientStateListener listener) {
            // Always reports OK, never contacts Play, and never calls
            // onBillingServiceDisconnected.
            post(() -> listener.onBillingSetupFinished(BillingResponse.OK));
        }

        @Override
        public void endConnection() {
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            // skuType is ignored; the test purchase, if set, comes back for any type.
            return new Purchase.PurchasesResult(BillingResponse.OK, owned());
        }

        @Override
        public void querySkuDetailsAsync(String skuType, List<String> skuList,
                SkuDetailsResponseListener listener) {
            List<SkuDetails> details = new ArrayList<>();
            for (String sku : skuList) {
                // Fake prices: yearly $9.99, everything else $0.99.
                long micros = sku.contains("year") ? 9990000L : 990000L;
                String price = sku.contains("year") ? "$9.99" : "$0.99";
                details.add(new SkuDetails(sku, price, micros, "USD"));
            }
            post(() -> listener.onSkuDetailsResponse(
                    new SkuDetails.SkuDetailsResult(BillingResponse.OK, details)));
        }

        @Override
        public int launchBillingFlow(Activity activity, BillingFlowParams params) {
            // No billing screen appears and params is ignored; owned() is read at the call, so a
            // later setTestPurchase does not change the posted result.
            List<Purchase> purchases = owned();
            post(() -> {
                if (updatedListener == null) {
                    return;
                }
                if (purchases.isEmpty()) {
                    updatedListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
                } else {
                    updatedListener.onPurchasesUpdated(BillingResponse.OK, purchases);
                }
            });
            return BillingResponse.OK;
        }
    }
}
