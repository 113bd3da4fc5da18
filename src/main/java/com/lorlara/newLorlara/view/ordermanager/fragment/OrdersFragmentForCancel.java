/*
 * Shows one status-filtered list of the user's orders in a pull-to-refresh MyListView, loading it
 * lazily once the fragment is both visible and has its view ready. loadDataFromServer replaces the
 * whole list from the first page, while LoadMoreDataFromServer appends the next page using the
 * cursor of the last loaded item. Both record their outcome in currentCode, so onResume can rerun
 * the last load through reInitData after a 401. The isRefresh flag, set by onRefresh and
 * onLoadMore, decides how offline states are shown and which load reInitData repeats. List clicks
 * open order details, and adapter button callbacks open logistics, confirm receipt or contact
 * service.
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
import com.lorlara.newLorlara.utils.ActivityUtils;
import com.lorlara.newLorlara.utils.GsonUtils;
import com.lorlara.newLorlara.view.ordermanager.OrderDetailActivity;
import com.lorlara.newLorlara.view.ordermanager.OrderManagerAdapter;
import com.lorlara.ui.ControlJumpUtil;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.home.BaseFragment;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.main.MyApplication;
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
 * 已取消订单
 *
 */

public class OrdersFragmentForCancel extends BaseFragment implements MyListView.MyListViewListener, IOnItemClickLinsenter, IFixedMethod,IUpdataDataLisenter {
	private static final String TAG = OrdersFragmentForCancel.class.getSimpleName();

	/**
	 * Used both as the preferences file name and as the key under which the last successful load
	 * time is stored.
	 */
	private static final String PREFERENCES_FILE_NAME = "order_update_times";
	private SharedPreferences mPreferences;
	/**
	 * Last successful load time in milliseconds, refreshed from preferences in onResume and
	 * written only after a successful commit; 0 when never stored.
	 */
	private long mUpdateDateTime;

	private boolean isViewPrepared; // 标识fragment视图已经初始化完毕
	/**
	 * Set once by lazyFetchDataIfPrepared and never reset, so a re-created view reattaches the
	 * existing adapter instead of starting another initial load.
	 */
	private boolean hasFetchData; // 标识已经触发过懒加载数据
	private View convertView;
	private Activity mActivity;
	public OrderListItemBean mOrderListItem = null; // 元素
	private SharedPreferences mUserCookies = null;
	private String orderId = "";
	/**
	 * Backing list passed to OrderManagerAdapter; a full load clears and refills it in place and a
	 * load-more appends to it.
	 */
	public List<OrderListItemBean> mOrderListItemBeans;
	private MyListView mListView;
	private OrderManagerAdapter mAdapter;
	private RelativeLayout mRelativeLayout;
	private NetAndDataStateView nodata_state;
	private LinearLayout empty_view;
	private Context mContext;
	private SimpleDateFormat mDateFormat; // 获取刷新时间的时分秒格式
	private Button emptyButton;

	private View mLinearLayoutView;
	private Button mReloadButton;
	private ViewStub mNetWorkErroViewStub;
	private boolean isRefresh; // 标识当前是否是刷新状态
	/**
	 * Holds 200 after a successful load or the error code of the last failure; onResume checks it
	 * for 401 and reInitData resets it to 0.
	 */
	private int currentCode; // 记录当前的状态码
	/**
	 * Holds the most recently parsed page and is reassigned on each parse.
	 */
	private List<OrderListItemBean> mLoadMoreDatas;
	private MyOrderPresenter<T> mMyOrderPresenter;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext=context;
		mActivity=getActivity();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		isViewPrepared = true;
		findView();
		initData();
		setLinsener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// empty_view and nodata_state are looked up here, before findView runs in onViewCreated,
		// so the state view is available to every later callback.
		convertView = View.inflate(getActivity(), R.layout.order_manager_payed, null);
		empty_view = (LinearLayout) convertView.findViewById(R.id.order_empty_view);
		nodata_state = (NetAndDataStateView) convertView.findViewById(R.id.nodata_state);
		return convertView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Read on list clicks to attach the stored user id to the click analytics event.
		mUserCookies = mContext.getSharedPreferences("LoginCookies", mContext.MODE_PRIVATE);

