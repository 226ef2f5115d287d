/*
 * Shows a Facebook Audience Network interstitial and falls back to a Google interstitial if the
 * Facebook load errors. Every public load method goes through processAd, which records the
 * listener and the auto-show flag, attaches the Facebook callbacks and starts the Facebook load.
 * On error it builds a GoogleAd.Interstitial and forwards that ad's events to the same
 * OnAdListener. show() picks which network displays, and destroy() releases both ads and clears
 * the static helper.
 */
package com.obtetro.sandboxdemo.ads;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Helper to manage Interstitial ads.
 * If facebook failed to load ad loads admob
 */

public class InterstitialAdHelper {

    private static final String FACEBOOK_INTERSTITIAL_LIVE = "YOUR_PLACEMENT_ID";
    private InterstitialAd fbInterstitialAd = null;
    private static InterstitialAdHelper interstitialAdHelper;
    private Context context;
    private int ADLOADSTATUS_FB_START = 1;
    private int ADLOADSTATUS_FB_LOADED = 2;
    private int ADLOADSTATUS_FB_SHOW = 3;
    private int ADLOADSTATUS_FB_ERROR = 4;
    private int ADLOADSTATUS_ADMOB_START = 5;
    private int ADLOADSTATUS_ADMOB_LOADED = 6;
    private int ADLOADSTATUS_ADMOB_SHOW = 7;
    private int ADLOADSTATUS_ADMOB_ERROR = 8;
    OnAdListener adListener;
    /**
     * Stays null unless the Facebook ad reports an error, and is rebuilt on each later error.
     */
    private GoogleAd.Interstitial googleAdInterstitial;
    private int adLoadStatus = 0;
    /**
     * Set on a Facebook error and never cleared on this object, so from then on show() always
     * chooses the Google ad.
     */
    private boolean isFbLoadFailed = false;
    /**
     * Read inside onAdLoaded at callback time, so a later processAd call changes how a load that
     * is already in progress behaves.
     */
    private boolean loadAndShowAd = false;


    public interface OnAdListener{
        void onAdLoadComplete();
        void onAdLoadFail();
        void onAdSeen();
    }

    /**
     * Unlike with(), the constructor leaves the static helper untouched.
     */
    public InterstitialAdHelper(Context context) {
        this.init(context);
    }

    private void init(Context context) {
        this.context = context;
        fbInterstitialAd = new InterstitialAd(context, FACEBOOK_INTERSTITIAL_LIVE);
    }

    public void destroy(){
        if(fbInterstitialAd != null){
            fbInterstitialAd.destroy();
        }
        if(googleAdInterstitial != null){
            googleAdInterstitial.destroy();
        }
        // The static helper no longer holds the destroyed screen's context.
        if(interstitialAdHelper == this){
            interstitialAdHelper = null;
        }
    }

    /**
     * Sets the static helper to the new object; the loadAd overloads return the helper they are
     * called on.
     */
    public static InterstitialAdHelper with(Context context) {
        interstitialAdHelper = new InterstitialAdHelper(context);
        return interstitialAdHelper;
    }

    /**
     * Passing null overwrites any listener stored by an earlier call, because processAd assigns it
     * unconditionally.
     */
    public void loadAndShowAd(){
        processAd(null, true);
    }

    public void loadAndShowAd(InterstitialAdHelper.OnAdListener listener) {
        this.adListener = listener;
        processAd(adListener, true);
    }

    public InterstitialAdHelper loadAd(){
        return processAd(null, false);
    }

    /**
     * Returns this so the caller can keep the helper and call show() later.
     */
    public InterstitialAdHelper loadAd(InterstitialAdHelper.OnAdListener listener) {
        this.adListener = listener;
        return processAd(adListener, false);
    }

    private InterstitialAdHelper processAd(InterstitialAdHelper.OnAdListener listener, boolean loadAndShow) {
        this.loadAndShowAd = loadAndShow;
        // The Facebook callbacks read this field each time they fire, not the argument, so the
        // latest processAd call decides who is notified.
        this.adListener = listener;

        // Set a listener to get notified on changes or when the user interact with the ad.
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Interstitial ad failed to load
                Log.e("FACEBOOK AD", "Failed " + adError.getErrorMessage() + " " + adError.getErrorCode());
                // Set before the fallback is built, so a show() made during the Google load
                // already skips the Facebook ad.
                isFbLoadFailed = true;
                // Load google ad if FB failed to load ad
                googleAdInterstitial = GoogleAd.Interstitial.with(context)
                        .load();

                // This overload only attaches the listener; the request was already started by
                // load() above. Nothing here shows the Google ad on load, even in load-and-show
                // mode.
                googleAdInterstitial.load(new GoogleAd.Interstitial.OnAdLoadListener() {
                    @Override
                    public void onAdLoadComplete() {
                        if(adListener != null){
                            adListener.onAdLoadComplete();
                        }
                    }

                    @Override
                    public void onAdLoadFailed() {
                        if(adListener != null){
                            adListener.onAdLoadFail();
                        }

                    }

                    @Override
                    public void onAdSeen() {
                        if(adListener != null){
                            adListener.onAdSeen();
                        }
                    }
                });

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad is ready to show.
                 if(fbInterstitialAd != null && loadAndShowAd) {
                     fbInterstitialAd.show();
                 }

            }

            @Override
            public void onAdClicked(Ad ad) {

                // Ad clicked callback
                if(adListener != null){
                    adListener.onAdSeen();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                if(adListener != null){
                    // On the Facebook path, onAdLoadComplete fires when the ad is displayed, not
                    // when it finishes loading.
                    adListener.onAdLoadComplete();
                }

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                if(adListener != null){
                    // A click followed by a dismissal reports onAdSeen twice.
                    adListener.onAdSeen();
                }
            }
        });

        if (fbInterstitialAd != null) {
            // load the ad
            fbInterstitialAd.loadAd();
        }

        return this;

    }

    /**
     * The Facebook ad wins only if it is loaded and no Facebook error has occurred. Otherwise the
     * Google ad is tried, and its own show() does nothing until it has loaded. If neither
     * condition holds, the call does nothing.
     */
    public void show(){
        if( fbInterstitialAd != null && fbInterstitialAd.isAdLoaded() && !isFbLoadFailed){
            fbInterstitialAd.show();
        }else if(googleAdInterstitial != null){
            googleAdInterstitial.show();
        }

    }

}
