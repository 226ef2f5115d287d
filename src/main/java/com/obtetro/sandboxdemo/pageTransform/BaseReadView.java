/*
 * An abstract page-flip View that shows pages from a list of bitmaps through a PageFactory. It
 * paints them into two full-screen offscreen bitmaps, one for the page shown and one for the page
 * revealed. Subclasses supply the flip geometry, the drawing hooks that onDraw calls in a fixed
 * order, and the start, restore and abort animations. On ACTION_DOWN each press is sorted into a
 * center tap or a flip, and a right-half flip advances the factory. ACTION_MOVE follows the
 * finger, and ACTION_UP or ACTION_CANCEL completes or rolls back the flip.
 */
package com.obtetro.sandboxdemo.pageTransform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.obtetro.sandboxdemo.tools.Utils;

import java.util.List;

public abstract class BaseReadView extends View {

    /**
     * Position of the latest ACTION_DOWN. It is the flip origin and is used for the center test
     * and for deciding which drag direction cancels.
     */
    protected float actiondownX;
    protected float actiondownY;

    /**
     * Read once from Utils in the constructor; they size both page bitmaps and bound the center
     * and half-screen touch regions.
     */
    protected int mScreenWidth;
    protected int mScreenHeight;

    //按下后水平方向的拖动距离
    protected float touch_down = 0;

    protected String bookId;

    //是否取消翻页的标志
    private boolean cancel = false;

    //是否点击了屏幕中心
    private boolean center = false;

    /**
     * Time of ACTION_DOWN. An up within 10px of the down point counts as a tap: under 1000ms it
     * completes the flip, and a longer hold restores the page.
     */
    private long downTime = 0;

    /**
     * Full-screen ARGB_8888 buffers that the factory paints into and setBitmaps hands to the
     * subclass; onDetachedFromWindow recycles them and sets them to null.
     */
    protected Bitmap mCurPageBitmap;
    protected Bitmap mNextPageBitmap;
    protected Canvas mCurrentPageCanvas;
    protected Canvas mNextPageCanvas;

    /**
     * Set once by init; nextPage and prePage repaint the buffers only when it is true.
     */
    public boolean isPrepared = false;
    /**
     * Current finger position that the subclass geometry reads; resetTouchPoint moves it to (0.1,
     * 0.1).
     */
    protected PointF mTouch = new PointF();

    protected  PageFactory pagefactory = null;

    /**
     * Scrolling class
     */
    Scroller mScroller;

    /**
     * set Bitmap
     * @param currentBmp
     * @param nextBmp
     */
    protected abstract void  setBitmaps(Bitmap currentBmp , Bitmap nextBmp);

    /**
     * calcutate Points
     */
    protected abstract void calcPoints();

    /**
     * draw current page(part)
     * @param canvas
     */
    protected abstract void drawCurrentPageArea(Canvas canvas);

    /**
     * draw next page (part)
     * @param canvas
     */
    protected abstract void drawNextPageAreaAndShadow(Canvas canvas);

    /**
     * draw curent page shaodow
     * @param canvas
     */
    protected abstract void drawCurrentPageShadow(Canvas canvas);

    /**
     * draw current page back area
     * @param canvas
     */
    protected abstract void drawCurrentBackArea(Canvas canvas);

    /**
     * calcutate the point of the touch
     * @param x
     * @param y
     */
    protected abstract  void calcCornerXY(float x, float y) ;

    /**
     * the method of scroll to next page
     */
    protected abstract void startAnimation();

    /**
     * the method of scroll to current page
     */
    protected abstract void restoreAnimation();

    /**
     * the method of abort current
     */
    protected abstract void abortAnimation();


    /**
     * Also handed to the PageFactory. onTouchEvent calls onFlip and onCenterClick on it directly,
     * so it must be non-null before touches arrive.
     */
    protected OnReadStateChangeListener listener = null;

