/*
 * Subscription offer screen built on BeColorIAPManager. onCreate connects the billing client with
 * paymentListener and shows the default yearly label with its saving text struck through. When
 * setup finishes, weekly, monthly and yearly SKU details are requested for display only, and each
 * result fills the trial, month or year label. A tap calls the single-argument getAvailableItems,
 * and a getSkuDetails callback with the purchase flag set starts the subscription. onPurchase
 * stores the subscription state in SandboxSPF and, for state 0, returns RESULT_OK after two
 * seconds.
 */
package com.obtetro.sandboxdemo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import colorpixel.poke.freeart.R;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.obtetro.sandboxdemo.purchaseManager.BeColorIAPManager;
import com.obtetro.sandboxdemo.purchaseManager.BeColorIAPUtils;
import com.obtetro.sandboxdemo.tools.SandboxSPF;
import com.obtetro.sandboxdemo.util.MyLg;

public class SubscribeActivity extends BaseActivity {

    TextView trialAmountDisplay;
    TextView monthSubscribeButton;
    TextView yearSubscribeButton;
    /**
     * Filled by the display-only SKU lookups and null until those results arrive; the yearly label
     * needs both.
     */
    SkuDetails monthSku, yearSku;
    private BeColorIAPManager beColorIAPManager;
    private Context context = this;
    private String TAG = SubscribeActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusBar();
        setContentView(R.layout.activity_subscribe);

        beColorIAPManager = BeColorIAPManager.getInstance();
        beColorIAPManager.initBillingClient(this, paymentListener);

        trialAmountDisplay = findViewById(R.id.trialAmountDisplay);
        monthSubscribeButton = findViewById(R.id.monthSubscribeButton);
        yearSubscribeButton = findViewById(R.id.yearSubscribeButton);
        String year = getString(R.string.txt_subscribe_button_year_default);
        String year_save = getString(R.string.txt_year_save_default);
        // pos is where the saving text starts inside the default yearly text and len is its
        // exclusive end; for example, a match at index 12 with length 6 strikes characters 12 to
        // 17. SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge from being struck.
        int pos = year.indexOf(year_save);
        int len = pos + year_save.length();
        MyLg.e(TAG, "Year " + year + " year_save " + year_save);
        MyLg.e(TAG, "pos " + pos + " len " + len + " yearlen " + year.length());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(year);

        spannableStringBuilder.setSpan(new StrikethroughSpan(), pos, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        yearSubscribeButton.setText(spannableStringBuilder);
    }

    BeColorIAPManager.OnPaymentListener paymentListener = new BeColorIAPManager.OnPaymentListener() {
        @Override
        public void onSetupDone() {
            getDisplayPrice();
        }

        // The purchase flag separates a tap, which starts the subscription for the returned SKU or
        // shows a toast if none came back, from the setup lookups, which update labels. For a
        // lookup, a null result keeps the default labels and any other SKU id is ignored.
        @Override
        public void getSkuDetails(SkuDetails skuDetails, boolean purchase) {
            if (purchase) {
                if (skuDetails != null) {
                    beColorIAPManager.proceedSubscription(SubscribeActivity.this, skuDetails.getSku());
                } else {
                    Toast.makeText(context, "Unable to start Purchase", Toast.LENGTH_LONG).show();
                }
            } else {
                if (skuDetails != null) {
                    switch (skuDetails.getSku()) {
                        case "com.subscription.weekly": {
                            setTrialPrice(skuDetails);
                            break;
                        }
                        case "com.subscription.monthly": {
                            monthSku = skuDetails;
                            setMonthPrice();
                            break;
                        }
                        case "com.subscription.yearly": {
                            yearSku = skuDetails;
                            setYearPrice();
                            break;
                        }
                    }
                } else {
                    Log.e(TAG, "KEEP DEFAULT");
                }
            }
        }

        @Override
        public void onDisconnected() {
        }

        @Override
        public void onPurchaseUpdated() {
        }

        @Override
        public void onPurchase(Purchase purchase) {
            if (purchase != null) {
                // Only state 0 marks the user subscribed and closes the screen; states 1, 2 and
                // any other value store false, with 2 falling into the default branch.
                switch (purchase.getPurchaseState()) {
                    case 0: {
                        SandboxSPF.getInstance().setUserSubscription(true);
                        // Posting to the main looper lets this callback arrive on any thread. The
                        // two-second delay keeps the screen open briefly before it returns
                        // RESULT_OK with an empty intent.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }, 2000);
                        break;
                    }
                    case 1: {
                        SandboxSPF.getInstance().setUserSubscription(false);
                        break;
                    }
                    case 2: {
                    }
                    default: {
                        SandboxSPF.getInstance().setUserSubscription(false);
                    }
                }
            } else {
                runOnUiThread(() -> Toast.makeText(context, "No Purchase Found", Toast.LENGTH_LONG).show());
                SandboxSPF.getInstance().setUserSubscription(false);
            }
        }
    };

