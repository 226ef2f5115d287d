package com.obtetro.sandboxdemo.component;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obtetro.sandboxdemo.SandBoxDemoApplication;

import java.util.List;

/**
 * Binds the prebuilt banner pages to a ViewPager and plays them automatically, one page every
 * interval. The list is an endless carousel [copy of the last page, pages..., copy of the first
 * page]; a single page does not move.
 */
public class Proxy<T> {

    private final List<T> mViews;
    private final long mIntervalMillis;
    private final PagerAdapter mAdapter;
    private PagerHandler mHandler;

    public Proxy(List<T> views, long intervalMillis, PagerAdapter adapter) {
        this.mViews = views;
        this.mIntervalMillis = intervalMillis;
        this.mAdapter = adapter;
    }

    public void onBindView(final ViewPager viewPager) {
        viewPager.setAdapter(mAdapter);
        // Item 1 is the first real page. A single page stays at 0.
        viewPager.setCurrentItem(mViews.size() > 1 ? 1 : 0, false);

        mHandler = new PagerHandler(viewPager, mIntervalMillis);
        SandBoxDemoApplication.getInstance().setHandler(mHandler);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            private boolean dragging;

            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag stops the timer. Only the end of a drag restarts it, so the settling of
                // an automatic move does not reset the interval.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    dragging = true;
                    mHandler.pause();
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Every settle, automatic or dragged, leaves a copy page for the real one.
                    PagerHandler.wrap(viewPager);
                    if (dragging) {
                        dragging = false;
                        mHandler.scheduleNext();
                    }
                }
            }
        });

        // Plays only while the pager is on screen.
        viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Restarts with a full interval when the pager comes back on screen.
                mHandler.start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mHandler.stop();
            }
        });
        // Also started here, because the attach callback fires only on later attaches.
        mHandler.start();
    }
}
