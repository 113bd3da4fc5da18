/*
 * Gives a `ViewPager` its fragments and tab titles from two parallel lists, matched by index.
 */
package com.lorlara.newLorlara.view.logistics;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The logistics message pages, each with its tab title.
 */
public class MsgFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * The caller's list is stored as given, so later changes the caller makes to it show up in the
     * pager.
     */
    private final ArrayList<Fragment> mFragments;
    private final ArrayList<String> mTitles;

    public MsgFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list yields zero pages.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position past the end of the titles list, or a null list, gives that tab no title.
        return mTitles != null && position < mTitles.size() ? mTitles.get(position) : null;
    }
}
