/*
 * Serves a fixed list of Fragments to a ViewPager, with each page's position as its index in the
 * list.
 */
package com.yx.uilib.systemsetting.register.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 注册步骤页面的适配器：页面位置即Fragment在列表中的序号
 */
public class BindPageAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public BindPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        // Only the page on screen is resumed; the others are held at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager calls this only when it has no fragment for the position yet, so the list's
        // own instance is used.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
