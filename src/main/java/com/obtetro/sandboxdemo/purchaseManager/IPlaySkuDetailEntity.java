/*
 * A plain holder for one subscription item's store details, read through getters. The constructors
 * shown set only the SKU and the price, so every other getter returns null.
 */
package com.obtetro.sandboxdemo.purchaseManager;

public class IPlaySkuDetailEntity {

    private String mSku;
    private String mType;
    private String mCurrency;
    private String mDescription;
    private String freeTrialPeriod;
    private String mPrice;
    private String subscriptionPeriod;
    private String mTitle;

    public IPlaySkuDetailEntity() {

    }
    /**
     * For when only the SKU id and a price string are known; currency, periods, title and
     * description stay null.
     */
    public IPlaySkuDetailEntity(String sku, String price) {
        mSku = sku;
        mPrice = price;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getSku() {
        return mSku;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    public String getType() {
        return mType;
    }

    public String getmDescription() {
        return mDescription;
    }

    public String getmTitle() {
        return mTitle;
    }


}
