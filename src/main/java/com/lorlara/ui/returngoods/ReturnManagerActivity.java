/*
 * Shows a pull-to-refresh list of return (refund) orders fetched from the server, with
 * cursor-based paging. loadDataFromServer requests the first page and RequestHandler handles the
 * reply: it stamps the update time, rebuilds mReturnListItemBeans through initData and jsonCommon,
 * and creates a fresh adapter. LoadMoreDataFromServer sends the saved mLastCursor, and
 * LoadMoreHandler appends the parsed page to the same list and adapter. The statue field records
 * which request was last sent, so reInitData can repeat it when onResume sees a 401 code or the
 * registered broadcast arrives. The time of the last successful refresh is kept in
 * SharedPreferences and drives the "last updated" text in the list header.
 */
package com.lorlara.ui.returngoods;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lorlara.R;
import com.lorlara.ui.ControlJumpUtil;
import com.lorlara.ui.MyActivityManager;
import com.lorlara.ui.TitleBar;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.main.BaseListViewActivity;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.UrlUtil;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReturnManagerActivity extends BaseListViewActivity implements
		MyListView.MyListViewListener, ControlJumpUtil {
	public static final int RETURN_STATUS_APPLY_PASS = 2050;
	private static final String TAG = "ReturnManagerActivity";
	private static final boolean ISDEBUG = false;
	private static final int DATE_CHANGE_NOTIFY = 1;
	private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;
	private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;

	private static final int DATE_CHANGE_FAIL = 4;
	private static final int LIST_VIEW_TO_STOP_REFRESH = 5;

	public static final int RETURN_STATUS_REFUSE = 9999;
	// 卖家已同意
	public static final int RETURN_STATUS_RETURN_PASS = 6020;

	// 36 分钟
	private static final long DIFF_UPDATE_TIME = 2160000L;
	/**
	 * Used both as the preferences file name and as the key of the stored timestamp.
	 */
	private static final String PREFERENCES_FILE_NAME = "order_update_times";

	/**
	 * Runs on the thread that creates it in onCreate and drives the header text and refresh-state
	 * changes of the list.
	 */
	private Handler mHandler;
	private MyListView mReturnItemListView;
	private LayoutInflater mInflater;
	public ArrayList<ReturnGoodBean> mReturnListItemBeans;
	/**
	 * Reused buffer for one load-more page; it is cleared before each page is parsed and then
	 * copied into mReturnListItemBeans.
	 */
	public ArrayList<ReturnGoodBean> mLoadMoreDatas;
	public ReturnGoodBean mReturnGoodItem = null;

	private ReturnGoodsManagerAdapter mAdapter;
	/**
	 * Overwritten by jsonCommon on every parsed response and sent as the cursor query parameter of
	 * the next load-more request.
	 */
	private long mLastCursor;
	private TitleBar mTitleBar;
	/**
	 * Static flag checked by onResume: when true, the screen reloads once and clears it. onCreate
	 * sets it to false so that unboxing in onResume never sees null.
	 */
	public static Boolean isRefresh;
	private RequestHandler mRequestHandler;

	private LinearLayout empty_view;

	/**
	 * Epoch milliseconds of the last successful first-page response, or 0 if none has been stored.
	 */
	private long mUpdateDateTime;
	private SimpleDateFormat mDateFormat;
	private SharedPreferences mPreferences;

	private int mFromFlag = 0;
	private Activity mActivity;

	// 1: 刷新请求, 2: 加载更多请求, 供 reInitData 重新发起
	private int statue = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bl_return_manager_layout);
		mInflater = LayoutInflater.from(this);

		if (mDateFormat == null) {
			// Formats the last-update date shown when it is more than a day old.
			mDateFormat = new SimpleDateFormat(
					"MM\u6708dd\u65e5", Locale.CHINA);
		}
		mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME,
				MODE_PRIVATE);
		empty_view = (LinearLayout) findViewById(R.id.empty_view);

		Intent intent = getIntent();
		if (intent != null) {
			mFromFlag = intent.getIntExtra("from", 0);
		}

		mActivity = this;
		// Must happen before onResume, which unboxes this static Boolean.
		isRefresh = false;
		mReturnItemListView = (MyListView) findViewById(R.id.category_list);

		mReturnItemListView.setListViewListener(this);

		if (mHandler == null) {
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case LIST_VIEW_TO_SHOW_UPDATE_TIME:
						updateTextTime();
						break;
					case LIST_VIEW_TO_SHOW_REFRESH:
						mReturnItemListView.setSelection(0);
						mReturnItemListView.startRefresh(true);
						break;
					case DATE_CHANGE_NOTIFY:
						stopListRefresh();
						mReturnItemListView.setSelection(1);
						updateTextTime();
						break;
					case DATE_CHANGE_FAIL:
						mReturnItemListView.stopRefresh();
						break;
					case LIST_VIEW_TO_STOP_REFRESH:
						stopListRefresh();
						break;
					}
				}
			};
		}

		LinearLayout load_foot_view = (LinearLayout) mInflater.inflate(
				R.layout.list_foot_view, null);
		LinearLayout load_more_view = (LinearLayout) mInflater.inflate(
				R.layout.load_more_view, null);

		LinearLayout headerLinearLayout = (LinearLayout) mInflater.inflate(
				R.layout.bl_return_listview_header, null);
		load_foot_view.setGravity(Gravity.CENTER);

		mReturnItemListView.addFooterView(load_foot_view);
		mReturnItemListView.addHeaderView(headerLinearLayout);
		mReturnItemListView.setCanLoadMore(true);
		mReturnItemListView.setLoadMoreView(load_more_view);

		// Read before any request so that the header text reflects the stored time right away.
		mUpdateDateTime = getUpdateDateTime();

		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			loadDataFromServer();
		}

		titleBar();

		// Paired with cancleReciver in onDestroy; the broadcast makes the screen repeat its last
		// request through reInitData.
		registerReciver();
	}

	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);

		mTitleBar.setPageTitle("退货管理", 0);

		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);

		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

			@Override
			public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
				switch (flag) {
				case CHILD_LEFT_BUTTON:
					finish();
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// currentCode is inherited and set by both response handlers; a 401 reply leads here the
		// next time the screen resumes.
		if (currentCode == 401) {
			reInitData();
		} else {
			if (isRefresh.booleanValue() == true) {
				isRefresh = false;
				UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
				if (UrlUtil.isConnected) {
					try {
						loadDataFromServer();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	public void loadDataFromServer() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		// Closes any load-more footer so that a refresh and a load-more are not shown at the same
		// time.
		mReturnItemListView.stopLoadMore();
		if (UrlUtil.isConnected) {
			showWaitingDialog("加载中...");
			// Recorded so that reInitData repeats a refresh rather than a load-more.
			statue = 1;
			reflush2UpdateTextTime();
			if (mRequestHandler == null) {
				mRequestHandler = new RequestHandler(this);
			}
			// No cursor is sent, so the reply is treated as the first page and replaces the whole
			// list.
			NetUtil.downloadString(UrlUtil.Endpoint + "refund/client/refund_orders", null,
					mRequestHandler);
		} else {
			mReturnItemListView.stopRefresh();
			dismissWaitingDialog();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancleReciver();
	}

	/**
	 * Clears or creates the main list, toggles the empty view, then lets jsonCommon fill the list
	 * and reset mLastCursor. Only a present, zero-length rows array shows the empty view; a
	 * missing array leaves the list visible.
	 */
	public void initData(String jsonString) throws JSONException {
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);

		JSONObject dataString_obj = JsonHelper.loadJSON(JsonHelper.getString(messageContents_obj,
				"data"));
		JSONArray returnGoodlist = JsonHelper.getJSONArray(dataString_obj,
				"rows");

		if (mReturnListItemBeans == null) {
			mReturnListItemBeans = new ArrayList<ReturnGoodBean>();
		} else {
			mReturnListItemBeans.clear();
		}

		if (returnGoodlist != null && returnGoodlist.length() == 0) {
			empty_view.setVisibility(View.VISIBLE);
			mReturnItemListView.setVisibility(View.GONE);
		} else {
			mReturnItemListView.setVisibility(View.VISIBLE);
			empty_view.setVisibility(View.GONE);
		}

		jsonCommon(messageContents_obj, mReturnListItemBeans);

	}

	private long getUpdateDateTime() {
		return mPreferences.getLong(PREFERENCES_FILE_NAME, 0L);
	}

	private void setUpdateDateTime(long nowTime) {
		// The in-memory time changes only if commit succeeds, so the field and the stored value
		// stay the same.
		if (mPreferences.edit().putLong(PREFERENCES_FILE_NAME, nowTime)
				.commit()) {
			mUpdateDateTime = nowTime;
		}
	}

	@Override
	public void onBeforeChangeHeight() {

	}

	@Override
	public void onRefresh() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);

		mReturnItemListView.stopLoadMore();

		if (UrlUtil.isConnected) {
			try {
				ReportDataUtil.statsRefreshAction(ReturnManagerActivity.this,
						"/return/list", "pull_refresh");
				loadDataFromServer();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onLoadMore() {

		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			ReportDataUtil.statsRefreshAction(ReturnManagerActivity.this,
					"/return/list", "drag_load_more");
			LoadMoreDataFromServer();

		} else {
			mReturnItemListView.stopLoadMore();
		}

	}

	/**
	 * statue is set to 2 before the emptiness check, so reInitData may retry a load-more even when
	 * none was sent. An empty or null list ends the footer at once, because without a first page
	 * there is no cursor to continue from.
	 */
	private void LoadMoreDataFromServer() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);

		if (UrlUtil.isConnected) {
			statue = 2;
			if (mReturnListItemBeans == null
					|| mReturnListItemBeans.size() == 0) {
				mReturnItemListView.stopLoadMore();
				return;
			}

			NetUtil.downloadString(UrlUtil.Endpoint + "refund/client/refund_orders?cursor="
					+ mLastCursor, null, LoadMoreHandler);
		} else {
			showToast("网络不可用...");
			mReturnItemListView.stopLoadMore();
		}
	}

	/**
	 * Anonymous handler for load-more replies. Message codes 0, 200 and 201 carry the response
	 * string; the body's own "code" field then decides success (200), re-login handling (401) or
	 * an error toast.
	 */
	private Handler LoadMoreHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0:
			case 200:
			case 201:

				String jsonString = (String) msg.obj;
				if (null != jsonString) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj
								.getInt("code");
						currentCode = SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (SyncFlag == 200) {

						if (mLoadMoreDatas == null) {
							mLoadMoreDatas = new ArrayList<ReturnGoodBean>();
						} else {
							mLoadMoreDatas.clear();
						}

						try {
							jsonCommon(messageContents_obj, mLoadMoreDatas);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// mAdapter exists here because the list can only be non-empty after
						// RequestHandler has built it from a first-page response.
						mReturnListItemBeans.addAll(mLoadMoreDatas);

						if (mReturnListItemBeans != null) {
							// Each new row is passed to the existing adapter field by field, so
							// rows already shown keep their positions.
							for (int i = 0; i < mLoadMoreDatas.size(); i++) {
								mAdapter.addProduct(
										mLoadMoreDatas.get(i).getId(),
										mLoadMoreDatas.get(i)
												.getReturnGoodsList(),
										mLoadMoreDatas.get(i).getRefundCode(),
										mLoadMoreDatas.get(i)
												.getRefundRemark(),
										mLoadMoreDatas.get(i).getRefundTip(),
										mLoadMoreDatas.get(i)
												.getShortRefundTip(),
										mLoadMoreDatas.get(i).getPackageId());
							}
						} else {
							return;
						}

						mAdapter.notifyDataSetChanged();

					} else {

						if (SyncFlag == 401) {
							UrlUtil.ConvertErrorInfo(ReturnManagerActivity.this);
						} else {
							try {
								showToast(UrlUtil.ConvertErrorInfo(messageContents_obj
										.getString("data")));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				}
				break;

			default:
				break;
			}

			// Reached for every message, including errors and unknown codes, so the load-more
			// footer never stays spinning.
			mReturnItemListView.stopLoadMore();
			super.handleMessage(msg);

		}

	};

	/**
	 * Parses one response into returnListItemBeans and updates mLastCursor. For example, rows
	 * holding two objects, the first with items of length 3 and the second with no items key, add
	 * two beans: the first carries three ReturnProductItem entries and the second has no goods
	 * list set. The package id is read from the "packetId" key and the price from "actualPrice".
	 */
	private void jsonCommon(JSONObject messageContents_obj,
			ArrayList<ReturnGoodBean> returnListItemBeans) throws JSONException {
		JSONObject dataString_obj = JsonHelper.loadJSON(JsonHelper.getString(messageContents_obj,
				"data"));

		mLastCursor = JsonHelper.getLong(dataString_obj,
				"cursor");

		JSONArray returnGoodlist = JsonHelper.getJSONArray(dataString_obj,
				"rows");

		if (returnGoodlist != null && returnGoodlist.length() > 0) {
			for (int i = 0; i < returnGoodlist.length(); i++) {
				// mReturnGoodItem is reused as a scratch field and still holds the last parsed row
				// after the loop.
				mReturnGoodItem = new ReturnGoodBean();
				JSONObject obj = JsonHelper.getJSONObject(returnGoodlist, i);

				if (obj.has("items")) {
					JSONArray productItemArray = JsonHelper.getJSONArray(obj,
							"items");
					ArrayList<ReturnProductItem> mProductItemList = new ArrayList<ReturnProductItem>();

					if (productItemArray != null && productItemArray.length() > 0) {
						for (int j = 0; j < productItemArray.length(); j++) {

							ReturnProductItem mProductItem = new ReturnProductItem();

							JSONObject productItemsObj = JsonHelper
									.getJSONObject(productItemArray, j);

							mProductItem.setProductId(JsonHelper.getLong(
									productItemsObj,
									"productId"));

							mProductItem.setRefundId(JsonHelper.getLong(
									productItemsObj,
									"refundId"));

							mProductItem.setBusinessType(JsonHelper.getInt(
									productItemsObj,
									"businessType"));

							mProductItem.setOrderItemId(JsonHelper.getLong(
									productItemsObj,
									"orderItemId"));

							mProductItem.setName(JsonHelper.getString(
									productItemsObj,
									"name"));

							mProductItem.setPrice(JsonHelper.getString(
									productItemsObj,
									"actualPrice"));
							mProductItem.setPhoto(JsonHelper.getString(
									productItemsObj, "photo"));
							mProductItem.setCurrency(JsonHelper.getString(
									productItemsObj,
									"currency"));
							mProductItem.setOption1(JsonHelper.getString(
									productItemsObj,
									"option1"));
							mProductItem.setOption2(JsonHelper.getString(
									productItemsObj,
									"option2"));
							mProductItem.setOption1Value(JsonHelper
									.getString(
											productItemsObj,
											"option1Value"));
							mProductItem.setOption2Value(JsonHelper
									.getString(
											productItemsObj,
											"option2Value"));
							mProductItem.setQuantity(JsonHelper.getInt(
									productItemsObj,
									"quantity"));
							mProductItem.setTotalWeight(JsonHelper
									.getString(
											productItemsObj,
											"totalWeight"));
							mProductItem.setSpecil(JsonHelper.getBoolean(
									productItemsObj,
									"special"));
							mProductItem.setActive(JsonHelper.getBoolean(
									productItemsObj,
									"isActive"));

							mProductItemList.add(mProductItem);
						}
						mReturnGoodItem.setReturnGoodsList(mProductItemList);

					}
				}

				mReturnGoodItem.setRefundCode(JsonHelper.getInt(obj,
						"refundCode"));
				mReturnGoodItem.setRefundRemark(JsonHelper.getString(obj,
						"refundRemark"));
				mReturnGoodItem.setShortRefundTip(JsonHelper.getString(obj,
						"shortRefundTip"));
				mReturnGoodItem.setRefundTip(JsonHelper.getString(obj,
						"refundTip"));
				mReturnGoodItem
						.setPackageId(JsonHelper.getLong(obj,
								"packetId"));

				returnListItemBeans.add(mReturnGoodItem);
			}
		}
	}

	/**
	 * Switches the home page bottom bar to index 2, then pops all tracked activities 30 ms later
	 * so that the tab change is applied first. Nothing happens when the home bar has not been
	 * created.
	 */
	public void GotoBuy(View v) {
		if (HomePageActivity.mBarBottom != null) {
			HomePageActivity.mBarBottom.setCurrentItem(2);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					MyActivityManager.getActivityManager().popAllActivity();
				}
			}, 30);

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Search and Back are consumed by returning true; other keys go to the default handling.
		boolean value = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:

			break;
		case KeyEvent.KEYCODE_BACK:
			if (mFromFlag == 1) {
			}
			finish();
			break;
		default:
			value = super.onKeyDown(keyCode, event);
			break;
		}

		return value;
	}

	/**
	 * Chooses the header text from the time since mUpdateDateTime. For example, 45 s gives the
	 * minutes string with 1, 150 s gives 2 minutes, 5400 s gives 1 hour, exactly 24 hours gives
	 * the 1-day string, and 25 hours or more shows the formatted date. A stored time of 0 shows
	 * the plain "last time" string.
	 */
	private void updateTextTime() {
		if (mUpdateDateTime == 0L) {
			mReturnItemListView.setRefreshTime(getResources().getString(
					R.string.listview_header_last_time));
		} else {
			long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;

			if (diffTimeSecs < 3600) {
				Resources res = getResources();
				if (res != null) {
					mReturnItemListView.setRefreshTime(res.getString(
							R.string.listview_header_last_time_for_min,
							diffTimeSecs < 60 ? 1L : (diffTimeSecs / 60L)));
				}
			} else {
				long diffTimeHours = diffTimeSecs / 3600;

				if (diffTimeHours < 24) {
					mReturnItemListView
							.setRefreshTime(getResources()
									.getString(
											R.string.listview_header_last_time_for_hour,
											diffTimeHours));
				} else if (diffTimeHours == 24) {
					mReturnItemListView
							.setRefreshTime(getResources()
									.getString(
											R.string.listview_header_last_time_for_day,
											1));
				} else {
					mReturnItemListView.setRefreshTime(getResources()
							.getString(
									R.string.listview_header_last_time_for_date,
									mDateFormat.format(new Date(mUpdateDateTime))));
				}
			}

		}
	}

	/**
	 * Resets the header and footer states and moves the selection to position 1, past the header
	 * view added in onCreate.
	 */
	private void stopListRefresh() {
		mReturnItemListView.stopRefresh();
		mReturnItemListView.setSelection(1);
		mReturnItemListView.stopLoadMore();
	}

	/**
	 * Refreshes the header text and starts the list's refresh display only when at least
	 * DIFF_UPDATE_TIME has passed since the last successful update.
	 */
	public void check2UpdateListView() {

		if ((System.currentTimeMillis() - mUpdateDateTime) >= DIFF_UPDATE_TIME) {
			updateTextTime();

			mReturnItemListView.startRefreshNot2OnRefresh();
		}

	}

	private void reflush2UpdateTextTime() {
		if (mHandler != null) {
			// Removing pending copies first leaves at most one queued update of the header text.
			mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
			mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
		}
	}

	private void reflush2UpdateListView() {
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_REFRESH);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_REFRESH);
	}

	@Override
	public void reInitData() {
		switch (MyApplication.currentLoginNumber) {
		case NO_LOGIN:
			if (statue == 1) {
				finish();
			}
			break;
		case CHANGE_ACCOUNT_LOGIN:
			loadDataFromServer();
			break;
		case ACCOUNT_LOGIN:
			if (statue == 1) {
				loadDataFromServer();
			} else if (statue == 2) {
				LoadMoreDataFromServer();
			}
			break;

		default:
			break;
		}
		currentCode = 0;
	}

	MyReceiver myReceiver = new MyReceiver();

	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			reInitData();
		}
	}

	private void cancleReciver() {
		unregisterReceiver(myReceiver);
	}

	private void registerReciver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.MY_BROADCAST_FZO");
		registerReceiver(myReceiver, filter);
	}

	/**
	 * Static so it holds the activity only through a SoftReference, and it skips replies once the
	 * activity is gone or finishing.
	 */
	static class RequestHandler extends Handler {
		SoftReference<ReturnManagerActivity> wrfAct;

		public RequestHandler(ReturnManagerActivity activity) {
			wrfAct = new SoftReference<ReturnManagerActivity>(activity);
		}

		public void handleMessage(android.os.Message msg) {
			final ReturnManagerActivity act = wrfAct.get();
			if (act == null || act.isFinishing())
				return;

			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				// The refresh time is stored for any reply with a transport code of 0, 200 or 201,
				// before the body's own code is checked.
				act.setUpdateDateTime(System.currentTimeMillis());
				act.dismissWaitingDialog();
				act.mReturnItemListView.stopRefresh();

				String jsonString = (String) msg.obj;
				if (null != jsonString) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj
								.getInt("code");
						act.currentCode = SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (SyncFlag == 200) {
						try {
							act.initData(jsonString);
						} catch (JSONException e1) {
						}

						// Each successful refresh makes a new adapter and fills it from the whole
						// rebuilt list instead of updating the old one.
						act.mAdapter = new ReturnGoodsManagerAdapter(act,
								act.mReturnItemListView, act.imageLoader);
						act.mAdapter.clean();
						act.mReturnItemListView.setAdapter(act.mAdapter);

						if (act.mReturnListItemBeans != null) {
							for (int i = 0; i < act.mReturnListItemBeans
									.size(); i++) {
								act.mAdapter
										.addProduct(
												act.mReturnListItemBeans.get(i)
														.getId(),
												act.mReturnListItemBeans.get(i)
														.getReturnGoodsList(),
												act.mReturnListItemBeans.get(i)
														.getRefundCode(),
												act.mReturnListItemBeans.get(i)
														.getRefundRemark(),
												act.mReturnListItemBeans.get(i)
														.getRefundTip(),
												act.mReturnListItemBeans.get(i)
														.getShortRefundTip(),
												act.mReturnListItemBeans.get(i)
														.getPackageId());
							}
						} else {
							return;
						}

						act.mAdapter.notifyDataSetChanged();
					} else {
						if (SyncFlag == 401) {

							UrlUtil.ConvertErrorInfo(act);
						} else {
							try {
								act.showToast(UrlUtil
										.ConvertErrorInfo(messageContents_obj.getString("data")));

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				}

				break;

			default:
				break;
			}
			// Repeated here so that the waiting dialog also closes for unknown message codes,
			// which skip the case above.
			act.dismissWaitingDialog();
			super.handleMessage(msg);
		}
	}

}
