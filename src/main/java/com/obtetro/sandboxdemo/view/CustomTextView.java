/*
 * A single-line TextView that lowers its font size one pixel at a time until the text fits the
 * available width or reaches the minimum size. The width is read from a styled attribute at
 * construction and later replaced by the view's measured width; each text change and refresh
 * re-runs the fitting.
 */
package com.obtetro.sandboxdemo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import colorpixel.poke.freeart.R;

import com.obtetro.sandboxdemo.tools.Utils;

@SuppressLint("AppCompatCustomView")
public class CustomTextView extends TextView {

    //最大宽度
    private float maxWidth;
    //最大文字大小
    private float maxTextSize =Utils.dip2px(18) ;
    //最小文字
    private float minTextSize = Utils.dip2px(10);

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        init(context, attrs);
    }

    /**
     * 逐步缩小文字，直到单行能放下或达到最小文字大小
     */
    private void adjustTvTextSize() {
        String unitText = getText().toString(); // 要计算的文字
        // Padding is subtracted from maxWidth; while maxWidth is 0 (before the attribute or a size
        // is set), this is not positive and nothing changes.
        int availableWidth = (int) (maxWidth - getPaddingLeft() - getPaddingRight()); // TextView的实际宽度
        if(availableWidth >0){
            // Measuring uses a copy so that trial sizes do not alter the paint the view draws
            // with.
            TextPaint textPaintClone = new TextPaint(getPaint());
            float size = getTextSize(); // 当前文字大小
            textPaintClone.setTextSize(size);
            // For example, at 40px with text measuring 230 against 200 available, the loop steps
            // 39, 38 and so on until it fits. The size only goes down from the current size and
            // never grows.
            while (textPaintClone.measureText(unitText) > availableWidth) {
                if (size <= minTextSize) {
                    break;
                }
                size = size - 1;
                textPaintClone.setTextSize(size);
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int count) {
        adjustTvTextSize();
    }

    public void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        this.setMaxLines(1);
        // Index 0 of the styleable defaults to 0 when the attribute is absent.
        this.maxWidth = typedArray.getDimension(0, 0);
        typedArray.recycle();
        refresh();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the width is stored; no re-fit happens here.
        this.maxWidth = w;
    }

    public void refresh(){
        adjustTvTextSize();
    }

    public CustomTextView setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
        return this;
    }

    public CustomTextView setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        return this;
    }
}
