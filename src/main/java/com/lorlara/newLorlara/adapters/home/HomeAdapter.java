/*
 * Feeds home-screen rows to a list by handing each row's view to HomePresenter, along with the
 * position, the recycled view and the row's data type. The adapter itself only reports the count
 * and the types from the bean list.
 */
package com.lorlara.newLorlara.adapters.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorlara.data.beans.HomeTestBean;
import com.lorlara.newLorlara.presenter.home.HomePresenter;

import java.util.List;

/**
 * 首页-adapter
 * <p>
 */
public class HomeAdapter extends BaseAdapter {

	private List<HomeTestBean> beans;

	private HomePresenter homePresenter;

	public HomeAdapter(List<HomeTestBean> beans , HomePresenter homePresenter){
		this.beans = beans;

		this.homePresenter = homePresenter;
	}

	@Override
	public int getCount() {
		return beans == null?0:beans.size();
	}

	@Override
	public HomeTestBean getItem(int position) {
		return beans == null?null:beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position){
		// The bean's data type is used as the view type, so the list reuses a row view only for
		// rows of the same type.
		return getItem(position).getItemDataType();
	}

	@Override
	public int getViewTypeCount(){
		return homePresenter.getHomeItemCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if(homePresenter !=null) {
			int itemType = getItemViewType(position);
			view = homePresenter.bindAdapter(position, convertView, itemType);
		}
		return view;
	}
}
