/*
 * Lists location search results. getView inflates item_location_search_item, caches three child
 * views in a ViewHolder tag, and shows each bean's name plus its city, district and area joined
 * together. The class also holds a search-click listener, a delete listener and a
 * LocationDBService set by callers; it stores them and exposes them, but does not call them
 * itself.
 */
package com.lorlara.newLorlara.adapters.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.SearchLocationBean;
import com.lorlara.logic.lochistory.LocationDBService;

import java.util.List;

public class SearchLocAdapterNew extends BaseAdapter {

	private Context mContext;

	private List<SearchLocationBean> mList;

	public onDeleteItemListener deleteListener;

	private boolean isAddNewProduct = false;

	private LocationDBService dbService;

	public SearchLocAdapterNew(Context context, List<SearchLocationBean> lists) {
		mContext = context;
		// Keeps the caller's list by reference; a null list makes getCount return 0.
		mList = lists;
	}

	public void setAddNewProduct(boolean isAddNewProduct) {
		this.isAddNewProduct = isAddNewProduct;
	}

	public void setDeleteListener(onDeleteItemListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public SearchLocationBean getItem(int position) {
		// Reads the list directly, so an out-of-range position throws.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			// Passing the parent with attachToRoot false applies the parent's layout params
			// without attaching the view; the list attaches it.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_location_search_item, parent, false);
			holder = new ViewHolder();
			holder.tv_location_detail = (TextView) convertView.findViewById(R.id.tv_location_detail);
			holder.tv_location_region = (TextView) convertView.findViewById(R.id.tv_location_region);
			holder.rl_item_locat_content = convertView.findViewById(R.id.rl_item_locat_content);

			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_location_detail.setText(mList.get(position).getName());
		// The three parts are joined with no separator, so "A", "B" and "C" show as "ABC", and a
		// null part appears as the text "null".
		holder.tv_location_region.setText(mList.get(position).getCity() + mList.get(position).getDistrict()+ mList.get(position).getArea());


		return convertView;
	}

	public class ViewHolder {
		public TextView tv_location_detail;
		public TextView tv_location_region;
		public View rl_item_locat_content;
	}

	public onSearchItemClickListener sListener;

	public void setsListener(onSearchItemClickListener listener) {
		this.sListener = listener;
	}

	public interface onSearchItemClickListener {
		void onSearchClick(SearchLocationBean searchLocationBean);
	}

	public interface onDeleteItemListener {
		void onDelete(int position, SearchLocationBean searchLocationBean);
	}

	public LocationDBService getDbService() {
		return dbService;
	}

	public void setDbService(LocationDBService dbService) {
		this.dbService = dbService;
	}

}
