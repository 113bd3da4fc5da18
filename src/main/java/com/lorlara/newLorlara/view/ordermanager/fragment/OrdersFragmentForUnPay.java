/*
 * Shows the user's orders fetched with status 0 in a pull-to-refresh list, loading the first page
 * from v3/order/list and later pages from v2/order/list using the cursor of the last loaded order.
 * Loading starts lazily once the fragment is visible, its view is prepared and nothing has been
 * fetched yet. The network callbacks fill mOrderListItemBeans, which the adapter, the item clicks
 * and the row button callbacks all read. Each callback stores 200 or its error code in
 * currentCode, and a later onResume that finds 401 repeats a request chosen by the login state and
 * isRefresh. The static needRefresh flag, set on pause and before paying, makes the next resume
 * reload the first page.
 */
package com.lorlara.newLorlara.view.ordermanager.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorlara.R;
import com.lorlara.data.beans.OrderListItemBean;
import com.lorlara.newLorlara.custom.NetAndDataStateView;
import com.lorlara.newLorlara.interfaces.IFixedMethod;
import com.lorlara.newLorlara.interfaces.IOnItemClickLinsenter;
import com.lorlara.newLorlara.interfaces.IUpdataDataLisenter;
import com.lorlara.newLorlara.presenter.MyOrderPresenter;
import com.lorlara.newLorlara.qrscan.ToPayOrderActivity;
import com.lorlara.newLorlara.utils.ActivityUtils;
import com.lorlara.newLorlara.utils.GsonUtils;
import com.lorlara.newLorlara.view.ordermanager.OrderDetailActivity;
import com.lorlara.newLorlara.view.ordermanager.OrderManagerAdapter;
import com.lorlara.ui.ControlJumpUtil;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.home.BaseFragment;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.ui.topay.ToPayActivity;
import com.lorlara.utils.DialogUtil;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.T;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.net.RequestHandler;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 *  待付款的订单记录
 */
