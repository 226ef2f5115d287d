/*
 * Wraps the Vungle SDK's single event-listener slot so each activity gets only the ad events it
 * asked for. The static sRegisteredListener records whose listener holds the slot. An activity
 * takes the slot on resume and on every request, and gives it up in onDestroy only if it still
 * holds it. A play takes two calls: onPlayVungleVideo(listener) stores the listener and reports
 * whether a video is ready, then onPlayVungleVideo() plays it. Two flags mark which request is
 * pending, and the callbacks drop events that match no pending request or belong to another
 * placement.
 */
package com.obtetro.sandboxdemo.activity;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

/**
 * Common base of the app's activities: full-screen helper and the Vungle rewarded video that is
 * used when the AdMob rewarded video is not loaded.
 */
public class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";

    /**
     * Passed to init and to every isAdPlayable, loadAd and playAd call; the event callbacks ignore
     * any other placement.
     */
    protected static final String VUNGLE_APP_ID = "5a1e5d7f0c1f2a6b3d000001";
    protected static final String VUNGLE_PLACEMENT_ID = "REWARDED_VIDEO-0000001";

    /** The activity whose event listener the (single) Vungle SDK currently reports to. */
    private static VungleAdEventListener sRegisteredListener;

    /**
     * Posts the already-playable result on the main looper, so the listener is called after
     * onPlayVungleVideo(listener) returns and never inside it; onDestroy removes any pending post.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnVungleListener mVungleListener;
    // A request of onPlayVungleVideo(listener) waits for its load result.
    private boolean mVungleWaitingLoad;
    // onPlayVungleVideo() was called and its start/end (or failure) is still to come.
    private boolean mVunglePlaying;
    /**
     * Set first in onDestroy; every callback path checks it, so no listener runs for a destroyed
     * activity.
     */
    private boolean mDestroyed;

    public interface OnVungleListener {

        void onAdStart();

        void onAdLoadComplete(boolean isAdPlayable);

        void onAdComplete(boolean wasSuccessfulView, boolean wasCallToActionClicked);

        void onAdLoadFailed();
    }

    private final VungleAdEventListener mVungleEventListener = new VungleAdEventListener() {
        @Override
        public void onAdLoaded(String placementReferenceId, boolean isAdPlayable) {
            // A plain preload from loadVungleVideoAd leaves mVungleWaitingLoad false, so its
            // result is dropped here.
            if (!VUNGLE_PLACEMENT_ID.equals(placementReferenceId) || !mVungleWaitingLoad) {
                return;
            }
            // Cleared before calling out, so one request gets one result even if the SDK reports
            // again.
            mVungleWaitingLoad = false;
            OnVungleListener listener = mVungleListener;
            if (listener == null || mDestroyed) {
                return;
            }
            if (isAdPlayable) {
                listener.onAdLoadComplete(true);
            } else {
                // An unplayable load gives two calls: onAdLoadComplete(false), then
                // onAdLoadFailed().
                listener.onAdLoadComplete(false);
                listener.onAdLoadFailed();
            }
        }

        @Override
        public void onAdStart(String placementReferenceId) {
            if (!VUNGLE_PLACEMENT_ID.equals(placementReferenceId) || !mVunglePlaying) {
                return;
            }
            OnVungleListener listener = mVungleListener;
            if (listener != null && !mDestroyed) {
                listener.onAdStart();
            }
        }

        @Override
        public void onAdEnd(String placementReferenceId, boolean wasSuccessfulView,
                            boolean wasCallToActionClicked) {
            if (!VUNGLE_PLACEMENT_ID.equals(placementReferenceId) || !mVunglePlaying) {
                return;
            }
            // Cleared before the callback, so a later onAdEnd for the same play is ignored.
            mVunglePlaying = false;
            OnVungleListener listener = mVungleListener;
            if (listener != null && !mDestroyed) {
                listener.onAdComplete(wasSuccessfulView, wasCallToActionClicked);
            }
            // Prepare the next video.
            if (!mDestroyed) {
                // Pre-loads the next video; loadVungleVideoAd does nothing when one is already
                // playable.
                loadVungleVideoAd();
            }
        }

        @Override
        public void onUnableToPlayAd(String placementReferenceId, String reason) {
            if (!VUNGLE_PLACEMENT_ID.equals(placementReferenceId)) {
                return;
            }
            Log.e(TAG, "Vungle unable to play ad: " + reason);
            // Only a pending load or play is told of the failure; both flags are cleared either
            // way.
            boolean waiting = mVungleWaitingLoad || mVunglePlaying;
            mVungleWaitingLoad = false;
            mVunglePlaying = false;
            OnVungleListener listener = mVungleListener;
            if (waiting && listener != null && !mDestroyed) {
                listener.onAdLoadFailed();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Takes back the shared slot when this activity comes to the front again, since another
        // activity may have replaced it.
        registerVungleListener();
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        mVungleListener = null;
        mVungleWaitingLoad = false;
        mVunglePlaying = false;
        mMainHandler.removeCallbacksAndMessages(null);
        // Clears only if the slot still holds this activity's listener; if a later activity
        // registered meanwhile, clearing would cut off its events.
        if (sRegisteredListener == mVungleEventListener) {
            VunglePub.getInstance().clearEventListeners();
            sRegisteredListener = null;
        }
        super.onDestroy();
    }

    /**
     * Makes the window full-screen (hides the status bar). Window flags work before and after
     * setContentView.
     */
    protected void hideStatusBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void initVungle() {
        // Init results are only logged; nothing is passed to OnVungleListener.
        VunglePub.getInstance().init(getApplicationContext(), VUNGLE_APP_ID,
                new String[]{VUNGLE_PLACEMENT_ID}, new VungleInitListener() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "Vungle initialised");
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Log.e(TAG, "Vungle init failed", e);
                    }
                });
    }

    /** Pre-loads a Vungle rewarded video if none is ready. */
    protected void loadVungleVideoAd() {
        VunglePub vunglePub = VunglePub.getInstance();
        // Skips the load when a video is already playable, so repeated calls from onResume and
        // onAdEnd do not reload it.
        if (!vunglePub.isAdPlayable(VUNGLE_PLACEMENT_ID)) {
            vunglePub.loadAd(VUNGLE_PLACEMENT_ID);
        }
    }

    /**
     * Registers the listener and prepares a video: the listener gets onAdLoadComplete(playable),
     * or onAdLoadFailed() if none can be loaded.
     */
    protected void onPlayVungleVideo(OnVungleListener listener) {
        // Replaces any earlier listener; all later events of both calls go to this one.
        mVungleListener = listener;
        registerVungleListener();
        VunglePub vunglePub = VunglePub.getInstance();
        if (vunglePub.isAdPlayable(VUNGLE_PLACEMENT_ID)) {
            // The runnable reads mVungleListener when it runs, so a listener set or cleared in
            // between is the one honoured.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mVungleListener != null && !mDestroyed) {
                        mVungleListener.onAdLoadComplete(true);
                    }
                }
            });
        } else {
            // Set before loadAd so the onAdLoaded that follows is forwarded to the listener.
            mVungleWaitingLoad = true;
            vunglePub.loadAd(VUNGLE_PLACEMENT_ID);
        }
    }

    /**
     * Plays the loaded video; the listener given to onPlayVungleVideo(listener) gets onAdStart()
     * then onAdComplete(...), or onAdLoadFailed() if nothing can be played.
     */
    protected void onPlayVungleVideo() {
        registerVungleListener();
        // Set before playAd so onAdStart, onAdEnd and onUnableToPlayAd for this play are accepted.
        mVunglePlaying = true;
        VunglePub.getInstance().playAd(VUNGLE_PLACEMENT_ID);
    }

    private void registerVungleListener() {
        // Identity check: setEventListeners is called only when the slot holds another activity's
        // listener or none.
        if (sRegisteredListener != mVungleEventListener) {
            VunglePub.getInstance().setEventListeners(mVungleEventListener);
            sRegisteredListener = mVungleEventListener;
        }
    }
}
