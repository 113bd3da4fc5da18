/*
 * Shows a two-tab list of special sales: tab 0 holds upcoming sales plus a banner, and tab 1 holds
 * ending sales, each from its own endpoint and each paged further by cursor. A first-page request
 * goes out through NetUtil to requestHandler. That handler parses the reply into static bean
 * lists, rebuilds the header banner and a fresh TmHomeAdapter, and saves good replies to a per-tab
 * file that loadLocalResource reads back when the network or server fails. Load-more replies go to
 * LoadMoreHandler or LoadMoreHandler_ending, each of which appends to its tab's list and to the
 * current adapter. TabIndex picks the list, cache file, endpoint and scroll position that every
 * path uses, so it must be set before any load. A second Handler, mHandler, queues refresh-header
 * work such as stopping the spinner and showing the last-update time kept in SharedPreferences.
 */
package com.lorlara.ui.special;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorlara.R;
import com.lorlara.data.beans.CountryBean;
import com.lorlara.data.beans.CurrencyBean;
import com.lorlara.data.beans.HomeCategoryBean;
import com.lorlara.data.beans.HomeCollectionsBean;
import com.lorlara.data.beans.ListItemPostion;
import com.lorlara.data.beans.TmBundleBean;
import com.lorlara.data.beans.TmHomeListBean;
import com.lorlara.logic.homeview.TmHomeAdapter;
import com.lorlara.ui.TitleBar;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.homeview.banner.BannerPagerAdapter;
import com.lorlara.ui.main.BaseListViewActivity;
import com.lorlara.utils.FileUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.UrlUtil;
import com.lorlara.view.SlidePageBanner;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MyListView.MyListViewListener, so pull-to-refresh reaches onRefresh and dragging past
 * the end reaches onLoadMore. The list, the bean lists and a few counters are static, so they are
 * shared by every instance of the activity and outlive any single one.
 */
public class SpecialSaleActivity extends BaseListViewActivity implements MyListView.MyListViewListener  {
	
	private String TAG = "HomeActivity";
	private TmHomeAdapter mAdapter;
	private List<String> mImageList;
	
	/**
	 * Environment.getDataDirectory() is "/data", which gives
	 * "/data/data/com.lorlara/lorlara/tempfile/".
	 */
	private final String FILE_PATH = "/data" + Environment.getDataDirectory()
			+ "/com.lorlara/lorlara/tempfile/";
	/**
	 * Static: each onCreate overwrites it, and every handler here reads it when its message runs,
	 * so it refers to the list of the most recently created instance.
	 */
	public static MyListView mList;
	
	public static MyListView mList2;
	/**
	 * Banner entries parsed from the guides array; initHeaderViewData reads their count and photo
	 * URLs, so this list must be non-null before that call.
	 */
	public static ArrayList<TmBundleBean> mTmBundleBeans;
	public static ArrayList<HomeCategoryBean> mHomeCategoryBeans;
	public static ArrayList<HomeCollectionsBean> mHomeCollectionsBeans;
	/**
	 * Rows of tab 0 (upcoming) and tab 1 (ending), cleared and refilled on each full load and
	 * grown by load-more replies. A null mHomeSpecialsBeans_2 tells TabTwoClick that the ending
	 * tab was never loaded.
	 */
	public static ArrayList<TmHomeListBean> mHomeSpecialsBeans,mHomeSpecialsBeans_2;
	public static ArrayList<CountryBean> mCountryBeans;
	public static ArrayList<CurrencyBean> mCurrencyBeans;
	
	public static HomeCategoryBean mHomeCategorItem = null;
	public static TmBundleBean mTmBundleItem = null;
	public static HomeCollectionsBean mHomeCollectionsItem = null;
	/**
	 * Scratch references reassigned for each parsed row; only the lists keep the beans.
	 */
	public static  TmHomeListBean mHomeSpecialsItem = null;
	public static  CountryBean mCountryItem = null;
	public static  CurrencyBean mCurrencyItem = null;
	/**
	 * Set to the number of guides by initDataForUpcoming; it holds 1 until the first upcoming
	 * reply is parsed.
	 */
	public static int BannerCount = 1;
	public SlidePageBanner mBanner = null;
	private int preSelImgIndex = 0;	
	/**
	 * TabIndex 0 selects the upcoming list, cache file tmhome and its endpoints, and 1 selects the
	 * ending ones. Flag takes the intent extra named flag, defaulting to 0.
	 */
	private int TabIndex = 0,Flag = 0;
	private DisplayImageOptions options_banner;
	/**
	 * One load-more page, cleared and refilled by a load-more handler before its rows are appended
	 * to the tab's list.
	 */
	public  ArrayList<TmHomeListBean> mLoadMoreDatas;
	/**
	 * Per-tab scroll targets, set in onCreate to position 1 with a top offset of 0 and applied by
	 * loadDataFromLocal after each fill.
	 */
	public ListItemPostion mListItemPostions,mListItemPostions_2;
	private Activity mActivity;
	private String Tag = "SpecialSaleActivity";	
	private TitleBar mTitleBar;
	
	public SpecialListViewHeader mSpecialListViewHeader;
	private Button TabOne,TabTwo;
	private RelativeLayout layout_tab1,layout_tab2;
	
	/**
	 * 2 * 1000 ms = 2 s, the gap check2UpdateListView needs before it starts a refresh on its own.
	 */
	private static final long DIFF_UPDATE_TIME = 2 * 1000; // 两次显示上啦刷新的时间
	private static final int LIST_VIEW_TO_SHOW_REFRESH = 2; // 显示上啦刷新
	/**
	 * Message codes for mHandler. The values differ, so removeMessages can cancel one kind without
	 * touching the others.
	 */
	private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;
	private static final int DATE_CHANGE_NOTIFY = 1;
	private static final int DATE_CHANGE_FAIL = 4;
	private static final int LIST_VIEW_TO_STOP_REFRESH = 5; // 停止
	/**
	 * 60 * 1000 ms = 60 s, the gap used when checkTimeIsOver is called with true.
	 */
	private static final long DIFF_LIST_REFRESH_UPDATE_TIME = 60 * 1000;
	/**
	 * Name of the SharedPreferences file, and also the prefix of the key with suffix _tm_home that
	 * holds the last update time.
	 */
	private static final String PREFERENCES_FILE_NAME = "channel_update_times";
	
