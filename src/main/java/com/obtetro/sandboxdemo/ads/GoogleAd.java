/*
 * Wraps one Google Mobile Ads interstitial behind a small load, listen and show API. with() builds
 * an Interstitial bound to a context and stores it as the shared instance. The constructor sets
 * the ad unit id, load() issues a default request, and load(listener) translates the SDK's
 * AdListener callbacks into the three OnAdLoadListener events. show() displays the ad only once
 * the SDK reports it loaded, and destroy() clears the shared reference when it points at this
 * object.
 */
package com.obtetro.sandboxdemo.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * used for interstitial ad
 *
 */

public class GoogleAd {

    private static final String AD_INTERSTITIAL_LIVE = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private static final String AD_INTERSTITIAL_TEST = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";


    /**
     * Each call to with replaces the shared instance; load returns the object it is called on.
     */
    public static class Interstitial {
           /**
            * Created in the constructor through init, so it is already set before load or show can
            * be called.
            */
           private InterstitialAd mInterstitialAd;
          private static Interstitial instance;
          private Context context;
          OnAdLoadListener adLoadListener;


          public interface OnAdLoadListener{
              void onAdLoadComplete();
              void onAdLoadFailed();
              void onAdSeen();
          }

          /**
           * A public constructor builds an ad without touching the static instance; only with()
           * registers it there.
           */
          public Interstitial(Context context) {
              this.context = context;
              init(context);
          }

          public static Interstitial with(Context context) {
              instance = new Interstitial(context);
              return instance;
          }

          private void init(Context context) {
              mInterstitialAd = new InterstitialAd(context);
              mInterstitialAd.setAdUnitId(getInterstitialAdId(context));
          }


          /**
           * Each call starts a new request on the same InterstitialAd and returns this for
           * chaining, for example with(ctx).load().show().
           */
          public Interstitial load() {
              AdRequest adRequest = new AdRequest.Builder().build();

              mInterstitialAd.loadAd(adRequest);
              return this;
          }

          /**
           * Drops the shared instance if it is this one, so it no longer holds its context.
           */
          public void destroy() {
              if (instance == this) {
                  instance = null;
              }
          }

          /**
           * If the ad has not finished loading, nothing happens and no retry is made, so callers
           * normally wait for onAdLoadComplete.
           */
          public void show(){
              if(mInterstitialAd != null && mInterstitialAd.isLoaded()){
                  mInterstitialAd.show();
              }
          }

          /**
           * Only attaches the listener and issues no request, so it is used together with load().
           * Setting a new AdListener replaces the previous one. Load maps to onAdLoadComplete,
           * close and click both map to onAdSeen, a failure maps to onAdLoadFailed, and opening is
           * ignored. A click followed by a close therefore reports onAdSeen twice.
           */
          public Interstitial load(OnAdLoadListener adLoadListener) {
              this.adLoadListener = adLoadListener;
              mInterstitialAd.setAdListener(new AdListener() {
                  @Override
                  public void onAdLoaded() {
                      super.onAdLoaded();
                      // The field is read when the callback fires, so if null was passed every
                      // event is dropped.
                      if(Interstitial.this.adLoadListener != null){
                          Interstitial.this.adLoadListener.onAdLoadComplete();
                      }
                  }

                  @Override
                  public void onAdClosed() {
                      super.onAdClosed();
                      if(Interstitial.this.adLoadListener != null){
                          Interstitial.this.adLoadListener.onAdSeen();
                      }
                  }

                  @Override
                  public void onAdClicked() {
                      super.onAdClicked();
                      if(Interstitial.this.adLoadListener != null){
                          Interstitial.this.adLoadListener.onAdSeen();
                      }
                  }

                  @Override
                  public void onAdOpened() {
                      super.onAdOpened();
                  }

                  @Override
                  public void onAdFailedToLoad(int errorCode) {
                      // The SDK error code is not passed on, because onAdLoadFailed takes no
                      // arguments.
                      super.onAdFailedToLoad(errorCode);
                      if(Interstitial.this.adLoadListener != null){
                          Interstitial.this.adLoadListener.onAdLoadFailed();
                      }
                  }

              });


              return this;
          }

          /**
           * The context is not consulted, so every instance gets the live id constant.
           */
          private static String getInterstitialAdId(Context context) {
              return AD_INTERSTITIAL_LIVE;
          }

      }


}
