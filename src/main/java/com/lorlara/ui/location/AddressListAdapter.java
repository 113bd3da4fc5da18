/*
 * Binds each UserAddress to a list row: consignee, phone, joined address, an optional label, a
 * default-address badge, and a check mark on the row whose id matches the value given to
 * set_address_id. The set-default and delete buttons pass their taps to an ItemViewListener
 * supplied by the host. The edit button opens the address editor directly for a result, so the
 * context must be an Activity.
 */
package com.lorlara.ui.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.UserAddress;
import com.lorlara.newLorlara.base.CommonAdapter;
import com.lorlara.newLorlara.base.CommonHolder;
import com.lorlara.newLorlara.view.address.AddAdressActiviy;

import java.util.List;

public class AddressListAdapter extends CommonAdapter<UserAddress> {

	private ItemViewListener mItemVieweListener;
	private Context mContext;
	private List<UserAddress> mDatas;
	/**
	 * Id of the row to mark as selected. It is compared with each item's id after parsing it as an
	 * integer.
	 */
	private int _address_id = 0;

	/**
	 * Only stores the id. Rows read it when they are next bound, so the list must be refreshed
	 * before the change shows.
	 */
	public void set_address_id(int _address_id) {
		this._address_id = _address_id;
	}

	/**
	 * With this constructor the listener stays null, so set-default and delete taps do nothing.
	 */
	public AddressListAdapter(Context context, List<UserAddress> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		mContext = context;
	}

	public AddressListAdapter(Context context, List<UserAddress> mDatas,
			ItemViewListener itemViewListener, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		mContext = context;
		mItemVieweListener = itemViewListener;
	}

	@Override
	public void convert(final CommonHolder helper, final UserAddress item,
			final int position) {

		// Rows are recycled, so every view changed below is set in both branches of its condition,
		// overwriting what a previous item left.
		helper.setText(R.id.tv_location_name, item.getConsignee());
		helper.setText(R.id.tv_location_item_phone, item.getPhone());
		// The parts are joined with no separator, in the order province, city, district, area,
		// street address.
		helper.setText(
				R.id.tv_location_item_addr,
				item.getProvince() + item.getCity() + item.getDistrict()
						+ item.getArea() + item.getAddress());

		if (TextUtils.isEmpty(item.getLable())) {
			helper.getView(R.id.lable_text).setVisibility(View.GONE);
		} else {
			helper.setText(R.id.lable_text, item.getLable());
			helper.getView(R.id.lable_text).setVisibility(View.VISIBLE);
		}

		if (item.getIsDefault()) {
			((ImageView) helper.getView(R.id.img_select_ns))
					.setImageResource(R.drawable.isclick);
			((TextView) helper.getView(R.id.tx_defult_show)).setText("默认地址");
			((TextView) helper.getView(R.id.tx_defult_show)).setTextColor(Color
					.parseColor("#5b3719"));
		} else {
			((ImageView) helper.getView(R.id.img_select_ns))
					.setImageResource(R.drawable.noclick);
			((TextView) helper.getView(R.id.tx_defult_show)).setText("设为默认");
			((TextView) helper.getView(R.id.tx_defult_show)).setTextColor(Color
					.parseColor("#333333"));
		}

		// The item id is a string and is parsed before comparing; for example id "42" with
		// _address_id 42 shows the check.
		if (_address_id == Integer.valueOf(item.getId())) {
			helper.getView(R.id.iv_location_list_check)
					.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the check mark's space, so unselected rows keep the
			// same layout.
			helper.getView(R.id.iv_location_list_check).setVisibility(
					View.INVISIBLE);
		}

		helper.getView(R.id.setDefult_btn_view).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A tap on a row that is already the default is ignored, so the listener
						// hears only about real changes.
						if (!item.getIsDefault()) {
							if (mItemVieweListener != null) {
								mItemVieweListener.setDefultAddress(item
										.getId());
							}
						}
					}
				});

		helper.getView(R.id.delete_btn_view).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mItemVieweListener != null) {
							// The bound position, not the item, is passed; the listener decides
							// what to remove at that index.
							mItemVieweListener.deleteAddress(position);
						}
					}
				});
		helper.getView(R.id.edit_btn_view).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The editor gets state 1 and the whole address. Request code 123 returns
						// to the host Activity's onActivityResult, which is why the context is
						// cast to Activity.
						Intent it = new Intent(mContext, AddAdressActiviy.class);
						it.putExtra("state", 1);
						it.putExtra("useraddress", item);
						((Activity) mContext).startActivityForResult(it, 123);
					}
				});
	}

	/**
	 * Implemented by the host screen: setDefultAddress receives the item's string id, and
	 * deleteAddress receives its list position.
	 */
	public interface ItemViewListener {

		public void setDefultAddress(String addressId);

		public void deleteAddress(int position);
	}


}
