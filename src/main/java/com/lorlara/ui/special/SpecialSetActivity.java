/*
 * Shows one special collection: a header with image, title, description and time left, above a
 * list of entries fetched by the special id from the launching intent. When online, onCreate
 * requests page 0 through NetRequestHandler. A reply whose code is 200 is cached to a per-id file,
 * parsed by initData into mTmSetBeans and copied into a fresh TmSetAdapter; when offline, or on a
 * 404 or 500, loadLocalResource replays that file. Load-more asks for the page after the last
 * entry's cursor and appends to both mTmSetBeans and the adapter. The time of the last successful
 * load is kept per id in shared preferences and shown as a relative label.
 */
package com.lorlara.ui.special;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlara.R;
import com.lorlara.data.beans.TmHomeListBean;
import com.lorlara.logic.homeview.TmSetAdapter;
import com.lorlara.ui.TitleBar;
import com.lorlara.ui.categateview.HomeSearchBar;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.homeview.RefreshableView;
import com.lorlara.ui.main.BaseListViewActivity;
import com.lorlara.utils.FileUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.TimeUtils;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.cache.ImageLoader;
import com.lorlara.utils.net.RequestHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.text.ParseException;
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
 * Registers itself as the MyListView listener, so pull-to-refresh, load-more and header height
 * changes arrive in onRefresh, onLoadMore and onBeforeChangeHeight.
 */
public class SpecialSetActivity extends BaseListViewActivity implements MyListView.MyListViewListener {
	
	/**
	 * getDataDirectory() is /data, so this resolves to /data/data/com.lorlara/lorlara/tempfile/.
	 * One cache file per special id is kept here.
	 */
	private final String FILE_PATH=Environment.getDataDirectory()+"/data/com.lorlara/lorlara/tempfile/";	
	private ImageView sItemIcon; 
	private TextView sTitle;
	private TextView sDesc;
	/**
	 * Header values captured by the latest initData and pushed to views by initHeaderView; item_id
	 * keys the request URL, the cache file name and the preference entry.
	 */
	private String title_tv,desc_tv, photo_url, item_id; 
	private RelativeLayout time_area;
	private TextView left_time_tv;
	private RefreshableView mPullToRefreshView;
	private MyListView mList;
	/**
	 * Rows in adapter order: the click handler indexes this list by list position, so every row
	 * added to the adapter must also be added here, in the same order.
	 */
	public ArrayList<TmHomeListBean> mTmSetBeans;
	/**
	 * Holds one load-more page; it is cleared and refilled for each reply before being appended to
	 * mTmSetBeans.
	 */
	public ArrayList<TmHomeListBean> mLoadMoreDatas;
	public TmHomeListBean mTmSetItem = null;
	private TmSetAdapter mAdapter;
	private TitleBar mTitleBar;
	private ImageLoader mImageLoader;

	private HomeSearchBar mHomeSearchBar;
	private Activity mActivity;
	private String Tag = "SpecialSetActivity";

	/**
	 * Created lazily by loadDataFromServer and then reused for every first-page request.
	 */
	NetRequestHandler mRequestHandler;
	
	//更新列表所需变量
	private SimpleDateFormat mDateFormat;	
	private SharedPreferences mPreferences;
	/**
	 * Millisecond time of the last successful first-page load for this id, or 0 when none is
	 * stored; updateTextTime and check2UpdateListView measure from it.
	 */
	private long mUpdateDateTime;	
	private Handler mHandler;
	/**
	 * Codes for mHandler: 2 scrolls to the top and starts a refresh, 3 redraws the label, 5 stops
	 * refresh and load-more, 1 does both of those, and 4 only stops the refresh.
	 */
	private static final int DATE_CHANGE_NOTIFY = 1;
	
	private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;
	private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;
	private static final int DATE_CHANGE_FAIL = 4;
	private static final int LIST_VIEW_TO_STOP_REFRESH = 5;
	
