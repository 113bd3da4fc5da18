/*
 * Shows the user's orders as a pull-to-refresh list that loads more pages on demand.
 * loadDataFromServer requests the first page, and RequestDataHandler reads the response "code". On
 * 200 it refills mOrderListItemBeans in place and then either creates the OrderManagerAdapter or
 * notifies it. LoadMoreDataFromServer pages on from the cursor of the last item and appends the
 * results. The per-row buttons reach onItemCallback and branch on the order state to payment,
 * logistics, receipt confirmation, cancellation or deletion, and a successful change reloads the
 * first page. Shared state includes the static needRefresh flag and currentCode; a stored 401
 * makes onResume call reInitData.
 */
package com.lorlara.newLorlara.view.ordermanager.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.lorlara.newLorlara.interfaces.IFixedMethod;
import com.lorlara.newLorlara.interfaces.IOnItemClickLinsenter;
import com.lorlara.newLorlara.interfaces.IStringCallback;
import com.lorlara.newLorlara.interfaces.IUpdataDataLisenter;
import com.lorlara.newLorlara.presenter.MyOrderPresenter;
import com.lorlara.newLorlara.qrscan.ScanPaySuccessActivity;
import com.lorlara.newLorlara.qrscan.ToPayOrderActivity;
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
import com.lorlara.ui.topay.ToPayActivity;
import com.lorlara.utils.DialogUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.T;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.net.RequestHandler;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表
 */
public class OrdersFragmentForAll extends BaseFragment implements MyListView.MyListViewListener, IOnItemClickLinsenter, IFixedMethod,IUpdataDataLisenter,IStringCallback {

    public OrderListItemBean mOrderListItem = null;
    private static final String TAG = OrdersFragmentForAll.class.getSimpleName();
    /**
     * Name of the preferences file, which is also the key setUpdateDateTime writes the timestamp
     * under.
     */
    private static final String PREFERENCES_FILE_NAME = "order_update_times";
    /**
     * Static, so it is shared by every instance. onPause sets it, and so does every message the
     * handler processes; onResume clears it and reloads the list.
     */
    public static boolean needRefresh;
    /**
     * This is the same list instance the adapter holds. initData(String) clears and refills it,
     * and load-more appends to it, so notifyDataSetChanged is enough to show a change.
     */
    public List<OrderListItemBean> mOrderListItemBeans;
    /**
     * Created on the first load and reused after that. onDestroy removes its pending messages.
     */
    RequestDataHandler mRequestDataHandler;
    private MyListView mListView;
    private RelativeLayout mRelativeLayout;
    private ViewStub mNetWorkErroViewStub;
    private OrderManagerAdapter mAdapter;
    private View convertView;
    private SimpleDateFormat mDateFormat;
    private Context mContext;
    private Activity mActivity;
    private SharedPreferences mUserCookies = null;
    private SharedPreferences mPreferences;
    /**
     * Items from the most recent load-more page; an empty page turns load-more off.
     */
    private List<OrderListItemBean> mLoadMoreDatas;
    private int state = 0;  //1 刷新 / 2 加载更多
    private MyOrderPresenter<T> mMyOrderPresenter;
    private NetAndDataStateView nodata_state;
    private LinearLayout empty_view;
    /**
     * Id of the order the last left/right button acted on. stringCallback reads this field instead
     * of a parameter, so it must be set before the cancel-reason dialog appears.
     */
    private String orderId ="";


    /**
     * 当前数据获取服务器数据是的异常信息
     */
    private int currentCode;
    /**
     * Guards the first fetch in onActivityCreated. When the view is created again, the existing
     * adapter is reattached instead of fetching again.
     */
    private boolean isLoadData;
    private View mLinearLayoutView;
    private Button mReloadButton;
    /**
     * True after a pull-to-refresh and false after a load-more. It decides which request
     * reInitData repeats, and whether an offline first-page load keeps the list container visible.
     */
    private boolean isRefresh;

