package com.lorlara.ui.msg;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorlara.R;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.newLorlara.view.personal.LoginActivity;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.main.BaseListViewActivity;
import com.lorlara.ui.msg.bean.MsgBean;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.SharePreferenceUtil;
import com.lorlara.utils.UrlUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//消息中心
public class MsgActivity extends BaseListViewActivity implements
		MyListView.MyListViewListener {
	private MyListView mListView;
	private MsgAdapter adapter;
	private TitleBarView title_view;
	private List<MsgBean> list = null;
	private boolean loadState = false;
	private int currentPage = -1;
	private SharePreferenceUtil sp = null;
	private long officialNoticeUpdateTime = 0;
	private long StateListUpdateTime = 0;
	private int statue = 0;// 0：未发送请求 1：发送请求
	private boolean callback = false;
	private int clickFlag = -1;
	RequestDataHandler mRequestDataHandler;
	private RequestOrderMsgHandler mRequestOrderMsgHandler;
	private Context mContext;
	private LinearLayout mNetWorkErroView;
	private Button mReloadButton;
	private SharedPreferences mUserCookie;
	private MsgBean bean = null;
	private int position = -1;
	private String Tag = "MsgActivity";
	public static boolean reciveLikeRead = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_layout);
		Eyes.setStatusBarLightMode(this, Color.WHITE);
		init();
		mUserCookie = MsgActivity.this.getSharedPreferences(
				"LoginCookies", MODE_PRIVATE);
		initListView();
		titleBar();
		mListView.startRefresh(true);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(Tag);
		MobclickAgent.onResume(this);
		if(currentCode==401){
			reInitData();
		}
		if (callback) {
			loginClick(clickFlag);
			callback = false;
		}
	}

	// 用户在进入需要登陆的界面前，先验证用户的状态
	private void loginClick(int flag) {
		clickFlag = flag;
		if (ShoppingCartNewHelper.iSLogined()) {
			switch (flag) {
			case 1:
				toOrderDetail();
				break;
			}
		} else {
			if (!callback) {
				callback = true;
				startActivity(new Intent(MsgActivity.this, LoginActivity.class));
			}
		}
	}

	private void toOrderDetail() {
		OrderStateListActivity.onStar(mContext, "");
		if (bean.isShow()) {
			StateListUpdateTime = bean.getLastUpdate();
			sp.setLong("StateListUpdateTime", StateListUpdateTime);
			adapter.readMsg(position);
		}
		ReportDataUtil.updataClick(MsgActivity.this, "home_message_center", "1", null, null);
	}

	@Override
	public void onPause() {
		super.onPause();
		ReportDataUtil.updataBrowse(this, "end", "/msg_center/list");
	}

	private void init() {
		mContext = getBaseContext();
		sp = new SharePreferenceUtil(this, "msg_update_time");
		officialNoticeUpdateTime = sp.getLong("officialNoticeUpdateTime", -1);
		StateListUpdateTime = sp.getLong("StateListUpdateTime", -1);
	}

	private void initListView() {
		mListView = (MyListView) findViewById(R.id.msg_list);
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout load_foot_view = (LinearLayout)inflater.inflate(R.layout.list_foot_view, null);
		LinearLayout load_more_view = (LinearLayout) inflater.inflate(
				R.layout.load_more_view, null);
		load_foot_view.setGravity(Gravity.CENTER);
		mListView.addFooterView(load_foot_view);
		mListView.setCanLoadMore(true);
		mListView.setLoadMoreView(load_more_view);
		mListView.setListViewListener(this);
		adapter = new MsgAdapter(mContext, imageLoader, mListView);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int arg2, long arg3) {
				if (adapter != null && (arg2 - 1) < adapter.getCount()) {
					if ((arg2 - 1) < 0) {
						return;
					}
					bean = (MsgBean) adapter.getItem(arg2 - 1);
					position = arg2 - 1;
					if (bean != null) {
						if (bean.getType() == 1) {
							toKefu();
							ReportDataUtil.updataOperateResourceNew(MsgActivity.this, "message_center", "service", "0", "resource_click");
							ReportDataUtil.updataClick(MsgActivity.this, "home_message_center", "3", null, null);
						} else if (bean.getType() == 3) {
							loginClick(1);
						} else if (bean.getType() == 2) {
							OfficialNoticeActivity.onStar(mContext, "");
							ReportDataUtil.updataOperateResourceNew(MsgActivity.this, "message_center", "notice", "0", "resource_click");
							ReportDataUtil.updataClick(MsgActivity.this, "home_message_center", "0", null, null);
							if (bean.isShow()) {
								officialNoticeUpdateTime = bean.getLastUpdate();
								sp.setLong("officialNoticeUpdateTime",officialNoticeUpdateTime);
								adapter.readMsg(arg2 - 1);
							}
						} else if (bean.getType() == 4) {
							TodaysNewActivity.onStar(mContext, bean.getId());
							ReportDataUtil.updataOperateResourceNew(MsgActivity.this, "message_center", "today_new", (arg2 - 1) + "", "0", "resource_click");
							ReportDataUtil.updataClick(MsgActivity.this, "home_message_center", "2", null, null);
						} else if (bean.getType() == 5) {
							loginClick(2);
						}
					}
				}
			}
		});
	}

	private void titleBar() {
		title_view = (TitleBarView) findViewById(R.id.title_view);
		title_view.setTitle("消息中心").setLiftIsShow(View.VISIBLE)
				.setLeftViewIcon(R.drawable.icon_back).setRightIsShow(View.GONE)
				.setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
					@Override
					public void onLeftOnClick() {
						finish();
					}

					@Override
					public void onRightOnClick() {
					}
				});
	}

	public void toKefu() {
		String appId = "YOUR_LIVE800_COMPANY_ID";
		String url = "https://chat8.live800.com/live800/chatClient/chatbox.jsp?companyID=" + appId + "&configID=YOUR_LIVE800_CONFIG_ID&jid=YOUR_LIVE800_JID";
		String id =mUserCookie.getString("id", "");
		String name = mUserCookie.getString("nickname", "");
		String phone = mUserCookie.getString("phone", "");
		String infoValue = "";
		if (ShoppingCartNewHelper.iSLogined()) {
			try {
				if(!TextUtils.isEmpty(name)){
					char surname=name.charAt(0);
					infoValue=URLEncoder.encode("userId="+id+"&name="+surname+" "+phone+" id:"+id,"UTF-8");
				}
				url+="&info="+infoValue;
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		KeFuWebViewActivity.onStar(mContext, url, "");
	}

	public void loadDataFromServer() throws JSONException {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			ReportDataUtil.statsRefreshAction(this, "/msg_center/list", "pull_refresh");
			loadState = true;
			if (mRequestDataHandler == null) {
				mRequestDataHandler = new RequestDataHandler(this);
			}
			NetUtil.downloadString(UrlUtil.Endpoint + "msg_center/list", null,mRequestDataHandler);
		} else {
			stopState();
			loadNetWork(UrlUtil.isConnected);
			showToast("网络不可用...");
		}
	}

	public void loadOrderMsgDataFromServer() throws JSONException {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			statue = 1;
			if (mRequestOrderMsgHandler == null) {
				mRequestOrderMsgHandler = new RequestOrderMsgHandler(this);
			}
			NetUtil.downloadString(UrlUtil.Endpoint + "msg_center/tip", null,mRequestOrderMsgHandler);
		}
	}

	public void loadMoreDataFromServer() throws JSONException {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			if (mRequestDataHandler == null) {
				mRequestDataHandler = new RequestDataHandler(this);
			}
			if (currentPage != -1) {
				NetUtil.downloadString(UrlUtil.Endpoint+ "msg_center/list_new_arrival_more?currentPage="+ currentPage, null, mRequestDataHandler);
			} else {
				NetUtil.downloadString(UrlUtil.Endpoint+ "msg_center/list_new_arrival_more",null, mRequestDataHandler);
			}
		} else {
			stopState();
			showToast("网络不可用...");
		}
	}

	private void stopState() {
		if (mListView != null) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
		}
	}
 
	private void initData(String dataString) throws JSONException {
		JSONObject messageContents_obj = JsonHelper.loadJSON(dataString);
		currentPage = JsonHelper.getInt(messageContents_obj, "nextPage");
		mListView.setCanLoadMore(currentPage > 0);
		JSONArray dataString_array = JsonHelper.getJSONArray(messageContents_obj, "data");
		if (list == null) {
			list = new ArrayList<MsgBean>();
		} else {
			list.clear();
		}
		if (dataString_array != null) {
			int length = dataString_array.length();
			for (int i = 0; i < length; i++) {
				MsgBean msgBean = new MsgBean();
				JSONObject itemObj = JsonHelper.getJSONObject(dataString_array,i);
				int type = JsonHelper.getInt(itemObj, "type");
				msgBean.setType(type);
				msgBean.setIcon(JsonHelper.getString(itemObj, "icon"));
				msgBean.setName(JsonHelper.getString(itemObj, "name"));
				msgBean.setTip(JsonHelper.getString(itemObj, "tip"));
				msgBean.setTimeDesc(JsonHelper.getString(itemObj, "timeDesc"));
				msgBean.setShow(false);
				if (itemObj.has("content")) {
					JSONObject dataString_obj = JsonHelper.loadJSON(itemObj.getString("content"));
					if (dataString_obj != null) {
						if (type == 4) {
							msgBean.setId(JsonHelper.getLong(dataString_obj, "id"));
						} else {
							long updateTime = JsonHelper.getLong(dataString_obj,"lastUpdate");
							msgBean.setLastUpdate(updateTime);
							if (type == 2) {
								if ((updateTime - officialNoticeUpdateTime) > 0) {
									msgBean.setShow(true);
								}
							} else if (type == 3) {
								if ((updateTime - StateListUpdateTime) > 0) {
									msgBean.setShow(true);
								}
							}
						}
					}
				}
				list.add(msgBean);
			}
			if (list.size() > 0) {
				if (loadState) {
					if (adapter != null) {
						if (adapter.getCount() > 0) {
							adapter.clear();
						}
					}
					adapter.addDataToFooter(list);
					if (ShoppingCartNewHelper.iSLogined()) {
						try {
							loadOrderMsgDataFromServer();
						} catch (JSONException e) {
							Log.e("error", "从服务端获取订单数据异常");
						}
					}
				} else {
					adapter.addDataToFooter(list);
				}
			}
		}
	}

	@Override
	public void onBeforeChangeHeight() {
	}

	@Override
	public void onRefresh() {
		try {
			currentPage = -1;
			loadDataFromServer();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore() {
		try {
			ReportDataUtil.statsRefreshAction(this, "/msg_center/list","drag_load_more");
			loadMoreDataFromServer();
		} catch (JSONException e) {
			stopState();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		mRequestDataHandler = null;
		mRequestOrderMsgHandler = null;
	}
	
	/**
	 * 访问token失效
	 */
	protected void reInitData() {
		super.reInitData();
		currentCode=0;
		if (statue == 1) {
			try {
				loadDataFromServer();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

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
				mReloadButton = (Button) mNetWorkErroView.findViewById(R.id.reload_btn);
			}
			mReloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						loadDataFromServer();
					} catch (JSONException e) {
					}
				}
			});
		}
	}

	static class RequestDataHandler extends Handler {
		SoftReference<MsgActivity> wrfAct;

		public RequestDataHandler(MsgActivity act) {
			this.wrfAct = new SoftReference(act);
		}

		@Override
		public void handleMessage(Message msg) {
			MsgActivity act = wrfAct.get();
			if (act == null || act.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String dataString = (String) msg.obj;
				if (dataString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(dataString);
					if (messageContents_obj == null) {
						break;
					}
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					if (SyncFlag == 200) {
						act.loadNetWork(true);
						try {
							act.initData(dataString);
						} catch (JSONException e) {
							Log.e("error", "从服务端获取数据异常");
						}
					} else {
						try {
							if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(act);
								break;
							}
							act.showToast(UrlUtil.ConvertErrorInfo(messageContents_obj.getString("data")));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}
			act.loadState = false;
			act.stopState();
			super.handleMessage(msg);
		}
	}

	static class RequestOrderMsgHandler extends Handler {
		SoftReference<MsgActivity> wrfAct;

		public RequestOrderMsgHandler(MsgActivity act) {
			this.wrfAct = new SoftReference(act);
		}

		@Override
		public void handleMessage(Message msg) {
			MsgActivity act = wrfAct.get();
			if (act == null || act.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String dataString = (String) msg.obj;
				if (dataString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(dataString);
					if (messageContents_obj == null) {
						break;
					}
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						act.currentCode = SyncFlag;
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {
							JSONObject timeTip_obj = JsonHelper.loadJSON(messageContents_obj.getString("data"));
							if (timeTip_obj != null) {
								MsgBean bean = new MsgBean();
								bean.setTip(JsonHelper.getString(timeTip_obj,"orderTip"));
								bean.setTimeDesc(JsonHelper.getString(timeTip_obj,"orderTimeDesc"));
								long lastUpdate = JsonHelper.getLong(timeTip_obj,"orderLastUpdated");
								bean.setLastUpdate(lastUpdate);
								//如果比以前的最近更新的时间要晚
								if ((lastUpdate - act.StateListUpdateTime) > 0) {
									bean.setShow(true);
								} else {
									bean.setShow(false);
								}
								act.adapter.updateOrderMsg(bean);
							}
						} catch (JSONException e) {
						}
					} else {
						try {
							if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(act);
								break;
							}
							act.showToast(UrlUtil.ConvertErrorInfo(messageContents_obj.getString("data")));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	}
}
