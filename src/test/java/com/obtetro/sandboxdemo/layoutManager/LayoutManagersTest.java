/*
 * Checks where TagLayoutManager and CustomLayoutManager place items. layOut gives each item a
 * fixed width and a height of 20 and lays the list out on a 320x470 area. It then maps each
 * child's adapter position to its rectangle. Children of zero width are skipped, and a position
 * seen twice fails the test. Each test compares those rectangles with the expected ones.
 */
package com.obtetro.sandboxdemo.layoutManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LayoutManagersTest {

    /** Lays out items of the given widths (height 20) on the 320x470 screen; laid-out rect per position. */
    private static Map<Integer, Rect> layOut(RecyclerView.LayoutManager manager, final int... widths) {
        final Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(manager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // ViewHolder is abstract, so an empty anonymous subclass wraps a plain View.
                return new RecyclerView.ViewHolder(new View(context)) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The layout params are set at bind time, so a manager measuring the child sees
                // the requested width, and every row is 20 high.
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(widths[position], 20));
            }

            @Override
            public int getItemCount() {
                return widths.length;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 470);
        Map<Integer, Rect> placed = new HashMap<>();
        for (int c = 0; c < list.getChildCount(); c++) {
            View child = list.getChildAt(c);
            // Children left unplaced have zero width and are kept out of the map.
            if (child.getWidth() > 0) {
                // put returns the previous value for the key, so a non-null result means one
                // position was laid out twice.
                Rect old = placed.put(list.getChildAdapterPosition(child),
                        new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()));
                assertNull("position laid out twice", old);
            }
        }
        return placed;
    }

    @Test
    public void tagLinesAreCentredAndEveryItemIsLaidOutOnce() {
        // Each item takes its width + 5; 105+105 fit a line, 305 and 105 wrap at once, the last wraps too.
        Map<Integer, Rect> placed = layOut(new TagLayoutManager(), 100, 100, 300, 100, 250);
        assertEquals(5, placed.size());
        assertEquals(new Rect(60, 0, 160, 20), placed.get(0));
        assertEquals(new Rect(165, 0, 265, 20), placed.get(1));
        assertEquals(new Rect(12, 20, 312, 40), placed.get(2));
        assertEquals(new Rect(112, 40, 212, 60), placed.get(3));
        assertEquals(new Rect(37, 60, 287, 80), placed.get(4));
    }

    @Test
    public void customLayoutCentresFiveThenFourAndLeavesTheRest() {
        // Ten 40-wide items are given, but only nine are expected to be laid out.
        Map<Integer, Rect> placed = layOut(new CustomLayoutManager(320), 40, 40, 40, 40, 40, 40, 40, 40, 40, 40);
        assertEquals(9, placed.size());
        // Row 0 has five items with no gaps, 200 wide, starting at (320 - 200) / 2 = 60. Row 1 has
        // four, 160 wide, starting at 80 and ending at 240.
        assertEquals(new Rect(60, 0, 100, 20), placed.get(0));
        assertEquals(new Rect(220, 0, 260, 20), placed.get(4));
        assertEquals(new Rect(80, 20, 120, 40), placed.get(5));
        assertEquals(new Rect(200, 20, 240, 40), placed.get(8));
    }
}
