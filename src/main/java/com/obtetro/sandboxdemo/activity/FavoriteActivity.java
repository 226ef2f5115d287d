/*
 * Runs the purchase and rewarded-video flow for a for-sale work shown by UserFragment.
 * showNewPurchase opens the subscription screen. A purchase refreshes the fragment, while a prompt
 * started with isReward 0 and left without buying falls through to a rewarded video. The AdMob
 * video is tried first and Vungle is the fallback; the startVideo flag allows one video at a time
 * and is cleared when the video ends or the Vungle load fails. A rewarded view ends in
 * openRewardedWork, which reads the work from the application's common object and opens the
 * editor.
 */
package com.obtetro.sandboxdemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import colorpixel.poke.freeart.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.obtetro.sandboxdemo.MainActivity;
import com.obtetro.sandboxdemo.SandBoxDemoApplication;
import com.obtetro.sandboxdemo.databaseAPI.dao.UserColorProperty;
import com.obtetro.sandboxdemo.fragment.UserFragment;
import com.obtetro.sandboxdemo.tools.CommonUtils;
import com.obtetro.sandboxdemo.tools.SandBoxRewardSPF;

/**
 * "My artworks" screen: hosts UserFragment (the user's saved and liked works), the purchase
 * prompt and the rewarded video that unlocks a for-sale work, and a way home.
 */
public class FavoriteActivity extends BaseActivity {

    /**
     * Request code of the subscription screen, matched in onActivityResult.
     */
    private static final int RESULT_SUBSCRIBE = 11001;
    private int isReward;//0:激励视频，其他：新的购买
    private RewardedVideoAd mRewardedVideoAd;
    private boolean startVideo = false;//是否开始播放视频

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusBar();
        setContentView(R.layout.activity_favorite);

        findViewById(R.id.favorite_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Only on first creation: after a recreation the fragment manager restores UserFragment,
        // and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.favorite_fragment_container, new UserFragment()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both ads are requested on each resume so a video can be ready when the subscription
        // screen returns.
        loadVungleVideoAd();
        loadRewardedVideoAd();
    }

    /** Every entry finished the home screen, so back starts it again. */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes this screen from the back stack, leaving the new home screen on top.
        finish();
    }

    /** The purchase prompt for a for-sale work: the subscription screen. */
    public void showNewPurchase(int isReward) {
        // Kept for onActivityResult, which runs after SubscribeActivity returns.
        this.isReward = isReward;
        startActivityForResult(new Intent(this, SubscribeActivity.class), RESULT_SUBSCRIBE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_SUBSCRIBE) {
            // Any result but RESULT_OK counts as no purchase: with isReward 0, backing out
            // (RESULT_CANCELED) starts the video, while any other isReward value does nothing.
            if (resultCode == RESULT_OK) {
                notifyLibraryFragment();
            } else if (isReward == 0) {
                showWatchRewardVideoPopupWindow();
            }
        }
    }

    public void notifyLibraryFragment() {
        ((UserFragment) getSupportFragmentManager().findFragmentById(R.id.favorite_fragment_container)).notifyData();
    }

    /** Plays a rewarded video (AdMob, else Vungle) for the work in the application's common object. */
    public void showWatchRewardVideoPopupWindow() {
        // Ignores taps while a video is pending, so one tap cannot start two.
        if (startVideo) {
            return;
        }
        startVideo = true;
        // AdMob is used only when already loaded; otherwise Vungle loads or finds a video and
        // plays it from onAdLoadComplete.
        if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        } else {
            onPlayVungleVideo(new OnVungleListener() {
                @Override
                public void onAdStart() {
                }

                @Override
                public void onAdLoadComplete(boolean isAdPlayable) {
                    // startVideo is checked again because a failure may have cleared it; an
                    // unplayable load is followed by onAdLoadFailed, which resets the flag.
                    if (isAdPlayable && startVideo) {
                        onPlayVungleVideo();
                    }
                }

                @Override
                public void onAdComplete(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                    startVideo = false;
                    // A skipped or failed view clears the flag without granting the reward.
                    if (wasSuccessfulView) {
                        openRewardedWork();
                    }
                }

                @Override
                public void onAdLoadFailed() {
                    startVideo = false;
                }
            });
        }
    }

    private void loadRewardedVideoAd() {
        // The callbacks below only reset startVideo or grant the reward; the others are left
        // empty.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Closing also resets the flag, so a video closed without a reward lets the user
                // try again.
                startVideo = false;
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                startVideo = false;
                // The reward opens the work at once, finishing this activity.
                openRewardedWork();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });
        mRewardedVideoAd.loadAd(getString(R.string.reward_video_id), new AdRequest.Builder().build());
    }

    /** Records the rewarded work in the list UserFragment checks, then opens it in the editor. */
    private void openRewardedWork() {
        UserColorProperty work = (UserColorProperty) SandBoxDemoApplication.getInstance().getCommonObject();
        // The stored key drops every "finish" and ".png": "/w/12finish.png" becomes "/w/12".
        SandBoxRewardSPF.getInstance().setHaveRewardFileName(work.getOriginalFilePath().replace("finish", "").replace(".png", ""));
        SandBoxDemoApplication.getInstance().setForSale(work.getIsSale());
        SandBoxDemoApplication.getInstance().setId(CommonUtils.getIdByFileName(work.getOriginalFilePath()));
        SandBoxDemoApplication.getInstance().setOwner(work.getOwner());
        Intent intent = new Intent(this, EditActivity.class);
        // The editor gets the path without "finish" but with its extension: "/w/12finish.png"
        // gives "/w/12.png".
        intent.putExtra("file_name", work.getOriginalFilePath().replace("finish", ""));
        intent.putExtra("start_user", true);
        startActivity(intent);
        finish();
        // Zero animations make the switch to the editor instant.
        overridePendingTransition(0, 0);
    }
}
