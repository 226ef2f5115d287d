/*
 * Puts the same space above and below every item and leaves left and right at zero. outRect is in
 * pixels, so the caller must pass pixels.
 */
package com.obtetro.sandboxdemo.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TagDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public TagDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        outRect.top = outRect.bottom = space;
    }
}
