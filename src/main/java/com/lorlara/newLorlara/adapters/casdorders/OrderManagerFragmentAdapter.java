/*
 * Pages the order-management screen across five fixed tabs. The tab title array sets both the page
 * count and the titles, and getItem takes the fragment at the same index from the list given to
 * the constructor.
 */
package com.lorlara.newLorlara.adapters.casdorders;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 *
 * 描述：订单管理页的分页适配器
 */
public class OrderManagerFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    private String[] tabs = {"全部订单", "待付款", "待发货", "待收货", "退款/售后"};

    public OrderManagerFragmentAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.fragments = list;
    }

    @Override
    public Fragment getItem(int location) {
        // The modulo keeps the index within 0 to 4; with a count of five, position 3 maps to
        // fragment 3. The list needs at least five fragments.
        return fragments.get(location % tabs.length);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position % tabs.length];
    }

    @Override
    public int getCount() {
        // The count comes from the five titles, not from the fragment list's size.
        return tabs == null ? 0 : tabs.length;
    }
}
