package com.obtetro.sandboxdemo.component;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import java.lang.ref.WeakReference;

/**
 * Auto-play handler of the home banner. The pages are an endless carousel:
 * [copy of the last page, page 1, ..., page n, copy of page 1]. Every interval it moves one page
 * on; from the copies it jumps (without animation) to the real page they copy.
 * Message {@link #MSG_RESUME} with arg1 = page means "the user settled on this page": the next
 * move comes a full interval later.
 */
public class PagerHandler extends Handler {

    public static final int MSG_NEXT_PAGE = 1;
    public static final int MSG_RESUME = 4;

    /**
     * Weak, so pending messages on the main looper do not keep the pager and its activity alive.
     */
    private final WeakReference<ViewPager> mViewPagerRef;
    private final long mIntervalMillis;
    private boolean mRunning;

    public PagerHandler(ViewPager viewPager, long intervalMillis) {
        // Main looper, because the handler calls setCurrentItem.
        super(Looper.getMainLooper());
        this.mViewPagerRef = new WeakReference<>(viewPager);
        this.mIntervalMillis = intervalMillis;
    }

    /** Starts (or restarts) the auto-play: the next page comes after a full interval. */
    public void start() {
        mRunning = true;
        scheduleNext();
    }

    /** Stops the auto-play. */
    public void stop() {
        mRunning = false;
        // A pending MSG_RESUME still realigns the page, but it schedules nothing because mRunning
        // is false.
        removeMessages(MSG_NEXT_PAGE);
    }

    /** The user started dragging: no automatic move until the drag ends. */
    void pause() {
        removeMessages(MSG_NEXT_PAGE);
    }

    void scheduleNext() {
        // At most one MSG_NEXT_PAGE is pending, so repeated calls do not speed up the carousel.
        removeMessages(MSG_NEXT_PAGE);
        if (mRunning && canAutoPlay(mViewPagerRef.get())) {
            sendEmptyMessageDelayed(MSG_NEXT_PAGE, mIntervalMillis);
        }
    }

    /** Jumps from a copy page to the real page it copies, without animation. */
    static void wrap(ViewPager viewPager) {
        int count = pageCount(viewPager);
        // Fewer than 3 items cannot hold both copies and a real page.
        if (count < 3) {
            return;
        }
        int current = viewPager.getCurrentItem();
        // With count 5 (copy, 1, 2, 3, copy), item 4 jumps to 1 and item 0 jumps to 3.
        if (current >= count - 1) {
            viewPager.setCurrentItem(1, false);
        } else if (current <= 0) {
            viewPager.setCurrentItem(count - 2, false);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        ViewPager viewPager = mViewPagerRef.get();
        switch (msg.what) {
            case MSG_NEXT_PAGE:
                // Checked again because the pager may be gone, or the list shortened, since the
                // move was scheduled.
                if (!mRunning || !canAutoPlay(viewPager)) {
                    return;
                }
                // Wraps before moving, so the +1 never runs past the last item.
                wrap(viewPager);
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                scheduleNext();
                break;
            case MSG_RESUME:
                if (viewPager == null) {
                    return;
                }
                int page = msg.arg1;
                int count = pageCount(viewPager);
                // Pages out of range are ignored, and only the wrap applies.
                if (page >= 0 && page < count && viewPager.getCurrentItem() != page) {
                    viewPager.setCurrentItem(page, false);
                }
                wrap(viewPager);
                scheduleNext();
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    private static boolean canAutoPlay(ViewPager viewPager) {
        // A single page (or a list too short for the carousel) does not move.
        return viewPager != null && pageCount(viewPager) >= 3;
    }

    private static int pageCount(ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }
}
