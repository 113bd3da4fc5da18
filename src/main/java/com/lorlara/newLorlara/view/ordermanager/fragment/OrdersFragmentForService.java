/*
 * Shows the user's orders with status 4 as a pull-to-refresh list with paging, loaded from the
 * server the first time the fragment is both visible and has its view. A full reload requests the
 * v3 list endpoint and replaces the contents of mOrderListItemBeans; load-more sends the cursor of
 * the last loaded order to the v2 endpoint and appends the page. mOrderListItemBeans is shared by
 * the adapter, the row click handler and the row button callbacks, so all three read the same
 * list. currentCode keeps the last response code, and a 401 makes the next onResume retry through
 * reInitData. The static needRefresh flag, set on pause and before payment, triggers a single
 * reload on the next resume.
 */
package com.lorlara.newLorlara.view.ordermanager.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
 * Registers itself with the list view in initView for its refresh and load-more callbacks, and
 * with the adapter and presenter for row button and update callbacks, so all of these share this
 * fragment's list and view state.
 */
public class OrdersFragmentForService extends BaseFragment implements MyListView.MyListViewListener,
        IOnItemClickLinsenter, IUpdataDataLisenter, IFixedMethod {
    private static final String TAG = OrdersFragmentForService.class.getSimpleName();
    private Context mContext;
    public OrderListItemBean mOrderListItem = null;
    /**
     * Rows shown by the adapter; a reload refills this same instance instead of replacing it, so
     * the adapter's reference stays valid, and load-more appends to it. onDestroy clears and nulls
     * it, and the network callbacks check for null before use.
     */
    public List<OrderListItemBean> mOrderListItemBeans;
    private OrderManagerAdapter mAdapter;
    private MyListView mListView;
    /**
     * Holds the most recent load-more page only; it is reassigned to each parsed page before that
     * page is appended to mOrderListItemBeans.
     */
    private List<OrderListItemBean> mLoadMoreDatas;
    private MyOrderPresenter mMyOrderPresenter;
    /**
     * True after a pull-to-refresh and false after a load-more. reInitData uses it to choose
     * between reload and paging, and the offline branch of loadDataFromServer uses it to choose
     * which view stays visible.
     */
    private boolean isRefresh;
    private RelativeLayout mRelativeLayout;
    private ViewStub mNetWorkErroViewStub;
    private LinearLayout empty_view;
    private View convertView;
    private Button emptyButton;
    private Button mReloadButton;
    private NetAndDataStateView nodata_state;
    private NetAndDataStateView mLinearLayoutView;
    /**
     * Used both as the preferences file name and as the key under which setUpdateDateTime stores
     * the last successful load time.
     */
    private static final String PREFERENCES_FILE_NAME = "order_update_times";
    /**
     * mUserCookies supplies the user id attached to the order click analytics event, with "" if no
     * id is stored.
     */
    private SharedPreferences mPreferences, mUserCookies = null;
    /**
     * Formats the list's refresh label as hours, minutes and seconds, for example "14:05:09 刷新".
     */
    private SimpleDateFormat mDateFormat;
    // 标志位，标志已经初始化完成。
    private boolean isViewPrepared;

    /**
     * Set once, on the first lazy fetch, and not cleared in onDestroyView, so a recreated view
     * rebinds the existing adapter in onActivityCreated instead of starting another fetch.
     */
    private boolean hasFetchData;
    /**
     * Last result code: 200 after a successful load, the error or network code after a failure,
     * and 0 once reInitData has run; only 401 changes what onResume does.
     */
    private int currentCode;
    private boolean isFirstInitStub;
    /**
     * Static, so it is shared by every instance of this fragment; onResume clears it before
     * reloading, which limits it to one reload per pause.
     */
    public static boolean needRefresh = false;
    private Activity mActivity;

    /**
     * Caches the context and host activity once; later code, including the network callbacks, uses
     * mContext rather than calling getContext each time.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    /**
     * isViewPrepared must be set first so a later visibility change can trigger the lazy fetch;
     * initView binds the list before initData creates the presenter, and setLinsener needs that
     * presenter to exist.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewPrepared = true;
        initView();
        initData();
        setLinsener();
    }

    /**
     * Inflates the layout without a parent and looks up only the empty and state views here; the
     * list and main container are found later in initView, after this returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        convertView = View.inflate(getActivity(), R.layout.order_manager_payed, null); //编辑器会查找到该拉启所对应的xml文件， 然后通过里面的标签，创建这个viewgroup容器里面的控件，都保存在convenctView容器中;
        empty_view = (LinearLayout) convertView.findViewById(R.id.order_empty_view);
        nodata_state = (NetAndDataStateView) convertView.findViewById(R.id.nodata_state);
        return convertView;
    }

    /**
     * Runs after onViewCreated, so mListView is already bound. When data was fetched before, the
     * existing adapter is reattached and the empty state recomputed without a request; otherwise
     * the lazy fetch is attempted.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mUserCookies = mContext.getSharedPreferences("LoginCookies", Context.MODE_PRIVATE);
        if (mDateFormat == null) {
            mDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        }
        mPreferences = mContext.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        if (hasFetchData) {
            mListView.setAdapter(mAdapter);
            setEmptyView();
        } else {
            lazyFetchDataIfPrepared();
        }
        boolean networkConnected = NetUtil.isNetworkConnected(mContext);
        // The offline toast appears only when cached rows are shown; a first load offline is
        // reported by loadDataFromServer instead.
        if (!networkConnected && hasFetchData) {
            T.showShort(mContext, mContext.getResources().getString(R.string.login_net_error));
        }
        mListView.setRefreshTime(mDateFormat.format(new Date()) + " 刷新");
    }

    /**
     * Reports the page view, then either retries after an authorization failure or, if the page
     * was paused since the last load, reloads once while the network is up.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
        ReportDataUtil.updataBrowse(mContext, "begin", "/order/list");
        if (currentCode == 401) {
            reInitData();

        } else {
            // needRefresh is cleared before the connection check, so while offline the pending
            // reload is dropped rather than deferred.
            if (needRefresh) {
                needRefresh = false;
                UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
                if (UrlUtil.isConnected) {
                    try {
                        loadDataFromServer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Marks the list stale so that the next onResume reloads it, unless a pending 401 retry is
     * handled first.
     */
    @Override
    public void onPause() {
        super.onPause();
        needRefresh = true;
        MobclickAgent.onPageEnd(TAG);
        ReportDataUtil.updataBrowse(mContext, "end", "/order/list");
    }

    public void reInitData() {
        // The retry depends on MyApplication.currentLoginNumber. Unlisted values do nothing except
        // clear currentCode. For ACCOUNT_LOGIN, isRefresh decides between reloading the first page and
        // fetching the next page.
        switch (MyApplication.currentLoginNumber) {
            // With no login, a retry after a pull-to-refresh closes the host activity; a failed
            // load-more leaves the page as it is.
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
                } else {
                    if (!isRefresh) {
                        LoadMoreDataFromServer();
                    }
                }
                break;
        }
        // Clearing the code after every branch makes the next onResume skip the retry unless a new
        // 401 arrives.
        currentCode = 0;
    }

    /**
     * 2从服务器加载订单数据
     */
    @SuppressLint("HandlerLeak")
    protected void loadDataFromServer() {

        // Reloads the first page: it checks connectivity, shows the main view and a waiting
        // dialog, then sends one request whose callbacks replace the list contents or record the
        // failure code.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
        // Stops any load-more animation, since a full reload supersedes a page that was being
        // appended.
        mListView.stopLoadMore();
        if (UrlUtil.isConnected) {
            setMainViewShow(View.VISIBLE);
            showWaitingDialog("加载中...");
            // No cursor is sent, so the server returns the first page; the handler is bound to
            // this fragment.
            NetUtil.downloadString(UrlUtil.Endpoint + "v3/order/list?status=4", null, new RequestHandler<OrdersFragmentForService>(this) {

                @Override
                public void onSuccess(String result) {
                    dismissWaitingDialog();
                    // Saves the success time to preferences before parsing, so the time is stored
                    // even if parsing throws.
                    setUpdateDateTime(System.currentTimeMillis());
                    mListView.stopRefresh();
                    currentCode = 200;

                    try {
                        LogsUtil.d("-------------1----------" + result);
                        // initData refills mOrderListItemBeans in place and updates the empty and
                        // main views; a JSONException is only printed, leaving whatever the list
                        // holds.
                        initData(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The first success creates the adapter and registers this fragment for row
                    // button callbacks; later successes pass the same refilled list back and
                    // redraw.
                    if (mOrderListItemBeans != null) {
                        if (mAdapter == null) {
                            mAdapter = new OrderManagerAdapter(mContext, mOrderListItemBeans,
                                    R.layout.bl_order_item_adapter);
                            mListView.setAdapter(mAdapter);
                            mAdapter.setItemOnClick(OrdersFragmentForService.this);
                        } else {
                            mAdapter.setData(mOrderListItemBeans);
                            mAdapter.notifyDataSetChanged();
                        }
                        dismissWaitingDialog();
                    }
                }

                @Override
                public void onResultError(String error, int errorCode) {
                    dismissWaitingDialog();
                    if (mListView != null) {
                        mListView.stopRefresh();
                    }
                    currentCode = errorCode;
                    // A 401 calls the context overload of ConvertErrorInfo and shows no toast; the
                    // stored 401 makes onResume call reInitData.
                    if (errorCode == 401) {
                        UrlUtil.ConvertErrorInfo(mContext);
                    } else {
                        showToast(UrlUtil.ConvertErrorInfo(error));
                    }
                }

                @Override
                public void onNetError(String error, int netErrCode) {
                    dismissWaitingDialog();
                    if (mListView != null) {
                        mListView.stopRefresh();
                    }
                    // Storing the network error code means the next onResume retries only if this
                    // code equals 401.
                    currentCode = netErrCode;
                    showToast("网络错误，请稍后再试..");
                }
            });
        } else {
            // Offline during a pull-to-refresh keeps the list visible and shows REREQUEST_DATA_NOW on
            // nodata_state. Offline otherwise hides the main view.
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
            // The waiting dialog is dismissed on both offline branches, in case one is still
            // showing.
            dismissWaitingDialog();
        }
    }

    /**
     * 从服务器加载更多的订单数据
     */
    private void LoadMoreDataFromServer() {
        // Fetches the next page after the last loaded order; it needs at least one loaded row,
        // because that row's cursor is the paging key.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
        if (UrlUtil.isConnected) {
            setMainViewShow(View.VISIBLE);
            isRefresh = false;
            // With nothing loaded there is no cursor to page from, so no request is sent.
            if (mOrderListItemBeans == null || mOrderListItemBeans.size() == 0) {
                return;
            }
            // The last row supplies the cursor; for example, with 20 rows loaded, the cursor of
            // the row at index 19 is sent with status=4 to the v2 endpoint.
            OrderListItemBean mBean = mOrderListItemBeans.get(mOrderListItemBeans.size() - 1);
            Long last_curser = mBean.getCursor();
            mBean.getState();

            NetUtil.downloadString(UrlUtil.Endpoint
                            + "v2/order/list?cursor="
                            + last_curser + "&status=4",
                    null, new RequestHandler<OrdersFragmentForService>(this) {

                        @Override
                        public void onSuccess(String result) {
                            dismissWaitingDialog();
                            // The list is nulled in onDestroy, so a response that arrives after
                            // destruction is ignored.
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
                            mLoadMoreDatas = GsonUtils.jsonDataToList(
                                    result, OrderListItemBean.class);
                            // An empty or null page ends paging; onRefresh turns load-more back
                            // on.
                            if (mLoadMoreDatas == null || (mLoadMoreDatas != null && mLoadMoreDatas.size() == 0)) {
                                mListView.setCanLoadMore(false);
                            }
                            if (mLoadMoreDatas != null) {
                                mOrderListItemBeans.addAll(mLoadMoreDatas);
                            }
                            if (mOrderListItemBeans != null) {
                                // The adapter holds the same list that was just appended to, so
                                // notifying it is enough to show the new rows.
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
            // The request is asynchronous, so this dismisses any dialog right after sending it,
            // without waiting for the response.
            dismissWaitingDialog();
        } else {
            // Offline during load-more keeps the loaded rows visible, shows the retry state and
            // stops both list animations.
            setMainViewShow(View.VISIBLE);
            setNetWorkErroViewGone();
            mListView.stopRefresh();
            mListView.stopLoadMore();
            showToast(getResources()
                    .getString(R.string.login_net_error));
            dismissWaitingDialog();
        }
    }

    /**
     * 3 从服务器读取解析数据
     *
     * @throws JSONException
     */
    public void initData(String jsonString) throws JSONException {
        if (mOrderListItemBeans == null) { // 避免初始化子类的时候多次添加
            mOrderListItemBeans = new ArrayList<OrderListItemBean>();
        } else {
            mOrderListItemBeans.clear();
        }
        // Adds into the existing instance, which the adapter may already hold, rather than
        // assigning a new list.
        mOrderListItemBeans.addAll(GsonUtils.jsonDataToList(jsonString, OrderListItemBean.class));

        // 设置数据控件
        setEmptyView();
    }

    /**
     * Shows either the empty state or the main list, based on mOrderListItemBeans.
     */
    private void setEmptyView() {
        // Only a non-null empty list shows SHOPPING_GO. A null list falls through and shows the main
        // view.
        if (mOrderListItemBeans != null && mOrderListItemBeans.size() == 0) {
            nodata_state.setStateShow(NetAndDataStateView.SHOPPING_GO);
            nodata_state.setVisibility(View.VISIBLE);
            mRelativeLayout.setVisibility(View.GONE);
        } else {
            nodata_state.setVisibility(View.GONE);
            mRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Becoming visible is one of the three conditions for the lazy fetch; the other two are
     * checked in lazyFetchDataIfPrepared.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyFetchDataIfPrepared();
        }
    }

    /**
     * hasFetchData is set before the request, so the lazy fetch runs once per instance even if
     * that request fails; later loads come from refresh, resume or callbacks.
     */
    private void lazyFetchDataIfPrepared() {
        if (getUserVisibleHint() && !hasFetchData && isViewPrepared) { // 懒加载，只加载可见的Fragment
            hasFetchData = true;
            loadDataFromServer();
            mListView.setRefreshTime(mDateFormat.format(new Date()) + " 刷新");
        }
    }

    /**
     * After the view is gone, visibility changes no longer start a fetch, because isViewPrepared
     * is false.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewPrepared = false;
    }

    /**
     * Releases the rows and the list view; the network callbacks check these fields for null so
     * late responses do not use them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (convertView != null) {
            ((ViewGroup) convertView).removeAllViewsInLayout();
        }
        if (mOrderListItemBeans != null) {
            mOrderListItemBeans.clear();
            mOrderListItemBeans = null;
        }
        emptyButton = null;
        if (mListView != null) {
            mListView.destroy();
            mListView = null;
        }

    }


    @Override
    public void onSelectedFragment(boolean state) {

    }

    /**
     * Checks for null so it does nothing before initView has bound mRelativeLayout.
     */
    private void setMainViewShow(int code) {
        if (mRelativeLayout != null) {
            mRelativeLayout.setVisibility(code);
        }

    }

    /**
     * Switches the state view to REREQUEST_DATA_NOW and shows it; tapping it reloads through the
     * listener set in setLinsener.
     */
    private void setNetWorkErroViewGone() {
        if (nodata_state != null) {
            nodata_state.setStateShow(NetAndDataStateView.REREQUEST_DATA_NOW);
            nodata_state.setVisibility(View.VISIBLE);
        }
    }

    private void setNetWorkErroViewVisable() {
    }

    /**
     * 刷新时间
     */
    private void setUpdateDateTime(long nowTime) {
        // commit writes synchronously; the key matches the preferences file name.
        mPreferences.edit().putLong("order_update_times", nowTime).commit();
    }

    @Override
    public void onBeforeChangeHeight() {
    }

    /**
     * Ends both list animations; used where a refresh or load-more is abandoned because the device
     * is offline.
     */
    private void stopListLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }


    // 下拉刷新时执行
    @Override
    public void onRefresh() {
        // isRefresh is set before loading so the offline branch and a later 401 retry treat this
        // as a refresh.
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
        // Load-more is re-enabled even when offline, undoing a stop caused by an earlier empty
        // page.
        mListView.setCanLoadMore(true);
        mListView.setRefreshTime(mDateFormat.format(new Date()) + " 刷新");
    }

    // 上拉加载更多时执行
    @Override
    public void onLoadMore() {
        // Recording a load-more here makes an ACCOUNT_LOGIN retry in reInitData continue paging rather
        // than reload.
        isRefresh = false;
        // The connection result is written to the shared UrlUtil flag, which
        // LoadMoreDataFromServer checks again.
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
     * Adapter positions index mOrderListItemBeans directly, with no offset, unlike the row click
     * handler in initView; out-of-range positions are ignored.
     */
    @Override
    public void onItemCallback(int position, int viewId) {
        switch (viewId) {
            // Cancelling asks for confirmation first; the request is sent only from the dialog.
            case R.id.cancel_oreder_btn:
                if (mOrderListItemBeans != null && position < mOrderListItemBeans.size()) {
                    OrderListItemBean mItemBean = mOrderListItemBeans.get(position);
                    deleteOrder(mItemBean.getId());
                }
                break;
            // needRefresh is set before leaving, so the list reloads when the user returns from
            // payment.
            case R.id.oreder_btn_s:
                if (mOrderListItemBeans != null && position < mOrderListItemBeans.size()) {
                    //执行支付动作--->>>跳转支付页面；
                    needRefresh = true;

                    OrderListItemBean mItemBean = mOrderListItemBeans.get(position);
                    // The payment screen takes an array of order ids; here it gets one.
                    ToPayActivity.onStar(mContext,new String[]{ mItemBean.getId()});
                    Toast.makeText(getContext(), mItemBean.getId() + "", Toast.LENGTH_SHORT).show();
                }

                break;
            // The contact button needs the activity cached in onAttach, and is ignored if none was
            // cached.
            case R.id.contact_service_btn:
                if (mActivity != null) {
                    ActivityUtils.serviceActivity(mActivity);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Shows a confirmation dialog; confirming sends the cancel request for orderId, reloads the
     * first page on success and shows only a toast on any failure.
     */
    private void deleteOrder(final String orderId) {
        DialogUtil.getView(DialogUtil.createCommonDialog(mContext,
                "确认取消订单！", true), R.id.tv_sure_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(0);

                NetUtil.getInfoByGet(UrlUtil.Endpoint
                        + "v2/order/cancel/"
                        + orderId, new RequestHandler<OrdersFragmentForService>(OrdersFragmentForService.this) {

                    @Override
                    public void onSuccess(String result) {
                        loadDataFromServer();
                        Toast.makeText(getContext(), "取消订单成功！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResultError(String error, int errorCode) {
                        Toast.makeText(getContext(), "取消订单失败！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNetError(String error, int netErrCode) {
                        Toast.makeText(getContext(), "取消订单失败！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }

    /**
     * Reloads the first page when notified of an update.
     */
    @Override
    public void updataCallback() {
        loadDataFromServer();
    }

    /**
     * Binds the list and container, adds the footer and load-more views, and registers this
     * fragment for refresh and paging before any data arrives.
     */
    @Override
    public void initView() {
        // 实例化控件
        mListView = (MyListView) convertView.findViewById(R.id.category_order_payed_list);
        mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.order_list_payed_view);
        mNetWorkErroViewStub = (ViewStub) convertView.findViewById(R.id.order_list_network_erro);
        /**
         * 无订单视图
         */
        emptyButton = (Button) convertView.findViewById(R.id.bt_empty_gotobuy);
        // 设置视图组件
        LayoutInflater inflater = LayoutInflater.from(mContext);

        LinearLayout load_foot_view = (LinearLayout) inflater.inflate(
                R.layout.list_foot_view, null);
        LinearLayout load_more_view = (LinearLayout) inflater.inflate(
                R.layout.load_more_view, null);
        load_foot_view.setGravity(Gravity.CENTER);
        mListView.addFooterView(load_foot_view); // 添加底部视图
        mListView.setCanLoadMore(true); // 设置支持加载更多
        mListView.setListViewListener(this); // 设置监听器
        mListView.setLoadMoreView(load_more_view);
        // List positions are one ahead of mOrderListItemBeans; for example, tapping position 3
        // opens the order at index 2, and position 0 is ignored. Offline taps only show a toast.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boolean networkConnected = NetUtil.isNetworkConnected(mContext);
                if (networkConnected) {
                    if (mOrderListItemBeans != null && (position - 1) < mOrderListItemBeans.size() && (position - 1) >= 0) {
                        ReportDataUtil.statsRefreshAction(mContext,
                                mOrderListItemBeans.get(position - 1).getId(), "orderdetail");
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

    /**
     * Must run before setLinsener, which registers this fragment on the presenter created here.
     */
    @Override
    public void initData() {
        mMyOrderPresenter = new MyOrderPresenter(mContext);
    }

    @Override
    public void setLinsener() {
        mMyOrderPresenter.setLisenter(this);
        // REREQUEST_DATA_NOW is the network-error view and reloads the first page. SHOPPING_GO is the
        // empty view and switches the home bottom bar to item 0, then finishes the activity.
        nodata_state.setTypeLisenter((view, type) -> {
            switch (type) {
                case NetAndDataStateView.REREQUEST_DATA_NOW:
                    loadDataFromServer();
                    mListView.setRefreshTime(mDateFormat.format(new Date()) + " 刷新");
                    break;
                case NetAndDataStateView.SHOPPING_GO:
                    // When the home bottom bar is not available, nothing happens and the activity
                    // stays open.
                    if (HomePageActivity.mBarBottom != null) {
                        HomePageActivity.mBarBottom.setCurrentItem(0);
                        getActivity().finish();
                    }
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void loadData() {
    }
}
