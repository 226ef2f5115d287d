/*
 * Loads a single banner ad and forwards the screen's pause, resume and destroy calls to it. One
 * initialiseAd overload builds a smart-banner AdView and adds it to the given container. The other
 * adopts an AdView that already exists. Both then request an ad with a default AdRequest.
 */
package com.obtetro.sandboxdemo.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Helper for banner ads
 */

public class BannerAdHelper {
    /**
     * This is null until an initialiseAd overload runs, so the lifecycle methods do nothing before
     * that.
     */
    private AdView mAdView = null;

    public void initialiseAd (@NonNull Context context, @NonNull ViewGroup viewGroup, @NonNull String adUnitId) {
        mAdView = new AdView(context);
        mAdView.setAdUnitId(adUnitId);
        mAdView.setAdSize(AdSize.SMART_BANNER);

        viewGroup.addView(mAdView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    public void initialiseAd (@NonNull AdView adView) {
        mAdView = adView;

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    public void pause(){
        if(mAdView != null){
            mAdView.pause();
        }
    }

    public void resume(){
        if(mAdView != null){
            // Visibility is forced back to visible on every resume, whatever it was set to before.
            mAdView.setVisibility(View.VISIBLE);
            mAdView.resume();
        }
    }

    public void destroy(){
        if(mAdView != null){
            mAdView.destroy();
        }
    }

}
