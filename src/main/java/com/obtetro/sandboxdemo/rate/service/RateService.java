/*
 * Adds a non-touchable text window near the bottom of the screen, then a Runnable on the main
 * handler removes it and stops the service. onStartCommand creates the view only once; a repeated
 * start while it is shown just restarts the timer. removeHint is shared by the timer and
 * onDestroy, and it clears mHintView so a later start can show the hint again.
 */
package com.obtetro.sandboxdemo.rate.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import colorpixel.poke.freeart.R;

/**
 * Shows a short "tap 5 stars" hint over the store's rating page (an overlay window), removes it
 * after a few seconds and stops itself. Without the overlay permission it just stops.
 */
public class RateService extends Service {

    private static final String TAG = "RateService";
    /**
     * Measured from the most recent start command, not from the first one.
     */
    private static final long HINT_DURATION_MILLIS = 3000;

    /**
     * Uses the main looper, so the removal runs on the same thread that added the view.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private WindowManager mWindowManager;
    private View mHintView;

    private final Runnable mRemoveHint = new Runnable() {
        @Override
        public void run() {
            removeHint();
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // showHint runs only when no hint is shown. If it fails, the service stops at once and no
        // removal is scheduled.
        if (mHintView == null && !showHint()) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Removing the callback before posting keeps a single pending removal. For example, starts
        // at 0 s and 2 s remove the hint at 5 s.
        mHandler.removeCallbacks(mRemoveHint);
        mHandler.postDelayed(mRemoveHint, HINT_DURATION_MILLIS);
        return START_NOT_STICKY;
    }

    private boolean showHint() {
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (mWindowManager == null) {
            return false;
        }
        TextView hint = new TextView(this);
        hint.setText(R.string.rate_service_hint);
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        hint.setGravity(Gravity.CENTER);
        hint.setBackgroundColor(0xCC000000);
        // Converts 12 dp to pixels; at density 2 that gives 24 px vertical and 48 px horizontal
        // padding.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        hint.setPadding(padding * 2, padding, padding * 2, padding);

        // From API 26, app overlay windows must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable and not touchable, so key input and taps go to whatever app is underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Offsets the window up from the bottom by eight times the padding, which is 96 dp, or 192
        // px at density 2.
        params.y = padding * 8;

        try {
            mWindowManager.addView(hint, params);
        } catch (Exception e) {
            // No "draw over other apps" permission.
            Log.e(TAG, "Cannot show the rating hint", e);
            return false;
        }
        // Set only after addView succeeds, so removeHint never tries to remove a view that was not
        // added.
        mHintView = hint;
        return true;
    }

    private void removeHint() {
        if (mHintView != null && mWindowManager != null) {
            try {
                mWindowManager.removeView(mHintView);
            } catch (Exception e) {
                Log.e(TAG, "Cannot remove the rating hint", e);
            }
        }
        // Cleared even when removeView threw, so a later start can create a new hint.
        mHintView = null;
    }

    @Override
    public void onDestroy() {
        // Cancels the pending removal, so the Runnable cannot run removeHint or stopSelf after the
        // service is destroyed.
        mHandler.removeCallbacks(mRemoveHint);
        removeHint();
        super.onDestroy();
    }
}
