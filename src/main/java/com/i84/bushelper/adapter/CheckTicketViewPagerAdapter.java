/*
 * Serves a ViewPager from a list of fragments supplied by the caller: page i is list element i,
 * and the page count is the list size.
 */
package com.i84.bushelper.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.i84.bushelper.base.BaseFragment;

import java.util.ArrayList;

/**
 * 手机验票页面：座位页与二维码页
 */
public class CheckTicketViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference, not copied, so the caller's list has to stay in page order and must not
     * shrink while the pager uses it.
     */
    private ArrayList<BaseFragment> fragments;

    public CheckTicketViewPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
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
