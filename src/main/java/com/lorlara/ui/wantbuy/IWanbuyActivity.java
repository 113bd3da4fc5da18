/*
 * Shows the logged-in user's own wish-list topics in a pull-to-refresh list, with offline fallback
 * to a cached copy. onResume and onRefresh call loadDataFromServer, and NetUtil.downloadString
 * delivers the response to requestHandler. On code 200, requestHandler saves the raw JSON to a
 * cache file, initData rebuilds mProductBeans, and a fresh adapter is filled by loadDataFromLocal.
 * Load-more sends the last item's cursor and appends the next page through LoadMoreHandler. The
 * statue field and the inherited currentCode record the last request and a 401 result, so
 * reInitData, run on resume or on a broadcast, can repeat the request after login.
 */
package com.lorlara.ui.wantbuy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorlara.R;
import com.lorlara.data.beans.CurrencyBean;
import com.lorlara.data.beans.ToBuyListBean;
import com.lorlara.logic.homeview.IWantBuyAdapter;
import com.lorlara.ui.ControlJumpUtil;
import com.lorlara.ui.ProductDetailsActivity;
import com.lorlara.ui.TitleBar;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.main.BaseListViewActivity;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.FileUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handlers below are anonymous inner classes that hold the activity, so this lint warning is
 * silenced; onDestroy drops their queued messages.
 */
