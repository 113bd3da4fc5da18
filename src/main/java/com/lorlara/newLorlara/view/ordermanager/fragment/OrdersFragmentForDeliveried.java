/*
 * Shows a pageable list of orders requested from the server with status=2. Nothing is fetched
 * until the fragment is visible to the user and its view exists, and then it fetches only once.
 * Pull-to-refresh reloads the first page through requestHandler. Load-more asks for the next page
 * through LoadMoreHandler, using the cursor and state of the last item held. Both handlers parse
 * into mOrderListItemBeans, the list the adapter also holds. A body code of 401 is kept in
 * currentCode so that the next onResume can retry according to the login state.
 */
package com.lorlara.newLorlara.view.ordermanager.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorlara.R;
import com.lorlara.data.beans.OrderListItemBean;
import com.lorlara.data.beans.PhotoMode;
import com.lorlara.newLorlara.view.ordermanager.OrderDetailActivity;
import com.lorlara.newLorlara.view.ordermanager.OrderManagerAdapter;
import com.lorlara.ui.ControlJumpUtil;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.home.BaseFragment;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.T;
import com.lorlara.utils.UrlUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已支付，待发货的列表 
 */
public class OrdersFragmentForDeliveried extends BaseFragment implements MyListView.MyListViewListener
{
	
	/**
	 * Used as the log tag and also as the page name passed to MobclickAgent in onResume and
	 * onPause.
	 */
	private static final String TAG = OrdersFragmentForDeliveried.class.getSimpleName();
	/**
	 * The same string is used as the key for the last-success time inside this preferences file.
	 */
	private static final String PREFERENCES_FILE_NAME = "order_update_times";//缓存XML
	//订单管理当前页面的布局
	private View convertView;
	//listview的适配器
	private OrderManagerAdapter mAdapter ;
	//单个Item的序列化类
	public OrderListItemBean mOrderListItem = null ;
	//获得的初始数据
	public ArrayList<OrderListItemBean> mOrderListItemBeans ;
	//记载更多
	private ArrayList<OrderListItemBean> mLoadMoreDatas ;
	
	/**
	 * The fragment registers itself as this list's listener in findView, so a pull calls onRefresh
	 * and reaching the end calls onLoadMore.
	 */
	private MyListView mListView ;
	/**
	 * Root of the inflated network-error layout; it stays null until setNetWorkErroViewVisable
	 * first inflates the stub.
	 */
	private View mLinearLayoutView;

	//标记是否是刷新状态
	private boolean isRefresh ;
	private Button emptyButton ;
	private LinearLayout empty_view ;
	
	private RelativeLayout mRelativeLayout ;
	private ViewStub mNetWorkErroViewStub ;
	/**
	 * A ViewStub can be inflated only once; this flag makes later calls reuse mLinearLayoutView
	 * instead.
	 */
	private boolean isFirstInitStub ;

	//标记网络请求回来的code
	private int currentCode ;
	
	private Button mReloadButton ;
	
	/**
	 * Set to true when the first request is sent, not when it succeeds, so a failed first load is
	 * not retried by later visibility changes.
	 */
	private boolean hasFetchData;
	/**
	 * True from onViewCreated until onDestroyView; the lazy fetch needs it because
	 * loadDataFromServer touches mListView.
	 */
	private boolean isViewPrepared;

