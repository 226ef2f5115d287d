/*
 * Places a RecyclerView's items in two centered rows, five on the first and four directly below
 * it. Every cell takes the decorated size of the first item. Each layout pass scraps the attached
 * views and measures position zero once to get the cell width and height. It then adds every item
 * and gives the first nine their fixed cells.
 */
package com.obtetro.sandboxdemo.layoutManager;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CustomLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Row sizes: positions 0 to firstLineItemCount - 1 go on the first row, and the next
     * secondLineItemCount go on the second.
     */
    private int firstLineItemCount = 5;
    private int secondLineItemCount = 4;

    private int windowWidth;

    public CustomLayoutManager(int windowWidth) {
        this.windowWidth = windowWidth;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(final RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() <= 0) return;

        detachAndScrapAttachedViews(recycler);


        int offsetX = 0;
        int offsetY = 0;

        View firstView = recycler.getViewForPosition(0);
        measureChild(firstView, offsetX, offsetY);

        int measuredItemWidth = getDecoratedMeasuredWidth(firstView);
        int measuredItemHeight = getDecoratedMeasuredHeight(firstView);

        int top = 0;
        int topDown = top + measuredItemHeight;
        // Each row is centered by halving the leftover width. For example, windowWidth 1080 and a
        // 200px cell give (1080 - 1000) / 2 = 40 for the first row and (1080 - 800) / 2 = 140 for
        // the second.
        int firstLineLeft = (windowWidth - firstLineItemCount * measuredItemWidth) / 2;
        int secondLineLeft = (windowWidth - secondLineItemCount * measuredItemWidth) / 2;

        int tag = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);

            /**
             * 第一行五个
             * 第二行四个
             */
            if (i < firstLineItemCount) {

                measureChildWithMargins(view, offsetX, offsetY);

                // tag++ is evaluated in the left argument before the right argument reads tag, so
                // left uses the old value and right the new one. With tag 0 and the numbers above,
                // the cell spans 40 to 240.
                layoutDecorated(view, tag++ * measuredItemWidth + firstLineLeft, top, tag * measuredItemWidth + firstLineLeft ,topDown);

            } else if (i < (firstLineItemCount + secondLineItemCount)) {

                measureChildWithMargins(view, offsetX, offsetY);

                // tag is 5 after the first row, so subtracting firstLineItemCount restarts the
                // column count at zero on the second row. The next row's top is the first row's
                // bottom.
                layoutDecorated(view, (tag - firstLineItemCount) * measuredItemWidth + secondLineLeft,
                        topDown,
                        (tag + 1 - firstLineItemCount) * measuredItemWidth + secondLineLeft,
                        topDown + measuredItemHeight);
                tag++;
            }
        }
    }
}
