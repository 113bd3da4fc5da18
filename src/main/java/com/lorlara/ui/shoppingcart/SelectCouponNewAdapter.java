/*
 * Drives a pinned-section list in which header rows and selectable coupon and red-packet rows
 * share one flat list, mList; a row counts as a header only if it is also in mSeparatorsSet, and
 * headers get their own layout and stay pinned. Tapping an available row checks or unchecks its
 * bean. Static counters, shared by every adapter instance, track the checked coupons and red
 * packets, and static limits cap them. Red packets and coupons whose title contains the invitation
 * marker exclude each other through checkShareData. getLastCursor reads the creation times of the
 * last row of each type, for paging.
 */
package com.lorlara.ui.shoppingcart;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.customui.PinnedSectionListView;
import com.lorlara.ui.mywallet.bean.CouponBean;
import com.lorlara.utils.T;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelectCouponNewAdapter extends BaseAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter{
	private Resources rescorces;
	/**
	 * Holds headers and rows together in display order. It stays null until addDataToFooter or
	 * addSeparatorItem runs, and getCount reports 0 while it is null.
	 */
	public List<CouponBean> mList;
	private Context mContext;
	/**
	 * These counters are static, so they outlive any single adapter until a caller resets them.
	 * They rise when a tap checks a row and fall when a row is unchecked or checkShareData refuses
	 * it.
	 */
	public static int couponSize = 0;
	public static int redpacketSize = 0;
	/**
	 * The limits default to 0, so until a caller sets them the first tap on an unchecked row is
	 * refused. With couponLimit 0, couponSize goes from 0 to 1, exceeds the limit, shows the toast
	 * and drops back to 0.
	 */
	public static int couponLimit;
	public static int redpacketLimit;
	private LayoutInflater mInflater;
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	/**
	 * Only the first addSeparatorItem creates this list, and getItemViewType reads it for every
	 * row, so at least one header must be added before the list draws.
	 */
	private List<CouponBean> mSeparatorsSet;

	public SelectCouponNewAdapter(Context c) {
		this.mContext = c;
		rescorces = mContext.getResources();
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 增加数据到adapter列表的最后面
	 * 
	 * @param data
	 *            需要添加的数据
	 */
	public void addDataToFooter(List<CouponBean> data) {
		if (data != null) {
			if (mList == null) {
				mList = new ArrayList<CouponBean>();
			}
			// New rows are appended after whatever headers and rows are already present; null data
			// is ignored without a refresh.
			mList.addAll(mList.size(), data);
			notifyDataSetChanged();
		}
	}

	/**
	 * 增加标题
	 * 
	 * @param item
	 */
	public void addSeparatorItem(CouponBean item) {
		if (item != null) {
			if (mList == null) {
				mList = new ArrayList<CouponBean>();
			}
			// The header goes into both lists: mList fixes its position and mSeparatorsSet marks
			// it as a header.
			mList.add(item);
			if (mSeparatorsSet == null) {
				mSeparatorsSet = new ArrayList<CouponBean>();
			}
			mSeparatorsSet.add(item);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList != null && mList.size() > 0 ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end gives null instead of throwing.
		if (position < mList.size() && mList.get(position) != null) {
			return mList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		int type = getItemViewType(position);
		// getViewTypeCount returns 2, so a recycled view always comes from a row of the same type
		// and its tagged holder has that type's fields filled.
		if (convertView == null) {
			holder = new ViewHolder();
			if (type == TYPE_ITEM) {
				convertView = mInflater.inflate(
						R.layout.coupon_select_adapter, null);
				holder.img_right = (ImageView) convertView
						.findViewById(R.id.img_right);
				holder.coupon_msg_title = (TextView) convertView
						.findViewById(R.id.coupon_msg_title);
				holder.coupon_msg_time = (TextView) convertView
						.findViewById(R.id.coupon_msg_time);
				holder.coupon_time = (TextView) convertView
						.findViewById(R.id.coupon_time);
				holder.top_click = (RelativeLayout) convertView
						.findViewById(R.id.top_click);
				holder.buttom_detail = (RelativeLayout) convertView
						.findViewById(R.id.buttom_detail);
				holder.item_left = (RelativeLayout) convertView
						.findViewById(R.id.item_left);
				holder.money = (TextView) convertView.findViewById(R.id.money);
				holder.item = (LinearLayout) convertView.findViewById(R.id.item);
			} else {// TYPE_SEPARATOR
				convertView = mInflater.inflate(R.layout.select_coupon_title,
						null);
				holder.txt_title = (TextView) convertView
						.findViewById(R.id.select_coupon);
				holder.top = (LinearLayout) convertView.findViewById(R.id.top);
				holder.title1 = (TextView) convertView.findViewById(R.id.title1);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CouponBean model = mList.get(position);
		if (type == TYPE_SEPARATOR) {
			// The header's top view is expected to sit in a RelativeLayout, and its margins are
			// reset to zero on every bind.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.top
					.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			holder.top.setLayoutParams(params);
			holder.txt_title.setText(model.getTitle());
			// A type 0 header gets the coupon background and label; any other type gets the
			// red-packet ones.
			if (model.getType() == 0) {
				holder.top.setBackgroundDrawable(rescorces
						.getDrawable(R.drawable.select_coupon_bg));
				holder.title1.setText("优惠券:");
			} else {
				holder.top.setBackgroundDrawable(rescorces
						.getDrawable(R.drawable.select_redpacket_bg));
				holder.title1.setText("红  包:");
			}
		} else {
			if (model != null) {
				if (rescorces == null) {
					rescorces = mContext.getResources();
				}
				// Each bind resets visibility and images because a recycled view keeps whatever
				// the previous row set.
				holder.buttom_detail.setVisibility(View.VISIBLE);
				holder.img_right.setBackgroundDrawable(rescorces
						.getDrawable(R.drawable.unselecy_coupon));
				// The coupon and red-packet branches differ only in the left background. An
				// unavailable row gets the greyed image and background whatever its checked flag.
				if (model.getType() == 0) {// 优惠券
					if (model.isAvailable()) {// 按照状态值，再添加
						if (model.isChecked()) {
							holder.img_right.setImageDrawable(rescorces
									.getDrawable(R.drawable.selecy_coupon));
						} else {
							holder.img_right.setImageDrawable(rescorces
									.getDrawable(R.drawable.unselecy_coupon));
						}
						holder.item_left.setBackgroundDrawable(rescorces
								.getDrawable(R.drawable.mywallet_item_left));
					} else {
						holder.item_left.setBackgroundDrawable(rescorces
								.getDrawable(R.drawable.coupon_no_select));
						holder.img_right.setImageDrawable(rescorces
								.getDrawable(R.drawable.no_select));
					}
				} else {// 红包
					if (model.isAvailable()) {// 按照状态值，再添加
						if (model.isChecked()) {
							holder.img_right.setImageDrawable(rescorces
									.getDrawable(R.drawable.selecy_coupon));
						} else {
							holder.img_right.setImageDrawable(rescorces
									.getDrawable(R.drawable.unselecy_coupon));
						}
						holder.item_left.setBackgroundDrawable(rescorces
								.getDrawable(R.drawable.mywallet_item_redleft));
					} else {
						holder.item_left
								.setBackgroundDrawable(rescorces
										.getDrawable(R.drawable.redpacket_no_select));
						holder.img_right.setImageDrawable(rescorces
								.getDrawable(R.drawable.no_select));
					}
				}
				holder.coupon_msg_title.setText(model.getTitle());
				holder.coupon_time.setText(model.getRules());
				// When the long-term text is null or empty, the row shows a begin-end range
				// instead, built by getDataStr from millisecond strings.
				if (model.getLongTerm() == null
						|| "".equals(model.getLongTerm())) {
					holder.coupon_msg_time.setText("使用时间: "
							+ getDataStr(model.getBeginTime()) + "-"
							+ getDataStr(model.getEndTime()));
				} else {// 长期有效
					holder.coupon_msg_time.setText(model.getLongTerm());
				}
				holder.money.setText(model.getSubTitle());
				// 设置状态
				if (model.isChecked()) {
					changeUI(true, holder, model);
				} else {
					changeUI(false, holder, model);
				}
				// A new listener is bound on each draw and captures this row's model and holder,
				// so a tap acts on the bean shown at that moment.
				holder.item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (model.isAvailable()) {// 可以点击的状态
							if (model.getType() == 0) {// 选择了优惠券
								if (!model.isChecked()) {
									// The counter is raised before the limit test and lowered
									// again if the test fails. With couponLimit 2 and couponSize
									// 2, a tap makes it 3, shows the toast and restores it to 2.
									couponSize++;
									if (couponSize > couponLimit) {
										T.showShort(mContext, 
												"超过优惠券使用限制");
										couponSize--;
									} else {
										changeState(true, holder, model);
									}
								} else {
									// A row that is already checked goes to changeState, which
									// unchecks it and lowers its counter.
									changeState(true, holder, model);
								}
							} else {
								if (!model.isChecked()) {
									redpacketSize++;
									if (redpacketSize > redpacketLimit) {
										T.showShort(mContext,
												"超过红包使用限制");
										redpacketSize--;
									} else {
										changeState(true, holder, model);
									}
								} else {
									changeState(true, holder, model);
								}
							}
						}
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * 改变状态数据
	 * 
	 * @param flag
	 * @param holder
	 * @param model
	 */
	private void changeState(boolean flag, ViewHolder holder, CouponBean model) {
		if (rescorces == null) {
			rescorces = mContext.getResources();
		}
		// The loop only confirms that a row with the same id and type is present; the changes are
		// made on model itself, and the break stops at the first match.
		for (int i = 0; i < mList.size(); i++) {
			CouponBean cm = mList.get(i);
			if (cm != null && cm.getId() == model.getId()
					&& cm.getType() == model.getType()) {
				if (!model.isChecked()) {// 未选状态
					// Marked coupons and every red packet go through checkShareData. It either
					// checks the bean or lowers the counter that the tap raised.
					if (model.getTitle().contains("邀请有礼")) {// 判断是否互斥数据
						checkShareData(holder, model);
					} else if (model.getType() == 1) {
						checkShareData(holder, model);
					} else {
						holder.img_right.setImageDrawable(rescorces
								.getDrawable(R.drawable.selecy_coupon));
						model.setChecked(true);
					}
				} else {
					// Unchecking always lowers the counter of the bean's own type, undoing the
					// increment that came with checking it.
					holder.img_right.setImageDrawable(rescorces
							.getDrawable(R.drawable.unselecy_coupon));
					model.setChecked(false);
					model.isChecked();
					if (model.getType() == 0) {// 优惠券状态设置
						couponSize--;
					} else {// 红包状态设置
						redpacketSize--;
					}
				}
				break;
			}
		}
		// Refreshes the whole list so every row redraws from its bean's checked flag.
		notifyDataSetChanged();
	}

	/**
	 * 判断是否存在互斥的数据
	 * 
	 * @param holder
	 * @param model
	 * @return 是否已选中互斥的数据
	 */
	private boolean checkShareData(ViewHolder holder, CouponBean model) {
		boolean isHaveSelected = false;// 优惠券，红包互斥
		// For a coupon, the clashing rows are checked red packets; for a red packet, they are
		// checked coupons whose title has the invitation marker. Example: selecting a red packet
		// while one marked coupon is checked gives selectedCount 1, so the toast shows and
		// redpacketSize drops back by one.
		int otherType = model.getType() == 0 ? 1 : 0;
		int selectedCount = 0;
		int size = mList.size();
		for (int j = 0; j < size; j++) {
			CouponBean couponBean = mList.get(j);
			if (couponBean.getType() == otherType
					&& (otherType == 1 || couponBean.getTitle().contains("邀请有礼"))) {
				if (couponBean.isChecked()) {
					selectedCount++;
				}
			}
		}
		isHaveSelected = (selectedCount > 0 ? true : false);
		if (isHaveSelected) {
			T.showLong(mContext, "分享活动红包和优惠券只能选择一种使用");
			if (model.getType() == 0) {
				couponSize--;
			} else {
				redpacketSize--;
			}
		} else {
			// With no clash the bean is checked here, and the counter keeps the increment from the
			// tap.
			model.setChecked(true);
			holder.img_right.setImageDrawable(rescorces
					.getDrawable(R.drawable.selecy_coupon));
		}
		return isHaveSelected;
	}

	private void changeUI(boolean flag, ViewHolder holder, CouponBean model) {
		if (rescorces == null) {
			rescorces = mContext.getResources();
		}
		// Rows that cannot be selected keep their checked flag and image unchanged.
		if (model.isCanSelect()) {
			if (flag) {
				holder.img_right.setImageDrawable(rescorces
						.getDrawable(R.drawable.selecy_coupon));
				model.setChecked(true);
			} else {
				holder.img_right.setImageDrawable(rescorces
						.getDrawable(R.drawable.unselecy_coupon));
				model.setChecked(false);
			}
			notifyDataSetChanged();
		}
	}

	public void clearData() {

		// Only mList is cleared; mSeparatorsSet keeps its old headers.
		if (mList != null && mList.size() > 0) {
			mList.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns {latest coupon time, latest red-packet time}, scanning from the end of the list,
	 * with 0 for any type not found. Headers are in mList too, so they count as rows of their
	 * type. Example: types 0, 0, 1, 1 with created 10, 20, 30, 40 give {20, 40}.
	 */
	public long[] getLastCursor() {
		long[] cursor = { 0, 0 };

		if (mList == null || mList.size() <= 0) {
			return cursor;
		}

		CouponBean lastItem = mList.get(mList.size() - 1);
		if (lastItem != null && lastItem.getType() == 0) {
			cursor[0] = lastItem.getCreated();
		} else {
			cursor[1] = lastItem.getCreated();
			int conLength = mList.size() - 2;
			if (conLength >= 0) {
				for (int i = conLength; i >= 0; i--) {
					if (mList.get(i).getType() == 0) {
						cursor[0] = mList.get(i).getCreated();
						break;
					}
				}
			}
			return cursor;
		}

		// When the last row is a coupon, this scan looks back for the nearest red packet.
		int conLength = mList.size() - 2;
		if (conLength >= 0) {
			for (int i = conLength; i >= 0; i--) {
				if (mList.get(i).getType() == 1) {
					cursor[1] = mList.get(i).getCreated();
					break;
				}
			}
		}
		return cursor;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// contains compares with equals, so any row equal to a stored header is drawn as a header.
		return mSeparatorsSet.contains(mList.get(position)) ? TYPE_SEPARATOR
				: TYPE_ITEM;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == TYPE_SEPARATOR;
	}

	/**
	 * Turns a millisecond string into a date. Null or empty input gives null, and non-numeric text
	 * throws NumberFormatException. HH is the 24-hour field, so 14:30 prints as 14:30.
	 */
	private String getDataStr(String str) {
		String dateStr = null;
		if (str != null && !"".equals(str)) {
			long dateTime = Long.parseLong(str);
			// The pattern formats in the device's default time zone and locale.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			dateStr = sdf.format(new Date(dateTime));
		}
		return dateStr;
	}

	/**
	 * The first group of fields is filled only for item rows and the second group only for header
	 * rows; the group a row does not use stays null.
	 */
	protected static class ViewHolder {
		ImageView img_right;
		TextView coupon_msg_title;
		TextView coupon_time;
		TextView coupon_msg_time;
		RelativeLayout top_click;
		RelativeLayout buttom_detail;
		RelativeLayout item_left;
		TextView money;
		LinearLayout item;

		// 标题
		TextView txt_title;
		LinearLayout top;
		TextView title1;
	}
}
