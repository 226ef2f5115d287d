/*
 * Binds AdapterTheme and AdapterTags in a real RecyclerView and inspects the item views and click
 * callbacks they produce. show measures and lays out the list so that view holders exist, and item
 * fetches one child view of a bound holder by id. The theme test checks that a theme's lock
 * follows the flag on the theme before it. The tag test checks chip colours, the outline of the
 * selected chip, a hidden tag and the click callback.
 */
package com.obtetro.sandboxdemo.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import colorpixel.poke.freeart.R;

import com.obtetro.sandboxdemo.SandBoxDemoApplication;
import com.obtetro.sandboxdemo.bean.LocalTagInfoBean;
import com.obtetro.sandboxdemo.bean.ThemeBean;
import com.obtetro.sandboxdemo.databaseAPI.dao.GreenDaoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowGradientDrawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChipAndThemeAdaptersTest {

    /**
     * findViewHolderForAdapterPosition returns only holders that have been laid out, so the list
     * is measured and laid out at 320x470 before any lookup.
     */
    private static RecyclerView show(RecyclerView.Adapter<?> adapter) {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 470);
        return list;
    }

    private static View item(RecyclerView list, int position, int id) {
        // Throws NullPointerException if the position was not laid out.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void themeIsLockedUntilThePreviousOneIsFinished() {
        // Only th0 has the fourth argument set to true, so th1 should be open and th2 locked.
        GreenDaoUtils.insertThemeBean(Arrays.asList(new ThemeBean("th0.png", "th0.png", 1, true, "", ""),
                new ThemeBean("th1.png", "th1.png", 1, false, "", ""),
                new ThemeBean("th2.png", "th2.png", 1, false, "", "")));
        AdapterTheme adapter = new AdapterTheme(RuntimeEnvironment.getApplication(), 60,
                new ArrayList<>(GreenDaoUtils.queryThemeBeanByThemeId(1)));
        final List<String> taps = new ArrayList<>();
        // Each tap records the file name and whether the mask passed in was visible, which is how
        // a locked tap is told apart from an open one.
        adapter.setiThemeBeanOnClick((bean, mask) -> taps.add(bean.getFileName() + (mask == View.VISIBLE ? " locked" : " open")));
        RecyclerView list = show(adapter);

        // th1 has no mask because th0 is flagged true. th2 is masked because th1 is not.
        assertEquals(View.GONE, item(list, 1, R.id.theme_holder_view).getVisibility());
        assertEquals(View.VISIBLE, item(list, 2, R.id.theme_holder_view).getVisibility());
        assertEquals("3", ((TextView) item(list, 2, R.id.theme_template_count_tv)).getText().toString());
        // The locked item is clicked first, so the recorded order must match the click order.
        item(list, 2, R.id.theme_thumbnail_cv).performClick();
        item(list, 1, R.id.theme_thumbnail_cv).performClick();
        assertEquals(Arrays.asList("th2.png locked", "th1.png open"), taps);
    }

    @Test
    public void chipsAreTintedTheSelectedOneOutlinedAndHiddenTagsKeepTheirPlace() {
        // The selected position is set on the application singleton before binding, which makes
        // the Food chip at position 2 the outlined one.
        SandBoxDemoApplication.getInstance().setTagClickPosition(2);
        List<String> food = Collections.singletonList("foo01apple");
        AdapterTags adapter = new AdapterTags(new ArrayList<>(Arrays.asList(
                new LocalTagInfoBean("Animals", "#FF0000", Collections.<String>emptyList()),
                new LocalTagInfoBean("Hide", "#00FF00", Collections.<String>emptyList()),
                new LocalTagInfoBean("Food", "#0000FF", food))));
        final List<Object> taps = new ArrayList<>();
        // The callback gets the position, the tag name, its list of ids and its colour string. All
        // four are recorded in order.
        adapter.setiTagOnClick((position, tag, ids, color) -> taps.addAll(Arrays.asList(position, tag, ids, color)));
        RecyclerView list = show(adapter);

        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.getVisibility());
        GradientDrawable animals = (GradientDrawable) item(list, 0, R.id.tag_tv).getBackground();
        GradientDrawable selected = (GradientDrawable) item(list, 2, R.id.tag_tv).getBackground();
        // The fill comes from each tag's colour string: #FF0000 gives Color.RED and #0000FF gives
        // Color.BLUE.
        assertEquals(Color.RED, animals.getColor().getDefaultColor());
        assertEquals(Color.BLUE, selected.getColor().getDefaultColor());
        // Only the selected chip has a stroke: 2 pixels wide, in #212121.
        assertEquals(0, ((ShadowGradientDrawable) shadowOf(animals)).getStrokeWidth());
        assertEquals(2, ((ShadowGradientDrawable) shadowOf(selected)).getStrokeWidth());
        assertEquals(Color.parseColor("#212121"), ((ShadowGradientDrawable) shadowOf(selected)).getStrokeColor());

        // Clicking Food passes the same list instance it was built with, and its colour string
        // unchanged.
        item(list, 2, R.id.tag_tv).performClick();
        assertEquals(Arrays.asList(2, "Food", food, "#0000FF"), taps);
    }
}
