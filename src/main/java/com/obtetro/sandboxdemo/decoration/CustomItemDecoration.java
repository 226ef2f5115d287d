/*
 * Adds a 6 dp gap, converted to pixels by Utils.dip2px, above and to the left and right of every
 * item, while the bottom stays at the superclass's zero.
 */
package com.obtetro.sandboxdemo.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obtetro.sandboxdemo.tools.Utils;

public class CustomItemDecoration extends RecyclerView.ItemDecoration {
    public CustomItemDecoration() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int offset = Utils.dip2px(6);
        outRect.top = offset;
        outRect.right = offset;
        outRect.left = offset;
    }
}
