/*
 * Flows a RecyclerView's items into lines that wrap at the device width, each centered
 * horizontally, with a 5dp gap before every item. The outer loop adds and measures items and sums
 * their widths until one would overflow, and that position ends the line. The inner while loop
 * lays out the finished range at the current top. It then moves top down by that line's tallest
 * item and starts the next line's width with the overflowing item. The last item forces a final
 * flush so the trailing line is placed too.
 */
package com.obtetro.sandboxdemo.layoutManager;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obtetro.sandboxdemo.tools.Utils;

public class TagLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(final RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() < 0) return;

        detachAndScrapAttachedViews(recycler);


        int windowWidth = Utils.getDeviceWidth();

        int currentItemWidth = 0;
        int currentItemHeight = 0;

        int currentLineWidth = 0;
        // -1 means no line height has been recorded yet; Math.max at the layout step replaces it
        // with the first real item height.
        int currentLineMaxHeight = -1;

        int top = 0;
        int bottom = 0;

        // The line being built is the half-open range [firstItemInLine, lastItemInLine), where
        // lastItemInLine is the first position that did not fit.
        int firstItemInLine = 0;
        int lastItemInLine = 0;

        boolean newLine = false;

        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);

            measureChildWithMargins(view, 0, 0);
            currentItemWidth = getDecoratedMeasuredWidth(view) + Utils.dip2px(5f);
            currentItemHeight = getDecoratedMeasuredHeight(view);
            currentLineWidth += currentItemWidth;
            
            if (currentLineWidth <= windowWidth) {
                if (newLine) {
                    firstItemInLine = lastItemInLine;
                    newLine = false;
                }
            } else {
                // The overflowing item is taken back out so currentLineWidth holds only what fits,
                // which the centering offset below depends on.
                currentLineWidth -= currentItemWidth;
                lastItemInLine = i;
                newLine = true;
            }

            // At the final position with no break pending, the end moves to getItemCount() so the
            // remaining items are laid out as the last line.
            if (i == getItemCount() - 1 && lastItemInLine <= firstItemInLine) {
                lastItemInLine = getItemCount();
                newLine = true;
            }

            while (newLine) {
                // center the finished line horizontally
                int leftOffset = (windowWidth - currentLineWidth) / 2;
                currentLineWidth = 0;
                for (int j = 0; j < getItemCount(); j++) {
                    if (j < firstItemInLine || j >= lastItemInLine) {
                        // The item that broke the line is measured again here. Its width seeds the
                        // next line's width, its height becomes that line's starting height, and
                        // top advances by the finished line's tallest item.
                        if (j == lastItemInLine) {
                            View recyclerViewForPosition = recycler.getViewForPosition(j);
                            measureChildWithMargins(recyclerViewForPosition, 0, 0);
                            currentItemWidth = getDecoratedMeasuredWidth(recyclerViewForPosition) + Utils.dip2px(5f);
                            currentItemHeight = getDecoratedMeasuredHeight(recyclerViewForPosition);
                            currentLineWidth = currentItemWidth;
                            if (currentLineMaxHeight == -1) {
                                currentLineMaxHeight = currentItemHeight;
                            }
                            top += currentLineMaxHeight;
                            currentLineMaxHeight = currentItemHeight;
                        }
                        continue;
                    }

                    View viewForPosition = recycler.getViewForPosition(j);
                    measureChildWithMargins(viewForPosition, 0, 0);
                    currentItemWidth = getDecoratedMeasuredWidth(viewForPosition) + Utils.dip2px(5f);
                    currentItemHeight = getDecoratedMeasuredHeight(viewForPosition);
                    currentLineWidth += currentItemWidth;
                    bottom = top + currentItemHeight;

                    // Left starts after the 5dp gap at the line's running width. For example, on a
                    // 1080px screen three 315px entries (300 plus a 15px gap) make a 945px line
                    // and a leftOffset of 67, so the first item spans 82 to 382.
                    layoutDecorated(viewForPosition,
                            currentLineWidth - currentItemWidth + Utils.dip2px(5f) + leftOffset,
                            top,
                            currentLineWidth + leftOffset,
                            bottom);
                    currentLineMaxHeight = Math.max(currentLineMaxHeight, currentItemHeight);
                    addView(viewForPosition);
                }
                // The next line starts where this one ended; a last item that opened it is laid
                // out on it in one more pass.
                firstItemInLine = lastItemInLine;
                newLine = i == getItemCount() - 1 && lastItemInLine == i;
                if (newLine) lastItemInLine = getItemCount();
            }
        }
    }
}
