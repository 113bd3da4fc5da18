/*
 * Shows the user's order-status messages in a pull-to-refresh list backed by
 * OrderStateListAdapter, with pages fetched from the msg_center/user_orders endpoint. A pull
 * refresh runs loadDataFromServer, and load-more runs loadMoreDataFromServer, which passes the id
 * of the last loaded row as the cursor. Both requests answer through RequestDataHandler. The
 * handler stores the response code in currentCode, passes code-200 bodies to initData, and then
 * stops the refresh and load-more indicators. The field statue records which kind of request ran
 * last, so reInitData can repeat it after a 401 response once the screen resumes.
 */
package com.lorlara.ui.msg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorlara.R;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.main.BaseListViewActivity;
import com.lorlara.ui.msg.bean.StateBean;
import com.lorlara.utils.ActivityUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.UrlUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单状态逻辑
 */
public class OrderStateListActivity extends BaseListViewActivity implements MyListView.MyListViewListener
{

	private Context mContext;
	private MyListView mListView;
	private OrderStateListAdapter adapter;
	private List<StateBean> list = null;
	private TitleBarView title_view;
	private RequestDataHandler mRequestDataHandler;
	private LinearLayout mNetWorkErroView;
	private Button mReloadButton;
	/**
	 * True from the start of a full refresh until the handler finishes. initData reads it to
	 * decide whether the adapter's old rows are cleared before the new page is added.
	 */
	private boolean loadState = false;
	/**
	 * Set when a request starts, not when it succeeds, so reInitData repeats whichever request was
	 * sent last. It stays 0 before the first request, and in that case reInitData does nothing.
	 */
	private int statue = 0;// 1.onRefresh,2.onLoadMore

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_layout);
		Eyes.setStatusBarLightMode(this, Color.WHITE);

		init();
		initListView();
		titleBar();

		mListView.startRefresh(true);
	}



	@Override
	public void onResume() {
		super.onResume();
		ReportDataUtil.updataBrowse(
				OrderStateListActivity.this,
				"begin",
				"/msg_center/order");

		// currentCode is written by RequestDataHandler from the response's "code" field.
		// reInitData sets it back to 0, so the repeat happens only once per 401.
		if (currentCode == 401)
		{
			reInitData();
		}
	}

	public void onPause() {
		super.onPause();
		ReportDataUtil.updataBrowse(
				OrderStateListActivity.this,
				"end",
				"/msg_center/order");

	}

	private void init() {
		mContext = this.getBaseContext();
	}

	private void initListView() {
		mListView = (MyListView) this.findViewById(R.id.msg_list);
		LayoutInflater inflater = LayoutInflater.from(OrderStateListActivity.this);
		LinearLayout load_foot_view = (LinearLayout) inflater.inflate(
				R.layout.list_foot_view, null);
		LinearLayout load_more_view = (LinearLayout) inflater.inflate(
				R.layout.load_more_view, null);
		load_foot_view.setGravity(Gravity.CENTER);
		mListView.addFooterView(load_foot_view);
		mListView.setCanLoadMore(true);
		mListView.setLoadMoreView(load_more_view);
		mListView.setListViewListener(this);

		// imageLoader is inherited from BaseListViewActivity and shared with the adapter for icon
		// loading.
		adapter = new OrderStateListAdapter(mContext, imageLoader);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 需要减去 headerView
				if (position-1 < adapter.getCount()) {
					toDDXQ((StateBean) adapter.getItem(position-1));
				}
			}
		});
	}


	/**
	 * 跳转到 订单详情
	 */
	private void toDDXQ(StateBean bean) {
		if (bean != null)
		{
			// Navigation is driven entirely by the item's targetUrl, which ActivityUtil resolves.
			ActivityUtil.GoToOtherView(this,bean.getTarget());
		}
	}

	private void titleBar() {
		title_view = (TitleBarView) this.findViewById(R.id.title_view);
		title_view.setTitle("订单状态").setLiftIsShow(View.VISIBLE)
				.setLeftViewIcon(R.drawable.icon_back).setRightIsShow(View.GONE)
				.setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {

					@Override
					public void onLeftOnClick() {
						OrderStateListActivity.this.finish();
					}

					@Override
					public void onRightOnClick() {

					}
				});
	}


	@Override
	public void onBeforeChangeHeight() {

	}


	public void loadDataFromServer() throws JSONException {


		// The result is also written to the shared UrlUtil.isConnected flag, not only used
		// locally.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			statue = 1;
			// Marks this as a full refresh, so initData replaces the rows instead of appending to
			// them.
			loadState = true;
			if (mRequestDataHandler == null) {
				mRequestDataHandler = new RequestDataHandler(this);
			}


			NetUtil.downloadString(UrlUtil.Endpoint

					+ "msg_center/user_orders", null,mRequestDataHandler);
		} else {
			// When offline, the list is swapped for the reload view, whose button retries a full
			// refresh.
			loadNetWork(false);
			loadState = false;
			stopState();
			showToast("网络不可用...");
		}
	}

	public void loadMoreDataFromServer() throws JSONException {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			statue = 2;
			// With no rows there is no cursor to page from, so only the load-more spinner is
			// stopped.
			if (adapter != null && adapter.getCount() > 0) {
				// The cursor is the id of the last row. For example, if the last row's id is "57",
				// the request URL ends in user_orders?cursor=57.
				String lastCursor = adapter.getlastCursor();

				if (mRequestDataHandler == null) {
					mRequestDataHandler = new RequestDataHandler(this);
				}

				NetUtil.downloadString(UrlUtil.Endpoint
						+ "msg_center/user_orders?cursor=" + lastCursor, null,
						mRequestDataHandler);
			} else {
				stopState();
			}
		} else {
			loadState = false;
			stopState();
			showToast("网络不可用...");
		}
	}

	/**
	 * 停止刷新和加载更多
	 */
	private void stopState() {
		if (mListView != null) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
		}
	}

	/**
	 * Static, and holding the activity only through a SoftReference, so a queued response does not
	 * keep a closed screen alive. Messages are dropped when the activity is gone or finishing.
	 */
	static class RequestDataHandler extends Handler {

		SoftReference<OrderStateListActivity> wrfAct;

		public RequestDataHandler(OrderStateListActivity act) {
			wrfAct = new SoftReference<OrderStateListActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			OrderStateListActivity ma = wrfAct.get();
			if (ma == null || ma.isFinishing()) {
				return;
			}
			switch (msg.what) {
				// Network codes 200, 201 and 0 all carry the response body in msg.obj. Any other
				// what value skips parsing but still reaches the shared cleanup below.
				case 200:
				case 201:
				case 0:
					String jsonString = (String) msg.obj;

					if (jsonString != null) {

						JSONObject messageContents_obj = JsonHelper
								.loadJSON(jsonString);
						if (messageContents_obj == null) {
							break;
						}
						// Stays 0 if "code" is missing or malformed, which routes the response
						// into the error branch that reads "data".
						int SyncFlag = 0;
						try {
							SyncFlag = messageContents_obj.getInt("code");
							ma.currentCode = SyncFlag;
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						// Any parsable response hides the reload view and shows the list again,
						// even an error response.
						ma.loadNetWork(true);

						if (SyncFlag == 200) {
							try {
								ma.initData(jsonString);
							} catch (JSONException e) {

							}
						} else {

							try {
								if (SyncFlag == 401)
								{
									// A 401 hands the activity itself to ConvertErrorInfo instead
									// of showing a toast. onResume later repeats the request
									// because currentCode stays 401.
									UrlUtil.ConvertErrorInfo(ma);
								}
								else
								{
									ma.showToast(UrlUtil
											.ConvertErrorInfo(messageContents_obj.getString("data")));
								}

							} catch (JSONException e) {
								e.printStackTrace();

							}
						}
					}

				// There is no break above this line, so a parsed response falls through to here,
				// and every path reaches the cleanup below.
				default:
					break;
			}
			// Runs after initData, so a refresh has already used loadState before it is reset
			// here.
			ma.loadState = false;
			ma.stopState();
			super.handleMessage(msg);
		}
	}

	// 服务器返回正确
	private void initData(String jsonString) throws JSONException {
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		JSONArray dataString_array = JsonHelper.getJSONArray(
				messageContents_obj, "data");

		// The list is reused and emptied, so it holds only the page just received before that page
		// is handed to the adapter.
		if (list == null) {
			list = new ArrayList<StateBean>();
		}
		else
		{
			list.clear();
		}
		if (dataString_array != null) {

			int length = dataString_array.length();
			for (int i = 0; i < length; i++) {

				StateBean stateBean = new StateBean();
				JSONObject itemObj = JsonHelper.getJSONObject(dataString_array,
						i);

				stateBean.setOrderId(JsonHelper.getString(itemObj, "orderId"));
				stateBean.setIcon(JsonHelper.getString(itemObj, "icon"));
				stateBean
						.setTimeDesc(JsonHelper.getString(itemObj, "timeDesc"));
				stateBean.setTip(JsonHelper.getString(itemObj, "tip"));
				stateBean.setDetail(JsonHelper.getString(itemObj, "detail"));
				stateBean.setDetailTime(JsonHelper.getString(itemObj,
						"detailTime"));
				stateBean.setTarget(JsonHelper.getString(itemObj, "targetUrl"));
				stateBean.setId(JsonHelper.getString(itemObj, "id"));

				list.add(stateBean);

			}
			if (list.size()>0)
			{
				// During a full refresh the existing rows are replaced. On load-more, loadState is
				// false and the page is appended after the current rows.
				if (loadState && adapter != null && adapter.getCount() > 0) {

					adapter.clear();
				}

				adapter.addDataToFooter(list);
			}
			else
			{
				// An empty page shows the "no messages" toast only when nothing is displayed. An
				// empty load-more page on a filled list stays silent.
				if (adapter == null || adapter.getCount()<1)//没有数据
				{
					showToast("暂无消息");
				}
			}


		}

	}

	@Override
	public void onRefresh() {

		try {
			ReportDataUtil.statsRefreshAction(
					OrderStateListActivity.this,
					"/msg_center/user_orders",
					"pull_refresh");
			loadDataFromServer();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onLoadMore() {
		try {
			ReportDataUtil.statsRefreshAction(
					OrderStateListActivity.this,
					"/msg_center/user_orders",
					"drag_load_more");

			loadMoreDataFromServer();
		} catch (JSONException e) {
			stopState();
		}
	}

	/**
	 * Repeats the last request type recorded in statue, after the base class's own
	 * re-initialisation.
	 */
	@Override
	protected void reInitData() {
		super.reInitData();
		currentCode = 0;

		if (statue == 1) {
			try {
				loadDataFromServer();
			} catch (JSONException e) {

				e.printStackTrace();
			}
		} else if (statue == 2) {
			try {
				loadMoreDataFromServer();
			} catch (JSONException e) {

				e.printStackTrace();
			}

		}
	}

	/**
	 * 加载网络异常
	 * 
	 * @param flag true 显示列表, false 显示重新加载视图
	 */
	private void loadNetWork(boolean flag) {
		if (mNetWorkErroView == null) {
			mNetWorkErroView = (LinearLayout) findViewById(R.id.reload_view);
		}
		if (flag) {
			mListView.setVisibility(View.VISIBLE);
			mNetWorkErroView.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.GONE);
			mNetWorkErroView.setVisibility(View.VISIBLE);
			if (mReloadButton == null) {
				mReloadButton = (Button) mNetWorkErroView
						.findViewById(R.id.reload_btn);
			}
			// The listener is set again every time the reload view is shown, replacing the
			// previous one. Retries are always full refreshes.
			mReloadButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						loadDataFromServer();
					} catch (JSONException e) {

					}
				}
			});
		}
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start the screen from a context that is not an activity.
	 */
	public final static void onStar(Context context, String packetId) {
		Intent intent = new Intent(context, OrderStateListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		context.startActivity(intent);

	}
}
