/*
 * Shows a list of approved topics, newest first, fetched from the server with a JSON copy cached
 * on disk as a fallback. onCreate sets up the list and then either fetches from the server or,
 * when offline, reads the cache. The server answer goes to requestHandler, which caches a good
 * response, parses it with initData into the shared mProductBeans and binds a new WishTimeAdapter.
 * Pull-to-refresh repeats the fetch, and load-more asks for the page after the last item's cursor,
 * which LoadMoreHandler appends. mHandler drives the refresh header, and the last update time is
 * kept in shared preferences.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.lorlara.R;
import com.lorlara.data.beans.CurrencyBean;
import com.lorlara.data.beans.ToBuyListBean;
import com.lorlara.logic.homeview.WishTimeAdapter;
import com.lorlara.ui.ProductDetailsActivity;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.main.BaseListViewActivity;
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
 * @Description 按发布时间排序的求购列表页面.
 */
@SuppressLint("HandlerLeak")
public class ByTimeView extends BaseListViewActivity implements
		MyListView.MyListViewListener {
	/**
	 * Used both as the shared-preferences file name and as the prefix of the key for the last
	 * update time, which is "channel_update_times_home".
	 */
	private static final String PREFERENCES_FILE_NAME = "channel_update_times";
	/**
	 * 36 * 60 * 1000 = 2,160,000 ms. check2UpdateListView compares the time since the last update
	 * against this value.
	 */
	private static final long DIFF_UPDATE_TIME = 36 * 60 * 1000; // 36分钟
															// 自动刷新
	private static final long DIFF_LIST_REFRESH_UPDATE_TIME = 1 * 60 * 1000; // 1分钟
	/**
	 * The what codes handled by mHandler. DATE_CHANGE_NOTIFY stops the header and redraws the
	 * time, DATE_CHANGE_FAIL only stops the pull-to-refresh header, and LIST_VIEW_TO_STOP_REFRESH
	 * stops both the header and the footer.
	 */
	private static final int DATE_CHANGE_NOTIFY = 1;
	/** 刷新ListView。 */
	private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;
	private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;
	private static final int DATE_CHANGE_FAIL = 4;
	private static final int LIST_VIEW_TO_STOP_REFRESH = 5;

	public static String updateTime;
	/**
	 * Time in epoch milliseconds of the last server answer, loaded from preferences in onCreate. A
	 * value of 0 means no update has been stored yet.
	 */
	private long mUpdateDateTime;
	private SharedPreferences mPreferences;
	private SimpleDateFormat mDateFormat;
	private Activity mActivity;
	private Handler mHandler;
	private WishTimeAdapter mAdapter;
	private LinearLayout reload_view;

	/**
	 * Environment.getDataDirectory() returns "/data", so this gives
	 * "/data/data/com.lorlara/lorlara/tempfile/".
	 */
	private final String FILE_PATH = "/data"+Environment.getDataDirectory()+"/com.lorlara/lorlara/tempfile/";

	/**
	 * These two fields are written only by the scroll listener. The flag is true only while a
	 * finger drags the list, so fling and idle scrolling never move the toolbar.
	 */
	private boolean scrollFlag = false;// 标记是否滑动
	private int lastVisibleItemPosition;// 标记上次滑动位置
	private String Tag = "ByTimeView";

	/**
	 * These fields are static, so they are shared by every instance of this class. initData clears
	 * and refills mProductBeans in place rather than replacing the list, and mProductItem ends up
	 * holding the last item parsed.
	 */
	public static MyListView mList;
	public static ToBuyListBean mProductItem=null;
	public static CurrencyBean mCurrencyItem = null;
	/**
	 * Holds only the most recent load-more page. LoadMoreHandler clears it before each page is
	 * parsed.
	 */
	public ArrayList<ToBuyListBean> mLoadMoreDatas;
	public static ArrayList<ToBuyListBean> mProductBeans;
	public static ArrayList<CurrencyBean> mCurrencyBeans;	
	

	// 子线程请求适配器数据信息。
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// NetUtil reports its outcome in msg.what. Codes 0, 200 and 201 take the parse path,
			// 2046 falls back to the cache, and any other code skips the switch but still runs the
			// cleanup after it.
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				// 获取从服务器下载下来数据
				dismissWaitingDialog();
				// removeMessages first means that at most one delayed stop is pending, whatever
				// the number of answers that arrive.
				mHandler.removeMessages(LIST_VIEW_TO_STOP_REFRESH);
				mHandler.sendEmptyMessageDelayed(LIST_VIEW_TO_STOP_REFRESH,
						1000);
				// The update time is saved for any of these codes, before the body is checked, so
				// even a null body or a non-200 code resets the header's "last updated" time.
				setUpdateDateTime(System.currentTimeMillis());
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					// 加载JsonObjcet对象
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					// If "code" is missing or not an int, the value stays 0. The response then
					// counts as failed and the cached copy is shown instead.
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						// 本地存储
						try {
							// Only a response whose code is 200 is written to the cache file, so
							// the file holds the last good list.
							FileUtil.localSave(jsonString, FILE_PATH, "bytime");
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						// A JSONException here is swallowed. initData may already have cleared
						// mProductBeans and refilled part of it, and the adapter below is built
						// from whatever it holds.
						try {
							initData(jsonString);
						} catch (JSONException e) {
						}
						// A fresh adapter is bound on every successful answer, so a refresh
						// replaces the list rather than appending to it.
						mAdapter = new WishTimeAdapter(mActivity,
								mProductBeans, imageLoader);
						mList.setAdapter(mAdapter);
						// Each parsed item is then pushed into the new adapter through addProduct.
						loadDataFromLocal();// 从本地获取数据
					} else {
						// For a reply whose code is not 200, the list is rebuilt from the last
						// cached good response, if the file exists.
						loadLocalResource();
					}
				}
				break;
			// For this code there is no body to parse, so only the cache is read.
			case 2046:
				loadLocalResource();
				break;
			}
			// The cleanup runs for every message. Its removeMessages cancels the 1000 ms stop
			// scheduled in the success branch, so the header stops 300 ms after any answer.
			dismissWaitingDialog();
			mHandler.removeMessages(LIST_VIEW_TO_STOP_REFRESH);
			mHandler.sendEmptyMessageDelayed(LIST_VIEW_TO_STOP_REFRESH, 300);
			super.handleMessage(msg);
		}

	};

	/**
	 * Handles the answer to a load-more request. The parsing matches initData, but items are
	 * collected in mLoadMoreDatas, appended to mProductBeans and pushed into the existing adapter
	 * without rebinding it.
	 */
	private Handler LoadMoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				// 获取从服务器下载下来数据
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					// 加载JsonObjcet对象
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Only a 200 code appends a page. Other codes leave the list unchanged.
					if (SyncFlag == 200) {
						try {
							JSONObject dataString_obj = JsonHelper
									.loadJSON(messageContents_obj.getString("data"));
							JSONArray tobuy_item_list = dataString_obj
									.getJSONArray("topics");
							int list_length = tobuy_item_list.length();

							// The page buffer is reused across loads. Clearing it makes sure only
							// this page's items are appended below.
							if (null == mLoadMoreDatas) {
								mLoadMoreDatas = new ArrayList<ToBuyListBean>();
							} else {
								mLoadMoreDatas.clear();
							}

							// 遍历JSONArray内容，逐个加载到数据容器中
							for (int i = 0; i < list_length; i++) {
								mProductItem = new ToBuyListBean();
								JSONObject obj = JsonHelper.getJSONObject(
										tobuy_item_list, i);
								mProductItem.setId(JsonHelper.getString(obj, "id"));
								mProductItem.setTitle(JsonHelper.getString(obj,
										"title"));

								// author基础信息
								JSONObject author_obj = JsonHelper
										.loadJSON(obj.getString("author"));
								mProductItem.setNickname(JsonHelper.getString(
										author_obj, "nickname"));
								mProductItem.setUserId(JsonHelper.getString(
										author_obj, "id"));
								mProductItem.setAvatar(JsonHelper.getString(
										author_obj, "avatar"));
								mProductItem.setEmail(JsonHelper.getString(
										author_obj, "email"));
								mProductItem.setPhone(JsonHelper.getString(
										author_obj, "phone"));
								mProductItem.setAvatar(JsonHelper.getString(
										author_obj, "avatar"));

								mProductItem.setContent(JsonHelper.getString(
										obj, "content"));
								mProductItem.setLink(JsonHelper.getString(obj,
										"link"));

								// product基础信息
								JSONObject product_obj = JsonHelper
										.loadJSON(obj.getString("product"));
								mProductItem.setItemID(JsonHelper.getString(
										product_obj, "id"));
								mProductItem.setLikeCount(JsonHelper.getInt(
										product_obj, "likeCount"));
								mProductItem.setTime(JsonHelper.getString(
										product_obj, "time"));
								mProductItem.setOriginalPrice(JsonHelper
										.getString(product_obj, "price"));
								mProductItem.setDiscountPrice(JsonHelper
										.getString(product_obj, "salePrice"));
								mProductItem.setShippingDescription(JsonHelper
										.getString(product_obj,
												"internationalFreight"));
								mProductItem.setOverseasFreight(JsonHelper
										.getString(product_obj, "overseasFreight"));
								mProductItem.setHomeFreight(JsonHelper.getString(
										product_obj, "homeFreight"));
								mProductItem.setFromSiteImgUrl(JsonHelper
										.getString(product_obj, "supplierLogo"));
								mProductItem.setCountry(JsonHelper.getString(
										product_obj, "country"));
								mProductItem.setCurrency(JsonHelper.getString(
										product_obj, "currency"));
								mProductItem.setWeight(JsonHelper.getString(
										product_obj, "weight"));
								mProductItem.setTax(JsonHelper.getString(
										product_obj, "tax"));
								mProductItem.setTariff(JsonHelper.getString(
										product_obj, "tariff"));

								// photos基础信息
								JSONArray PhotoArray = obj
										.getJSONArray("photos");
								String[] photosArrayList = new String[PhotoArray
										.length()];
								for (int a = 0; a < PhotoArray.length(); a++) {
									photosArrayList[a] = JsonHelper
											.getStringFromArray(PhotoArray, a);
								}
								mProductItem.setPhotosArrayList(photosArrayList);

								mProductItem.setVotes(JsonHelper.getInt(obj,
										"votes"));
								mProductItem.setRates(JsonHelper.getInt(obj,
										"rates"));
								mProductItem.setReports(JsonHelper.getInt(obj,
										"reports"));
								// Every item on the page gets the page-level "cursor" from "data",
								// not a value of its own. LoadMoreDataFromServer reads it from the
								// last item to ask for the next page.
								mProductItem.setCursor(JsonHelper.getLong(
										dataString_obj, "cursor"));
								mProductItem.setStatus(JsonHelper.getString(obj,
										"status"));
								mProductItem.setReason(JsonHelper.getString(obj,
										"reason"));
								mProductItem.setCreated(JsonHelper.getString(obj,
										"created"));
								mProductItem.setModified(JsonHelper.getString(obj,
										"modified"));
								mProductItem.setSticky(JsonHelper.getBoolean(
										obj, "sticky"));

								mLoadMoreDatas.add(mProductItem);
							}
						} catch (JSONException e) {
							// The break leaves the switch. A page with any bad item, such as a
							// missing "author", "product" or "photos", is then dropped whole, and
							// nothing from it reaches mProductBeans or the adapter.
							break;
						}
						// The page goes into the shared list as well as the adapter, so that item
						// clicks can find position n at mProductBeans index n - 1 and the next
						// load-more finds the new last cursor.
						mProductBeans
								.addAll(mLoadMoreDatas);
						if (mProductBeans != null) {
							for (int i = 0; i < mLoadMoreDatas
									.size(); i++) {
								// 装配每一项数据内容
								mAdapter.addProduct(
										mLoadMoreDatas.get(i)
												.getId(),
										mLoadMoreDatas.get(i)
												.getTitle(),
										mLoadMoreDatas.get(i)
												.getNickname(),
										mLoadMoreDatas.get(i)
												.getContent(),
										mLoadMoreDatas
												.get(i).getLikeCount(),
										mLoadMoreDatas.get(i)
												.getVotes(),
										mLoadMoreDatas.get(i)
												.getRates(),
										mLoadMoreDatas.get(i)
												.getReports(),
										mLoadMoreDatas.get(i)
												.getCreated(),
										mLoadMoreDatas
												.get(i).getPhotosArrayList(),
										mLoadMoreDatas.get(i).getSticky());

							}

							// The adapter is not rebound, so the list keeps its scroll position
							// while the new rows appear below.
							mAdapter.notifyDataSetChanged();
						} else {
							return;
						}
					}
				}
				break;
			}
			// Every answer, failed ones included, ends the load-more footer.
			mList.stopLoadMore();
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.want_buy_listview);

		reload_view = (LinearLayout) findViewById(R.id.reload_view);

		// The formatter is used by updateTextTime for updates older than a day. For example, a
		// time on 5 March gives "03月05日".
		if (mDateFormat == null) {
			mDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINESE);
		}
		mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME,
				Context.MODE_PRIVATE);
		// Must exist before any fetch starts, because loadDataFromServer posts to it through
		// reflush2UpdateTextTime.
		if (mHandler == null) {
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case DATE_CHANGE_NOTIFY:
						stopListRefresh();
						updateTextTime();
						break;
					case LIST_VIEW_TO_SHOW_REFRESH:
						mList.setSelection(0);
						mList.startRefresh(true);
						break;
					case LIST_VIEW_TO_SHOW_UPDATE_TIME:
						updateTextTime();
						break;
					case DATE_CHANGE_FAIL:
						mList.stopRefresh();
						break;
					case LIST_VIEW_TO_STOP_REFRESH:
						stopListRefresh();
						break;
					}
				}
			};
		}

		// The receiver is registered here for the same action string that its onReceive checks.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.beilou.action.homeview");
		registerReceiver(new MyBroadcastReciver(), intentFilter);

		mActivity = this;
		// Assigned to a static field, so other code that holds ByTimeView.mList sees the list of
		// the most recently created instance.
		mList = (MyListView) findViewById(R.id.list);
		mList.setListViewListener(this);
		mList.setFooterDividersEnabled(false);
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout load_foot_view = (LinearLayout) inflater.inflate(
				R.layout.list_foot_view, null);
		LinearLayout load_more_view = (LinearLayout) inflater.inflate(
				R.layout.load_more_view, null);
		load_foot_view.setGravity(Gravity.CENTER);

		// 添加底部视图 必须在setAdapter前
		mList.addFooterView(load_foot_view);
		mList.setCanLoadMore(true);
		mList.setLoadMoreView(load_more_view);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Item positions are shifted by one, so position 1 maps to mProductBeans index 0.
				// With 20 items, a click on the footer at position 21 gives 20 >= 20 and returns
				// before any lookup.
				if (mProductBeans == null || arg2 - 1 >= mProductBeans.size()) {
					return;
				}
				HashMap<String, String> map = new HashMap<String, String>();
				// Records an analytics event that carries the product id and the title of the
				// tapped topic.
				map.put("e_id", mProductBeans.get(arg2 - 1).getItemID());// 点击的每个ID
																		// 点击事件的ID
				map.put("name", mProductBeans.get(arg2 - 1).getTitle());// 自定义属性
																		// 自定义点击事件的名称
				MobclickAgent.onEvent(mActivity, "bytime_list_click", map);

				// Connectivity is checked again on each tap. The detail screen opens only when
				// online, and all its extras come from the tapped bean.
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
				if (UrlUtil.isConnected) {
				Intent it = new Intent(ByTimeView.this,
						ToBuyDetailsActivity.class);
				it.putExtra("id", mProductBeans.get(arg2 - 1).getId());
				it.putExtra("title", mProductBeans.get(arg2 - 1).getTitle());
				it.putExtra("avatar", mProductBeans.get(arg2 - 1).getAvatar());	
				it.putExtra("time", mProductBeans.get(arg2 - 1).getTime());
				it.putExtra("salePrice", mProductBeans.get(arg2 - 1).getDiscountPrice());
				it.putExtra("price", mProductBeans.get(arg2 - 1).getOriginalPrice());
				it.putExtra("internationalFreight", mProductBeans.get(arg2 - 1).getInternationalFreight());
				it.putExtra("overseasFreight", mProductBeans.get(arg2 - 1).getOverseasFreight());
				it.putExtra("homeFreight", mProductBeans.get(arg2 - 1).getHomeFreight());
				it.putExtra("currency", mProductBeans.get(arg2 - 1).getCurrency());
				it.putExtra("country", mProductBeans.get(arg2 - 1).getCountry());
				it.putExtra("weight", mProductBeans.get(arg2 - 1).getWeight());
				it.putExtra("tax", mProductBeans.get(arg2 - 1).getTax());
				it.putExtra("tariff", mProductBeans.get(arg2 - 1).getTariff());
				it.putExtra("status", mProductBeans.get(arg2 - 1).getStatus());
				startActivity(it);
				} else {
					showToast("加载失败，请检查网络再试...");
				}
			}

		});

		// Read before the first fetch, so updateTextTime can show the age of the previous
		// session's update while loading.
		mUpdateDateTime = getUpdateDateTime();
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		// Online, the waiting dialog is shown, and requestHandler dismisses it when the answer
		// arrives. Offline, the cached list is shown at once.
		if (UrlUtil.isConnected) {
			try {
				showWaitingDialog("加载中...");
				loadDataFromServer();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			mList.stopRefresh();
			loadLocalResource();
			showToast("刷新失败，请检查网络再试...");
		}
		
		// Only a warning. The cache path above lies under the data directory, not on external
		// storage.
		if (!isExistSDCard()) {
			showToast("检测到存储卡暂时不可用，一指遥部分功能可能不能用");
		}

		// Compares the first visible item between callbacks during a touch drag. Dragging further
		// down the list hides the parent activity's bottom bar, and dragging back up shows it. The
		// bottom_Showed checks keep each animation from replaying on every callback.
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

				// Any state other than an active touch drag, such as a fling or idle, clears the
				// flag.
				if (arg1 == SCROLL_STATE_TOUCH_SCROLL) {
					scrollFlag = true;
				} else {
					scrollFlag = false;
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				if (scrollFlag) {
					if (arg1 > lastVisibleItemPosition) {
						if (WantBuyActivity.bottom_Showed) {
							WantBuyActivity.doAnimOnToolBar(false);
							WantBuyActivity.bottom_Showed = false;// 隐藏底部导航栏
						}
					} else if (arg1 < lastVisibleItemPosition) {
						if (!WantBuyActivity.bottom_Showed) {
							WantBuyActivity.doAnimOnToolBar(true);
							WantBuyActivity.bottom_Showed = true;// 显示底部导航栏
						}
					}

					// Updated only while the flag is set, so a fling's movement is not counted at
					// the start of the next drag.
					lastVisibleItemPosition = arg1;
				}
			}
		});
	}

	/**
	* @Description 判断SD卡是否存在
	*/
	private boolean isExistSDCard() {
		// Only the state MEDIA_MOUNTED counts as available. A read-only or removed card returns
		// false.
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 从服务器上加载数据
	 * 
	 * @throws JSONException
	 */
	public void loadDataFromServer() throws JSONException {
		// Queues a redraw of the header's "last updated" text before the request goes out.
		reflush2UpdateTextTime();
		// Requests approved topics sorted by creation time, newest first, with no cursor, which is
		// the first page. The answer arrives on requestHandler.
		if (UrlUtil.isConnected) {// 验证网络状态
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("lastItemID", "Action");
			jsonObject.put("timestamp", "Login");

			params.add(new BasicNameValuePair("json", jsonObject.toString()));
			// 获得从服务器下载下来的新数据
			NetUtil.downloadString(UrlUtil.Endpoint + "topics/?status=APPROVED"
							+ "&sort=created&direction=desc", null,
							requestHandler);
		} else {

			// Offline, the dialog and the header spinner are cleared here, because no answer will
			// reach requestHandler to do it.
			dismissWaitingDialog();
			mList.stopRefresh();
			showToast("网络不可用...");
		}

	}

	/**
	 * @Description 从本地加载数据
	 */
	private void loadLocalResource() {
		try {
			// When no cache file exists, the method does nothing, and the list keeps whatever it
			// already shows.
			File files = new File(FILE_PATH, "bytime");
			if (files.exists()) {

			InputStream instreamChannelInfo = new FileInputStream(
					FILE_PATH + "/bytime");
			// Reads the whole file in 2048-byte chunks until read returns -1, then decodes it with
			// the platform default charset.
			byte[] buffer = new byte[2048];
			int readBytes;
			ByteArrayOutputStream byteStreamChannelInfo = new ByteArrayOutputStream();
			try {
				while ((readBytes = instreamChannelInfo.read(buffer)) > 0) {
					byteStreamChannelInfo.write(buffer, 0, readBytes);
				}
			} finally {
				instreamChannelInfo.close();
			}
			// This must parse the same shape that requestHandler wrote, because the cache holds a
			// full response with "code" and "data".
			initData(byteStreamChannelInfo.toString()
					.trim());// 数据
			mAdapter = new WishTimeAdapter(mActivity, mProductBeans, imageLoader);
			mList.setAdapter(mAdapter);
			loadDataFromLocal();// 从本地获取数据
			// When another screen has set GotoDetailView, the product detail screen for
			// HomePageActivity.itemId opens on top of the cached list, but only when online.
			if (HomePageActivity.GotoDetailView) {
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
				if (UrlUtil.isConnected) {
					Intent it = new Intent(mActivity, ProductDetailsActivity.class);
					it.putExtra("id", HomePageActivity.itemId);
					// 跳转到通知目标的商品详情页面
					mActivity.startActivity(it);
					return;
				}
			}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * @Description 初始化本地获取的数据
	 * @param jsonString
	 * @throws JSONException
	 */
	public void initData(String jsonString) throws JSONException {
		// "data" is read as text and that text is parsed again, then "topics" is taken from it. A
		// missing key throws JSONException out to the caller.
		JSONObject dataString_obj = JsonHelper.loadJSON(JsonHelper.loadJSON(jsonString).getString("data"));
		JSONArray tobuy_item_list = dataString_obj.getJSONArray("topics");
		int list_length = tobuy_item_list.length();

		// The list is cleared, not replaced, so code that holds a reference to mProductBeans, such
		// as the adapter, sees the new contents. If parsing fails partway, the list keeps only the
		// items parsed before the failure.
		if (null == mProductBeans) {
			mProductBeans = new ArrayList<ToBuyListBean>();
		} else {
			mProductBeans.clear();
		}

		// 遍历JSONArray内容，逐个加载到数据容器中
		for (int i = 0; i < list_length; i++) {
			mProductItem = new ToBuyListBean();
			JSONObject obj = JsonHelper.getJSONObject(tobuy_item_list, i);
			mProductItem.setId(JsonHelper.getString(obj, "id"));
			mProductItem.setTitle(JsonHelper.getString(obj, "title"));

			// author基础信息
			JSONObject author_obj = JsonHelper.loadJSON(obj.getString("author"));
			mProductItem
					.setNickname(JsonHelper.getString(author_obj, "nickname"));
			mProductItem.setUserId(JsonHelper.getString(author_obj, "id"));
			mProductItem.setAvatar(JsonHelper.getString(author_obj, "avatar"));
			mProductItem.setEmail(JsonHelper.getString(author_obj, "email"));
			mProductItem.setPhone(JsonHelper.getString(author_obj, "phone"));
			mProductItem.setAvatar(JsonHelper.getString(author_obj, "avatar"));

			mProductItem.setContent(JsonHelper.getString(obj, "content"));
			mProductItem.setLink(JsonHelper.getString(obj, "link"));

			// product基础信息
			JSONObject product_obj = JsonHelper.loadJSON(obj.getString("product"));
			mProductItem.setItemID(JsonHelper.getString(product_obj, "id"));
			mProductItem
					.setLikeCount(JsonHelper.getInt(product_obj, "likeCount"));
			mProductItem.setTime(JsonHelper.getString(product_obj, "time"));
			mProductItem.setOriginalPrice(JsonHelper.getString(product_obj,
					"price"));
			mProductItem.setDiscountPrice(JsonHelper.getString(product_obj,
					"salePrice"));
			mProductItem.setShippingDescription(JsonHelper.getString(
					product_obj, "internationalFreight"));
			mProductItem.setOverseasFreight(JsonHelper.getString(product_obj,
					"overseasFreight"));
			mProductItem.setHomeFreight(JsonHelper.getString(product_obj,
					"homeFreight"));
			mProductItem.setFromSiteImgUrl(JsonHelper.getString(product_obj,
					"supplierLogo"));
			mProductItem.setCountry(JsonHelper.getString(product_obj, "country"));
			mProductItem.setCurrency(JsonHelper.getString(product_obj, "currency"));
			mProductItem.setWeight(JsonHelper.getString(product_obj, "weight"));
			mProductItem.setTax(JsonHelper.getString(product_obj, "tax"));
			mProductItem.setTariff(JsonHelper.getString(product_obj, "tariff"));

			// photos基础信息
			JSONArray PhotoArray = obj.getJSONArray("photos");
			String[] photosArrayList = new String[PhotoArray.length()];
			for (int a = 0; a < PhotoArray.length(); a++) {
				photosArrayList[a] = JsonHelper.getStringFromArray(PhotoArray, a);
			}
			mProductItem.setPhotosArrayList(photosArrayList);

			mProductItem.setVotes(JsonHelper.getInt(obj, "votes"));
			mProductItem.setRates(JsonHelper.getInt(obj, "rates"));
			mProductItem.setReports(JsonHelper.getInt(obj, "reports"));
			// As in LoadMoreHandler, each item gets the page-level cursor.
			mProductItem.setCursor(JsonHelper.getLong(dataString_obj, "cursor"));
			mProductItem.setStatus(JsonHelper.getString(obj, "status"));
			mProductItem.setSticky(JsonHelper.getBoolean(obj, "sticky"));
			mProductItem.setReason(JsonHelper.getString(obj, "reason"));
			mProductItem.setCreated(JsonHelper.getString(obj, "created"));
			mProductItem.setModified(JsonHelper.getString(obj, "modified"));

			// Items keep the server's order, newest first, which the load-more cursor relies on.
			mProductBeans.add(mProductItem);
		}
		

	} 

	/**
	 * Pushes every item of mProductBeans into mAdapter, so it must run after mAdapter is bound to
	 * the current list. A null list adds nothing.
	 */
	public void loadDataFromLocal() {
		if (mProductBeans != null) {
			for (int i = 0; i < mProductBeans.size(); i++) {
				// 装配每一项数据内容
				mAdapter.addProduct(mProductBeans.get(i).getId(), mProductBeans
						.get(i).getTitle(), mProductBeans.get(i).getNickname(),
						mProductBeans.get(i).getContent(), mProductBeans.get(i)
								.getLikeCount(), mProductBeans.get(i).getVotes(),
						mProductBeans.get(i).getRates(), mProductBeans.get(i)
								.getReports(), mProductBeans.get(i).getCreated(),
						mProductBeans.get(i).getPhotosArrayList(), mProductBeans.get(i).getSticky());
			}
		}

	}
	


	/**
	 * Jumps straight to the first row, without animation.
	 */
	public void clickToTop(View v) {
		mList.setSelection(0);
	}

	@Override
	public void onBeforeChangeHeight() {
	}

	@Override
	public void onRefresh() {
		// The pull-to-refresh path. Unlike onCreate, it shows no waiting dialog, and an offline
		// check stops the header right away.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			try {
				loadDataFromServer();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			mList.stopRefresh();
			showToast("刷新失败，请检查网络再试...");
		}
	}

	@Override
	public void onLoadMore() {
		MobclickAgent.onEvent(this, "bytime_load_more");
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		// When offline, or with no item to take the cursor from, the load-more footer is stopped
		// at once, so it does not spin without a request.
		if (UrlUtil.isConnected && mProductBeans != null && !mProductBeans.isEmpty()) {
			LoadMoreDataFromServer();
		} else {
			mList.stopLoadMore();
		}

	}

	/**
	 * 从服务器上加载更多数据
	 */
	private void LoadMoreDataFromServer() {

		if (UrlUtil.isConnected) {
			// Takes the cursor of the last item, which is the page-level cursor of the last page
			// received. For example, a cursor of 12345 requests "...&direction=desc&cursor=12345".
			// The onLoadMore guard ensures the list is not empty here.
			Long last_curser = mProductBeans.get(mProductBeans.size() - 1).getCursor(); // 得到当前加载的最后一个数据的cursor
			// 获得从服务器下载下来的新数据
			NetUtil.downloadString(UrlUtil.Endpoint + "topics/?status=APPROVED&sort=created&direction=desc&cursor="
					+ last_curser, null, LoadMoreHandler);
		} else {
			showToast("网络不可用...");
		}
	}

	private void updateTextTime() {
		// An update time of 0 means none has been stored, so the plain label is shown without a
		// number.
		if (0 == mUpdateDateTime) {
			mList.setRefreshTime(getResources().getString(
					R.string.listview_header_last_time));
		} else {
			// Integer division truncates, so 119 s gives 1 minute. For example, 45 s shows 1
			// minute, 150 s shows 2 minutes and 7,200 s shows 2 hours.
			long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
			// Under 60 s the shown value is raised to 1, so the header never shows 0 minutes.
			if (diffTimeSecs < 3600) {//小于1个小时
				Resources resources = getResources();
				if (resources != null) {
					mList.setRefreshTime(resources.getString(
							R.string.listview_header_last_time_for_min,
							diffTimeSecs < 60 ? 1 : diffTimeSecs / 60));
				}
			} else {
				long diffTimeHours = diffTimeSecs / 3600;
				// An age of exactly 24 whole hours, from 86,400 to 89,999 s, shows "1 day".
				// Anything older shows the calendar date formatted by mDateFormat.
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

	/**
	 * Stops both the pull-to-refresh header and the load-more footer, whichever of them is
	 * running.
	 */
	private void stopListRefresh() {
		mList.stopRefresh();
		mList.stopLoadMore();
	}

	public void check2UpdateListView() {
		// The update is considered stale once at least 2,160,000 ms have passed since the last
		// update. With no stored time, mUpdateDateTime is 0, so the condition is always met.
		if (System.currentTimeMillis() - mUpdateDateTime >= DIFF_UPDATE_TIME) {
			updateTextTime();
			mList.startRefreshNot2OnRefresh();
		}
	}

	private void reflush2UpdateTextTime() {
		// Removing the pending message first means that repeated calls queue only one redraw.
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
	}

	/**
	 * @Description 得到最后更新时间
	 */
	private long getUpdateDateTime() {
		// Returns 0 when nothing has been stored, which updateTextTime treats as never updated.
		return mPreferences.getLong(PREFERENCES_FILE_NAME + "_" + "home", 0);
	}

	private void setUpdateDateTime(long nowTime) {
		SharedPreferences.Editor edit = mPreferences.edit();
		// The field is updated only when the commit succeeds, so the in-memory time and the stored
		// time stay the same.
		if (edit.putLong(PREFERENCES_FILE_NAME + "_" + "home", nowTime)
				.commit()) {
			mUpdateDateTime = nowTime;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending and delayed messages, such as the delayed LIST_VIEW_TO_STOP_REFRESH, so
		// none of them runs against the list after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		requestHandler.removeCallbacksAndMessages(null);
		LoadMoreHandler.removeCallbacksAndMessages(null);
    }

	// 接收首页广播，目前只读取author字段
	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles only the action string that the filter in onCreate registered.
			if (intent.getAction().equals("cn.beilou.action.homeview")) {
				intent.getStringExtra("author");
			}
		}
	}

}