    private boolean isFirstInitStub;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the static flag, which another instance may have left set, so the first onResume
        // does not start a second load on top of the one in onActivityCreated.
        needRefresh = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context serves network checks, preferences and toasts. mActivity is kept for
        // building the cancel-reason dialog and opening the service screen.
        this.mContext = context;
        this.mActivity = getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: initView binds the views, initData creates the presenter, and
        // setLinsener needs both the views and the presenter.
        initView();
        initData();
        setLinsener();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These cookies supply the user id sent with the order-click analytics event.
        mUserCookies = mContext.getSharedPreferences("LoginCookies", Context.MODE_PRIVATE);
        if (mDateFormat == null) {
            mDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        }
        mPreferences = mContext.getSharedPreferences(PREFERENCES_FILE_NAME,
                Context.MODE_PRIVATE);

        // The first pass fetches from the server. Later passes, where the view was rebuilt but the
        // fragment kept, only reattach the adapter that already exists.
        if (!isLoadData) {
            loadDataFromServer();
            isLoadData = true;
        } else {
            mListView.setAdapter(mAdapter);
        }
        mListView.setRefreshTime(mDateFormat.format(new Date()) + " 刷新");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = View.inflate(getActivity(), R.layout.order_manager_all_fragment, null);
        empty_view = (LinearLayout) convertView.findViewById(R.id.order_empty_view);
        return convertView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        ReportDataUtil.updataBrowse(mContext, "begin", "/order/list");
        // A stored 401 means the last response reported an expired login, so the request is
        // repeated according to the login state. Without a 401, the list reloads only when
        // needRefresh was set.
        if (currentCode == 401) {
            reInitData();
        } else {
            if (needRefresh) {
                needRefresh = false;
                // Updates the global connectivity flag that loadDataFromServer also reads.
                UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
                if (UrlUtil.isConnected) {
                    try {
                        loadDataFromServer();
                        // The request is asynchronous, so this dismissal runs before the response
                        // arrives. The handler dismisses the dialog again once the response is
                        // processed.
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
        // Marks the list stale so that returning to this screen reloads it.
        needRefresh = true;
        MobclickAgent.onPageEnd(TAG);
        ReportDataUtil.updataBrowse(mContext, "end", "/order/list");
    }

    //登录完成与未登陆使用
    public void reInitData() {
        // For ACCOUNT_LOGIN the request repeats the last user action: refresh when isRefresh is set,
        // otherwise load more.
        switch (MyApplication.currentLoginNumber) {
            case ControlJumpUtil.NO_LOGIN:
                // Under NO_LOGIN the activity closes only when the failed request was a first-page
                // load (state 1). After a failed load-more the screen stays as it is.
                if (state == 1) {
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
        // Reset so the next onResume does not run reInitData again for the same 401.
        currentCode = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (convertView != null) {
            ((ViewGroup) convertView).removeAllViewsInLayout();
        }

        if (mRequestDataHandler != null) {
            // Drops queued responses, because handleMessage calls mListView, which is set to null
            // below.
            mRequestDataHandler.removeCallbacksAndMessages(null);
        }
        mListView.destroy();
        mListView = null;
        convertView = null;
        itemClickListener = null;
    }

    protected void loadDataFromServer() {
        UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
        // Closes any open load-more footer before a first-page request replaces the list.
        mListView.stopLoadMore();
        if (UrlUtil.isConnected) {
            setMainViewShow(View.VISIBLE);
            // state 1 records a first-page load, which reInitData checks under NO_LOGIN.
            state = 1;
            if (mRequestDataHandler == null) {
                mRequestDataHandler = new RequestDataHandler(OrdersFragmentForAll.this);
            }
            // The first page has no cursor. The response is delivered as a Message to
            // RequestDataHandler, whose what holds the status.
            NetUtil.downloadString(UrlUtil.Endpoint + "v3/order/list?status=3"+ "", null, mRequestDataHandler);
        } else if (isRefresh) {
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
    }

    @SuppressLint("HandlerLeak")
    private void LoadMoreDataFromServer() {
        UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
        if (UrlUtil.isConnected) {
            setMainViewShow(View.VISIBLE);
            isRefresh = false;
            state = 2;
            // Paging needs a cursor from the last item, so with no items nothing is requested.
            // isRefresh and state are already updated at this point.
            if (mOrderListItemBeans == null || mOrderListItemBeans.size() == 0) {
                return;
            }
            // The cursor comes from the final element. For example, with 20 items loaded, the
            // cursor of index 19 is sent and the next page starts after it.
            Long last_curser = mOrderListItemBeans.get(mOrderListItemBeans.size() - 1).getCursor();
            int last_status = mOrderListItemBeans.get(mOrderListItemBeans.size() - 1).getState();
            NetUtil.downloadString(UrlUtil.Endpoint + "v2/order/list?cursor=" + last_curser
                    + "&status=3", null, new RequestHandler<OrdersFragmentForAll>(this) {
                @Override
                public void onSuccess(String result) {
                    LogsUtil.e(TAG, "jsonString" + result);
                    // A null body only ends the loading indicators and leaves the list unchanged.
                    if (result == null) {
                        stopListLoad();
                        nodata_state.setVisibility(View.GONE);
                        return;
                    }

                    // If "code" is missing, SyncFlag stays 0 and the check below treats the
                    // response as a failure.
                    int SyncFlag = 0;
                    JSONObject messageContents_obj = JsonHelper.loadJSON(result);
                    try {
                        SyncFlag = messageContents_obj.getInt("code");
                        LogsUtil.e(TAG, "Data code LoadMoreHandler----" + SyncFlag);
                        // Recorded so that a 401 here makes the next onResume call reInitData,
                        // which repeats the load-more when isRefresh is false.
                        currentCode = SyncFlag;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (SyncFlag != 200) {
                        stopListLoad();
                        nodata_state.setVisibility(View.GONE);
                        return;
                    }

                    // An empty page turns load-more off; onRefresh turns it back on.
                    mLoadMoreDatas = GsonUtils.jsonDataToList(result, OrderListItemBean.class);
                    LogsUtil.d("-------------2--------------" + mLoadMoreDatas.toString());
                    if (mLoadMoreDatas != null && mLoadMoreDatas.size() > 0) {
                        mOrderListItemBeans.addAll(mLoadMoreDatas);
                    } else {
                        mListView.setCanLoadMore(false);
                    }

                    if (mOrderListItemBeans == null) {
                        return;
                    }
                    mAdapter.notifyDataSetChanged();
                    stopListLoad();
                    nodata_state.setVisibility(View.GONE);
                }

                @Override
                public void onNetError(String error, int netErrCode) {
                    // For 401, UrlUtil.ConvertErrorInfo is given the context; any other error code
                    // is converted to text and shown as a toast.
                    if (netErrCode == 401) {
                        UrlUtil.ConvertErrorInfo(mContext);
                    } else {
                        showToast(UrlUtil.ConvertErrorInfo(error));
                    }
                }

                @Override
                public void onResultError(String error, int errorCode) {
                    showToast(UrlUtil.ConvertErrorInfo(error));
                }
            });
        } else {
            // Offline load-more keeps the list visible and stops both indicators before the toast.
            setMainViewShow(View.VISIBLE);
            setNetWorkErroViewGone();
            mListView.stopRefresh();
            mListView.stopLoadMore();
            showToast(getResources().getString(R.string.login_net_error));
            dismissWaitingDialog();
        }
    }

    /**
     * Reuses the list the adapter already holds instead of creating a new one. For example, 10
     * loaded items and a new response with 3 leave exactly those 3.
     */
    public void initData(String jsonString) throws JSONException {
        if (mOrderListItemBeans == null) {
            mOrderListItemBeans = new ArrayList<>();
        } else {
            mOrderListItemBeans.clear();
        }
        mOrderListItemBeans.addAll(GsonUtils.jsonDataToList(jsonString, OrderListItemBean.class));
        // Chooses between the empty-state view and the list for the new contents.
        setEmptyView();
    }

    private void setEmptyView() {
        // A null list falls into the else branch and shows the main view. Only a loaded but empty
        // list shows the SHOPPING_GO state.
        if (mOrderListItemBeans != null && mOrderListItemBeans.size() == 0) {
            LogsUtil.d("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
            nodata_state.setStateShow(NetAndDataStateView.SHOPPING_GO);
            nodata_state.setVisibility(View.VISIBLE);
            mRelativeLayout.setVisibility(View.GONE);
        } else {
            mRelativeLayout.setVisibility(View.VISIBLE);
            nodata_state.setVisibility(View.GONE);
        }
    }

    /**
     * Checks for null because this also runs from handler messages, and mListView is null after
     * onDestroy.
     */
    private void stopListLoad() {
        if (mListView != null) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
        }
    }

    @Override
    public void onBeforeChangeHeight() {

    }

    /**
     * 上拉、下拉的接口回调
     */
    @Override
    public void onRefresh() {
        // Set before the request so that the offline branch of loadDataFromServer and a later
        // reInitData both see a refresh.
        isRefresh = true;
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this.mContext);
        if (UrlUtil.isConnected) {
            ReportDataUtil.statsRefreshAction(this.mContext, "/order/list", "pull_refresh");
            try {
                loadDataFromServer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            T.showShort(mContext, getResources().getString(R.string.login_net_error));
        }
        // Undoes the setCanLoadMore(false) an empty load-more page leaves behind.
        mListView.setCanLoadMore(true);
        mListView.setRefreshTime(mDateFormat.format(new Date()) + " 刷新");
        // Runs right after the asynchronous request starts, so the refresh header closes without
        // waiting for the response.
        stopListLoad();
    }

    @Override
    public void onLoadMore() {
        // Cleared so that reInitData repeats a load-more if this request returns 401.
        isRefresh = false;
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this.mContext);
        if (UrlUtil.isConnected) {
            ReportDataUtil.statsRefreshAction(this.mContext, "/order/list", "drag_load_more");
            try {
                LoadMoreDataFromServer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            T.showShort(mContext, getResources().getString(R.string.login_net_error));
        }
        // As in onRefresh, the footer closes immediately; the appended items appear when the
        // response arrives.
        stopListLoad();
    }

    /**
     * mRelativeLayout is the container around the list; the value is a View visibility constant.
     */
    private void setMainViewShow(int code) {
        if (mRelativeLayout != null) {
            mRelativeLayout.setVisibility(code);
        }
    }

    /**
     * Shows nodata_state in the retry state. The caller decides whether the list container stays
     * visible.
     */
    private void setNetWorkErroViewGone() {
        if (nodata_state != null) {
            // This state matches the type handled in setLinsener, which reloads the data.
            nodata_state.setStateShow(NetAndDataStateView.REREQUEST_DATA_NOW);
            nodata_state.setVisibility(View.VISIBLE);
        }
    }

    private void setNetWorkErroViewVisable() {
    }

    /**
     * commit writes synchronously. The handler calls this for every message with what 0, 200 or
     * 201, before it checks the body code.
     */
    private void setUpdateDateTime(long nowTime) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong("order_update_times", nowTime);
        editor.commit();
    }

    @Override
    public void onSelectedFragment(boolean isValid) {
    }

    /**
     * Positions are offset one row ahead of the data, so position 1 opens item 0. Position 0, and
     * any position past the last item such as the footer, does nothing.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            boolean isConnected = NetUtil.isNetworkConnected(mContext);
            if (isConnected) {
                if (mOrderListItemBeans != null && position - 1 < mOrderListItemBeans.size() && position - 1 >= 0) {
                    ReportDataUtil.statsRefreshAction(mContext,
                            mOrderListItemBeans.get(position - 1).getId(), "orderdetail");
                    if (mUserCookies != null) {
                        HashMap<String, String> map = new HashMap<>();
                        // Sends an empty string when no user id is stored.
                        map.put("userId", mUserCookies.getString("id", ""));
                        MobclickAgent.onEvent(mContext, "orderListClick", map);
                    }
                    Intent it = new Intent(mContext, OrderDetailActivity.class);
                    // OrderDetailActivity receives the id, the order state and the data type as
                    // extras.
                    it.putExtra("orderId", mOrderListItemBeans.get(position - 1).getId());
                    it.putExtra("orderStatus", mOrderListItemBeans.get(position - 1).getState()); //参数状态
                    it.putExtra("dataType", mOrderListItemBeans.get(position - 1).getDataType());
                    mContext.startActivity(it);
                }
            } else {
                T.showShort(mContext, mContext.getResources().getString(R.string.login_net_error));
            }
        }
    };

    /**
     * 列表项按钮的点击回调
     */
    @Override
    public void onItemCallback(int position, int viewId) {
        // position is used directly as a list index, without the one-row shift the row click
        // applies.
        switch (viewId) {
            case R.id.cancel_oreder_btn://左边按钮
                leftBtnView(position);
                break;
            case R.id.oreder_btn_s://右边按钮
                rigthBtnView(position);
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

    /**
     * 左边按钮操作
     *
     * @param position
     */
    private void leftBtnView(int position) {
        // Only the upper bound is checked. The action depends on the state: 0 deletes through the
        // presenter with no confirmation, 1 asks for a cancellation reason, and 2 or 9 opens
        // logistics.
        if (position < mOrderListItemBeans.size()) {
            OrderListItemBean mItemBean = mOrderListItemBeans.get(position);
            int operState = mItemBean.getState();
            switch (operState) {
                case 0: //删除订单
                    if (mOrderListItemBeans != null && position < mOrderListItemBeans.size()) {
                        // The fragment is passed as the presenter's callback target for the
                        // result.
                        mMyOrderPresenter.deleteOrder(mItemBean.getId(), this);
                    }
                    break;
                case 1: //选择取消理由
                    // Stored for stringCallback, which the reason dialog calls after this method
                    // has returned.
                    orderId=mItemBean.getId();
                    deleteRefund();
                    break;
                case 2: //物流查询
                case 9:
                    orderId=mItemBean.getId();
                    ActivityUtils.startLogisticsActivity(mContext, orderId);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 右边按钮操作<br>
     *
     * @param position
     */
    private void rigthBtnView(int position) {
        // Right button by state: 0 pays, 1 or 9 shows logistics, 2 confirms receipt, 3 to 8 delete
        // after confirmation, 10 opens the scan-pay success screen, and 11 shows the express
        // verification dialog.
        if (position < mOrderListItemBeans.size()) {
            OrderListItemBean mItemBean = mOrderListItemBeans.get(position);
            int operState = mItemBean.getState();
            int orderType = mItemBean.getOrderType();
            LogsUtil.d("------------------operState----------------------" + operState);
            switch (operState) {
                case 0://调用支付页面
                    if (mOrderListItemBeans != null && position < mOrderListItemBeans.size()) {
                        // Order type 2 goes to ToPayOrderActivity with a tradeId extra. Other
                        // types go to ToPayActivity with a one-element id array.
                        if (orderType == 2) {
                            Intent intent = new Intent(mContext, ToPayOrderActivity.class);
                            intent.putExtra("tradeId", mItemBean.getId());
                            startActivity(intent);
                        } else {
                            ToPayActivity.onStar(mContext, new String[]{mItemBean.getId()});
                        }
                    }
                    break;
                case 1: //查看物流
                case 9:
                    orderId=mItemBean.getId();
                    ActivityUtils.startLogisticsActivity(mContext, orderId);
                    break;
                case 2: //确认收货
                    // Receipt confirmation goes through the presenter, with this fragment as the
                    // callback.
                    mMyOrderPresenter.confirmCollect(mItemBean.getId(), this);
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8: //删除订单
                    orderId=mItemBean.getId();
                    deleteOrder(orderId);
                    break;
                case 10:
                    Intent intent = new Intent(mContext, ScanPaySuccessActivity.class);
                    // type 1 together with the order number and its verification code.
                    intent.putExtra("type", 1);
                    intent.putExtra("number", mItemBean.getNumber());
                    intent.putExtra("orderVerifyCode", mItemBean.getOrderVerifyCode());
                    startActivity(intent);
                    break;
                case 11:
                    DialogShowUtils.showDialog(mContext,mItemBean.getNumber(),mItemBean.getExpressVerifyCode());
                    break;
                default:
                    break;
            }

        }

    }


    /*
     * 初始化布局
     */
    @Override
    public void initView() {
        // All views come from convertView, so this must run after onCreateView.
        mListView = (MyListView) convertView.findViewById(R.id.category_order_all_list);
        mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.order_list_main_view);
        mNetWorkErroViewStub = (ViewStub) convertView.findViewById(R.id.order_list_network_erro);

        nodata_state = (NetAndDataStateView) convertView.findViewById(R.id.nodata_state);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        LinearLayout load_foot_view = (LinearLayout) inflater.inflate(R.layout.list_foot_view, null);
        LinearLayout load_more_view = (LinearLayout) inflater.inflate(R.layout.load_more_view, null);
        load_foot_view.setGravity(Gravity.CENTER);
        // The footer is added and the load-more view installed before any adapter is set. The list
        // reports onRefresh and onLoadMore to this fragment.
        mListView.addFooterView(load_foot_view);
        mListView.setCanLoadMore(true);
        mListView.setListViewListener(this);
        mListView.setLoadMoreView(load_more_view);
        // The listener is a field initializer, so it exists before this call.
        mListView.setOnItemClickListener(itemClickListener);

    }

    @Override
    public void initData() {
        // The presenter must exist before setLinsener registers this fragment on it.
        mMyOrderPresenter = new MyOrderPresenter<T>(mContext);
    }

    @Override
    public void setLinsener() {
        mMyOrderPresenter.setLisenter(this);
        // The types handled here are the ones passed to setStateShow for the empty and offline
        // states.
        nodata_state.setTypeLisenter((view, type) -> {

            switch (type) {
                case NetAndDataStateView.SHOPPING_GO:
                    //去首页
                    if (HomePageActivity.mBarBottom != null) {
                        HomePageActivity.mBarBottom.setCurrentItem(0);
                        getActivity().finish();
                    }
                    break;
                case NetAndDataStateView.REREQUEST_DATA_NOW://重新加载数据
                    loadDataFromServer();
                    mListView.setRefreshTime(mDateFormat.format(new Date()) + " 刷新");
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void loadData() {

    }

    @Override
    public void updataCallback() {
        // Presenter updates reload the first page.
        loadDataFromServer();
    }

   //选择取消理由
    private void deleteRefund() {
        // Skipped when the fragment is detached, since the dialog is built on mActivity.
        Activity activity = getActivity();
        if (activity != null) {
            showSuggestionWay();
        }
    }

    private void showSuggestionWay() {
        // A bottom dialog lists four fixed reasons. Tapping one submits it at once through
        // stringCallback and closes the dialog; the submit button only closes it.
        final Dialog bottomDialog = new Dialog(mActivity, R.style.BottomDialog);
        View collect = LayoutInflater.from(mActivity).inflate(R.layout.refund_msg_layout, null);
        ListView listView = (ListView) collect.findViewById(R.id.list_refund_msg);
        TextView title_show = (TextView) collect.findViewById(R.id.title_show);
        title_show.setText("取消理由");
        final List<String> refundlist = new ArrayList<>();
        refundlist.add("我不想买了");
        refundlist.add("信息填写有误，重新下单");
        refundlist.add("商家缺货，不想买了");
        refundlist.add("其他原因");
        listView.setAdapter(new CommonAdapter<String>(mActivity, refundlist, R.layout.item_click_msg) {
            @Override
            public void convert(CommonHolder helper, String item, final int position) {
                // position indexes refundlist, the same list the adapter was built from.
                if (refundlist.size() > 0) {
                    helper.setText(R.id.text_msg, refundlist.get(position));
                    ImageView click_img = (ImageView) helper.getView(R.id.click_img);
                    click_img.setImageResource(R.drawable.noclick);
                    View view_click = helper.getView(R.id.view_click);
                    view_click.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the chosen text and its index. The order id comes from the
                            // orderId field.
                            stringCallback(refundlist.get(position),position);
                            notifyDataSetChanged();
                            bottomDialog.cancel();
                        }
                    });
                }
            }
        });
        collect.findViewById(R.id.submit_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.cancel();
            }
        });
        bottomDialog.setContentView(collect);
        Window dialogWindow = bottomDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
        // A spec of 0 is size 0 with mode UNSPECIFIED, which gives the natural height; the window
        // is then sized to exactly that height.
        collect.measure(0, 0);
        lp.height = collect.getMeasuredHeight();
        lp.alpha = 9f; // 透明度
        dialogWindow.setAttributes(lp);
        bottomDialog.show();
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void stringCallback(String result, int position) {
        HashMap alldelete = new HashMap<>();
        alldelete.put("orderId", orderId);
        alldelete.put("refundReason", result);
        // The body is built by concatenation. For example, orderId A1 with reason R gives
        // {"orderId":"A1","refundReason":"R"}.
        String value = "{\"orderId\":\""+orderId+"\",\"refundReason\":\""+ result +"\"}";
        NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v2/trade/cancelUserOrder", value, new RequestHandler<OrdersFragmentForAll>(this) {

            @Override
            public void onSuccess(String result) {
                // Reloads so the cancelled order shows its new state.
                loadDataFromServer();
                Toast.makeText(getContext(), "申请提交成功！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResultError(String error, int errorCode) {
                // Error code 400 is shown as a duplicate request; any other code gets a generic
                // failure message.
                if (errorCode == 400){
                    Toast.makeText(getContext(), "请不要重复提交申请！", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getContext(), "提交失败！", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onNetError(String error, int netErrCode) {

                Toast.makeText(getContext(), "申请提交失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //删除订单
    private void deleteOrder(String orderId) {
        // Deletion runs only from the confirm button. The dialog is dismissed before the request
        // starts.
        View view = DialogUtil.createCommonDialog(mContext, "确认删除订单！", true);
        View button = DialogUtil.getView(view, R.id.tv_sure_scan);
        button.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("HandlerLeak")
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(0);
                // The id is appended to the delete path and sent as a GET request.
                NetUtil.getInfoByGet(UrlUtil.Endpoint + "v2/order/delete/" + orderId, new RequestHandler<OrdersFragmentForAll>(OrdersFragmentForAll.this) {


                    @Override
                    public void onSuccess(String result) {
                        // Reloads the first page so the deleted order disappears.
                        loadDataFromServer();
                        Toast.makeText(getContext(), "删除订单成功！", Toast.LENGTH_SHORT).show();
                    }


                    @Override
                    public void onNetError(String error, int netErrCode) {
                        Toast.makeText(getContext(), "删除订单失败！", Toast.LENGTH_SHORT).show();
                    }


                    @Override
                    public void onResultError(String error, int errorCode) {
                        Toast.makeText(getContext(), "删除订单失败！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }

    /**
     * Static and holding only a soft reference, so queued messages do not keep the fragment
     * strongly reachable. A cleared reference makes the message a no-op.
     */
    static class RequestDataHandler extends Handler {

        SoftReference<OrdersFragmentForAll> wrfFragment;

        public RequestDataHandler(OrdersFragmentForAll fragment) {
            wrfFragment = new SoftReference<OrdersFragmentForAll>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            OrdersFragmentForAll fragmentForAll = wrfFragment.get();
            if (fragmentForAll == null) return;
            switch (msg.what) {
                // what 0, 200 and 201 mean a body was delivered; any other value is reported as a
                // network failure.
                case 0:
                case 200:
                case 201:
                    // The update time is stored before the body is checked, so a non-200 body also
                    // records a time.
                    fragmentForAll.setUpdateDateTime(System.currentTimeMillis());
                    fragmentForAll.dismissWaitingDialog();
                    fragmentForAll.mListView.stopRefresh();
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        int SyncFlag = 0;
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                            LogsUtil.e(TAG, "Data code 订单管理----------------" + SyncFlag);
                            fragmentForAll.currentCode = SyncFlag;
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        // Only code 200 changes the list, and a JSONException from initData is
                        // ignored.
                        if (SyncFlag == 200) {
                            try {
                                fragmentForAll.initData(jsonString);
                            } catch (JSONException e) {
                            }
                            if (fragmentForAll.mOrderListItemBeans == null) return;
                            // The first successful response creates the adapter on the shared list
                            // and registers this fragment for row button clicks; later responses
                            // only notify it.
                            if (fragmentForAll.mAdapter == null) {
                                fragmentForAll.mAdapter = new OrderManagerAdapter(fragmentForAll.mContext, fragmentForAll.mOrderListItemBeans, R.layout.bl_order_item_adapter);
                                fragmentForAll.mListView.setAdapter(fragmentForAll.mAdapter);
                                fragmentForAll.mAdapter.setItemOnClick(fragmentForAll);
                            } else {
                                fragmentForAll.mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            try {
                                //判断登陆是否过期
                                if (SyncFlag == 401) {
                                    // The 401 stored in currentCode above also makes the next
                                    // onResume call reInitData. Other codes show the body's "data"
                                    // field as the error text.
                                    UrlUtil.ConvertErrorInfo(fragmentForAll.mContext);
                                } else {
                                    String dataString = messageContents_obj.getString("data");
                                    fragmentForAll.showToast(UrlUtil.ConvertErrorInfo(dataString));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                default:
                    T.showShort(fragmentForAll.mContext, "网络连接不可用，请连接网络并重试");
                    break;
            }
            // Set after every message, so the next onResume reloads the list.
            needRefresh = true;
            fragmentForAll.stopListLoad();
            fragmentForAll.dismissWaitingDialog();
            // Indicators and the waiting dialog are cleared whatever the outcome, including the
            // 401 and error paths.
            super.handleMessage(msg);
        }

    }

}