	private SimpleDateFormat mDateFormat; // 刷新时间格式对象
	public static String updateTime;
	private SharedPreferences mPreferences;
	/**
	 * Read from preferences in onCreate and changed only after a successful commit in
	 * setUpdateDateTime; 0 means no update was ever stored.
	 */
	private long mUpdateDateTime; // 最后一次成功更新数据时间
	private Handler mHandler;
	/**
	 * Builds the list with its header, footer and listeners, then starts the first load for tab 0.
	 * mHandler and mPreferences are set up before loadDataFromServer, because that call posts
	 * through mHandler and the reply calls setUpdateDateTime.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_sale_view);		
		mImageList = new ArrayList<String>();
		
		Intent intent = getIntent();
		if(intent != null) {
		    Flag = intent.getIntExtra("flag", 0);
		}
		
		// Each tab starts at list position 1 with no pixel offset, and loadDataFromLocal restores
		// this after every fill.
		mListItemPostions = new ListItemPostion();
		mListItemPostions.setPostion(1);
		mListItemPostions.setTop(0);		
		
		mListItemPostions_2 = new ListItemPostion();
		mListItemPostions_2.setPostion(1);
		mListItemPostions_2.setTop(0);
		
		// A grey placeholder shows while loading, for an empty URI and on failure. RGB_565 takes 2
		// bytes per pixel instead of the 4 of ARGB_8888, and images are cached on disk only.
		options_banner = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.color.grey_color_1) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.color.grey_color_1) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.color.grey_color_1) // 设置图片加载或解码过程中发生错误显示的图片
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
			.build();
		// Month-day format, used by updateTextTime once the last update is 25 or more hours old.
		if (mDateFormat == null) {
			mDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
		}
		mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME, MODE_PRIVATE);
		if(mHandler == null){
			// Runs on the main thread, so list and header calls made from these messages are
			// allowed.
			mHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					// 通知list数据改变了
					case DATE_CHANGE_NOTIFY:
						// Stops both the refresh header and the load-more footer, then updates the
						// elapsed-time text.
						stopListRefresh();
						updateTextTime();
						break;
					// 自动执行上拉刷新
					case LIST_VIEW_TO_SHOW_REFRESH:
						// Posted by reflush2UpdateListView: jumps to the first row, then starts
						// the list's refresh.
						mList.setSelection(0);
					    mList.startRefresh(true);
						break;
					// 显示刷新时间
					case LIST_VIEW_TO_SHOW_UPDATE_TIME:
						updateTextTime();
						break;	
					// 取消数量变化
					case DATE_CHANGE_FAIL:
						// Stops only the refresh header; the load-more footer is left as it is.
						mList.stopRefresh();
						break;
					case LIST_VIEW_TO_STOP_REFRESH:
						stopListRefresh();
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
	
		// Holds the tab buttons and tab layouts that initHeaderViewData looks up after each load.
		mSpecialListViewHeader = new SpecialListViewHeader(mActivity,imageLoader);
		mList.addHeaderView(mSpecialListViewHeader);
		mList.setHeaderDividersEnabled(false);
		mList.setFooterDividersEnabled(false);
					
		// mAdapter is still null at this point; each successful load sets a new TmHomeAdapter
		// later.
		mList.setAdapter(mAdapter);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout load_foot_view = (LinearLayout) inflater.inflate(
			R.layout.list_foot_view, null);
		LinearLayout load_more_view = (LinearLayout) inflater.inflate(
			R.layout.load_more_view, null);
		load_foot_view.setGravity(Gravity.CENTER);
		mList.addFooterView(load_foot_view);
		// Turns on onLoadMore callbacks, which fetch the next page by cursor.
		mList.setCanLoadMore(true);
		mList.setLoadMoreView(load_more_view);
		
	    mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    
			    // The shared connectivity flag is refreshed on each click before it is tested.
			    UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
				if (UrlUtil.isConnected) {
					// List rows start at position 2, so position p maps to bean p - 2. A tap at
					// position 5 opens entry 3. Taps at positions 0 and 1, or past the end of the
					// list, do nothing.
					if(TabIndex == 0){
						if(mHomeSpecialsBeans != null && position >= 2 && mHomeSpecialsBeans.size() > position-2) {
						    // Type SPECIALSET, in any letter case, opens the set screen; any other
						    // type opens the detail screen. Both are passed the bean's id.
						    if(mHomeSpecialsBeans.get(position-2).getType().equalsIgnoreCase("SPECIALSET")){
						    	Intent it = new Intent(SpecialSaleActivity.this,SpecialSetActivity.class);
						    	it.putExtra("id", mHomeSpecialsBeans.get(position-2).getId());
						    	startActivity(it);
						    }
						    else{
								Intent it = new Intent(SpecialSaleActivity.this, SpecialDetails.class);
								it.putExtra("id", mHomeSpecialsBeans.get(position-2).getId());
								startActivity(it);
						    }
								
						}
					}
					else if(TabIndex == 1){
						// Same position-to-index mapping, for the ending tab's list.
						if (mHomeSpecialsBeans_2 != null&& position >= 2 && mHomeSpecialsBeans_2.size()>position-2) {
																		    
						    if(mHomeSpecialsBeans_2.get(position-2).getType().equalsIgnoreCase("SPECIALSET")){
						    	Intent it = new Intent(SpecialSaleActivity.this,SpecialSetActivity.class);
						    	it.putExtra("id", mHomeSpecialsBeans_2.get(position-2).getId());
						    	startActivity(it);
						    }
						    else{
						    
								Intent it = new Intent(SpecialSaleActivity.this, SpecialDetails.class);
								it.putExtra("id", mHomeSpecialsBeans_2.get(position-2).getId());
								startActivity(it);
						    }
						}
					}
				}else {
					// Offline: nothing opens, only a toast is shown.
					showToast("加载失败，请检查网络再试...");
				}
	        }
	    });
	   	
	    mList.setOnScrollListener(new AbsListView.OnScrollListener() {
		    @Override
		   	public void onScrollStateChanged(AbsListView view,int scrollState) {		
			    switch (scrollState) {
				case SCROLL_STATE_IDLE:
   
					if (mList.getLastVisiblePosition() == (mList.getCount() - 1)) {
							
					}
   
					if (mList.getFirstVisiblePosition() == 0) {
							
					}
   
					if (mList.getFirstVisiblePosition() == 1) {
   	 
					}
   
					break;
				default:
					break;
				}
		    }
   
		    @Override
		    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		    }
	    });
	   		    
	    // Read before the first load, so the refresh text can show a time stored by an earlier
	    // session.
	    mUpdateDateTime = getUpdateDateTime();
	    
	    try {
			// TabIndex is still 0 here, so the first request is for the upcoming tab.
			loadDataFromServer();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    
	    // Only warns; loading goes on either way.
	    if(!ExistSDCard())			
		showToast("检测到存储卡暂时不可用，一指遥部分功能可能不能用");
	    
	    titleBar();
	}
	
	/**
	 * Sets the page title and a back button on the left; pressing that button finishes the
	 * activity.
	 */
	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("特卖",0);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar
				.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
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
	