		if (mDateFormat == null)
			mDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);

		mPreferences = mContext.getSharedPreferences(PREFERENCES_FILE_NAME, mContext.MODE_PRIVATE);


		if (hasFetchData) { // 判断是否fragment切换过来，若有数据的话再刷新数据，若没有则初始化
			// The adapter outlives the view, so it is bound to the new list view and the empty
			// state is re-evaluated without a network request.
			mListView.setAdapter(mAdapter);
			setEmptyView();
		} else {
			lazyFetchDataIfPrepared();
		}


		boolean isConnected = NetUtil.isNetworkConnected(mContext);
		if (!isConnected && hasFetchData) {
			T.showShort(mContext, mContext.getResources().getString(R.string.login_net_error));
		}

		// 初始化刷新时间
		mListView.setRefreshTime(mDateFormat.format(new Date()) + " 刷新");
	}

	/**
	 * Configures the list once per view creation: a static footer, the load-more view, this
	 * fragment as the refresh and load-more listener, and item clicks.
	 */
	private void findView() {
		mListView = (MyListView) convertView.findViewById(R.id.category_order_payed_list);
		mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.order_list_payed_view);
		mNetWorkErroViewStub =  (ViewStub) convertView.findViewById(R.id.order_list_network_erro);
		emptyButton = (Button) convertView.findViewById(R.id.bt_empty_gotobuy);
		LayoutInflater inflaterView = LayoutInflater.from(mContext);

		// 底部显示技术支持信息的布局
		LinearLayout load_foot_view = (LinearLayout) inflaterView.inflate(R.layout.list_foot_view, null);

		// 底部显示"正在加载..."字样的布局
		LinearLayout load_more_view = (LinearLayout) inflaterView.inflate(R.layout.load_more_view, null);

		load_foot_view.setGravity(Gravity.CENTER);
		mListView.addFooterView(load_foot_view);
		mListView.setCanLoadMore(true);
		mListView.setListViewListener(this);
		mListView.setLoadMoreView(load_more_view);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				boolean isConnected = NetUtil.isNetworkConnected(mContext);
				if (isConnected) {
					// List positions are offset by one, so position 3 maps to index 2 of
					// mOrderListItemBeans; position 0 and positions past the data, such as the
					// footer, fail the bounds check and are ignored.
					if (mOrderListItemBeans != null && position - 1 < mOrderListItemBeans.size()&&position-1>=0) {
						ReportDataUtil.statsRefreshAction(mContext,mOrderListItemBeans.get(position - 1).getId(), "orderdetail");

						if (mUserCookies != null) {
							HashMap<String, String> map = new HashMap<String, String>();
							// Falls back to an empty string when no id is stored.
							map.put("userId", mUserCookies.getString("id", ""));
							MobclickAgent.onEvent(mContext, "orderListClick", map);
						}

						// The detail screen receives the order's id, state and data type as
						// extras, all read from the same item.
						Intent it = new Intent(mContext, OrderDetailActivity.class);
						it.putExtra("orderId", mOrderListItemBeans.get(position - 1).getId());

						// 订单状态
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
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		ReportDataUtil.updataBrowse(mContext, "begin", "/order/list");

		mUpdateDateTime = getUpdateDateTime();

		// A 401 recorded by the last load triggers reInitData, which reloads or closes the screen
		// depending on the current login state.
		if (currentCode == 401) {
			reInitData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		ReportDataUtil.updataBrowse(mContext, "end", "/order/list");
		loadDataFromServer();
	}

	// 用于检测用户登录态的失效或用户重新登录的情况下进行数据的重新初始化
	public void reInitData() {
		// With NO_LOGIN the activity closes only if the last action was a refresh; with ACCOUNT_LOGIN
		// whichever load ran last is repeated, chosen by isRefresh.
		switch (MyApplication.currentLoginNumber) {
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
				} else if (!isRefresh) {
					LoadMoreDataFromServer();
				}
				break;
			default:
				break;
		}
		// Reset so the next onResume repeats this only if another 401 arrives.
		currentCode = 0;
	}


	// 从服务器中获取用户订单相关的数据
	@SuppressLint("HandlerLeak")
	protected void loadDataFromServer() {
		// The connection result is stored in the shared UrlUtil flag before branching on it.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
		//停止加载更多
		mListView.stopLoadMore();
		if (UrlUtil.isConnected) {
			setMainViewShow(View.VISIBLE);

			String url;
			// 查询状态为2的订单
			url = UrlUtil.Endpoint+"v3/order/list?status=2";
			// On success, network error and server error alike, the waiting dialog is dismissed
			// and the refresh header stopped before the result is handled.
			NetUtil.downloadString(url, null, new RequestHandler<OrdersFragmentForCancel>(this) {

				@Override
				public void onSuccess(String result) {
					dismissWaitingDialog();

					// The stored time and mUpdateDateTime change only on a successful response.
					setUpdateDateTime(System.currentTimeMillis());

					if (mListView!=null) {

						mListView.stopRefresh();
					}

					// The code is set to 200 before parsing; a JSONException from initData is only
					// printed and does not change it.
					currentCode = 200;
					try {
						initData(result);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (mOrderListItemBeans != null) {
						// The adapter is created and bound on the first successful load; later
						// loads only notify it, since initData refills the same list object it was
						// given.
						if (mAdapter == null) {
							mAdapter = new OrderManagerAdapter(mContext, mOrderListItemBeans, R.layout.bl_order_item_adapter);
							mListView.setAdapter(mAdapter);
							mAdapter.setItemOnClick(OrdersFragmentForCancel.this);
						}else {
							mAdapter.notifyDataSetChanged();
						}

					}
				}

				@Override
				public void onNetError(String error, int netErrCode) {
					dismissWaitingDialog();
					if (mListView!=null) {
						mListView.stopRefresh();
					}
					// Storing the code lets the 401 check in onResume see a failed load.
					currentCode = netErrCode;
					showToast("网络错误，请稍后再试...");
				}

				@Override
				public void onResultError(String error, int errorCode) {
					dismissWaitingDialog();
					if (mListView!=null) {
						mListView.stopRefresh();
					}
					currentCode = errorCode;
					// A 401 goes to the context overload of ConvertErrorInfo instead of a toast;
					// any other code shows its converted message.
					if (errorCode == 401) {
						UrlUtil.ConvertErrorInfo(mContext);
					} else {
						showToast(UrlUtil.ConvertErrorInfo(error));
					}
				}

			});
		} else {
			dismissWaitingDialog();
			// Offline during a pull-to-refresh, the list stays visible with the retry state shown;
			// offline on an initial load, the main layout is hidden instead.
			if (isRefresh) {
				//下拉刷新
				setMainViewShow(View.VISIBLE);
				setNetWorkErroViewGone();
				if (mListView!=null) {
					mListView.stopRefresh();
					mListView.stopLoadMore();
				}
				T.showShort(mContext,"网络连接不可用，请连接网络并重试");
			} else {
				//初始加载
				setMainViewShow(View.GONE);
				setNetWorkErroViewVisable();
				T.showShort(mContext,"网络连接不可用，请连接网络并重试");
			}
		}
	}

	/**
	 * @函数功能: 从服务器加载更多订单数据
	 * @输入参数: void
	 * @返回值: void
	 */
	private void LoadMoreDataFromServer() {

		//判断当前网络状况
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
		if (UrlUtil.isConnected) {
			setMainViewShow(View.VISIBLE);
			// Marks the current action as load-more, so reInitData repeats this method after a
			// 401.
			isRefresh = false;
			// 获取订单最后一条所返回的cursor给服务器
			if (mOrderListItemBeans != null && mOrderListItemBeans.size() != 0) {
				// 服务器分页起始值
				Long last_curser = mOrderListItemBeans.get(mOrderListItemBeans.size() - 1).getCursor();
				mOrderListItemBeans.get(mOrderListItemBeans.size() - 1).getState();

				// Paging is by cursor: if the last loaded item has cursor 120, the URL carries
				// cursor=120 together with the same status filter.
				String url = UrlUtil.Endpoint+"v2/order/list?cursor="+last_curser+"&status=2";

				NetUtil.downloadString(url, null, new RequestHandler<OrdersFragmentForCancel>(this) {
					@Override
					public void onSuccess(String result) {

						dismissWaitingDialog();
						// onDestroy nulls the list, so a response arriving after that is dropped.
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
						//  可以直接返回一个集合
						mLoadMoreDatas = GsonUtils.jsonDataToList(result, OrderListItemBean.class);

						LogsUtil.d("-------------2--------------"+ (mLoadMoreDatas == null ? 0 : mLoadMoreDatas.size()));
						// A missing or empty page turns off further load-more until onRefresh
						// enables it again.
						if (mLoadMoreDatas == null
								|| (mLoadMoreDatas != null && mLoadMoreDatas
								.size() == 0)) {
							mListView.setCanLoadMore(false);
						}
						if (mLoadMoreDatas != null) {
							mOrderListItemBeans.addAll(mLoadMoreDatas);
						}
						if (mOrderListItemBeans != null) {
							mAdapter.notifyDataSetChanged();
						}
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

					@Override
					public void onNetError(String error, int netErrCode) {

						dismissWaitingDialog();
						showToast("网络错误，请稍候再试");
						if (mListView != null) {
							mListView.stopLoadMore();
						}
						currentCode = netErrCode;
					}
				});
			} else {
				// With no items there is no cursor to page from, so only the load-more animation
				// is stopped.
				mListView.stopLoadMore();
			}
		} else {
			// Offline: the list stays visible, the retry state is shown, both list animations stop
			// and a network error toast appears.
			setMainViewShow(View.VISIBLE);
			setNetWorkErroViewGone();
			mListView.stopRefresh();
			mListView.stopLoadMore();
			showToast(getResources().getString(R.string.login_net_error));

			dismissWaitingDialog();

		}
	}


	/**
	 * @函数功能: 初始化数据
	 * @输入参数: jsonString 服务器返回的订单列表
	 * @返回值: void
	 */
	public void initData(String jsonString) throws JSONException {
		// The existing list object is cleared and refilled rather than replaced, keeping the
		// reference held by OrderManagerAdapter.
		if (mOrderListItemBeans == null) {
			mOrderListItemBeans = new ArrayList<OrderListItemBean>();
		} else {
			mOrderListItemBeans.clear();
		}

		//  可以直接返回一个集合
		mLoadMoreDatas = GsonUtils.jsonDataToList(jsonString, OrderListItemBean.class);
		// A null parse result leaves the list empty, which setEmptyView then shows as the
		// empty-data state.
		if (mLoadMoreDatas != null) {
			LogsUtil.d("-------------2--------------"+ mLoadMoreDatas.size());
			mOrderListItemBeans.addAll(mLoadMoreDatas);
		}

		setEmptyView();
	}

	//判断当前订单集合是否为空的情况下显示空数据标志
	private void setEmptyView() {
		// A null list counts as non-empty and shows the main layout; an empty one shows SHOPPING_GO.
		if (mOrderListItemBeans != null && mOrderListItemBeans.size() == 0) {
			nodata_state.setStateShow(NetAndDataStateView.SHOPPING_GO);
			nodata_state.setVisibility(View.VISIBLE);
			mRelativeLayout.setVisibility(View.GONE);
		} else {
			mRelativeLayout.setVisibility(View.VISIBLE);
			nodata_state.setVisibility(View.GONE);
		}
	}

	// 为Fragment加载数据
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This can arrive before the view exists; lazyFetchDataIfPrepared checks isViewPrepared,
		// and onActivityCreated calls it again once the view is ready.
		if (isVisibleToUser) {
			lazyFetchDataIfPrepared();
		}
	}


	/**
	 * 懒加载
	 */
	private void lazyFetchDataIfPrepared() { // 用户可见fragment && 没有加載過数据 && 视图已经准备完毕
		if (getUserVisibleHint() && !hasFetchData && isViewPrepared) {
			// Set before the request, so a later visibility callback does not start a second
			// initial load.
			hasFetchData = true;
			loadDataFromServer(); // 获取数据
			mListView.setRefreshTime(mDateFormat.format(new Date()) + "刷新");
		}
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so a later visibility change cannot start a lazy load against a destroyed view.
		isViewPrepared = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (convertView != null) {
			((ViewGroup) convertView).removeAllViewsInLayout();
		}
		// Nulling the list makes any pending load-more response return early.
		if (mOrderListItemBeans != null) {
			mOrderListItemBeans.clear();
			mOrderListItemBeans = null;
		}

		emptyButton = null;

		mListView.destroy();
		mListView = null;

	}

	@Override
	public void onSelectedFragment(boolean state) {

	}


	// 设置主视图的可见性
	private void setMainViewShow(int code) {
		if (mRelativeLayout != null) {
			mRelativeLayout.setVisibility(code);
		}
	}

	// 显示网络错误的布局
	private void setNetWorkErroViewGone() {
		// Shows nodata_state in REREQUEST_DATA_NOW; choosing that type in the listener below reloads the list.
		if (nodata_state != null) {
			nodata_state.setStateShow(NetAndDataStateView.REREQUEST_DATA_NOW);
			nodata_state.setVisibility(View.VISIBLE);
		}
	}

	private void setNetWorkErroViewVisable() {


	}

	private long getUpdateDateTime() {
		// Returns the last successful load time, or 0 when none was stored.
		return mPreferences.getLong(PREFERENCES_FILE_NAME, 0);
	}

	private void setUpdateDateTime(long nowTime) {
		// mUpdateDateTime changes only if commit reports that the value was written.
		if (mPreferences.edit().putLong(PREFERENCES_FILE_NAME, nowTime)
				.commit()) {
			mUpdateDateTime = nowTime;
		}
	}

	@Override
	public void onBeforeChangeHeight() {

	}

	/**
	 * Stops both the pull-to-refresh header and the load-more footer animations.
	 */
	private void stopListLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onRefresh() { 	// 当用户下拉刷新时需要重新获取订单列表
		// Recorded first, so the offline path of loadDataFromServer and reInitData treat this as a
		// refresh.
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
		// Load-more is re-enabled on every pull, undoing the switch-off after an empty page.
		mListView.setCanLoadMore(true);
		mListView.setRefreshTime(mDateFormat.format(new Date()) + " 刷新");
	}

	@Override
	public void onLoadMore() {
		// 用户进行加载更多的时候需要重新获取数据添加到订单列表中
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

	@Override
	public void onItemCallback(int position, int view_id) {
		OrderListItemBean mItemBean = null;
		switch (view_id) {
			case R.id.cancel_oreder_btn:   //物流查询
				if ((mOrderListItemBeans != null)
						&& (position < mOrderListItemBeans.size())) {
					mItemBean = mOrderListItemBeans.get(position);
					orderId=mItemBean.getId();
					ActivityUtils.startLogisticsActivity(mContext, orderId);

				}
				break;

			case R.id.oreder_btn_s:  //确认收货
				if ((mOrderListItemBeans != null)&& (position < mOrderListItemBeans.size())) {
					mItemBean = mOrderListItemBeans.get(position);

					confirmCollect(mItemBean.getId());
				}
				break;

			case R.id.contact_service_btn: //联系客服

				if (mActivity!=null) {
					ActivityUtils.serviceActivity(mActivity);
				}


				break;
			default:
				break;
		}
	}

	//*************************************确定收货**********************************************
	public void confirmCollect(final String orderId) {
		// The request is sent only when the dialog's confirm view is tapped; dialog 0 is dismissed
		// first, and a success reloads the whole list before the toast.
		final View CommonDialog = DialogUtil.createCommonDialog(mContext, "我已收到商品？", true);
		DialogUtil.getView(CommonDialog,R.id.tv_sure_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.dismissDialog(0);
				NetUtil.getInfoByGet(UrlUtil.Endpoint + "v2/order/confirmOrder/" + orderId,
						new RequestHandler<OrdersFragmentForCancel>(OrdersFragmentForCancel.this) {

							@Override
							public void onSuccess(String result) {
								loadDataFromServer();
								Toast.makeText(getContext(), "确认收货成功！", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onNetError(String error, int netErrCode) {
								Toast.makeText(getContext(), "确认收货失败！", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onResultError(String error, int errorCode) {
								Toast.makeText(getContext(), "确认收货失败！", Toast.LENGTH_SHORT).show();
							}
						});
			}
		});

	}


//***************************************MVP模式

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		// Must run before setLinsener, which registers this fragment on the presenter;
		// onViewCreated calls them in that order.
		mMyOrderPresenter =new MyOrderPresenter(getContext());
	}

	/**
	 * 监听
	 */
	@Override
	public void setLinsener() {
		mMyOrderPresenter.setLisenter(this);

		// The state view reports which of its states was tapped, and each state maps to one action
		// below.
		nodata_state.setTypeLisenter((view, type) -> {

			switch (type) {
				// SHOPPING_GO is the empty-data state: it switches the home bar to tab 0 and closes
				// this screen.
				case NetAndDataStateView.SHOPPING_GO:
					if (HomePageActivity.mBarBottom!=null) {
						HomePageActivity.mBarBottom.setCurrentItem(0);
						getActivity().finish();
					}
					break;
				case NetAndDataStateView.REREQUEST_DATA_NOW:
					loadDataFromServer();
					mListView.setRefreshTime(mDateFormat.format(new Date()) + " 刷新");
					break;

			}
		});
	}

	@Override
	public void loadData() {

	}

	@Override
	public void updataCallback() {
		// The presenter's update callback reloads the whole list from the first page.
		loadDataFromServer();
	}
}
