/*
 * Shows a list of approved topics sorted by votes, newest request first, and keeps a file copy of
 * the last good answer. onCreate, onRefresh and loadDataFromServer ask the server for the first
 * page, and requestHandler receives the answer. A body whose code is 200 is saved and parsed by
 * initData into the static mProductBeans. Otherwise loadLocalResource parses the saved copy the
 * same way. onLoadMore sends the last bean's cursor, and LoadMoreHandler appends the next page to
 * the shared list and the adapter. mHandler and SharedPreferences drive the pull-to-refresh
 * header, which shows the time since the last server answer.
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
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorlara.R;
import com.lorlara.data.beans.CurrencyBean;
import com.lorlara.data.beans.ToBuyListBean;
import com.lorlara.logic.homeview.WishTimeAdapter;
import com.lorlara.ui.categateview.MyListView;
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
 * Registered as the MyListView listener in onCreate, so the list's pull and load-more gestures
 * call onRefresh and onLoadMore.
 */
public class ByLikeView extends BaseListViewActivity implements MyListView.MyListViewListener {
	private LinearLayout reload_view;
	private WishTimeAdapter mAdapter;
	/**
	 * Static, so every instance of this class shares it. initData refills it, LoadMoreHandler
	 * appends to it, and the item click handler and LoadMoreDataFromServer index into it.
	 */
	public static ArrayList<ToBuyListBean> mProductBeans;
	public static ArrayList<CurrencyBean> mCurrencyBeans;
	public ArrayList<ToBuyListBean> mLoadMoreDatas;
	/**
	 * Reassigned for each parsed topic. After a parse it refers to the last bean added.
	 */
	public static ToBuyListBean mProductItem = null;
	public static CurrencyBean mCurrencyItem = null;
	private Activity mActivity;
	/**
	 * Environment.getDataDirectory() is normally "/data", which gives the path
	 * /data/data/com.lorlara/lorlara/tempfile/.
	 */
	private final String FILE_PATH = "/data"+ Environment.getDataDirectory()+ "/com.lorlara/lorlara/tempfile/";
	/**
	 * First visible row seen at the previous drag step; onScroll compares against it to choose
	 * between hiding and showing the toolbar.
	 */
	private int lastVisibleItemPosition;
	private boolean scrollFlag = false;
	private String Tag = "ByLikeView";
	
	private Handler mHandler;
	/**
	 * Time in milliseconds of the last server answer, mirrored in preferences by
	 * setUpdateDateTime. A value of 0 means none is stored.
	 */
	private long mUpdateDateTime;
	public static MyListView mList;
	private SimpleDateFormat mDateFormat;
	/**
	 * 2,160,000 ms is 36 minutes. check2UpdateListView uses it through checkTimeIsOver(false).
	 */
	private static final long    DIFF_UPDATE_TIME             = 2160000 ;
	private static final long    DIFF_LIST_REFRESH_UPDATE_TIME = 60000;        //1分钟的时间刷新一次
	private static final String  PREFERENCES_FILE_NAME        = "channel_update_times";
	private SharedPreferences  mPreferences;
	public static String updateTime = null;
	/**
	 * These are the msg.what codes for mHandler, which is created in onCreate; only that handler
	 * reads them.
	 */
	private static final int     DATE_CHANGE_NOTIFY           = 1;
	private static final int     LIST_VIEW_TO_SHOW_REFRESH    = 2;
	private static final int     LIST_VIEW_TO_SHOW_UPDATE_TIME= 3;
	private static final int     DATE_CHANGE_FAIL             = 4;
	private static final int     LIST_VIEW_TO_STOP_REFRESH    = 5; //停止列表刷新
	
