/*
 * Pages a ViewPager over a list of prebuilt views, adding each view to the container when it is
 * shown and removing it when it is destroyed; each page object is the view itself.
 */
package com.obtetro.sandboxdemo.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MyAdapterViewPager extends PagerAdapter {
    List<View> arrayList;

    public MyAdapterViewPager(List<View> arrayList) {
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(arrayList.get(position));
        return arrayList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Positions past the end of the list are not removed.
        if (position<arrayList.size()) {
            container.removeView(arrayList.get(position));
        }
    }
}
