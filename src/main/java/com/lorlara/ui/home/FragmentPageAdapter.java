/*
 * Feeds the home ViewPager a list of pages kept in insertion order. Position n is the n-th
 * fragment added, and getItem hands back that same stored instance.
 */
package com.lorlara.ui.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the tabbed home, in the order they are added.
 */
public class FragmentPageAdapter extends FragmentPagerAdapter {
	private final List<BaseFragment> fragments = new ArrayList<BaseFragment>();

	public FragmentPageAdapter(HomePageActivity activity) {
		super(activity.getSupportFragmentManager());
	}

	public void addFragment(BaseFragment fragment) {
		fragments.add(fragment);
		// Notifies so the pager picks up the new page count.
		notifyDataSetChanged();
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
