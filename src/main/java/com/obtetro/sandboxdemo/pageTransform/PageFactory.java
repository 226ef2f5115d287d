/*
 * Serves pages of a reading view from a list of bitmaps. onDraw fills a canvas with white and
 * draws the bitmap at currentPage at its top-left. nextPage moves currentPage forward, wrapping
 * from the last page to the first, and reports the new index to the listener as a page of chapter
 * 0. The gray drawing methods read a second list that must be given through setGrayBitmapList
 * before they are called.
 */
package com.obtetro.sandboxdemo.pageTransform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.obtetro.sandboxdemo.tools.Utils;

import java.nio.MappedByteBuffer;
import java.util.List;

public class PageFactory {

    //页面宽
    private int mWidth;
    //页面高
    private int mHeight;
    //左右与边缘的距离
    private  int marginWidth;
    //上下与边缘的距离
    private  int marginHeight;
    //行间距
    private  int mLineSpace;
    //每页可以显示的行数
    private int mPageLineCount;
    //可显示的高
    private int mVisibleHeight;
    //可显示的宽
    private int mVisibleWidth;
    //开始的位置
    private int curBeginPos = 0 ;
    //结束的位置
    private int curEndPos = 0 ;

    //背景
    private Bitmap mBookPageBg;

    //默认字体大小
    private int mFontSize;

    //数字字体大小
    private int mNumFontSize;

    // 电池
    private Bitmap batteryBitmap;

    // 屏幕大小的区域
    private Rect screenRect;

    private MappedByteBuffer mbBuff;
    private int mbBufferLen;
    /**
     * Index into bitmapList, starting at 0. hasNextPage briefly sets it to -1 just before nextPage
     * increments it to 0.
     */
    private int currentPage = 0;
    private Context mContext;

    /**
     * Supplied by the caller and drawn as is; it must be non-empty because onDraw reads the entry
     * at currentPage.
     */
    private List<Bitmap> bitmapList;
    private List<Bitmap> grayBitmapList;

    private OnReadStateChangeListener listener;

    public PageFactory(Context context, List<Bitmap> bitmapList) {
        this.bitmapList = bitmapList;
        this.mContext = context;
        screenRect = new Rect(0, 0, Utils.getDeviceWidth(), Utils.getDeviceHeight());
    }

    /**
     * These helpers forward only when a listener is set, so the factory works without one.
     */
    private void onChapterChanged(int pos) {
        if (listener != null) {
            listener.onChapterChanged(pos);
        }
    }

    private void onLoadChapterFailure(int pos) {
        if (listener != null) {
            listener.onLoadChapterFailure(pos);
        }
    }

    private void onPageChanged(int chapter, int page) {
        if (listener != null) {
            listener.onPageChanged(chapter, page);
        }
    }

    /**
     * 是否有下一页
     * @return
     */
    public boolean hasNextPage() {
        // On reaching the last page this wraps so that nextPage's increment gives page zero, and it
        // always reports a next page, so NO_NEXT_PAGE is never returned.
        if (currentPage == bitmapList.size() - 1) {
            currentPage = -1;
        }

        return true;
    }

    /**
     * 下一页
     * @return
     */
    public BookStatus nextPage() {
        if (!hasNextPage()) {
            return BookStatus.NO_NEXT_PAGE;
        } else {
            // The pre-increment makes the listener receive the new index. For example, with three
            // pages and currentPage 2, hasNextPage sets -1 and the listener gets page 0.
            onPageChanged(0, ++currentPage);
        }
        return BookStatus.LOAD_SUCCESS;
    }

    /**
     * 画页面
     * @param c
     */
    public void onDraw(Canvas c) {
        c.drawColor(Color.WHITE);
        // Drawn unscaled at the origin, so a bitmap larger than the canvas is clipped and a
        // smaller one leaves the white fill around it.
        c.drawBitmap(bitmapList.get(currentPage), 0, 0, null);
    }

    public void onDrawNextGrayBitmap(Canvas c) {
        c.drawColor(Color.WHITE);
        // Past the last page this falls back to the first color bitmap instead of a gray one. For
        // example, with three pages and currentPage 2, index 3 is not below 3, so
        // bitmapList.get(0) is drawn.
        if ((currentPage + 1) < bitmapList.size()) {
            c.drawBitmap(grayBitmapList.get(currentPage + 1), 0, 0, null);
        } else {
            c.drawBitmap(bitmapList.get(0), 0, 0, null);
        }
    }

    public void onDrawColorBitmap(Canvas c) {
        c.drawColor(Color.WHITE);
        c.drawBitmap(bitmapList.get(currentPage), 0, 0, null);
    }

    public void onDrawGrayBitmap(Canvas c) {
        c.drawColor(Color.WHITE);
        c.drawBitmap(grayBitmapList.get(currentPage), 0, 0, null);
    }

    /**
     * Frees only the background and battery bitmaps; bitmaps in either list are left to the caller
     * that supplied them.
     */
    public void recycle() {
        if (mBookPageBg != null && !mBookPageBg.isRecycled()) {
            mBookPageBg.recycle();
            mBookPageBg = null;
        }
        if (batteryBitmap != null && !batteryBitmap.isRecycled()) {
            batteryBitmap.recycle();
            batteryBitmap = null;
        }
    }

    public void setBgBitmap(Bitmap bg) {
        this.mBookPageBg = bg;
    }

    public void setGrayBitmapList(List<Bitmap> grayBitmapList) {
        this.grayBitmapList = grayBitmapList;
    }

    public void setOnReadStateChangeListener(OnReadStateChangeListener listener) {
        this.listener = listener;
    }
}
