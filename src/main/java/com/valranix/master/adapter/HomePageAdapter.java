/*
 * Feeds a fragment pager from a list supplied by the caller. getItem returns the fragment at the
 * page index and getCount returns the list size, so the order of the list sets the order of the
 * pages.
 */
package com.valranix.master.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页四个tab的fragment适配器，顺序与HomeActivity添加的顺序一致
 */
public class HomePageAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public HomePageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
