/*
 * Keeps each flake's state in four parallel arrays indexed by flake. onDraw places all flakes the
 * first time a size is known, then on every frame draws each one, moves it down by its speed and
 * respawns it above the top edge once it has left the bottom, and finally asks for the next frame.
 * onSizeChanged resets the initialized flag, so a resize scatters the flakes again.
 */
package com.obtetro.sandboxdemo.snow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A few white flakes falling down the view; redraws itself while it is shown.
 */
public class SnowView extends View {
    private static final int FLAKE_COUNT = 30;

    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] x = new float[FLAKE_COUNT];
    private final float[] y = new float[FLAKE_COUNT];
    private final float[] speed = new float[FLAKE_COUNT];
    private final float[] radius = new float[FLAKE_COUNT];
    /**
     * Reset by onSizeChanged, so the next onDraw spreads the flakes over the new size.
     */
    private boolean initialized;

    public SnowView(Context context) {
        this(context, null);
    }

    public SnowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initialized = false;
    }

    private void resetFlake(int i, boolean anywhere) {
        float density = getResources().getDisplayMetrics().density;
        x[i] = random.getRandom((float) getWidth());
        // With anywhere true, a flake starts at any height, for the first frame; with false, it
        // starts above the top edge and falls into view.
        y[i] = anywhere ? random.getRandom((float) getHeight()) : -radius[i];
        // Radius and speed are multiplied by density, so a value of 2 becomes 4 px on a density-2
        // screen.
        radius[i] = random.getRandom(1.5f, 4f) * density;
        speed[i] = random.getRandom(1f, 3f) * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing until the view has a measured size, because flake positions are drawn from
        // the width and height.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (!initialized) {
            for (int i = 0; i < FLAKE_COUNT; i++) {
                resetFlake(i, true);
            }
            initialized = true;
        }
        for (int i = 0; i < FLAKE_COUNT; i++) {
            canvas.drawCircle(x[i], y[i], radius[i], paint);
            y[i] += speed[i];
            // Compares the flake's top edge against the height, so a flake respawns only after it
            // has fully left the view.
            if (y[i] - radius[i] > getHeight()) {
                resetFlake(i, false);
            }
        }
        // Requests the next frame only while visible; once hidden, the loop stops until something
        // else triggers onDraw.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
