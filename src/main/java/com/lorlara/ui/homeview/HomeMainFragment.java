/*
 * Shows a two-tab home list of specials: the in-progress tab reads mHomeSpecialsBeans and the
 * upcoming tab reads mHomeSpecialsBeans_2. Both lists are static, so every instance of this
 * fragment shares them. loadDataFromServer posts one combined homepage request. Its handler caches
 * the reply to a file and passes it to initDataMain, which fills the currency, country and special
 * lists and the theme titles. initDataMain then rebuilds the adapter for the current tab and asks
 * for the user's reminder ids, which setRemindsState marks on the adapter. Scrolling to the end
 * pages in more items by the adapter's last cursor, and a row's remind button switches a
 * server-side reminder on or off through tixingHandler.
 */
package com.lorlara.ui.homeview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.CountryBean;
import com.lorlara.data.beans.CurrencyBean;
import com.lorlara.data.beans.TmHomeListBean;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.view.personal.LoginActivity;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.home.BaseFragment;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.ui.special.SpecialDetails;
import com.lorlara.ui.special.SpecialSetActivity;
import com.lorlara.utils.FileUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.LoadLocalDateThread;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.UrlUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页 - 最新活动/即将开始列表
 */

public class HomeMainFragment extends BaseFragment implements MyListView.MyListViewListener, View.OnClickListener {

	/**
	 * Message code for mHandler. mHandler only acts on LIST_VIEW_TO_STOP_REFRESH, so this code
	 * reaches it and is ignored.
	 */
	private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;
	/**
	 * Message code that makes mHandler call stopListRefresh. loadDataFromServer posts it with a
	 * delay when there is no network.
	 */
	private static final int LIST_VIEW_TO_STOP_REFRESH = 5;

