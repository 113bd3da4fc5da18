/*
 * Fills a ListView with saved delivery addresses and turns button taps into either an edit screen
 * or a returned selection. The constructor keeps the caller's list by reference, so addInfo and
 * clean change that same list, and getView reads from it by position. The first row is always
 * drawn as the default address, with its set-default button hidden. The choose button opens
 * NewAddressActivity when the address has no area, and otherwise returns the address as the
 * activity result and finishes the host activity. The set-default button hands the address id back
 * to the host activity.
 */
package com.lorlara.logic.homeview;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.UserAddress;
import com.lorlara.ui.AddressListManagerActivity;
import com.lorlara.ui.NewAddressActivity;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.ReportDataUtil;

import java.util.ArrayList;

public class AddressListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private AddressListManagerActivity mContext;
    /**
     * The empty list created here is replaced by the constructor's argument, so it only lasts
     * until construction ends.
     */
    private ArrayList<UserAddress> mModels = new ArrayList<UserAddress>();

    public AddressListAdapter(AddressListManagerActivity context, ListView mListView, ArrayList<UserAddress> mUserAddressbeans) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mModels = mUserAddressbeans;
    }

    /**
     * Appends to the shared list without setting area, latitude or longitude, so those keep a new
     * UserAddress's defaults; notifyDataSetChanged must be called afterwards for the ListView to
     * redraw.
     */
    public void addInfo(String id, String consignee, String province, String city, String district, String address, String zipcode, String phone, String cardId) {
        UserAddress model = new UserAddress();
        model.id = id;
        model.consignee = consignee;
        model.province = province;
        model.city = city;
        model.district = district;
        model.address = address;
        model.zipcode = zipcode;
        model.phone = phone;
        model.cardId = cardId;
        mModels.add(model);
    }

    public void clean() {
        mModels.clear();
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end give null instead of throwing; negative positions are not
        // checked.
        return position >= getCount() ? null : mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = new ViewHolder();
        if (convertView == null) {
            // Inflated without a parent; the holder is built once per new row view and kept in its
            // tag, so recycled views skip the findViewById lookups.
            convertView = mInflater.inflate(R.layout.address_list_adapter, null);
            mViewHolder.default_logo = (ImageView) convertView.findViewById(R.id.default_logo);
            mViewHolder.consignee = (TextView) convertView.findViewById(R.id.person_name_tv);
            mViewHolder.address = (TextView) convertView.findViewById(R.id.address_tv);
            mViewHolder.phone = (TextView) convertView.findViewById(R.id.phone_num_tv);
            mViewHolder.SetDefaultBtn = (Button) convertView.findViewById(R.id.default_btn);
            mViewHolder.ChoosetBtn = (Button) convertView.findViewById(R.id.choose_btn);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        final UserAddress model = mModels.get(position);

        // Row 0 is the default address; every other row shows the set-default button instead of
        // the logo. Both branches set both views because a recycled row keeps its earlier
        // visibility.
        if (position == 0) {
            mViewHolder.default_logo.setVisibility(View.VISIBLE);
            mViewHolder.SetDefaultBtn.setVisibility(View.INVISIBLE);
        } else {
            mViewHolder.default_logo.setVisibility(View.INVISIBLE);
            mViewHolder.SetDefaultBtn.setVisibility(View.VISIBLE);
        }
        mViewHolder.consignee.setText(model.consignee);
        // Joins the parts with no separator except a space before the area and a line break before
        // the street, e.g. province "P", city "C", district "D", area "A", address "12 Road" gives
        // "PCD A" then "12 Road" on the next line.
        mViewHolder.address.setText(model.province + model.city + model.district + " " + model.area + "\n" + model.address);
        mViewHolder.phone.setText(model.phone);
        // A new listener is set on every bind, so the captured model is always the row now shown,
        // even on a recycled view.
        mViewHolder.ChoosetBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // An address with no area is not returned as a selection; its fields go to
                // NewAddressActivity with isAddAddress false, so that screen works on this id.
                if (TextUtils.isEmpty(model.area)) {
                    Intent it = new Intent(mContext, NewAddressActivity.class);
                    it.putExtra("city", model.city);
                    it.putExtra("province", model.province);
                    it.putExtra("district", model.district);
                    it.putExtra("id", model.id);
                    it.putExtra("userName", model.consignee);
                    it.putExtra("phone", model.phone);
                    it.putExtra("mLat", model.latitude);
                    it.putExtra("mLng", model.longitude);
                    it.putExtra("area", model.area);
                    it.putExtra("address", model.address);
                    it.putExtra("isAddAddress", false);
                    mContext.startActivity(it);
                } else {
                    Intent data = new Intent();
                    // Passing the whole bean as an extra compiles only because UserAddress is
                    // Serializable or Parcelable.
                    data.putExtra("select_address_model", model);
                    LogsUtil.e("----------------model--------------" + model.toString());
                    // The result has to be set before finish for the calling activity to receive
                    // it in onActivityResult.
                    mContext.setResult(Activity.RESULT_OK, data);
                    mContext.finish();
                }
            }
        });
        mViewHolder.SetDefaultBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ReportDataUtil.statsRefreshAction(mContext, "address_set_default");
                // The host activity makes the change; this adapter does not reorder its own list.
                mContext.ChangeDefaultAddress(model.id);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView default_logo;
        TextView consignee;
        TextView address;
        TextView phone;
        Button SetDefaultBtn;
        Button ChoosetBtn;
    }
}