	/**
	 * 36 minutes, 2,160,000 ms; check2UpdateListView refreshes once the last update is at least
	 * this old.
	 */
	private static final long DIFF_UPDATE_TIME = 36 * 60 * 1000;
	private static final long DIFF_LIST_REFRESH_UPDATE_TIME = 1 * 60 * 1000;
	
	/**
	 * Also used as the key prefix, so a special with id 42 is stored under
	 * collections_update_times_42.
	 */
	private static final String PREFERENCES_FILE_NAME = "collections_update_times";	
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_detail_listview);
		mImageLoader = new ImageLoader(this);
		mActivity = this;
		mList = (MyListView) findViewById(R.id.category_list);
		Intent intent = getIntent();
		if(intent!=null){
			// If the extra is missing, item_id stays null and string concatenation writes it as
			// the text null into the URL, the file name and the preference key.
			item_id = intent.getStringExtra("id");
		}
		// The header is added before any adapter is set; its views stay empty until initData and
		// initHeaderView fill them.
		View view = LayoutInflater.from(this).inflate(R.layout.set_list_adapter, null);
		sItemIcon = (ImageView) view.findViewById(R.id.sItemIcon);
		sTitle = (TextView) view.findViewById(R.id.title_tv);
		sDesc = (TextView) view.findViewById(R.id.desc_tv);
		
		time_area = (RelativeLayout) view.findViewById(R.id.left_time_area);
		left_time_tv = (TextView) view.findViewById(R.id.time_left);
		
		mList.addHeaderView(view);

		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout load_foot_view = (LinearLayout) inflater.inflate(R.layout.list_foot_view, null);
		LinearLayout load_more_view = (LinearLayout) inflater.inflate(R.layout.load_more_view, null);
		load_foot_view.setGravity(Gravity.CENTER);
		mList.addFooterView(load_foot_view);
		mList.setCanLoadMore(true);
		mList.setLoadMoreView(load_more_view);
		
		mList.setOnScrollListener(mScrollListener);
		mList.setListViewListener(this);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The first data row is treated as position 2, so position p maps to mTmSetBeans
				// index p-2. Positions 0 and 1 and any position past the end of the list are
				// ignored, e.g. position 2 opens entry 0.
				if(mTmSetBeans == null || arg2-2 < 0 || arg2-2 >= mTmSetBeans.size()){
					return;
				}
				// A SPECIALSET entry, matched in any letter case, opens another instance of this
				// activity for the nested id; every other type opens SpecialDetails.
				if(mTmSetBeans.get(arg2-2).getType().equalsIgnoreCase("SPECIALSET")){			
					Intent it = new Intent(SpecialSetActivity.this, SpecialSetActivity.class);
					it.putExtra("id", mTmSetBeans.get(arg2-2).getId());
					startActivity(it);
				}else{
					Intent it = new Intent(SpecialSetActivity.this, SpecialDetails.class);
					it.putExtra("id", mTmSetBeans.get(arg2-2).getId());
					startActivity(it);
				}
			}
			
		});
		if(null == mDateFormat){
			// Month-day pattern, used only for the label shown once the last update is more than
			// 24 hours old.
			mDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
		}
		// Has to be opened after item_id is read and before getUpdateDateTime below, because that
		// key includes the id.
		mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		if(null == mHandler){
			// Runs on the thread that creates it in onCreate, so the list calls below happen
			// there; onDestroy clears its queue and nulls it.
			mHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch(msg.what){
					case LIST_VIEW_TO_SHOW_REFRESH:
						mList.setSelection(0);
						mList.startRefresh(true);
						break;
					case LIST_VIEW_TO_SHOW_UPDATE_TIME:
						updateTextTime();
						break;
					case LIST_VIEW_TO_STOP_REFRESH:
						stopListRefresh();
						break;
					case DATE_CHANGE_NOTIFY:
						stopListRefresh();
						mList.setSelection(1);
						updateTextTime();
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
		// mTitleBar must exist before any reply reaches initHeaderView, which sets the page title.
		titleBar();
		mUpdateDateTime = getUpdateDateTime();
		// Shared static flag, set here and in the refresh paths because loadDataFromServer and
		// LoadMoreDataFromServer read it instead of checking again.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if(UrlUtil.isConnected){
			try {
				// The dialog is dismissed when a success code, 404 or 500 arrives, or in the catch
				// below if building the request throws.
				showWaitingDialog("加载中...");
				loadDataFromServer();
			} catch (JSONException e) {
				dismissWaitingDialog();
				e.printStackTrace();
			}
		}else{
			// With no network, the screen is filled from the last cached reply, if one exists.
			loadLocalResource();
			showToast("加载数据失败，请检查网络再试...");
		}
	}
	/**
	 * Looks up the title bar and makes its left button finish the activity; other title bar clicks
	 * do nothing.
	 */
	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {			
			@Override
			public void onClick(View v, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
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
	 * Concatenates the asset's lines without their line breaks. On an IOException the text read so
	 * far is returned, which is an empty string if the open failed.
	 */
	private String getJson(String fileName) {
		StringBuilder stringBuilder = new StringBuilder();
		try {
			BufferedReader bf = new BufferedReader(new InputStreamReader(
					getAssets().open(fileName)));
			String line;
			try {
				while ((line = bf.readLine()) != null) {
					stringBuilder.append(line);
				}
			} finally {
				bf.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}
	/**
	 * Finishes the activity, the same as the title bar's back button.
	 */
	public void OnBackClick(View v){
		this.finish();
	}
	/**
	 * After a 2-second delay, handler finishes mPullToRefreshView's refresh and shows a toast.
	 */
	public void onRefresh(RefreshableView view) {
		handler.sendEmptyMessageDelayed(1, 2000);
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mPullToRefreshView.finishRefresh();
			Toast.makeText(mActivity, R.string.toast_text, Toast.LENGTH_SHORT).show();
		}

	};
	/**
	 * Needs item_id and mList to be set. The reply is delivered asynchronously to mRequestHandler,
	 * whose message code picks between parsing, caching and the cache fallback.
	 */
	public void loadDataFromServer() throws JSONException{
		if (UrlUtil.isConnected) {			
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("lastItemID", "Action");
			jsonObject.put("timestamp", "Login");
			params.add(new BasicNameValuePair("json",jsonObject.toString() ));
			if(mRequestHandler==null){
				mRequestHandler = new NetRequestHandler(SpecialSetActivity.this);
			}
			// The trailing 0 asks for the first page; load-more puts the last entry's cursor in
			// this slot instead.
			NetUtil.downloadString(UrlUtil.Endpoint +"v1/001/specials/"+item_id+"/0",null,mRequestHandler);
		}else{
			// Offline, the pull-to-refresh indicator is stopped and a toast is shown.
			mList.stopRefresh();
			showToast("网络不可用...");
		}
	}
	

	/**
	 * 加载本地缓存文件
	 */
	private void loadLocalResource() {
		// Every exception is swallowed, so a missing or corrupt cache leaves the list as it was;
		// the exists check skips the read when nothing has been cached yet.
		try {
			File files=new File(FILE_PATH, "tmset"+item_id);
			if(files.exists()){
			InputStream instreamChannelInfo=new FileInputStream
					(FILE_PATH+"/tmset"+item_id);
			byte[] buffer=new byte[2048];
			int readBytes=0;
			ByteArrayOutputStream stringbuffChannelInfo=new ByteArrayOutputStream();
			try {
				// Reads in 2048-byte chunks until read returns -1 at the end of the file.
				while ((readBytes=instreamChannelInfo.read(buffer))>0) {
					stringbuffChannelInfo.write(buffer,0,readBytes);
				}
			} finally {
				instreamChannelInfo.close();
			}
			// The bytes are decoded with the platform default charset and trimmed before being
			// parsed like a server reply.
			initData(stringbuffChannelInfo.toString().trim());
			// A fresh adapter replaces any earlier one, so the cached rows are not appended to
			// rows from an earlier load.
			mAdapter = new TmSetAdapter(mActivity, mList, imageLoader);
			mList.setAdapter(mAdapter);
			if (mTmSetBeans != null) {
				for (int i = 0; i < mTmSetBeans.size(); i++) {
					mAdapter.addProduct(mTmSetBeans.get(i).getId(), mTmSetBeans.get(i).getName(), mTmSetBeans.get(i).getType(),
							mTmSetBeans.get(i).getPromotion(), mTmSetBeans.get(i).getDescription(), mTmSetBeans.get(i).getLogo(), mTmSetBeans.get(i).getPhoto(),mTmSetBeans.get(i).getBeginTime(),
							mTmSetBeans.get(i).getEndTime(),mTmSetBeans.get(i).getCursor());
				}
				mAdapter.notifyDataSetChanged();
			}
			
			}
			} catch (Exception e) {}
	}
	/**
	 * Expects {"data": ...}, where data holds name, description, photo, endTime and a specials
	 * array. It throws JSONException if any of these is missing.
	 */
	public void initData(String jsonString) throws JSONException {
		// 获取返回数据中的data
		JSONObject jsonObj = JsonHelper.loadJSON(jsonString);
		// data is read as a string and parsed again, so the code handles it whether the server
		// sends it as a nested object or as JSON text.
		String dataString = jsonObj.getString("data");
		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
 
		// The list is emptied before the header fields are read, so a reply that fails after this
		// point leaves mTmSetBeans empty.
		if (mTmSetBeans == null) {
			mTmSetBeans = new ArrayList<TmHomeListBean>();
		} else {
			mTmSetBeans.clear();
		}	
		
		title_tv=dataString_obj.getString("name");
		desc_tv=dataString_obj.getString("description");	
		photo_url = dataString_obj.getString("photo");		
		time_area.setVisibility(View.VISIBLE);
		try {
			// If endTime can't be parsed, the ParseException is printed and the label keeps its
			// earlier text.
			left_time_tv.setText(TimeUtils.getLeftTime(this, dataString_obj.getString("endTime")));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		JSONArray product_list = dataString_obj.getJSONArray("specials");
		int product_length = product_list.length();
		// Each entry becomes a new TmHomeListBean, appended in server order, which is also the
		// adapter order used by the callers.
		for(int i=0; i<product_length;i++){
			mTmSetItem = new TmHomeListBean();
			JSONObject obj = JsonHelper.getJSONObject(product_list, i);			
			mTmSetItem.setPhoto( JsonHelper.getString(obj, "photo"));
			mTmSetItem.setPhoto( JsonHelper.getString(obj, "photo"));
			mTmSetItem.setName( JsonHelper.getString(obj, "name"));
			mTmSetItem.setId( JsonHelper.getString(obj, "id"));
			mTmSetItem.setType( JsonHelper.getString(obj, "type"));
			mTmSetItem.setPromotion(JsonHelper.getString(obj,"promotion"));
			mTmSetItem.setLogo( JsonHelper.getString(obj, "logo"));
			mTmSetItem.setDescription(JsonHelper.getString(obj,"description"));
			mTmSetItem.setBeginTime( JsonHelper.getString(obj, "beginTime"));
			mTmSetItem.setEndTime( JsonHelper.getString(obj, "endTime"));
			mTmSetItem.setCursor(JsonHelper.getLong(obj,"cursor"));
			mTmSetBeans.add(mTmSetItem);
			mList.setSelection(0);
			// The header is refreshed once per entry; with an empty specials array it is never
			// refreshed, so the title, image and description keep their previous values.
			initHeaderView();
		}		
	}
	
	/**
	 * Writes the values from initData into the header views and the page title, then sizes the
	 * image to the full screen width.
	 */
	private void initHeaderView() {
		sTitle.setText(title_tv);
		sDesc.setText(desc_tv);
		mTitleBar.setPageTitle(title_tv,0);		
		time_area.setVisibility(View.VISIBLE);
		DisplayMetrics dm = new DisplayMetrics();  
		dm=getApplicationContext().getResources().getDisplayMetrics();  
		int screenWidth =dm.widthPixels; 
		int heightPixels = dm.heightPixels;
		ViewGroup.LayoutParams laParams = sItemIcon.getLayoutParams();
		// A 720:405 ratio, i.e. 16:9, with integer division: a 1080 px wide screen gives
		// 1080*405/720 = 607 px (607.5 truncated).
		laParams.height = screenWidth * 405 / 720;
		laParams.width = screenWidth;
		sItemIcon.setLayoutParams(laParams);
		mImageLoader.DisplayImage(photo_url, sItemIcon, false);
	}
	/**
	 * Both callbacks are empty; paging reaches this class through MyListView's onLoadMore instead.
	 */
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			default:
				break;
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
	/**
	 * Redraws the last-updated label whenever the list reports a header height change.
	 */
	@Override
	public void onBeforeChangeHeight() {
		updateTextTime();
	}	
	
	
	/**
	 * Chooses a label from the time elapsed since mUpdateDateTime. A stored 0 shows the
	 * never-updated text; otherwise the label shows minutes, then hours, then a day, then a date.
	 */
	private void updateTextTime(){
		if(mUpdateDateTime == 0){
			mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time));
		}else{
			long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime)/1000;
			if(diffTimeSecs <3600){
				Resources resources = getResources();
				if(null != resources){
					// Times under 60 s still show 1 minute: 45 s gives 1, and 150 s gives 150/60 =
					// 2.
					mList.setRefreshTime(resources.getString(R.string.listview_header_last_time_for_min, diffTimeSecs<60?1:diffTimeSecs/60));
				}
			}else{
				// Whole hours, truncated: 7,300 s gives 2 hours, and anything below 86,400 s stays
				// in hours.
				long diffTimeHours = diffTimeSecs/3600;
				if(diffTimeHours <24){
					mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_hour, diffTimeHours));
				}else{
					// Only 86,400 to 89,999 s counts as exactly 24 hours and shows 1 day; 25 hours
					// or more shows the stored month and day.
					if(diffTimeHours == 24){
						mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_day, 1));
					}else{
						mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_date, mDateFormat.format(new Date(mUpdateDateTime))));
					}
				}
			}
		}
	}	
	/**
	 * Ends both the refresh and the load-more states and selects position 1.
	 */
	private void stopListRefresh(){
		mList.stopRefresh();
		mList.setSelection(1);	
		mList.stopLoadMore();
	}	
	/**
	 * A never-updated id (stored 0) always passes, because the difference is the current epoch
	 * time; a load 40 minutes ago gives 2,400,000 ms, which is at least 2,160,000.
	 */
	public void check2UpdateListView(){
		if(System.currentTimeMillis() - mUpdateDateTime >= DIFF_UPDATE_TIME){
			updateTextTime();
			mList.startRefreshNot2OnRefresh();
		}
	}	

	/**
	 * Removes any pending redraw before queuing a new one, so repeated calls redraw once. The null
	 * check covers messages that arrive after onDestroy.
	 */
	private void reflush2UpdateTextTime(){
		if(mHandler == null){
			return;
		}
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
	}	
	/**
	 * Removes a pending refresh request and queues a new one for mHandler.
	 */
	@SuppressWarnings("unused")
	private void reflush2UpdateListView(){
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_REFRESH);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_REFRESH);
	}
	/**
	 * Re-checks connectivity because loadDataFromServer relies on the shared flag, and logs the
	 * pull-to-refresh for this special's path before requesting page 0 again.
	 */
	@Override
	public void onRefresh() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			try {
				// 上报数据
				ReportDataUtil.statsRefreshAction(this, "/special/"+item_id, "pull_refresh");
				loadDataFromServer();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			mList.stopRefresh();
		} 
	}
	@Override
	public void onLoadMore() {
		MobclickAgent.onEvent(mActivity, "special_set_load_more");
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			// 上报数据
			ReportDataUtil.statsRefreshAction(this, "/special/"+item_id, "drag_load_more");
			LoadMoreDataFromServer();
		} else {
			mList.stopLoadMore();
		}
	}
	/**
	 * Nothing is requested until at least one row is loaded, because the next page is keyed by the
	 * last row's cursor.
	 */
	private void LoadMoreDataFromServer() {
		if(UrlUtil.isConnected){
			if(mTmSetBeans != null && mTmSetBeans.size() > 0){
			// For example, a last cursor of 1234 requests .../specials/<id>/1234 and also sends
			// cursor=1234 as a parameter.
			final Long last_curser = mTmSetBeans.get(mTmSetBeans.size()-1).getCursor();			
			List<BasicNameValuePair> aParameters = new ArrayList<BasicNameValuePair>();
			aParameters.add(new BasicNameValuePair("cursor", ""+last_curser));
			NetUtil.downloadString(UrlUtil.Endpoint +"v1/001/specials/"+item_id+"/"+last_curser, aParameters, new RequestHandler<SpecialSetActivity>(SpecialSetActivity.this) {
				
				@Override
				public void onSuccess(String result) {
						
					// Unlike the first-page path, this reply's code field is not checked; a reply
					// with a data.specials array is appended.
					JSONObject messageContents_obj = JsonHelper.loadJSON(result);
					
					try {
						String dataString = messageContents_obj.getString("data");
						JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
						if(mLoadMoreDatas == null){
							mLoadMoreDatas = new ArrayList<TmHomeListBean>();
						}else{
							mLoadMoreDatas.clear();
						}
						// Builds each bean the same way initData does, in server order.
						JSONArray product_list = dataString_obj.getJSONArray("specials");
						int product_length = product_list.length();
						for(int i=0; i<product_length;i++){
							 mTmSetItem = new TmHomeListBean();
							JSONObject obj = JsonHelper.getJSONObject(product_list, i);
							mTmSetItem.setPhoto( JsonHelper.getString(obj, "photo"));
							mTmSetItem.setId( JsonHelper.getString(obj, "id"));
							mTmSetItem.setType( JsonHelper.getString(obj, "type"));
							mTmSetItem.setPromotion(JsonHelper.getString(obj,"promotion"));
							mTmSetItem.setLogo( JsonHelper.getString(obj, "logo"));
							mTmSetItem.setDescription(JsonHelper.getString(obj,"description"));
							mTmSetItem.setBeginTime( JsonHelper.getString(obj, "beginTime"));
							mTmSetItem.setEndTime( JsonHelper.getString(obj, "endTime"));
							mTmSetItem.setCursor(JsonHelper.getLong(obj,"cursor"));
							mTmSetItem.setName( JsonHelper.getString(obj, "name"));
							mLoadMoreDatas.add(mTmSetItem);
						}
					} catch (JSONException e) {
						// On a JSONException the list is only created if it is absent, and
						// whatever it then holds is appended below.
						if(mLoadMoreDatas == null){
							mLoadMoreDatas = new ArrayList<TmHomeListBean>();
						}
					}	
					// The beans and the adapter get the same entries in the same order, which
					// keeps the p-2 mapping in the click handler correct.
					mTmSetBeans.addAll(mLoadMoreDatas);
					if (mTmSetBeans != null) {						
						for (int i = 0; i < mLoadMoreDatas.size(); i++) {
								mAdapter.addProduct(mLoadMoreDatas.get(i).getId(), mLoadMoreDatas.get(i).getName(), mLoadMoreDatas.get(i).getType(),
								mLoadMoreDatas.get(i).getPromotion(), mLoadMoreDatas.get(i).getDescription(), mLoadMoreDatas.get(i).getLogo(), mLoadMoreDatas.get(i).getPhoto(),mLoadMoreDatas.get(i).getBeginTime(), 
										mLoadMoreDatas.get(i).getEndTime(), mLoadMoreDatas.get(i).getCursor());
						}
						mAdapter.notifyDataSetChanged();
						mList.stopLoadMore();
					}					
				}
				
				@Override
				public void onResultError(String result, int statusCode) {
					mList.stopLoadMore();
					
				}
				
				@Override
				public void onNetError(String strError, int code) {
					dismissWaitingDialog();
					mList.stopLoadMore();
					showToast("网络错误，请稍候再试..");
				}
			});
		}	
		} else {
			showToast("网络不可用...");
		}
	}
	/**
	 * Returns 0 when this id has never been stored, which updateTextTime shows as the
	 * never-updated text.
	 */
	private long getUpdateDateTime(){
		return mPreferences.getLong(PREFERENCES_FILE_NAME+"_"+item_id, 0);
	}
	/**
	 * mUpdateDateTime changes only when commit reports success, so the field never runs ahead of
	 * the stored value.
	 */
	private void setUpdateDateTime(long nowTime){
		if(mPreferences.edit().putLong(PREFERENCES_FILE_NAME+"_"+item_id, nowTime).commit()){
			mUpdateDateTime = nowTime;
		}
	}
	/**
	 * A static nested class holding the activity only through a SoftReference, so a pending reply
	 * doesn't keep the activity alive; messages are dropped once it has been collected.
	 */
	static class NetRequestHandler extends Handler{
		
		SoftReference<SpecialSetActivity> wActivitys;
		
		public NetRequestHandler(SpecialSetActivity activity){
			wActivitys=new SoftReference<SpecialSetActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {			
			SpecialSetActivity wActivity=wActivitys.get();
			if(wActivity==null){
				return;
			}	
			switch (msg.what) {
			// 0, 200 and 201 count as transport success; the body's own code then decides whether
			// to parse it.
			case 0:
			case 200:
			case 201:
				wActivity.dismissWaitingDialog();
				// The redraw is queued before the new time is saved, but it runs after this
				// message returns, so it sees the new time and shows 1 minute.
				wActivity.reflush2UpdateTextTime();
				wActivity.setUpdateDateTime(System.currentTimeMillis());
				wActivity.mList.stopRefresh();
				String jsonString=(String)msg.obj;
				if(jsonString!=null){
				JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
				// Stays 0 when the body has no numeric code, so such a reply is neither cached nor
				// parsed.
				int SyncFlag = 0;
				try {
					SyncFlag = messageContents_obj.getInt("code");
				} catch (JSONException e) {
				}
				// Saves the raw reply before parsing it; a parse failure in initData is swallowed,
				// and the adapter is then rebuilt from whatever mTmSetBeans holds.
				if (SyncFlag == 200) {
					try {
						// The raw reply is cached once its "code" is 200. loadLocalResource
						// reads this same file, FILE_PATH plus "tmset"+item_id, when offline or on a
						// 404 or 500.
						FileUtil.localSave(jsonString,
								wActivity.FILE_PATH,"tmset"+wActivity.item_id);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						wActivity.initData(jsonString);
					} catch (JSONException e) {
					}
					// A new adapter on each first-page load drops every row added by load-more,
					// matching mTmSetBeans, which initData has just cleared.
					wActivity.mAdapter = new TmSetAdapter(wActivity.mActivity, wActivity.mList, wActivity.imageLoader);
					wActivity.mList.setAdapter(wActivity.mAdapter);
					if (wActivity.mTmSetBeans != null) {
						for (int i = 0; i < wActivity.mTmSetBeans.size(); i++) {
							wActivity.mAdapter.addProduct(wActivity.mTmSetBeans.get(i).getId(), wActivity.mTmSetBeans.get(i).getName(), wActivity.mTmSetBeans.get(i).getType(),
									wActivity.mTmSetBeans.get(i).getPromotion(), wActivity.mTmSetBeans.get(i).getDescription(), wActivity.mTmSetBeans.get(i).getLogo(), wActivity.mTmSetBeans.get(i).getPhoto(),wActivity.mTmSetBeans.get(i).getBeginTime(),
									wActivity.mTmSetBeans.get(i).getEndTime(),wActivity.mTmSetBeans.get(i).getCursor());
						}
						wActivity.mAdapter.notifyDataSetChanged();
					} else {
						return;
					}
				} else if (SyncFlag == 404) {
					wActivity.showToast("网络错误");
				}
				}
				break;
			// On a 404 or 500 transport code, the cached reply for this id is shown, if one
			// exists.
			case 404:
			case 500:
				wActivity.dismissWaitingDialog();
				wActivity.loadLocalResource();
				break;
				}
			// Reached for every code except the early return above, so the refresh indicator also
			// stops for codes not handled in the switch.
			wActivity.mList.stopRefresh();
			super.handleMessage(msg);		
		}
		
	}
	/**
	 * Clears every pending message and then nulls mHandler, so reflush2UpdateTextTime becomes a
	 * no-op for replies that arrive later.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mHandler != null){
			mHandler.removeCallbacksAndMessages(null);
		}
		mHandler = null;
	}
	/**
	 * Parses a load-more reply the same way as the callback in LoadMoreDataFromServer, but appends
	 * only when the body code is 200; other message codes are ignored.
	 */
	private Handler LoadMoreHandler = new Handler(){   
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200: case 201:
				String jsonString = (String) msg.obj;
				if(jsonString!=null){
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// With no numeric code, SyncFlag stays 0 and nothing is appended.
					if (SyncFlag == 200) {
						try {
							String dataString = messageContents_obj.getString("data");
							JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
							if(mLoadMoreDatas == null){
								mLoadMoreDatas = new ArrayList<TmHomeListBean>();
							}else{
								mLoadMoreDatas.clear();
							}
							JSONArray product_list = dataString_obj.getJSONArray("specials");
							int product_length = product_list.length();
							for(int i=0; i<product_length;i++){
								 mTmSetItem = new TmHomeListBean();
								JSONObject obj = JsonHelper.getJSONObject(product_list, i);
								mTmSetItem.setPhoto( JsonHelper.getString(obj, "photo"));
								mTmSetItem.setId( JsonHelper.getString(obj, "id"));
								mTmSetItem.setType( JsonHelper.getString(obj, "type"));
								mTmSetItem.setPromotion(JsonHelper.getString(obj,"promotion"));
								mTmSetItem.setLogo( JsonHelper.getString(obj, "logo"));
								mTmSetItem.setDescription(JsonHelper.getString(obj,"description"));
								mTmSetItem.setBeginTime( JsonHelper.getString(obj, "beginTime"));
								mTmSetItem.setEndTime( JsonHelper.getString(obj, "endTime"));
								mTmSetItem.setCursor(JsonHelper.getLong(obj,"cursor"));
								mTmSetItem.setName( JsonHelper.getString(obj, "name"));
								mLoadMoreDatas.add(mTmSetItem);
							}
						} catch (JSONException e) {
						}	
						// Appends to mTmSetBeans and to the adapter in the same order, then stops
						// the load-more footer.
						mTmSetBeans.addAll(mLoadMoreDatas);
						if (mTmSetBeans != null) {						
							for (int i = 0; i < mLoadMoreDatas.size(); i++) {
									mAdapter.addProduct(mLoadMoreDatas.get(i).getId(), mLoadMoreDatas.get(i).getName(), mLoadMoreDatas.get(i).getType(),
									mLoadMoreDatas.get(i).getPromotion(), mLoadMoreDatas.get(i).getDescription(), mLoadMoreDatas.get(i).getLogo(), mLoadMoreDatas.get(i).getPhoto(), mLoadMoreDatas.get(i).getBeginTime(), 
											mLoadMoreDatas.get(i).getEndTime(),mLoadMoreDatas.get(i).getCursor());
							}
							mAdapter.notifyDataSetChanged();
							mList.stopLoadMore();
						}						
					} 
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
