/*
 * Lists the signed-in user's delivery addresses fetched from the "user" endpoint, and lets the
 * user delete one, make one the default, or open the add-address screen. Tapping a row returns
 * that address as the activity result and closes the screen. Network replies arrive in three
 * Handler subclasses. Each reads the "code" field into currentCode: 200 is success, 401 goes to
 * UrlUtil.ConvertErrorInfo with the activity, and any other code is shown as a toast built from
 * "data". The field statue records which request ran last (1 load, 2 delete, 3 set default), so
 * that reInitData can repeat it after a 401 or when the custom broadcast arrives. The parsed list,
 * the list view and its adapter are static fields shared with the handlers.
 */
package com.lorlara.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.UserAddress;
import com.lorlara.newLorlara.custom.NetAndDataStateView;
import com.lorlara.newLorlara.utils.ActivityUtils;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.location.AddressListAdapter;
import com.lorlara.ui.main.BaseListViewActivity;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.DialogUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.SharePreferenceUtil;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.Util;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListManagerActivity extends BaseListViewActivity implements
		MyListView.MyListViewListener, ControlJumpUtil, AddressListAdapter.ItemViewListener,
		View.OnClickListener {
	/**
	 * Holds the most recently created instance; it serves as the context for preferences, dialogs
	 * and the connectivity check in ChangeDefaultAddress.
	 */
	public static Activity mActivity;
	RequestDataHandler mRequestDataHandler;
	DeleteHandler mDeleteHandler;
	ChangeDefaultRequest mChangeDefaultRequest;
	/**
	 * Filled by initData and cleared in place on each reload; row clicks, deletion and the adapter
	 * all read this one list.
	 */
	public static ArrayList<UserAddress> userAddressBeans;

	private static MyListView mList;
	private static AddressListAdapter mAdapter2;
	private SimpleDateFormat formatter;

	public static UserAddress mUserAddressItem = null;
	public static UserAddress EdtUserAddressItem = null;
	private Button mReloadButton;
	private LinearLayout mNetErrorView;
	private ViewStub mNetWorkErroViewStub;
	SharePreferenceUtil spUtil;
	/**
	 * Index of the address chosen for deletion, set by deleteAddress(int) and read again by
	 * deleteAddress() and by DeleteHandler after the reply.
	 */
	private int position;
	boolean isNeedResult = false;
	private NetAndDataStateView mNodata_state;
	/**
	 * Last request kind: 0 none, 1 list load, 2 delete, 3 set default; reInitData replays it.
	 */
	private int statue = 0;
	/**
	 * Kept so that reInitData can resend the same default change.
	 */
	private String defaultAddressId = "";
	private TitleBar mTitleBar;
	private boolean mIsSelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_list);
		Eyes.setStatusBarLightMode(this, Color.WHITE);
		mActivity = this;
		spUtil = new SharePreferenceUtil(mActivity,
				"selected_location_file");
		Intent intent = getIntent();
		if (intent != null) {
			// mIsSelect only picks the title text; a row click returns a result either way.
			mIsSelect = intent.getBooleanExtra("isSelect", false);
		}

		// Produces "HH:mm:ss" stamps for the list's last-refresh label.
		formatter = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
		LinearLayout load_more_view = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.load_more_view, null);

		mNodata_state = (NetAndDataStateView) findViewById(R.id.nodata_state);
		// Empty-state view for an address list with no entries; its action opens the add-address
		// screen with argument 0.
		mNodata_state.setStateShow(NetAndDataStateView.ADDRESS_NULL);
		mNodata_state
				.setTypeLisenter(new NetAndDataStateView.OnTypeClickListenter() {

					@Override
					public void onTypeCallback(View v, int type) {
						ActivityUtils.starToAddAddressActivity(
								AddressListManagerActivity.this, 0);
						isNeedResult = true;
					}
				});

		mNetWorkErroViewStub = (ViewStub) findViewById(R.id.network_erro_addr);
		mList = (MyListView) findViewById(R.id.category_list);
		mList.setLoadMoreView(load_more_view);
		mList.setListViewListener(this);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
						// position 0 is the list header
						Intent data = new Intent();
						// With the header at position 0, tapping adapter position 3 returns
						// userAddressBeans.get(2).
						data.putExtra("select_address_model",
								userAddressBeans.get(position - 1));
						setResult(Activity.RESULT_OK, data);
						finish();
			}
		});

		loadDataFromServer();
		titleBar();
		registerReciver();
		mList.setRefreshTime(formatter.format(new Date()) + " 刷新");
	}

	private void titleBar() {
		findViewById(R.id.title_bar_left).setOnClickListener(this);
		TextView mCenterTitle = (TextView) findViewById(R.id.title_center_text);
		if (mIsSelect) {
			mCenterTitle.setText("选择收货地址");
		} else {
			mCenterTitle.setText("地址管理");
		}

		TextView mRightTitle = (TextView) findViewById(R.id.title_bar_right);
		mRightTitle.setText("新增地址");
		mRightTitle.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A successful return for request code 123 refetches the list through the shared handler,
		// without a loading dialog and without changing statue.
		if (resultCode == RESULT_OK && requestCode == 123) {
			if (mRequestDataHandler == null) {
				mRequestDataHandler = new RequestDataHandler(this);
			}

			NetUtil.downloadString(UrlUtil.Endpoint + "user", null,
					mRequestDataHandler);
		}
	}

	@Override
	public void deleteAddress(int position) {
		this.position = position;
		// The delete request is sent only from the dialog's confirm button, after the dialog is
		// dismissed.
		DialogUtil.getView(DialogUtil.createCommonDialog(mActivity, "确定要删除该地址吗？", true),
				R.id.tv_sure_scan).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.dismissDialog(0);

				deleteAddress();
			}
		});
	}

	@Override
	public void setDefultAddress(String addressId) {
		// Adapter callback; forwards the id unchanged to the default-address request.
		ChangeDefaultAddress(addressId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			Util.hideSoftInput(this);
			finish();
			break;
		case R.id.title_bar_right:
			ActivityUtils.starToAddAddressActivity(
					AddressListManagerActivity.this, 0);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// currentCode holds the code of the last reply; 401 means the server rejected the session,
		// so the interrupted request is replayed instead of doing a plain reload. Otherwise the
		// list is reloaded on every return to this screen, for example from the add-address
		// screen.
		if (currentCode == 401) {
			reInitData();
		} else {
			loadDataFromServer();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancleReciver();
	}

	private void loadDataFromServer() {
		// The connectivity result is stored in the shared UrlUtil.isConnected flag before it is
		// tested.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			setMainViewShow();
			// Recorded before sending, so a 401 reply can be answered by replaying the load.
			statue = 1;
			showWaitingDialog("正在加载...");
			if (mRequestDataHandler == null) {
				mRequestDataHandler = new RequestDataHandler(this);
			}

			NetUtil.downloadString(UrlUtil.Endpoint + "user", null,
					mRequestDataHandler);
		} else {
			showToast("网络不给力.");
			setNetWorkErroViewVisable();
		}
	}

	private void deleteAddress() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			statue = 2;
			// Guards the index: with 3 addresses and position 3, nothing is sent and no dialog
			// appears.
			if (userAddressBeans.size() > position) {
				showWaitingDialog("正在加载...");

				if (mDeleteHandler == null) {
					mDeleteHandler = new DeleteHandler(this);
				}

				// Sends a DELETE for the address's id, which is carried in the URL path.
				NetUtil.deleteData(UrlUtil.Endpoint + "user/addresses/"
						+ userAddressBeans.get(position).getId(), null,
						mDeleteHandler);
			}
		} else {
			showToast("网络不给力.");
		}
	}

	/**
	 * 改变默认地址个接口
	 */
	public void ChangeDefaultAddress(String id) {
		// statue and the id are recorded before the connectivity check, so a later replay can
		// resend this change even if the offline branch ran.
		statue = 3;
		defaultAddressId = id;
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
		if (UrlUtil.isConnected) {
			// The posted map stays empty; the address id travels only in the URL.
			HashMap<String, String> map = new HashMap<String, String>();
			if (mChangeDefaultRequest == null) {
				mChangeDefaultRequest = new ChangeDefaultRequest(this);
			}

			NetUtil.getNetInfoByPost(
					UrlUtil.Endpoint + "user/addresses/" + id + "/default", map,
					mChangeDefaultRequest);
		} else {
			showToast("网络无连接...");
		}
	}

	private void initData(String jsonString) throws JSONException {
		// The "data" field is read as text and parsed a second time to reach the "addresses"
		// array.
		String dataString = JsonHelper.loadJSON(jsonString).getString("data");
		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);

		// The list is reused and cleared rather than replaced, so any adapter already bound to it
		// sees the new content.
		if (userAddressBeans == null) {
			userAddressBeans = new ArrayList<UserAddress>();
		} else {
			userAddressBeans.clear();
		}

		JSONArray address_list = dataString_obj.getJSONArray("addresses");
		int address_list_length = address_list.length();

		// The empty-state view shows only when the server returns zero addresses.
		if (address_list_length <= 0) {
			mNodata_state.setVisibility(View.VISIBLE);
		} else {
			mNodata_state.setVisibility(View.GONE);
		}

		for (int i = 0; i < address_list_length; i++) {
			// The static field is reassigned on every pass and ends up holding the last parsed
			// address.
			mUserAddressItem = new UserAddress();
			JSONObject obj = JsonHelper.getJSONObject(address_list, i);
			mUserAddressItem.setConsignee(JsonHelper.getString(obj, "consignee"));
			mUserAddressItem.setId(JsonHelper.getString(obj, "id"));
			mUserAddressItem.setProvince(JsonHelper.getString(obj, "province"));
			mUserAddressItem.setCity(JsonHelper.getString(obj, "city"));
			mUserAddressItem
					.setDistrict(JsonHelper.getString(obj, "district"));
			mUserAddressItem.setAddress(JsonHelper.getString(obj, "address"));
			mUserAddressItem.setZipcode(JsonHelper.getString(obj, "zipcode"));
			mUserAddressItem.setPhone(JsonHelper.getString(obj, "phone"));
			mUserAddressItem.setLable(JsonHelper.getString(obj, "lable"));
			mUserAddressItem.setDefault(JsonHelper.getBoolean(obj, "isDefault"));
			mUserAddressItem
					.setCardId(JsonHelper.getString(obj, "identification"));

			// area, longitude and latitude are optional; when a key is absent, the field keeps
			// whatever a new UserAddress holds by default.
			if(obj.has("area")){
				mUserAddressItem.area = JsonHelper.getString(obj, "area");
			}

			if( obj.has("longitude")){
				mUserAddressItem.longitude = JsonHelper.getDouble(obj, "longitude");
			}

			if( obj.has("latitude")){
				mUserAddressItem.latitude = JsonHelper.getDouble(obj, "latitude");
			}
			userAddressBeans.add(mUserAddressItem);
		}
	}

	@Override
	public void onBeforeChangeHeight() {
		mList.setRefreshTime(formatter.format(new Date()) + " 刷新");
	}

	@Override
	public void onRefresh() {
		loadDataFromServer();
		// A pull-to-refresh also reports a statistics event under the address-list path.
		ReportDataUtil.statsRefreshAction(this, "/user/address/list",
				"pull_refresh");
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void reInitData() {
		// The login outcome decides what to do: no login closes the screen; a changed account does
		// a fresh load and drops any pending delete or default change; the same account replays
		// the request recorded in statue, and does nothing when statue is 0.
		switch (MyApplication.currentLoginNumber) {
		case NO_LOGIN:
			finish();
			break;
		case CHANGE_ACCOUNT_LOGIN:
			loadDataFromServer();
			break;
		case ACCOUNT_LOGIN:
			// retry the request that was interrupted
			if (statue == 1) {
				loadDataFromServer();
			} else if (statue == 2) {
				deleteAddress();
			} else if (statue == 3) {
				ChangeDefaultAddress(defaultAddressId);
			}
			break;
		}
		// Resetting the code stops the next onResume from replaying the request again.
		currentCode = 0;
	}

	/**
	 * Receives the address-list reply. It returns early, without dismissing the dialog, when the
	 * activity is gone or finishing.
	 */
	public static class RequestDataHandler extends Handler {

		SoftReference<AddressListManagerActivity> wrf;

		public RequestDataHandler(AddressListManagerActivity activity) {
			wrf = new SoftReference<AddressListManagerActivity>(activity);
		}

		public void handleMessage(Message msg) {
			AddressListManagerActivity listManagerActivity = wrf.get();
			if (null == listManagerActivity
					|| listManagerActivity.isFinishing()) {
				return;
			}
			// Only what values 0, 200 and 201 are parsed; any other value skips straight to
			// dismissing the dialog and stopping the refresh.
			switch (msg.what) {
			case 0:
			case 200:
			case 201: {
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					// If "code" is missing, the flag stays 0 and falls into the error branch,
					// which reads "data".
					int LoginFlag = 0;
					try {
						LoginFlag = messageContents_obj.getInt("code");
						listManagerActivity.currentCode = LoginFlag;
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					if (LoginFlag == 200) {
						try {
							listManagerActivity.initData(jsonString);

							// Every successful load builds a new adapter over the static list,
							// using the item_location_list row layout.
							mAdapter2 = new AddressListAdapter(
									listManagerActivity, userAddressBeans,
									listManagerActivity,
									R.layout.item_location_list);
							mList.setAdapter(mAdapter2);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						try {

							if (LoginFlag == 401) {
								UrlUtil.ConvertErrorInfo(listManagerActivity);
							} else {
								String dataString = messageContents_obj
										.getString("data");
								listManagerActivity.showToast(UrlUtil
										.ConvertErrorInfo(dataString));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}
			}
			// Runs after any handled message, so the loading dialog and the pull-refresh indicator
			// end on success and on error alike.
			listManagerActivity.dismissWaitingDialog();
			mList.stopRefresh();

			super.handleMessage(msg);

		}
	}

	/**
	 * 修改默认地址
	 */
	public static class ChangeDefaultRequest extends Handler {
		/**
		 * On success, nothing is changed locally; the whole list is fetched again through
		 * RequestDataHandler so the default flags come from the server.
		 */
		SoftReference<AddressListManagerActivity> wrfDefauLtAddr;

		public ChangeDefaultRequest(AddressListManagerActivity activity) {
			wrfDefauLtAddr = new SoftReference<AddressListManagerActivity>(
					activity);

		}

		@Override
		public void handleMessage(Message msg) {
			AddressListManagerActivity managerActivity = wrfDefauLtAddr.get();
			if (null == managerActivity || managerActivity.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 0:
			case 200:
			case 201: {
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int LoginFlag = 0;
					try {
						LoginFlag = messageContents_obj.getInt("code");
						managerActivity.currentCode = LoginFlag;
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					if (LoginFlag == 200) {

						// The list handler is created lazily here, in case a default change is the
						// first request made.
						if (managerActivity.mRequestDataHandler == null) {
							managerActivity.mRequestDataHandler = new RequestDataHandler(
									managerActivity);
						}
						NetUtil.downloadString(UrlUtil.Endpoint + "user",
								null, managerActivity.mRequestDataHandler);
					} else {
						try {
							if (LoginFlag == 401) {
								UrlUtil.ConvertErrorInfo(managerActivity);
							} else {
								String dataString = messageContents_obj
										.getString("data");
								managerActivity.showToast(UrlUtil
										.ConvertErrorInfo(dataString));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}
			}
			managerActivity.dismissWaitingDialog();
			super.handleMessage(msg);

		}
	}

	public void clickToTop(View v) {
		mList.smoothScrollToPosition(0);
	}

	private void setNetWorkErroViewVisable() {
		// The stub is inflated only once; later calls reuse the inflated view but attach a new
		// reload listener each time.
		if (mNetErrorView == null)
			mNetErrorView = (LinearLayout) mNetWorkErroViewStub.inflate();
		mNetErrorView.setVisibility(View.VISIBLE);
		mList.setVisibility(View.GONE);
		mReloadButton = (Button) mNetErrorView.findViewById(R.id.reload_btn);
		mReloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadDataFromServer();
			}
		});
	}

	private void setMainViewShow() {
		// Reverses setNetWorkErroViewVisable by hiding the error view and showing the list again.
		if (mNetErrorView != null && mNetErrorView.getVisibility() == View.VISIBLE) {
			mNetErrorView.setVisibility(View.GONE);
		}
		if (mList.getVisibility() == View.GONE) {
			mList.setVisibility(View.VISIBLE);
		}
	}

	static class DeleteHandler extends Handler {
		SoftReference<AddressListManagerActivity> wrfDeleteAct;

		public DeleteHandler(AddressListManagerActivity activity) {
			wrfDeleteAct = new SoftReference<AddressListManagerActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// A soft reference lets the activity be reclaimed; a missing or finishing activity
			// makes the reply be ignored.
			AddressListManagerActivity managerActivity = wrfDeleteAct.get();
			if (null == managerActivity || managerActivity.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 0:
			case 200:
			case 201: {
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						managerActivity.currentCode = SyncFlag;
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					if (SyncFlag == 200) {
						// clear the stored selection if it was the deleted address
						String deleteAddrId = managerActivity.spUtil.getString(
								"addr_id", "");
						// An empty stored id skips the comparison, so the stored selection is left
						// as it is.
						if (!TextUtils.isEmpty(deleteAddrId)) {
							// Finds the deleted entry through the index recorded when the delete
							// was requested.
							if (userAddressBeans.get(
									managerActivity.position).id
									.equals(deleteAddrId)) {

								managerActivity.spUtil.setString(
										"addr_id", "");
								managerActivity.spUtil
										.setString("addr_phone", "");
								managerActivity.spUtil.setString(
										"addr_user_name", "");
								managerActivity.spUtil.setString(
										"addr_detail_defaut", "");
							}
						}
						// The entry is removed locally and the adapter notified, instead of
						// refetching the list.
						userAddressBeans.remove(managerActivity.position);
						mAdapter2.notifyDataSetChanged();
						managerActivity.isNeedResult = true;
					} else {
						try {
							if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(managerActivity);
							} else {
								String dataString = messageContents_obj
										.getString("data");
								managerActivity.showToast(UrlUtil
										.ConvertErrorInfo(dataString));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}
			}
			managerActivity.dismissWaitingDialog();
			super.handleMessage(msg);
		}
	}

	private void cancleReciver() {
		// Pairs with the registration done in onCreate.
		unregisterReceiver(myReceiver);
	}

	private void registerReciver() {
		IntentFilter filter = new IntentFilter();
		// Any broadcast with this custom action makes the screen run reInitData.
		filter.addAction("android.intent.action.MY_BROADCAST_FZO");
		registerReceiver(myReceiver, filter);
	}

	/**
	 * Created by the field initializer, so it already exists when onCreate registers it.
	 */
	MyReceiver myReceiver = new MyReceiver();
	private String Tag = "AddressListManagerActivity";

	/**
	 * A non-static inner class, so it can call reInitData on its enclosing activity.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			reInitData();
		}
	}
}
