/*
 * Builder.create makes a new RateDialog, sets its title and attaches any listeners stored
 * beforehand. Listener setters called after create are applied both to the stored copy and to the
 * live dialog, and Builder.starAnim plays the star pop-in on that dialog. Each create replaces the
 * kept dialog, so later Builder calls reach only the newest one.
 */
package com.obtetro.sandboxdemo.rate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import colorpixel.poke.freeart.R;

/**
 * "Rate us" dialog with five animated stars, a "Later" and a "Rate" button. Built through
 * {@link Builder}, which keeps the created dialog so that the listeners and the star animation can
 * be set after show().
 */
public class RateDialog extends Dialog {

    /**
     * The array order is the animation order: star i starts after i × 150 ms, so the fifth starts
     * at 600 ms and settles by about 900 ms.
     */
    private static final int[] STAR_IDS = {R.id.rate_star_1, R.id.rate_star_2, R.id.rate_star_3,
            R.id.rate_star_4, R.id.rate_star_5};

    private static final long STAR_DELAY_MILLIS = 150;
    private static final long STAR_DURATION_MILLIS = 300;

    private TextView mTitleView;
    private TextView mLaterView;
    private TextView mRateView;
    /**
     * Filled in the constructor in STAR_IDS order; its length is tied to STAR_IDS.
     */
    private final ImageView[] mStars = new ImageView[STAR_IDS.length];

    public RateDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate);
        Window window = getWindow();
        if (window != null) {
            // Makes the window background transparent, so only the layout's own background shows
            // instead of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Touches outside the dialog do not close it; the back key still can, since cancelable is
        // left unchanged.
        setCanceledOnTouchOutside(false);

        mTitleView = (TextView) findViewById(R.id.rate_title_tv);
        mLaterView = (TextView) findViewById(R.id.rate_later_tv);
        mRateView = (TextView) findViewById(R.id.rate_rate_tv);
        for (int i = 0; i < STAR_IDS.length; i++) {
            mStars[i] = (ImageView) findViewById(STAR_IDS[i]);
        }
    }

    private void setTitleText(String text) {
        // A null or empty text leaves the title from the layout.
        if (!TextUtils.isEmpty(text)) {
            mTitleView.setText(text);
        }
    }

    private void setLaterOnClickListener(View.OnClickListener listener) {
        mLaterView.setOnClickListener(listener);
    }

    private void setRateOnClickListener(View.OnClickListener listener) {
        mRateView.setOnClickListener(listener);
    }

    /** Pops the five stars in, one after the other. */
    private void starAnim() {
        for (int i = 0; i < mStars.length; i++) {
            ImageView star = mStars[i];
            // Cancelling first lets a replay restart cleanly from zero scale instead of continuing
            // from wherever a running animation had reached.
            star.animate().cancel();
            star.setScaleX(0f);
            star.setScaleY(0f);
            // Grows from scale 0 to 1 and briefly overshoots past 1 before settling, with each
            // star delayed by its index.
            star.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setStartDelay(i * STAR_DELAY_MILLIS)
                    .setDuration(STAR_DURATION_MILLIS)
                    .setInterpolator(new OvershootInterpolator())
                    .start();
        }
    }

    public static class Builder {

        /**
         * The most recently created dialog. It is null until create runs, so before that starAnim
         * does nothing and the setters only store their listeners.
         */
        private RateDialog mDialog;
        private View.OnClickListener mLaterListener;
        private View.OnClickListener mRateListener;

        public Builder() {
        }

        /**
         * Creates a new dialog; an empty text keeps the default title.
         */
        public RateDialog create(Activity activity, String text) {
            mDialog = new RateDialog(activity);
            mDialog.setTitleText(text);
            // Only listeners that are not null are attached, so listeners set before create carry
            // over to every newly created dialog.
            if (mLaterListener != null) {
                mDialog.setLaterOnClickListener(mLaterListener);
            }
            if (mRateListener != null) {
                mDialog.setRateOnClickListener(mRateListener);
            }
            return mDialog;
        }

        public void starAnim() {
            if (mDialog != null) {
                mDialog.starAnim();
            }
        }

        public Builder setLaterOnClickListener(View.OnClickListener listener) {
            mLaterListener = listener;
            // Also applies the listener to an already-created dialog, so the order of the setter
            // and create calls does not matter.
            if (mDialog != null) {
                mDialog.setLaterOnClickListener(listener);
            }
            return this;
        }

        public Builder setRateOnClickListener(View.OnClickListener listener) {
            mRateListener = listener;
            if (mDialog != null) {
                mDialog.setRateOnClickListener(listener);
            }
            return this;
        }
    }
}