@SuppressLint("HandlerLeak")
public class IWanbuyActivity extends BaseListViewActivity implements
		MyListView.MyListViewListener {

	/**
	 * Set to this in onCreate, and used as the Context inside the anonymous listeners and
	 * handlers.
	 */
	private Activity mActivity;
	/**
	 * With the usual data directory "/data", this path comes out as
	 * "/data/data/com.lorlara/lorlara/tempfile/". The cache file "iwantbuy" is written here and
	 * read back by loadLocalResource().
	 */
	private final String FILE_PATH = "/data"
			+ Environment.getDataDirectory() + "/com.lorlara"
			+ "/lorlara/tempfile/";
	/**
	 * Names the SharedPreferences file that stores the last refresh time. It is also the prefix of
	 * the key, giving "channel_update_times_home".
	 */
	private static final String PREFERENCES_FILE_NAME = "channel_update_times";
	/**
	 * 2,160,000 ms is 36 minutes. check2UpdateListView starts a refresh once this much time has
	 * passed since mUpdateDateTime.
	 */
	private static final long DIFF_UPDATE_TIME = 2160000L;
	/** 最后修改时间的显示格式 */
	private SimpleDateFormat mDateFormat;
	/** 刷新修改时间的缓存 */
	private SharedPreferences mPreferences;
	/** 频道修改时间 */
	private long mUpdateDateTime;
	/** 界面消息处理 */
	private Handler mHandler;
	/**
	 * These are message codes for mHandler. Within this class only LIST_VIEW_TO_SHOW_UPDATE_TIME
	 * and LIST_VIEW_TO_STOP_REFRESH are actually sent.
	 */
	private static final int DATE_CHANGE_NOTIFY = 1;
	private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;
	private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;
	private static final int DATE_CHANGE_FAIL = 4;
	private static final int LIST_VIEW_TO_STOP_REFRESH = 5;
	/**
	 * Static, so every instance of this activity shares one list view, and each onCreate replaces
	 * it.
	 */
	public static MyListView mList;
	public static String updateTime;
	/**
	 * Scratch bean reused while parsing; after a parse it points at the last item read.
	 */
	public static ToBuyListBean mProductItem = null;
	public static CurrencyBean mCurrencyItem = null;
	private IWantBuyAdapter mAdapter;
	/**
	 * Holds the rows in server order, so list position minus one indexes into it. initData clears
	 * and refills it, and LoadMoreHandler appends to it.
	 */
	public static ArrayList<ToBuyListBean> mProductBeans;
	public static ArrayList<CurrencyBean> mCurrencyBeans;
	private TitleBar mTitleBar;
	private LinearLayout empty_view;
	private RelativeLayout bottom_area;
	private SharedPreferences mUserCookies = null;
	/**
	 * 0 before any request, 1 after a full-list request, 2 after a load-more request. reInitData
	 * reads it to decide which request to repeat.
	 */
	private int statue = 0;
	private String user_id;
	private String Tag = "IWanbuyActivity";
	/**
	 * Receives the full-list response. For what 0, 200 or 201, msg.obj carries the response text;
	 * for 2046 the cached copy is shown instead.
	 */
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				// Load-more is turned back on here because onRefresh disabled it while the refresh
				// ran.
				mList.setCanLoadMore(true);
				dismissWaitingDialog();
				// Any pending stop message is removed first, so only one stop fires, one second
				// after the response arrives.
				mHandler.removeMessages(LIST_VIEW_TO_STOP_REFRESH);
				mHandler.sendEmptyMessageDelayed(LIST_VIEW_TO_STOP_REFRESH, 1000);
				// The refresh time is recorded even when the body is null or carries an error
				// code.
				setUpdateDateTime(System.currentTimeMillis());
				String jsonString = (String) msg.obj;
				if (null == jsonString) {
					break;
				}
				JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
				// If "code" is missing, SyncFlag stays 0 and the response is handled as a failure.
				int SyncFlag = 0;
				try {
					SyncFlag = messageContents_obj.getInt("code");
					// currentCode is inherited; onResume checks it for 401 to route through
					// reInitData.
					currentCode = SyncFlag;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// On success the list is rebuilt from scratch, and the raw response is saved as
				// the cache used offline.
				if (SyncFlag == 200) {
					try {
						// A failed cache write is only logged; the list is still rebuilt from the
						// response.
						FileUtil.localSave(jsonString, FILE_PATH, "iwantbuy");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					try {
						// If parsing stops partway, the items read before the error stay in
						// mProductBeans and are still shown.
						initData(jsonString);
					} catch (JSONException e) {
					}
					// A new adapter is built on every successful refresh; loadDataFromLocal then
					// pushes each bean into it.
					mAdapter = new IWantBuyAdapter(mActivity,
							mProductBeans, imageLoader);
					mList.setAdapter(mAdapter);
					loadDataFromLocal();
				} else {
					try {
						// A 401 goes to the Activity overload of ConvertErrorInfo, and the cached
						// list is not loaded in that case.
						if (SyncFlag == 401) {
							UrlUtil.ConvertErrorInfo(IWanbuyActivity.this);
						} else {
							// Other codes show the server's "data" text, passed through
							// ConvertErrorInfo, and fall back to the cached list.
							showToast(UrlUtil.ConvertErrorInfo(messageContents_obj.getString("data")));
							loadLocalResource();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 2046:
				loadLocalResource();
				break;
			}
			// Runs after every message, including a null body or an unknown what, so the waiting
			// dialog and refresh header always end.
			mList.setCanLoadMore(true);
			dismissWaitingDialog();
			mList.stopRefresh();
			super.handleMessage(msg);
		}
	};
	/**
	 * Receives the next page. It parses items the same way as initData, but into mLoadMoreDatas,
	 * and appends them rather than replacing the list.
	 */
	private Handler LoadMoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (null == jsonString) {
					break;
				}
				JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
				int SyncFlag = 0;
				try {
					SyncFlag = messageContents_obj.getInt("code");
					currentCode = SyncFlag;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (SyncFlag == 200) {
					try {
						JSONArray tobuy_item_list = messageContents_obj.getJSONArray("data");
						int list_length = tobuy_item_list.length();
						// The list is reused and cleared, so it holds only this page.
						if (mLoadMoreDatas == null) {
							mLoadMoreDatas = new ArrayList<ToBuyListBean>();
						} else {
							mLoadMoreDatas.clear();
						}
						for (int i = 0; i < list_length; i++) {
							mProductItem = new ToBuyListBean();
							JSONObject obj = JsonHelper.getJSONObject(tobuy_item_list, i);
							mProductItem.setId(JsonHelper.getString(obj, "id"));
							mProductItem.setTitle(JsonHelper.getString(obj, "title"));
							JSONObject author_obj = JsonHelper.loadJSON(obj.getString("author"));
							mProductItem.setNickname(JsonHelper.getString(author_obj, "nickname"));
							mProductItem.setUserId(JsonHelper.getString(author_obj, "id"));
							mProductItem.setAvatar(JsonHelper.getString(author_obj, "avatar"));
							mProductItem.setEmail(JsonHelper.getString(author_obj, "email"));
							mProductItem.setPhone(JsonHelper.getString(author_obj, "phone"));
							mProductItem.setAvatar(JsonHelper.getString(author_obj, "avatar"));
							mProductItem.setContent(JsonHelper.getString(obj, "content"));
							mProductItem.setLink(JsonHelper.getString(obj, "link"));
							JSONObject product_obj = JsonHelper.loadJSON(obj.getString("product"));
							mProductItem.setItemID(JsonHelper.getString(product_obj, "id"));
							mProductItem.setLikeCount(JsonHelper.getInt(product_obj, "likeCount"));
							mProductItem.setTime(JsonHelper.getString(product_obj, "time"));
							mProductItem.setOriginalPrice(JsonHelper.getString(product_obj, "price"));
							mProductItem.setDiscountPrice(JsonHelper.getString(product_obj, "salePrice"));
							mProductItem.setShippingDescription(JsonHelper.getString(product_obj, "internationalFreight"));
							mProductItem.setOverseasFreight(JsonHelper.getString(product_obj, "overseasFreight"));
							mProductItem.setHomeFreight(JsonHelper.getString(product_obj, "homeFreight"));
							mProductItem.setFromSiteImgUrl(JsonHelper.getString(product_obj, "supplierLogo"));
							mProductItem.setCountry(JsonHelper.getString(product_obj, "country"));
							mProductItem.setCurrency(JsonHelper.getString(product_obj, "currency"));
							mProductItem.setWeight(JsonHelper.getString(product_obj, "weight"));
							mProductItem.setTax(JsonHelper.getString(product_obj, "tax"));
							mProductItem.setTariff(JsonHelper.getString(product_obj, "tariff"));
							JSONArray PhotoArray = obj.getJSONArray("photos");
							final String[] photosArrayList = new String[PhotoArray.length()];
							for (int photoIndex = 0 ; photoIndex < PhotoArray.length(); photoIndex++)
							{
								photosArrayList[photoIndex] = JsonHelper.getStringFromArray(PhotoArray, photoIndex);
							}
							mProductItem.setPhotosArrayList(photosArrayList);
							mProductItem.setVotes(JsonHelper.getInt(obj, "votes"));
							mProductItem.setRates(JsonHelper.getInt(obj, "rates"));
							mProductItem.setReports(JsonHelper.getInt(obj, "reports"));
							mProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
							mProductItem.setStatus(JsonHelper.getString(obj, "status"));
							mProductItem.setReason(JsonHelper.getString(obj, "reason"));
							mProductItem.setCreated(JsonHelper.getString(obj, "created"));
							mProductItem.setModified(JsonHelper.getString(obj, "modified"));
							mLoadMoreDatas.add(mProductItem);
						}
					} catch (JSONException e) {
					}
					
					// The page is appended to mProductBeans in the same order as the adapter rows,
					// so item-click indices keep matching.
					mProductBeans.addAll(mLoadMoreDatas);
					if (null != mProductBeans) {
						for (int j = 0; j < mLoadMoreDatas.size(); j++) {
							// Each new row is also added to the existing adapter, and a single
							// notify follows the loop.
							mAdapter.addProduct(
								mLoadMoreDatas.get(j).getId(),
								mLoadMoreDatas.get(j).getTitle(),
								mLoadMoreDatas.get(j).getNickname(),
								mLoadMoreDatas.get(j).getContent(),
								mLoadMoreDatas.get(j).getLikeCount(),
								mLoadMoreDatas.get(j).getVotes(),
								mLoadMoreDatas.get(j).getRates(),
								mLoadMoreDatas.get(j).getReports(),
								mLoadMoreDatas.get(j).getCreated(),
								mLoadMoreDatas.get(j).getPhotosArrayList(),
								mLoadMoreDatas.get(j).getSticky(),
								mLoadMoreDatas.get(j).getStatus()
							);
						}
						mAdapter.notifyDataSetChanged();
					}
				}
				else {
					try {
						if (SyncFlag == 401) {
							UrlUtil.ConvertErrorInfo(IWanbuyActivity.this);
						} else {
							showToast(UrlUtil.ConvertErrorInfo(messageContents_obj.getString("data")));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// Runs for every message, so the load-more footer resets even on failure.
			mList.stopLoadMore();
			super.handleMessage(msg);
		}
	};
	private LinearLayout reload_view;
	public ArrayList<ToBuyListBean> mLoadMoreDatas;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_want_buy_listview);
		empty_view = (LinearLayout)findViewById(R.id.empty_view);
		bottom_area = (RelativeLayout)findViewById(R.id.bottom_area);
		mUserCookies = getSharedPreferences("LoginCookies", Context.MODE_PRIVATE);
		// Defaults to an empty string when no login is stored. The request path then becomes
		// "users//topics/".
		user_id = mUserCookies.getString("id","");
		reload_view = (LinearLayout)findViewById(R.id.reload_view);
		Button reload_btn = (Button)reload_view.findViewById(R.id.reload_btn);
		reload_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		
		if (null == mDateFormat) {
			// Month-and-day format used by updateTextTime once the last refresh is more than 24
			// hours old.
			mDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
		}
		mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		// Created only once, and handles the list's UI state messages on the main thread.
		if (null == mHandler) {
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case DATE_CHANGE_NOTIFY:
							/**
							 * 读取服务器数据 完成
							 */
							stopListRefresh();
							updateTextTime();
							break;
						case LIST_VIEW_TO_SHOW_REFRESH:
							// Scrolls to the top first so the refresh header is visible when it
							// starts.
							mList.setSelection(0);
						    mList.startRefresh(true);
							break;
						case LIST_VIEW_TO_SHOW_UPDATE_TIME:
							updateTextTime();
							break;
						case LIST_VIEW_TO_STOP_REFRESH:
							stopListRefresh();
							break;
						case DATE_CHANGE_FAIL:
							mList.stopRefresh();
							break;
						default:
							break;
					}
				}
			};
		}
		mActivity = this;
		mList = (MyListView) findViewById(R.id.list);
		mList.setListViewListener(this);
		mList.setFooterDividersEnabled(false);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		
		// The foot view is added as a plain footer, while load_more_view becomes the list's
		// load-more indicator.
		LinearLayout load_foot_view = (LinearLayout) inflater.inflate(R.layout.list_foot_view, null);
		LinearLayout load_more_view = (LinearLayout) inflater.inflate(R.layout.load_more_view, null);
		load_foot_view.setGravity(Gravity.CENTER);
		mList.addFooterView(load_foot_view);
		mList.setLoadMoreView(load_more_view);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// 点击的不是数据项（如列表头或底部视图）时不处理
				if (mProductBeans == null || arg2 < 1 || mProductBeans.size() <= (arg2 - 1)) {
					return;
				}
				HashMap<String, String> map = new HashMap<String, String>();
				// Sends an analytics event with the product id and title before opening the detail
				// page.
				map.put("e_id", mProductBeans.get(arg2 - 1).getItemID());
				map.put("name", mProductBeans.get(arg2 - 1).getTitle());
				MobclickAgent.onEvent(mActivity, "iwant_buy_list_click", map);
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
				if (UrlUtil.isConnected) {
					// The detail screen receives the topic id and status, not the product id.
					if (mProductBeans.size() > (arg2 - 1)) { 
						Intent it = new Intent(IWanbuyActivity.this,
								ToBuyDetailsActivity.class);
						it.putExtra("id", mProductBeans.get(arg2 - 1).getId());
						it.putExtra("status", mProductBeans.get(arg2 - 1).getStatus());
						IWanbuyActivity.this.startActivity(it);
					}
				}
				else {
					showToast("加载失败，请检查网络再试...");
				}
			}
		});
		// Loaded here so the header can show how long ago the last refresh was.
		mUpdateDateTime = getUpdateDateTime();
		// Only a warning; nothing else in this class depends on external storage.
		if (!ExistSDCard()) {
			showToast("检测到存储卡暂时不可用，一指遥部分功能可能不能用");
		}
		
		titleBar();
		// Registered in onCreate and unregistered in onDestroy. This pairing matters because
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		registerReciver();
	}

	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("我的心愿单", 0);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
				switch (flag) {
				case CHILD_LEFT_BUTTON:
					finish();
					break;
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// After a 401, the next resume goes through reInitData, so the current login state decides
		// what happens.
		if (currentCode == 401) {
			reInitData();
		} else {
			UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
			if (UrlUtil.isConnected) {
				// 网络读取 数据
				try {
					loadDataFromServer();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// When offline, the header is stopped and the cached copy is shown.
				mList.stopRefresh();
				loadLocalResource();
				showToast("刷新失败，请检查网络再试...");
			}
		}
	}
	
	/**
	 * Click handler for a button in the layout. CLEAR_TOP with SINGLE_TOP reuses an existing
	 * CommitOneActivity if one is already in the task.
	 */
	public void CommitOne(View v) {
		Intent it = new Intent(mActivity, CommitOneActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mActivity.startActivity(it);
	}
	
	/**
	 * True only when external storage reports MEDIA_MOUNTED.
	 */
	private boolean ExistSDCard() {
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * The request is asynchronous: the reply arrives in requestHandler, which also dismisses the
	 * waiting dialog shown here.
	 */
	public void loadDataFromServer() throws JSONException {
		showWaitingDialog("加载中...");
		
		// Refreshes the "last updated" header text right away through mHandler.
		reflush2UpdateTextTime();
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			statue = 1;
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			 JSONObject jsonObject = new JSONObject();
			 jsonObject.put("lastItemID", "Action");
			 jsonObject.put("timestamp", "Login");
			
			/** 通过网络获取数据 */
			params.add(new BasicNameValuePair("json", jsonObject.toString()));
			// Example: user id 42 requests Endpoint + "users/42/topics/". The second argument is
			// null.
			NetUtil.downloadString(UrlUtil.Endpoint + "users/" + user_id +"/topics/", null, requestHandler);
		} else {
			mList.setCanLoadMore(true);
			dismissWaitingDialog();
			mList.stopRefresh();
			showToast("网络不可用...");
		}
	}
	
	/**
	 * Reads the cache file in 2048-byte chunks, trims the text, and rebuilds the list and adapter
	 * from it. Any exception, including a missing file, is swallowed and the list is left as it
	 * was.
	 */
	private void loadLocalResource() {
		/** 读取本地保存的数据 */
		try {
			File files = new File(FILE_PATH, "iwantbuy");
			if (!files.exists() || files.exists()) {
				InputStream instreamChannelInfo = new FileInputStream(
						FILE_PATH + "/iwantbuy");
				byte[] buffer = new byte[2048];
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				int readBytes;
				try {
					// read returns -1 at end of file, which ends the loop.
					while ((readBytes = instreamChannelInfo.read(buffer)) > 0) {
						byteStream.write(buffer, 0, readBytes);
					}
				} finally {
					// Closed in finally so the stream is released even if a read fails.
					instreamChannelInfo.close();
				}
				initData(byteStream.toString().trim());
				
				mAdapter = new IWantBuyAdapter(mActivity, mProductBeans,
						imageLoader);
				mList.setAdapter(mAdapter);
				loadDataFromLocal();
				// After the cache loads, if HomePageActivity.GotoDetailView is set and the network
				// is up, the product detail for HomePageActivity.itemId opens. The flag is not
				// reset here.
				if (HomePageActivity.GotoDetailView){
					UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
					if (UrlUtil.isConnected) { 
						Intent it = new Intent(mActivity, ProductDetailsActivity.class);
						it.putExtra("id",HomePageActivity.itemId);
						mActivity.startActivity(it);
					}
				} else {
					return;
				}
			} else {
				return;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Throws JSONException if "data" is missing, or if an item lacks "author", "product" or
	 * "photos", because those use the throwing JSONObject getters.
	 */
	public void initData(String jsonString) throws JSONException {
		JSONArray tobuy_item_list = JsonHelper.loadJSON(jsonString).getJSONArray("data");
		int list_length = tobuy_item_list.length();
		// An empty array hides the list and the bottom area, and shows empty_view instead.
		if (list_length == 0) {
			mList.setVisibility(View.GONE);
			empty_view.setVisibility(View.VISIBLE);
			bottom_area.setVisibility(View.GONE);
		} else {
			mList.setVisibility(View.VISIBLE);
			empty_view.setVisibility(View.GONE);
			bottom_area.setVisibility(View.VISIBLE);
		}

		// The same list object is kept and cleared rather than replaced, because it is static and
		// shared.
		if(mProductBeans == null)
		{
			mProductBeans = new ArrayList<ToBuyListBean>();
		}
		else {
			mProductBeans.clear();
		}
		for (int i = 0; i < list_length; i++) {
			mProductItem = new ToBuyListBean();
			JSONObject obj = JsonHelper.getJSONObject(tobuy_item_list, i);
			mProductItem.setId(JsonHelper.getString(obj, "id"));
			mProductItem.setTitle(JsonHelper.getString(obj, "title"));
			// Author and product are nested objects and are re-parsed from their string form.
			JSONObject author_obj = JsonHelper.loadJSON(obj.getString("author"));
			mProductItem.setNickname(JsonHelper.getString(author_obj, "nickname"));
			mProductItem.setUserId(JsonHelper.getString(author_obj, "id"));
			mProductItem.setAvatar(JsonHelper.getString(author_obj, "avatar"));
			mProductItem.setEmail(JsonHelper.getString(author_obj, "email"));
			mProductItem.setPhone(JsonHelper.getString(author_obj, "phone"));
			mProductItem.setAvatar(JsonHelper.getString(author_obj, "avatar"));
			mProductItem.setContent(JsonHelper.getString(obj, "content"));
			mProductItem.setLink(JsonHelper.getString(obj, "link"));
			JSONObject product_obj = JsonHelper.loadJSON(obj.getString("product"));
			mProductItem.setItemID(JsonHelper.getString(product_obj, "id"));
			mProductItem.setLikeCount(JsonHelper.getInt(product_obj, "likeCount"));
			mProductItem.setTime(JsonHelper.getString(product_obj, "time"));
			mProductItem.setOriginalPrice(JsonHelper.getString(product_obj, "price"));
			mProductItem.setDiscountPrice(JsonHelper.getString(product_obj, "salePrice"));
			mProductItem.setShippingDescription(JsonHelper.getString(product_obj, "internationalFreight"));
			mProductItem.setOverseasFreight(JsonHelper.getString(product_obj, "overseasFreight"));
			mProductItem.setHomeFreight(JsonHelper.getString(product_obj, "homeFreight"));
			mProductItem.setFromSiteImgUrl(JsonHelper.getString(product_obj, "supplierLogo"));
			mProductItem.setCountry(JsonHelper.getString(product_obj, "country"));
			mProductItem.setCurrency(JsonHelper.getString(product_obj, "currency"));
			mProductItem.setWeight(JsonHelper.getString(product_obj, "weight"));
			mProductItem.setTax(JsonHelper.getString(product_obj, "tax"));
			mProductItem.setTariff(JsonHelper.getString(product_obj, "tariff"));
			JSONArray PhotoArray = obj.getJSONArray("photos");
			// Copies the photo URLs into an array of the same length.
			final String[] photosArrayList = new String[PhotoArray.length()];
			for (int photoIndex = 0 ; photoIndex < PhotoArray.length(); photoIndex++)
			{
				photosArrayList[photoIndex] = JsonHelper.getStringFromArray(PhotoArray, photoIndex);
			}
			mProductItem.setPhotosArrayList(photosArrayList);
			mProductItem.setVotes(JsonHelper.getInt(obj, "votes"));
			mProductItem.setRates(JsonHelper.getInt(obj, "rates"));
			mProductItem.setReports(JsonHelper.getInt(obj, "reports"));
			// The last bean's cursor is what LoadMoreDataFromServer sends to fetch the next page.
			mProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
			mProductItem.setStatus(JsonHelper.getString(obj, "status"));
			mProductItem.setReason(JsonHelper.getString(obj, "reason"));
			mProductItem.setCreated(JsonHelper.getString(obj, "created"));
			mProductItem.setModified(JsonHelper.getString(obj, "modified"));
			mProductBeans.add(mProductItem);
		}
	}
	
	/**
	 * Adds every bean in mProductBeans to the current mAdapter. Callers run it right after
	 * building a fresh adapter.
	 */
	public void loadDataFromLocal() {
		if (null != mProductBeans) {
			for (int i = 0; i < mProductBeans.size(); i++) {
				mAdapter.addProduct(
					mProductBeans.get(i).getId(),
					mProductBeans.get(i).getTitle(),
					mProductBeans.get(i).getNickname(),
					mProductBeans.get(i).getContent(),
					mProductBeans.get(i).getLikeCount(),
					mProductBeans.get(i).getVotes(),
					mProductBeans.get(i).getRates(),
					mProductBeans.get(i).getReports(),
					mProductBeans.get(i).getCreated(),
					mProductBeans.get(i).getPhotosArrayList(),
					mProductBeans.get(i).getSticky(),
					mProductBeans.get(i).getStatus()
				);
			}
		}
	}
	
	public void clickToTop(View v) {
		mList.setSelection(0);
	}
	
	@Override
	public void onBeforeChangeHeight() {}

	@Override
	public void onRefresh() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		// Load-more is disabled during a refresh; requestHandler or the offline branch turns it
		// back on.
		mList.setCanLoadMore(false);
		if (UrlUtil.isConnected) {
			// 网络读取 数据
			try {
				loadDataFromServer();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			mList.setCanLoadMore(true);
			mList.stopRefresh();
			showToast("刷新失败，请检查网络再试...");
		}
	}

	@Override
	public void onLoadMore() {
		MobclickAgent.onEvent(this, "iwant_buy_load_more");
		LoadMoreDataFromServer();
	}

	/**
	 * Requests the page after the last loaded item, and does nothing when the list is empty.
	 */
	private void LoadMoreDataFromServer() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			// statue is set before the empty check, so reInitData may later repeat a load-more.
			statue = 2;
			if (mProductBeans == null || mProductBeans.size() == 0) {
				return;
			}
			// Example: if the last bean's cursor is 1500, the request ends with
			// "topics/?cursor=1500".
			Long last_curser = mProductBeans.get(mProductBeans.size()-1).getCursor();
			NetUtil.downloadString(UrlUtil.Endpoint + "users/" + user_id +"/topics/?cursor=" + last_curser, null, LoadMoreHandler);
		} else {
			showToast("网络不可用...");
			mList.stopLoadMore();
		}
	}
	
	/**
	 * Examples: 30 s ago shows 1 minute and 150 s shows 2 minutes. 7,200 s shows 2 hours, 86,400
	 * to 89,999 s shows 1 day, and 25 hours or more shows the date.
	 */
	private void updateTextTime() {
		if (mUpdateDateTime == 0) {
			mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time));
		} else {
			long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
			if (diffTimeSecs < 3600) {
				Resources resources = getResources();
				if (resources != null) {
					mList.setRefreshTime(resources.getString(
							R.string.listview_header_last_time_for_min,
							diffTimeSecs < 60 ? 1 : diffTimeSecs / 60));
				}
			} else {
				long diffTimeHours = diffTimeSecs / 3600;
				if (diffTimeHours < 24) {
					mList.setRefreshTime(getResources().getString(
							R.string.listview_header_last_time_for_hour,
							diffTimeHours));
				} else if (diffTimeHours == 24) {
					mList.setRefreshTime(getResources().getString(
							R.string.listview_header_last_time_for_day, 1));
				} else {
					mList.setRefreshTime(getResources().getString(
							R.string.listview_header_last_time_for_date,
							mDateFormat.format(new Date(mUpdateDateTime))));
				}
			}
		}
	}

	private void stopListRefresh() {
		mList.stopRefresh();
		mList.stopLoadMore();
	}

	/**
	 * 判断是不是超过自动刷新的时间，如果超过就刷新
	 */
	public void check2UpdateListView() {
		// Uses the same mUpdateDateTime as the header text, so a refresh starts at 36 minutes or
		// more since the last stored refresh.
		if ((System.currentTimeMillis() - mUpdateDateTime) >= DIFF_UPDATE_TIME) {
			updateTextTime();
			mList.startRefreshNot2OnRefresh();
		}
	}

	private void reflush2UpdateTextTime() {
		// Removing first keeps at most one update message pending.
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
	}

	private long getUpdateDateTime() {
		return mPreferences.getLong(PREFERENCES_FILE_NAME + "_" + "home", 0);
	}

	private void setUpdateDateTime(long nowTime) {
		// mUpdateDateTime changes only if the preference commit succeeds, so the memory and disk
		// values stay equal.
		if (mPreferences.edit().putLong(PREFERENCES_FILE_NAME + "_" + "home", nowTime).commit()) {
			mUpdateDateTime = nowTime;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancleReciver();
		// Clears queued messages so late responses do not touch views after the activity is
		// destroyed.
		requestHandler.removeCallbacksAndMessages(null);
		mHandler.removeCallbacksAndMessages(null);
        LoadMoreHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Opens the submit screen without the CLEAR_TOP and SINGLE_TOP flags that CommitOne uses.
	 */
	public void OnCommitClick(View v) {
		startActivity(new Intent(this, CommitOneActivity.class));
	}

	@Override
	public void reInitData() {
		switch (MyApplication.currentLoginNumber) {
			case ControlJumpUtil.NO_LOGIN:
				if (statue == 1) {
					finish();
				}
				break;
	
			case ControlJumpUtil.CHANGE_ACCOUNT_LOGIN:
				try {
					loadDataFromServer();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
				
			case ControlJumpUtil.ACCOUNT_LOGIN:
				if (statue == 1) {
					try {
						loadDataFromServer();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (statue == 2) {
					LoadMoreDataFromServer();
				}
				break;
		}
		currentCode = 0;
	}
	/**
	 * Any broadcast matching the filter in registerReciver reruns reInitData.
	 */
	public class MyReceiver extends BroadcastReceiver
	   {
	       @Override
	       public void onReceive(Context context, Intent intent)
	       {
	    	   reInitData();   
	       }        
	   }
	/**
	 * Created with the activity so the same instance is registered and later unregistered.
	 */
	MyReceiver myReceiver = new MyReceiver();
	private void cancleReciver()
	{
	   unregisterReceiver(myReceiver);
	}
	private void  registerReciver() {
		IntentFilter filter = new IntentFilter();
	    filter.addAction("android.intent.action.MY_BROADCAST_FZO");//action与接收器相同
	    registerReceiver(myReceiver, filter);
	}

}