	/**
	 * Receives the first-page answer from NetUtil.downloadString. Codes 0, 200 and 201 carry the
	 * response text in msg.obj, and 2046 only reloads the file copy.
	 */
	private Handler requestHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: 
			case 200:        
			case 201:      
				dismissWaitingDialog();
				mHandler.removeMessages(LIST_VIEW_TO_STOP_REFRESH);
				mHandler.sendEmptyMessageDelayed(LIST_VIEW_TO_STOP_REFRESH, 1000);
				// Stamped for any answer in these codes, even one whose body code is not 200, so
				// the header's elapsed time counts from here.
				setUpdateDateTime(System.currentTimeMillis()) ;
				
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					// Stays 0 when "code" is missing or not an int, which sends the answer to
					// loadLocalResource below.
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {
							// Only a body whose code is 200 is written to the cache file, so
							// loadLocalResource() reads back the last good list.
							FileUtil.localSave(jsonString, FILE_PATH, "bylike");
						} catch (Exception e) {
							e.printStackTrace();
						}
			                try {
			                	initData(jsonString);
			                } catch (JSONException e) {
			                } 
			            	// A new adapter is built over the refilled list each time.
			            	// loadDataFromLocal then feeds every bean through addProduct.
			            	mAdapter = new WishTimeAdapter(mActivity, mProductBeans, imageLoader);
							mList.setAdapter(mAdapter);
			                loadDataFromLocal();		
					
					} else {
						// The server answered with some other code, so the last saved list is
						// shown instead.
						loadLocalResource();
					}
				}
				break;
			case 2046: 
				loadLocalResource();
				break;	
			}
			// Runs for every msg.what. Its removeMessages cancels the 1000 ms stop queued in the
			// success branch, so the refresh header stops about 300 ms after any answer.
			dismissWaitingDialog();
			mHandler.removeMessages(LIST_VIEW_TO_STOP_REFRESH);
			mHandler.sendEmptyMessageDelayed(LIST_VIEW_TO_STOP_REFRESH, 300);
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Receives the page asked for by LoadMoreDataFromServer. It parses the same fields as initData
	 * into mLoadMoreDatas, then appends them to the list and the adapter.
	 */
	private Handler LoadMoreHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: 
			case 200:   
			case 201:        
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
			            try {
							JSONObject dataString_obj = JsonHelper.loadJSON(messageContents_obj.getString("data"));
							JSONArray tobuy_item_list = dataString_obj.getJSONArray("topics");
							int list_length = tobuy_item_list.length();
							// Reused across pages and cleared rather than replaced, so only this
							// page's beans get appended.
							if (mLoadMoreDatas == null)
								mLoadMoreDatas = new ArrayList<ToBuyListBean>();
							else mLoadMoreDatas.clear();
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
								String[] photosArrayList = new String[PhotoArray.length()];
								for (int a=0;a<PhotoArray.length();a++){
									photosArrayList[a] = JsonHelper.getStringFromArray(PhotoArray, a);
								}
								mProductItem.setPhotosArrayList(photosArrayList);
								mProductItem.setVotes(JsonHelper.getInt(obj, "votes"));
								mProductItem.setRates(JsonHelper.getInt(obj, "rates"));
								mProductItem.setReports(JsonHelper.getInt(obj, "reports"));
								// Read from the data object rather than the topic, so every bean
								// in a page carries the same cursor. The last bean's value asks
								// for the following page.
								mProductItem.setCursor(JsonHelper.getLong(dataString_obj, "cursor"));
								mProductItem.setStatus(JsonHelper.getString(obj, "status"));
								mProductItem.setReason(JsonHelper.getString(obj, "reason"));
								mProductItem.setCreated(JsonHelper.getString(obj, "created"));
								mProductItem.setModified(JsonHelper.getString(obj, "modified"));
								mProductItem.setSticky(JsonHelper.getBoolean(obj, "sticky"));
								
								mLoadMoreDatas.add(mProductItem);
							}
			            } catch (JSONException e) {
			            	// A parse failure leaves the switch before anything is appended, so
			            	// the beans parsed so far are dropped. The footer is still stopped
			            	// below.
			            	break;
			            }
			            // Appending to both mProductBeans and the adapter keeps click positions,
			            // which index mProductBeans, aligned with the rows on screen.
			            mProductBeans.addAll(mLoadMoreDatas);	
			            if (mProductBeans != null) {
			            	for (int i=0; i<mLoadMoreDatas.size(); i++) {
			            		mAdapter.addProduct(mLoadMoreDatas.get(i).getId(), mLoadMoreDatas.get(i).getTitle(), 
			            				mLoadMoreDatas.get(i).getNickname(), mLoadMoreDatas.get(i).getContent(),
			            				mLoadMoreDatas.get(i).getLikeCount(), mLoadMoreDatas.get(i).getVotes(), 
			            				mLoadMoreDatas.get(i).getRates(), mLoadMoreDatas.get(i).getReports(), 
			            				mLoadMoreDatas.get(i).getCreated(), mLoadMoreDatas.get(i).getPhotosArrayList(), 
			            				mLoadMoreDatas.get(i).getSticky());	            		
			            	}
			            	mAdapter.notifyDataSetChanged();
			            } else return;
					}
				}
				break;
			}
			// Every answer, failed ones included, ends the load-more footer.
			mList.stopLoadMore();
			super.handleMessage(msg);
		}
	};
	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.want_buy_listview);
		reload_view = (LinearLayout)findViewById(R.id.reload_view);
        Button reload_btn = (Button)reload_view.findViewById(R.id.reload_btn);
        reload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            }
        }); 
        // The month-day pattern is used only by updateTextTime for gaps of 25 hours or more.
        if (mDateFormat == null) {
            mDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        }
        // This must be set before getUpdateDateTime runs further down and before any answer calls
        // setUpdateDateTime.
        mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME, MODE_PRIVATE);
        
        // Built before loadDataFromServer runs below, because reflush2UpdateTextTime posts to this
        // handler.
        if (mHandler == null) {
	        mHandler = new Handler() {
	
	            @Override
	            public void handleMessage(Message msg) {
	                switch (msg.what) {
	                    case DATE_CHANGE_NOTIFY:            //状态改变
	                        stopListRefresh();
	                        updateTextTime();
	                        break;
	                        
	                    // Jumps to the first row before starting the refresh animation, so the
	                    // header is visible.
	                    case LIST_VIEW_TO_SHOW_REFRESH :
	                    	mList.setSelection(0) ;
	                    	mList.startRefresh(true) ;
	                    	break ;
	
	                    case LIST_VIEW_TO_SHOW_UPDATE_TIME: //要重新改变时间
	                        updateTextTime();
	                        break;
	
	                    case DATE_CHANGE_FAIL:
	                        mList.stopRefresh() ;
	                        break;
	                        
	                    case LIST_VIEW_TO_STOP_REFRESH: 
	                        stopListRefresh() ;
	                        break;
	                }
	            }
	        };
	    }
        
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.beilou.action.homeview");
		registerReceiver(new MyBroadcastReciver(), intentFilter);  
		
		mActivity = this ;
		// Assigned before any request starts; both network handlers and mHandler use this static
		// reference.
		mList = (MyListView)findViewById(R.id.list);
		mList.setListViewListener(this);
		mList.setFooterDividersEnabled(false);
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout load_foot_view = (LinearLayout)inflater.inflate(R.layout.list_foot_view, null);
        LinearLayout load_more_view = (LinearLayout)inflater.inflate(R.layout.load_more_view, null);
        load_foot_view.setGravity(Gravity.CENTER);
        mList.addFooterView(load_foot_view);
        // With load-more enabled, reaching the footer calls onLoadMore.
        mList.setCanLoadMore(true);
        mList.setLoadMoreView(load_more_view);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Taps past the end of the list, such as on the footer row, are ignored. A row
				// position maps to bean index position-1, so position 1 opens the first bean.
				if (mProductBeans == null || position - 1 >= mProductBeans.size()) {
					return;
				}
				HashMap<String, String> map = new HashMap<String, String>();
		        map.put("e_id", mProductBeans.get(position-1).getItemID());
		        map.put("name", mProductBeans.get(position-1).getTitle());
		        // The analytics event with item id and title is sent before the connectivity
		        // check, so offline taps are counted too.
		        MobclickAgent.onEvent(mActivity, "bylike_list_click", map);
				// Refreshes the shared UrlUtil.isConnected flag on every tap, since other code in
				// this class reads it.
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
				if (UrlUtil.isConnected) {
					Intent it = new Intent(ByLikeView.this, ToBuyDetailsActivity.class);
					it.putExtra("id", mProductBeans.get(position-1).getId());
					it.putExtra("status", mProductBeans.get(position-1).getStatus());
					ByLikeView.this.startActivity(it);
				} else {
					showToast("加载失败，请检查网络再试...");
				}
			}
	    });
		
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// True only while a finger drags the list; a fling or idle state clears it, so
				// onScroll reacts only to dragging.
				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
		        	scrollFlag = true ;
		        } else {
		        	scrollFlag = false ;
		        }
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(scrollFlag) {
					// Rows moving from 3 to 5 hide the toolbar, and moving from 5 to 4 shows it
					// again. WantBuyActivity.bottom_Showed stops the same animation from repeating
					// on each step.
					if (firstVisibleItem > lastVisibleItemPosition) { // 上滑
						if (WantBuyActivity.bottom_Showed) {
							WantBuyActivity.doAnimOnToolBar(false);
							WantBuyActivity.bottom_Showed = false;
						}
					} else if (firstVisibleItem < lastVisibleItemPosition) { // 下滑
						if (!WantBuyActivity.bottom_Showed) {
							WantBuyActivity.doAnimOnToolBar(true);
							WantBuyActivity.bottom_Showed = true;
						}
					}
					// Updated only during a drag, so the next drag compares against where the last
					// drag left off.
					lastVisibleItemPosition = firstVisibleItem;
				}
			}
		});
		
		// Read after mPreferences is assigned. It supplies updateTextTime with the stored time
		// before any answer arrives.
		mUpdateDateTime = getUpdateDateTime();
		
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			try {
				showWaitingDialog("加载中...");
				loadDataFromServer();
			} catch (JSONException e) {
				e.printStackTrace();
			}	
			
		} else {
			// Offline start: the refresh header is stopped and the saved list is shown if the file
			// exists.
			mList.stopRefresh();
			loadLocalResource();
			showToast("刷新失败，请检查网络再试...");
		}
		// Missing external storage only triggers a toast; loading continues either way.
		if (!ExistSDCard()) {
			showToast("检测到存储卡暂时不可用，一指遥部分功能可能不能用");
		}
	}
	
	/**
	 * True only when the external storage state equals MEDIA_MOUNTED.
	 */
	private boolean ExistSDCard() {
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	public void loadDataFromServer() throws JSONException {
		// Posts a header-time update first, so the text reflects mUpdateDateTime before the answer
		// arrives.
		reflush2UpdateTextTime();
		if (UrlUtil.isConnected) {
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("lastItemID", "Action");
			jsonObject.put("timestamp", "Login");
			params.add(new BasicNameValuePair("json", jsonObject.toString()));
			// Asks for approved topics sorted by votes in descending order. The answer goes to
			// requestHandler.
			NetUtil.downloadString(UrlUtil.Endpoint + "topics/?status=APPROVED&sort=votes&direction=desc", null, requestHandler);
		} else {
			dismissWaitingDialog();
			mList.stopRefresh();
			showToast("网络不可用...");
		}
	}
	
/**
 * Reads the copy saved by requestHandler. A missing file does nothing. Any exception, including a
 * parse failure, is swallowed and leaves the current list and adapter as they were.
 */
private void loadLocalResource(){
		
		try {
			File files = new File(FILE_PATH, "bylike");
			if (files.exists()) {
				InputStream instreamChannelInfo = new FileInputStream(FILE_PATH+"/bylike");
				// The file is read in 2048-byte chunks, and the bytes are decoded once at the
				// end.
				byte[] buffer = new byte[2048];
				int readBytes;
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				try {
					while ((readBytes = instreamChannelInfo.read(buffer)) > 0) {
						byteStream.write(buffer, 0, readBytes);

					}
				} finally {
					instreamChannelInfo.close();
				}
				// The trimmed text takes the same initData path as a server answer, so the file
				// must hold a full response body with "data".
				initData(byteStream.toString().trim());
            	mAdapter = new WishTimeAdapter(mActivity, mProductBeans, imageLoader);
				mList.setAdapter(mAdapter);
                loadDataFromLocal();	
			}
		} catch (Exception e) { 
		}
	}
	
	/**
	 * Parses the "data" string into its "topics" array and replaces the contents of mProductBeans.
	 * Missing "data", "topics", "author", "product" or "photos" throws JSONException, and beans
	 * added before the failure stay in the list.
	 */
	public void initData(String jsonString) throws JSONException {

		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		JSONObject dataString_obj = JsonHelper.loadJSON(messageContents_obj.getString("data"));
		JSONArray tobuy_item_list = dataString_obj.getJSONArray("topics");
		int list_length = tobuy_item_list.length();
		if (mProductBeans == null)
			mProductBeans = new ArrayList<ToBuyListBean>(); 
		else mProductBeans.clear();
		// Each topic gives one bean. Author fields come from the nested "author" object, and
		// price, freight and supplier fields come from the nested "product" object.
		for (int i=0;i<list_length;i++){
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
			String[] photosArrayList = new String[PhotoArray.length()];
			for (int a=0;a<PhotoArray.length();a++){
				photosArrayList[a] = JsonHelper.getStringFromArray(PhotoArray, a);
			}
			mProductItem.setPhotosArrayList(photosArrayList);
			mProductItem.setVotes(JsonHelper.getInt(obj, "votes"));
			mProductItem.setRates(JsonHelper.getInt(obj, "rates"));
			mProductItem.setReports(JsonHelper.getInt(obj, "reports"));
			mProductItem.setCursor(JsonHelper.getLong(dataString_obj, "cursor"));
			mProductItem.setStatus(JsonHelper.getString(obj, "status"));
			mProductItem.setReason(JsonHelper.getString(obj, "reason"));
			mProductItem.setCreated(JsonHelper.getString(obj, "created"));
			mProductItem.setModified(JsonHelper.getString(obj, "modified"));
			mProductItem.setSticky(JsonHelper.getBoolean(obj, "sticky"));
			
			mProductBeans.add(mProductItem);
		}
	}
	
/**
 * Passes each bean's display fields to mAdapter.addProduct in list order, and does nothing when
 * the list is null. mAdapter must already be set, as both callers do just before calling it.
 */
public void loadDataFromLocal(){
		if (mProductBeans != null) {
			for (int i=0;i<mProductBeans.size();i++) {
				mAdapter.addProduct(mProductBeans.get(i).getId(), mProductBeans.get(i).getTitle(), 
						mProductBeans.get(i).getNickname(), mProductBeans.get(i).getContent(),
						mProductBeans.get(i).getLikeCount(), mProductBeans.get(i).getVotes(), 
						mProductBeans.get(i).getRates(), mProductBeans.get(i).getReports(), 
						mProductBeans.get(i).getCreated(), mProductBeans.get(i).getPhotosArrayList(),
						mProductBeans.get(i).getSticky());	            		
			}
		} else return;
	}
	
	/**
	 * Public with a single View parameter, which is the signature an android:onClick layout
	 * attribute can bind to.
	 */
	public void clickToTop(View v){
		mList.setSelection(0);
	}
	
	@Override
	public void onBeforeChangeHeight() {
	}

	@Override
	public void onRefresh() {
		// Connectivity is checked again on each pull. Offline, the header is stopped at once and
		// the current list stays.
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
		MobclickAgent.onEvent(this, "bylike_load_more");
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		// A non-empty list is needed because the next page's cursor is taken from the last bean.
		// In any other case the footer is stopped immediately.
		if (UrlUtil.isConnected && mProductBeans != null && !mProductBeans.isEmpty()) {
			LoadMoreDataFromServer();
		} else {
			mList.stopLoadMore();
		}		
	}
	
	private void LoadMoreDataFromServer(){
		if (UrlUtil.isConnected) {			
			// If the last bean's cursor is 42, the request ends with "&cursor=42" and the answer
			// goes to LoadMoreHandler.
			Long last_curser = mProductBeans.get(mProductBeans.size()-1).getCursor();
			NetUtil.downloadString(UrlUtil.Endpoint + "topics/?status=APPROVED&sort=votes&direction=desc&cursor="+last_curser, null, LoadMoreHandler);
		} else {
			showToast("网络不可用...");
		}
	}	
	
   /**
     * 更新textview时间的状态
     */
    private void updateTextTime() {

        /**要重新设置时间的状态*/
        if (mUpdateDateTime == 0) {
            // No stored time yet, so the generic last-update text is shown.
            mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time));

        } else {

            // Elapsed seconds since the last answer. The branches below pick minutes, hours, one
            // day or a date.
            long timeInterval = (System.currentTimeMillis() - mUpdateDateTime) / 1000;    //转换成秒
            if (timeInterval < 60 * 60) {

                Resources  res  = getResources();
                if (res == null) {
                    return ;
                }

                // Under a minute counts as 1 minute. For example, 45 s shows 1 and 600 s shows 10.
                if (timeInterval < 60) {
                    timeInterval = 1;
                } else {
                    timeInterval = timeInterval / 60;
                }
                mList.setRefreshTime(res.getString(R.string.listview_header_last_time_for_min, timeInterval));

            } else if ((timeInterval = timeInterval / (60 * 60)) < 24) {

                // timeInterval now holds whole hours; for example, 7,200 s becomes 2.
                mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_hour,timeInterval));

            } else if ( timeInterval == 24) {     //只有等于24小时的间隔才理解为是1天
                // Reached only when the gap is exactly 24 whole hours, so time is 1 here.
                Resources res  = getResources();
                int time = (int) timeInterval / 24;
                mList.setRefreshTime(res.getString(R.string.listview_header_last_time_for_day, time));

            } else {
                // Gaps of 25 hours or more show the month and day of the last update.
                mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_date, mDateFormat.format(new Date(mUpdateDateTime))));
            }
        }
    }

    /**
     * The threshold is one minute for list refreshes and 36 minutes otherwise. With
     * mUpdateDateTime 0, the difference is the whole current epoch time, so the check passes.
     */
    private boolean checkTimeIsOver(boolean isListRefresh) {
        long diffUpdateTime = 0;
        if (isListRefresh) {
            diffUpdateTime = DIFF_LIST_REFRESH_UPDATE_TIME;
        } else {
            diffUpdateTime = DIFF_UPDATE_TIME;
        }

        return (System.currentTimeMillis() - mUpdateDateTime) >= diffUpdateTime;
    }

    private void stopListRefresh() {
        // Stops both the header and the footer; both DATE_CHANGE_NOTIFY and
        // LIST_VIEW_TO_STOP_REFRESH end here.
        mList.stopRefresh();
        mList.stopLoadMore() ;
    }

    /**
     * 检查刷新
     */
    public void check2UpdateListView() {

        // After 36 minutes without an answer, the header text is updated and the list's refresh is
        // started.
        if (checkTimeIsOver(false)) {

        	updateTextTime();
        	mList.startRefreshNot2OnRefresh();
        }
    }

    private void reflush2UpdateTextTime() {

        // Removing first keeps at most one update-time message queued when refreshes come quickly.
        mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
        mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
    }
    
    private long getUpdateDateTime() {

        // Returns 0 when nothing is stored, which updateTextTime shows as the generic text.
        return mPreferences.getLong("channel_update_times_home", 0);
    }

    private void setUpdateDateTime(long nowTime) {

        // The field changes only when commit returns true, so the value in memory matches the
        // stored one.
        if (mPreferences.edit().putLong("channel_update_times_home", nowTime).commit()) {
            mUpdateDateTime = nowTime;
        }
    }
    
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is compared before the author extra is read; nothing else is done with
			// the intent.
			if(intent.getAction().equals("cn.beilou.action.homeview")){  
				intent.getStringExtra("author");
			}
		}
	}
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued and delayed messages on all three handlers, so none reach mList after the
		// activity is destroyed.
		requestHandler.removeCallbacksAndMessages(null);
		mHandler.removeCallbacksAndMessages(null);
		LoadMoreHandler.removeCallbacksAndMessages(null);
	}
}
