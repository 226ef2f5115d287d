/*
 * Wraps a Google Play Billing client for subscription purchases and reports every outcome through
 * one OnPaymentListener. initBillingClient must run first: it stores the listener, builds the
 * client with updatedListener and starts the connection, whose callbacks set the two connection
 * flags. After that, getAvailableItems queries one SKU's details and proceedSubscription opens the
 * purchase screen. updatePurchases reloads owned subscriptions on a background thread and reduces
 * them to one purchase. New purchases arrive through updatedListener and, like query results, pass
 * through handlePurchase to onPurchase.
 */
package com.obtetro.sandboxdemo.purchaseManager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.obtetro.sandboxdemo.tools.CommonUtils;
import com.obtetro.sandboxdemo.util.MyLg;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("deprecation")
public class BeColorIAPManager {

    private static final String TAG = "InAppPayment";

    /**
     * Null until initBillingClient runs, and null again after onDestroy; updatePurchases,
     * getAvailableItems and proceedSubscription call it without a null check, so they need it set.
     */
    private BillingClient mBillingClient;

    /**
     * Set true only when setup answers OK, and set false on disconnect; connectionStarted is
     * cleared by both connection callbacks.
     */
    boolean paymentConnected = false;
    boolean connectionStarted = false;
    private static BeColorIAPManager beColorIAPManager;

    private BeColorIAPManager(){

    }

    /**
     * Each call constructs a new manager and overwrites the static field, so two callers get
     * separate instances with separate clients and listeners.
     */
    public static BeColorIAPManager getInstance() {
        beColorIAPManager = new BeColorIAPManager();
        return beColorIAPManager;
    }

    /**
     * Ends the connection and drops the client, so any later billing call needs initBillingClient
     * again; exceptions from endConnection are only printed.
     */
    public void onDestroy() {
        try {
            if (mBillingClient != null) {
                mBillingClient.endConnection();
                mBillingClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The single receiver for all results; each call to initBillingClient replaces it.
     */
    OnPaymentListener onPaymentListener;
    /**
     * 通过OnPaymentListener结果监听市场是否连接成功。
     *
     * @param context
     * @param onPaymentListener
     */
    public void initBillingClient(Context context, OnPaymentListener onPaymentListener) {

        this.onPaymentListener = onPaymentListener;
        // The purchase listener is attached when the client is built, so purchases made through
        // proceedSubscription are delivered to updatedListener.
        mBillingClient = BillingClient.newBuilder(context).setListener(updatedListener).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                // A setup code other than OK falls through silently, with no flag change and no
                // listener call, so the caller hears neither onSetupDone nor onDisconnected.
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    Log.e(TAG, "onBillingSetupFinished");
                    paymentConnected = true;
                    connectionStarted = false;
                    if (BeColorIAPManager.this.onPaymentListener != null) {
                        BeColorIAPManager.this.onPaymentListener.onSetupDone();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e(TAG, "onBillingServiceDisconnected");
                paymentConnected = false;
                connectionStarted = false;
                if (BeColorIAPManager.this.onPaymentListener != null) {
                    BeColorIAPManager.this.onPaymentListener.onDisconnected();
                }
            }
        });
    }

    public void initBillingClient(Context context) {

    }


    public void updatePurchases() {
        // Runs on a new thread because queryPurchases answers synchronously; as a result
        // onPurchase and onPurchaseUpdated fire off the main thread.
        executeServiceRequest(() -> {
            ArrayList<Purchase> goodToGo = new ArrayList<>();
            {
                Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
                // On a code other than OK the list stays empty, yet it still reaches
                // onQueryPurchasesFinished and ends in onPurchase(null).
                if (result.getResponseCode() == BillingClient.BillingResponse.OK)
                    goodToGo.addAll(result.getPurchasesList());
            }
            onQueryPurchasesFinished(goodToGo);
        });
    }


    private void executeServiceRequest(Runnable runnable) {
        new Thread(runnable).start();
    }

    /**
     * Starts with the first purchase and switches to a later one whenever
     * CommonUtils.hasTimepassed returns true for the current pick's time and the candidate's time.
     * With an empty list the pick stays null, and that null is still sent to onPurchase before
     * onPurchaseUpdated.
     */
    private void onQueryPurchasesFinished(ArrayList<Purchase> result) {

        MyLg.e(TAG, "onQueryPurchases " + result.size());

        Purchase latestPurchase = null;

        for (Purchase p : result) {
            MyLg.e(TAG, "Query Purchase " + p.getOriginalJson() + " " + p.isAutoRenewing());

            if (latestPurchase != null) {
                long time1 = latestPurchase.getPurchaseTime();
                long time2 = p.getPurchaseTime();
                // Both times are formatted to whole seconds before comparing, so two purchases
                // whose times differ only in milliseconds compare as the same second.
                boolean o = CommonUtils.hasTimepassed(CommonUtils.formateDate("yyyy-MM-dd HH:mm:ss", new Date(time1)),
                        CommonUtils.formateDate("yyyy-MM-dd HH:mm:ss", new Date(time2)),
                        "yyyy-MM-dd HH:mm:ss");

                if (o == true) {
                    latestPurchase = p;
                }
            } else
                latestPurchase = p;
        }

        handlePurchase(latestPurchase);

        if (onPaymentListener != null)
            onPaymentListener.onPurchaseUpdated();


    }

    /**
     * Same as getAvailableItems(sku, true); the flag is only handed back to getSkuDetails.
     */
    public void getAvailableItems(String sku) {
        getAvailableItems(sku, true);
    }

    /**
     * Asynchronous, and makes exactly one getSkuDetails call per query. It reports the first
     * returned SkuDetails, or null when the code is not OK or the list is null or empty. Example:
     * OK with an empty list skips the loop and reaches the null report below.
     */
    public void getAvailableItems(String sku, boolean purchase) {
        MyLg.e(TAG, "getAvailableItems Start");
        List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        mBillingClient.querySkuDetailsAsync(BillingClient.SkuType.SUBS, skuList,
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(SkuDetails.SkuDetailsResult result) {

                        if (result.getResponseCode() == BillingClient.BillingResponse.OK && result.getSkuDetailsList() != null) {
                            MyLg.e(TAG, "getAvailableItems OK " + result.getResponseCode() + " items " + result.getSkuDetailsList().size());
                            List<SkuDetails> skuDetailsList = result.getSkuDetailsList();

                            // Only the first returned sku is reported
                            for (SkuDetails skuDetails : skuDetailsList) {
                                MyLg.e(TAG, "getAvailableItems Detail " + skuDetails.getSku() + " items " + skuDetails.getPrice());
                                if (onPaymentListener != null)
                                    onPaymentListener.getSkuDetails(skuDetails, purchase);

                                // Returning here skips the null report below.
                                return;
                            }
                        } else {
                            MyLg.e(TAG, "getAvailableItems Fail " + result.getResponseCode());
                        }

                        if (onPaymentListener != null) {
                            onPaymentListener.getSkuDetails(null, purchase);
                        }
                    }
                });

    }


