/*
 * Adapter for location search-history rows that slide sideways to reveal a delete button. Each row
 * is a HorizontalScrollView whose content is stretched to screen width, so the delete button
 * starts off-screen. A touch listener snaps the row open or closed on release and remembers the
 * last released row in view, with isClose shared by all rows. Deleting removes the entry through
 * the LocationDBService from setDbService and from the list, while tapping the content passes the
 * bean to hListener. setDbService must be called before any delete.
 */
package com.lorlara.ui.location;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.SearchLocationBean;
import com.lorlara.logic.lochistory.LocationDBService;

import java.util.List;

/**
 * @Title: LocationHistoryAdapter.java
 * @Package com.lorlara.ui.location
 */
public class LocationHistoryAdapter extends BaseAdapter {
	private Context mContext;
	private LocationDBService dbService;
	private List<SearchLocationBean> mList;
	public onHistoryItemClickListener hListener;
	public onDeleteItemListener deleteListener;
	private int screenWidth;
	/**
	 * Whether the last released row is closed. It chooses which snap threshold applies on the next
	 * release.
	 */
	private boolean isClose = true;
	/**
	 * Last row released; the next press scrolls it back to closed.
	 */
	private View view;

	public LocationHistoryAdapter(Context mContext,
			List<SearchLocationBean> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// Read once here; every row's content width is set to this value.
		screenWidth = dm.widthPixels;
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_location_history_list, parent, false);
			holder = new ViewHolder();

			holder.hsv = (HorizontalScrollView) convertView
					.findViewById(R.id.hsv_scrollview);
			holder.tv_location_delete_item = (TextView) convertView
					.findViewById(R.id.tv_location_delete_item);
			holder.tv_location_detail = (TextView) convertView
					.findViewById(R.id.tv_location_detail);
			holder.rl_item_locat_content = (RelativeLayout) convertView
					.findViewById(R.id.rl_item_locat_content);

			ViewGroup.LayoutParams lp = holder.rl_item_locat_content.getLayoutParams();
			// With the content as wide as the screen, the delete button shows only after scrolling
			// by its width.
			lp.width = screenWidth;

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 绑定数据
		holder.tv_location_detail.setText(mList.get(position).getName());

		holder.tv_location_delete_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is captured at bind time. After removal, notifyDataSetChanged
				// rebinds the rows, so the remaining rows capture their new positions.
				SearchLocationBean searchLocationBean = mList.get(position);
				dbService.deleteDataByUid(searchLocationBean.getUid());
				mList.remove(position);
				notifyDataSetChanged();
			}
		});

		holder.rl_item_locat_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchLocationBean searchLocationBean = mList.get(position);
				if (hListener != null) {
					hListener.onHistoryClick(searchLocationBean);
				}
			}
		});

		// Rebinding sets a fresh listener, replacing the one on a recycled view. x and y hold the
		// press point for this row only.
		convertView.setOnTouchListener(new View.OnTouchListener() {
			private int x;
			private int y;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A new press first closes the previously released row. Pressing a different
					// row also resets isClose, so that row uses the opening threshold.
					if (view != null) {
						ViewHolder holder = (ViewHolder) view.getTag();
						holder.hsv.smoothScrollTo(0, 0);
						if (view != v) {
							isClose = true;
						}
					}
					x = (int) event.getX();
					y = (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					int movex = (int) event.getX();
					int movey = (int) event.getY();
					int dx = movex - x;
					int dy = movey - y;
					int absDx = Math.abs(dx);
					int absDy = Math.abs(dy);
					// 横向滑动为主时,阻止父视图(listview)拦截该触摸事件
					if (absDx > absDy && absDx > 20) {
						ViewGroup vg = (ViewGroup) v;
						vg.requestDisallowInterceptTouchEvent(true);
					}
					break;
				case MotionEvent.ACTION_UP:
					ViewHolder holder = (ViewHolder) v.getTag();
					view = v;
					int scrollX = holder.hsv.getScrollX();
					int actionW = holder.tv_location_delete_item.getWidth();
					// Opening from closed needs more than a fifth of the delete width, e.g. 40 px
					// of a 200 px button. From open, the row stays open only if at least four
					// fifths remain, e.g. 160 px; otherwise it closes.
					if (isClose) {
						if (scrollX < actionW / 5) {
							isClose = true;
							holder.hsv.smoothScrollTo(0, 0);
						} else {
							isClose = false;
							holder.hsv.smoothScrollTo(actionW, 0);
						}
					} else {
						if (scrollX < actionW * 4.0 / 5.0) {
							isClose = true;
							holder.hsv.smoothScrollTo(0, 0);
						} else {
							isClose = false;
							holder.hsv.smoothScrollTo(actionW, 0);
						}
					}
					return true;
				}
				return false;
			}
		});

		// 每次获取View都要判断滑动位置,使其复位
		if (holder.hsv.getScrollX() != 0) {
			holder.hsv.scrollTo(0, 0);
		}
		return convertView;
	}

	public void sethListener(onHistoryItemClickListener hListener) {
		this.hListener = hListener;
	}

	public class ViewHolder {
		public TextView tv_location_region;
		public TextView tv_location_detail;
		public TextView tv_location_delete_item;
		public HorizontalScrollView hsv;
		public RelativeLayout rl_item_locat_content;
	}

	/** 删除 */
	public interface onDeleteItemListener {
		void onDelete(int position, SearchLocationBean bean);
	}

	public interface onHistoryItemClickListener {
		void onHistoryClick(SearchLocationBean bean);
	}

	public LocationDBService getDbService() {
		return dbService;
	}

	public void setDbService(LocationDBService dbService) {
		this.dbService = dbService;
	}

	/**
	 * Empties the database table and the in-memory list, then redraws the list empty.
	 */
	public void deleteHistoryAll() {
		dbService.deleteAll();
		mList.clear();
		notifyDataSetChanged();
	}
}
