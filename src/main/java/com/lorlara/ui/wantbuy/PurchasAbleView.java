/*
 * Shows a list of purchasable topics that supports pull-to-refresh and load-more. onCreate builds
 * the list, then either requests the first page through NetUtil.downloadString, whose reply
 * arrives in requestHandler, or reads the cached file through loadLocalResource when offline. Both
 * paths parse JSON with initData into the static mProductBeans, build a new WishTimeAdapter over
 * it and pass each bean to that adapter through loadDataFromLocal. onLoadMore requests the next
 * page with the cursor stored on the last bean, and LoadMoreHandler appends that page to
 * mProductBeans and to the adapter. mHandler drives the list header: it stops the spinners and
 * shows how long ago the last load succeeded, a time kept in SharedPreferences.
 */
package com.lorlara.ui.wantbuy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.ImageView;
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
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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
 * Screen listing purchasable topics. It fetches them from the server, saves each response with
 * body code 200 to a local file, and falls back to that file when offline or when the server
 * reports code 2046 or a body code other than 200.
 */
public class PurchasAbleView extends BaseListViewActivity implements MyListView.MyListViewListener {
	
	private String TAG = "HomeActivity";
	/**
	 * With a data directory of "/data" this yields "/data/data/com.lorlara/lorlara/tempfile/". The
	 * same path is used for saving and for reading the "purchasable" file.
	 */
	private final String FILE_PATH = "/data" + Environment.getDataDirectory() + "/com.lorlara/lorlara/tempfile/";
	/**
	 * Static, so the list and the loaded beans can be reached from other classes; onCreate
	 * reassigns mList each time an instance is created.
	 */
	public static MyListView mList;
	public static String updateTime;
	/**
	 * Beans in list order. An item click maps list position p to index p - 1 because the list's
	 * first row is a header, and LoadMoreDataFromServer reads the paging cursor from the last
	 * element.
	 */
	public static ArrayList<ToBuyListBean> mProductBeans;
	/**
	 * Bean reused by both parsers; each loop iteration assigns a fresh instance before filling it,
	 * so beans already added are not overwritten.
	 */
	public static ToBuyListBean mProductItem = null;
	public static ArrayList<CurrencyBean> mCurrencyBeans;
	public static CurrencyBean mCurrencyItem = null;
	private int preSelImgIndex = 0;
	private LinearLayout reload_view;
	/**
	 * First visible row from the previous touch-scroll event, compared with the new one to decide
	 * whether to hide or show the toolbar.
	 */
	private int lastVisibleItemPosition;
	/**
	 * True only while the user's finger drags the list, so flings and idle scroll events leave the
	 * toolbar alone.
	 */
	private boolean scrollFlag = false;
	private Activity mActivity;
	private WishTimeAdapter mAdapter;	
	private String Tag = "PurchasAbleView";
	private SimpleDateFormat mDateFormat;
	private SharedPreferences mPreferences;
	private Handler mHandler;
	/**
	 * Milliseconds of the last successful server load, mirrored from preferences; 0 means no load
	 * has been recorded and makes updateTextTime show the default header text.
	 */
	private long mUpdateDateTime;
	/**
	 * What values for mHandler; each constant selects one branch of its switch in onCreate.
	 */
	private static final int DATE_CHANGE_NOTIFY = 1;
	private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;
	private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;
	private static final int DATE_CHANGE_FAIL = 4;
	private static final int LIST_VIEW_TO_STOP_REFRESH = 5;
	private static final String PREFERENCES_FILE_NAME = "channel_update_times";
	/**
	 * One minute in milliseconds: 1 * 60 * 1000 = 60000.
	 */
	private static final long DIFF_LIST_REFRESH_UPDATE_TIME = 1 * 60 * 1000l;
	/**
	 * 36 minutes in milliseconds: 36 * 60 * 1000 = 2160000; used by checkTimeIsOver and
	 * check2UpdateListView.
	 */
	private static final long DIFF_UPDATE_TIME = 36 * 60 * 1000l;
	/**
	 * Holds only the page parsed from the latest load-more reply; it is cleared before each parse
	 * and then appended to mProductBeans.
	 */
	public ArrayList<ToBuyListBean> mLoadMoreDatas;
	
