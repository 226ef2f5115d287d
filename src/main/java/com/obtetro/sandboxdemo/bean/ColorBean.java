/*
 * Holds one colour entry: its number, four colour values (original, gray, index and draw), a
 * position rectangle with separate left and top offsets, and a clicked flag. The colour values and
 * the four side numbers can be changed later through setters. The number, the rectangle reference
 * and the offsets have no setters, so they cannot be replaced after construction.
 */
package com.obtetro.sandboxdemo.bean;

import android.graphics.RectF;

public class ColorBean {

    private int colorNum;
    /**
     * The constructor does not set these four, so they stay 0 until their setters run.
     */
    private int colorNumTop, colorNumBottom, colorNumLeft, colorNumRight;
    // 原始颜色值，灰度颜色值，颜色索引值，绘制颜色值
    private int originalColor, grayColor, index, drawColor;
    private RectF colorRect; // 颜色的位置区域
    /**
     * These are set only by the constructor and cannot be replaced afterwards.
     */
    private float colorRectTop, colorRectLeft;
    /**
     * Starts false and changes only through setClick.
     */
    private boolean isClick;

    /**
     * Argument order puts colorRectLeft before colorRectTop, which is the reverse of the field
     * declaration, so callers must pass left first.
     */
    public ColorBean(int colorNum, int originalColor, int grayColor, int index, int drawColor, RectF colorRect, float colorRectLeft, float colorRectTop) {
        this.originalColor = originalColor;
        this.grayColor = grayColor;
        this.index = index;
        this.drawColor = drawColor;
        this.colorRect = colorRect;
        this.colorNum = colorNum;
        this.colorRectTop = colorRectTop;
        this.colorRectLeft = colorRectLeft;
    }

    public int getColorNum() {
        return colorNum;
    }

    public int getColorNumBottom() {
        return colorNumBottom;
    }

    public int getColorNumLeft() {
        return colorNumLeft;
    }

    public int getColorNumRight() {
        return colorNumRight;
    }

    public int getColorNumTop() {
        return colorNumTop;
    }

    /**
     * Returns the stored RectF reference itself, so changes made to the result alter this bean's
     * rectangle.
     */
    public RectF getColorRect() {
        return colorRect;
    }

    public float getColorRectLeft() {
        return colorRectLeft;
    }

    public float getColorRectTop() {
        return colorRectTop;
    }

    public int getDrawColor() {
        return drawColor;
    }

    public int getGrayColor() {
        return grayColor;
    }

    public int getIndex() {
        return index;
    }

    public int getOriginalColor() {
        return originalColor;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public void setColorNumBottom(int colorNumBottom) {
        this.colorNumBottom = colorNumBottom;
    }

    public void setColorNumLeft(int colorNumLeft) {
        this.colorNumLeft = colorNumLeft;
    }

    public void setColorNumRight(int colorNumRight) {
        this.colorNumRight = colorNumRight;
    }

    public void setColorNumTop(int colorNumTop) {
        this.colorNumTop = colorNumTop;
    }

    public void setDrawColor(int drawColor) {
        this.drawColor = drawColor;
    }

    public void setGrayColor(int grayColor) {
        this.grayColor = grayColor;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOriginalColor(int originalColor) {
        this.originalColor = originalColor;
    }
}