	/**
	 * True only when the external storage state equals MEDIA_MOUNTED. A read-only mount reports a
	 * different state and counts as absent.
	 */
	private boolean ExistSDCard() {         
		if (Environment.getExternalStorageState()             
				.equals(android.os.Environment.MEDIA_MOUNTED)) {           
			return true;             
		} else            
			return false;     
		}  
	
	@Override
	protected void onStart() {
		super.onStart();		
	}
	
	/**
	 * Requests the first page for the current tab and sends the reply to requestHandler, after
	 * first queueing an update of the elapsed-time text through mHandler. Only tab 1 shows a
	 * waiting dialog, which requestHandler dismisses. When UrlUtil.isConnected is false, it
	 * dismisses any dialog, stops the refresh header and shows a toast instead. It is declared to
	 * throw JSONException because of the put calls on jsonObject.
	 */
	public void loadDataFromServer() throws JSONException {
		
		reflush2UpdateTextTime();
				
		if (UrlUtil.isConnected) {
			
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("lastItemID", "Action");
			jsonObject.put("timestamp", "Login");
			params.add(new BasicNameValuePair("json", jsonObject.toString()));
						
			if(TabIndex == 0){
				// Tab 0 uses the base specials endpoint, whose reply carries both the banner
				// guides and the rows.
				NetUtil.downloadString(UrlUtil.Endpoint+"specials/", null, requestHandler);
			}
			else {
				showWaitingDialog("加载中...");
				// Tab 1 always asks for the first page, cursor 1.
				NetUtil.downloadString(UrlUtil.Endpoint+"specials/endings/?cursor=1", null, requestHandler);
			}
		} else {
			dismissWaitingDialog();
			mList.stopRefresh();
			showToast("网络不可用...");
		}
	}
	
	/**
	 * Handles a first-page reply, with the status in msg.what and the body string in msg.obj.
	 * Status 0, 200 or 201 counts as received; 404, 500 and 2046 fall back to the disk cache; any
	 * other value only stops the spinners. After the switch, the stop message is queued again at
	 * 300 ms, which replaces the 1000 ms one queued for a received reply, so the refresh header
	 * stops 300 ms after every reply.
	 */
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				dismissWaitingDialog();
				mHandler.removeMessages(LIST_VIEW_TO_STOP_REFRESH);
				mHandler.sendEmptyMessageDelayed(LIST_VIEW_TO_STOP_REFRESH,
						1000);
								
				// The update time is stored for any received reply, even one whose body code is
				// not 200.
				setUpdateDateTime(System.currentTimeMillis());
				String jsonString = (String) msg.obj;
				
