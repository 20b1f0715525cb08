/*
 * Hands a ViewPager the fragments it was built with, page i being fragments.get(i). A null list
 * yields no pages, and the list reference itself is kept rather than copied.
 */
package com.pelrivex.zhuanli.chuangke.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 引导页适配器
 */
public class GuideAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;

    public GuideAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