	private SharedPreferences mPreferences ;
	/**个人缓存数据**/
	private SharedPreferences mUserCookies = null ;
	private  Activity mActivity ;
	private Context mContext ;
	/**
	 * Milliseconds of the last response received; loaded from preferences on resume and updated
	 * only after a successful commit.
	 */
	private long mUpdateDateTime ;
    private SimpleDateFormat mDateFormat ;
	
	
	@Override
	public void onAttach(Context context) 
	{
		super.onAttach(context);
		mContext = context ;
		mActivity = getActivity();
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// Runs after onCreateView, so convertView exists when findView looks up its children.
		super.onViewCreated(view, savedInstanceState);
		isViewPrepared = true ;
		findView();
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Only the empty view is looked up here; the rest are found in findView once the view is
		// prepared.
		convertView = View.inflate(getActivity(),R.layout.order_manager_payed, null);
		empty_view = (LinearLayout)convertView.findViewById(R.id.order_empty_view);
		return convertView;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// If data was fetched before, for example when the view is recreated, the existing adapter
		// is attached to the new list view instead of fetching again; otherwise the lazy fetch is
		// tried.
		super.onActivityCreated(savedInstanceState);
		mUserCookies = mContext.getSharedPreferences("LoginCookies", Context.MODE_PRIVATE);
		if(mDateFormat == null)
		{
	         mDateFormat = new SimpleDateFormat("MM月dd日");
		}
		mPreferences= mContext.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		
		if (hasFetchData)
        {
            mListView.setAdapter(mAdapter);
            setEmptyView() ;
        }else 
        {
            lazyFetchDataIfPrepared() ;
        }
		
		// This toast appears only when already-held data is shown again; an offline first load is
		// reported by loadDataFromServer itself.
		boolean netState = NetUtil.isNetworkConnected(mContext) ;
		if(!netState && hasFetchData)
		{
		    T.showShort(mContext, mContext.getResources().getString(R.string.login_net_error));
		}
	}


    private void findView()
    {
        mListView = (MyListView)convertView.findViewById(R.id.category_order_payed_list);
        mRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.order_list_payed_view);
        mNetWorkErroViewStub = (ViewStub)convertView.findViewById(R.id.order_list_network_erro);
        emptyButton = (Button)convertView.findViewById(R.id.bt_empty_gotobuy);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        LinearLayout load_foot_view = (LinearLayout)inflater.inflate(R.layout.list_foot_view,null);
        LinearLayout load_more_view = (LinearLayout)inflater.inflate(R.layout.load_more_view, null);
        load_foot_view.setGravity(Gravity.CENTER);
        // The footer is added before any adapter is set; older Android versions require
        // addFooterView to come before setAdapter.
        mListView.addFooterView(load_foot_view);
        mListView.setCanLoadMore(true);
        mListView.setListViewListener(this);
        mListView.setLoadMoreView(load_more_view);

