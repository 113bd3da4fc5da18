/*
 * Lets the user pick a location by typing: each non-blank edit sends an autocomplete request
 * limited to the current city, and the returned tips fill a SearchLocAdapter, while earlier picks
 * come from LocationDBService as a history list. The city comes from the launching intent or, if
 * that is empty, from shared preferences. Picking a row copies its city, district, coordinates and
 * name into fields. The from flag then chooses the exit: with 2 (adding a product) the pick goes
 * back through setResult and history is neither shown nor saved; otherwise the pick is broadcast
 * along with a close-selection broadcast before finishing. A second path fetches a JSON suggestion
 * response on a background thread and parses it into the same result list.
 */
package com.lorlara.ui.location;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.lorlara.R;
import com.lorlara.data.beans.Location;
import com.lorlara.data.beans.SearchLocationBean;
import com.lorlara.logic.homeview.FlexibleListView;
import com.lorlara.logic.lochistory.LocationDBService;
import com.lorlara.ui.BaseActivity;
import com.lorlara.utils.HttpUtils_2;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.LoggerUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.SharePreferenceUtil;
import com.lorlara.utils.T;
import com.lorlara.view.FunctionEditText;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchLocationActivity extends BaseActivity implements SearchLocAdapter.onSearchItemClickListener,Inputtips.InputtipsListener{
	
	/**
	 * Page name sent to analytics in onResume and onPause.
	 */
	private static final String Tag = SearchLocationActivity.class.getSimpleName();
	private FunctionEditText etSearch;
	private FlexibleListView mListView;
	private ImageView ivDelete;
	private Button btSearchCancel;
	private LinearLayout llhistory;
	private FlexibleListView sListView;
    private LocationHistoryAdapter hAdapter;
    private SearchLocAdapter sAdapter;
    private LocationDBService dbService;
    private Context mContext;
    SharePreferenceUtil spUtils;
    /**
     * Defaults to 0 when the intent has no "from" extra, which takes the broadcast exit.
     */
    private int from_flag;// 2 新增产品过来的   
    /**
     * Shared by both parsing paths and by the adapter; it is cleared and refilled in place so the
     * adapter, holding the same reference, sees each new batch.
     */
    private List<SearchLocationBean> results;
    private String province;// 未赋值
    private String city;
    private String currCity = "";
    private double latitude;
    private double longitude;
    private String district;
    private String sha1Code = "SHA1_FINGERPRINT_PLACEHOLDER;com.lorlara";
    private String suggestionUrl = "http://api.map.baidu.com/place/v2/suggestion?query=";
    private String address;
    InputtipsQuery inputquery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_location);
		mContext = this;
		// Preference file that supplies the fallback city.
		spUtils = new SharePreferenceUtil(this, "selected_location_file");
		Intent intent = getIntent();
		if (intent != null) {
			currCity = intent.getStringExtra("currCity");
			from_flag = intent.getIntExtra("from", 0);
		}
		// getStringExtra returns null when the extra is absent, and TextUtils.isEmpty covers both
		// null and "".
		if(TextUtils.isEmpty(currCity)){
            currCity = spUtils.getString("city", "北京");
    	}
		initView();
		// Created after the views exist but before initHistory, which queries it; it is also
		// handed to the search adapter when the first results arrive.
		dbService = new LocationDBService(mContext);
        if (from_flag == 2) {// 新增产品里的搜索，不显示历史记录
            mListView.setVisibility(View.GONE);
            llhistory.setVisibility(View.GONE);
        } else {
            initHistory();
        }
	}
	
	@Override
	protected void reInitData() {
		
	}


	private void initView(){
		btSearchCancel = (Button) findViewById(R.id.btn_location_search);//取消  
		etSearch = (FunctionEditText) findViewById(R.id.et_location_search);
		ivDelete = (ImageView) findViewById(R.id.ivDeleteText);
		llhistory = (LinearLayout) findViewById(R.id.ll_search_history);
		mListView = (FlexibleListView) findViewById(R.id.ll_search_listview);//历史记录
		sListView = (FlexibleListView) findViewById(R.id.fls_search_location);//搜索结果
		// Starts on the history view; results replace it only once text is typed.
		llhistory.setVisibility(View.VISIBLE);
		sListView.setVisibility(View.GONE);
		
		btSearchCancel.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();//不搜索了
			}
		});  

		etSearch.setmEditType(1);
		etSearch.setEditeOption(1);
		etSearch.setSearchListener(new FunctionEditText.SearchOrCancelListener(){

			@Override
			public void isSearch(boolean isSarch, Editable s) {
				// Input that trims to nothing, such as "   ", sends no request; if results are
				// showing they are emptied and the history view returns.
				if (TextUtils.isEmpty(s)
						|| (!TextUtils.isEmpty(s) && TextUtils.isEmpty(s.toString().trim()))) {//如果是空格，也不让它发搜索
					ivDelete.setVisibility(View.INVISIBLE);
					if (results != null && results.size() > 0) {
						results.clear();
						sAdapter.notifyDataSetChanged();
						llhistory.setVisibility(View.VISIBLE);
						sListView.setVisibility(View.GONE);
					}
				} else {
					ivDelete.setVisibility(View.VISIBLE);
					llhistory.setVisibility(View.GONE);
					sListView.setVisibility(View.VISIBLE);
					String keyStr = s.toString().trim();
					try {
						URLEncoder.encode(keyStr.toString(), "utf-8");
						URLEncoder.encode(currCity, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					// The query uses the trimmed text and currCity, and setCityLimit keeps tips
					// inside that city; the response arrives in onGetInputtips on this activity.
					inputquery = new InputtipsQuery(keyStr, currCity);
			    	inputquery.setCityLimit(true);
					Inputtips inputTips = new Inputtips(SearchLocationActivity.this, inputquery);
					inputTips.setInputtipsListener(SearchLocationActivity.this);
					inputTips.requestInputtipsAsyn();
					LoggerUtil.d("发起请求"+keyStr);
				}
			}
		});
	}
	/** 
	 * 输入内容自动提示回调
	 */
	@Override
	public void onGetInputtips(List<Tip> list, int rCode) {
		// rCode is not checked; a null or empty tip list leaves the previous results on screen.
		LoggerUtil.d("list.size() = ");
		if(list!=null&&list.size()>0){
			if(results == null){
				results = new ArrayList<SearchLocationBean>();
			}else{
				results.clear();
			}
			for (Tip tip : list) {
				// Tips with no point are skipped because every row needs coordinates.
				if (tip.getPoint() == null) {
					continue;
				}
				SearchLocationBean bean = new SearchLocationBean();
				bean.setAddress(tip.getAddress());  
				// The city is always currCity, not a value from the tip.
				bean.setCity(currCity);
				String city = tip.getDistrict();
				// The district text is split on the city character and the last piece kept, so
				// "A省B市C区" becomes "C区"; split drops a trailing empty piece, so "A省B市" yields
				// "A省B".
				boolean contains = city.contains("市");
				if(contains){
					String[] splits = city.split("市");
					bean.setDistrict(splits[splits.length-1]);
					LoggerUtil.d("tip.getDistrict()=="+tip.getDistrict()+"   == "+splits[splits.length-1]);
				}else{
					bean.setDistrict(city);
				}
				bean.setName(tip.getName());
				bean.setUid(tip.getPoiID());  
				Location location = new Location(tip.getPoint().getLatitude(),tip.getPoint().getLongitude());
				bean.setLocation(location);
				results.add(bean);
			}
					
			// The first batch creates the adapter on the results list; later batches only notify
			// it because the list object is reused.
			if(sAdapter == null){
				sAdapter = new SearchLocAdapter(SearchLocationActivity.this, results);
				sAdapter.setDbService(dbService);
				sListView.setAdapter(sAdapter);
				sAdapter .setsListener(this);
				// 新增产品过来的，不保存搜索记录
				if (from_flag == 2) {
					sAdapter.setAddNewProduct(true);
				}
			}else{
				sAdapter.notifyDataSetChanged();
			}
	}

	}
	/**
     * 初始化历史地址
     */
    private void initHistory() {
        // The history adapter is built only when at least one saved row exists; tapping a history
        // row fills the pick fields and leaves through backAddress.
        List<SearchLocationBean> listBeans = dbService.queryAll();// 获取历史搜索记录
        if (listBeans != null && listBeans.size() > 0) {
            if (hAdapter == null) {
                hAdapter = new LocationHistoryAdapter(mContext, listBeans);
                mListView.setAdapter(hAdapter);
                hAdapter.setDbService(dbService);
            } else {
                hAdapter.notifyDataSetChanged();
            }
            hAdapter.sethListener(new LocationHistoryAdapter.onHistoryItemClickListener() {
                @Override
                public void onHistoryClick(SearchLocationBean searchLocationBean) {
                    Location location = searchLocationBean.getLocation();
                    latitude = location.getLat();
                    longitude = location.getLng();
					district = searchLocationBean.getDistrict();
					LoggerUtil.d("district======" + district);
                    city = searchLocationBean.getCity();
                    address = searchLocationBean.getName();
                    backAddress();
                }
            });
        }
    }
    
    @Override
	public void onResume() {
		super.onResume();
		// Page tracking started here is ended in onPause.
		MobclickAgent.onPageStart(Tag); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(Tag);
		MobclickAgent.onPause(this);
	}
	     
	String responseData="";  
	/**
	 * Runs only when the network check passes; the GET runs on a new thread, a 200 body is stored
	 * in responseData and parsed on the UI thread, while other status codes and IOExceptions only
	 * print or are ignored.
	 */
	private void searchStart(boolean flag,final String url) {
		boolean isConnected = NetUtil.checkNet(this);
		if (isConnected) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HttpResponse httpResponse = NetUtil.getResponseFromUrl(url);
						if (httpResponse.getStatusLine().getStatusCode() == 200) {
							final InputStream in = httpResponse.getEntity().getContent();
							responseData = HttpUtils_2.inputStream2String(in);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										initTempSearchData(responseData);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else
			showToast("请检查网络");
	}
	
	/**
	 * Treats status 0 as success; a missing or unparsable body does nothing, and any other status
	 * shows the network toast.
	 */
	private void initTempSearchData(String responseData2) throws JSONException {
    	JSONObject respone = JsonHelper.loadJSON(responseData2);
    	if(respone!=null){
    		int status = JsonHelper.getInt(respone, "status");
            if (status == 0) {
            	if(results == null){
            		results = new ArrayList<SearchLocationBean>();
            	}else{
            		results.clear();
            	}
                if (respone.has("result")) {
                    JSONArray resultArray = JsonHelper.getJSONArray(respone, "result");
                	if (resultArray != null) {
                		int length = resultArray.length();
						for(int i = 0;i<length;i++){
							JSONObject addrObj = (JSONObject) resultArray.get(i);
							// Entries without a location or with an empty uid are skipped, since
							// rows are keyed by uid in the history table.
							if (addrObj.has("location")&&!TextUtils.isEmpty(addrObj.getString("uid"))) {
								String name = addrObj.getString("name");
								String city = addrObj.getString("city");
								String district = addrObj.getString("district");
								String uid = addrObj.getString("uid");
								JSONObject jsonLocation = addrObj.getJSONObject("location");
								double lat = jsonLocation.getDouble("lat");
								double lng = jsonLocation.getDouble("lng"); 
								SearchLocationBean bean = new SearchLocationBean();
							    // The address is built by joining city and district with no
							    // separator.
							    bean.setAddress(city+district);  
								bean.setCity(city);
								bean.setDistrict(district);
								bean.setName(name);
								bean.setUid(uid);  
								Location location = new Location(lat,lng);
								bean.setLocation(location);
								results.add(bean);
							}
                    	}
                		
                		// Same adapter setup as in onGetInputtips, so whichever path answers first
                		// creates the adapter.
                		if(sAdapter == null){
                			sAdapter = new SearchLocAdapter(SearchLocationActivity.this, results);
                			sAdapter.setDbService(dbService);
                			sListView.setAdapter(sAdapter);
                			sAdapter .setsListener(this);
                			// 新增产品过来的，不保存搜索记录
                			if (from_flag == 2) {
                				sAdapter.setAddNewProduct(true);
                			}
                		}else{
                			sAdapter.notifyDataSetChanged();
                		}
                	}
                }
            } else {
                T.showShort(mContext, "请检查网络");
            }
    	}
	
	}
       
    /**
     * The close-selection broadcast is sent before the refresh broadcast carrying the pick;
     * province is sent as well, though nothing in this class assigns it.
     */
    private void backAddress() {
    	closeSelectAddr();
    	Intent intent = new Intent();
    	intent.setAction("com.location.refresh.action");
    	intent.putExtra("province", province);
    	intent.putExtra("city", city);
    	intent.putExtra("district", district);
    	intent.putExtra("longitude", longitude);
    	intent.putExtra("latitude", latitude);
    	intent.putExtra("address", address);
    	sendBroadcast(intent);
    	finish();
    }

	/**
	 * 选中某项后返回。注意from_flag
	 */
	@Override
	public void onSearchClick(SearchLocationBean searchLocationBean) {
        // Called by the adapter before it writes history; finish does not stop that click handler,
        // so in the broadcast exit the history insert still runs afterwards.
        city = searchLocationBean.getCity();
        district = searchLocationBean.getDistrict();
        latitude = searchLocationBean.getLocation().getLat();
        longitude = searchLocationBean.getLocation().getLng();
        address = searchLocationBean.getName();
        if (from_flag == 2) {// 新增产品的搜索，选中某项后，就返回结果。
            Intent intent2 = new Intent();
            intent2.putExtra("address", address);
            intent2.putExtra("district", district);
            intent2.putExtra("lat", latitude);
            intent2.putExtra("lng", longitude);
            // Result code 100 carries the coordinates under "lat" and "lng", while the broadcast
            // exit uses "latitude" and "longitude".
            setResult(100, intent2);
            finish();
        } else {
        	backAddress();
        }
    
	}
	
	/**
	 * Broadcast with no extras, sent just before the pick is broadcast.
	 */
	private void closeSelectAddr(){
		Intent intent = new Intent();
    	intent.setAction("com.close.selectaddress_action");
    	sendBroadcast(intent);
	}

}
