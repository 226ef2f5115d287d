/*
 * Checks BaseReadView's tap handling through ReadView, a subclass whose drawing and animation
 * hooks do nothing. Three 4x4 bitmaps, each filled with one colour, serve as the pages. Taps on
 * the right side should advance the page and wrap to the first after the last, which the test
 * reads from a pixel of mNextPageBitmap. A tap in the middle should report a centre click. The
 * listener records page changes and centre clicks into one list, so their order is checked as
 * well.
 */
package com.obtetro.sandboxdemo.pageTransform;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageFactoryTest {

    /** The least a page-turn view has to add to the abstract base. */
    static class ReadView extends BaseReadView {
        ReadView(Context context, List<Bitmap> pages, OnReadStateChangeListener listener) {
            super(context, pages, listener);
        }
        /**
         * Empty hooks keep rendering and animation out, so only the base class's touch logic runs.
         */
        @Override protected void setBitmaps(Bitmap currentBmp, Bitmap nextBmp) { }
        @Override protected void calcPoints() { }
        @Override protected void drawCurrentPageArea(Canvas canvas) { }
        @Override protected void drawNextPageAreaAndShadow(Canvas canvas) { }
        @Override protected void drawCurrentPageShadow(Canvas canvas) { }
        @Override protected void drawCurrentBackArea(Canvas canvas) { }
        @Override protected void calcCornerXY(float x, float y) { }
        @Override protected void startAnimation() { }
        @Override protected void restoreAnimation() { }
        @Override protected void abortAnimation() { }
        @Override public void setTheme(int theme) { }
    }

    /**
     * Sends a down event and an up event 50 ms later at the same point. With no movement in
     * between, the view should treat it as a tap.
     */
    private static void tap(ReadView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tapsOnTheRightHalfTurnPagesAndWrapToTheFirst() {
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        List<Bitmap> pages = new ArrayList<>();
        for (int colour : colours) {
            // Each page is one solid colour, so pixel (0,0) alone identifies which page a bitmap
            // holds.
            Bitmap page = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            page.eraseColor(colour);
            pages.add(page);
        }
        final List<String> events = new ArrayList<>();
        ReadView view = new ReadView(RuntimeEnvironment.getApplication(), pages, new OnReadStateChangeListener() {
            @Override public void onChapterChanged(int chapter) { }
            @Override public void onPageChanged(int chapter, int page) { events.add("page " + page); }
            @Override public void onLoadChapterFailure(int chapter) { }
            @Override public void onCenterClick() { events.add("centre"); }
            @Override public void onFlip() { }
        });
        // init(0) is called before any touch. The first right-side tap is then expected to show
        // page 1.
        view.init(0);

        // With three pages, the third tap goes past page 2 and wraps to 0.
        int[] expected = {1, 2, 0, 1};
        for (int page : expected) {
            tap(view, 300, 400);
            assertEquals(colours[page], view.mNextPageBitmap.getPixel(0, 0));
        }
        // (160, 235) is the middle of a 320x470 screen. It should give only a centre event and no
        // page change.
        tap(view, 160, 235);
        assertEquals(Arrays.asList("page 1", "page 2", "page 0", "page 1", "centre"), events);
    }
}