    private void getDisplayPrice() {
        beColorIAPManager.getAvailableItems("com.subscription.weekly", false);
        beColorIAPManager.getAvailableItems("com.subscription.monthly", false);
        beColorIAPManager.getAvailableItems("com.subscription.yearly", false);
    }

    private void setYearPrice() {
        // Monthly and yearly details arrive in either order, so this runs from both setters and
        // draws only once both are known. The struck price is twelve monthly payments: 4,990,000
        // micros give 4.99, and times 12 that is 59.88. It follows the currency symbol and is
        // struck where it first appears in the formatted label.
        if (yearSku != null && monthSku != null) {
            long microCost = monthSku.getPriceAmountMicros();
            String currencySymbol = BeColorIAPUtils.getCurrencySymbol(monthSku.getPriceCurrencyCode());
            double microMonthCost = BeColorIAPUtils.makeRound(microCost / 1000000.0, 2);
            String price = currencySymbol + BeColorIAPUtils.makeRound(microMonthCost * 12.0, 2);
            String year = getString(R.string.txt_subscribe_button_year_set, yearSku.getPrice(), price);
            String year_save = price;
            int pos = year.indexOf(year_save);
            int len = pos + year_save.length();
            MyLg.e(TAG, "Year " + year + " year_save " + year_save);
            MyLg.e(TAG, "pos " + pos + " len " + len + " yearlen " + year.length());

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(year);
            spannableStringBuilder.setSpan(new StrikethroughSpan(), pos, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            yearSubscribeButton.setText(spannableStringBuilder);
        }
    }

    private void setMonthPrice() {
        if (monthSku != null) {
            // After showing the monthly price, redraws the yearly label if the yearly SKU arrived
            // first.
            monthSubscribeButton.setText(getString(R.string.txt_subscribe_button_month_set, monthSku.getPrice()));
            if (yearSku != null) {
                setYearPrice();
            }
        }
    }

    private void setTrialPrice(SkuDetails skuDetails) {
        Log.e(TAG, "CHECK PRICE " + skuDetails.toString());
        trialAmountDisplay.setText(getString(R.string.txt_subscribe_trial_message_set, skuDetails.getPrice()));
    }

    /**
     * The three plan buttons request their SKU through the single-argument lookup; the resume
     * button calls updatePurchases instead.
     */
    public void onSubscribeClick(View v) {
        switch (v.getId()) {
            case R.id.freeTrialButton: {
                beColorIAPManager.getAvailableItems("com.subscription.weekly");
                break;
            }
            case R.id.monthSubscribeButton: {
                beColorIAPManager.getAvailableItems("com.subscription.monthly");
                break;
            }
            case R.id.yearSubscribeButton: {
                beColorIAPManager.getAvailableItems("com.subscription.yearly");
                break;
            }
            case R.id.resumeSubscribeButton: {
                beColorIAPManager.updatePurchases();
            }
        }
    }

    public void onBackClick(View v) {
        this.finish();
    }
}
