/*
 * Draws a round colour swatch on top of the image: a circle in the set colour, outlined rather
 * than filled when that colour is gray. On top of that it draws either a small white dot when the
 * swatch is clicked or, while not finished, the nonzero count as centred text. A selected swatch
 * also gets a gray ring. Only setClick calls invalidate, so after the other setters the caller
 * must trigger the redraw.
 */
package com.obtetro.sandboxdemo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ImageView;

import colorpixel.poke.freeart.R;

import com.obtetro.sandboxdemo.tools.Utils;

@SuppressLint("AppCompatCustomView")
public class CustomImageView extends ImageView {

    private boolean isFinish;
    private boolean isClick = false;
    private boolean isDrawColor = true;
    private boolean isDrawSelectColor = false;
    private int count;
    private Paint textPaint;
    private Paint circlePaint;
    private Paint circleWhitePaint = new Paint();
    private Paint circleGrayPaint;
    private final float circleRadius;
    private Rect targetRect;
    private Paint.FontMetricsInt fontMetrics;

    public CustomImageView(Context context) {
        this(context, null);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        circleWhitePaint.setColor(Color.WHITE);
        circleWhitePaint.setDither(true);
        circleWhitePaint.setStrokeWidth(1);
        circleWhitePaint.setStyle(Paint.Style.FILL);

        circlePaint = new Paint();
        circlePaint.setColor(Color.WHITE);
        circlePaint.setDither(true);
        circlePaint.setStrokeWidth(1);
        circlePaint.setStyle(Paint.Style.FILL);

        circleGrayPaint = new Paint();
        circleGrayPaint.setStyle(Paint.Style.FILL);
        circleGrayPaint.setColor(Color.GRAY);

        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.circleColorView);
        circleRadius = a.getDimension(1, 18);
        a.recycle();
        targetRect = new Rect(0, 0, 0, 0);
        textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getCount() {
        return count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isDrawColor) {
            // The count text is half the view width in size. The font metrics object is made on the
            // first draw and refilled for the current size on every draw.
            textPaint.setTextSize(getWidth() / 2);
            targetRect.set(0, 0, getWidth(), getHeight());
            if (fontMetrics == null) {
                fontMetrics = new Paint.FontMetricsInt();
            }
            textPaint.getFontMetricsInt(fontMetrics);
            // Centres the text vertically by placing the baseline so the midpoint of the font's
            // top and bottom lies at the rect's centre. With height 100, top -53 and bottom 14,
            // baseline = (100 - 14 + 53) / 2 = 69, which puts the glyph box from 16 to 83.
            int baseline = (targetRect.bottom + targetRect.top - fontMetrics.bottom
                    - fontMetrics.top) / 2;

            // The swatch circle spans the view width. getWidth() / 2 is integer division, so an
            // odd width rounds the radius down.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2,
                    circlePaint);
            if (isClick) {
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, Utils.dip2px(8), circleWhitePaint);
            } else {
                if (!isFinish) {
                    if (count != 0) {
                        canvas.drawText(String.valueOf(count), targetRect.centerX(), baseline, textPaint);
                    }
                }
            }
        }
        if (isDrawSelectColor) {
            // The gray circle drawn first shows only as a 2 dp ring, because the swatch circle is
            // drawn 2 dp smaller on top of it in the current colour.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, circleGrayPaint);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - Utils.dip2px(2), circlePaint);
        }
    }

    public void setClick(boolean isClick) {
        this.isClick = isClick;
        invalidate();
    }

    public void setColor(int color) {
        // Gray is drawn as a 1-pixel outline instead of a filled disc; any other colour fills.
        // This call does not invalidate.
        if (color == Color.GRAY) {
            circlePaint.setStyle(Paint.Style.STROKE);
        } else {
            circlePaint.setStyle(Paint.Style.FILL);
        }
        circlePaint.setColor(color);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDrawColor(boolean drawColor) {
        isDrawColor = drawColor;
    }

    public void setDrawSelectColor(boolean drawSelectColor) {
        isDrawSelectColor = drawSelectColor;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }
}
