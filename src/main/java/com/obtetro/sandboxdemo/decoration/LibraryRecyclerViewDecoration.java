/*
 * Spaces items in a two-column grid from each item's adapter position and the layout manager's
 * item count. Position 0 keeps the superclass's zero offsets. Odd positions get a full 10 dp on
 * the left and half on the right, and even positions the reverse, so neighbouring cells share a 10
 * dp gap.
 */
package com.obtetro.sandboxdemo.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obtetro.sandboxdemo.tools.Utils;

public class LibraryRecyclerViewDecoration extends RecyclerView.ItemDecoration {
    private boolean isChristmas = false;

    public LibraryRecyclerViewDecoration(boolean isChristmas) {
        this.isChristmas = isChristmas;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int offset = Utils.dip2px(10);
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getLayoutManager().getItemCount();

        if (position == 0) {

        } else {
            // When isChristmas is set, positions 1 and 2 use a top of -50 raw pixels, not dp,
            // which pulls them up over the item above.
            if (position == 1 && isChristmas) {
                outRect.top = -50;
                outRect.left = offset;
                outRect.right = offset / 2;
            } else if (position == 2 && isChristmas) {
                outRect.top = -50;
                outRect.left = offset / 2;
                outRect.right = offset;
            } else {
                if (position % 2 == 1) {
                    // The last row gets bottom padding. With 7 items, positions 5 and 6 form that
                    // row, so odd position 5 matches itemCount - 2 and even position 6 matches
                    // itemCount - 1.
                    if (position == itemCount - 1 || position == itemCount - 2) {
                        outRect.bottom = Utils.dip2px(10);
                    }

                    outRect.left = offset;
                    outRect.right = offset / 2;
                } else {
                    outRect.left = offset / 2;
                    outRect.right = offset;
                    if (position == itemCount - 1) {
                        outRect.bottom = Utils.dip2px(10);
                    }
                }

                outRect.top = offset;
            }
        }
    }
}