public class OrdersFragmentForUnPay extends BaseFragment implements MyListView.MyListViewListener, 
										IOnItemClickLinsenter, IUpdataDataLisenter, IFixedMethod {
	
	/**
	 * Used as the page name for the MobclickAgent start and end events in onResume and onPause.
	 */
	private static final String TAG = OrdersFragmentForUnPay.class.getSimpleName();
	/**
	 * Serves as both the preferences file name and the key under which setUpdateDateTime stores
	 * the last successful load time.
	 */
	private static final String PREFERENCES_FILE_NAME = "order_update_times";

	private Context mContext;
	private Activity mActivity;
	
	private View convertView;
	private MyListView mListView;
	private List<OrderListItemBean> mLoadMoreDatas;
	/**
	 * Holds the loaded orders: the first page replaces its contents in initData(String), load-more
	 * appends to it, and onDestroy clears and nulls it, so readers must check it for null.
	 */
	public List<OrderListItemBean> mOrderListItemBeans;
	public OrderListItemBean mOrderListItem = null;
	
	private OrderManagerAdapter mAdapter;
	
	/**
	 * Formats HH:mm:ss for the refresh label, e.g. "14:05:09 刷新". It is created in
	 * onActivityCreated, so code that uses it must run after that.
	 */
	private SimpleDateFormat mDateFormat;
	private SharedPreferences mPreferences;

	private Button emptyButton;
	private LinearLayout empty_view;
	private ViewStub mNetWorkErroViewStub;
	private RelativeLayout mRelativeLayout;
	private NetAndDataStateView nodata_state;
	/**
	 * Holds the LoginCookies preferences; their id entry is sent as userId with each list item
	 * click event.
	 */
	private SharedPreferences mUserCookies = null;
	
	private MyOrderPresenter mMyOrderPresenter;
	
	
	/**
	 * 标志碎片是否初始化完成
	 */
	private boolean isViewPrepared;
	
	private Button mReloadButton;
	private NetAndDataStateView mLinearLayoutView;
	private boolean isFirstInitStub;
	
	/**
	 * 标志返回页面时是否需要刷新
	 */
	public static boolean needRefresh = false;
	
	/**
	 * 标志是否已经获取了数据
	 */
	private boolean hasFetchData;
	/**
	 * Holds 200 after a successful load, otherwise the net or result error code from the last
	 * callback. onResume treats 401 as a signal to retry, and reInitData resets it to 0.
	 */
	private int currentCode;
	/**
	 * Is true after a pull refresh and false after load-more; it picks the offline layout in
	 * loadDataFromServer and the request that reInitData repeats.
	 */
	private boolean isRefresh;
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.mContext = context;
		mActivity = getActivity();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must be true before lazyFetchDataIfPrepared can fetch. initData runs before setLinsener
		// because setLinsener uses the presenter that initData creates.
		isViewPrepared = true;
		initView();
		initData();
		setLinsener();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the empty view and the state view are looked up here; the list and the other
		// layouts are found in initView, which runs from onViewCreated.
		convertView = View.inflate(getActivity(), R.layout.order_manager_payed, null);
		empty_view = (LinearLayout) convertView.findViewById(R.id.order_empty_view);
		nodata_state = (NetAndDataStateView) convertView.findViewById(R.id.nodata_state);
				
		return convertView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mUserCookies = mContext.getSharedPreferences("LoginCookies", Context.MODE_PRIVATE);
		
		if (mDateFormat == null) {
			mDateFormat = new SimpleDateFormat("HH:mm:ss", 
					Locale.CHINA);
		}
		mPreferences = mContext.getSharedPreferences(PREFERENCES_FILE_NAME,
				Context.MODE_PRIVATE);
		// When data was already fetched, a recreated view gets the existing adapter back instead
		// of sending a new request.
		if (hasFetchData) {
			mListView.setAdapter(mAdapter);
			
			setEmptyView();
		} else {
			lazyFetchDataIfPrepared();
		}
		
		boolean netWorkConnected = NetUtil.isNetworkConnected(mContext);
		// The offline warning appears only when earlier data is on screen; an offline first load
		// is handled inside loadDataFromServer.
		if (!netWorkConnected && hasFetchData) {
			T.showShort(mContext, mContext.getResources().getString(R.string.login_net_error));
		}
		mListView.setRefreshTime(mDateFormat.format(new Date()) + " 刷新");
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart(TAG); //统计页面
	    ReportDataUtil.updataBrowse(mContext, "begin", "/order/list");
	    // A 401 left in currentCode by the last callback routes to reInitData instead of the
	    // needRefresh reload.
	    if (currentCode == 401) {
	    	reInitData();
   		} else {
   			// needRefresh is static, so a flag set by any instance, on pause or before paying, is
   			// used up by the next resume here.
   			if (needRefresh) {
   				needRefresh = false;
   				
   				UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
   	   			if (UrlUtil.isConnected) {
   	   				try {
						loadDataFromServer();
						dismissWaitingDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
   	   			}
   			}
   		}
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    needRefresh = true;
	    MobclickAgent.onPageEnd(TAG);
	    ReportDataUtil.updataBrowse(mContext, "end", "/order/list");
	}
	
	
	/**
	 * 更新订单数据
	 */
	public void reInitData() {
		// Each known value of currentLoginNumber picks what to repeat. For ACCOUNT_LOGIN, isRefresh
		// chooses between the first page and the next page. currentCode is reset afterwards so the
		// same resume is not handled twice.
		switch (MyApplication.currentLoginNumber) {
		// Without a login, a pending 401 closes the host activity only if the last action was a
		// refresh; after a load-more it does nothing.
		case ControlJumpUtil.NO_LOGIN:
			if (isRefresh) {
				getActivity().finish();
   			}
			break;
		case ControlJumpUtil.CHANGE_ACCOUNT_LOGIN:
			loadDataFromServer();
			break;
		case ControlJumpUtil.ACCOUNT_LOGIN:
   			if (isRefresh) {
   				loadDataFromServer();
   			}
   			if (!isRefresh) {
				LoadMoreDataFromServer();
			}
			break;
		default:
			break;
		}
		currentCode = 0;
	}

	/**
	 * 从服务器获取数据
	 */
	@SuppressLint("HandlerLeak")
	protected void loadDataFromServer() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
		// Any load-more in progress is stopped first because the first page replaces the whole
		// list.
		mListView.stopLoadMore();
		if (UrlUtil.isConnected) {
			setMainViewShow(View.VISIBLE);
			// The request is queued and returns at once; the callbacks below run later through a
			// RequestHandler built with this fragment.
			NetUtil.downloadString(UrlUtil.Endpoint + "v3/order/list?status=0", null, 
	        		new RequestHandler<OrdersFragmentForUnPay>(OrdersFragmentForUnPay.this) {

						@Override
						public void onSuccess(String result) {
	   						dismissWaitingDialog();
							
							// The load time is saved before parsing, so the stored time changes
							// even if initData throws on bad JSON.
							setUpdateDateTime(System.currentTimeMillis());
	   						mListView.stopRefresh();
	   						currentCode = 200;
	   						try {
	   							LogsUtil.d("-------------1----------" + result);
								initData(result);
							} catch (JSONException e) {
								e.printStackTrace();
							}
	   						
	   						if (mOrderListItemBeans != null) {
	   							// The adapter is built only on the first successful load and gets
	   							// the same list object; later loads pass the list again and notify
	   							// the adapter.
	   							if (mAdapter == null) {
		   							mAdapter = new OrderManagerAdapter(mContext, mOrderListItemBeans, R.layout.bl_order_item_adapter);
		   							mListView.setAdapter(mAdapter);
		   							mAdapter.setItemOnClick(OrdersFragmentForUnPay.this);
	   							} else {
	   								mAdapter.setData(mOrderListItemBeans);
	   								mAdapter.notifyDataSetChanged();
	   							}
								
	   							dismissWaitingDialog();
							}
						}

						@Override
						public void onNetError(String error, int netErrCode) {
							dismissWaitingDialog();
							if (mListView != null) {
								mListView.stopRefresh();
							}
							currentCode = netErrCode;
	   						showToast("网络错误，请稍后再试..");
						}

						@Override
						public void onResultError(String error, int errorCode) {
							dismissWaitingDialog();
							if (mListView != null) {
								mListView.stopRefresh();
							}
							currentCode = errorCode;
							// For 401 only the context overload of ConvertErrorInfo is called and
							// no toast is shown; other codes show the message converted from the
							// error string.
							if (errorCode == 401) {
								UrlUtil.ConvertErrorInfo(mContext);
							} else {
								showToast(UrlUtil.ConvertErrorInfo(error));
							}
						}
	        });
			// Runs right after queuing, so the waiting dialog is closed before the response
			// arrives as well as in each callback.
			dismissWaitingDialog();
		} else {
			// Offline during a pull refresh the list stays visible and the state view shows
			// REREQUEST_DATA_NOW; otherwise the main layout is hidden. In that state a tap on the
			// state view reloads (see setLinsener).
			if (isRefresh) {
				setMainViewShow(View.VISIBLE);
				setNetWorkErroViewGone();
				mListView.stopRefresh();
				mListView.stopLoadMore();
				T.showShort(mContext, "网络连接不可用，请连接网络并重试");
			} else {
				setMainViewShow(View.GONE);
				setNetWorkErroViewVisable();
				T.showShort(mContext, "网络连接不可用，请连接网络并重试");
			}
			dismissWaitingDialog();
		}
	}
	
	/**
	 * 从服务器加载更多的数据
	 */
	private void LoadMoreDataFromServer() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
		if (UrlUtil.isConnected) {
			setMainViewShow(View.VISIBLE);
			isRefresh = false;
			// Load-more needs a last item to take the cursor from, so a missing or empty list
			// returns without a request.
			if (mOrderListItemBeans == null || mOrderListItemBeans.size() == 0) {//判断数据是否获取
				return;
			}
			// The paging key is the cursor of the last loaded order. For example, a last cursor of
			// 1234 requests v2/order/list?cursor=1234&status=0.
			OrderListItemBean mBean = mOrderListItemBeans.get(mOrderListItemBeans.size()-1);
			Long last_curser = mBean.getCursor();
			mBean.getState();
			NetUtil.downloadString(UrlUtil.Endpoint + "v2/order/list?cursor=" + last_curser + "&status=0", null, 
	        		new RequestHandler<OrdersFragmentForUnPay>(OrdersFragmentForUnPay.this) {

						@Override
						public void onSuccess(String result) {
	   						dismissWaitingDialog();
	   						if (mOrderListItemBeans == null) {
	   							return;
	   						}
	   						mListView.stopLoadMore();
	   						currentCode = 200;
	   						
	   						if (mLoadMoreDatas == null) {
	   							mLoadMoreDatas = new ArrayList<OrderListItemBean>();
							} else {
								mLoadMoreDatas.clear();
							}
	   						mLoadMoreDatas = GsonUtils.jsonDataToList(result, OrderListItemBean.class);
	   						
	   						// A null or empty page turns load-more off until the next onRefresh
	   						// sets it back to true.
	   						if (mLoadMoreDatas == null 
	   								|| (mLoadMoreDatas != null
	   									&& mLoadMoreDatas.size() == 0)) {
	   							mListView.setCanLoadMore(false);
							} 
							if (mLoadMoreDatas != null) {
								mOrderListItemBeans.addAll(mLoadMoreDatas);
							}
							
							if (mOrderListItemBeans != null) {
	   							// mAdapter is not null-checked here; a non-empty list only comes
	   							// from the first-page success path, which creates the adapter.
	   							mAdapter.notifyDataSetChanged();
							}
						}

						@Override
						public void onNetError(String error, int netErrCode) {
							dismissWaitingDialog();
	   						showToast("网络错误，请稍候再试");
	   						if (mListView != null) {
	   							mListView.stopLoadMore();
	   						}
	   						currentCode = netErrCode;
						}

						@Override
						public void onResultError(String error, int errorCode) {
							dismissWaitingDialog();
	   						if (mListView != null) {
	   							mListView.stopLoadMore();
	   						}
	   						currentCode = errorCode;
	   						if (errorCode == 401) {
								UrlUtil.ConvertErrorInfo(mContext);
							} else {
								showToast(UrlUtil.ConvertErrorInfo(error));
							}
						}
	        });
			dismissWaitingDialog();
		} else {
			// Offline load-more keeps the list visible and shows the state view in
			// REREQUEST_DATA_NOW mode, the same as an offline pull refresh.
			setMainViewShow(View.VISIBLE);
			setNetWorkErroViewGone();
			mListView.stopRefresh();
			mListView.stopLoadMore();
			showToast(getResources().getString(R.string.login_net_error));
			dismissWaitingDialog();
		}
	}
	
	/**
	 * 初始化Bean
	 * @param jsonString
	 * @throws JSONException
	 */
	public void initData (String jsonString) throws JSONException {
		if (mOrderListItemBeans == null) {
			mOrderListItemBeans = new ArrayList<OrderListItemBean>();
		} else {
			mOrderListItemBeans.clear();
		}		
		
		// Clearing and refilling keeps the same list object that the adapter holds, so notifying
		// the adapter is enough to show the new page.
		mOrderListItemBeans.addAll(GsonUtils.jsonDataToList(jsonString, OrderListItemBean.class));
		setEmptyView();
	}
	
	private void setEmptyView() {
		// A null list means nothing was loaded yet, so the main layout stays and only an empty
		// result shows the state view as SHOPPING_GO. In that state a tap on the state view
		// switches the home tab.
		if (mOrderListItemBeans != null
				&& mOrderListItemBeans.size() == 0) {
			nodata_state.setStateShow(NetAndDataStateView.SHOPPING_GO);
			nodata_state.setVisibility(View.VISIBLE);
			mRelativeLayout.setVisibility(View.GONE);
		} else {
			nodata_state.setVisibility(View.GONE);
			mRelativeLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// setUserVisibleHint can arrive before the view exists; lazyFetchDataIfPrepared then does
		// nothing, and onActivityCreated tries again.
		if (isVisibleToUser) {
			lazyFetchDataIfPrepared();
		}
	}
	
	/**
	 * 页面可见、视图已准备好且尚未获取数据时加载数据
	 */
	private void lazyFetchDataIfPrepared() {
		if (getUserVisibleHint() && !hasFetchData && isViewPrepared) {
			// Set before the request so later visibility changes do not fetch again, even if this
			// request fails.
			hasFetchData = true;
			loadDataFromServer();
			mListView.setRefreshTime(mDateFormat.format(new Date()) + " 刷新");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// While no view exists, lazy fetching is skipped. hasFetchData stays true, so a recreated
		// view reuses the adapter.
		isViewPrepared = false;
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    
	    if (convertView != null) {
	    	((ViewGroup)convertView).removeAllViewsInLayout();
		}
	    
	    if (mOrderListItemBeans != null) {
	    	mOrderListItemBeans.clear();
	    	mOrderListItemBeans = null;
		}
	    
	    emptyButton = null;
	    // The list is destroyed and nulled here; the error callbacks check it for null before
	    // stopping refresh.
	    if (mListView != null) {
	    	mListView.destroy();
	    	mListView = null;
		}
	}

	@Override
	public void onSelectedFragment(boolean isSelectedFragment) {
	}
	
	@Override
	public void initView() {
		mListView = (MyListView)convertView.findViewById(R.id.category_order_payed_list);
		mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.order_list_payed_view);
		mNetWorkErroViewStub = (ViewStub) convertView.findViewById(R.id.order_list_network_erro);
		emptyButton = (Button) convertView.findViewById(R.id.bt_empty_gotobuy);
		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		LinearLayout load_foot_view = (LinearLayout) inflater.inflate(R.layout.list_foot_view, null);
		LinearLayout load_more_view = (LinearLayout) inflater.inflate(R.layout.load_more_view, null);
		load_foot_view.setGravity(Gravity.CENTER);
		mListView.addFooterView(load_foot_view);
		// Load-more starts enabled; a null or empty next page turns it off.
		mListView.setCanLoadMore(true);
		mListView.setListViewListener(this);
		mListView.setLoadMoreView(load_more_view);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				boolean networkConnected = NetUtil.isNetworkConnected(mContext);
				if (networkConnected) {
					// Positions are offset by one: with three orders, positions 1 to 3 open orders
					// 0 to 2. Position 0 and any position past the list, such as the footer, are
					// ignored.
					if(mOrderListItemBeans != null && position - 1 < mOrderListItemBeans.size() &&
							position - 1 >= 0) {
						
						ReportDataUtil.statsRefreshAction(mContext, mOrderListItemBeans.get(position - 1).getId(), "orderdetail");
						
						if (mUserCookies != null) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("userId", mUserCookies.getString("id", ""));
							MobclickAgent.onEvent(mContext, "orderListClick", map);
						}
						
						Intent it = new Intent(mContext, OrderDetailActivity.class);
						it.putExtra("orderId", mOrderListItemBeans.get(position - 1).getId());
						it.putExtra("orderStatus", mOrderListItemBeans.get(position - 1).getState());
						it.putExtra("dataType", mOrderListItemBeans.get(position - 1).getDataType());
						mContext.startActivity(it);
					}
				} else {
					T.showShort(mContext, mContext.getResources().getString(R.string.login_net_error));
				}
				
			}
		});
	}

	@Override
	public void loadData() {
	}
	
	/**
	 * 设置显示主布局
	 * @param code
	 */
	private void setMainViewShow(int code) {
		// The null check allows calls before initView has found the layout.
		if (mRelativeLayout != null) {
			mRelativeLayout.setVisibility(code);
		}
	}
	
	private void setNetWorkErroViewGone() {
		if (nodata_state != null) {
			// Makes the state view visible in REREQUEST_DATA_NOW mode; setLinsener reloads the
			// first page when it is tapped.
			nodata_state.setStateShow(NetAndDataStateView.REREQUEST_DATA_NOW);
			nodata_state.setVisibility(View.VISIBLE);
		}
	}
	
	private void setNetWorkErroViewVisable() {
		
	}

	
	@Override
	public void onBeforeChangeHeight() {
		
	}
	
	/**
	 * 设置刷新时间
	 * @param nowTime
	 */
	private void setUpdateDateTime(long nowTime) {
		// commit writes synchronously; the stored value is the current time in milliseconds.
		mPreferences.edit().putLong(PREFERENCES_FILE_NAME, nowTime).commit();
	}
	
	private void stopListLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Set before loading, so an offline result keeps the list visible and a 401 retry repeats
		// the first page.
		isRefresh = true;
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
		if (UrlUtil.isConnected) {
			ReportDataUtil.statsRefreshAction(mContext, "/order/list", "pull_refresh");
			try {
				loadDataFromServer();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			T.showShort(mContext, getResources().getString(R.string.login_net_error));
			stopListLoad();
		}
		// Re-enables load-more after an earlier empty page, whether or not the refresh request
		// went out.
		mListView.setCanLoadMore(true);
		mListView.setRefreshTime(mDateFormat.format(new Date()) + " 刷新");
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
		if (UrlUtil.isConnected) {
			ReportDataUtil.statsRefreshAction(mContext, "/order/list", "drag_load_more");
			try {
				LoadMoreDataFromServer();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			T.showShort(mContext, getResources().getString(R.string.login_net_error));
			stopListLoad();
		}
	}

	/**
	 *  IOnItemClickLinsenter 的 item子控件的点击回调
	 */
	@Override
	public void onItemCallback(int position, int viewId) {
		switch (viewId) {
		case R.id.cancel_oreder_btn:
			LogsUtil.d("--------------------cancel_oreder_btn----------------" + position);
			// Row callbacks use positions directly, without the one-position offset that the list
			// item click listener applies.
			if (mOrderListItemBeans != null 
					&& position < mOrderListItemBeans.size()) {
				OrderListItemBean mItemBean = mOrderListItemBeans.get(position);
				deleteOrder(mItemBean.getId());
			}
			break;
		
		case R.id.oreder_btn_s:
			LogsUtil.d("--------------------oreder_btn----------------" + position);
			if (mOrderListItemBeans != null 
					&& position < mOrderListItemBeans.size()) {
				// Set before leaving for payment, so coming back to this page reloads the list.
				needRefresh = true;
				OrderListItemBean mItemBean = mOrderListItemBeans.get(position);
				// Order type 2 opens ToPayOrderActivity with the id as tradeId; every other type
				// goes to ToPayActivity with a one-element id array.
				if (mItemBean.getOrderType() == 2) {
					Intent intent = new Intent(mContext, ToPayOrderActivity.class);
					intent.putExtra("tradeId", mItemBean.getId());
					startActivity(intent);
				} else {
					ToPayActivity.onStar(mContext, new String[] { mItemBean.getId() });
				}
			}
			
			break;
			
		case R.id.contact_service_btn:
			if (mActivity != null) {
				ActivityUtils.serviceActivity(mActivity);
			}
			break;
		default:
			break;
		}
	}

	private void deleteOrder(final String orderId) {
		// Only the confirm view gets a listener, so the cancel request is sent only after the user
		// confirms.
		View dialog = DialogUtil.createCommonDialog(mContext, "确认取消订单！", true);
		View mTextViewCommit = DialogUtil.getView(dialog, R.id.tv_sure_scan);
		mTextViewCommit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogUtil.dismissDialog(0);
				// Cancellation is a GET to v2/order/cancel/ plus the id. On success the first page
				// is reloaded so the list matches the server.
				NetUtil.getInfoByGet(UrlUtil.Endpoint + "v2/order/cancel/" + orderId, 
		        		new RequestHandler<OrdersFragmentForUnPay>(OrdersFragmentForUnPay.this) {

							@Override
							public void onSuccess(String result) {
								loadDataFromServer();
								Toast.makeText(getContext(), "取消订单成功！", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onNetError(String error, int netErrCode) {
								Toast.makeText(getContext(), "取消订单失败！", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onResultError(String error, int errorCode) {
								Toast.makeText(getContext(), "取消订单失败！", Toast.LENGTH_SHORT).show();
							}
		        });
				
			}
		});
		
	}

	/**
	 * 数据更新回调，重新获取订单信息
	 */
	@Override
	public void updataCallback() {
		// Reloads the first page, with the same connectivity check and offline layout as any other
		// first-page load.
		loadDataFromServer();
	}
	
	@Override
	public void setLinsener() {
		mMyOrderPresenter.setLisenter(this);
		nodata_state.setTypeLisenter((view, type) -> {
			switch (type) {
			case NetAndDataStateView.SHOPPING_GO:
				// Switches the home bottom bar to item 0 and closes the host activity, but only if
				// the static bottom bar exists.
				if (HomePageActivity.mBarBottom != null) {
					HomePageActivity.mBarBottom.setCurrentItem(0);
					getActivity().finish();
				}
				break;
			case NetAndDataStateView.REREQUEST_DATA_NOW:
				loadDataFromServer();
				mListView.setRefreshTime(mDateFormat.format(new Date()) + " 刷新");
				break;

			default:
				break;
			}
		});
	}

	@Override
	public void initData() {
		// Must run before setLinsener, which registers this fragment with the presenter created
		// here.
		mMyOrderPresenter = new MyOrderPresenter(mContext);
	}
}
