/*
 * Shows one promotional activity: it fetches the activity's header (name, photo, description) and
 * first page of products from the server, using the "id" intent extra, and binds them to a
 * MyListView through ActivityDetailsAdapter. Load-more requests the next page using the last
 * product's cursor and appends it to the same list. Pull-to-refresh reloads from scratch. The time
 * of the last good load is kept per id in SharedPreferences and shown in the list header as a
 * relative time, driven by messages on mHandler. When there is no network on the first load, the
 * list is hidden and a reload view is inflated from a ViewStub.
 */
package com.lorlara.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlara.R;
import com.lorlara.data.beans.ProductBean;
import com.lorlara.logic.homeview.ActivityDetailsAdapter;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.homeview.RefreshableView;
import com.lorlara.ui.main.BaseListViewActivity;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.T;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.net.RequestHandler;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own list's listener, so MyListView calls back into onRefresh, onLoadMore and
 * onBeforeChangeHeight below.
 */
public class ActivityListView extends BaseListViewActivity implements
		MyListView.MyListViewListener {

	/**
	 * Message codes read by the switch in mHandler; each code maps to one set of list actions.
	 */
	private static final int DATE_CHANGE_NOTIFY = 1; // 刷新日期显示
	private static final int LIST_VIEW_TO_SHOW_REFRESH = 2; // 开启自动刷新，刷出最新的日期
	private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3; // 刷新更新时间显示
	private static final int DATE_CHANGE_FAIL = 4; // 修改日期失败
	private static final int LIST_VIEW_TO_STOP_REFRESH = 5; // 关闭刷新
	private final String FILE_PATH = Environment.getDataDirectory()
			+ "/data/com.lorlara/lorlara/tempfile/";

	private ImageView sItemIcon;
	private TextView sTitle;
	private LinearLayout mLinearLayout;

	/**
	 * Products currently bound to the adapter; initData refills it and load-more appends to it.
	 */
	public ArrayList<ProductBean> mCategoryProductBeans;
	public ProductBean mCategoryProductItem = null;

	private Button mReloadButton;
	private TitleBar mTitleBar;
	private View mLinearLayoutView;
	private ActivityDetailsAdapter mAdapter;
	private RefreshableView mPullToRefreshView;

	private MyListView mList;

	/**
	 * Scratch list for one load-more page, cleared before each parse and then copied onto
	 * mCategoryProductBeans.
	 */
	public ArrayList<ProductBean> mLoadMoreDatas;
	private ViewStub mNetWorkErroViewStub;
	/**
	 * Set once the error ViewStub has been inflated, since a stub can be inflated only once.
	 */
	private boolean isFirstInitStub;
	/**
	 * Filled by initData from the response's "data" object; photo and description feed the header
	 * view.
	 */
	private String activities_id, description, photo, id, name;

	/**
	 * Epoch milliseconds of the last successful load for this id; 0 means none was stored, and
	 * updateTextTime then shows the generic label.
	 */
	private long mUpdateDateTime; // 刷新时间
	private SimpleDateFormat mDateFormat;
	private Handler mHandler;
	/**
	 * Copy of activities_id used as the suffix of the preference key, so each activity keeps its
	 * own update time.
	 */
	private String item_id;
	/**
	 * Read by check2UpdateListView: 1000 * 60 * 36 = 2,160,000 ms.
	 */
	private final static long DIFF_UPDATE_TIME = 1000 * 60 * 36; // 36分钟需要刷新
	private SharedPreferences mPreferences;
	private Activity mActivity;
	private static final String PREFERENCES_FILE_NAME = "activity_update_times";

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_detail_listview);
		mActivity = this;

		// The error stub is looked up here so setNetWorkErroViewVisable can inflate it later.
		mList = (MyListView) findViewById(R.id.category_list);
		mNetWorkErroViewStub = (ViewStub) findViewById(R.id.allfeeds_network_erro);
		Intent intent = getIntent();
		if (intent != null) {
			activities_id = intent.getStringExtra("id");
			item_id = activities_id;
		}
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_list_head, null);
		sItemIcon = (ImageView) view.findViewById(R.id.top_pic);
		sTitle = (TextView) view.findViewById(R.id.introduction_text);
		mLinearLayout = (LinearLayout) view
				.findViewById(R.id.activity_dec_layout);
		// The header is added before any adapter is set, so it sits at position 0 above the
		// products.
		mList.addHeaderView(view);

		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout load_foot_view = (LinearLayout) inflater.inflate(
				R.layout.list_foot_view, null);
		LinearLayout load_more_view = (LinearLayout) inflater.inflate(
				R.layout.load_more_view, null);
		load_foot_view.setGravity(Gravity.CENTER);
		mList.addFooterView(load_foot_view);
		mList.setCanLoadMore(true);
		// The list shows this view while onLoadMore runs, and the code calls stopLoadMore to end
		// it.
		mList.setLoadMoreView(load_more_view);
		mList.setListViewListener(this);

		if (mDateFormat == null) {
			mDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
		}
		// Must run before getUpdateDateTime below, which reads from these preferences using
		// item_id.
		mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME, MODE_PRIVATE);
		if (mHandler == null) {
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case DATE_CHANGE_NOTIFY:
						stopListRefresh();
						// Selecting position 1 scrolls the list past its first row once refreshing
						// ends.
						mList.setSelection(1);
						updateTextTime();
						break;

					case LIST_VIEW_TO_SHOW_REFRESH:
						mList.setSelection(0);
						// Scrolls to the top first so the refresh header is on screen when it
						// starts.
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
		// Loaded before the first request so the header can show the stored time even if the
		// request fails.
		mUpdateDateTime = getUpdateDateTime();
		// Sets up mTitleBar before loading, because initData writes the page title into it.
		titleBar();
		try {
			loadDataFromServer(false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

			@Override
			public void onClick(View view,
					TitleBar.TITLE_CHILDVIEW_FLAG titleFlag) {
				switch (titleFlag) {
				case CHILD_LEFT_BUTTON:
					finish();
					break;

				default:
					break;
				}

			}
		});
	}

	public void OnBackClick(View v) {
		finish();
	}

	public void onRefresh(RefreshableView view) {
		// Completion goes through the separate handler field, not mHandler, after a fixed 2000 ms
		// delay.
		handler.sendEmptyMessageDelayed(1, 2000);
	}

	/**
	 * isRefresh only changes the offline path: a pull-to-refresh keeps the current list on screen
	 * and just ends the spinner, while a first load hides the list and shows the reload view.
	 */
	public void loadDataFromServer(boolean isRefresh) throws JSONException {
		// The shared flag is refreshed here and read again by LoadMoreDataFromServer.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			showWaitingDialog("加载中...");
			final List<BasicNameValuePair> aParameters = new ArrayList<BasicNameValuePair>();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("lastItemID", "Action");
			jsonObject.put("timestamp", "Login");
			aParameters.add(new BasicNameValuePair("json", jsonObject
					.toString()));
			showWaitingDialog("加载中...");
			// For activities_id "7" this requests Endpoint + "v1/001/activities/7/0"; the trailing
			// 0 is the first-page cursor, where load-more puts the last item's cursor instead.
			NetUtil.downloadString(
					UrlUtil.Endpoint + "v1/001/activities/" + activities_id
							+ "/0", null,
					new RequestHandler<ActivityListView>(this) {
						@Override
						public void onSuccess(String result) {
							dismissWaitingDialog();
							setMainViewShow(View.VISIBLE);
							setNetWorkErroViewGone();
							reflush2UpdateTextTime();
							// Stored only after a successful response, so failed loads leave the
							// previous time in the label.
							setUpdateDateTime(System.currentTimeMillis());
							mList.stopRefresh();
							try {
								initData(result);

							} catch (JSONException e) {
								e.printStackTrace();
							}
							// A new adapter is built on every success, so a refresh replaces any
							// pages that load-more had appended.
							if (mCategoryProductBeans != null) {
								mAdapter = new ActivityDetailsAdapter(
										mActivity, mCategoryProductBeans);
								mList.setAdapter(mAdapter);
							}

						}

						@Override
						public void onNetError(String error, int netErrCode) {
							dismissWaitingDialog();
							mList.stopRefresh();
							showToast("网络错误，请稍候再试..");
						}

						@Override
						public void onResultError(String error, int errorCode) {
							dismissWaitingDialog();
							mList.stopRefresh();
							showToast(UrlUtil.ConvertErrorInfo(error));
						}
					});
		} else {
			// Offline during a refresh, the list already has content, so only the spinner is
			// ended.
			if (isRefresh) {
				dismissWaitingDialog();
				mList.stopRefresh();
				showToast("加载数据失败，请检查网络再试...");
			} else {
				setMainViewShow(View.GONE);
				setNetWorkErroViewVisable();
				dismissWaitingDialog();
				showToast("加载数据失败，请检查网络再试...");
			}
		}
	}

	private void setNetWorkErroViewVisable() {
		// The flag blocks a second inflate; later offline first-loads reuse the view and listener
		// created here.
		if ((mNetWorkErroViewStub != null) && (!isFirstInitStub)) {
			isFirstInitStub = true;
			mLinearLayoutView = mNetWorkErroViewStub.inflate();
			mReloadButton = (Button) mLinearLayoutView
					.findViewById(R.id.reload_btn);
			mReloadButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						// Retrying with isRefresh false keeps the full first-load behavior,
						// including the error view when still offline.
						loadDataFromServer(false);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	private void setMainViewShow(int code) {
		if (mList != null) {
			mList.setVisibility(code);
		}
	}

	private void setNetWorkErroViewGone() {
		if ((mLinearLayoutView != null)) {
			if (mLinearLayoutView.getVisibility() == View.VISIBLE) {
				mLinearLayoutView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Throws if "data" or any of id, name, description, photo or "products" is missing. The list
	 * is cleared before those reads, so onSuccess catches the exception and still binds whatever
	 * was cleared or partly filled.
	 */
	public void initData(String jsonString) throws JSONException {

		JSONObject object = JsonHelper.loadJSON(jsonString);
		String dataString = object.getString("data");

		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
		// The list is reused rather than replaced, so it stays the same object between loads.
		if (mCategoryProductBeans == null) {
			mCategoryProductBeans = new ArrayList<ProductBean>();
		} else {
			mCategoryProductBeans.clear();
		}
		id = dataString_obj.getString("id");
		name = dataString_obj.getString("name");
		description = dataString_obj.getString("description");
		photo = dataString_obj.getString("photo");

		mTitleBar.setPageTitle(name, 0);

		JSONArray product_list = dataString_obj.getJSONArray("products");
		int product_length = product_list.length();
		for (int i = 0; i < product_length; i++) {
			mCategoryProductItem = new ProductBean();
			JSONObject obj = JsonHelper.getJSONObject(product_list, i);
			// Each product gets a fresh bean; mCategoryProductItem only holds the bean being
			// filled.
			mCategoryProductItem
					.setItemID(JsonHelper.getString(obj, "id"));
			mCategoryProductItem.setProductImgUrl(JsonHelper.getString(obj,
					"photo"));
			mCategoryProductItem.setTitle(JsonHelper
					.getString(obj, "name"));
			mCategoryProductItem.setOriginalPrice(JsonHelper.getString(obj,
					"price"));
			mCategoryProductItem.setDiscountPrice(JsonHelper.getString(obj,
					"salePrice"));
			mCategoryProductItem.setSpecialPrice(JsonHelper.getString(obj,
					"promotionPrice"));
			mCategoryProductItem.setFromSiteImgUrl(JsonHelper.getString(obj,
					"supplierLogo"));
			mCategoryProductItem.setShippingDescription(JsonHelper.getString(obj,
					"internationalFreight"));
			mCategoryProductItem.setOffPercent(JsonHelper.getString(obj,
					"promotionPrice"));
			mCategoryProductItem.setSticky(JsonHelper
					.getBoolean(obj, "sticky"));
			mCategoryProductItem.setIsSpecial(JsonHelper.getBoolean(obj,
					"special"));
			mCategoryProductItem
					.setIsComing(JsonHelper.getBoolean(obj, "coming"));
			mCategoryProductItem.setLabelType(JsonHelper.getString(obj,
					"labelType"));
			mCategoryProductItem.setLabelContent(JsonHelper.getString(obj,
					"labelContent"));
			mCategoryProductItem
					.setCursor(JsonHelper.getLong(obj, "cursor"));
			mCategoryProductItem.setTotalAmount(JsonHelper.getString(obj,
					"totalAmount"));
			mCategoryProductItem
					.setCurrency(JsonHelper.getString(obj, "currency"));
			mCategoryProductItem.setOfferItemId(JsonHelper.getString(obj,
					"offerItemId"));

			mCategoryProductBeans.add(mCategoryProductItem);
		}
		// Runs after the fields above are set, since the header reads photo and description.
		initHeaderView();
	}

	private void initHeaderView() {
		// The response can arrive after the screen closed, and the image load is skipped in that
		// case.
		if (!isDestroyed()) {
			GlideUtil.getInstance().displayImage(mActivity, photo,
					sItemIcon, true);
		}
		// An empty or null description hides the whole description block rather than showing a
		// blank one.
		if (TextUtils.isEmpty(description)) {
			mLinearLayout.setVisibility(View.GONE);
		} else {
			mLinearLayout.setVisibility(View.VISIBLE);
			sTitle.setText(description);
		}
	}

	@Override
	public void onBeforeChangeHeight() {
		// Keeps the "last updated" text current whenever the list reports that its header height
		// is about to change.
		updateTextTime();
	}

	private void updateTextTime() {

		if (mUpdateDateTime == 0) {
			mList.setRefreshTime(getResources().getString(
					R.string.listview_header_last_time));
		} else {
			// Worked cases: 30 s ago shows 1 minute, 150 s shows 2 minutes, 7,200 s shows 2 hours,
			// 86,400 to 89,999 s shows 1 day, and anything 25 hours or older shows the stored date
			// as MM月dd日.
			long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
			if (diffTimeSecs < (60 * 60)) { // 小时内，显示有多少分钟以前更新
				Resources resources = getResources();
				if (resources != null) {
					// Under one minute is rounded up to 1, so the label never reads zero minutes.
					long diffTimeMins = diffTimeSecs < 60 ? 1
							: (diffTimeSecs / 60);
					mList.setRefreshTime(resources.getString(
							R.string.listview_header_last_time_for_min,
							diffTimeMins));
				}
				// 有多少分钟之前更新
			} else {
				long diffTimeHours = diffTimeSecs / (60 * 60);
				if (diffTimeHours < 24) { // 一天内，显示有多少小时以前更新
					mList.setRefreshTime(getResources()
							.getString(
									R.string.listview_header_last_time_for_hour,
									diffTimeHours));
					// 有多少小时之前更新
				} else if (diffTimeHours == 24) {
					mList.setRefreshTime(getResources().getString(
							R.string.listview_header_last_time_for_day, 1));
					// 1天以前更新
				} else {
					mList.setRefreshTime(getResources().getString(
							R.string.listview_header_last_time_for_date,
							mDateFormat.format(new Date(mUpdateDateTime))));
					// 有日期的更新
				}
			}
		}
	}

	/**
	 * Ends both the refresh and load-more indicators, so either kind of request can finish through
	 * this path.
	 */
	private void stopListRefresh() {
		mList.stopRefresh();
		mList.setSelection(1);
		mList.stopLoadMore();
	}

	public void check2UpdateListView() {
		// With mUpdateDateTime at 0 the difference is always large enough, so an activity never
		// loaded before always passes this check.
		if ((System.currentTimeMillis() - mUpdateDateTime) >= DIFF_UPDATE_TIME) {
			updateTextTime();
			mList.startRefreshNot2OnRefresh();
		}
	}

	private void reflush2UpdateTextTime() {
		if (mHandler == null) {
			return;
		}
		// Removing pending copies first leaves at most one update-time message queued.
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
	}

	@Override
	public void onRefresh() {
		// The pull is reported under the path "/activity/" plus the id before the reload starts.
		ReportDataUtil.updataClick(this, "pull_refresh", "/activity/"
				+ activities_id, null, null);
		try {
			loadDataFromServer(true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore() {
		MobclickAgent.onEvent(mActivity, "topics_load_more");
		// Network state is checked again here, because it may have changed since the first load.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			ReportDataUtil.updataClick(this, "drag_load_more",
					"/activity/" + activities_id, null, null);
			LoadMoreDataFromServer();
		} else {
			mList.stopLoadMore();
			showToast("加载数据失败，请检查网络再试...");
		}

	}

	private void LoadMoreDataFromServer() {

		if (UrlUtil.isConnected) {
			if (mCategoryProductBeans != null) {
				// With no items there is no cursor to page from, so no request is sent.
				if (mCategoryProductBeans.size() == 0) {

				} else {
					// The last bean's cursor marks where the next page starts, and is sent both in
					// the URL path and as the "cursor" parameter; a cursor of 1500 for id "7"
					// gives ".../activities/7/1500".
					Long last_curser = mCategoryProductBeans.get(
							mCategoryProductBeans.size() - 1).getCursor();
					final List<BasicNameValuePair> aParameters = new ArrayList<BasicNameValuePair>();
					aParameters.add(new BasicNameValuePair("cursor", ""
							+ last_curser));
					NetUtil.downloadString(
							UrlUtil.Endpoint + "v1/001/activities/"
									+ activities_id + "/" + last_curser,
							aParameters,
							new RequestHandler<ActivityListView>(this) {
								public void onSuccess(String result) {
									dismissWaitingDialog();
									JSONObject object = JsonHelper
											.loadJSON(result);
									try {
										String dataString = object
												.getString("data");
										JSONObject dataString_obj = JsonHelper
												.loadJSON(dataString);
										// The buffer is cleared for each page, so a page is never
										// counted twice.
										if (mLoadMoreDatas == null) {
											mLoadMoreDatas = new ArrayList<ProductBean>();
										} else {
											mLoadMoreDatas.clear();
										}
										JSONArray product_list = dataString_obj
												.getJSONArray("products");
										int product_length = product_list
												.length();
										// An empty page only shows the toast; the empty buffer is
										// still appended and the indicator is stopped below.
										if (product_length == 0) {
											T.showShort(mActivity,
													"没有更多了...");
										}
										for (int i = 0; i < product_length; i++) {
											// Page beans also take weight, likes, time and freight
											// fields, and are marked not liked.
											mCategoryProductItem = new ProductBean();
											JSONObject obj = JsonHelper
													.getJSONObject(product_list,
															i);
											mCategoryProductItem
													.setItemID(JsonHelper
															.getString(obj,
																	"id"));
											mCategoryProductItem
													.setWeight(JsonHelper
															.getString(obj,
																	"weight"));
											mCategoryProductItem
													.setProductImgUrl(JsonHelper
															.getString(obj,
																	"photo"));
											mCategoryProductItem.setTitle(JsonHelper
													.getString(obj, "name"));
											mCategoryProductItem
													.setOriginalPrice(JsonHelper
															.getString(obj,
																	"price"));
											mCategoryProductItem
													.setDiscountPrice(JsonHelper
															.getString(obj,
																	"salePrice"));
											mCategoryProductItem
													.setFromSiteImgUrl(JsonHelper
															.getString(obj,
																	"supplierLogo"));
											mCategoryProductItem
													.setShippingDescription(JsonHelper
															.getString(obj,
																	"internationalFreight"));
											mCategoryProductItem
													.setLikeCount(JsonHelper
															.getString(obj,
																	"likes"));
											mCategoryProductItem
													.setTime(JsonHelper
															.getString(obj,
																	"time"));
											mCategoryProductItem
													.setInternationalFreight(JsonHelper
															.getString(obj,
																	"internationalFreight"));
											mCategoryProductItem
													.setOverseasFreight(JsonHelper
															.getString(obj,
																	"overseasFreight"));
											mCategoryProductItem
													.setHomeFreight(JsonHelper
															.getString(obj,
																	"homeFreight"));
											mCategoryProductItem
													.setCurrency(JsonHelper
															.getString(obj,
																	"currency"));
											mCategoryProductItem
													.setOffPercent(JsonHelper
															.getString(obj,
																	"promotionPrice"));
											mCategoryProductItem
													.setSticky(JsonHelper
															.getBoolean(obj,
																	"sticky"));
											mCategoryProductItem
													.setIsSpecial(JsonHelper
															.getBoolean(obj,
																	"special"));
											mCategoryProductItem
													.setIsComing(JsonHelper
															.getBoolean(obj,
																	"coming"));
											mCategoryProductItem
													.setLabelType(JsonHelper
															.getString(obj,
																	"labelType"));
											mCategoryProductItem
													.setLabelContent(JsonHelper
															.getString(obj,
																	"labelContent"));
											mCategoryProductItem
													.setCursor(JsonHelper
															.getLong(obj,
																	"cursor"));
											mCategoryProductItem
													.setTotalAmount(JsonHelper
															.getString(obj,
																	"totalAmount"));
											mCategoryProductItem
													.setIsLiked(false);
											mCategoryProductItem
													.setOfferItemId(JsonHelper
															.getString(obj,
																	"offerItemId"));

											mLoadMoreDatas
													.add(mCategoryProductItem);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										mList.stopLoadMore();
										showToast("服务器错误，请稍候再试..");
										return;
									}

									// A JSONException above returns early, so no beans from a
									// failed page are appended.
									mCategoryProductBeans
											.addAll(mLoadMoreDatas);
									if (mCategoryProductBeans != null) {
										// The new items go into the list the adapter was built
										// with, so notifying the adapter is enough to show them.
										mAdapter.notifyDataSetChanged();
										mList.stopLoadMore();
									}
								};

								@Override
								public void onNetError(String error,
										int netErrCode) {
									dismissWaitingDialog();
									mList.stopLoadMore();
									showToast("网络错误，请稍候再试..");
								}

								@Override
								public void onResultError(String error,
										int errorCode) {
									dismissWaitingDialog();
									mList.stopLoadMore();
									showToast("服务器错误，请稍候再试..");

								}

							});

				}

			}

		} else {
			showToast("网络不可用...");
		}
	}

	private long getUpdateDateTime() {
		// For item_id "12" the key is "activity_update_times_12"; if no id was passed, the string
		// "null" becomes the suffix.
		return mPreferences
				.getLong(PREFERENCES_FILE_NAME + "_" + item_id, 0L);
	}

	private void setUpdateDateTime(long nowTime) {
		// commit writes synchronously and returns success; the in-memory time changes only when
		// the write succeeds.
		if (mPreferences.edit()
				.putLong(PREFERENCES_FILE_NAME + "_" + item_id, nowTime)
				.commit()) {
			mUpdateDateTime = nowTime;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears Glide's memory cache and the image loader's disk cache when the screen is
		// destroyed.
		GlideUtil.getInstance().clearMemory(mActivity);
		if (imageLoader != null) {
			imageLoader.clearDiskCache();
			imageLoader = null;
		}
		if (handler != null) {
			// Pending messages on both handlers are dropped so no callback touches views after
			// destroy; the fields are then set to null, and reflush2UpdateTextTime checks mHandler
			// for null.
			handler.removeCallbacksAndMessages(null);
		}
		handler = null;
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		mHandler = null;
	}
	/**
	 * Any message, whatever its what, ends the pull-to-refresh and shows a toast.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// 刷新完成
			mPullToRefreshView.finishRefresh();
			Toast.makeText(mActivity, R.string.toast_text, Toast.LENGTH_SHORT)
					.show();
		};
	};
}