				// The raw reply is written to this tab's cache file only when its body code is 200,
				// so the loadLocalResource fallback below reads back the last good reply.
				boolean replyOk = jsonString != null
						&& JsonHelper.loadJSON(jsonString).optInt("code") == 200;
				if(TabIndex == 0 && replyOk){
					try {
						FileUtil.localSave(jsonString, FILE_PATH, "tmhome");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				else if(replyOk){
					try {
						FileUtil.localSave(jsonString, FILE_PATH, "tmhome2");
					} catch (Exception e1) {
						e1.printStackTrace();
					}	
				}
				
				
				 if (jsonString != null) {
					
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int SyncFlag = 0;
					
					try {
						// If the body has no integer code, getInt throws and SyncFlag stays 0, so
						// the cache branch runs.
						SyncFlag = messageContents_obj.getInt("code");	
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if (SyncFlag == 200) {
						
						// The body is parsed into the tab's list. A parse error is ignored, and
						// the header and adapter are then built from whatever the lists hold.
						if(TabIndex == 0){
							try {
								initDataForUpcoming(jsonString);
							} catch (JSONException e) {}
							
							initHeaderViewData();
							// A new adapter is made for each load; loadDataFromLocal then gives it
							// each row and restores the scroll position.
							mAdapter = new TmHomeAdapter(mActivity, mHomeSpecialsBeans,imageLoader);
							mList.setAdapter(mAdapter);
						}
						else {
							try {
								initDataForEnding(jsonString);
							} catch (JSONException e) {}
							
							initHeaderViewData();
							mAdapter = new TmHomeAdapter(mActivity, mHomeSpecialsBeans_2,imageLoader);
							mList.setAdapter(mAdapter);
						}
						
						loadDataFromLocal();						
					} else {
						// Body code other than 200: the last good reply saved for this tab is
						// shown instead.
						loadLocalResource();
					}
				}
				break;
			case 404:
			case 500:
			case 2046:
				// Server error statuses show the cached reply for the current tab, if one exists.
				loadLocalResource();
				;
				break;
			}
			dismissWaitingDialog();
			mHandler.removeMessages(LIST_VIEW_TO_STOP_REFRESH);
			mHandler.sendEmptyMessageDelayed(LIST_VIEW_TO_STOP_REFRESH,300);
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Rebuilds the current tab from its cache file, tmhome or tmhome2 under FILE_PATH, through the
	 * same parse, header, adapter and fill steps as a good server reply. If the file does not
	 * exist nothing changes. Any exception, such as a read or parse error, is swallowed, and the
	 * screen keeps whatever the steps before the failure had set.
	 */
	private void loadLocalResource() {
		try {
			
			if(TabIndex == 0){
				File files = new File(FILE_PATH, "tmhome");
				if (files.exists()) {
					InputStream instreamChannelInfo = new FileInputStream(
							FILE_PATH + "/tmhome");
					byte[] buffer = new byte[2048];
					// 先收集全部字节再解码，避免多字节字符被截断
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					// read returns -1 at end of stream, which ends the loop; each chunk of up to
					// 2048 bytes is appended as read.
					for (int length = 0; (length = instreamChannelInfo
							.read(buffer)) > 0;) {
						outputStream.write(buffer, 0, length);
					}
					instreamChannelInfo.close();
					// 初始化分类信息
					initDataForUpcoming(outputStream.toString().trim());
					initHeaderViewData();
					mAdapter = new TmHomeAdapter(mActivity, mHomeSpecialsBeans,imageLoader);
					mList.setAdapter(mAdapter);
					loadDataFromLocal();
				}
			}
			else{
				File files = new File(FILE_PATH, "tmhome2");
				if (files.exists()) {
					InputStream instreamChannelInfo = new FileInputStream(
							FILE_PATH + "/tmhome2");
					byte[] buffer = new byte[2048];
					// 先收集全部字节再解码，避免多字节字符被截断
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					for (int length = 0; (length = instreamChannelInfo
							.read(buffer)) > 0;) {
						outputStream.write(buffer, 0, length);
					}
					instreamChannelInfo.close();
					// 初始化分类信息
					initDataForEnding(outputStream.toString().trim());
					initHeaderViewData();
					mAdapter = new TmHomeAdapter(mActivity, mHomeSpecialsBeans_2,imageLoader);
					mList.setAdapter(mAdapter);
					loadDataFromLocal();
				}	
			}
						
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Rebinds the header after each load. It looks up the two tab buttons and their layouts, loads
	 * the banner with one photo URL per mTmBundleBeans entry, and attaches the click listeners
	 * again, replacing the earlier ones. It needs mTmBundleBeans to be non-null, and only
	 * initDataForUpcoming creates that list. So an ending-tab load relies on an upcoming load
	 * having happened earlier in the process.
	 */
	private void initHeaderViewData(){
		
		TabOne = (Button) mSpecialListViewHeader.findViewById(R.id.tab1);
		TabTwo = (Button) mSpecialListViewHeader.findViewById(R.id.tab2);
		
		layout_tab1 = (RelativeLayout) mSpecialListViewHeader.findViewById(R.id.layout_tab1);
	    layout_tab2 = (RelativeLayout) mSpecialListViewHeader.findViewById(R.id.layout_tab2);
		
		// Looked up from the activity's view tree rather than through the header view.
		mBanner = (SlidePageBanner) findViewById(R.id.special_banner_gallery);				
		
		// Cleared first, so the banner shows only the latest guides, in the order of the reply.
		mImageList.clear();
		int size = mTmBundleBeans.size();
    	for(int index = 0;index < size;index++) {
    		mImageList.add(mTmBundleBeans.get(index).photo_url);
    	}
		mBanner.setData(mImageList);
		mBanner.commit();
		mBanner.setFocusable(true);
		mBanner.getAdapter().setOnItemClickListener(new BannerPagerAdapter.OnItemClickListener() {
			// 插件返回的position会比真是的图片大
			@Override
			public void onItemClick(View view, int position) {
				// The banner reports positions above the real count, so the index wraps around:
				// with 3 banners, position 7 gives 7 % 3 = 1.
				int index = position % mTmBundleBeans.size();
				String id = mTmBundleBeans.get(index).getId();
				String type = mTmBundleBeans.get(index).getType();
					
				HashMap<String, String> map = new HashMap<String, String>();
	    		map.put("type", type);
	    		map.put("e_id", id);
	    	    // Analytics event carrying the banner's type and its id as e_id.
	    	    MobclickAgent.onEvent(mActivity, "special_sale_banner",map);
				
				UrlUtil.isConnected = NetUtil.isNetworkConnected(SpecialSaleActivity.this);
				if (UrlUtil.isConnected) {
					if(type.equalsIgnoreCase("SPECIALSET")){
				    	Intent it = new Intent(SpecialSaleActivity.this,SpecialSetActivity.class);
				    	it.putExtra("id", id);
				    	mActivity.startActivity(it);
				    }
				    else{
						Intent it = new Intent(SpecialSaleActivity.this, SpecialDetails.class);
						it.putExtra("id", id);
						mActivity.startActivity(it);
				    }
				} else {
					showToast("加载失败，请检查网络再试...");
				}							
			}
		});
		
		TabOne.setOnClickListener(new View.OnClickListener() {
			   @Override
			public void onClick(View v) {
				TabOneClick();
				
			}
		   });
		TabTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TabTwoClick();
			}
		});
		layout_tab1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports leaving the ending list and entering the upcoming list around the
				// switch; the TabOne button itself switches without reporting.
				ReportDataUtil.updataBrowse(SpecialSaleActivity.this, "end",
						"/special/ending/list");
				TabOneClick();
				ReportDataUtil.updataBrowse(SpecialSaleActivity.this, "begin",
						"/special/list");
			}
		});
		layout_tab2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports leaving the upcoming list and entering the ending list; the TabTwo
				// button switches without reporting.
				ReportDataUtil.updataBrowse(SpecialSaleActivity.this, "end",
						"/special/list");
				TabTwoClick();
				ReportDataUtil.updataBrowse(SpecialSaleActivity.this, "begin",
						"/special/ending/list");
			}
		});
	}
		
    /**
     * @param jsonString
     * @throws JSONException
     */
    public void initDataForUpcoming(String jsonString) throws JSONException {
    	// data is read as text and parsed a second time into dataString_obj, which must hold the
    	// guides and specials arrays.
    	String dataString = JsonHelper.loadJSON(jsonString).getString("data");
		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
   		// The static lists are reused: cleared rather than replaced, so the same list objects stay
   		// in place across loads.
   		if(mTmBundleBeans == null) {
			mTmBundleBeans = new ArrayList<TmBundleBean>();
		}
		else{
			mTmBundleBeans.clear();
		}
		
		// A missing guides or specials array throws JSONException out of this method, after the
		// lists handled before it were already cleared.
		JSONArray guides_list = dataString_obj.getJSONArray("guides");
	    int guides_length = guides_list.length();
	    // The banner count follows the reply, e.g. 4 guides set it to 4.
	    BannerCount = guides_length;
	    for(int i=0; i<guides_length; i++ ) {
	    	mTmBundleItem = new TmBundleBean();
	    	JSONObject obj = JsonHelper.getJSONObject(guides_list, i);	    	
	    	mTmBundleItem.setPhoto_url(JsonHelper.getString(obj, "photo")); 
	    	mTmBundleItem.setId(JsonHelper.getString(obj, "id"));
	    	mTmBundleItem.setType(JsonHelper.getString(obj, "type"));
	    	mTmBundleItem.setPromotion(JsonHelper.getString(obj, "promotion"));
	    	mTmBundleItem.setLogo(JsonHelper.getString(obj, "logo"));
	    	mTmBundleItem.setSummary(JsonHelper.getString(obj, "summary"));
	    	mTmBundleItem.setNote(JsonHelper.getString(obj, "note"));
	    	mTmBundleItem.setDescription(JsonHelper.getString(obj, "description"));
	    	mTmBundleItem.setBeginTime(JsonHelper.getString(obj, "beginTime"));
	    	mTmBundleItem.setEndTime(JsonHelper.getString(obj, "endTime"));
	    	mTmBundleItem.setName(JsonHelper.getString(obj, "name"));
	        
	    	mTmBundleBeans.add(mTmBundleItem);
	    }
		
		if (mHomeSpecialsBeans == null) {
			mHomeSpecialsBeans = new ArrayList<TmHomeListBean>();
		}
		else{
			mHomeSpecialsBeans.clear();
		}
	
		
		JSONArray specials_list = dataString_obj.getJSONArray("specials");
		int specials_length = specials_list.length();
		for (int i = 0; i < specials_length; i++) {
			mHomeSpecialsItem = new TmHomeListBean();
			JSONObject obj = JsonHelper.getJSONObject(specials_list, i);
			mHomeSpecialsItem.setPhoto(JsonHelper.getString(obj, "photo"));
			mHomeSpecialsItem.setName(JsonHelper.getString(obj, "name"));
			mHomeSpecialsItem.setId(JsonHelper.getString(obj, "id"));
			mHomeSpecialsItem.setType(JsonHelper.getString(obj, "type"));
			mHomeSpecialsItem.setPromotion(JsonHelper.getString(obj, "promotion"));
			mHomeSpecialsItem.setLogo(JsonHelper.getString(obj, "logo"));
			mHomeSpecialsItem.setDescription(JsonHelper
					.getString(obj, "description"));
			mHomeSpecialsItem.setBeginTime(JsonHelper.getString(obj, "beginTime"));
			mHomeSpecialsItem.setEndTime(JsonHelper.getString(obj, "endTime"));
			mHomeSpecialsItem.setCursor(JsonHelper.getLong(obj, "cursor"));
			// Upcoming rows are marked not to show time, while initDataForEnding marks its rows
			// true.
			mHomeSpecialsItem.setNeedShowTime(false);
			mHomeSpecialsBeans.add(mHomeSpecialsItem);
		}
		
    }

    /**
     * 
     * @param jsonString
     * @throws JSONException
     */
    public void initDataForEnding(String jsonString) throws JSONException {
    	// Here data is itself the array of rows, unlike the upcoming reply, where it wraps guides
    	// and specials. The banner list is not touched.
    	JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
    	
		if (mHomeSpecialsBeans_2 == null) {
			mHomeSpecialsBeans_2 = new ArrayList<TmHomeListBean>();
		} else {
			mHomeSpecialsBeans_2.clear();
		}

		// A missing data array throws JSONException after mHomeSpecialsBeans_2 was already cleared
		// or created empty.
		JSONArray specials_list = messageContents_obj.getJSONArray("data");		
		int specials_length = specials_list.length();

		for (int i = 0; i < specials_length; i++) {
			mHomeSpecialsItem = new TmHomeListBean();
			
			JSONObject obj = JsonHelper.getJSONObject(specials_list, i);
			mHomeSpecialsItem.setPhoto(JsonHelper.getString(obj, "photo"));
			mHomeSpecialsItem.setName(JsonHelper.getString(obj, "name"));
			mHomeSpecialsItem.setId(JsonHelper.getString(obj, "id"));
			mHomeSpecialsItem.setType(JsonHelper.getString(obj, "type"));
			mHomeSpecialsItem.setPromotion(JsonHelper.getString(obj, "promotion"));
			mHomeSpecialsItem.setLogo(JsonHelper.getString(obj, "logo"));
			mHomeSpecialsItem.setDescription(JsonHelper.getString(obj, "description"));
			mHomeSpecialsItem.setBeginTime(JsonHelper.getString(obj, "beginTime"));
			mHomeSpecialsItem.setEndTime(JsonHelper.getString(obj, "endTime"));
			mHomeSpecialsItem.setCursor(JsonHelper.getLong(obj, "cursor"));
			mHomeSpecialsItem.setNeedShowTime(true);
			
			mHomeSpecialsBeans_2.add(mHomeSpecialsItem);
		}
    }
	
	/**
	 * Passes every bean of the current tab's list into mAdapter through addProduct, then scrolls
	 * to that tab's saved position. mAdapter must already be set, and each caller here sets it
	 * just before. A null list skips both steps.
	 */
	public void loadDataFromLocal() {
		
		if(TabIndex == 0){
			if (mHomeSpecialsBeans != null) {
				for (int i = 0; i < mHomeSpecialsBeans.size(); i++) {
					mAdapter.addProduct(mHomeSpecialsBeans.get(i).getId(),
							mHomeSpecialsBeans.get(i).getName(), mHomeSpecialsBeans.get(i)
									.getType(), mHomeSpecialsBeans.get(i).getPromotion(),
							mHomeSpecialsBeans.get(i).getDescription(),
							mHomeSpecialsBeans.get(i).getLogo(),mHomeSpecialsBeans.get(i).getPhoto(),							
							mHomeSpecialsBeans.get(i).getBeginTime(),
							mHomeSpecialsBeans.get(i).getEndTime(),
							mHomeSpecialsBeans.get(i).getCursor(),
							mHomeSpecialsBeans.get(i).getNeedShowTime());
				}
				// With the values set in onCreate this is position 1 with a top offset of 0.
				mList.setSelectionFromTop(mListItemPostions.getPostion(), mListItemPostions.getTop());
			}
		}
		else {
			if (mHomeSpecialsBeans_2 != null) {
				for (int i = 0; i < mHomeSpecialsBeans_2.size(); i++) {
					mAdapter.addProduct(mHomeSpecialsBeans_2.get(i).getId(),
							mHomeSpecialsBeans_2.get(i).getName(),
							mHomeSpecialsBeans_2.get(i).getType(), mHomeSpecialsBeans_2.get(i)
									.getPromotion(),
							mHomeSpecialsBeans_2.get(i).getDescription(),
							mHomeSpecialsBeans_2.get(i).getLogo(),mHomeSpecialsBeans_2.get(i).getPhoto(),	
							mHomeSpecialsBeans_2.get(i).getBeginTime(),
							mHomeSpecialsBeans_2.get(i).getEndTime(),
							mHomeSpecialsBeans_2.get(i).getCursor(),
							mHomeSpecialsBeans_2.get(i).getNeedShowTime());
				}
				mList.setSelectionFromTop(mListItemPostions_2.getPostion(), mListItemPostions_2.getTop());
			}
		}
		
	}

	/**
	 * Scrolls the list back to its first row.
	 */
	public void clickToTop(View v) {
		mList.setSelection(0);
	}
		
	@Override
	public void onBeforeChangeHeight() {}

	/**
	 * Pull-to-refresh: checks connectivity again, reports a pull_refresh stat with the current
	 * tab's path, then reloads the first page. Offline, it stops the header and shows a toast.
	 */
	@Override
	public void onRefresh() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			if(TabIndex == 0)
				ReportDataUtil.statsRefreshAction(this, "/special/list", "pull_refresh");
			else
				ReportDataUtil.statsRefreshAction(this, "/special/ending/list", "pull_refresh");
			try {
				loadDataFromServer(); 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			mList.stopRefresh();
			showToast("刷新失败，请检查网络再试...");
		}
	}

	/**
	 * Every attempt is counted in analytics, even offline. Offline, only the footer is stopped.
	 */
	@Override
	public void onLoadMore() {
		MobclickAgent.onEvent(this, "special_sale_load_more");
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			if(TabIndex == 0)
				ReportDataUtil.statsRefreshAction(this, "/special/list", "drag_load_more");
			else
				ReportDataUtil.statsRefreshAction(this, "/special/ending/list", "drag_load_more");
			LoadMoreDataFromServer(); 
		}else{
			mList.stopLoadMore();
		}	
	}
	
	public void invisibleOnScreen() {}

	/**
	 * 图片首次显示时淡入
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so all instances share one record of the URIs already faded in.
		 * The record is never cleared, so each URI fades in at most once while the process lives.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

			// Fades in over 500 ms only on the first successful load of a URI; later loads of the
			// same URI and null bitmaps skip the animation.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	/**
	 * Frees the banner's resources; mBanner stays null if no load ever reached initHeaderViewData.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBanner != null) {
			mBanner.releaseResource();
		}
	}
		
	//------------------------------------------    
	// WEB数据加载
	private void LoadMoreDataFromServer() {

		// Reads the flag that onLoadMore has just refreshed.
		if(UrlUtil.isConnected) {
			
			if(TabIndex == 0) {
				if(mHomeSpecialsBeans != null && mHomeSpecialsBeans.size()>0) {				
					// The next page starts from the cursor of the last row held: if that row's
					// cursor is 42, tab 0 asks for specials/upcoming/?cursor=42. With a null or
					// empty list, no request is sent.
					Long last_curser = mHomeSpecialsBeans.get(mHomeSpecialsBeans.size() - 1).getCursor();
					NetUtil.downloadString(
							UrlUtil.Endpoint + "specials/upcoming/?cursor="+last_curser,
							null, LoadMoreHandler);
				}
			}
			else{
				if(mHomeSpecialsBeans_2 != null && mHomeSpecialsBeans_2.size()>0) {				
					// Same for the ending tab, with the reply going to LoadMoreHandler_ending.
					Long last_curser = mHomeSpecialsBeans_2.get(mHomeSpecialsBeans_2.size() - 1).getCursor();
					NetUtil.downloadString(
							UrlUtil.Endpoint + "specials/endings/?cursor="+last_curser,
							null, LoadMoreHandler_ending);
				}
			}		
		}
		else{
			showToast("网络不可用...");
		}
	}
	
	/**
	 * Appends a page of upcoming rows. With status 0, 200 or 201 and a body code of 200, it parses
	 * the data array into mLoadMoreDatas and adds each row to both mHomeSpecialsBeans and
	 * mAdapter. A body without data stops the footer and returns early. Other statuses and codes
	 * only stop the footer after the switch.
	 */
	private Handler LoadMoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {
							if(!messageContents_obj.has("data")){
								mList.stopLoadMore();
								return;
							}								
							JSONArray product_list = messageContents_obj
									.getJSONArray("data");
							// The page buffer is reused across pages, so it holds only this
							// reply's rows.
							if (mLoadMoreDatas == null) {
								mLoadMoreDatas = new ArrayList<TmHomeListBean>();
							} else {
								mLoadMoreDatas.clear();
							}

							int product_length = product_list.length();
							for (int i = 0; i < product_length; i++) {
								mHomeSpecialsItem = new TmHomeListBean();								
								JSONObject obj = JsonHelper.getJSONObject(product_list, i);
								mHomeSpecialsItem.setPhoto(JsonHelper.getString(obj, "photo"));
								mHomeSpecialsItem.setId(JsonHelper.getString(obj, "id"));
								mHomeSpecialsItem.setType(JsonHelper.getString(obj, "type"));
								mHomeSpecialsItem.setPromotion(JsonHelper.getString(obj, "promotion"));
								mHomeSpecialsItem.setLogo(JsonHelper.getString(obj, "logo"));
								mHomeSpecialsItem.setDescription(JsonHelper.getString(obj, "description"));
								mHomeSpecialsItem.setBeginTime(JsonHelper.getString(obj, "beginTime"));
								mHomeSpecialsItem.setEndTime( JsonHelper.getString(obj, "endTime"));
								mHomeSpecialsItem.setCursor(JsonHelper.getLong(obj, "cursor"));
								mHomeSpecialsItem.setName(JsonHelper.getString(obj, "name"));
								mLoadMoreDatas.add(mHomeSpecialsItem);
							}
						} catch (JSONException e) {
						}
						
						// A parse error partway through keeps the rows read so far, and these are
						// still appended.
						mHomeSpecialsBeans.addAll(mLoadMoreDatas);
						if (mHomeSpecialsBeans != null) {						
							for (int i = 0; i < mLoadMoreDatas.size(); i++) {
								mAdapter.addProduct(mLoadMoreDatas.get(i).getId(), mLoadMoreDatas.get(i).getName(),
										mLoadMoreDatas.get(i).getType(), mLoadMoreDatas.get(i).getPromotion(),
										mLoadMoreDatas.get(i).getDescription(), mLoadMoreDatas.get(i).getLogo(), mLoadMoreDatas.get(i).getPhoto(),
										mLoadMoreDatas.get(i).getBeginTime(), mLoadMoreDatas.get(i).getEndTime(),
										mLoadMoreDatas.get(i).getCursor(), mLoadMoreDatas.get(i).needShowTime);								
							}
							
							// The adapter is told to redraw once, after all rows of the page are
							// added.
							mAdapter.notifyDataSetChanged();	
							mList.stopLoadMore();
						} else {
							return;
						}
					}
				}
				break;
			}
			if(mList != null)
				mList.stopLoadMore();
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Same steps as LoadMoreHandler for tab 1, appending to mHomeSpecialsBeans_2. Without a data
	 * array, getJSONArray throws inside the try after the buffer was cleared. The loop then adds
	 * nothing, and the footer is stopped after the switch.
	 */
	private Handler LoadMoreHandler_ending = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {
							if(mLoadMoreDatas == null)
								mLoadMoreDatas = new ArrayList<TmHomeListBean>();
							else
								mLoadMoreDatas.clear();
							JSONArray product_list = messageContents_obj.getJSONArray("data");
							int product_length = product_list.length();
							for (int i = 0; i < product_length; i++) {
								mHomeSpecialsItem = new TmHomeListBean();
								
								JSONObject obj = JsonHelper.getJSONObject(product_list, i);
								mHomeSpecialsItem.setPhoto(JsonHelper.getString(obj, "photo"));
								mHomeSpecialsItem.setId(JsonHelper.getString(obj, "id"));
								mHomeSpecialsItem.setType(JsonHelper.getString(obj, "type"));
								mHomeSpecialsItem.setPromotion(JsonHelper.getString(obj, "promotion"));
								mHomeSpecialsItem.setLogo(JsonHelper.getString(obj, "logo"));
								mHomeSpecialsItem.setDescription(JsonHelper.getString(obj, "description"));
								mHomeSpecialsItem.setBeginTime(JsonHelper.getString(obj, "beginTime"));
								mHomeSpecialsItem.setEndTime( JsonHelper.getString(obj, "endTime"));
								mHomeSpecialsItem.setCursor(JsonHelper.getLong(obj, "cursor"));
								
								mHomeSpecialsItem.setName(JsonHelper.getString(obj, "name"));
																
								mLoadMoreDatas.add(mHomeSpecialsItem);
							}
						} catch (JSONException e) {
						}
						
						mHomeSpecialsBeans_2.addAll(mLoadMoreDatas);
						if (mHomeSpecialsBeans_2 != null) {
							for (int i = 0; i < mLoadMoreDatas.size(); i++) {
								mAdapter.addProduct(mLoadMoreDatas.get(i).getId(), mLoadMoreDatas.get(i).getName(),
										mLoadMoreDatas.get(i).getType(), mLoadMoreDatas.get(i).getPromotion(),
										mLoadMoreDatas.get(i).getDescription(), mLoadMoreDatas.get(i).getLogo(), mLoadMoreDatas.get(i).getPhoto(),
										mLoadMoreDatas.get(i).getBeginTime(), mLoadMoreDatas.get(i).getEndTime(),
										mLoadMoreDatas.get(i).getCursor(), mLoadMoreDatas.get(i).needShowTime);
							}
							mAdapter.notifyDataSetChanged();
						} else {
							return;
						}
					} 
				}
				break;
			}
			
			if(mList != null)
				mList.stopLoadMore();
			super.handleMessage(msg);
		}
	};
	//------------------------------------------
	/**
	 * 更新"上次刷新时间"文本
	 */
	private void updateTextTime() {
		// 0 means no update time was ever stored, and it is shown with the default label.
		if (mUpdateDateTime == 0) {
			mList.setRefreshTime(getResources().getString(
					R.string.listview_header_last_time));
		} else {
			// Elapsed whole seconds. Under an hour shows minutes with a floor of 1, so 45 s shows
			// 1 and 150 s shows 2.
			long diffTimeSecs = ((System.currentTimeMillis() - mUpdateDateTime) / 1000);

			if (diffTimeSecs < (3600)) {
				Resources resources = getResources();
				if (resources != null) {
					mList.setRefreshTime(resources.getString(
							R.string.listview_header_last_time_for_min,
							((diffTimeSecs < 60) ? 1 : (diffTimeSecs / 60))));
				}
			}
				else {
					// Whole hours, so 7200 s gives 2. The value 24 covers 86400 to 89999 s and
					// shows one day. 25 hours or more shows the stored date in month-day format.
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

	/**
	 * 是否此次刷新不在频率限制范围内
	 * 
	 * @return true 更新时间是可用的,非频率限制
	 */
	private boolean checkTimeIsOver(boolean isListRefresh) {
		// Refresh checks need 60 s and other checks 2 s. With mUpdateDateTime at 0, the difference
		// is the whole clock value, which clears either gap.
		long diffUpdateTime = isListRefresh ? DIFF_LIST_REFRESH_UPDATE_TIME
				: DIFF_UPDATE_TIME;
		return (System.currentTimeMillis() - mUpdateDateTime) >= diffUpdateTime;
	}

	/**
	 * 停止list刷新
	 */
	private void stopListRefresh() {
		// Stops both the pull header and the load-more footer, whichever is running.
		mList.stopRefresh();
		mList.stopLoadMore();
	}
	/**
	 * check是否需要更新列表数据
	 */
	public void check2UpdateListView() {
		// Once at least 2 s have passed since the stored update, it updates the time text and puts
		// the list into its refresh state through startRefreshNot2OnRefresh.
		if (checkTimeIsOver(false)) {
			// 频率在规定时间外,自动刷新列表
			updateTextTime();
			mList.startRefreshNot2OnRefresh();
			
		}
	}
	
	/**
	 * 本地刷新"上次刷新时间"文本
	 */
	private void reflush2UpdateTextTime() {
		// Removing pending copies first means a burst of calls leaves a single queued update.
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
	}

	/**
	 * 本地刷新列表数据
	 */
	private void reflush2UpdateListView() {
		// Same removal first, so a burst of calls leaves one queued refresh.
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_REFRESH);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_REFRESH);
	}
	/**
	 * 获取成功更新数据当前时间
	 * 
	 * @return 毫秒时间戳
	 */
	private long getUpdateDateTime() {
		// The key is the file name plus _tm_home; it gives 0 when nothing was ever stored.
		return mPreferences.getLong(PREFERENCES_FILE_NAME + "_tm_home", 0L);
	}

	/**
	 * 设置成功更新数接当前时间
	 * 
	 * @param nowTime
	 *            毫秒时间戳
	 */
	private void setUpdateDateTime(long nowTime) {
		// commit writes synchronously, and the field changes only if it reports success, so the
		// value in memory matches the stored one.
		if (mPreferences.edit().putLong(PREFERENCES_FILE_NAME + "_tm_home", nowTime)
				.commit()) {
			mUpdateDateTime = nowTime;
		}
	}
	//------------------------------------------	
	public void OnBackClick(View v) {
		finish();
	}
	
	//------------------------------------------
	public void TabOneClick(){
		// Switches to tab 0 and restyles both tabs. The list is rebuilt from memory or from the
		// cache file, never from the server.
		TabIndex = 0;
		layout_tab1.setBackground(getResources().getDrawable(R.drawable.search_left_select));
		layout_tab2.setBackground(getResources().getDrawable(R.drawable.search_right));
		TabOne.setTextColor(getResources().getColor(R.color.white));
		TabTwo.setTextColor(getResources().getColor(R.color.fix_base_color));
		
		LoadListData();
	}
	
	private void LoadListData(){
		
		// Acts only for tab 0: it reuses the loaded rows if there are any, and otherwise reads the
		// tmhome cache file.
		if(TabIndex == 0){
			if(mHomeSpecialsBeans != null && mHomeSpecialsBeans.size()>0) {
				mAdapter = new TmHomeAdapter(this, mHomeSpecialsBeans,imageLoader);
				mList.setAdapter(mAdapter);
				
				loadDataFromLocal();
			}
			else{
				loadLocalResource();
			}	
		}
	}
	
	public void TabTwoClick() {
		// A null ending list means that tab was never loaded: it is fetched when the connectivity
		// flag says online, and read from tmhome2 otherwise. Later switches reuse the list already
		// in memory.
		TabIndex = 1;
		layout_tab1.setBackground(getResources().getDrawable(R.drawable.search_left));
		layout_tab2.setBackground(getResources().getDrawable(R.drawable.search_right_select));
		TabTwo.setTextColor(getResources().getColor(R.color.white));
		TabOne.setTextColor(getResources().getColor(R.color.fix_base_color));

		if (mHomeSpecialsBeans_2 == null) {
			if (UrlUtil.isConnected) {
				try {
					// A JSONException from the request setup is ignored, and the tab stays empty
					// until a reply arrives.
					loadDataFromServer();
				} catch (JSONException e) {
				}
			} else {
				loadLocalResource();
			}
		} else {
		
				mAdapter = new TmHomeAdapter(this, mHomeSpecialsBeans_2,imageLoader);
				mList.setAdapter(mAdapter);

				loadDataFromLocal();
		}
	}
}
