/*
 * Shows the signed-in user's liked products as a pull-to-refresh list with paging. A full load and
 * each next page are fetched from the "user/likes/" endpoint, and replies come back to static
 * Handler subclasses. Those handlers parse the JSON into ProductBean objects, fill LikeItemAdapter
 * and manage the empty view. A long press confirms, sends a delete request and removes the row
 * once the server replies with code 200. The time of the last delivered reply is stored in
 * SharedPreferences and shown as relative "last updated" text. A 401 reply, or the in-app
 * broadcast, runs reInitData, which repeats or drops the last request kind recorded in statue.
 */
package com.lorlara.ui.mylike;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.lorlara.R;
import com.lorlara.data.beans.ProductBean;
import com.lorlara.logic.homeview.LikeItemAdapter;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.ControlJumpUtil;
import com.lorlara.ui.MyActivityManager;
import com.lorlara.ui.ProductDetailsActivity;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.main.BaseListViewActivity;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.ui.special.SpecialProductDetailsActivity;
import com.lorlara.utils.DialogUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.UrlUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLikeActivity extends BaseListViewActivity implements MyListView.MyListViewListener ,ControlJumpUtil{
	/**
	 * Message codes switched on by RefreshHandler; reflush2UpdateTextTime is the only sender
	 * shown, and it sends LIST_VIEW_TO_SHOW_UPDATE_TIME.
	 */
	private static final int DATE_CHANGE_NOTIFY = 1;
	private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;
	private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;	
	private static final int DATE_CHANGE_FAIL = 4;
	private static final int LIST_VIEW_TO_STOP_REFRESH = 5;
	/**
	 * Thresholds in milliseconds: 1 minute is 60,000 and 36 minutes is 2,160,000. checkTimeIsOver
	 * and check2UpdateListView compare them with the time elapsed since mUpdateDateTime.
	 */
	private static final long DIFF_LIST_REFRESH_UPDATE_TIME = 1 * 60 * 1000;
	private static final long DIFF_UPDATE_TIME = 36 * 60 * 1000;
	/**
	 * This string is both the preferences file name and the key under which the last update time
	 * is stored.
	 */
	private static final String PREFERENCES_FILE_NAME = "mylike_update_times";
	/**
	 * Static, so the static handlers can reach the list view directly; only their activity
	 * reference is soft.
	 */
	private static MyListView mList;
	private SimpleDateFormat mDateFormat;
	private SharedPreferences mPreferences;
	/**
	 * Static list of every loaded item. initData clears and refills it on a full load, and
	 * LoadMoreHandler appends each page to it. The cursor of its last element selects the next
	 * page.
	 */
	public static ArrayList<ProductBean> mProductBeans;
	/**
	 * Holds only the most recent page; it is cleared before each page is parsed.
	 */
	public ArrayList<ProductBean> mLoadMoreDatas;
	/**
	 * Milliseconds of the last delivered reply, or 0 when none has been stored; updateTextTime
	 * treats 0 as "never".
	 */
	private long mUpdateDateTime ;
	private LikeItemAdapter mAdapter;
	/**
	 * Scratch bean reassigned for every parsed row by both parsing loops.
	 */
	public static ProductBean mProductItem = null;
	private LinearLayout empty_view;
	private Activity mActivity;
	private RefreshHandler mRefreshHandler = new RefreshHandler(this);
	DeleteHandler mDeleteHandler;
	RequestDataHandler mRequestDataHandler;
	LoadMoreHandler mLoadMoreHandler;
    /**
     * Raw list position of the long-pressed row. Positions are one ahead of
     * LikeItemAdapter.mModels indexes, so position 1 is model 0. DeleteHandler reads it when the
     * reply arrives.
     */
    private int index;
    private TitleBarView titleview;
    /**
     * Kind of the last request sent: 0 none yet, 1 full load, 2 load more. reInitData reads it.
     */
    private int statue=0;
    /**
     * Page name reported to MobclickAgent.onPageStart.
     */
    private String Tag="MyLikeActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mylikeview);
		Eyes.setStatusBarLightMode(this, Color.WHITE);
		mActivity = this;
		mList = (MyListView)findViewById(R.id.like_list);
		mList.setDivider(getResources().getDrawable(R.drawable.bl_ss_line));
		LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout Foot_View = (LinearLayout)inflater.inflate(R.layout.list_foot_view,null);
        LinearLayout load_more_view = (LinearLayout)inflater.inflate(R.layout.load_more_view, null);
        empty_view = (LinearLayout)findViewById(R.id.empty_view);
		Foot_View.setGravity(Gravity.CENTER);
		// The footer is added before the load-more view is set, and load-more is enabled from the
		// start.
		mList.addFooterView(Foot_View);
		mList.setCanLoadMore(true);
		mList .setLoadMoreView(load_more_view);
		mList.setListViewListener(this);
		mList.setHeaderDividersEnabled(false);
		mList.setFooterDividersEnabled(false);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Rows past the model list, such as the footer, are ignored. Otherwise position
				// minus one is the model index, e.g. position 3 opens model 2.
				if (arg2-1  < LikeItemAdapter.mModels.size()) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("e_id", LikeItemAdapter.mModels.get(arg2-1).getItemID());
					map.put("name", LikeItemAdapter.mModels.get(arg2-1).getTitle());
					MobclickAgent.onEvent(mActivity, "my_like", map);
					// Special items open SpecialProductDetailsActivity with supplier id, sku id,
					// from = 4 and item id; every other item passes only its id to
					// ProductDetailsActivity.
					if (LikeItemAdapter.mModels.get(arg2-1).getIsSpecial()) {
						Intent it =new Intent(mActivity,SpecialProductDetailsActivity.class);
						it.putExtra("supplierId", LikeItemAdapter.mModels.get(arg2-1).getSupplierId());
						it.putExtra("skuid",LikeItemAdapter.mModels.get(arg2-1).getOfferItemId()); 
						it.putExtra("from", 4);
						it.putExtra("id", LikeItemAdapter.mModels.get(arg2-1).getItemID());
						mActivity.startActivity(it);
					}else {
						Intent it  = new Intent(mActivity,ProductDetailsActivity.class);
						it.putExtra("id", LikeItemAdapter.mModels.get(arg2-1).getItemID());
						mActivity.startActivity(it);
					}
				}
			}
		});
		mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// Same bound as the click handler; returning false leaves the long press
				// unconsumed.
				if (arg2-1 >= LikeItemAdapter.mModels.size()) {
					return false;
				}
				// Saved on the activity because the request is sent later from the dialog, and
				// DeleteHandler removes the model at index-1 only when the reply arrives.
				index = arg2;

				ReportDataUtil.updataClick(MyLikeActivity.this, "like_no_more", LikeItemAdapter.mModels.get(index-1).getItemID(), null, null);
				View dialog = DialogUtil.createCommonDialog(mActivity, "确认删除吗？", true);
				View sureText = DialogUtil.getView(dialog, R.id.tv_sure_scan);
				sureText.setOnClickListener(new View.OnClickListener() {
					boolean isNet = false;
					@Override
					public void onClick(View v) {
						// The dialog is closed before the network check, so it goes away in both
						// the online and offline branches.
						DialogUtil.dismissDialog(0);
						isNet= NetUtil.checkNet(mActivity);
						if (isNet) {
							ReportDataUtil.updataClick(MyLikeActivity.this, "like_cancel_collect", null, null, null);
							if (mDeleteHandler == null) {
								mDeleteHandler = new DeleteHandler(MyLikeActivity.this);
							}
						    // The item id is appended to the likes path, and the reply is
						    // delivered to mDeleteHandler, which is created on first use.
						    NetUtil.deleteData(UrlUtil.Endpoint + "user/likes/" +
									LikeItemAdapter.mModels.get(index-1).getItemID() ,null,mDeleteHandler);
						}else {
							showToast("无网络连接...");
						}
					}

				});
				return true;
			}
		});

		if (mDateFormat == null) {
			// Month/day format, used only when the last update is more than 24 hours old.
			mDateFormat = new SimpleDateFormat("MM月dd日",Locale.CHINA);
		}

		// Preferences must be opened before getUpdateDateTime reads them; the stored time is
		// loaded before the first request so the header text is right at once.
		mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
		mUpdateDateTime = getUpdateDateTime();
        loadDataFromServer();
		titleBar();
		// Registered here and unregistered in onDestroy, so the two calls stay paired over the
		// activity's life.
		registerReciver();
	}

	private void titleBar() {
		titleview = (TitleBarView) findViewById(R.id.titleview) ;
		// The left button closes the activity and the right one is hidden.
		titleview.setTitle("我的喜欢").setLiftIsShow(View.VISIBLE)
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

    @Override
	public void onResume()
	{
	  super.onResume();
	  MobclickAgent.onPageStart(Tag); // 统计页面
	  MobclickAgent.onResume(this); // 统计时长
	  ReportDataUtil.updataBrowse(this, "begin","/user/like/product/list");
	  // currentCode holds the "code" of the last reply. After a 401, returning to this screen (for
	  // example from login) runs reInitData.
	  if (currentCode==401) {
		  reInitData();
	  }
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
		cancleReciver();
		// Pending messages are dropped so no handler callback touches views after destroy.
		mRefreshHandler.removeCallbacksAndMessages(null);
		if (mDeleteHandler!= null) {
			mDeleteHandler.removeCallbacksAndMessages(null);
		}
		mDeleteHandler = null;
		if (mRequestDataHandler != null) {
			mRequestDataHandler.removeCallbacksAndMessages(null);
		}
		mRequestDataHandler = null;
		mLoadMoreHandler = null;
	}

	@SuppressWarnings("deprecation")
	public void loadDataFromServer() {
		// Queues an update of the "last updated" text before the request starts; the waiting
		// dialog is shown in both branches.
		reflush2UpdateTextTime();
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		showWaitingDialog("正在加载...");
		if (UrlUtil.isConnected) {
			ReportDataUtil.statsRefreshAction(this, "/user/like/product/list", "pull_refresh");
			// Records a full load so reInitData can repeat it after login.
			statue=1;
               if (mRequestDataHandler == null) {
                   mRequestDataHandler = new RequestDataHandler(this);
               }
               NetUtil.downloadString(UrlUtil.Endpoint+"user/likes/",null,mRequestDataHandler);
		} else {
			// Offline: load-more is enabled again, the pull header is stopped and the dialog
			// closed, since no reply will arrive to do it.
			mList.setCanLoadMore(true);
			mList.stopRefresh();
			dismissWaitingDialog();
			showToast("加载数据失败，请检查网络再试...");
		}
	}

	public void initData(String obj) throws JSONException {
		// Reads the "data" array from the reply. The static list is cleared in place rather than
		// replaced, so holders of that same list object keep seeing it.
		JSONArray product_list = JsonHelper.loadJSON(obj).getJSONArray("data");
		if ( mProductBeans == null) {
			mProductBeans = new ArrayList<ProductBean>();
		}else {
			mProductBeans.clear();
		}
		int product_length = product_list.length();
		// An empty array hides the list and shows empty_view; any row count above zero does the
		// reverse.
		if (product_length==0) {
			mList.setVisibility(View.GONE);
			empty_view.setVisibility(View.VISIBLE);
		}else {
			mList.setVisibility(View.VISIBLE);
			empty_view.setVisibility(View.GONE);
		}
		for (int i = 0; i < product_length; i++) {
			mProductItem = new ProductBean();
			JSONObject obj_item = JsonHelper.getJSONObject(product_list, i);
			mProductItem.setItemID(JsonHelper.getString(obj_item, "id"));
			mProductItem.setProductImgUrl(JsonHelper.getString(obj_item, "photo"));
			mProductItem.setTitle(JsonHelper.getString(obj_item, "name"));
			mProductItem.setOriginalPrice(JsonHelper.getString(obj_item, "price"));
			mProductItem.setDiscountPrice(JsonHelper.getString(obj_item, "salePrice"));
			mProductItem.setFromSiteImgUrl(JsonHelper.getString(obj_item, "supplierLogo"));
			mProductItem.setShippingDescription(JsonHelper.getString(obj_item, "internationalFreight"));
			mProductItem.setLikeCount(JsonHelper.getString(obj_item, "likes"));
			mProductItem.setTime(JsonHelper.getString(obj_item, "time"));
			mProductItem.setInternationalFreight(JsonHelper.getString(obj_item, "internationalFreight"));
			mProductItem.setOverseasFreight(JsonHelper.getString(obj_item, "overseasFreight"));
			mProductItem.setHomeFreight(JsonHelper.getString(obj_item, "homeFreight"));
			mProductItem.setCurrency(JsonHelper.getString(obj_item, "currency"));
			mProductItem.setOffPercent(JsonHelper.getString(obj_item, "promotionPrice"));
			mProductItem.setCountry(JsonHelper.getString(obj_item, "country"));
			mProductItem.setOffPercent(JsonHelper.getString(obj_item, "promotionPrice"));
			mProductItem.setSticky(JsonHelper.getBoolean(obj_item,"sticky"));
			mProductItem.setIsSpecial(JsonHelper.getBoolean(obj_item,"special"));
			mProductItem.setIsComing(JsonHelper.getBoolean(obj_item,"coming"));
			mProductItem.setLabelType(JsonHelper.getString(obj_item, "labelType"));
			mProductItem.setLabelContent(JsonHelper.getString(obj_item, "labelContent"));
			// The per-item cursor; the last one is sent as ?cursor= to fetch the next page.
			mProductItem.setCursor(JsonHelper.getLong(obj_item,"cursor"));
			mProductItem.setTotalAmount(JsonHelper.getString(obj_item, "totalAmount"));
			// supplierId is set only when the key exists; otherwise the bean keeps its default.
			if (obj_item.has("supplierId")) {
				mProductItem.setSupplierId(JsonHelper.getInt(obj_item, "supplierId"));
			}
			mProductBeans.add(mProductItem);
		}
	}

	/**
	 * Handles full-load replies. The soft reference lets the activity be collected, and replies
	 * for a collected or finishing activity are dropped.
	 */
	public static class RequestDataHandler extends android.os.Handler {
		SoftReference<MyLikeActivity> wrfAct;
		public RequestDataHandler(MyLikeActivity activity) {
			wrfAct = new SoftReference<>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			MyLikeActivity likeActivity = null ;
			if ((likeActivity = wrfAct.get()) == null || likeActivity.isFinishing()) {
				return ;
			}
			switch ( msg.what ){
			// What values 0, 200 and 201 are treated as a delivered body in msg.obj; any other
			// value goes straight to the shared cleanup below.
			case 200:
			case 201:
			case 0:
				mList.setCanLoadMore(true);
				likeActivity.dismissWaitingDialog();
				// The update time is stored for any delivered reply, before its code is checked.
				likeActivity.setUpdateDateTime(System.currentTimeMillis());
				String obj = null;
				if ((obj = (String)msg.obj) == null) {
					break;
				}
				JSONObject messageContents_obj = JsonHelper.loadJSON(obj);

				// Stays 0 when "code" is missing or not an int, which routes to the default branch
				// and its toast.
				int SyncFlag = 0;
				try {
                    SyncFlag = messageContents_obj.getInt("code");
					likeActivity.currentCode=SyncFlag;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				switch (SyncFlag) {
				case 200:
					try {
						likeActivity.setUpdateDateTime(System.currentTimeMillis());
						likeActivity.initData(obj);
					} catch (JSONException e) {
					}  
					// Each full load builds a new adapter, clears it and adds the beans one by one
					// in list order.
					likeActivity.mAdapter = new LikeItemAdapter(likeActivity,mProductBeans,likeActivity.imageLoader);
					likeActivity.mAdapter.clean();
					mList.setAdapter(likeActivity.mAdapter);
					if (mProductBeans != null) {
						for (int i = 0; i < mProductBeans.size(); i++) {
							likeActivity.mAdapter.addProduct(mProductBeans.get(i).getItemID(),mProductBeans.get(i).getTitle(),
									mProductBeans.get(i).getSpecialPrice(),
									mProductBeans.get(i).getDiscountPrice(),mProductBeans.get(i).getOriginalPrice(),
									mProductBeans.get(i).getProductImgUrl(), mProductBeans.get(i).getShippingDescription(),
									mProductBeans.get(i).getOffPercent(), mProductBeans.get(i).getFromSiteImgUrl(),
									mProductBeans.get(i).getTime(),mProductBeans.get(i).getCountry(),
									mProductBeans.get(i).getCurrency(),mProductBeans.get(i).getSticky(),
									mProductBeans.get(i).getTotalAmount(),mProductBeans.get(i).getIsSpecial(),
									mProductBeans.get(i).getLabelType(),mProductBeans.get(i).getLabelContent(),
									mProductBeans.get(i).getIsComing());
						}
					}else {
						// Returning here skips the cleanup at the end of handleMessage.
						return;
					}
					break;
				case 401:
					// currentCode is now 401, so the next onResume runs reInitData.
					UrlUtil.ConvertErrorInfo(likeActivity);
					break;
				default:          
					try {
						// Any other code shows the server's "data" text after passing it through
						// UrlUtil.ConvertErrorInfo.
						likeActivity.showToast(UrlUtil.ConvertErrorInfo(messageContents_obj.getString("data")));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
				break;
			default:
				break;
			}  
			// Shared cleanup for every message that reaches this point: load-more enabled, header
			// stopped, dialog closed.
			mList.setCanLoadMore(true);
			mList.stopRefresh();
			likeActivity.dismissWaitingDialog();
			super.handleMessage(msg);
		}
	}

	@Override
	public void onBeforeChangeHeight() {
		// Refreshes the relative time text while the header changes height.
		updateTextTime();
	}

	@Override
	public void onRefresh() {
		// Load-more stays disabled while a pull refresh is in flight. RequestDataHandler turns it
		// back on when any reply is delivered, and loadDataFromServer does so at once when offline.
		mList.setCanLoadMore(false);
		loadDataFromServer();
	}

	public void clickToTop(View v) {
		mList.setSelection(0);
	}

	public void OnBackClick(View v) {
		finish();
	}

	/**
	 * Requests the next page after the last loaded item, e.g. a last cursor of 1500 gives
	 * "user/likes/?cursor=1500". No request is sent when the list is null or empty.
	 */
	private void LoadMoreDataFromServer() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
		if (UrlUtil.isConnected) {
			ReportDataUtil.statsRefreshAction(this, "/user/like/product/list", "drag_load_more");
			if (mProductBeans != null && mProductBeans.size() !=0 ) {
					// Records a load-more so reInitData repeats this request after login.
					statue=2;
					Long last_curser = mProductBeans.get(mProductBeans.size() - 1).getCursor();
					if (mLoadMoreHandler == null) {
						mLoadMoreHandler = new LoadMoreHandler(this);
					}
					NetUtil.downloadString(UrlUtil.Endpoint + "user/likes/?cursor=" + last_curser,null,mLoadMoreHandler);
			}
		} else {
			// Offline: the load-more footer is stopped at once, since no reply will come.
			mList.stopLoadMore();
			showToast("网络不可用...");
		}
	}

	/**
	 * Handles next-page replies with the same soft-reference and finishing checks as
	 * RequestDataHandler, and appends rows instead of replacing them.
	 */
	static class LoadMoreHandler extends android.os.Handler{
		SoftReference<MyLikeActivity> wrfAct;
		public LoadMoreHandler(MyLikeActivity activity) {
			wrfAct = new SoftReference<>(activity);
		}
		public void handleMessage(Message msg) {
			MyLikeActivity likeActivity = null ;
			if ((likeActivity = wrfAct.get()) == null || likeActivity.isFinishing()) {
				return ;
			}
			int SyncFlag = 0;
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String obj = null;
				if ((obj = (String)msg.obj) == null) {
					break;
				}
				JSONObject messageContents_obj = JsonHelper.loadJSON(obj);
				try {	
					SyncFlag = messageContents_obj.getInt("code");
					likeActivity.currentCode=SyncFlag;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				switch (SyncFlag) {
				case 200:
					try {
						JSONArray product_list = messageContents_obj.getJSONArray("data");

						// The page buffer is reused; clearing it keeps earlier pages from being
						// added twice.
						if (likeActivity.mLoadMoreDatas == null) {
							likeActivity.mLoadMoreDatas = new ArrayList<ProductBean>(); 
						}else {
							likeActivity.mLoadMoreDatas.clear();
						}	
						int product_length = product_list.length();
						for (int i = 0; i < product_length; i++) {
							mProductItem = new ProductBean();
							JSONObject obj_item = JsonHelper.getJSONObject(product_list, i);
							mProductItem.setItemID(JsonHelper.getString(obj_item, "id"));
							mProductItem.setProductImgUrl(JsonHelper.getString(obj_item, "photo"));
							mProductItem.setTitle(JsonHelper.getString(obj_item, "name"));					
							mProductItem.setOriginalPrice(JsonHelper.getString(obj_item, "price"));
							mProductItem.setDiscountPrice(JsonHelper.getString(obj_item, "salePrice"));
							mProductItem.setFromSiteImgUrl(JsonHelper.getString(obj_item, "supplierLogo"));
							mProductItem.setShippingDescription(JsonHelper.getString(obj_item, "internationalFreight"));
							mProductItem.setLikeCount(JsonHelper.getString(obj_item, "likes"));
							mProductItem.setTime(JsonHelper.getString(obj_item, "time"));
							mProductItem.setInternationalFreight(JsonHelper.getString(obj_item, "internationalFreight"));
							mProductItem.setOverseasFreight(JsonHelper.getString(obj_item, "overseasFreight"));
							mProductItem.setHomeFreight(JsonHelper.getString(obj_item, "homeFreight"));
							mProductItem.setCurrency(JsonHelper.getString(obj_item, "currency"));
							mProductItem.setOffPercent(JsonHelper.getString(obj_item, "promotionPrice"));
							mProductItem.setCountry(JsonHelper.getString(obj_item, "country"));
							mProductItem.setTotalAmount(JsonHelper.getString(obj_item, "totalAmount"));
							mProductItem.setOffPercent(JsonHelper.getString(obj_item, "promotionPrice"));
							mProductItem.setSticky(JsonHelper.getBoolean(obj_item,"sticky"));
							mProductItem.setIsSpecial(JsonHelper.getBoolean(obj_item,"special"));
							mProductItem.setIsComing(JsonHelper.getBoolean(obj_item,"coming"));
							mProductItem.setLabelType(JsonHelper.getString(obj_item, "labelType"));
							mProductItem.setLabelContent(JsonHelper.getString(obj_item, "labelContent"));
							mProductItem.setCursor(JsonHelper.getLong(obj_item,"cursor"));
							likeActivity.mLoadMoreDatas.add(mProductItem);
						}
					} catch (JSONException e) {

					}
					// The page is appended to the static list and then added to the existing
					// adapter. That adapter must already exist from a full load.
					mProductBeans.addAll(likeActivity.mLoadMoreDatas);
					if (mProductBeans != null) {
						for (int i = 0; i < likeActivity.mLoadMoreDatas.size(); i++) {
							likeActivity.mAdapter.addProduct(likeActivity.mLoadMoreDatas.get(i).getItemID(),likeActivity.mLoadMoreDatas.get(i).getTitle(),
									likeActivity.mLoadMoreDatas.get(i).getSpecialPrice(),likeActivity.mLoadMoreDatas.get(i).getDiscountPrice(),
									likeActivity.mLoadMoreDatas.get(i).getOriginalPrice(),likeActivity.mLoadMoreDatas.get(i).getProductImgUrl(),
									likeActivity.mLoadMoreDatas.get(i).getShippingDescription(),likeActivity.mLoadMoreDatas.get(i).getOffPercent(),
									likeActivity.mLoadMoreDatas.get(i).getFromSiteImgUrl(),likeActivity.mLoadMoreDatas.get(i).getTime(),
									likeActivity.mLoadMoreDatas.get(i).getCountry(),likeActivity.mLoadMoreDatas.get(i).getCurrency(),
									likeActivity.mLoadMoreDatas.get(i).getSticky(),likeActivity.mLoadMoreDatas.get(i).getTotalAmount(),
									likeActivity.mLoadMoreDatas.get(i).getIsSpecial(),likeActivity.mLoadMoreDatas.get(i).getLabelType(),
									likeActivity.mLoadMoreDatas.get(i).getLabelContent(),likeActivity.mLoadMoreDatas.get(i).getIsComing());
						}
					}else {
						return;
					}
					// One notify covers all rows added from this page.
					likeActivity.mAdapter.notifyDataSetChanged();
					break;
				case 401:
					UrlUtil.ConvertErrorInfo(likeActivity);
					break;
				default:          
					try {
						likeActivity.showToast(UrlUtil.ConvertErrorInfo(messageContents_obj.getString("data")));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}

				break;
			default:
				break;
			}

			// Always reached unless the early return above is taken, so the load-more footer is
			// stopped for errors and unknown what values as well.
			mList.stopLoadMore();
			super.handleMessage(msg);
		}
	}

	/**
	 * Builds the header text from elapsed seconds. Under 60 s it shows 1 minute. Up to 3599 s it
	 * shows whole minutes, e.g. 150 s gives 2. Up to 24 h it shows whole hours, e.g. 7200 s gives
	 * 2, and exactly 24 whole hours (86,400–89,999 s) shows 1 day. Anything older shows the stored
	 * date.
	 */
	private void updateTextTime() {
		if (mUpdateDateTime == 0l) {
			mList.setRefreshTime(getResources().getString(
					R.string.listview_header_last_time));
		} else {			
			final long diffTimeSecs = ((System.currentTimeMillis() - mUpdateDateTime) / 1000);
			if (diffTimeSecs < 3600) {
				Resources res ;
				// getResources is checked for null only on this minutes branch.
				if ((res = this.getResources()) != null) {
					mList.setRefreshTime(res.getString(
							R.string.listview_header_last_time_for_min,
							diffTimeSecs < 60 ? 1 : diffTimeSecs / 60));
				}
			}else {
				
				final long diffTimeHours = diffTimeSecs / 3600;
				if (diffTimeHours < 24) {
					mList.setRefreshTime(getResources().getString(
							R.string.listview_header_last_time_for_hour,
							diffTimeHours));					
				}else if (diffTimeHours == 24) {
					mList.setRefreshTime(getResources().getString(
							R.string.listview_header_last_time_for_day,
							1));
				}else {
					mList.setRefreshTime(getResources().getString(
							R.string.listview_header_last_time_for_date,
							mDateFormat.format(new Date(mUpdateDateTime))));

				}
			}
		}
	}

	/**
	 * True when at least 1 minute (list refresh) or 36 minutes (otherwise) has passed since
	 * mUpdateDateTime. With no stored time, mUpdateDateTime is 0, so the elapsed value is the
	 * whole epoch time and the check is always true.
	 */
	private boolean checkTimeIsOver(boolean isListRefresh) {
		final long diffUpdateTime = isListRefresh ? DIFF_LIST_REFRESH_UPDATE_TIME : DIFF_UPDATE_TIME;
		return System.currentTimeMillis() - mUpdateDateTime >= diffUpdateTime;
	}

	/**
	 * Stops both the pull header and the load-more footer, and selects position 1.
	 */
	private void stopListRefresh() {
		mList.stopRefresh();
		mList.setSelection(1);
		mList.stopLoadMore();
	}

	public void check2UpdateListView() {
		// After 36 minutes without an update, refreshes the text and calls
		// startRefreshNot2OnRefresh.
		if (System.currentTimeMillis() - mUpdateDateTime >= DIFF_UPDATE_TIME) {
			updateTextTime();
			mList.startRefreshNot2OnRefresh();
		}
	}

	private void reflush2UpdateTextTime() {
		// Removing first leaves at most one pending update-time message, however often this is
		// called.
		mRefreshHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
		mRefreshHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
	}

	private long getUpdateDateTime() {
		// Returns 0 when nothing has been stored yet.
		return mPreferences.getLong(PREFERENCES_FILE_NAME, 0l);
	}

	private void setUpdateDateTime(long nowTime) {
		// mUpdateDateTime changes only when the commit succeeds, so the field matches what is on
		// disk.
		if (mPreferences.edit().putLong(PREFERENCES_FILE_NAME, nowTime).commit()) {
			mUpdateDateTime = nowTime;
		}
	}

	@Override
	public void onLoadMore() {
		LoadMoreDataFromServer();
	}

	/**
	 * Handles delete replies. Unlike the other handlers it has no isFinishing check, so it runs
	 * whenever the soft reference still holds the activity.
	 */
	static class DeleteHandler extends android.os.Handler{
		SoftReference<MyLikeActivity> wActivtys ;
		public DeleteHandler(MyLikeActivity activity) {
			wActivtys = new SoftReference<>(activity);
		}
		public void handleMessage(Message msg) {
			MyLikeActivity likeActivity = null ;
			if ((likeActivity = wActivtys.get()) != null) {
				int SyncFlag = 0;
				switch (msg.what) {
				case 0:
				case 200:
				case 201:
					
					String obj = null;
					if ((obj = (String)msg.obj) == null) {
						break;
					}
					JSONObject messageContents_obj = JsonHelper.loadJSON(obj);
					
					try {
						SyncFlag  = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					switch (SyncFlag) {
					case 200:
						// Removes the long-pressed row from LikeItemAdapter.mModels using the
						// saved position, e.g. index 4 removes model 3.
						LikeItemAdapter.mModels.remove(likeActivity.index-1);
						likeActivity.mAdapter.notifyDataSetChanged();
						// Deleting the last row switches to the empty view, as initData does for
						// an empty load.
						if (LikeItemAdapter.mModels.size()== 0) {
							mList.setVisibility(View.GONE);
							likeActivity.empty_view.setVisibility(View.VISIBLE);
						}
						likeActivity.showToast("删除成功");
						break;
					default:
						break;
					}
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		}
	}

	/**
	 * Posts list-view UI changes on the main thread; each message code maps to one case below.
	 */
	static class RefreshHandler extends android.os.Handler {
		SoftReference<MyLikeActivity> wrfAct ;
		public RefreshHandler(MyLikeActivity activity) {
			wrfAct = new SoftReference<>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			MyLikeActivity likeActivity = null ;
			if ((likeActivity = wrfAct.get()) == null || likeActivity.isFinishing()) {
				return ;
			}
			switch (msg.what) {
			// Stops refresh and load-more, keeps position 1 selected and redraws the time text.
			case DATE_CHANGE_NOTIFY:			
				likeActivity.stopListRefresh();
				mList.setSelection(1);
				likeActivity.updateTextTime();
				break;
			case LIST_VIEW_TO_SHOW_REFRESH:
				// Scrolls to the top, then starts the refresh.
				mList.setSelection(0);
				mList.startRefresh(true);
				break;
			case LIST_VIEW_TO_SHOW_UPDATE_TIME:
				likeActivity.updateTextTime();
				break;
			case DATE_CHANGE_FAIL:
				mList.stopRefresh();
				break;
			case LIST_VIEW_TO_STOP_REFRESH:
				likeActivity.stopListRefresh();
				break;
			default:
				break;
			}

		}
	}


	/**
	 * Only acts when the home bottom bar exists. It selects tab 0, then after 30 ms pops every
	 * activity kept by MyActivityManager.
	 */
	public void GotoBuy(View v) {
		if (HomePageActivity.mBarBottom != null) {
			HomePageActivity.mBarBottom.setCurrentItem(0);
			new Handler().postDelayed(new Runnable(){
				public void run() {
					//execute the task
					MyActivityManager.getActivityManager().popAllActivity();
				}
			}, 30);
		}
	}
		 //接口
		 @Override
		 public void reInitData(){
		        // The branches are keyed on MyApplication.currentLoginNumber. For NO_LOGIN the
		        // activity closes only if the last request was a full load. CHANGE_ACCOUNT_LOGIN
		        // always reloads. ACCOUNT_LOGIN repeats whichever request kind was last sent.
		        switch (MyApplication.currentLoginNumber){
					// With statue 2 or 0, NO_LOGIN does nothing; with statue 0, ACCOUNT_LOGIN
					// sends no request either.
					case NO_LOGIN:
					    if (statue==1) {
                            MyLikeActivity.this.finish();
						}
						break;
					case CHANGE_ACCOUNT_LOGIN:
						loadDataFromServer();
						break;
					case ACCOUNT_LOGIN:
						if (statue==1) {
                            loadDataFromServer();
						}else if (statue==2){
                            LoadMoreDataFromServer();
						}
						break;
				}
			 // Reset so onResume does not run reInitData again for the same 401.
			 currentCode=0;
		 }
	//站内刷新广播
	MyReceiver myReceiver =  new MyReceiver();
	private void cancleReciver(){
		// Must come after registerReciver, since it removes the receiver registered in onCreate.
		unregisterReceiver(myReceiver);
	}
	private void registerReciver() {
		IntentFilter filter = new IntentFilter();
		// Only this action is listened for.
		filter.addAction("android.intent.action.MY_BROADCAST_FZO");
		registerReceiver(myReceiver,filter);
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every matching broadcast runs reInitData, even when currentCode is not 401.
			MyLikeActivity.this.reInitData();
		}
	}
}
