// Stand-in for the Vungle SDK (not served here): a plain VunglePub singleton that lets the app run.
// Loads always succeed (whether or not init ran); a played ad reports start, then a complete view.
// Every callback is posted to the main looper, never delivered synchronously.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VunglePub {

    private static VunglePub sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<VungleAdEventListener> mListeners = new ArrayList<>();
    private final Set<String> mLoadedPlacements = new HashSet<>();

    private VunglePub() {
    }

    public static synchronized VunglePub getInstance() {
        if (sInstance == null) {
            sInstance = new VunglePub();
        }
        return sInstance;
    }

    /**
     * The context, app ID and placements are ignored, and success is always reported; the real SDK
     * initialises against its servers and can call onFailure.
     */
    public void init(Context context, String appId, String[] placements, final VungleInitListener listener) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    public void setEventListeners(VungleAdEventListener... listeners) {
        synchronized (mListeners) {
            mListeners.clear();
            if (listeners != null) {
                for (VungleAdEventListener l : listeners) {
                    if (l != null) {
                        mListeners.add(l);
                    }
                }
            }
        }
    }

    public void clearEventListeners() {
        synchronized (mListeners) {
            mListeners.clear();
        }
    }

    public void loadAd(final String placement) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoadedPlacements.add(placement);
                for (VungleAdEventListener l : snapshot()) {
                    l.onAdLoaded(placement, true);
                }
            }
        });
    }

    public boolean isAdPlayable(String placement) {
        return mLoadedPlacements.contains(placement);
    }

    public void playAd(final String placement) {
        if (!mLoadedPlacements.remove(placement)) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (VungleAdEventListener l : snapshot()) {
                        l.onUnableToPlayAd(placement, "No ad loaded for placement " + placement);
                    }
                }
            });
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (VungleAdEventListener l : snapshot()) {
                    l.onAdStart(placement);
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (VungleAdEventListener l : snapshot()) {
                            // Every play reports a completed view with no call-to-action click,
                            // whereas the real SDK reports what the user actually did.
                            l.onAdEnd(placement, true, false);
                        }
                    }
                });
            }
        });
    }

    private List<VungleAdEventListener> snapshot() {
        synchronized (mListeners) {
            return new ArrayList<>(mListeners);
        }
    }
}
