/*
 * Feeds a ViewPager one CategoryFragment for each CategoryBean in the given list, in list order,
 * and uses the category name as the tab title. As a FragmentStatePagerAdapter, it lets pages that
 * are far off screen be destroyed with their state saved, and getItem builds a fresh fragment when
 * one is needed again.
 */
package com.lorlara.ui.searchview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lorlara.data.beans.CategoryBean;

import java.util.ArrayList;

/**
 * One CategoryFragment page per category tab, in tab order.
 */
public class CategoryFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<CategoryBean> mCategoryBeans;

    public CategoryFragmentPagerAdapter(FragmentManager fm, ArrayList<CategoryBean> categoryBeans) {
        super(fm);
        // The list is kept by reference, not copied, so a change to it takes effect only after
        // notifyDataSetChanged is called on this adapter.
        mCategoryBeans = categoryBeans;
    }

    @Override
    public Fragment getItem(int position) {
        CategoryBean bean = mCategoryBeans.get(position);
        // Passes the category's id and name to CategoryFragment.newInstance.
        return CategoryFragment.newInstance(bean.getId(), bean.getName());
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager doesn't ask getItem or getPageTitle for
        // any position.
        return mCategoryBeans == null ? 0 : mCategoryBeans.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mCategoryBeans.get(position).getName();
    }
}
