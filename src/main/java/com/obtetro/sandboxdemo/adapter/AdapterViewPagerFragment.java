/*
 * Feeds a ViewPager fragments and tab titles from two parallel lists indexed by page position, so
 * titleList needs an entry for every fragment index. FragmentStatePagerAdapter calls getItem when
 * it needs a page and keeps saved state for pages it destroys. The setters replace the lists that
 * later calls read.
 */
package com.obtetro.sandboxdemo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AdapterViewPagerFragment extends FragmentStatePagerAdapter {
    ArrayList<Fragment> arrayList;
    private List<String> titleList;

    public AdapterViewPagerFragment(FragmentManager fm, ArrayList<Fragment> topList, List<String> titleList) {
        super(fm);
        this.arrayList = topList;
        this.titleList = titleList;
    }
    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Fragment getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }

    public void setArrayList(ArrayList<Fragment> arrayList) {
        this.arrayList = arrayList;
    }

    public void setTitleList(List<String> titleList) {
        this.titleList = titleList;
    }
}