	/**
	 * Order matters: mPreferences must be set before getUpdateDateTime runs, and mHandler and
	 * mList must exist before loadDataFromServer posts to mHandler and the reply handler touches
	 * the list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.want_buy_listview);
		reload_view = (LinearLayout)findViewById(R.id.reload_view);
		if (mDateFormat == null) {
			mDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
			}
			
		mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
		if (mHandler == null) {
				// Created in onCreate on the main thread, so these messages run on the UI thread
				// and may touch views directly.
				mHandler = new Handler() {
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
			
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.beilou.action.homeview");
		// Listens for the custom home-view action; the receiver is handled by MyBroadcastReciver
		// below.
		registerReceiver(new MyBroadcastReciver(), intentFilter);

			
		mActivity = PurchasAbleView.this;
		mList = (MyListView) findViewById(R.id.list);
		mList.setListViewListener(this);
		mList.setFooterDividersEnabled(false);//去掉底部那条线
					
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout load_foot_view = (LinearLayout) inflater.inflate(R.layout.list_foot_view, null);
		LinearLayout load_more_view = (LinearLayout) inflater.inflate(R.layout.load_more_view, null);
		load_foot_view.setGravity(Gravity.CENTER);
		//list添加底部视图（脚mFootView）
		mList.addFooterView(load_foot_view);
		mList.setCanLoadMore(true);
		mList.setLoadMoreView(load_more_view);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			//减去列表头部所占的一位，得到数据下标
					if (mProductBeans == null || position - 1 >= mProductBeans.size()) {
						return;
					}
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("e_id", mProductBeans.get(position - 1).getItemID());
					map.put("name", mProductBeans.get(position - 1).getTitle());
					MobclickAgent.onEvent(mActivity, "purchas_list_click", map);
					// Connectivity is checked again on every click and stored in the shared
					// UrlUtil flag, which the load methods also read.
					UrlUtil.isConnected  = NetUtil.isNetworkConnected(mActivity);//判断网络连接
					if(UrlUtil.isConnected) {
							
						Intent it = new Intent(PurchasAbleView.this, ToBuyDetailsActivity.class);	
						it.putExtra("id", mProductBeans.get(position - 1).getId());
						it.putExtra("status", mProductBeans.get(position - 1).getStatus());
						startActivity(it);
				}else {
					showToast("加载失败，请检查网络再试...");
				}
			}
		});
				

		// Read before the first load so the header can show the saved age at once.
		mUpdateDateTime = getUpdateDateTime();		
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			try {
				showWaitingDialog("加载中...");
				// The waiting dialog is dismissed in requestHandler once the reply arrives.
				loadDataFromServer();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			//当网络不可用得时候，就把上方的xlistview加载状态给停止掉
			mList.stopRefresh();
			// Offline start: the list is filled from the file saved by the last reply whose body
			// code was 200, if there is one.
			loadLocalResource();
			showToast("刷新失败，请检查网络再试...");
		}
		
		if(!ExistSDCard())
			this.showToast("检测到存储卡暂时不可用，一指遥部分功能可能不能用");

		
		
		// Scrolling down, where the first visible row grows, hides WantBuyActivity's toolbar, and
		// scrolling up shows it. bottom_Showed stops the animation from running again while the
		// state is unchanged. For example, moving from first row 3 to 5 hides it, then moving from
		// 5 to 4 shows it.
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
						scrollFlag = true;
				} else {
					scrollFlag = false;

				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				if (scrollFlag) {
					if (firstVisibleItem > lastVisibleItemPosition) {
						if(WantBuyActivity.bottom_Showed){
							WantBuyActivity.doAnimOnToolBar(false);
							WantBuyActivity.bottom_Showed = false;
						}
						
					} else if (firstVisibleItem < lastVisibleItemPosition) {
						if(!WantBuyActivity.bottom_Showed){
							WantBuyActivity.doAnimOnToolBar(true);
							WantBuyActivity.bottom_Showed = true;
						}
					}
					lastVisibleItemPosition = firstVisibleItem;
				}
				
			
			}
		});
	}

				/**
				 * Returns true only when the external storage state equals MEDIA_MOUNTED; any
				 * other state gives false.
				 */
				private boolean ExistSDCard() {
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
									return true;
							}
							else{
									return false;
							}
	}
	
	@Override
		protected void onStart() {
			super.onStart();
	}
			
		/**
		 * Posts a header time update, then starts an asynchronous download of topics with
		 * PURCHASABLE status, sorted by modified time in descending order. When offline it
		 * dismisses the dialog and stops the header spinner instead.
		 */
		public void loadDataFromServer() throws JSONException {
			reflush2UpdateTextTime();
			if(UrlUtil.isConnected) {
				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				JSONObject jsonObject = new JSONObject();
            	jsonObject.put("lastItemID", "Action");
            	jsonObject.put("timestamp", "Login");
				params.add(new BasicNameValuePair("json", jsonObject.toString()));
			    // No request parameters are passed; requestHandler reads msg.what as the result
			    // code and msg.obj as the body string.
			    NetUtil.downloadString(UrlUtil.Endpoint + "topics/?status=PURCHASABLE&sort=modified&direction=desc", null, requestHandler);
			}else {
				dismissWaitingDialog();
				mList.stopRefresh();
				showToast("网络不可用...");
			}
		}
			
			
		/**
		 * Reads the cached file in 2048-byte chunks, trims it and parses it like a server reply,
		 * then builds a new adapter. If HomePageActivity.GotoDetailView is set and the network is
		 * up, it also opens ProductDetailsActivity for HomePageActivity.itemId. Any exception,
		 * such as a missing file or bad JSON, is caught and ends the method silently.
		 */
		private void loadLocalResource() {
			try {
		
				File files = new File(FILE_PATH, "purchasable");
				if (files.exists() || !files.exists()) {
					
						String jsonStr = null;
						
						InputStream instreamChannelInfo = new FileInputStream(FILE_PATH + "/purchasable");
						if (instreamChannelInfo != null) {
								byte[] buffer = new byte[2048];
								int count = 0;
								ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
								try {
									// read returns -1 at end of file, which ends the loop.
									while ((count = instreamChannelInfo.read(buffer)) > 0) {
										byteStream.write(buffer, 0, count);
									}
								} finally {
									instreamChannelInfo.close();
								}
								// Decodes the bytes with the platform default charset.
								jsonStr = byteStream.toString();
								jsonStr = jsonStr.trim();

								initData(jsonStr);

								// A new adapter is built over mProductBeans, then
								// loadDataFromLocal also passes each bean to addProduct.
								mAdapter = new WishTimeAdapter(mActivity, mProductBeans, imageLoader);
								mList.setAdapter(mAdapter);
								loadDataFromLocal();
								
								//再点击首页进行跳转
								if(HomePageActivity.GotoDetailView == true) {
									UrlUtil.isConnected  = NetUtil.isNetworkConnected(mActivity);//判断网络连接
									if(UrlUtil.isConnected) {
											
										Intent it = new Intent(mActivity, ProductDetailsActivity.class);
										it.putExtra("id", HomePageActivity.itemId);
										mActivity.startActivity(it);
									}
								}
							}
						}
				
				}catch (Exception e) {
						}
				
		}

		/**
		 * Reads an asset file line by line and joins the lines without separators; on IOException
		 * it returns whatever was read so far, which may be an empty string.
		 */
		@SuppressWarnings("null")
		private String getJson(String fileName) {
			StringBuilder sb = new StringBuilder();
			try {

					BufferedReader bf = new BufferedReader(new InputStreamReader(getAssets().open(fileName)));
					String line;
					try {
						while ((line = bf.readLine()) != null) {
							sb.append(line);
						}
					} finally {
						bf.close();
					}

			} catch (IOException e) {
					e.printStackTrace();
			}
			return sb.toString();
		}

				
		/**
		 * Expects a body whose data object holds a topics array and a cursor. The shared
		 * mProductBeans is cleared and refilled in the order of the topics. The getString and
		 * getJSONArray calls for author, product and photos throw JSONException when a key is
		 * absent, and the beans added before the failing topic stay in the list.
		 */
		public void initData(String jsonStr) throws JSONException{
				
			JSONObject messageContents_obj = JsonHelper.loadJSON(jsonStr);
			JSONObject dataString_obj = JsonHelper.loadJSON(messageContents_obj.getString("data"));
			JSONArray tobuy_item_list=dataString_obj.getJSONArray("topics");
			JSONObject obj;
			int list_length = tobuy_item_list.length();
			if (mProductBeans == null) {
				mProductBeans = new ArrayList<ToBuyListBean>();
			}else {
				mProductBeans.clear();
			}
			
			for (int i = 0; i< list_length; i++) {
				mProductItem = new ToBuyListBean();
				obj = JsonHelper.getJSONObject(tobuy_item_list,i);
				mProductItem.setId(JsonHelper.getString(obj, "id"));
				mProductItem.setTitle(JsonHelper.getString(obj, "title"));//产品名字

				JSONObject author_obj = JsonHelper.loadJSON(obj.getString("author"));
				mProductItem.setNickname(JsonHelper.getString(author_obj, "nickname"));//用户名
				mProductItem.setUserId(JsonHelper.getString(author_obj, "id"));
				mProductItem.setAvatar(JsonHelper.getString(author_obj, "avatar"));//头像
				mProductItem.setEmail(JsonHelper.getString(author_obj, "email"));
				mProductItem.setPhone(JsonHelper.getString(author_obj, "phone"));
				mProductItem.setAvatar(JsonHelper.getString(author_obj, "avatar"));

				mProductItem.setContent(JsonHelper.getString(obj, "content"));
				mProductItem.setLink(JsonHelper.getString(obj, "link"));
				
				JSONObject product_obj = JsonHelper.loadJSON(obj.getString("product"));
				mProductItem.setItemID(JsonHelper.getString(product_obj, "id"));//ID
				mProductItem.setLikeCount(JsonHelper.getInt(product_obj, "likeCount"));//喜欢数量
				mProductItem.setTime(JsonHelper.getString(product_obj, "time"));//日期
				mProductItem.setOriginalPrice(JsonHelper.getString(product_obj, "price"));//原价
				mProductItem.setDiscountPrice(JsonHelper.getString(product_obj, "salePrice"));//多少钱
				mProductItem.setShippingDescription(JsonHelper.getString(product_obj, "internationalFreight"));
				mProductItem.setOverseasFreight(JsonHelper.getString(product_obj, "overseasFreight"));
				mProductItem.setHomeFreight(JsonHelper.getString(product_obj, "homeFreight"));
				mProductItem.setFromSiteImgUrl(JsonHelper.getString(product_obj, "supplierLogo"));//网站的logo
				mProductItem.setCountry(JsonHelper.getString(product_obj, "country"));//国家
				mProductItem.setCurrency(JsonHelper.getString(product_obj, "currency"));//货币种类
				mProductItem.setWeight(JsonHelper.getString(product_obj, "weight"));//产品的重量
				mProductItem.setTax(JsonHelper.getString(product_obj, "tax"));
				mProductItem.setTariff(JsonHelper.getString(product_obj, "tariff"));

				JSONArray PhotoArray = obj.getJSONArray("photos");
				// Copies the photos array into a String array of the same length, keeping the
				// order.
				String photosArrayList[] = new String[PhotoArray.length()];

				for(int photoIndex = 0; photoIndex < PhotoArray.length(); photoIndex++){

					photosArrayList[photoIndex] = JsonHelper.getStringFromArray(PhotoArray, photoIndex);
				}

				mProductItem.setPhotosArrayList(photosArrayList);
				mProductItem.setVotes(JsonHelper.getInt(obj, "votes"));
				mProductItem.setRates(JsonHelper.getInt(obj, "rates"));
				mProductItem.setReports(JsonHelper.getInt(obj, "reports"));

				//如果要进入list这里必须单独加一个键值据此下拉loadmoredata时返回游标
				mProductItem.setCursor(JsonHelper.getLong(dataString_obj,"cursor"));//游标
				mProductItem.setStatus(JsonHelper.getString(obj, "status"));//购买状态
				mProductItem.setReason(JsonHelper.getString(obj, "reason"));
				mProductItem.setCreated(JsonHelper.getString(obj, "created"));
				mProductItem.setModified(JsonHelper.getString(obj, "modified"));//修改时间
				mProductItem.setSticky(JsonHelper.getBoolean(obj, "sticky"));

				
				mProductBeans.add(mProductItem);
			}
		}

		/**
		 * Passes each bean's display fields to mAdapter in list order, so mAdapter must already be
		 * set; it does nothing when mProductBeans is null.
		 */
		public void loadDataFromLocal() {

			if(mProductBeans != null) {
						for (int i = 0; i < mProductBeans.size(); i++) {
							mAdapter.addProduct(mProductBeans.get(i).getId(),mProductBeans.get(i).getTitle(),mProductBeans.get(i).getNickname(),mProductBeans.get(i).getContent(),mProductBeans.get(i).getLikeCount(),mProductBeans.get(i).getVotes(),mProductBeans.get(i).getRates(), mProductBeans.get(i).getReports(),mProductBeans.get(i).getCreated(),mProductBeans.get(i).getPhotosArrayList(),mProductBeans.get(i).getSticky());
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
		public void onBeforeChangeHeight() {
			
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
						showToast("刷新失败，请检查网络再试...");
			}
	}

@Override
	public void onLoadMore() {
		MobclickAgent.onEvent(PurchasAbleView.this, "puchas_load_more");
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if(UrlUtil.isConnected) {
			LoadMoreDataFromServer();
		}else {

			mList.stopLoadMore();

		}
	}


			/**
			 * Codes 200, 201 and 0 are treated as a received body, and the body's own code field
			 * then decides the path. A body code of 200 saves the body, parses it and rebinds the
			 * list. Any other body code, including 0 when the key is missing, loads the cached
			 * file. Code 2046 goes straight to the cache.
			 */
			private Handler requestHandler = new Handler() {
  @Override
	public void handleMessage(Message msg) {
		
		switch (msg.what) {
		    case 200:
		    case 201:
		    case 0:
			    dismissWaitingDialog();
			    mHandler.removeMessages(LIST_VIEW_TO_STOP_REFRESH);
				mHandler.sendEmptyMessageDelayed(LIST_VIEW_TO_STOP_REFRESH,1000);
				// The load time is recorded before the body code is checked, so it also changes
				// when the body code is not 200.
				setUpdateDateTime(System.currentTimeMillis());
				
				String jsonStr = (String) msg.obj;
				if (jsonStr!=null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonStr);
					// Stays 0 if the code key is missing or not an int, which sends the flow to
					// the cache branch.
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
							
					if (SyncFlag == 200) {
						try {
							// The response is saved only when its body code is 200. A save
							// failure is logged and does not stop display.
							FileUtil.localSave(jsonStr,FILE_PATH,"purchasable"); 
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						try {
							// A parse failure here is ignored, and the adapter is still built over
							// whatever beans were parsed.
							initData(jsonStr);
						} catch (JSONException e) {
						}
							
						mAdapter = new WishTimeAdapter(mActivity, mProductBeans,imageLoader);
						mList.setAdapter(mAdapter);
						loadDataFromLocal();

					}else {
						loadLocalResource();
					}
				  }
		          break;
		          						
		    case 2046:
							
			      	loadLocalResource();
			        break;
	  }
		    
		// Runs after every message. removeMessages drops the 1000 ms stop posted above and queues
		// a 300 ms one in its place, so a 200 reply stops the spinners about 300 ms later, not
		// 1000.
		dismissWaitingDialog();
	   	mHandler.removeMessages(LIST_VIEW_TO_STOP_REFRESH);
		mHandler.sendEmptyMessageDelayed(LIST_VIEW_TO_STOP_REFRESH, 300);

	super.handleMessage(msg);
	}

};

/**
 * Reads the cursor from the last bean, so mProductBeans must be non-empty. Unlike the first load,
 * this request sorts by created time.
 */
private void LoadMoreDataFromServer() {
		if(UrlUtil.isConnected){
			Long last_curser = mProductBeans.get(mProductBeans.size()-1).getCursor();
			NetUtil.downloadString(UrlUtil.Endpoint + "topics/?status=PURCHASABLE&sort=created&direction=desc&cursor=" + last_curser, null, LoadMoreHandler);
			}else {

				showToast("网络不可用...");
				
			}
	}

/**
 * Parses a load-more reply into mLoadMoreDatas, appends it to mProductBeans and to the adapter,
 * then notifies the adapter and stops the footer spinner. stopLoadMore is called only when the
 * body code is 200.
 */
private android.os.Handler LoadMoreHandler = new android.os.Handler() {
  @Override
  public void handleMessage(Message msg) {
	
	switch (msg.what) {
			    
        case 0:     // 网络访问返回
		    case 200:
		    case 201:
		    	
		    	String jsonStr = (String) msg.obj;
				
			if (jsonStr!=null) {
						JSONObject messageContents_obj = JsonHelper.loadJSON(jsonStr);
						int SyncFlag = 0;
						try {
							SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if (SyncFlag == 200) {

						try {
							JSONObject dataString_obj = JsonHelper.loadJSON(messageContents_obj.getString("data"));
							JSONArray tobuy_item_list=dataString_obj.getJSONArray("topics");
							JSONObject obj;
							int list_length = tobuy_item_list.length();
							if (mLoadMoreDatas == null) {
								mLoadMoreDatas = new ArrayList<ToBuyListBean>();
							}else {
								mLoadMoreDatas.clear();
							}
					
							for (int i = 0; i< list_length; i++) {
								mProductItem = new ToBuyListBean();
								obj = JsonHelper.getJSONObject(tobuy_item_list,i);
								mProductItem.setId(JsonHelper.getString(obj, "id"));
								mProductItem.setTitle(JsonHelper.getString(obj, "title"));
								JSONObject author_obj = JsonHelper.loadJSON(obj.getString("author"));
								mProductItem.setNickname(JsonHelper.getString(author_obj, "nickname"));
								mProductItem.setUserId(JsonHelper.getString(author_obj, "id"));
								mProductItem.setAvatar(JsonHelper.getString(author_obj, "avatar"));//头像
								mProductItem.setEmail(JsonHelper.getString(author_obj, "email"));
								mProductItem.setPhone(JsonHelper.getString(author_obj, "phone"));
								mProductItem.setAvatar(JsonHelper.getString(author_obj, "avatar"));//头像
								mProductItem.setContent(JsonHelper.getString(obj, "content"));
								mProductItem.setLink(JsonHelper.getString(obj, "link"));
								JSONObject product_obj = JsonHelper.loadJSON(obj.getString("product"));
								mProductItem.setItemID(JsonHelper.getString(product_obj, "id"));//ID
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
								String photosArrayList[] = new String[PhotoArray.length()];
								for(int photoIndex = 0; photoIndex < PhotoArray.length(); photoIndex++){
				
									photosArrayList[photoIndex] = JsonHelper.getStringFromArray(PhotoArray, photoIndex);
								}
								mProductItem.setPhotosArrayList(photosArrayList);
								mProductItem.setVotes(JsonHelper.getInt(obj, "votes"));
								mProductItem.setRates(JsonHelper.getInt(obj, "rates"));
								mProductItem.setReports(JsonHelper.getInt(obj, "reports"));
								mProductItem.setCursor(JsonHelper.getLong(dataString_obj,"cursor"));//游标
								mProductItem.setStatus(JsonHelper.getString(obj, "status"));
								mProductItem.setReason(JsonHelper.getString(obj, "reason"));
								mProductItem.setCreated(JsonHelper.getString(obj, "created"));
								mProductItem.setModified(JsonHelper.getString(obj, "modified"));
								mProductItem.setSticky(JsonHelper.getBoolean(obj, "sticky"));
								
							    mLoadMoreDatas.add(mProductItem);
							}
						} catch (JSONException e) {
						}

						// After a JSON failure partway through the page, the topics parsed before
						// it are still appended.
						mProductBeans.addAll(mLoadMoreDatas);
		 		
						if(mProductBeans == null)
							return;
							for (int i = 0; i < mLoadMoreDatas.size(); i++) {
								mAdapter.addProduct(mLoadMoreDatas.get(i).getId(),mLoadMoreDatas.get(i).getTitle(),mLoadMoreDatas.get(i).getNickname(),mLoadMoreDatas.get(i).getContent(),mLoadMoreDatas.get(i).getLikeCount(),mLoadMoreDatas.get(i).getVotes(),mLoadMoreDatas.get(i).getRates(), mLoadMoreDatas.get(i).getReports(),mLoadMoreDatas.get(i).getCreated(),mLoadMoreDatas.get(i).getPhotosArrayList(),mLoadMoreDatas.get(i).getSticky());
							}
						
							mAdapter.notifyDataSetChanged();
							mList.stopLoadMore();
					}
		 }
      break;
			    
      }
		super.handleMessage(msg);
    }
    
};
    
	/**
	 * Picks the header text by elapsed time: under 60 s shows 1 minute, under an hour whole
	 * minutes, under 24 h whole hours, exactly 24 whole hours one day, and anything longer the
	 * saved date. For example, 150 s gives 150 / 60 = 2 minutes, and 90000 s gives 25 hours, so
	 * the date is shown.
	 */
	private void updateTextTime() {
		if (mUpdateDateTime == 0) {
			mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time));
		} else {
			long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
			if (diffTimeSecs < 60 * 60) {
				Resources resources = getResources();
				if (resources != null) {
				mList.setRefreshTime(resources.getString(R.string.listview_header_last_time_for_min,
							(diffTimeSecs < 60) ? 1 : diffTimeSecs / 60));
				}
			} else {
				long diffTimeHours = diffTimeSecs / (60 * 60);
				if (diffTimeHours < 24) {
					mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_hour,
							diffTimeHours));
				} else if (diffTimeHours == 24) {
					mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_day,
							1));
				} else {
					mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_date,
							mDateFormat.format(new Date(mUpdateDateTime))));
				}
			}
		}
	}
	
	/**
	 * True when at least 1 minute (for a list refresh) or 36 minutes has passed since
	 * mUpdateDateTime; when mUpdateDateTime is 0 this is true for any current clock time.
	 */
	private boolean checkTimeIsOver(boolean isListRefresh) {
		long diffUpdateTime = 0;
		if (isListRefresh) {
			diffUpdateTime = DIFF_LIST_REFRESH_UPDATE_TIME;// 1分钟
		} else {
			diffUpdateTime = DIFF_UPDATE_TIME;// 36分钟
		}
		if ((System.currentTimeMillis() - mUpdateDateTime) >= diffUpdateTime) {
			return true;
		} else {
			return false;
		}
	}
	
	private void stopListRefresh() {
		mList.stopRefresh();
		mList.stopLoadMore();
	}
     
	/**
	 * If 36 minutes have passed since the last load, it updates the header text and calls
	 * startRefreshNot2OnRefresh on the list.
	 */
	public void check2UpdateListView() {
		if ((System.currentTimeMillis() - mUpdateDateTime) >= DIFF_UPDATE_TIME) {
			updateTextTime();
			mList.startRefreshNot2OnRefresh();
		}
	}

	/**
	 * Removing before sending keeps at most one pending update-time message in the queue.
	 */
	private void reflush2UpdateTextTime() {
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
	}
	
	/**
	 * Same remove-then-send pattern; the message scrolls to the top and starts the header refresh.
	 */
	private void reflush2UpdateListView() {
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_REFRESH);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_REFRESH);
	}
	
	/**
	 * Key channel_update_times_home in the channel_update_times preferences file; the default 0
	 * marks that no time has been saved.
	 */
	private long getUpdateDateTime() {
		return mPreferences.getLong("channel_update_times_" + "home", 0);
	}
	
	/**
	 * mUpdateDateTime changes only when commit reports success, so the field and the stored value
	 * match.
	 */
	private void setUpdateDateTime(long nowTime) {
		if (mPreferences.edit().putLong("channel_update_times_" + "home", nowTime).commit()) {
			mUpdateDateTime = nowTime;
		}
	}
	
	/**
	 * Drops queued messages on all three handlers, such as the delayed stop-refresh, so they do
	 * not run after destroy.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
		requestHandler.removeCallbacksAndMessages(null);
		LoadMoreHandler.removeCallbacksAndMessages(null);
		
	}
			
		
	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading. The static
	 * synchronized list remembers URIs already shown across all instances, so later loads of the
	 * same URI appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
	 * Matches the action registered in onCreate and reads the author extra from the intent.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.beilou.action.homeview")) {
				intent.getStringExtra("author");
			}
		}
	}
}
