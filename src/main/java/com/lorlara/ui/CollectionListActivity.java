/*
 * Shows a paged list of topic collections fetched from the server's "collections/" endpoint, with
 * pull-to-refresh and load-more. On start, if the network is up, the request's reply goes to
 * requestHandler, which caches the raw body, parses it with initData into mHomeCollectionsBeans
 * and rebuilds the adapter from that list; offline, loadLocalResource parses the cached body the
 * same way. Load-more sends the last item's cursor, and LoadMoreHandler appends the new page to
 * both the bean list and the adapter, keeping them index-aligned for click handling. The time of
 * the last successful refresh is kept in shared preferences and drives the header's "last updated"
 * text.
 */
package com.lorlara.ui;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.LinearLayout;

import com.lorlara.R;
import com.lorlara.data.beans.HomeCollectionsBean;
import com.lorlara.logic.homeview.CollectionListAdapter;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.homeview.RefreshableView;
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

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题列表界面
 */
public class CollectionListActivity extends BaseListViewActivity implements
		MyListView.MyListViewListener {

	static public MyListView mList;

	private Handler mHandler;
	private RefreshableView mPullToRefreshView;
	private TitleBar mTitleBar;

	private CollectionListAdapter mAdapter;
	public ArrayList<HomeCollectionsBean> mHomeCollectionsBeans;
	public ArrayList<HomeCollectionsBean> mLoadMoreDatas;
	private Activity mActivity;
	private ProgressDialog mWaitDialog;

	private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 0x03;
	private static final int LIST_VIEW_TO_SHOW_REFRESH = 0x02;
	private static final int LIST_VIEW_TO_STOP_REFRESH = 0x05;
	private static final int DATE_CHANGE_NOTIFY = 0x01;
	private static final int DATE_CHANGE_FAIL = 0x04;

	/**
	 * 1 * 60 * 1000 = 60,000 ms (one minute), used by checkTimeIsOver when called for a list
	 * refresh.
	 */
	private static final long DIFF_LIST_REFRESH_UPDATE_TIME = 1 * 60 * 1000;
	/**
	 * 36 * 60 * 1000 = 2,160,000 ms (36 minutes), the threshold used by checkTimeIsOver(false) and
	 * check2UpdateListView.
	 */
	private static final long DIFF_UPDATE_TIME = 36 * 60 * 1000;

	private SharedPreferences mPreferences;

	private static final String PREFERENCES_FILE_NAME = "channel_update_times";
	private SimpleDateFormat mDateFormat;

	/**
	 * Milliseconds of the last successful load, loaded from preferences in onCreate; 0 means no
	 * refresh has ever been stored.
	 */
	private long mUpdateDateTime;
	/**
	 * On a device whose data directory is "/data", this resolves to
	 * /data/data/com.lorlara/lorlara/tempfile/. The raw collection list is cached here and read
	 * back when offline.
	 */
	private final String FILE_PATH = "/data"
			+ Environment.getDataDirectory()
			+ "/com.lorlara/lorlara/tempfile/";

	public HomeCollectionsBean mHomeCollectionsItem = null;
	private String Tag = "CollectionListActivity";
	private final MyBroadcastReciver mReceiver = new MyBroadcastReciver();
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_list);
		mPullToRefreshView = (RefreshableView) findViewById(R.id.main_pull_refresh_view);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.beilou.action.collection");
		this.registerReceiver(mReceiver, intentFilter);

		mActivity = this;
		mList = (MyListView) findViewById(R.id.category_list);
		mList.setListViewListener(this);
		mList.setDivider(getResources().getDrawable(R.drawable.bl_ss_line));
		mList.setHeaderDividersEnabled(false);
		mList.setFooterDividersEnabled(false);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Row positions are shifted down by one before indexing the beans, so a row past
				// the data (e.g. position 11 with 10 beans gives index 10) is ignored instead of
				// throwing.
				if (mHomeCollectionsBeans == null || arg2 - 1 >= mHomeCollectionsBeans.size()) {
					return;
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("e_id", mHomeCollectionsBeans.get(arg2 - 1).getId());
				map.put("name", mHomeCollectionsBeans.get(arg2 - 1).getName());
				MobclickAgent.onEvent(mActivity, "topics_list_click", map);

				Intent it = new Intent(CollectionListActivity.this,
						CollectionDetailsActivity.class);
				it.putExtra("id", mHomeCollectionsBeans.get(arg2 -1).getId());
				it.putExtra("photo_url", mHomeCollectionsBeans.get(arg2 -1).getPhoto_url());
				it.putExtra("title", mHomeCollectionsBeans.get(arg2 -1).getName());
				it.putExtra("desc", mHomeCollectionsBeans.get(arg2 -1).getDesciption());
				startActivity(it);
			}
		});

		// isConnected is a shared static flag, re-checked before every load so later calls see the
		// current network state.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			try {
				loadDataFromServer();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		} else {
			loadLocalResource();
			showToast("加载数据失败，请检查网络再试...");
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		// 生成一个加载更多的视图
		LinearLayout load_foot_view = (LinearLayout) inflater.inflate(
				R.layout.list_foot_view, null);
		LinearLayout load_more_view = (LinearLayout) inflater.inflate(
				R.layout.load_more_view, null);
		load_foot_view.setGravity(Gravity.CENTER);
		// 往ListView中添加FootView
		mList.addFooterView(load_foot_view);
		// 设置是否能加载更多
		mList.setCanLoadMore(true);
		// 设置加载更多视图
		mList.setLoadMoreView(load_more_view);

		if (mDateFormat == null) {
			mDateFormat = new SimpleDateFormat("MM月dd日");
		}
		// getUpdateDateTime and setUpdateDateTime both read mPreferences, so it has to be assigned
		// before either of them runs.
		mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME,
				MODE_PRIVATE);
		mUpdateDateTime = getUpdateDateTime();

		if (mHandler == null) {
			// Handles UI-state messages; reflush2UpdateTextTime and reflush2UpdateListView post to
			// it.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case LIST_VIEW_TO_SHOW_UPDATE_TIME:
						updateTextTime();
						break;
					case DATE_CHANGE_NOTIFY:
						stopListRefresh();
						mList.setSelection(1);
						updateTextTime();
						break;
					case LIST_VIEW_TO_SHOW_REFRESH:
						mList.setSelection(0);
						mList.startRefresh(true);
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

		titleBar();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/*********************/
	/*** 初始化顶部标题 ***/
	/*********************/
	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("专题", 0);
		mTitleBar
				.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);

		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
				switch (flag) {
				case CHILD_LEFT_BUTTON:
					finish();// 返回按钮
					break;
				}
			}
		});
	}

	/**
	 * loadDataFromServer : 从服务器加载数据
	 * 
	 * @throws JSONException
	 */

	public void loadDataFromServer() throws JSONException {
		// The reply is delivered asynchronously to requestHandler rather than returned from this
		// method.
		if (UrlUtil.isConnected) {
			ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			JSONObject authJson = new JSONObject();
			authJson.put("lastItemID", "Action");
			authJson.put("timestamp", "Login");

			param.add(new BasicNameValuePair("json", authJson.toString()));
			// 请求
			NetUtil.downloadString(UrlUtil.Endpoint + "collections/", null,
					requestHandler);

		} else {
			mList.stopRefresh();
			showToast("网络不可用...");
		}
	}

	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Transport results 0, 200 and 201 count as a reply; the body's own "code" field must
			// then also be 200 for the data to be used.
			case 0:
			case 200:
			case 201:
				// The refresh time is stored before the body is checked, so a reply whose "code"
				// is not 200 still moves the "last updated" time forward.
				setUpdateDateTime(System.currentTimeMillis());
				mList.stopRefresh();
				String jsonString = (String) msg.obj;
				JSONObject messageContents_obj = null;
				
				if (jsonString != null) {
					messageContents_obj = JsonHelper.loadJSON(jsonString);
					// Stays 0 if the body is not JSON or has no readable "code", which sends
					// control to the cached-file branch below.
					int SyncFlag = 0;
					if (messageContents_obj != null) {
						try {
							SyncFlag = messageContents_obj.getInt("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					if (SyncFlag == 200) {
						try {
							// The raw body is cached once its "code" is 200. loadLocalResource
							// parses this file later.
							FileUtil.localSave(jsonString, FILE_PATH, "collection");
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							setUpdateDateTime(System.currentTimeMillis());
							// initData clears and refills mHomeCollectionsBeans; a JSONException
							// is swallowed, leaving whatever items were parsed before it.
							initData(jsonString);
						} catch (JSONException e) {
						}
						// A new adapter replaces the old one on every refresh, dropping rows added
						// by load-more; it is filled from the bean list in order so row i matches
						// bean i.
						mAdapter = new CollectionListAdapter(mActivity, mList,
								imageLoader);
						mList.setAdapter(mAdapter);

						if (mHomeCollectionsBeans != null) {
							for (int i = 0; i < mHomeCollectionsBeans.size(); i++) {
								mAdapter.addProduct(
										mHomeCollectionsBeans.get(i).getId(),
										mHomeCollectionsBeans.get(i).getName(),
										mHomeCollectionsBeans.get(i)
												.getDesciption(),
										mHomeCollectionsBeans.get(i)
												.getPhoto_url());
							}
						} else {
							return;
						}
					} else {
						stopListRefresh();
						loadLocalResource();
						
						showToast("网络错误");
					}

				}
				break;
				}
			// Runs for every message code, so the refresh indicator also stops for replies outside
			// 0, 200 and 201.
			mList.stopRefresh();
			super.handleMessage(msg);
		}
	};

	/*************************************************************************
	 * 加载本地资源
	 ************************************************************************/

	private void loadLocalResource() {
		try {
			// If no cached file exists the list is left as it is; any read or parse exception
			// makes the method return silently.
			File files = new File(FILE_PATH, "collection");
			if (files.exists()) {
				InputStream instreamChannelInfo = new FileInputStream(FILE_PATH
						+ "/collection");
				// Reads in 2048-byte chunks until read returns 0 or -1; toString decodes the bytes
				// with the platform default charset.
				byte[] buffer = new byte[2048];
				int readBytes = 0;
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				try {
					while ((readBytes = instreamChannelInfo.read(buffer)) > 0) {
						byteStream.write(buffer, 0, readBytes);
					}
				} finally {
					instreamChannelInfo.close();
				}
				String jsonString = byteStream.toString().trim();
				initData(jsonString);
				mAdapter = new CollectionListAdapter(mActivity, mList,
						imageLoader);
				mList.setAdapter(mAdapter);

				if (mHomeCollectionsBeans != null) {
					for (int i = 0; i < mHomeCollectionsBeans.size(); i++) {
						mAdapter.addProduct(mHomeCollectionsBeans.get(i)
								.getId(), mHomeCollectionsBeans.get(i)
								.getName(), mHomeCollectionsBeans.get(i)
								.getDesciption(), mHomeCollectionsBeans.get(i)
								.getPhoto_url());
					}
					// The adapter was just filled from an empty state, so one notify shows every
					// cached row.
					mAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Expects a top-level object with a "data" array and maps each element's id, name,
	 * description, photo and cursor onto a bean. The existing list instance is cleared and reused
	 * rather than replaced, and mHomeCollectionsItem is left pointing at the last bean parsed.
	 */
	public void initData(String messageContents) throws JSONException {
		JSONArray product_list = JsonHelper.loadJSON(messageContents)
				.getJSONArray("data");
		if (mHomeCollectionsBeans == null) {
			mHomeCollectionsBeans = new ArrayList<HomeCollectionsBean>();
		} else {
			mHomeCollectionsBeans.clear();
		}

		int collectionlist_length = product_list.length();
		for (int i = 0; i < collectionlist_length; i++) {
			mHomeCollectionsItem = new HomeCollectionsBean();
			JSONObject obj = JsonHelper.getJSONObject(product_list, i);
			mHomeCollectionsItem.setId(JsonHelper.getString(obj, "id"));
			mHomeCollectionsItem.setName(JsonHelper.getString(obj, "name"));
			mHomeCollectionsItem.setDesciption(JsonHelper.getString(obj,
					"description"));
			mHomeCollectionsItem.setPhoto_url(JsonHelper.getString(obj, "photo"));
			// The last bean's cursor becomes the paging key sent by LoadMoreDataFromServer.
			mHomeCollectionsItem.setCursor(JsonHelper.getLong(obj, "cursor"));
			
			mHomeCollectionsBeans.add(mHomeCollectionsItem);
		}

	}

	/*************************************************************************
	 * 下拉高度变化前,更新时间显示
	 ************************************************************************/
	@Override
	public void onBeforeChangeHeight() {
		updateTextTime();
	}

	@Override
	public void onRefresh() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);

		if (UrlUtil.isConnected) {
			try {
				loadDataFromServer();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			mList.stopRefresh();
		}

	}

	// ListView 加载更多
	@Override
	public void onLoadMore() {
		MobclickAgent.onEvent(this, "topics_load_more");
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);

		// The network state is re-checked here because LoadMoreDataFromServer also tests the
		// shared flag.
		if (UrlUtil.isConnected) {
			LoadMoreDataFromServer();
		} else {
			mList.stopLoadMore();
		}
	}

	/**
	 * 从服务器中加载更多数据..
	 */
	private void LoadMoreDataFromServer() {
		if (UrlUtil.isConnected) {
			// With no items there is no cursor to page from, so no request is sent.
			if (mHomeCollectionsBeans == null
					|| mHomeCollectionsBeans.size() == 0) {
				return;
			} else {
				// For example, if the last bean's cursor is 1234, the request URL is Endpoint +
				// "collections/?cursor=1234".
				Long last_curser = mHomeCollectionsBeans.get(
						mHomeCollectionsBeans.size() - 1).getCursor();
				NetUtil.downloadString(UrlUtil.Endpoint + "collections/?cursor="+last_curser, null,
						LoadMoreHandler);
			}
		} else {
			showToast("网络不可用...");
		}

	}
	
	// 处理加载更多的结果
	private Handler LoadMoreHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				JSONObject messageContents_obj = null;
				if (jsonString != null) {
					messageContents_obj = JsonHelper.loadJSON(jsonString);
					int SyncFlag = 0;
					
					if (messageContents_obj != null) {
						try {
							SyncFlag = messageContents_obj.getInt("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					if (SyncFlag == 200) {
						try {
							// Parses exactly as initData does, but into the separate
							// mLoadMoreDatas list so only the new page is added to the adapter.
							JSONArray product_list = messageContents_obj.getJSONArray("data");
							if (mLoadMoreDatas == null) {
								mLoadMoreDatas = new ArrayList<HomeCollectionsBean>();
							} else {
								mLoadMoreDatas.clear();
							}

							int product_length = product_list.length();
							for (int i = 0; i < product_length; i++) {
								mHomeCollectionsItem = new HomeCollectionsBean();
								JSONObject obj = JsonHelper.getJSONObject(product_list, i);
								mHomeCollectionsItem.setId(JsonHelper.getString(obj, "id"));
								mHomeCollectionsItem.setName(JsonHelper.getString(obj, "name"));
								mHomeCollectionsItem.setDesciption(JsonHelper.getString(obj, "description"));
								mHomeCollectionsItem.setPhoto_url(JsonHelper.getString(obj, "photo"));
								mHomeCollectionsItem.setCursor(JsonHelper.getLong(obj, "cursor"));

								mLoadMoreDatas.add(mHomeCollectionsItem);
							}
						} catch (JSONException e) {
							// A parse error leaves the switch without appending anything; the
							// stopLoadMore call after the switch still runs.
							break;
						}

						// Appending to the bean list in the same order as the adapter keeps click
						// positions mapped to the right bean.
						mHomeCollectionsBeans.addAll(mLoadMoreDatas);

						if (mHomeCollectionsBeans != null) {
							for (int i = 0; i < mLoadMoreDatas.size(); i++) {
								mAdapter.addProduct(mLoadMoreDatas.get(i)
										.getId(), mLoadMoreDatas.get(i).getName(),
										mLoadMoreDatas.get(i).getDesciption(),
										mLoadMoreDatas.get(i).getPhoto_url());
							}
							mAdapter.notifyDataSetChanged();
							mList.stopLoadMore();
						} else {
							return;
						}
					}
				}
				break;
			}
			mList.stopLoadMore();
			super.handleMessage(msg);
		};
	};

	/**
	 * 回到列表顶部
	 */
	public void clickToTop(View v) {
		mList.setSelection(0);
	}

	/**
	 * 响应顶部左侧返回
	 */
	public void OnBackClick(View v) {
	}

	/**
	 * 不可见时候运行
	 */
	public void invisibleOnScreen() {
		showToast("14");
	}

	/**
	 * 更新刷新时间显示
	 */
	private void updateTextTime() {
		// Examples: 30 seconds ago shows the minute string with 1, 150 seconds shows 2 minutes,
		// 7,200 seconds shows 2 hours, 86,400 to 89,999 seconds shows 1 day, and 25 hours or more
		// shows the stored date formatted as "MM月dd日".
		if (mUpdateDateTime == 0) {
			mList.setRefreshTime(getResources().getString(
					R.string.listview_header_last_time));
		} else {
			long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
			if (diffTimeSecs < 60 * 60) {
				Resources resources = getResources();
				if (resources != null) {
					mList.setRefreshTime(resources.getString(
							R.string.listview_header_last_time_for_min,
							diffTimeSecs < 60 ? 1 : diffTimeSecs / 60));
				}
			} else {
				long diffTimeHours = diffTimeSecs / (60 * 60);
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

	// 判断距上次更新是否已超过间隔，超过则返回TRUE
	private boolean checkTimeIsOver(boolean isListRefresh) {
		// Returns true once at least one minute (list refresh) or 36 minutes (otherwise) have
		// passed; with mUpdateDateTime at 0 it is always true.
		long diffUpdateTime = isListRefresh ? DIFF_LIST_REFRESH_UPDATE_TIME
				: DIFF_UPDATE_TIME;
		return (System.currentTimeMillis() - mUpdateDateTime) >= diffUpdateTime;
	}

	/**
	 * Ends both the pull-down and the load-more states, then selects position 1.
	 */
	private void stopListRefresh() {
		mList.stopRefresh();
		mList.setSelection(1);
		mList.stopLoadMore();
	}

	public void check2UpdateListView() {
		// Uses the 36-minute threshold; when it has passed, the header text is updated before the
		// list's refresh state starts.
		if ((System.currentTimeMillis() - mUpdateDateTime) >= DIFF_UPDATE_TIME) {
			updateTextTime();
			mList.startRefreshNot2OnRefresh();
		}
	}

	private void reflush2UpdateTextTime() {
		// Removing pending messages first collapses repeated calls into one queued update.
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
	}

	/**
	 * 发送消息刷新列表
	 * 
	 */
	private void reflush2UpdateListView() {
		// Same collapsing of repeated calls as reflush2UpdateTextTime, for the refresh message.
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_REFRESH);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_REFRESH);
	}

	// 从偏好中读取
	private long getUpdateDateTime() {
		return mPreferences.getLong("channel_update_times_collection", 0);
	}

	// 存储刷新时间
	private void setUpdateDateTime(long nowTime) {
		// mUpdateDateTime changes only when commit succeeds, so the in-memory time never runs
		// ahead of the stored one.
		if (mPreferences.edit().putLong("channel_update_times_collection", nowTime)
				.commit()) {
			mUpdateDateTime = nowTime;
		}
	}

	// 广播接收
	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Matches the action registered in onCreate.
			if (action.equals("cn.beilou.action.collection")) {
				intent.getStringExtra("author");
			}
		}
	}
}
