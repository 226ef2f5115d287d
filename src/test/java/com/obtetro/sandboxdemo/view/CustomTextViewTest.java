/*
 * Checks that CustomTextView shrinks its text size when the text set on it is wider than its
 * laid-out width.
 */
package com.obtetro.sandboxdemo.view;

import static org.junit.Assert.assertTrue;

import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomTextViewTest {

    @Test
    public void textIsShrunkToFitAfterSetText() {
        CustomTextView view = new CustomTextView(RuntimeEnvironment.getApplication());
        String text = "Colour by number";
        float startSize = view.getTextSize();
        // The width is the text's width at 2 pixels below the starting size, plus 1. At the
        // starting size the text is too wide, but a smaller size fits.
        TextPaint smaller = new TextPaint(view.getPaint());
        smaller.setTextSize(startSize - 2);
        int width = (int) smaller.measureText(text) + 1;
        view.setLayoutParams(new ViewGroup.LayoutParams(width, 40));
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, 40);

        // The text is set after layout, so the shrink has to happen on setText itself.
        view.setText(text);

        assertTrue(view.getTextSize() < startSize);
        assertTrue(view.getPaint().measureText(text) <= width);
    }
}
