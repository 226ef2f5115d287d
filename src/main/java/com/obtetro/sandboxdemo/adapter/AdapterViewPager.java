/*
 * Pages a ViewPager through a fixed list of RecyclerViews, each entry serving as both the page
 * view and its key object. instantiateItem adds the view at a position to the container and
 * returns it, and isViewFromObject matches by identity. destroyItem removes the view again, so
 * each view sits in the container only while its page is live.
 */
package com.obtetro.sandboxdemo.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class AdapterViewPager extends PagerAdapter {
    ArrayList<RecyclerView> arrayList;

    public AdapterViewPager(ArrayList<RecyclerView> topList) {
        this.arrayList = topList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(arrayList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(arrayList.get(position));
        return arrayList.get(position);
    }

}