    /**
     * Allocates two screen-sized bitmaps up front; on a 1080x1920 screen each takes 1080 * 1920 *
     * 4 = 8,294,400 bytes.
     */
    public BaseReadView(Context context, List<Bitmap> list, OnReadStateChangeListener listener) {
        super(context);
        this.listener = listener;
        mScreenWidth = Utils.getDeviceWidth();
        mScreenHeight = Utils.getDeviceHeight();
        //init page bitmap size
        mCurPageBitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.ARGB_8888);
        mNextPageBitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.ARGB_8888);
        mCurrentPageCanvas = new Canvas(mCurPageBitmap);
        mNextPageCanvas = new Canvas(mNextPageBitmap);

        mScroller = new Scroller(getContext());
        //init page factory
        pagefactory = new PageFactory(getContext(), list);
        pagefactory.setOnReadStateChangeListener(listener);
    }

    /**
     * Draws the current page once, if the view is not prepared yet
     * @param position unused
     */
    public void init(int position) {
        // Locks on the view so the isPrepared check and its set happen together, and concurrent
        // callers paint the first page only once.
        synchronized (this) {
            if (!isPrepared) {
                pagefactory.onDraw(mCurrentPageCanvas);
                isPrepared = true;
            }
        }

    }

    /**
     * Resets the touch geometry, then paints the factory's current page into both buffers so the
     * shown and revealed pages match until the next flip.
     */
    public void jumpToChapter(int position) {
        resetTouchPoint();
        pagefactory.onDraw(mCurrentPageCanvas);
        pagefactory.onDraw(mNextPageCanvas);
        postInvalidate();
    }

    /**
     * Moves the touch point to near the top-left corner, clears the drag distance and has the
     * subclass recompute its corner from that point.
     */
    protected void resetTouchPoint() {
        mTouch.x = 0.1f;
        mTouch.y = 0.1f;
        touch_down = 0;
        calcCornerXY(mTouch.x, mTouch.y);
    }

    /**
     * next page
     */
    public void nextPage() {
        // The factory wraps from the last page back to the first, so in practice this advances
        // every time and repaints both buffers once prepared.
        BookStatus status = pagefactory.nextPage();
        if (status == BookStatus.NO_NEXT_PAGE) {
            return;
        }
        if (status != BookStatus.LOAD_SUCCESS) {
            return;
        }
        if (isPrepared) {
            pagefactory.onDraw(mCurrentPageCanvas);
            pagefactory.onDraw(mNextPageCanvas);
            postInvalidate();
        }
    }

    /**
     * pre page
     */
    public void prePage() {
        BookStatus status = BookStatus.NO_PRE_PAGE; // going back is not supported
        if (status == BookStatus.NO_PRE_PAGE) {
            return;
        }
        if (status != BookStatus.LOAD_SUCCESS) {
            return;
        }
        if (isPrepared) {
            pagefactory.onDraw(mCurrentPageCanvas);
            pagefactory.onDraw(mNextPageCanvas);
            postInvalidate();
        }
    }


    /**
     * Frees the factory's own bitmaps and both page buffers; the null checks and isRecycled guards
     * make a second detach do nothing to them.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pagefactory != null) {
            pagefactory.recycle();
        }
        if (mCurPageBitmap != null && !mCurPageBitmap.isRecycled()) {
            mCurPageBitmap.recycle();
            mCurPageBitmap = null;
        }
        if (mNextPageBitmap != null && !mNextPageBitmap.isRecycled()) {
            mNextPageBitmap.recycle();
            mNextPageBitmap = null;
        }
    }

    /**
     * calcPoints runs first so every draw hook uses the geometry for the current touch, and each
     * later layer paints over the ones before it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        calcPoints();
        drawCurrentPageArea(canvas);
        drawNextPageAreaAndShadow(canvas);
        drawCurrentPageShadow(canvas);
        drawCurrentBackArea(canvas);
    }

    /**
     * Integer copies of the down position used by the 10px tap test on up; the center tap test
     * uses actiondownX and actiondownY with a 5px limit.
     */
    private int downX;
    private int downY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downX = (int)event.getX();
                downY = (int)event.getY();

                // set the touch point
                mTouch.x = (int)event.getX();
                mTouch.y = (int)event.getY();
                actiondownX = mTouch.x;
                actiondownY = mTouch.y;
                touch_down = 0;
                // Repaints the page currently shown into the current buffer before any advance, so
                // after a flip that buffer still holds the outgoing page.
                pagefactory.onDraw(mCurrentPageCanvas);
                //click the center of the screen
                if (actiondownX >= (mScreenWidth / 3) && actiondownX <= (mScreenWidth * 2 / 3)
                        && actiondownY >= (mScreenHeight / 3)
                        && actiondownY <= (mScreenHeight * 2 / 3)) {
                    center = true;
                } else {
                    center = false;
                    calcCornerXY(actiondownX, actiondownY);
                    // turn the page before
                    if (actiondownX < mScreenWidth / 2) {
                        BookStatus status = BookStatus.NO_PRE_PAGE; // going back is not supported
                        if (status == BookStatus.NO_PRE_PAGE) {
                            // Returning false from ACTION_DOWN tells Android this view does not
                            // want the rest of the gesture, so no MOVE or UP follows for it.
                            return false;
                        }
                        if (status != BookStatus.LOAD_SUCCESS) {
                            return false;
                        }
                        // abort animation
                        abortAnimation();
                        pagefactory.onDraw(mNextPageCanvas);
                    } else if (actiondownX >= mScreenWidth / 2) {
                        // turn the page after
                        BookStatus status = pagefactory.nextPage();
                        if (status == BookStatus.NO_NEXT_PAGE) {
                            return false;
                        }
                        if (status != BookStatus.LOAD_SUCCESS) {
                            return false;
                        }
                        // abort animation
                        abortAnimation();
                        pagefactory.onDraw(mNextPageCanvas);
                    }
                    // Reached only when a flip was set up. The listener hears of the flip before
                    // the subclass receives the freshly painted buffers.
                    listener.onFlip();
                    // reset bitmap
                    setBitmaps(mCurPageBitmap, mNextPageBitmap);
                }

                break;

            case MotionEvent.ACTION_MOVE:
                    // Center presses ignore movement, so the page geometry stays put until the up
                    // event.
                    if (center) {
                        break;
                    }
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    cancel = false;

                    // dragging back against the flip direction cancels the flip
                    if((actiondownX < mScreenWidth / 2) && (x < mTouch.x)) {
                        cancel = true;
                    }

                    // Direction is compared with the previous touch point, not the down point, so
                    // only the latest step decides. For example, a right-half press at 800 that
                    // moves to 600 and then 650 ends with cancel true.
                    if((actiondownX > mScreenWidth / 2) && (x > mTouch.x)) {
                        cancel = true;
                    }
                    // set touch point
                    mTouch.x = x;
                    mTouch.y = y;
                    // calculate
                    touch_down = mTouch.x - actiondownX;
                    // ui update
                    this.postInvalidate();

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                long currentTimeMillis = System.currentTimeMillis();
                int upX = (int)event.getX();
                int upY = (int)event.getY();
                //touch the center of screen
                if (center) {
                    resetTouchPoint();
                    // A center press counts as a click only if the finger stayed within 5px on
                    // both axes; otherwise it just ends with the touch point reset.
                    if (Math.abs(upX - actiondownX) < 5 && Math.abs(upY - actiondownY) < 5) {
                        listener.onCenterClick();
                        return false;
                    }
                } else {
                    //other direction
                    if (Math.abs(upX - downX) < 10 && Math.abs(upY - downY) < 10) {
                        if ((currentTimeMillis - downTime) < 1000) {
                            startAnimation();
                        } else {
                            restoreAnimation();
                        }
                        this.postInvalidate();
                        return true;
                    }

                    // A real drag completes the flip unless its last step went back against the
                    // flip side.
                    if (cancel) {
                        restoreAnimation();
                        this.postInvalidate();
                    } else {
                        startAnimation();
                        this.postInvalidate();
                    }

                    cancel = false;
                    center = false;
                }
                break;
        }

        return true;
    }

    /**
     * Implemented by subclasses; this class never calls it.
     */
    public abstract void setTheme(int theme);
}
