/*
 * Finds the device's current location and lists it together with nearby points of interest so the
 * user can pick one. onCreate starts a request on the shared LocationGaoDeUtil. onLocationResult
 * records province, city and district, adds the location's description as the first row, and sends
 * an asynchronous reverse-geocode query. The query's callback appends nearby POI titles, then
 * builds or refreshes the adapter on the UI thread. addrList holds the text shown and mAddressList
 * the coordinates at the same index. Tapping a row broadcasts the chosen address and coordinates,
 * sends a second broadcast with a close action, and finishes.
 */
package com.lorlara.ui.location;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.lorlara.R;
import com.lorlara.data.beans.UserAddress;
import com.lorlara.logic.homeview.FlexibleListView;
import com.lorlara.newLorlara.base.CommonAdapter;
import com.lorlara.newLorlara.base.CommonHolder;
import com.lorlara.newLorlara.utils.LocationGaoDeUtil;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.TitleBar;
import com.lorlara.utils.NetUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LocCurrentAddrActivity extends BaseActivity implements
		LocationGaoDeUtil.GDAllLocationSuccessListener, GeocodeSearch.OnGeocodeSearchListener {

	private Activity mActivity;
	/**
	 * Holds one entry per row, index-aligned with addrList, so a clicked position finds its
	 * description and coordinates.
	 */
	private List<UserAddress> mAddressList;
	private TitleBar title;
	private FlexibleListView mListView;
	private CommonAdapter<String> mAdapter;
	private List<String> addrList;
	private String address;
	private String city;
	private String district;
	private String locationDescribe;
	private String mStreet;
	private String province;
	// 纬度
	private double mLatitude;
	// 经度
	private double mLongitude;
	private GeocodeSearch geocodeSearch;

	private static final String Tag = LocCurrentAddrActivity.class
			.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_loc_creuent_layout);
		mActivity = this;
		initView();
		// The result arrives in onLocationResult, which uses geocodeSearch and mAddressList, both
		// created in the lines below.
		LocationGaoDeUtil.getInstance().start(this);
		geocodeSearch = new GeocodeSearch(this);
		mAddressList = new ArrayList<UserAddress>();
		geocodeSearch.setOnGeocodeSearchListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 页面统计
		MobclickAgent.onPageStart(Tag);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 页面统计
		MobclickAgent.onPageEnd(Tag);
		MobclickAgent.onPause(this);
	}

	private void initView() {
		// This dialog is dismissed only when a location result has no address or a reverse-geocode
		// result arrives.
		showWaitingDialog("定位中...");

		title = (TitleBar) findViewById(R.id.layout_title);
		mListView = (FlexibleListView) findViewById(R.id.flv_select_curr_list);

		title.setPageTitle("定位当前地址");
		title.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		title.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
				if (flag == TitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON) {
					finish();
				}
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mAddressList directly because both lists are filled in the
				// same order: row 0 is the device location and later rows are POIs. Province, city
				// and district always come from the device location, even when a POI row is
				// picked.
				address = mAddressList.get(position).getDescribe();
				mLongitude = mAddressList.get(position).getLongitude();
				mLatitude = mAddressList.get(position).getLatitude();
				Intent intent = new Intent();
				intent.setAction("com.location.refresh.action");
				intent.putExtra("province", province);
				intent.putExtra("city", city);
				intent.putExtra("district", district);
				intent.putExtra("longitude", mLongitude);
				intent.putExtra("latitude", mLatitude);
				intent.putExtra("address", address);
				// Setting the package and requiring the permission limits the selection broadcast
				// to receivers in that package that hold that permission.
				intent.setPackage("com.lorlara");
				sendBroadcast(intent,
						"com.lorlara.permission.LOCAL_BROADCAST");

				closeSelectAddr();
				finish();
			}
		});

	}

	private void initLoc() {
		// The adapter is created once around the addrList instance. Later results refill that same
		// list, so notifyDataSetChanged is enough to redraw.
		if (mAdapter == null) {
			mAdapter = new CommonAdapter<String>(mActivity, addrList,
					R.layout.item_select_curr_location) {
				@Override
				public void convert(CommonHolder helper, String item,
						final int position) {
					TextView tvCurr = (TextView) helper
							.getView(R.id.tv_curr_location);
					// On the first bind of a view, its original text size in pixels and its colors
					// are stored in tags. Rows other than 0 can then undo the override that row 0
					// applies. The desc id serves here only as a second tag key.
					if (tvCurr.getTag(R.id.tv_curr_location) == null) {
						tvCurr.setTag(R.id.tv_curr_location, tvCurr.getTextSize());
						tvCurr.setTag(R.id.tv_curr_location_desc, tvCurr.getTextColors());
					}
					tvCurr.setText(item);
					if (position == 0) {
						helper.setText(R.id.tv_curr_location_desc, "当前位置");
						helper.getView(R.id.tv_curr_location_desc)
								.setVisibility(View.VISIBLE);
						// setTextSize(float) uses scaled pixels, while the restore branch passes
						// COMPLEX_UNIT_PX because getTextSize returned pixels.
						tvCurr.setTextSize(15.0f);
						tvCurr.setTextColor(getResources().getColor(
								R.color.fix_base_color));
						TextView tvRefresh = (TextView) helper
								.getView(R.id.tv_refresh_location);
						tvRefresh.setVisibility(View.VISIBLE);
						tvRefresh.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Refresh restarts location only when the network is up. The new
								// result goes through onLocationResult again, which clears and
								// rebuilds both lists.
								if (!NetUtil.checkNet(mActivity)) {
									// 网络状况不佳，请开启网络再试
									com.lorlara.utils.T.showShort(mActivity,
											"网络状况不佳，请开启网络再试");
									return;
								} else {
									LocationGaoDeUtil.getInstance().start(
											LocCurrentAddrActivity.this);

									showWaitingDialog("定位中...");
								}

							}
						});
					} else {
						// Recycled views may have shown row 0, so size, color and the extra views
						// are reset here.
						tvCurr.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								(Float) tvCurr.getTag(R.id.tv_curr_location));
						tvCurr.setTextColor((ColorStateList) tvCurr
								.getTag(R.id.tv_curr_location_desc));
						helper.getView(R.id.tv_curr_location_desc)
								.setVisibility(View.GONE);
						helper.getView(R.id.tv_refresh_location)
								.setVisibility(View.INVISIBLE);
					}
				}
			};
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void reInitData() {

	}

	@Override
	public void onLocationResult(AMapLocation mLocation) {
		// An empty address counts as failure: the dialog closes and a message shows, and any list
		// already shown stays as it was.
		if (TextUtils.isEmpty(mLocation.getAddress())) {
			dismissWaitingDialog();
			com.lorlara.utils.T.showLong(mActivity, "没有开启定位权限或定位异常");
		} else {
			if (addrList == null) {
				addrList = new ArrayList<String>();
			} else {
				addrList.clear();
			}
			// 与 addrList 保持一一对应
			mAddressList.clear();
			province = mLocation.getProvince();
			city = mLocation.getCity();
			district = mLocation.getDistrict();
			mStreet = mLocation.getStreet();
			locationDescribe = mLocation.getDescription();
			addrList.add(locationDescribe);

			UserAddress userAddress = new UserAddress();
			userAddress.setDescribe(locationDescribe);
			userAddress.setLatitude(mLocation.getLatitude());
			userAddress.setLongitude(mLocation.getLongitude());
			mAddressList.add(userAddress);

			// Reverse-geocodes the fix within a 100 metre radius, using the AMap coordinate type.
			RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(
					mLocation.getLatitude(), mLocation.getLongitude()), 100,
					GeocodeSearch.AMAP);
			geocodeSearch.getFromLocationAsyn(query);
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
		// With a null result nothing is added and the dialog is not dismissed here.
		if (regeocodeResult != null) {
			List<PoiItem> itemList = regeocodeResult.getRegeocodeAddress()
					.getPois();
			if (itemList != null && itemList.size() > 0) {
				for (PoiItem poiItem : itemList) {
					addrList.add(poiItem.getTitle());
					UserAddress userAddress = new UserAddress();
					userAddress.setDescribe(poiItem.getTitle());
					userAddress
							.setLatitude(poiItem.getLatLonPoint().getLatitude());
					userAddress.setLongitude(poiItem.getLatLonPoint()
							.getLongitude());
					mAddressList.add(userAddress);
				}
			}
			// Dialog and adapter work is posted to the UI thread because this search callback is
			// not guaranteed to run there.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissWaitingDialog();
					initLoc();
				}
			});
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

	}

	/**
	 * Unlike the selection broadcast, this one is sent with no package or permission restriction.
	 */
	private void closeSelectAddr() {
		Intent intent = new Intent();
		intent.setAction("com.close.selectaddress_action");
		sendBroadcast(intent);
	}
}
