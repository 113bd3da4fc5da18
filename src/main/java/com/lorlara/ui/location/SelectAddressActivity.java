/*
 * Shows the signed-in user's saved delivery addresses and lets one be picked as the delivery
 * address. The list is fetched from the "user" endpoint and parsed into UserAddressBeans. Picking
 * an entry that has an area sends a set-default request to the server; only when the server
 * confirms does the activity return that entry's fields to its caller and finish. Entries without
 * an area open NewAddressActivity for editing, and the list reloads when that screen returns. Two
 * static handlers hold soft references to the activity, receive the network replies and call back
 * into it. defaultAddrId carries the chosen id from the request to the reply.
 */
package com.lorlara.ui.location;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.UserAddress;
import com.lorlara.logic.homeview.FlexibleListView;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.view.personal.LoginActivity;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.NewAddressActivity;
import com.lorlara.ui.TitleBar;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.LoggerUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.SharePreferenceUtil;
import com.lorlara.utils.T;
import com.lorlara.utils.UrlUtil;
import com.lorlara.view.FunctionEditText;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 地址列表页面
 */
public class SelectAddressActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Page name passed to MobclickAgent in onResume and onPause.
	 */
	private static final String Tag=SelectAddressActivity.class.getSimpleName();
	
	private TitleBar titleBar;
	private TextView tvCitys;
	private FunctionEditText mEtAddrSearch;
	private TextView tvLocation;
	private FlexibleListView mListView;
	private TextView tvAddAddr;
	private ImageView ivCloseBtn;
	private LinearLayout llTishi;
	private Button mReloadButton;
	private LinearLayout mNetWorkErroView;
	private AddressListAdapter mAdapter;
	/**
	 * Filled by initData and cleared in place on reload rather than replaced, so an adapter
	 * already bound to this list sees new rows after notifyDataSetChanged.
	 */
	List<UserAddress> UserAddressBeans;
	CloseReceiver mReceiver;
	
	Activity mActivity;
	SharePreferenceUtil spUtils;
	/**
	 * Request code for SortLocationActivity, whose result carries the chosen city under "city".
	 */
	private static final int REQUEST_CITY_CODE = 101;		//城市

	/**
	 * Scratch object that initData replaces for each parsed entry; after parsing it holds the last
	 * entry.
	 */
	private UserAddress mUserAddressItem;
	private static final int  TO_LOCATION_LIST_CODE =1;	//地址列表
	private static final int TO_LOCATION_ADD_CODE = 2;	//添加地址
	private static final int TO_FIX_LOCATION_CODE = 3;	//修改地址
	/**
	 * Id sent by the most recent set-default request; changeAddress uses it to pick which entry to
	 * return. It is empty until the first request.
	 */
	private String defaultAddrId = "";
	
	/**
	 * Fields from province through userDetailAddress are copied from the chosen address by
	 * changeAddress and sent back as extras by backAddress.
	 */
	private String province;
	private String city;
	private String district;
	private double longitude;
	private double latitude;
	private String area;
	private String phone;
	private String addrId;
	private String addrUserName;
	private String userDetailAddress;
	/**
	 * City shown in tvCitys, also passed to SearchLocationActivity as "currCity".
	 */
	private String currCity = "";
	
	/**
	 * Both handlers are created lazily on first use and reused for later requests.
	 */
	ChangeDefultAddrHandler changeDefaultHandler;
	LocationHandler requestHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_address);
		mActivity=this;
		// This preferences file holds "selectCity", the city the user picked, and "city", which is
		// read as a fallback.
		spUtils=new SharePreferenceUtil(mActivity, "selected_location_file");
		registBrocast();
		// init must run before loadDataFromServer, because loadNetWork toggles mListView's
		// visibility and would fail if the view were not yet bound.
		init();
		loadDataFromServer();
	}

	private void init(){
		llTishi=(LinearLayout) findViewById(R.id.ll_location_tishi);
		ivCloseBtn=(ImageView) findViewById(R.id.iv_close_tishi);
		tvCitys=(TextView) findViewById(R.id.tv_show_city);
		mEtAddrSearch=(FunctionEditText) findViewById(R.id.et_location_addr);
		tvLocation=(TextView) findViewById(R.id.tv_location_start);
		mListView=(FlexibleListView) findViewById(R.id.lv_location_list);
		tvAddAddr=(TextView) findViewById(R.id.tv_location_add_addr);
		
		titleBar=(TitleBar) findViewById(R.id.layout_title);
		titleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_NONE);
		titleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		titleBar.setPageTitle("选择收货地址");
		
		// The search box cannot be edited here; it only serves as a click target that opens
		// SearchLocationActivity.
		mEtAddrSearch.setNoEditable();
		mEtAddrSearch.setmEditType(3);
		// The user's own pick wins; otherwise the stored "city" is used, defaulting to "北京".
		String selectedCity=spUtils.getString("selectCity", "");
		if(TextUtils.isEmpty(selectedCity))
			currCity=spUtils.getString("city", "北京");
		else currCity=selectedCity;
		tvCitys.setText(currCity);
		
		ivCloseBtn.setOnClickListener(this);
		tvCitys.setOnClickListener(this);
		tvLocation.setOnClickListener(this);
		mEtAddrSearch.setOnClickListener(this);
		tvAddAddr.setOnClickListener(this);
		titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View v, TitleBar.TITLE_CHILDVIEW_FLAG mFlag) {
				if(mFlag == TitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON){
					finish();
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				UserAddress userAddress = UserAddressBeans.get(position);
				LoggerUtil.d("UserAddress===="+userAddress.toString());
				// An empty area, or the literal text "null", counts as missing, so the address
				// must be completed in NewAddressActivity before it can be chosen.
				if(TextUtils.isEmpty(userAddress.area) || userAddress.area.equals("null")){
					Intent intent=new Intent(SelectAddressActivity.this,NewAddressActivity.class);
					intent.putExtra("id", userAddress.id);
					intent.putExtra("province", userAddress.province);
					intent.putExtra("city", userAddress.city);
					intent.putExtra("district", userAddress.district);
					intent.putExtra("userName", userAddress.consignee);
					intent.putExtra("phone", userAddress.phone);
					intent.putExtra("address",userAddress.address);
					intent.putExtra("isAddAddress", false);
					intent.putExtra("needResult", "needResult");
					// Its result arrives under TO_FIX_LOCATION_CODE, and onActivityResult then
					// reloads the list.
					SelectAddressActivity.this.startActivityForResult(intent, TO_FIX_LOCATION_CODE);
				}else{
					// The caller only gets an address after the server confirms the default, in
					// ChangeDefultAddrHandler.
					ChangeDefaultAddress(UserAddressBeans.get(position).getId());
				}
			}
		});
		tvCitys.setOnClickListener(this);
	}
	/** 从服务器中获取数据 **/
	private void loadDataFromServer(){
			// Updates the shared UrlUtil.isConnected flag before deciding.
			UrlUtil.isConnected = NetUtil.isNetworkConnected(SelectAddressActivity.this);
	        if(UrlUtil.isConnected)
	        {
	            if(requestHandler == null)
	            		requestHandler = new LocationHandler(SelectAddressActivity.this);
	            // Hides the reload view and shows the list before the request is sent.
	            loadNetWork(true);
	            showWaitingDialog("正在加载...");
	            // GET with no parameters; requestHandler receives the reply and dismisses the
	            // waiting dialog.
	            NetUtil.downloadString(UrlUtil.Endpoint + "user", null, requestHandler);
	        }else{
	        	showToast("网络不给力.");
	        	// When offline, the reload view is shown, and its button calls this method again.
	        	loadNetWork(false);
	        }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(Tag);
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(Tag);
		MobclickAgent.onPause(this);
	}
	
	/** 初始化数据 **/
	private void initData(String jsonString) throws JSONException{
		// The response looks like {"code":200,"data":{"addresses":[...]}}; "data" is read as text
		// and parsed a second time.
		String dataString=JsonHelper.loadJSON(jsonString).getString("data");
		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
		if (UserAddressBeans == null) {
			UserAddressBeans = new ArrayList<UserAddress>();
		} else {
			// Cleared before "addresses" is read, so if parsing throws, the list is left empty.
			UserAddressBeans.clear();
		}	
		JSONArray address_list = dataString_obj.getJSONArray("addresses");
		int address_list_length = address_list.length();
		for (int i = 0; i < address_list_length; i++) {
			mUserAddressItem = new UserAddress();
			JSONObject obj = JsonHelper.getJSONObject(address_list, i);
			mUserAddressItem.setConsignee(JsonHelper.getString(obj, "consignee"));
			mUserAddressItem.setId(JsonHelper.getString(obj, "id"));
			mUserAddressItem.setProvince(JsonHelper.getString(obj, "province"));
			mUserAddressItem.setCity(JsonHelper.getString(obj, "city"));
			mUserAddressItem.setDistrict(JsonHelper.getString(obj, "district"));
			mUserAddressItem.setAddress(JsonHelper.getString(obj, "address"));
			mUserAddressItem.setZipcode(JsonHelper.getString(obj, "zipcode"));
			mUserAddressItem.setPhone(JsonHelper.getString(obj, "phone"));
			mUserAddressItem.setCardId(JsonHelper.getString(obj, "identification"));
			// area, longitude and latitude are set only when their keys are present; otherwise
			// UserAddress's own values remain.
			if(obj.has("area"))
				mUserAddressItem.area = JsonHelper.getString(obj, "area");
			if(obj.has("longitude"))
				mUserAddressItem.longitude = JsonHelper.getDouble(obj, "longitude");
			if(obj.has("latitude"))
				mUserAddressItem.latitude = JsonHelper.getDouble(obj, "latitude");
			UserAddressBeans.add(mUserAddressItem);
		}
	}
	
	/** 更改默认地址 **/
	public void ChangeDefaultAddress(String id){
		// Example: an id of "12" posts an empty form to Endpoint + "user/addresses/12/default".
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
        if(UrlUtil.isConnected)
        {
            if(changeDefaultHandler == null)
            	changeDefaultHandler = new ChangeDefultAddrHandler(SelectAddressActivity.this);
            // Stored before the request so that changeAddress can find the same entry when the
            // reply arrives.
            defaultAddrId = id;
            HashMap<String, String> map = new HashMap<String, String>();
            NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "user/addresses/" + id + "/default", map, changeDefaultHandler);
        }else{
        	showToast("网络无连接...");
        }
	}
	
	private void changeAddress(){
		// With a null or empty list nothing is returned and the page stays open.
		if(UserAddressBeans != null && UserAddressBeans.size() > 0){
			int size = UserAddressBeans.size();
			int index = 0;
			// Keeps the last index whose id matches; with no match it falls back to index 0.
			// Example: ids ["5","9"] with defaultAddrId "9" gives index 1.
			for(int i=0; i<size; i++){
				String addrId = UserAddressBeans.get(i).id;
				if(addrId.equals(defaultAddrId)){
					index = i;
				}
			}
			UserAddress userAddress = UserAddressBeans.get(index);
			city = userAddress.city;
			district = userAddress.district;
			province = userAddress.province;
			longitude = userAddress.longitude;
			latitude = userAddress.latitude;
			area = userAddress.area;
			userDetailAddress = userAddress.getAddress();
			addrId = userAddress.getId();
			phone = userAddress.getPhone();
			addrUserName = userAddress.getConsignee();
			
			backAddress();
		}
	}
	

	/**
	 * Static, and refers to the activity only through a SoftReference, so a pending reply holds no
	 * strong reference to it.
	 */
	public static class ChangeDefultAddrHandler extends Handler{
		public SoftReference<SelectAddressActivity> mActivitys;
		public ChangeDefultAddrHandler(SelectAddressActivity activity){
			mActivitys = new SoftReference<SelectAddressActivity>(activity);
		};
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what codes 0, 200 and 201 are handled, each with msg.obj expected to be the
			// response String; any other code is ignored.
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					// Stays 0 if "code" is missing, which leads to the branch that shows "data" as
					// an error.
					int LoginFlag = 0;
					try {
						LoginFlag =  messageContents_obj.getInt("code");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					if(LoginFlag == 200){
						// On success changeAddress returns the chosen address and finishes this
						// activity.
						mActivitys.get().changeAddress();
					}else{
						if (LoginFlag == 401){
							// A 401 passes the activity itself to UrlUtil.ConvertErrorInfo instead
							// of showing a toast.
							UrlUtil.ConvertErrorInfo(mActivitys.get());
						}else{
							try {
								// For any other code, the server's "data" text is converted and
								// shown as a toast.
								String dataString = messageContents_obj.getString("data");
								mActivitys.get().showToast(UrlUtil.ConvertErrorInfo(dataString));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Receives the address-list reply and binds the result to mListView.
	 */
	static class LocationHandler extends Handler{
		public SoftReference<SelectAddressActivity> activitys;
		
		public LocationHandler(SelectAddressActivity mActivity){
			if(activitys==null)
				activitys=new SoftReference<SelectAddressActivity>(mActivity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null ) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int LoginFlag = 0;
					try {
						LoginFlag =  messageContents_obj.getInt("code");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					if(LoginFlag == 200){
						try {
							// initData parses the full response again from the same string.
							activitys.get().initData(jsonString);
							// The adapter is created once, on the first successful load, around
							// the shared list; later loads only notify it.
							if(activitys.get().mAdapter==null){
								activitys.get().mAdapter=new AddressListAdapter(activitys.get(), activitys.get().UserAddressBeans,  R.layout.item_location_list);
								activitys.get().mListView.setAdapter(activitys.get().mAdapter);
							}else{
								activitys.get().mAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else if (LoginFlag == 401){
						UrlUtil.ConvertErrorInfo(activitys.get());
					}else{
						try {
							String dataString = messageContents_obj.getString("data");
							activitys.get().showToast(UrlUtil.ConvertErrorInfo(dataString));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}
			// Runs for every message, including ignored codes and failed parses, so the dialog
			// from loadDataFromServer always closes.
			activitys.get().dismissWaitingDialog();
		}
		
	}
	@Override
	protected void reInitData() {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_close_tishi:
			llTishi.setVisibility(View.GONE);
			break;
		case R.id.tv_show_city:
			// City selection returns under REQUEST_CITY_CODE and updates currCity.
			jumpActivity(SortLocationActivity.class, true,REQUEST_CITY_CODE);
			break;
		case R.id.et_location_addr:
			jumpActivity(SearchLocationActivity.class, false,0);
			break;
		case R.id.tv_location_start:
			// Locating the current address needs a network; without one only a toast is shown.
			if(NetUtil.checkNet(mActivity))
				jumpActivity(LocCurrentAddrActivity.class, false,0);
			else T.showShort(mActivity, "网络不给力...");
			break;
		case R.id.tv_location_add_addr:
			// Adding an address requires login; the login page is opened without a result, so the
			// list does not refresh when it returns.
			if(ShoppingCartNewHelper.iSLogined()){
				jumpActivity(NewAddressActivity.class, true,TO_LOCATION_ADD_CODE);
			}else{
				jumpActivity(LoginActivity.class, false, 0);
			}
			break;
		}
	}
	/** @param clazz 跳转目的Activity
	 * @param hasResult 是否带回
	 * @param requestCode 请求码 */
	private void jumpActivity(Class clazz,boolean hasResult,int requestCode){
		Intent intent=new Intent(SelectAddressActivity.this,clazz);
		if(hasResult){
			// "isAddAddress" is added only for the edit request code; every result request also
			// gets "needResult".
			if(requestCode==TO_FIX_LOCATION_CODE)
				intent.putExtra("isAddAddress", false);
			intent.putExtra("needResult", "need");
			startActivityForResult(intent, requestCode);
		}
		else {
			// Matched by simple class name; only the search page receives the current city.
			if(clazz.getSimpleName().equals("SearchLocationActivity"))
				intent.putExtra("currCity", currCity);
			startActivity(intent);
		}
	}
	
	private void loadNetWork(boolean flag){
		// The reload view is looked up once, then reused.
		if(mNetWorkErroView == null){
            mNetWorkErroView=(LinearLayout) findViewById(R.id.reload_view);
        }
        if(flag){
            mNetWorkErroView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }else{
            mNetWorkErroView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            if(mReloadButton == null){
                mReloadButton = (Button) mNetWorkErroView.findViewById(R.id.reload_btn);
            }
            // Attached again each time the page goes offline; a tap retries the whole load.
            mReloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                	loadDataFromServer();
                }
            });
        }
	}
	
	private void backAddress(){
		Intent intent=new Intent();
		intent.putExtra("province", province);
		intent.putExtra("city", city);
		intent.putExtra("district", district);
		intent.putExtra("longitude", longitude);
		intent.putExtra("latitude", latitude);
		intent.putExtra("area", area);
		intent.putExtra("phone", phone);
		intent.putExtra("addrId", addrId);
		intent.putExtra("addrUserName", addrUserName);
		intent.putExtra("userDetailAddress", userDetailAddress);
		// Result code 100, not RESULT_OK; callers must test for 100 to read these extras.
		setResult(100, intent);
		this.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent is ignored for every request code, so a cancelled city pick leaves
		// currCity unchanged.
		if(data!=null)
			switch(requestCode){
			case TO_LOCATION_LIST_CODE:	//完善
				// Defaults to true: the list reloads unless the child explicitly returns false.
				boolean isRefresh=data.getBooleanExtra("isRefreshLocation", true);
				if(isRefresh)loadDataFromServer();
				break;
			case TO_LOCATION_ADD_CODE:	//添加
				boolean isLoc=data.getBooleanExtra("isRefreshLocation", true);
				if(isLoc)loadDataFromServer();
				break;
			case TO_FIX_LOCATION_CODE:	//修改
				// Reads the returned "needResult" as a boolean; if it is missing, the default true
				// triggers a reload.
				boolean isRefre=data.getBooleanExtra("needResult", true);
				if(isRefre) loadDataFromServer();
				break;
			case REQUEST_CITY_CODE:		//选城市
				currCity=data.getStringExtra("city");
				// Persisted so that init shows this city the next time the page opens.
				spUtils.setString("selectCity", currCity);
				tvCitys.setText(currCity);
				break;
			}
	}
	
	/******************       关闭页面广播      *****************/
	public void registBrocast(){
		if(mReceiver==null)
			mReceiver=new CloseReceiver();
		IntentFilter filter=new IntentFilter();
		// Any broadcast with this action finishes the page from outside.
		filter.addAction("com.close.selectaddress_action");
		// Registered in onCreate and unregistered through onDetachedFromWindow.
		registerReceiver(mReceiver, filter);
	}
	
	public void unRegistBrocast(){
		if(mReceiver!=null){
			unregisterReceiver(mReceiver);
			// Set to null so that a second call does not unregister the same receiver again.
			mReceiver=null;
		}
	}
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unregistering is tied to window detachment, which balances the registration made in
		// onCreate.
		unRegistBrocast();
	}
	
	private class CloseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is compared before finishing, so only the close action ends the page.
			if(intent!=null){
				if (intent.getAction().equals("com.close.selectaddress_action")) {
					SelectAddressActivity.this.finish();
				}
			}
		}
	}
}