    /**
     * Each purchase in an OK update goes to onPurchase on its own. Cancellation and other errors
     * are only logged and the listener hears nothing. OK with a null list falls to the generic
     * failure log with code 0.
     */
    private PurchasesUpdatedListener updatedListener = new PurchasesUpdatedListener() {

        @Override
        public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
            if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
                MyLg.e(TAG, "onPurchasesUpdated OK");

                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }

            } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
                // Handle an error caused by a user cancelling the purchase flow.
                MyLg.e(TAG, "onPurchasesUpdated USER_CANCELED");
            } else {
                // Handle any other error codes.
                MyLg.e(TAG, "onPurchasesUpdated Fail "+responseCode);
            }
        }
    };


    /**
     * 返回购买结果的数据信息。
     *
     * @param purchase
     */
    private void handlePurchase(Purchase purchase) {

        // Logs and then forwards the purchase, and a null purchase is forwarded as well.
        if (purchase != null) {
            MyLg.e(TAG, "Payment Successful " + purchase.getOriginalJson() + " " + purchase.isAutoRenewing());

        } else
            MyLg.e(TAG, "Payment Null ");

        if (onPaymentListener != null)
            onPaymentListener.onPurchase(purchase);
    }


    /**
     * 根据传入的skuId 跳转至市场订阅界面。
     *
     * @param activity
     * @param sku
     */
    public void proceedSubscription(Activity activity, String sku) {
        // Launches the Play subscription screen for the given SKU; the outcome is not returned
        // here but arrives later through updatedListener.
        BillingFlowParams.Builder builder = new BillingFlowParams.Builder()
                .setSku(sku)
                .setType(BillingClient.SkuType.SUBS);
        mBillingClient.launchBillingFlow(activity, builder.build());
    }



    /**
     * Receives every result of the manager; calls may come from billing callbacks or, for
     * updatePurchases, from a background thread.
     */
    public static interface OnPaymentListener {

        /**
         * 监听市场是否初始化成功
         */
        public void onSetupDone();

        /**
         * 返回订阅sku的详细数据
         *
         * @param skuDetails
         */
        public void getSkuDetails(SkuDetails skuDetails, boolean purchase);

        /**
         * 返回初始化市场失败
         */
        public void onDisconnected();

        /**
         * 查询订阅信息完成
         */
        public void onPurchaseUpdated();

        /**
         * 返回订阅支付后的数据信息，同时在参数是空的时候进行查询之前的订阅是否过期。
         *
         * @param purchase
         */
        public void onPurchase(Purchase purchase);

    }


}