        emptyButton.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                
                // mBarBottom is a static field of HomePageActivity; when it is null the button
                // does nothing.
                if(HomePageActivity.mBarBottom != null)
                {
                HomePageActivity.mBarBottom.setCurrentItem(0);
                getActivity().finish();
                }
            }
        });
        
        mListView.setOnItemClickListener(new OnItemClickListener() 
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id)
            {
                boolean netState = NetUtil.isNetworkConnected(mContext);
                
                if(netState)
                {
                    // List position p maps to order index p - 1. For example, position 3 opens
                    // order 2. Position 0 fails the second check, and positions past the end, such
                    // as the footer, fail the first.
                    if(mOrderListItemBeans != null && (position -1) < mOrderListItemBeans.size())
                    {
                        if((position - 1) >= 0 )
                        {
                             ReportDataUtil.statsRefreshAction(OrdersFragmentForDeliveried.this.mContext,
                                                               OrdersFragmentForDeliveried.this.mOrderListItemBeans.get(position - 1).getId(),
                                                              "orderdetail");
                            
                            // The user id comes from the "id" key in LoginCookies and is an empty
                            // string when that key is absent.
                            if(mUserCookies !=null)
                            {
                            HashMap<String, String> map = new HashMap<String, String>() ;
                            map.put("userId", mUserCookies.getString("id", "")) ;
                            MobclickAgent.onEvent(OrdersFragmentForDeliveried.this.mContext, "orderListClick", map);
                            }
                            // The detail screen gets the order's id, state and dataType under
                            // these extra keys.
                            Intent it = new Intent(OrdersFragmentForDeliveried.this.mContext,OrderDetailActivity.class);
                            it.putExtra("orderId", OrdersFragmentForDeliveried.this.mOrderListItemBeans.get(position -1).getId());
                            it.putExtra("orderStatus", OrdersFragmentForDeliveried.this.mOrderListItemBeans.get(position -1).getState());
                            it.putExtra("dataType", OrdersFragmentForDeliveried.this.mOrderListItemBeans.get(position -1).getDataType());
                            OrdersFragmentForDeliveried.this.mContext.startActivity(it);
                        }
                    }
                }else
                {
                    T.showShort(OrdersFragmentForDeliveried.this.mContext, OrdersFragmentForDeliveried.this.mContext.getResources().getString(R.string.login_net_error));
            
                }

            }
        });
        
    }

    
	
	@Override
	public void onResume()
	{
		// Starts the analytics page session that onPause ends, using the same TAG and path.
		super.onResume();
		MobclickAgent.onPageStart(TAG); 
		MobclickAgent.onResume(mContext);
		ReportDataUtil.updataBrowse(mContext, "begin", "/order/list");
		
		// mPreferences is opened in onActivityCreated, which runs before onResume, so it is set by
		// this point.
		mUpdateDateTime = getUpdateDateTime() ;

	      // A 401 from either handler is retried here once the user returns, for example from a
	      // login screen.
	      if(currentCode == 401)
	      {
	          reInitData();  
	      }
	}

	@Override
	public void onPause() 
	{
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(mContext);
		ReportDataUtil.updataBrowse(mContext, "end", "/order/list");
	}
	

	/**
	 * Chooses how to continue after a 401 based on MyApplication.currentLoginNumber. Resetting
	 * currentCode at the end means each 401 causes at most one retry. For example, if a
	 * pull-to-refresh returned 401 and the state is now ACCOUNT_LOGIN, isRefresh is true and the
	 * first page is requested again.
	 */
	public void reInitData() 
	{
		switch (MyApplication.currentLoginNumber) {
		case ControlJumpUtil.NO_LOGIN:
			//登录前请求
			if(isRefresh)
			{
				getActivity().finish();
			}
			break;
		// CHANGE_ACCOUNT_LOGIN always reloads the first page, whether or not the last action was a refresh.
		case ControlJumpUtil.CHANGE_ACCOUNT_LOGIN:
			//登录请求
			loadDataFromServer();
			break;
			
		// ACCOUNT_LOGIN repeats the last kind of request: the first page after a refresh, the next page
		// otherwise.
		case ControlJumpUtil.ACCOUNT_LOGIN:
			if(isRefresh)
			{
				loadDataFromServer();
			}else 
			{
				if(!isRefresh)
				{
					LoadMoreDataFromServer();
				}
			}
			break;
			
		default:
			break;
		}
		currentCode = 0 ;
	}

	


	
	
	/**
	 * Requests the first page; the reply arrives in requestHandler. The connectivity result is
	 * also stored in the static UrlUtil.isConnected. Stopping load-more first keeps a pending
	 * load-more footer from spinning while the first page reloads.
	 */
	protected void loadDataFromServer()
	{
		
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
        mListView.stopLoadMore();
		  if(UrlUtil.isConnected)
	      {
			 setMainViewShow(View.VISIBLE);
			 setNetWorkErroViewGone();
  	         showWaitingDialog("加载中...");
	         // The reply is delivered as a Message whose what field is the HTTP-level code and
	         // whose obj is the body string.
	         NetUtil.downloadString(UrlUtil.Endpoint+"v2/order/list?status=2", null, requestHandler) ;
	      }else 
    	  {
    		  //页面提示，不可用加载更多。不然还是得去访问一次网络
    		if(isRefresh)
    		{
    			setMainViewShow(View.VISIBLE);
	    		setNetWorkErroViewGone();
	    		mListView.stopRefresh();
	    		mListView.stopLoadMore();
	    		T.showShort(mContext, "网络连接不可用，请连接网络并重试");
    		}else 
    		{
    		    setMainViewShow(View.GONE);
     		    setNetWorkErroViewVisable();
                T.showShort(mContext, "网络连接不可用，请连接网络并重试");
    		}
	      }
	}

	/**
	 * Requests the page after the last item held. For example, if the last item has cursor 1500
	 * and state 2, the URL ends with "v2/order/list?cursor=1500&status=2". If there are no items,
	 * no request is sent.
	 */
	private void LoadMoreDataFromServer()
	{
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
		  if(UrlUtil.isConnected)
	      {
			 setMainViewShow(View.VISIBLE);
			 setNetWorkErroViewGone();
	         // Marks the last request as load-more, so a later ACCOUNT_LOGIN re-login repeats it.
	         isRefresh = false ;
	         if(mOrderListItemBeans != null && mOrderListItemBeans.size() != 0)
	         {
			      Long last_curser = mOrderListItemBeans.get(mOrderListItemBeans.size()-1).getCursor();
			      int last_order_status = mOrderListItemBeans.get((mOrderListItemBeans.size()-1)).getState();
			      NetUtil.downloadString(UrlUtil.Endpoint +"v2/order/list?cursor="+ last_curser +"&status="+ last_order_status, null, LoadMoreHandler);	
	         }
	      }else 
    	  {
			  // When offline the current list stays visible; the spinners are stopped and a toast
			  // is shown.
			  setMainViewShow(View.VISIBLE);
			  setNetWorkErroViewGone();
			  mListView.stopRefresh();
			  mListView.stopLoadMore();
			  showToast(getResources().getString(R.string.login_net_error));
			  dismissWaitingDialog();
	      }
	}

	

	/**
	 * Handles first-page replies. Each new Handler() binds to the looper of the thread that
	 * constructs the fragment, so handleMessage runs on that thread.
	 */
	@SuppressLint("HandlerLeak") private Handler requestHandler = new Handler()
	{
		
		public void handleMessage(Message msg) 
		{
			LogsUtil.e(TAG, "Httpcode 订单管理----------------" + msg.what) ;
			switch (msg.what) {
			// Codes 0, 200 and 201 fall through to one branch that reads the body; any other what
			// value is treated as a network failure.
			case 0:
				
			case 200:
				
			case 201:
				// The time is saved as soon as a reply arrives, before the body's own code is
				// checked.
				setUpdateDateTime(System.currentTimeMillis());
				dismissWaitingDialog();
				mListView.stopRefresh();
				String jsonString = (String)msg.obj ;
				if (jsonString != null)
                {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					// The body's "code" field decides success, separately from msg.what. If
					// reading it fails, SyncFlag stays 0 and the error branch runs.
					int SyncFlag = 0 ;
                    try
                    {
                        SyncFlag = messageContents_obj.getInt("code");
                        LogsUtil.e(TAG, "Data code 订单管理----------------" + SyncFlag) ;
                        currentCode = SyncFlag ;
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                	
                	
                	if(SyncFlag == 200 )
                	{
                		try {
							// initData refills the same list object in place; if parsing throws,
							// the items parsed before the error stay and the empty view is not
							// updated.
							initData(jsonString);
						} catch (JSONException e)
						{
						}
						if(mOrderListItemBeans != null)
						{
							// The adapter is built once around mOrderListItemBeans. Later replies
							// change that same list, so notifyDataSetChanged is enough.
							if(mAdapter == null )
							{
								mAdapter = new OrderManagerAdapter(mContext, mOrderListItemBeans,R.layout.bl_order_item_adapter);
	
								mListView.setAdapter(mAdapter);
							}else 
							{
								mAdapter.notifyDataSetChanged();
							}
						}else 
						{
							return ;
						}
                	}else 
                	{
                	    try
						{
                	    // A 401 is passed to UrlUtil.ConvertErrorInfo with the context. Any other
                	    // code shows the body's "data" text, after conversion, as a toast.
                	    if(SyncFlag == 401)
                	    {
                	        UrlUtil.ConvertErrorInfo(mContext);
                	    }else 
                	    {
                	        String dataString = messageContents_obj.getString("data");
                	        showToast(UrlUtil.ConvertErrorInfo(dataString));
                	    }
						} catch (JSONException e) {
							e.printStackTrace();
						}
                	}
            	}
			break;
			default:
				T.showShort(mContext, "网络连接不可用，请连接网络并重试");
				mListView.stopRefresh();
				break;
			}
			
			// The dialog is dismissed for every message, including the failure branch.
			dismissWaitingDialog();
			super.handleMessage(msg);
		}

	};
	
	/**
	 * 加载更多的响应回调方法
	 * */
	@SuppressLint("HandlerLeak") private Handler LoadMoreHandler = new Handler() 
	{
		public void handleMessage(android.os.Message msg) {
			LogsUtil.e(TAG, "Http LoadMoreHandler----" + msg.what) ;
			switch (msg.what) {
			case 0:
				
			case 200:
				
			case 201:
    			String jsonString = (String)msg.obj ;
    			LogsUtil.e(TAG, "jsonString"  + jsonString) ;
            	if (jsonString != null)
                {
					JSONObject messageContents_obj =JsonHelper.loadJSON(jsonString);
					int SyncFlag = 0 ;
                    try
                    {
                        SyncFlag = messageContents_obj.getInt("code");
                        LogsUtil.e(TAG, "Data code LoadMoreHandler----" + SyncFlag) ;
                        currentCode = SyncFlag ;
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                	
                	if(SyncFlag == 200)
                	{
                		
                		try {
                			JSONArray product_list = JsonHelper.getJSONArray(messageContents_obj, "data");

                			// mLoadMoreDatas is a scratch buffer cleared for each page; addAll
                			// copies its references, so clearing it later leaves the main list
                			// intact.
                			if(mLoadMoreDatas == null){
                				mLoadMoreDatas = new ArrayList<OrderListItemBean>();
                			}else {
                				mLoadMoreDatas.clear();
                			}
                			// An empty page adds nothing, but the adapter is still notified.
                			if(product_list != null && product_list.length() > 0)
                			{
                			for (int i = 0; i < product_list.length(); i++) 
                			{
                				mOrderListItem = new OrderListItemBean() ;
                				JSONObject obj = JsonHelper.getJSONObject(product_list, i);
                				mOrderListItem.setId(JsonHelper.getString(obj, "id"));
                				mOrderListItem.setNumber(JsonHelper.getString(obj, "number"));
                				mOrderListItem.setPrice(JsonHelper.getString(obj, "totalPrice"));
                				mOrderListItem.setDataType(JsonHelper.getInt(obj, "dataType"));
                				// A missing "products" array gives the item an empty product
                				// list, and parsing goes on with the rest of the page.
                				// Parsed items are appended below.
                				JSONArray photoArray = obj.isNull("products") ? null : obj.getJSONArray("products");
                				ArrayList<PhotoMode> phontList = new ArrayList<PhotoMode>() ;
                				for(int j = 0 ; photoArray != null && j< photoArray.length() ; j++)
                				{
                				    PhotoMode photoMode = new PhotoMode() ;
                				    JSONObject objphoto  = JsonHelper.getJSONObject(photoArray, j);
                				    photoMode.setPhoto(JsonHelper.getString(objphoto, "photo"));
                				    photoMode.setName(JsonHelper.getString(objphoto, "name"));
                				    phontList.add(photoMode);
                				}
                				mOrderListItem.setProducts(phontList);
                				mOrderListItem.setState(JsonHelper.getInt(obj, "state"));
                				mOrderListItem.setCursor(JsonHelper.getLong(obj, "cursor"));
                				mOrderListItem.setTypeLogo(JsonHelper.getString(obj, "typeLogo"));
                				mOrderListItem.setTypeName(JsonHelper.getString(obj, "typeName"));
                				mOrderListItem.setShipper(JsonHelper.getString(obj, "shipper"));
                				mLoadMoreDatas.add(mOrderListItem);
                				}
                			}
						} catch (JSONException e) {
							e.printStackTrace();
						}
                		
                		// If the main list was dropped in onDestroy, the page is discarded, and
                		// returning here also skips stopLoadMore.
                		if(mOrderListItemBeans != null)
                		{
                			mOrderListItemBeans.addAll(mLoadMoreDatas);
                			mAdapter.notifyDataSetChanged();
                		}else 
                		{
                			return ;
                		}
                	}else 
                	{
                	    try
                         {
                        if(SyncFlag == 401)
                        {
                            UrlUtil.ConvertErrorInfo(mContext);
                        }else 
                        {
                            String dataString = messageContents_obj.getString("data");
                            showToast(UrlUtil.ConvertErrorInfo(dataString));
                        }
                         } catch (JSONException e) {
                             e.printStackTrace();
                         }
                	}
            	}
			break;
			default:
				break;
			}
			mListView.stopLoadMore();
			super.handleMessage(msg);
		};
	};
	

	/**
	 * Parses the body's "data" array into mOrderListItemBeans in place, then updates the empty
	 * view. For example, three orders give a list of three with the empty view hidden; an empty
	 * array gives an empty list with the empty view shown.
	 */
	public void initData(String jsonString) throws JSONException
	{
			
			JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
			JSONArray order_list = JsonHelper.getJSONArray(messageContents_obj, "data");

			if(mOrderListItemBeans == null)
			{
				mOrderListItemBeans =  new ArrayList<OrderListItemBean>() ;
			}else 
			{
				mOrderListItemBeans.clear();
			}
			

			if(order_list != null && order_list.length() > 0)
			{
			for (int i = 0; i < order_list.length(); i++)
	        {
				mOrderListItem = new OrderListItemBean() ;
				JSONObject obj = JsonHelper.getJSONObject(order_list,i);
				mOrderListItem.setId(JsonHelper.getString(obj, "id"));
				mOrderListItem.setNumber(JsonHelper.getString(obj, "number"));
				mOrderListItem.setPrice(JsonHelper.getString(obj, "totalPrice"));
				mOrderListItem.setDataType(JsonHelper.getInt(obj, "dataType"));
				
				// An item without a "products" key gets no product list set at all. With the
				// org.json library, a null "products" value makes getJSONArray throw, which ends
				// the parse.
				if(obj.has("products"))
				{
				JSONArray photoArray = obj.getJSONArray("products");
				ArrayList<PhotoMode> phontList = new ArrayList<PhotoMode>() ;
				if(photoArray != null && photoArray.length() > 0)
				{
    				for(int j = 0 ;j< photoArray.length() ; j++)
    				{
    				    PhotoMode photoMode = new PhotoMode() ;
    				    JSONObject objphoto  = JsonHelper.getJSONObject(photoArray, j);
    				    photoMode.setPhoto(JsonHelper.getString(objphoto, "photo"));
    				    photoMode.setName(JsonHelper.getString(objphoto, "name"));
    				    phontList.add(photoMode);
    				}
				}
				mOrderListItem.setProducts(phontList);
				}
				mOrderListItem.setState(JsonHelper.getInt(obj, "state"));
				mOrderListItem.setCursor(JsonHelper.getLong(obj, "cursor"));
				mOrderListItem.setTypeLogo(JsonHelper.getString(obj, "typeLogo"));
				mOrderListItem.setTypeName(JsonHelper.getString(obj, "typeName"));
				mOrderListItem.setShipper(JsonHelper.getString(obj, "shipper"));
				
				mOrderListItemBeans.add(mOrderListItem) ;
	        }
			}
			
			setEmptyView();
	}
	
	
	/**
	 * A null list counts as non-empty here, so the main layout is shown.
	 */
	private void setEmptyView()
	{
        if(mOrderListItemBeans != null && mOrderListItemBeans.size() == 0)
        {
            empty_view.setVisibility(View.VISIBLE);
            mRelativeLayout.setVisibility(View.GONE);
        }else
        {
            mRelativeLayout.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
        }
	}

    @Override
	public void setUserVisibleHint(boolean isVisibleToUser) 
	{
	    // A ViewPager can set this hint before the view exists; in that case the lazy fetch skips,
	    // and onActivityCreated tries again later.
	    super.setUserVisibleHint(isVisibleToUser);
	    if (isVisibleToUser) 
	    {
	        lazyFetchDataIfPrepared() ;
	    }
	}
	
	
	/**
	 * All three conditions must hold. For example, if the hint arrives before onViewCreated,
	 * nothing is fetched until onActivityCreated calls this method again.
	 */
	private void lazyFetchDataIfPrepared() 
	{ 
	    // 用户可能看到界面,且尚未加载过数据
	    if (getUserVisibleHint() && !hasFetchData && isViewPrepared) 
	    { 
	        hasFetchData = true;
              loadDataFromServer() ;
	    } 
	}
	    

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// hasFetchData stays true, so a recreated view reattaches the adapter instead of fetching
		// again.
		isViewPrepared = false ;
	}
	@Override
	public void onDestroy() {
		super.onDestroy(); 
		if(convertView != null)
		{
	       ((ViewGroup)convertView).removeAllViewsInLayout();
		}
	    // The adapter still holds the old list object, so initData creates a new list if it runs
	    // after this.
	    if(mOrderListItemBeans != null)
	    {
	    mOrderListItemBeans.clear();
	    mOrderListItemBeans = null ;
	    }
		
	}
	
	/**
	 * Overrides an inherited hook without adding any action.
	 */
	@Override
	public void onSelectedFragment(boolean completelyVisible) {
		
	}
	
	/**
	 * Takes a View visibility constant; the null check covers calls made before findView has run.
	 */
	private void setMainViewShow(int code) {
		
		if(mRelativeLayout != null)
		{
			mRelativeLayout.setVisibility(code);
		}
	}

	private void setNetWorkErroViewGone() {
	
		// Does nothing before the stub has been inflated, or when the error view is not visible.
		if(mLinearLayoutView != null && mLinearLayoutView.getVisibility() == View.VISIBLE)
		{
			mLinearLayoutView.setVisibility(View.GONE);
		}
	}

	/**
	 * The stub is inflated and its reload button wired on the first call only; later calls just
	 * show the view again.
	 */
	private void setNetWorkErroViewVisable() {

		if(mNetWorkErroViewStub != null && !isFirstInitStub)
		{
			isFirstInitStub = true ;
			mLinearLayoutView = mNetWorkErroViewStub.inflate();
			mReloadButton =(Button)mLinearLayoutView.findViewById(R.id.reload_btn);
			mReloadButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
					// Reload goes through loadDataFromServer, so the current value of isRefresh
					// still decides the offline behaviour.
					loadDataFromServer();
					}
			});
		}
		if(mLinearLayoutView != null)
		{
			mLinearLayoutView.setVisibility(View.VISIBLE);
		}
	}
	
	
	 private long getUpdateDateTime()
     {
         // Returns 0 when no time has been saved yet.
         return mPreferences.getLong("order_update_times", 0);
     }
     
     private void setUpdateDateTime(long nowTime)
     {
         SharedPreferences.Editor editor = mPreferences.edit();
         // commit writes synchronously and returns whether the write succeeded; mUpdateDateTime
         // changes only on success.
         if(editor.putLong("order_update_times", nowTime).commit())
         {
             mUpdateDateTime = nowTime;
         }
     }



	/**
	 * Overrides an inherited hook without adding any action.
	 */
	@Override
	public void onBeforeChangeHeight() 
	{
		
	}


	private void stopListLoad()
    {
    	mListView.stopRefresh();
    	mListView.stopLoadMore();
    }


	@Override
	public void onRefresh()
	{
		// The flag is set before the connectivity check, so a later 401 retry or an offline reload
		// treats the last action as a refresh even if the request was never sent.
		isRefresh = true;
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
		if (UrlUtil.isConnected) {
			ReportDataUtil.statsRefreshAction(mContext, "/order/list", "pull_refresh");
			try{
				loadDataFromServer();
			}catch (Exception e) 
			{
				e.printStackTrace();
			}
		} else {
			T.showShort(mContext, getResources().getString(R.string.login_net_error));
			stopListLoad();
		}
	}


	@Override
	public void onLoadMore() 
	{
		// Set before the check so that reInitData and loadDataFromServer see load-more as the last
		// action.
		isRefresh = false;
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
		if (UrlUtil.isConnected) 
		{
			// Connectivity is checked here and again inside LoadMoreDataFromServer; exceptions
			// from the request path are caught and printed.
			ReportDataUtil.statsRefreshAction(mContext, "/order/list", "drag_load_more");
			try{
				LoadMoreDataFromServer();
			}catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			T.showShort(mContext, getResources().getString(R.string.login_net_error));
			stopListLoad();
		}
	}

}
