package com.obtetro.sandboxdemo.component;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller with a fixed duration (set into ViewPager.mScroller) so that pages change slowly.
 * Until setmDuration is called the requested durations are used.
 */
public class FixedSpeedScroller extends Scroller {

    /**
     * -1 means no fixed duration. Any value of 0 or more, including 0 (instant), replaces the
     * duration of every scroll.
     */
    private int mDuration = -1;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setmDuration(int duration) {
        this.mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        if (mDuration >= 0) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        } else {
            super.startScroll(startX, startY, dx, dy);
        }
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Also covers the ViewPager's own calls that pass their computed duration.
        super.startScroll(startX, startY, dx, dy, mDuration >= 0 ? mDuration : duration);
    }
}
