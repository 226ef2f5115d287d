// Stand-in for the Vungle SDK (not served here): the ad event callback interface of
// com.vungle.publisher, with only the callbacks BaseActivity uses.
package com.vungle.publisher;

public interface VungleAdEventListener {

    void onAdLoaded(String placementReferenceId, boolean isAdPlayable);

    void onAdStart(String placementReferenceId);

    void onAdEnd(String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked);

    void onUnableToPlayAd(String placementReferenceId, String reason);
}
