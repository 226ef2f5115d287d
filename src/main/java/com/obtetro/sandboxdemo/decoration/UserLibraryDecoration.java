/*
 * Lays out a two-column grid with a 10 dp outer margin and 10 dp between cells. With two columns,
 * even positions fall in the left column and get a full left and half right offset, and odd
 * positions the reverse, so two 5 dp halves meet as 10 dp. Positions 0 and 1 form the first row
 * and get a full top. Every later item gets half top and half bottom, so rows end up 10 dp apart.
 */
package com.obtetro.sandboxdemo.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obtetro.sandboxdemo.tools.Utils;

public class UserLibraryDecoration extends RecyclerView.ItemDecoration {
    public UserLibraryDecoration() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int offset = Utils.dip2px(10);
        int position = parent.getChildAdapterPosition(view);

        if (position == 0) {
            outRect.top = offset;
            outRect.bottom = offset / 2;
            outRect.left = offset;
            outRect.right = offset / 2;
        } else if (position == 1) {
            outRect.top = offset;
            outRect.bottom = offset / 2;
            outRect.right = offset;
            outRect.left = offset / 2;
        } else {
            if (position % 2 == 1) {
                outRect.right = offset;
                outRect.left = offset / 2;
                outRect.bottom = offset / 2;
                outRect.top = offset / 2;
            } else {
                outRect.right = offset / 2;
                outRect.left = offset;
                outRect.bottom = offset / 2;
                outRect.top = offset / 2;
            }
        }
    }
}