	/**
	 * Created in initListView. Almost every handler below calls into it without a null check, so
	 * they must only run after onActivityCreated.
	 */
	private HomeAdapter mAdapter;
	public MyListView mList;
	/**
	 * Scratch list that the two load-more handlers share. Each handler clears it or creates it,
	 * fills it from one page, and then hands it to the adapter.
	 */
	public ArrayList<TmHomeListBean> mLoadMoreDatas;
	public static ArrayList<CurrencyBean> mCurrencyBeans;
	public static String updateTime;
	/**
	 * The static in-progress list. initDataMain replaces its contents, LoadMoreHandler appends
	 * pages, and row clicks index into it.
	 */
	public static ArrayList<TmHomeListBean> mHomeSpecialsBeans = new ArrayList<TmHomeListBean>();//最新活动列表
	/**
	 * The static upcoming list. initDataMain replaces its contents and LoadMoreHandler_ending
	 * appends pages.
	 */
	public static ArrayList<TmHomeListBean> mHomeSpecialsBeans_2 = new ArrayList<TmHomeListBean>();//即将开始列表
	/**
	 * Set to true by TabOneClick and false by TabTwoClick. It is public static, so other code can
	 * read which tab was last chosen.
	 */
	public static boolean isSelling = true;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == LIST_VIEW_TO_STOP_REFRESH) {
				stopListRefresh();
			}
			super.handleMessage(msg);
		}
	};
	private LinearLayout mNetWorkErroView;
	private Button mReloadButton;
	private View header;
	private Button TabOne, TabTwo,home_tab1,home_tab2;
	private RelativeLayout layout_tab1, layout_tab2,home_layout_tab1,home_layout_tab2;
	private LinearLayout home_tabs_view;
	private View view;
	private ImageView toTop;
	private LinearLayout layouts;
	

    private final int msgWhatHeader = 0;
    private final int msgWhatMain = 1; 
    private final String currentId = "0";
    /**
     * Holds the last item built by a parse loop. Each loop assigns a new bean to it before adding
     * that bean to a list.
     */
    public TmHomeListBean mHomeSpecialsItem = null;
    /**
     * The bean whose remind button was last pressed. tixingHandler reads its id when the reply
     * arrives, so a second press before the reply replaces the target.
     */
    private TmHomeListBean mBean;
    
    /**
     * Name of the file under FileUtil.FILE_DATA_PATH where requestHandler saves a successful
     * homepage reply. loadLocalResource looks for the same name.
     */
    private final String PREFERENCES_FILE_NAME = "home_file_main";
    /**
     * Used as both the request code and the "fromScanCodeToBuy" extra when the login screen is
     * opened from a remind button.
     */
    public static final int FROM_INT = 10007;
    
    /**
     * The last "code" that tixingHandler read. onResume calls reInitData when it is 401.
     */
    private int currentCode = 0;
    
    /**
     * 0 selects the in-progress tab and 1 selects the upcoming tab. It picks the list that
     * loadDataFromLocal shows, the load-more URL, and how row clicks behave.
     */
    private int TabIndex = 0;
    /**
     * Starts false and becomes true after the first tab click. From then on, loadDataFromLocal
     * scrolls the list to position 2 after each rebuild.
     */
    private boolean showTop = false;
    
	private String segmentOneTitle = "";
	private String segmentTwoTitle = "";
	/**
	 * Set to 2 by setRemind and 3 by cancleRemind just before each request is sent.
	 */
	private int statue = -1;
	/**
	 * true means the pending remind request turns a reminder off, and false means it turns one on.
	 * tixingHandler reads it to decide which status to apply.
	 */
	private boolean remindState = true;
	/**
	 * Ids of specials the user has reminders for. It is replaced from the server in
	 * initremindsData and edited one id at a time in tixingHandler.
	 */
	private List<String> remindsList = new ArrayList<String>();
	
	private List<CountryBean> mCountryBeans = null;
	private String title3 = "";
	private String subTitle3 = "";
	/**
	 * onResume only checks currentCode while this is true. onSelectedFragment sets it to false
	 * whatever state it is given.
	 */
	private boolean isSelectFragment = true;
	private String Tag = "HomeMainFragment";

	/**
	 * Inflates the root layout and keeps it in view for initListView. The "to top" button jumps to
	 * row 0 and reports the click under the template path built from currentId.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.homeview_listview, null);
		toTop = (ImageView) view.findViewById(R.id.toTop);
		toTop.setOnClickListener(new android.view.View.OnClickListener(){
			public void onClick(View v) {
				mList.setSelection(0);
		        ReportDataUtil.updataClick(getActivity(), "click_to_top", "/template/"+ currentId, null, null);
			}
		});
		return view;
	}

	@Override
	public void onViewCreated(View mView, Bundle savedInstanceState) {
		super.onViewCreated(mView, savedInstanceState);

	}

	/**
	 * initListView has to run here, after onCreateView, because it looks up widgets in view. It
	 * also has to run before any handler uses mList or mAdapter.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initListView();
		// ExistSDCard is true only for the MEDIA_MOUNTED state. Any other state, for example a
		// read-only mount, shows the storage warning.
		if (!ExistSDCard()) {
			showToast("检测到存储卡暂时不可用，一指遥部分功能可能不能用");
		}
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected){
		}
	}
    

	public HomeMainFragment() {
	}

	/**
	 * Wires the list in order: it finds the widgets, adds headers and footers, sets the adapter
	 * and scroll listener, and then sets the adapter's remind callback. Two copies of the tab
	 * buttons exist, one in the header row and one in the root layout that is passed to
	 * mList.setLayout. All eight tab views share onClick, so both copies always change tab
	 * together.
	 */
	private void initListView() {
		home_tabs_view = (LinearLayout) view.findViewById(R.id.home_tabs_view);
		mList = (MyListView) view.findViewById(R.id.list);
		mList.setLayout(home_tabs_view);
		mList.setListViewListener(this);
		header = View.inflate(getActivity(), R.layout.home_header_two, null);
		TabOne = (Button) header.findViewById(R.id.tab1);
		TabTwo = (Button) header.findViewById(R.id.tab2);
		home_tab1 = (Button) view.findViewById(R.id.home_tab1);
		home_tab2 = (Button) view.findViewById(R.id.home_tab2);
		home_layout_tab1 = (RelativeLayout) view.findViewById(R.id.home_layout_tab1);
		home_layout_tab2 = (RelativeLayout) view.findViewById(R.id.home_layout_tab2);
		layout_tab1 = (RelativeLayout) header.findViewById(R.id.layout_tab1);
		layout_tab2 = (RelativeLayout) header.findViewById(R.id.layout_tab2);
		
		// An empty vertical container added as the first header. initDataMain later appends the
		// theme title row to it.
		layouts = new LinearLayout(getActivity());
		layouts.setOrientation(LinearLayout.VERTICAL);
		layouts.setBackgroundColor(getResources().getColor(R.color.home_line));
	
		// Headers are added before setAdapter, in the order container first and then the tab row.
		mList.addHeaderView(layouts);
		mList.addHeaderView(header);
	
		mList.setHeaderDividersEnabled(false);
		mList.setFooterDividersEnabled(false);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		LinearLayout load_foot_view = (LinearLayout)inflater.inflate(R.layout.list_foot_view, null);
		LinearLayout load_more_view=(LinearLayout)inflater.inflate(R.layout.load_more_view, null);
		load_foot_view.setGravity(Gravity.CENTER);
		mList.addFooterView(load_foot_view);
		// Enables paging. When the list reaches the load-more view, it calls onLoadMore on this
		// listener.
		mList.setCanLoadMore(true);
		mList.setLoadMoreView(load_more_view);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each click re-checks the network and stores the result in the shared
				// UrlUtil.isConnected flag. Nothing is opened while offline.
				UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
				if (UrlUtil.isConnected){
					if(TabIndex == 0){
						// Subtracting 3 turns a list position into an index in mHomeSpecialsBeans,
						// skipping the leading header rows, which include the two added above. For
						// example, position 3 opens item 0, and positions 0 to 2 fail the bounds
						// check and do nothing.
						if(mHomeSpecialsBeans != null && position-3 < mHomeSpecialsBeans.size() &&  position-3 >= 0){
							// A type of "SPECIALSET", in any letter case, opens the set screen.
							// Every other type opens the detail screen. Both report the click with
							// the index and the target id.
							if(mHomeSpecialsBeans.get(position-3).getType().equalsIgnoreCase("SPECIALSET")){
								String target = "type=SPECIALSET&target=" +mHomeSpecialsBeans.get(position-3).getId();
					            ReportDataUtil.updataOperateResource(getActivity(), "template_page_"+currentId, "special_list", position-3 + "", "0", "resource_click", target);
								Intent it = new Intent(getActivity(),SpecialSetActivity.class);
								it.putExtra("id", mHomeSpecialsBeans.get(position-3).getId());
								startActivity(it);
							}else{
								String target = "type=SPECIAL&target=" +mHomeSpecialsBeans.get(position-3).getId();
					            ReportDataUtil.updataOperateResource(getActivity(), "template_page_"+currentId, "special_list", position-3 + "", "0", "resource_click", target);
								Intent it = new Intent(getActivity(),SpecialDetails.class);
								it.putExtra("id", mHomeSpecialsBeans.get(position-3).getId());
								startActivity(it);
							}
						}
				    }else if(TabIndex == 1){
				    	
				    }	
				}else {
					showToast("加载失败，请检查网络再试...");
				}
			}
		});
		
		TabOne.setOnClickListener(this);
		TabTwo.setOnClickListener(this);
		
		layout_tab1.setOnClickListener(this);
		layout_tab2.setOnClickListener(this);
		
		home_tab1.setOnClickListener(this);
		home_tab2.setOnClickListener(this);
		
		home_layout_tab1.setOnClickListener(this);
		home_layout_tab2.setOnClickListener(this);

		// imageLoader is supplied by BaseFragment. The scroll listener pauses image loading while
		// the list is scrolled or flung.
		mAdapter = new HomeAdapter(getActivity(),imageLoader,mList);
		mList.setAdapter(mAdapter);
		 mList.setOnScrollListener(new PauseOnScrollListener(imageLoader, true,
	                true));
		mAdapter.setOnItemClick(new HomeAdapter.onItemClikLintener(){

			// Called by the adapter when a row's remind control is pressed. A user who is not
			// logged in is sent to the login screen instead. Otherwise the bean's needShowTime
			// picks the request: true turns the reminder off and false turns it on. remindState
			// records which request was sent so tixingHandler can apply it.
			public void setTiXing(TmHomeListBean bean, int position) {
				mBean = bean;
				if(bean != null){
					if (!ShoppingCartNewHelper.iSLogined()) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), LoginActivity.class);
						intent.putExtra("fromScanCodeToBuy", FROM_INT);
						startActivityForResult(intent, FROM_INT);
					} else
					{
						if(bean.getNeedShowTime()){
							remindState = true;
							cancleRemind(bean);
						}else{
							remindState = false; 
							setRemind(bean);
							ReportDataUtil.updataClick(getActivity(), "home_special_remind_click", bean.getId(), null, null);
						}
					}
				}
				
			}});
	}
	
	/**
	 * Handles replies to remind/on and remind/off; msg.what values 0, 200 and 201 carry the body
	 * string in msg.obj. On code 200 it flips the adapter status for mBean's id to match the
	 * request and shows the server's "data" text. A 401 goes to UrlUtil.ConvertErrorInfo, and
	 * other codes show their "data" text. The waiting dialog is dismissed for every msg.what,
	 * including failures.
	 */
	private Handler tixingHandler = new Handler() {
		public void handleMessage(Message msg) {
			String jsonString;
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					// Stays 0 when "code" is missing, so a reply without a code follows the error
					// path.
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						currentCode = SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if (SyncFlag == 200) {
						if(remindState){
							mAdapter.setStatus(mBean.getId(), false);
							// The id is removed or added only when remindsList already holds
							// entries. An empty list stays empty, and the adapter status is still
							// updated.
							if(remindsList != null && remindsList.size() > 0){
								remindsList.remove(mBean.getId());
							}
						}else{
							mAdapter.setStatus(mBean.getId(), true);
							if(remindsList != null && remindsList.size() > 0){
								remindsList.add(mBean.getId());
							}
						}
						mAdapter.notifyDataSetChanged();
						try {
							String dataString = messageContents_obj.getString("data");
							showToast(UrlUtil.ConvertErrorInfo(dataString));
						} catch (JSONException e) {
						}
					} else {
						JSONObject errorContents_obj = JsonHelper
								.loadJSON(jsonString);
						try {
							if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(getActivity());
							} else {
								String dataString = errorContents_obj
										.getString("data");
								showToast(UrlUtil.ConvertErrorInfo(dataString));
							}

						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

				}
				break;

			default:
				break;
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};

	/**
	 * Sends remind/on for the bean, with its id, its group id as "brandId", and the application's
	 * cid as "idfa". Every backslash is removed from the Gson output before it is posted. The
	 * reply goes to tixingHandler. When offline, it only dismisses the dialog and shows a toast.
	 */
	private void setRemind(TmHomeListBean bean){
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected){
		Gson gson = new Gson();
		HashMap<String, Object> uploadjson = new HashMap<String, Object>();
		uploadjson.put("id", bean.getId());
		uploadjson.put("brandId", bean.getGroupId());
		uploadjson.put("idfa", MyApplication.cid);
		String data_str = gson.toJson(uploadjson).replace("\\", "");
		Log.i("jsontest", data_str);
		statue = 2;
		showWaitingDialog("");
		NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "remind/on", data_str,tixingHandler);
		}else {
			dismissWaitingDialog();
			showToast("网络不可用...");
		}
	}
	
	/**
	 * Same request body as setRemind, posted to remind/off. The request, and the waiting dialog,
	 * are skipped when MyApplication.cid is null or empty, so in that case the press has no
	 * visible effect.
	 */
	private void cancleRemind(TmHomeListBean bean){
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected){
		Gson gson = new Gson();
		if(MyApplication.cid != null &&  !"".equals(MyApplication.cid)){
			HashMap<String, Object> uploadjson = new HashMap<String, Object>();
			uploadjson.put("id", bean.getId());
			uploadjson.put("brandId", bean.getGroupId());
			uploadjson.put("idfa", MyApplication.cid);
			String data_str = gson.toJson(uploadjson).replace("\\", "");
			Log.i("jsontest", data_str);
			statue = 3;
			
			showWaitingDialog("");
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "remind/off",
					data_str, tixingHandler);
		}
		}else {
			dismissWaitingDialog();
			showToast("网络不可用...");
		}
	}
	
	@Override  
	 public void setUserVisibleHint(boolean isVisibleToUser) {  
	  super.setUserVisibleHint(isVisibleToUser);  
	}

	/**
	 * Starts Umeng page tracking under Tag. It then calls reInitData after a 401 remind reply, but
	 * only while isSelectFragment is still true.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(Tag);
		MobclickAgent.onResume(getActivity());
		System.out.println("isSelectFragmentisSelectFragmentisSelectFragment==="+isSelectFragment);
		if(isSelectFragment){//是否切换到了首页  防止每次都刷新
			if(currentCode == 401){
				reInitData();
			}
		}
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(Tag);
		MobclickAgent.onPause(getActivity());
	}
	

	/**
	 * Fetches the logged-in user's reminder ids into remindsHandler. For a user who is not logged
	 * in, it empties remindsList so no stale reminders are marked.
	 */
	private void getreminds() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected){
			if (ShoppingCartNewHelper.iSLogined()) {
				NetUtil.downloadString(UrlUtil.Endpoint + "remind/getreminds", null, remindsHandler);
			}else{
				if(remindsList != null && remindsList.size() > 0){
					remindsList.clear();
				}
			}
		} else {
			showToast("加载数据失败，请检查网络再试...");
		}
	}

	/**
	 * Accepts the same msg.what values as the other handlers. It rebuilds reminders only when the
	 * body's code is 200, and ignores parse errors.
	 */
	private Handler remindsHandler = new Handler() {

		public void handleMessage(Message msg) {
			String jsonString;
			switch (msg.what) {

			case 0:
			case 200:
			case 201:
				jsonString = (String) msg.obj;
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
							initremindsData(jsonString);
						} catch (JSONException e) {
						} // 对json数据解析得到数据源

					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	

	/**
	 * Expects "data" to be an array of id strings. It replaces remindsList completely and then
	 * re-applies the marks; a reply without "data" leaves the old list untouched.
	 */
	public void initremindsData(String jsonString) throws JSONException {
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		if (messageContents_obj.has("data")) {
			JSONArray product_list;		
			if(remindsList == null ){
				remindsList = new ArrayList<String>();
			}else{
				remindsList.clear();
			}
			product_list = messageContents_obj.getJSONArray("data");
			if(product_list != null){
				int length = product_list.length();
				for(int i=0;i<length;i++)
				remindsList.add(product_list.getString(i));
			}
			setRemindsState();
		}
	}
	
	/**
	 * Marks each id in remindsList as reminded on the adapter. It runs only when the adapter, the
	 * upcoming list and the reminder list are all non-empty. It only ever sets statuses to true;
	 * turning a status off happens in tixingHandler.
	 */
	private void setRemindsState(){
		if(mAdapter != null && mAdapter.getCount() > 0){
			if(mHomeSpecialsBeans_2 != null && mHomeSpecialsBeans_2.size() > 0){
				if(remindsList != null && remindsList.size() > 0){
					for(int i=0;i<remindsList.size();i++){
						mAdapter.setStatus(remindsList.get(i), true);
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	

	private boolean ExistSDCard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			// 不存在SD卡
			return false;
	}

	/**
	 * Builds one POST body asking for rates, up to 10 in-progress specials, up to 10 upcoming
	 * specials, and the title theme. The body is roughly
	 * {"data":{"rates":{},"specialActivity":{"limit":10},"specialActivityWillStart":{"limit":10},"theme":{"type":"title","subtype":"subtitle"}}},
	 * with key order decided by HashMap.
	 */
	public void loadDataFromServer() {
		reflush2UpdateTextTime();
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected) {
			Gson gson = new Gson();
			HashMap<String, Object> specialActivity_limit = new HashMap<String, Object>();
			specialActivity_limit.put("limit",10);
			HashMap<String, Object> specialActivityWillStart_limit = new HashMap<String, Object>();
			specialActivityWillStart_limit.put("limit",10);	
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("rates",new HashMap<String, Object>());
			data.put("specialActivity",specialActivity_limit);
			data.put("specialActivityWillStart",specialActivityWillStart_limit);
			HashMap<String, Object> theme = new HashMap<String, Object>();
			theme.put("type","title");
			theme.put("subtype","subtitle");
			data.put("theme",theme);
			HashMap<String, Object> uploadjson = new HashMap<String, Object>();
			uploadjson.put("data",data);
			String data_str = gson.toJson(uploadjson).replace("\\", "");
			Log.i("jsontest", data_str);
			NetUtil.getNetInfoByPost(
					UrlUtil.Endpoint + "v1/002/homepage/0", data_str, requestHandler);
		} else {
			// When offline, it cancels any pending stop message before queuing a new one, so only
			// one stop fires, 1000 ms later.
			mHandler.removeMessages(LIST_VIEW_TO_STOP_REFRESH);
			mHandler.sendEmptyMessageDelayed(LIST_VIEW_TO_STOP_REFRESH, 1000);
			showToast("网络不可用...");
		}
	}
	/**
	 * Handles the homepage reply. On code 200 it writes the raw JSON to the cache file first and
	 * then parses it with initDataMain. A failed save does not stop the parse. On every path it
	 * finishes by stopping the list's refresh and load-more indicators.
	 */
	private Handler requestHandler = new Handler() {

		public void handleMessage(Message msg) {
			String jsonString;
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				jsonString = (String) msg.obj;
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
							FileUtil.localSave(jsonString, FileUtil.FILE_DATA_PATH, PREFERENCES_FILE_NAME);
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							initDataMain(jsonString);
						} catch (JSONException e) {
						}

					}else {	
							JSONObject errorContents_obj = JsonHelper.loadJSON(jsonString);
					         try {
					        	 if(SyncFlag == 401){
					        		UrlUtil.ConvertErrorInfo(getActivity());
					        	 }else{
					        		 String dataString = errorContents_obj.getString("data");
					        		 showToast(UrlUtil.ConvertErrorInfo(dataString));
					        	 }
					        	
					        	 
							} catch (JSONException e) {
								dismissWaitingDialog();
								}
					   }

				}
				break;

			default:
				break;
			}
			stopListRefresh();
			super.handleMessage(msg);
		}
	};
	
    /**
     * Loads the cached homepage file on a LoadLocalDateThread whose results go to handler. When
     * the file is missing, or creating the thread throws, it falls back to the server, but only
     * for type 1; types 0 and others do nothing more.
     */
    private void loadLocalResource(String fileName, int type) {
        try {
          try {
            File files = new File(FileUtil.FILE_DATA_PATH, fileName);
            if (files.exists()) {
              LoadLocalDateThread thread = new LoadLocalDateThread(
                  getActivity(), fileName, type, handler);
              thread.execute();
            } else if (type != 0) {
              if (type == 1) {
                loadDataFromServer();
              }
            }
          } catch (Exception e) {
            if (type != 0) {
              if (type == 1) {
            	  loadDataFromServer();
              }
            }
          }

        } finally {

        }
      }

	/**
	 * Handles an upcoming-tab page. It parses each item, including "remind", into mLoadMoreDatas
	 * and appends the page to mHomeSpecialsBeans_2 and the adapter. It then re-applies reminder
	 * marks so new rows show their state, and drops the scratch list. stopLoadMore runs on every
	 * path.
	 */
	private Handler LoadMoreHandler_ending = new Handler() {

		public void handleMessage(Message msg) {
			String jsonString;
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				jsonString = (String) msg.obj;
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
							JSONArray product_list;
							if(mLoadMoreDatas == null){
								mLoadMoreDatas = new ArrayList<TmHomeListBean>();
							}else{
								mLoadMoreDatas.clear();
							}
							product_list = messageContents_obj
									.getJSONArray("data");// 得到商品列表
							int product_length = product_list.length();
							for (int i = 0; i < product_length; i++) {					
								mHomeSpecialsItem = new TmHomeListBean();
								JSONObject obj = JsonHelper.getJSONObject(product_list,i);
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
								mHomeSpecialsItem.setNeedShowTime(false);
								
								mHomeSpecialsItem.setGroupId(JsonHelper.getString(obj, "brandId"));
								mHomeSpecialsItem.setRestTime(JsonHelper.getString(obj, "restTime"));
								mHomeSpecialsItem.setRemind(JsonHelper.getString(obj, "remind"));
								mLoadMoreDatas.add(mHomeSpecialsItem);
							}
						} catch (JSONException e) {

						}
						mHomeSpecialsBeans_2.addAll(mLoadMoreDatas);
						if(mHomeSpecialsBeans_2 != null){
						mAdapter.addDataToFooter(mLoadMoreDatas);
						setRemindsState();
						if(mLoadMoreDatas != null) {
							mLoadMoreDatas.clear();
							mLoadMoreDatas=null;
						}
						}
					}
				}
				break;

			default:
				break;

			}
				if(mList != null)
					mList.stopLoadMore();
			super.handleMessage(msg);
		}

	};

	/**
	 * Handles an in-progress page. It builds items as in initDataMain and appends them to
	 * mHomeSpecialsBeans and the adapter. A reply without "data" stops loading and returns early,
	 * before super.handleMessage.
	 */
	private Handler LoadMoreHandler = new Handler() {

		public void handleMessage(Message msg) {
			String jsonString;
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				jsonString = (String) msg.obj;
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
							if (!messageContents_obj.has("data")) {
								mList.stopLoadMore();
								return;
							}
							JSONArray product_list;
							product_list = messageContents_obj
									.getJSONArray("data");
							if(mLoadMoreDatas == null){
								mLoadMoreDatas = new ArrayList<TmHomeListBean>();
							}else{
								mLoadMoreDatas.clear();
							}
							int product_length = product_list.length();
							for (int i = 0; i < product_length; i++) {
								mHomeSpecialsItem = new TmHomeListBean();
								JSONObject obj = JsonHelper.getJSONObject(product_list,i);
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
								mHomeSpecialsItem.setNeedShowTime(false);
								mHomeSpecialsItem.setGroupId(JsonHelper.getString(obj, "brandId"));
								mHomeSpecialsItem.setRestTime(JsonHelper.getString(obj, "restTime"));
								mLoadMoreDatas.add(mHomeSpecialsItem);
							}
						} catch (JSONException e) {

						}
						mHomeSpecialsBeans.addAll(mLoadMoreDatas);
						if(mHomeSpecialsBeans != null){
						mAdapter.addDataToFooter(mLoadMoreDatas);
						}
					}
				}
				break;

			default:
				break;

			}
			if(mList != null)
			mList.stopLoadMore();
			super.handleMessage(msg);
		}

	};

	/**
	 * Receives results from LoadLocalDateThread. msgWhatMain carries cached homepage JSON, which
	 * is parsed the same way as a fresh reply, and msgWhatHeader is ignored. Either way, the
	 * waiting dialog is dismissed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String msgString = (String) msg.obj;
			switch (msg.what) {
			case msgWhatHeader:
				
				break;
			case msgWhatMain:
				try {
					initDataMain(msgString);
				} catch (JSONException e) {
				}

				break;
			default:
				break;
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};

	/**
	 * Copies non-empty theme titles onto both copies of each tab button. When a title is null or
	 * empty, that tab keeps its layout text.
	 */
	private void initThemt() {
		if(segmentOneTitle != null && !"".equals(segmentOneTitle)){
			TabOne.setText(segmentOneTitle);
			home_tab1.setText(segmentOneTitle);
		}
		if(segmentTwoTitle != null && !"".equals(segmentTwoTitle)){
			TabTwo.setText(segmentTwoTitle);
			home_tab2.setText(segmentTwoTitle);
		}
	}

	/**
	 * Parses a homepage body whose "data" field is itself JSON. Each section, rates, in-progress,
	 * upcoming and theme, is replaced only when its key is present; a missing key keeps the
	 * previous list. A JSONException ends the parse early, and callers ignore it, so later
	 * sections and the final refresh steps are then skipped.
	 */
	public void initDataMain(String jsonString) throws JSONException {
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		JSONArray product_list;
		String dataString = messageContents_obj.getString("data");
		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
		if (dataString_obj.has("rates")) {
			if (mCurrencyBeans == null) {
				mCurrencyBeans = new ArrayList<CurrencyBean>();
			} else {
				mCurrencyBeans.clear();
			}
			String rateString = dataString_obj.getString("rates");
			JSONObject ratesString_obj = JsonHelper.loadJSON(rateString);
			// updateTime is static and is read from the "updated" field of "rates".
			updateTime = ratesString_obj.getString("updated");// home上方更新时间的解析
			JSONArray currency_list = ratesString_obj.getJSONArray("currencies");
			int currency_length = currency_list.length();
			for (int i = 0; i < currency_length; i++) {
				CurrencyBean mCurrencyItem = new CurrencyBean();
				JSONObject obj = JsonHelper.getJSONObject(currency_list,i);
				mCurrencyItem.setName(JsonHelper.getString(obj, "name"));
				mCurrencyItem.setCode(JsonHelper.getString(obj, "code"));
				mCurrencyItem.setRefePrice(JsonHelper.getString(obj, "rate"));
				mCurrencyItem.setSymbol(JsonHelper.getString(obj, "symbol"));
				mCurrencyBeans.add(mCurrencyItem);
			}
			// The application is given the same list object, so the next parse clears and refills
			// the one it holds.
			MyApplication.mCurrencyBeans = mCurrencyBeans;
			
			if (mCountryBeans == null) {
				mCountryBeans = new ArrayList<CountryBean>();
			} else {
				mCountryBeans.clear();
			}
			JSONArray country_list = ratesString_obj.getJSONArray("countries");
			int country_length = country_list.length();
			for (int i = 0; i < country_length; i++) {
				CountryBean mCountryItem = new CountryBean();
				JSONObject obj = JsonHelper.getJSONObject(country_list,i);
				mCountryItem.setName(JsonHelper.getString(obj, "name"));
				mCountryItem.setCode(JsonHelper.getString(obj, "code"));
				mCountryBeans.add(mCountryItem);
			}
		}
		if (dataString_obj.has("specialActivity")) {
			if(mHomeSpecialsBeans == null ){
				mHomeSpecialsBeans = new ArrayList<TmHomeListBean>();
			}else{
				mHomeSpecialsBeans.clear();
			}
			String specialsStr = dataString_obj.getString("specialActivity");
			JSONObject specials = JsonHelper.loadJSON(specialsStr);
			product_list = specials.getJSONArray("data");
			int specials_length = product_list.length();
			for (int i = 0; i < specials_length; i++) {
				mHomeSpecialsItem = new TmHomeListBean();
				JSONObject obj = JsonHelper.getJSONObject(product_list,i);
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
				mHomeSpecialsItem.setNeedShowTime(false);
				mHomeSpecialsItem.setGroupId(JsonHelper.getString(obj, "brandId"));
				mHomeSpecialsItem.setRestTime(JsonHelper.getString(obj, "restTime"));
				mHomeSpecialsBeans.add(mHomeSpecialsItem);
			}
		}
		
		
		if (dataString_obj.has("specialActivityWillStart")) {
			if(mHomeSpecialsBeans_2 == null ){
				mHomeSpecialsBeans_2 = new ArrayList<TmHomeListBean>();
			}else{
				mHomeSpecialsBeans_2.clear();
			}
			String specialsWillStartStr = dataString_obj.getString("specialActivityWillStart");
			JSONObject specialsWillStart = JsonHelper.loadJSON(specialsWillStartStr);
			product_list = specialsWillStart.getJSONArray("data");
			int specialsWillStart_length = product_list.length();
			for (int i = 0; i < specialsWillStart_length; i++) {
				mHomeSpecialsItem = new TmHomeListBean();
				JSONObject obj = JsonHelper.getJSONObject(product_list,i);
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
				mHomeSpecialsItem.setNeedShowTime(false);
				mHomeSpecialsItem.setGroupId(JsonHelper.getString(obj, "brandId"));
				mHomeSpecialsItem.setRestTime(JsonHelper.getString(obj, "restTime"));
				mHomeSpecialsItem.setRemind(JsonHelper.getString(obj, "remind"));
				mHomeSpecialsBeans_2.add(mHomeSpecialsItem);
			}
		}
		if(dataString_obj.has("theme")){
			JSONObject themeObj = dataString_obj.getJSONObject("theme");
			segmentOneTitle = JsonHelper.getString(themeObj,"segmentOneTitle");
			segmentTwoTitle = JsonHelper.getString(themeObj,"segmentTwoTitle");
			title3 = JsonHelper.getString(themeObj,"title3");
			subTitle3 = JsonHelper.getString(themeObj,"subtitle3");
			// The title row is appended to the layouts header container, which this method does
			// not empty first. Each parse with a non-empty title3 therefore adds one row.
			if(title3 != null && !"".equals(title3)){
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				LinearLayout titleLayout = (LinearLayout) inflater.inflate(R.layout.home_header_title, null);
				titleLayout.setBackgroundColor(getResources().getColor(R.color.white));
				TextView titie = (TextView)titleLayout.findViewById(R.id.titie);
				TextView subtitle = (TextView)titleLayout.findViewById(R.id.subtitle);
				titie.setText(title3);
				subtitle.setText(subTitle3);
				layouts.addView(titleLayout);
			}
		}
		// Order matters here: the adapter is refilled from the new lists before reminders are
		// requested, so setRemindsState finds rows to mark.
		initThemt();
		loadDataFromLocal();
		getreminds();
	}

	

	public void onBeforeChangeHeight() {

	}

	/**
	 * Reports the pull and stops the refresh indicator at once. It does not start a reload.
	 */
	public void onRefresh() {		
		ReportDataUtil.statsRefreshAction(getActivity(), "/template/"+currentId, "pull_refresh");
		mList.stopRefresh();
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected){
		}
		
	}

	/**
	 * Counts the event with Umeng and, when online, reports it and pages in more items. When
	 * offline, it stops the load-more indicator so the footer does not spin.
	 */
	public void onLoadMore() {
		MobclickAgent.onEvent(getActivity(), "FirstLoadMore");		
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected){
			ReportDataUtil.statsRefreshAction(getActivity(), "/template/"+currentId, "drag_load_more");
			LoadMoreDataFromServer();
		}
		else {
			showToast( "网络不可用...");
			if(mList != null)
				mList.stopLoadMore();
		}
	}
	
  private void stopListRefresh(){
	  mList.stopRefresh();
	  mList.stopLoadMore();
  }

	/**
	 * Replaces any queued update-time message on mHandler with a new one.
	 */
	private void reflush2UpdateTextTime() {
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
	}

	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Selects the in-progress tab on both button copies. It sets showTop so the rebuild scrolls to
	 * position 2, and rebuilds only when mHomeSpecialsBeans has items.
	 */
	public void TabOneClick() {//最新活动
		TabIndex = 0;
		showTop = true;
		isSelling = true;
		layout_tab1.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_left_select));
		layout_tab2.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_right));
		TabOne.setTextColor(getResources().getColor(R.color.white));
		TabTwo.setTextColor(getResources().getColor(R.color.fix_base_color));
		
		home_layout_tab1.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_left_select));
		home_layout_tab2.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_right));
		home_tab1.setTextColor(getResources().getColor(R.color.white));
		home_tab2.setTextColor(getResources().getColor(R.color.fix_base_color));

		if(mHomeSpecialsBeans != null && mHomeSpecialsBeans.size() > 0){
			loadDataFromLocal();
		}
        ReportDataUtil.updataClick(getActivity(), "home_special_going_click", null, null, null);
	}

	/**
	 * Selects the upcoming tab, rebuilds the list from mHomeSpecialsBeans_2, and re-applies
	 * reminder marks to the new rows.
	 */
	public void TabTwoClick() {//即将开始
		TabIndex = 1;	
		showTop = true;
		isSelling = false;
		layout_tab1.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_left));
		layout_tab2.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_right_select));
		TabTwo.setTextColor(getResources().getColor(R.color.white));
		TabOne.setTextColor(getResources().getColor(R.color.fix_base_color));
		
		home_layout_tab2.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_right_select));
		home_layout_tab1.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_left));
		home_tab2.setTextColor(getResources().getColor(R.color.white));
		home_tab1.setTextColor(getResources().getColor(R.color.fix_base_color));

		if(mHomeSpecialsBeans_2 != null ||  mHomeSpecialsBeans_2.size() > 0){
			loadDataFromLocal();
			setRemindsState();
		}
        ReportDataUtil.updataClick(getActivity(), "home_special_coming_click", null, null, null);
	}

	/**
	 * Switches on currentLoginNumber with only a default branch, so it returns without doing
	 * anything.
	 */
	public void reInitData() {
		switch (MyApplication.currentLoginNumber) {
		default:
			break;
		}

	}
	
	@Override
	public void onSelectedFragment(boolean state) {
		this.isSelectFragment = false;
	}
	
	/**
	 * Empties the adapter and refills it from the static list for TabIndex. Tab 0 uses the
	 * in-progress list and any other value uses the upcoming list. The list is not copied, so
	 * later changes to those statics affect what is shown only when this method runs again.
	 */
	public void loadDataFromLocal(){
		if(mAdapter != null){
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();
		}
		if(TabIndex == 0){
			mAdapter.addDataToFooter(mHomeSpecialsBeans);
		}else{
			mAdapter.addDataToFooter(mHomeSpecialsBeans_2);
		}
		if(showTop)
			mList.setSelection(2);
	}
	
	/**
	 * Pages from the adapter's last cursor; -1 means there is nothing more, and loading stops. A
	 * cursor of 120 requests "special/now/120" on tab 0 and
	 * "specials/coming/willstart/?cursor=120" on tab 1. Each path has its own handler.
	 */
	private void LoadMoreDataFromServer() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected) {
			long last_curser = mAdapter.getlastCursor();
			if(last_curser == -1){
				if(mList != null)
					mList.stopLoadMore();
			}else {
				if(TabIndex == 0){
					NetUtil.downloadString(UrlUtil.Endpoint + "special/now/"+ last_curser, null, LoadMoreHandler);
				}else{
					NetUtil.downloadString(UrlUtil.Endpoint + "specials/coming/willstart/?cursor=" + last_curser,null, LoadMoreHandler_ending);
				}
			}
		} else {
			if(mList != null)
				mList.stopLoadMore();
			showToast( "网络不可用...");
		}
	}
	
	/**
	 * Fades in each image URI for 500 ms the first time it loads. The URI set is static and
	 * synchronized, so it is shared across every instance and thread. It only grows, so a repeat
	 * load of the same URI shows without the fade.
	 */
	private static class AnimateFirstDisplayListener extends
	SimpleImageLoadingListener {

      static final List<String> displayedImages = Collections
           .synchronizedList(new LinkedList<String>());

      @Override
      public void onLoadingComplete(String imageUri, View view,
              Bitmap loadedImage) {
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
	 * Each tab has four views, the header button, the header layout and their root-layout copies.
	 * All four map to the same tab action.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.layout_tab1:
		case R.id.tab1:
		case R.id.home_layout_tab1:
		case R.id.home_tab1:
			TabOneClick();
			break;
		case R.id.layout_tab2:
		case R.id.tab2:
		case R.id.home_layout_tab2:
		case R.id.home_tab2:
			TabTwoClick();
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the tab id and name under "id" and "name" in the arguments bundle.
	 */
	public static HomeMainFragment newInstance(String tabId, String name) {
		HomeMainFragment articleFragment = new HomeMainFragment();
		Bundle args = new Bundle();
		args.putString("id", tabId);
		args.putString("name", name);
		articleFragment.setArguments(args);
		return articleFragment;
	}
	
	  /**
	   * true shows the list and hides the reload view; false does the reverse. The reload view and
	   * button are looked up once and then kept.
	   */
	  private void loadNetWork(boolean flag) {
			if(mNetWorkErroView == null){
				mNetWorkErroView = (LinearLayout)view.findViewById(R.id.reload_view);
			}
			if(flag){
				mList.setVisibility(View.VISIBLE);
				mNetWorkErroView.setVisibility(View.GONE);
			}else{
				mList.setVisibility(View.GONE);
				mNetWorkErroView.setVisibility(View.VISIBLE);
				if(mReloadButton == null){
					mReloadButton = (Button)mNetWorkErroView.findViewById(R.id.reload_btn);
				}
				mReloadButton.setOnClickListener(new android.view.View.OnClickListener(){

					public void onClick(View v) {
						
						
					}
					
				});
			}
		}

			/**
			 * Maps 0 to the offline layout and 1 to the list. Case 1 falls through to default,
			 * which does nothing more.
			 */
			private Handler netWorkhandler = new Handler() {

				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0://无网络
						loadNetWork(false);
						break;
					case 1:
						loadNetWork(true);
					default:
						break;
					}
					super.handleMessage(msg);
				}

			};
}
