/*
 * Shows a paged list of orders fetched with status=1, and handles the actions on those orders. The
 * first page is fetched lazily, once the view exists and the fragment is visible to the user, and
 * it is fetched again on every resume, on pull-to-refresh and after an order is cancelled.
 * Load-more appends further pages, using the cursor of the last loaded item. mOrderListItemBeans
 * is the single list shared with the adapter. isRefresh records whether the last action was a
 * refresh or a load-more, and currentCode records the last response code, so a 401 can be replayed
 * on the next resume. Row buttons report back through onItemCallback, and cancelling goes through
 * a bottom dialog of reasons whose choice arrives in stringCallback as a POST.
 */
package com.lorlara.newLorlara.view.ordermanager.fragment;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlara.R;
import com.lorlara.data.beans.OrderListItemBean;
import com.lorlara.newLorlara.base.CommonAdapter;
import com.lorlara.newLorlara.base.CommonHolder;
import com.lorlara.newLorlara.custom.NetAndDataStateView;
import com.lorlara.newLorlara.interfaces.IOnItemClickLinsenter;
import com.lorlara.newLorlara.interfaces.IStringCallback;
import com.lorlara.newLorlara.qrscan.ScanPaySuccessActivity;
import com.lorlara.newLorlara.utils.ActivityUtils;
import com.lorlara.newLorlara.utils.DialogShowUtils;
import com.lorlara.newLorlara.utils.GsonUtils;
import com.lorlara.newLorlara.view.ordermanager.OrderDetailActivity;
import com.lorlara.newLorlara.view.ordermanager.OrderManagerAdapter;
import com.lorlara.ui.ControlJumpUtil;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.home.BaseFragment;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.main.MyApplication;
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
 * The list view calls back into this class for refresh and load-more, the adapter calls back for
 * row buttons, and the cancel-reason dialog calls back with the chosen text.
 */
public class OrdersFragmentForPayed extends BaseFragment implements MyListView.MyListViewListener, IOnItemClickLinsenter,IStringCallback {
    private static final String TAG = OrdersFragmentForPayed.class.getSimpleName();
    private MyListView mListView;
    /**
     * Holds only the most recent load-more page; each successful load-more replaces it with a
     * freshly parsed list before it is appended to the shared list.
     */
    private List<OrderListItemBean> mLoadMoreDatas;
    /**
     * 数据集合
     */
    public ArrayList<OrderListItemBean> mOrderListItemBeans;
    /**
     * Created on the first successful first-page load and bound to the same list object, so later
     * clears and appends only need notifyDataSetChanged.
     */
    private OrderManagerAdapter mAdapter;
    private ViewStub mNetWorkErroViewStub;
    private RelativeLayout mRelativeLayout;
    /**
     * Used both as the preferences file name and, inside setUpdateDateTime, as the key for the
     * last update time.
     */
    private static final String PREFERENCES_FILE_NAME = "order_update_times";
    private SimpleDateFormat mDateFormat;
    private SharedPreferences mPreferences;
    /**
     * Set true by onRefresh and false by onLoadMore and LoadMoreDataFromServer; it picks the
     * offline layout in loadDataFromServer and the replay branch in reInitData.
     */
    private boolean isRefresh;
    public OrderListItemBean mOrderListItem = null;
    /**
     * 服务错误刷新按钮
     */
    private Button mReloadButton;
    private View convertView;
    private NetAndDataStateView nodata_state;
    /**
     * The "id" stored in these preferences is attached to the analytics event sent on item clicks.
     */
    private SharedPreferences mUserCookies =null;
    /**
     * viewstub是否是第一次初始化的 默认为第一次初始化
     **/
    private boolean isFirstInitStub;
    private View mLinearLayoutView;
    /**
     * 200 after a successful load, otherwise the error code from the last failed request; a stored
     * 401 makes the next onResume call reInitData, which then resets it to 0.
     */
    private int currentCode;

    private boolean isViewPrepared; // 标识fragment视图已经初始化完毕 
    private boolean hasFetchData; // 标识已经触发过懒加载数据 
    private Context mContext;
    private Activity mActivity;
    /**
     * Copied from the row whose cancel button was tapped, then read later by stringCallback when
     * it builds the cancel request body.
     */
    private String orderId="";

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity is captured here for the cancel dialog and the customer service screen.
        mContext = context;
        mActivity=getActivity();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag is set before findView so lazyFetchDataIfPrepared, reached from
        // onActivityCreated or setUserVisibleHint, can proceed; findView relies on convertView
        // from onCreateView.
        isViewPrepared = true;
        findView();
    }

    /* (non-Javadoc)
     * @see com.lorlara.ui.home.BaseFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // nodata_state is looked up here, before onViewCreated, because setLinsenter needs it
        // straight away.
        convertView = View.inflate(getActivity(), R.layout.order_manager_payed, null);
        nodata_state = (NetAndDataStateView) convertView.findViewById(R.id.nodata_state);
        setLinsenter();
        return convertView;
    }

    /* (non-Javadoc)
     * @see com.lorlara.ui.home.BaseFragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onViewCreated, so mListView exists here; the date format
        // and preferences must be ready before any fetch, since a fetch sets the refresh time
        // label and stores the update time.
        mUserCookies = mContext.getSharedPreferences("LoginCookies", mContext.MODE_PRIVATE);
        if (mDateFormat == null) {
            mDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        }
        mPreferences = mContext.getSharedPreferences(
                PREFERENCES_FILE_NAME, mContext.MODE_PRIVATE);
        // When data was already fetched, for example after onDestroyView rebuilt the view, the
        // existing adapter is rebound to the new list view and the empty state restored, instead
        // of fetching again.
        if(hasFetchData){
        	mListView.setAdapter(mAdapter);
        	setEmptyView();
        }else{
        	lazyFetchDataIfPrepared();
        }
        // Being offline only shows a toast here; loadDataFromServer handles the offline layout on
        // its own.
        boolean isConnected = NetUtil.isNetworkConnected(mContext);
        if (isConnected == false) {
            T.showShort(mContext,mContext.getResources().getString(R.string.login_net_error));
        }
        // The label uses HH:mm:ss, so a refresh at 14:05:09 shows "14:05:09 刷新".
        mListView.setRefreshTime(mDateFormat.format(new Date()) + " 刷新");
    }

    /**
     *  当list数据为0的时候 显示界面
     */
    private void setEmptyView(){
    	// Only a loaded but empty list shows the SHOPPING_GO state; a null list, meaning nothing
    	// parsed yet, falls through and keeps the list container visible.
    	if (mOrderListItemBeans != null && mOrderListItemBeans.size() == 0) {
    		nodata_state.setStateShow(NetAndDataStateView.SHOPPING_GO);
    		nodata_state.setVisibility(View.VISIBLE);
    		mRelativeLayout.setVisibility(View.GONE);
    	}else{
    		mRelativeLayout.setVisibility(View.VISIBLE);
    		nodata_state.setVisibility(View.GONE);
    	}
    }

    /**
     * 初始化控件 对控件注册各种监听事件
     */
    private void findView() {
        mListView = (MyListView) convertView.findViewById(R.id.category_order_payed_list);
        mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.order_list_payed_view);
        LayoutInflater inflater=LayoutInflater.from(mContext);
        // The footer is added before any adapter is set, which ListView requires on older platform
        // versions.
        LinearLayout load_foot_view=(LinearLayout)inflater.inflate(R.layout.list_foot_view,null);
        LinearLayout load_more_view=(LinearLayout)inflater.inflate(R.layout.load_more_view,null);
        load_foot_view.setGravity(Gravity.CENTER);
        mListView.addFooterView(load_foot_view);
        mListView.setCanLoadMore(true);
        mListView.setListViewListener(this);
        mListView.setLoadMoreView(load_more_view);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                boolean isConnected = NetUtil.isNetworkConnected(mContext);
                if (isConnected) {
                    // Click positions are one ahead of the data index, so position 1 opens item 0;
                    // the range check drops position 0 and any position past the data, such as the
                    // footer at size + 1.
                    if(mOrderListItemBeans != null && position-1<mOrderListItemBeans.size()&&position-1>=0){
                        // The click is reported to statistics and analytics before the detail
                        // screen opens with the order's id, state and data type.
                        ReportDataUtil.statsRefreshAction(mContext, mOrderListItemBeans.get(position-1).getId(), "orderdetail");
                        if (mUserCookies != null) {
                            HashMap<String,String> map = new HashMap<String,String>();
                            map.put("userId", mUserCookies.getString("id", ""));
                            MobclickAgent.onEvent(mContext,"orderListClick",map);
                        }
                        Intent it = new Intent(mContext,
                                OrderDetailActivity.class);
                        it.putExtra("orderId", mOrderListItemBeans.get(position
                                - 1).getId());
                        it.putExtra("orderStatus", mOrderListItemBeans.get(position
                                - 1).getState());
                        it.putExtra("dataType",mOrderListItemBeans.get(position-1).getDataType());
                        mContext.startActivity(it);
                    }
                }else{
                    T.showShort(mContext,mContext.getResources().getString(R.string.login_net_error));
                }
            }
        });

    }

    /* (non-Javadoc)
     * @see com.lorlara.ui.home.BaseFragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // Page start here is paired with page end in onPause under the same tag.
        MobclickAgent.onPageStart(TAG);
        ReportDataUtil.updataBrowse(mContext,"begin","/order/list");
        // A 401 from the previous request is replayed first; the unconditional reload below still
        // runs on every resume.
        if(currentCode==401){
        	reInitData();
        }
        loadDataFromServer();
    }

    /* (non-Javadoc)
     * @see com.lorlara.ui.home.BaseFragment#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        ReportDataUtil.updataBrowse(mContext,"end","/order/list");
    }

    /**
     * token过期后之前请求的接口重新请求
     *
     */
    public void reInitData() {
        // The replay depends on MyApplication.currentLoginNumber and isRefresh. With NO_LOGIN the
        // host activity closes only after a refresh. With CHANGE_ACCOUNT_LOGIN the list reloads. With
        // ACCOUNT_LOGIN a refresh is repeated as a reload, and anything else as a load-more.
        switch (MyApplication.currentLoginNumber) {
            case ControlJumpUtil.NO_LOGIN:
                if(isRefresh){
                    getActivity().finish();
                }
                break;
            case ControlJumpUtil.CHANGE_ACCOUNT_LOGIN:
                loadDataFromServer();
                break;
            case ControlJumpUtil.ACCOUNT_LOGIN:
                if(isRefresh){
                    loadDataFromServer();
                }else{
                    if(!isRefresh){
                        LoadMoreDataFromServer();
                    }
                }
                break;
            default:
                break;
        }
        // Reset so the replay happens only once per 401 and not on every later resume.
        currentCode=0;
    }

    /**
     * 加载网络请求数据
     * <br/><br/>更新储存的更新时间
     * <br/><br/>判断是否是刷新还是加载更多的数据
     */
    protected void loadDataFromServer() {
        // UrlUtil.isConnected is a shared static flag, refreshed before each request.
        UrlUtil.isConnected =NetUtil.isNetworkConnected(mContext);
        // Clears any load-more footer still showing before the first page is requested again.
        mListView.stopLoadMore();
        if (UrlUtil.isConnected) {
            setMainViewShow(View.VISIBLE);
            showWaitingDialog("加载中...");
            // Always requests the first page, with no cursor; each of the three callbacks
            // dismisses the waiting dialog shown just above.
            NetUtil.downloadString(UrlUtil.Endpoint + "v3/order/list?status=1",null,new RequestHandler<OrdersFragmentForPayed>(this) {
                @Override
                public void onSuccess(String result) {
                	dismissWaitingDialog();
                    currentCode=200;
                    // Stores the current time in milliseconds through commit, which writes
                    // synchronously.
                    setUpdateDateTime(System.currentTimeMillis());
                    //停止刷新
                    if (mListView != null) {
                    	mListView.stopRefresh();
                    }
                    // A parse failure is only logged; the adapter step below still runs on
                    // whatever the list then holds.
                    try {
                        initData(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (mOrderListItemBeans != null) {
                        // The first success creates the adapter over the shared list and registers
                        // this fragment for row button callbacks; later successes only notify,
                        // because initData refills the same list object.
                        if (mAdapter == null) {
                            mAdapter = new OrderManagerAdapter(mContext,
                                    mOrderListItemBeans, R.layout.bl_order_item_adapter);
                            mListView.setAdapter(mAdapter);
                            mAdapter.setItemOnClick(OrdersFragmentForPayed.this);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onNetError(String error, int netErrCode) {
                	dismissWaitingDialog();
                    currentCode=netErrCode;
                    showToast("网络错误，请稍后再试..");
                }

                @Override
                public void onResultError(String error, int errorCode) {
                	dismissWaitingDialog();
                	currentCode=errorCode;
                	mListView.stopLoadMore();
                	// A 401 is handed to UrlUtil.ConvertErrorInfo with the context and stays in
                	// currentCode, so the next onResume replays it; any other error is shown as
                	// is.
                	if(errorCode==401){
                        UrlUtil.ConvertErrorInfo(mContext);
                    }else{
                        showToast(error);
                    }
                }
            });

        } else {
            // When offline during a pull-to-refresh, the list stays visible and the state view
            // shows REREQUEST_DATA_NOW. When offline otherwise, the list container is hidden.
            if (isRefresh) {
                setMainViewShow(View.VISIBLE);
                setNetWorkErroViewGone();
                mListView.stopRefresh();
                mListView.stopLoadMore();
                T.showShort(mContext,"网络连接不可用，请连接网络并重试");
            } else {
                setMainViewShow(View.GONE);
                setNetWorkErroViewVisable();
                T.showShort(mContext,"网络连接不可用，请连接网络并重试");
            }
            dismissWaitingDialog();
        }
    }

    /**
     * Fetches the next page by cursor and appends it; with a null or empty list no request is sent
     * at all.
     */
    private void  LoadMoreDataFromServer(){
        UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
        if (UrlUtil.isConnected) {
            setMainViewShow(View.VISIBLE);
            isRefresh = false;
            if (mOrderListItemBeans != null && mOrderListItemBeans.size() != 0) {
                // The cursor comes from the last loaded item, so a last cursor of 12345 builds
                // "v2/order/list?cursor=12345&status=1".
                Long last_curser = mOrderListItemBeans
                        .get(mOrderListItemBeans.size() - 1).getCursor();
                mOrderListItemBeans
                        .get(mOrderListItemBeans.size() - 1).getState();
                NetUtil.downloadString(UrlUtil.Endpoint
                        + "v2/order/list?cursor=" + last_curser+"&status=1", null, new RequestHandler<OrdersFragmentForPayed>(this) {
                    @Override
                    public void onSuccess(String result) {
                    	dismissWaitingDialog();
                        // After onDestroy has nulled the list, a late response is ignored.
                        if (mOrderListItemBeans == null) {
                            return;
                        }
                        currentCode=200;
                        if (mLoadMoreDatas == null) {
                            mLoadMoreDatas = new ArrayList<>();
                        } else {
                            mLoadMoreDatas.clear();
                        }
                        mLoadMoreDatas = GsonUtils.jsonDataToList(result, OrderListItemBean.class);
                        LogsUtil.d("-------------2--------------"+ mLoadMoreDatas.size());
                        // An empty page switches load-more off, and only onRefresh switches it
                        // back on.
                        if (mLoadMoreDatas == null || (mLoadMoreDatas != null && mLoadMoreDatas.size() == 0)) {
                            mListView.setCanLoadMore(false);
                        }
                        mOrderListItemBeans.addAll(mLoadMoreDatas);
                        if (mOrderListItemBeans != null) {
                            // The adapter exists here, because a non-empty list only comes from a
                            // successful first-page load, which creates it.
                            mAdapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onNetError(String error, int netErrCode) {
                    	dismissWaitingDialog();
                    	currentCode=netErrCode;
                        showToast("网络错误，请稍后再试..");

                    }

                    @Override
                    public void onResultError(String error, int errorCode) {
                    	dismissWaitingDialog();
                    	currentCode=errorCode;
                        if(errorCode==401){
                            UrlUtil.ConvertErrorInfo(mContext);
                        }else{
                            // Unlike the first-page path, a non-401 message is passed through
                            // UrlUtil.ConvertErrorInfo(String) before the toast.
                            showToast(UrlUtil.ConvertErrorInfo(error));
                        }
                    }
                });
            }

        } else {
            // Offline load-more keeps the list visible and shows the retry state view below it.
            setMainViewShow(View.VISIBLE);
            setNetWorkErroViewGone();
            mListView.stopRefresh();
            mListView.stopLoadMore();
            showToast(getResources().getString(R.string.login_net_error));
            dismissWaitingDialog();
        }
    }

    /**
     * 解析订单列表数据
     *
     * @param jsonString
     * @throws JSONException
     */
    public void initData(String jsonString) throws JSONException {
        // The same list object is reused so the adapter sees the new page; clearing drops the
        // previous first page together with any appended pages.
        if (mOrderListItemBeans == null) {
            mOrderListItemBeans = new ArrayList<>();
        } else {
            mOrderListItemBeans.clear();
        }
        mOrderListItemBeans.addAll(GsonUtils.jsonDataToList(jsonString,OrderListItemBean.class));
        // setEmptyView below repeats this state choice and also toggles the list container.
        if (mOrderListItemBeans != null && mOrderListItemBeans.size() == 0) {
            nodata_state.setStateShow(NetAndDataStateView.SHOPPING_GO);
            nodata_state.setVisibility(View.VISIBLE);
        } else {
            nodata_state.setVisibility(View.GONE);
        }
        setEmptyView();
    }

    private void setLinsenter(){
        // Each state set on nodata_state gets its click behaviour here.
        nodata_state.setTypeLisenter(new NetAndDataStateView.OnTypeClickListenter() {
            
            @Override
            public void onTypeCallback(View view, int type) {
                // These types match the states set on nodata_state. SHOPPING_GO, the empty-list
                // state, switches the home bottom bar to its first tab and closes the host activity.
                // REREQUEST_DATA_NOW, the offline state, reloads.
                switch (type) {
                case NetAndDataStateView.SHOPPING_GO:
                    // When the home bottom bar is null, the tap does nothing.
                    if(HomePageActivity.mBarBottom!=null){
                    	HomePageActivity.mBarBottom.setCurrentItem(0);
                    	getActivity().finish();
                    }
                    break;
                case NetAndDataStateView.REREQUEST_DATA_NOW:
                	loadDataFromServer();
                	// The label is stamped when the retry starts, not when its response arrives.
                	mListView.setRefreshTime(mDateFormat.format(new Date()) + " 刷新");
                    break;
                default:
                    break;
                }
            }
        });
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyFetchDataIfPrepared();
        }
    }
    
    private void lazyFetchDataIfPrepared() {
        // 用户可见fragment && 没有加载过数据 && 视图已经准备完毕  
        if (getUserVisibleHint() && !hasFetchData && isViewPrepared) {
            // The flag is set before the request, so repeated visibility changes never refetch,
            // even if this request fails.
            hasFetchData = true;
            loadDataFromServer();
            mListView.setRefreshTime(mDateFormat.format(new Date()) + " 刷新");
        }
    }

    /* (non-Javadoc)
     * @see com.lorlara.ui.home.BaseFragment#onDestroyView()
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // hasFetchData is left true, so a rebuilt view is rebound in onActivityCreated instead of
        // fetching again.
        isViewPrepared = false;
    }

    /* (non-Javadoc)
     * @see com.lorlara.ui.home.BaseFragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list is cleared and nulled here, which the null check in the load-more success
        // callback relies on.
        if (convertView != null) {
            ((ViewGroup) convertView).removeAllViewsInLayout();
        }
        if (mOrderListItemBeans != null) {
            mOrderListItemBeans.clear();
            mOrderListItemBeans = null;
        }
        mListView.destroy();
        mListView = null;
    }

    /* (non-Javadoc)
     * @see com.lorlara.ui.home.BaseFragment#onSelectedFragment(boolean)
     */
    @Override
    public void onSelectedFragment(boolean state) {
        
    }
    
    // 设置数据展示界面的显示情况
    private void setMainViewShow(final int code){
        // Null-safe, because it can run from request callbacks after the view fields are gone.
        if(mRelativeLayout!=null){
            mRelativeLayout.setVisibility(code);
        }
    }
    // 显示－没有网络
    private void setNetWorkErroViewGone(){
        // Shows nodata_state in its retry state; a tap on it reloads the list through
        // setLinsenter.
        if(nodata_state!=null){
            // REREQUEST_DATA_NOW is the state whose click callback in setLinsenter reloads the list.
            nodata_state.setStateShow(NetAndDataStateView.REREQUEST_DATA_NOW);
            nodata_state.setVisibility(View.VISIBLE);
        }
    }
    private void setNetWorkErroViewVisable(){
        
    }

    /**
     * 更新存储的更新时间
     *
     * @param nowTime
     */
    private void setUpdateDateTime(long nowTime) {
        // The key matches the preferences file name; commit blocks until the value is written.
        mPreferences.edit().putLong("order_update_times", nowTime).commit();
    }

    /* (non-Javadoc)
     * @see com.lorlara.newLorlara.interfaces.IOnItemClickLinsenter#onBeforeChangeHeight()
     */
    @Override
    public void onBeforeChangeHeight() {
        
    }

    /**
     * 停止列表的刷新和加载更多
     */
    private void stopListLoad() {
        // Used by onRefresh and onLoadMore right after starting their requests, so the pull header
        // and footer close without waiting for the response.
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // isRefresh is set first so loadDataFromServer's offline branch and any later reInitData
        // both see refresh mode.
        isRefresh = true;
        UrlUtil.isConnected =NetUtil.isNetworkConnected(mContext);
        if (UrlUtil.isConnected) {
            ReportDataUtil.statsRefreshAction(mContext, "/order/list", "pull_refresh");
            try {
                loadDataFromServer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            T.showShort(mContext,getResources().getString(R.string.login_net_error));
        }
        stopListLoad();
        // Re-enables load-more that an empty page may have switched off earlier.
        mListView.setCanLoadMore(true);
        mListView.setRefreshTime(mDateFormat.format(new Date()) + " 刷新");
    }

    @Override
    public void onLoadMore() {
        // Marks load-more mode, so a 401 replay in reInitData repeats the load-more rather than
        // the reload.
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
        }
        stopListLoad();
    }
    @Override
    public void onItemCallback(final int position,int viewId) {
        // Positions here come from the adapter and index the data directly, with no header offset;
        // each data branch checks only the upper bound.
        switch (viewId) {
            // Stores the tapped order's id for stringCallback, then opens the reason dialog.
            case R.id.cancel_oreder_btn:
                // 取消订单
                if (mOrderListItemBeans != null && position < mOrderListItemBeans.size()) {
                    OrderListItemBean mItemBean = mOrderListItemBeans.get(position);
                    orderId=mItemBean.getId();
                    deleteRefund();
                }
                break;
            // 查看物流
            case R.id.oreder_btn_s:
                if (mOrderListItemBeans != null && position < mOrderListItemBeans.size()) {
                    OrderListItemBean mItemBean = mOrderListItemBeans.get(position);
                    // Orders whose type is not 2 open logistics; type 2 orders open
                    // ScanPaySuccessActivity when their state is 10, or a code dialog when their
                    // operation state is 11, and do nothing otherwise.
                    if(mItemBean.getOrderType()!=2){
                        orderId=mItemBean.getId();
                        ActivityUtils.startLogisticsActivity(mContext, orderId);
                    }else{
                        if(mItemBean.getState()==10){
                           Intent  intent =new Intent(mContext,ScanPaySuccessActivity.class);
                           intent.putExtra("type",1);
                           intent.putExtra("number", mItemBean.getNumber());
                           intent.putExtra("orderVerifyCode", mItemBean.getOrderVerifyCode());
                            startActivity(intent);
                        }else if(mItemBean.getOperState() == 11){
                            //查看兑换码
                            DialogShowUtils.showDialog(mContext, mItemBean.getNumber(), mItemBean.getExpressVerifyCode());
                        }
                    }
                }
                break;
            //客服
            case R.id.contact_service_btn:
                // mActivity comes from onAttach and is checked here so the service screen only
                // opens while it is set.
                if(mActivity!=null){
                    ActivityUtils.serviceActivity(mActivity);
                }
            	break;
            default:
                break;
        }
    }
    /**
     * The dialog is shown only while the fragment is attached to an activity.
     */
    private void deleteRefund(){
        Activity activity=getActivity();
        if(activity!=null){
            showSuggestionWay();
        }
    }
    /**
     * 展示取消理由
     */
    private void showSuggestionWay() {
        // Tapping a reason row sends that text to stringCallback and closes the dialog, while the
        // submit button only closes it.
        final Dialog bottomDialog = new Dialog(mActivity, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.refund_msg_layout, null);
        ListView listView = (ListView) root.findViewById(R.id.list_refund_msg);
        TextView titlename=(TextView) root.findViewById(R.id.title_show);
        titlename.setText("取消理由");
        final List<String> refundlist =new ArrayList<>();
        refundlist.add("我不想买了");
        refundlist.add("信息填写有误，重新下单");
        refundlist.add("商家缺货，不想买了");
        refundlist.add("其他原因");
        listView.setAdapter(new CommonAdapter<String>(mActivity, refundlist, R.layout.item_click_msg) {
            @Override
            public void convert(CommonHolder helper, String item, final int position) {
                // The row listener captures position, so each row reports its own reason.
                if(refundlist.size()>0){
                    helper.setText(R.id.text_msg, refundlist.get(position));
                    ImageView imageView =(ImageView) helper.getView(R.id.click_img);
                    imageView.setImageResource(R.drawable.noclick);
                    helper.getView(R.id.view_click).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stringCallback(refundlist.get(position),position);
                            notifyDataSetChanged();
                            bottomDialog.cancel();
                        }
                    });

                }
            }
        });
        root.findViewById(R.id.submit_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.cancel();
            }
        });

        bottomDialog.setContentView(root);
        Window dialogWindow = bottomDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // The dialog spans the full screen width; measure(0, 0) means an unspecified size, so the
        // height is the content's natural height.
        lp.width = getResources().getDisplayMetrics().widthPixels;
        //layout或者xml中的最外层布局尺寸要设置为warp_content;如果不行，直接用具体数值为宽高就可以了；
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        bottomDialog.show();
    }

    @Override
    public void stringCallback(String result, int position) {
        HashMap alldelete = new HashMap<>();
        alldelete.put("orderId", orderId);
        alldelete.put("refundReason", result);
        // The body is built by string concatenation, so orderId A1 with reason 其他原因 gives
        // {"orderId":"A1","refundReason":"其他原因"}.
        String  value ="{\"orderId\":\""+orderId+"\",\"refundReason\":\""+result+"\"}";
        NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v2/trade/cancelUserOrder", value, new RequestHandler<OrdersFragmentForPayed>(this) {

            @Override
            public void onSuccess(String result) {
                // On success the first page is reloaded, so the cancelled order shows its new
                // state.
                loadDataFromServer();
                Toast.makeText(getContext(),"申请提交成功！",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResultError(String error, int errorCode) {
                // A 400 is reported as a repeated submission, and every other failure as a plain
                // failure.
                if(errorCode==400){
                    Toast.makeText(getContext(),"请不要重复提交申请！",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getContext(),"提交失败！",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onNetError(String error, int netErrCode) {
                Toast.makeText(getContext(),"提交失败！",Toast.LENGTH_SHORT).show();
            }
        });

    }

}
