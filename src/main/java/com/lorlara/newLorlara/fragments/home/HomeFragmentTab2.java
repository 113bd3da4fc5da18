/*
 * A home-feed tab that shows a list of items loaded by HomePresenter for the tab and supplier ids
 * held in HomeFragment, under a title bar with location, scan, message and search buttons.
 * onAttach prepares the activity and preferences, then onCreateView builds the views, creates the
 * presenter with the listComplete callbacks and requests data when online. The presenter answers
 * through listComplete, which shows the list, an empty state or a retry state. Location results,
 * address-picker results, the store dialog and the retry button each lead to another
 * loadDataFromServer call with coordinates, mostly after saving an address into MyApplication. The
 * static addressName and isNoClickSet are shared by every instance of this class.
 */
package com.lorlara.newLorlara.fragments.home;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.lorlara.R;
import com.lorlara.data.beans.HomeTestBean;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.adapters.home.HomeAdapter;
import com.lorlara.newLorlara.custom.DialogUtils;
import com.lorlara.newLorlara.custom.NetAndDataStateView;
import com.lorlara.newLorlara.interfaces.IFixedMethod;
import com.lorlara.newLorlara.models.home.Address;
import com.lorlara.newLorlara.models.home.HomeMenu;
import com.lorlara.newLorlara.models.home.HomeTab;
import com.lorlara.newLorlara.presenter.home.HomeDataJsonPresenter;
import com.lorlara.newLorlara.presenter.home.HomePresenter;
import com.lorlara.newLorlara.presenter.home.MultiStoreDialog;
import com.lorlara.newLorlara.utils.ActivityUtils;
import com.lorlara.newLorlara.utils.LocationGaoDeUtil;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.home.BaseFragment;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.homeview.FloatView;
import com.lorlara.ui.homeview.bean.FloatBean;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.ActivityUtil;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.LoggerUtil;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.PermissionUtil;
import com.lorlara.utils.ReportDataUtilNew;
import com.lorlara.utils.ScreenUtil;
import com.lorlara.utils.SharePreferenceUtil;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

/**
 * Acts as the click listener for its own title-bar buttons and as the location listener passed to
 * LocationGaoDeUtil.start, so location results arrive in onLocationResult.
 */
public class HomeFragmentTab2 extends BaseFragment implements IFixedMethod, View.OnClickListener, LocationGaoDeUtil.GDAllLocationSuccessListener {

    private AutoRelativeLayout mTitle_bar_view;
    private View view_search_show;
    private TextView tv_search_desc;
    private AutoRelativeLayout mMore_view_btn;
    private AutoRelativeLayout mtitle_left_btn;
    private AutoRelativeLayout mSearch_btn;
    private AutoRelativeLayout left_layout;
    TextView mGive_type_text;


    private LinearLayout load_more_view;
    MyListView mHome_lv;
    HomeAdapter homeAdapter;
    NetAndDataStateView mState_no_view;
    private AutoRelativeLayout scan_layout_btn;
    private AutoRelativeLayout msg_layout_btn;
    HomePresenter homePresenter;
    private MultiStoreDialog multiStoreDialog;
    private DialogUtils dialogUtils;
    private FloatView mIvGiftIcon;
    private View mView;
    public static final int TO_SCAN_RESULT_CODE = 11002;
    Activity mActivity;
    private LayoutInflater inflater;
    private boolean isLeftViewShow = false;
    private String addressId;                    //用户地址ID
    private String cityName;
    /**
     * Last known display address, written by a location result, an address-picker result or
     * setAddressName; setAddressName falls back to it when the server sends no usable address.
     */
    public static String addressName;
    private SharePreferenceUtil homeDataSP = null;
    boolean mIsVisibleToUser = false;
    /**
     * Callbacks HomePresenter uses to report load results, empty data, network failure, floats,
     * list bottom and address updates back to this fragment.
     */
    private HomePresenter.IListComplete listComplete = new HomePresenter.IListComplete() {
        @Override
        public void onRequestComplete(HomePresenter homePresenter, List<HomeTestBean> beans) {
            mState_no_view.setVisibility(View.GONE);
            mHome_lv.setVisibility(View.VISIBLE);

            // Sets showViewBool from the bean types, e.g. types [X, BANNER, Y] set it false and
            // then true and stop at the banner, which is renamed "全球购" with supplier id 0; with no
            // banner it ends false, and an empty list leaves it unchanged.
            for (HomeTestBean testBean : beans) {
                if (testBean.getItemDataType() == HomeDataJsonPresenter.ITEM_TYPE_BANNER) {
                    showViewBool = true;
                    testBean.setName("全球购");
                    testBean.setSupplierId(0);
                    break;
                } else {
                    showViewBool = false;
                }
            }
            // The adapter is built once with the first beans list; later results only call
            // notifyDataSetChanged, so the adapter keeps the list reference it was created with.
            if (HomeFragmentTab2.this.homeAdapter == null) {
                HomeFragmentTab2.this.homeAdapter = new HomeAdapter(beans, homePresenter);
                HomeFragmentTab2.this.mHome_lv.setAdapter(homeAdapter);
            } else {
                HomeFragmentTab2.this.homeAdapter.notifyDataSetChanged();
            }
            // Both indicators are stopped because this callback does not say whether a refresh or
            // a load-more triggered it.
            mHome_lv.stopRefresh();
            mHome_lv.stopLoadMore();
            dismissWaitingDialog();
        }

        @Override
        public void onRequestFloat(FloatBean.FloatPhoto fb) {
            // A null float leaves any float view already shown unchanged.
            if (fb != null) {
                createFloatView(fb);
            }
        }

        @Override
        public void stopRefresh() {
            mHome_lv.stopRefresh();
        }

        @Override
        public void stopLoadMore() {
            mHome_lv.stopLoadMore();
        }


        @Override
        public void setAddressName(String address) {

            // Null, empty and the literal text "null" all count as no address; the static
            // addressName is then shown instead, and if that is null the TextView shows empty
            // text.
            if (address != null && !address.isEmpty() && !"null".equals(address)) {
                mGive_type_text.setText(address);
                addressName = address;
            } else {
                mGive_type_text.setText(addressName);
            }
            if (mIsVisibleToUser) {

            }


        }


        @Override
        public void dataEmpty() {
            mState_no_view.setStateShow(NetAndDataStateView.DATA_JSON_NULL);
            mState_no_view.setVisibility(View.VISIBLE);
            mHome_lv.setVisibility(View.GONE);
            dismissWaitingDialog();
        }

        @Override
        public void onNetFailed() {
            mState_no_view.setStateShow(NetAndDataStateView.REREQUEST_DATA_NOW);
            mState_no_view.setVisibility(View.VISIBLE);
            mHome_lv.setVisibility(View.GONE);
            dismissWaitingDialog();
        }

        @Override
        public void scrollBottom() {
            // Adds the message footer only while the list holds at most one footer, so once the
            // count reaches two, repeated bottom-of-list callbacks add nothing more.
            if (mHome_lv.getFooterViewsCount() <= 1) {
                LinearLayout load_foot_view = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.footer_message_view, null);
                TextView say_view_btn = (TextView) load_foot_view.findViewById(R.id.say_view_btn);
                // The footer button sends the message through the presenter.
                say_view_btn.setOnClickListener(view -> homePresenter.submitSay());
                mHome_lv.addFooterView(load_foot_view);
            }
        }

        @Override
        public void setTab(HomeMenu homeMenu) {


        }

        @Override
        public void updateAddress(Address address) {
            // An id of 0 is treated like a missing address, so nothing is saved.
            if (address == null || address.getId() == 0)
                return;
            LogsUtil.i("-------address--------->" + address.toString());
            // The display name saved here is the static addressName, not a field of the Address
            // object.
            MyApplication.getInstance().saveAddress(String.valueOf(address.getId()), address.getConsignee(), address.getProvince(), address.getCity(), address.getDistrict(),
                    addressName, address.getAddress(), String.valueOf(address.getPhone()), address.getLongitude(), address.getLatitude(), address.isDefaultAddress(), address.getLable());
        }
    };
    /**
     * Reloads when an item is picked in the multi-store dialog; the chosen HomeTab is only checked
     * for null, and the request uses tabId2, address id "0" and the coordinates stored in
     * MyApplication.userAddress.
     */
    private MultiStoreDialog.InOnCallBack onCallBack = new MultiStoreDialog.InOnCallBack() {
        @Override
        public void onCallBack(HomeTab homeTab) {
            if (homeTab != null && homePresenter != null) {
                showWaitingDialog("加载中...");
                double longitude = MyApplication.userAddress.getLongitude();
                double latitude = MyApplication.userAddress.getLatitude();
                homePresenter.loadDataFromServer(String.valueOf(HomeFragment.tabId2), "0", String.valueOf(longitude), String.valueOf(latitude), 0);
            }
        }
    };


    /**
     * Pull-to-refresh and load-more go straight to the presenter's ...2 variants, which update the
     * list and end in listComplete.
     */
    private MyListView.MyListViewListener listViewListener = new MyListView.MyListViewListener() {
        @Override
        public void onBeforeChangeHeight() {
        }

        @Override
        public void onRefresh() {
            homePresenter.onRefresh2();
        }

        @Override
        public void onLoadMore() {
            homePresenter.onLoadMore2();
        }
    };


    /**
     * Stays true until the user comes back from system settings, after which a missing-permission
     * location error no longer opens the settings dialog; being static, it keeps that value for
     * every instance in the process.
     */
    private static boolean isNoClickSet = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        // Created here so it exists before onCreateView runs initData, which reads from it.
        homeDataSP = new SharePreferenceUtil(mActivity, "HOME_DATA");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.home_fragment_tab2, null, false);
        this.inflater = inflater;
        // Order matters: initView finds the list and gift icon that initData hands to the
        // presenter, and setLinsener binds listeners to those views; loadData does nothing.
        initView();
        initData();
        setLinsener();
        loadData();
        return mView;
    }


    @Override
    public void initView() {
        //带定位的公共标题
        mTitle_bar_view = (AutoRelativeLayout) mView.findViewById(R.id.title_bar_view);
        view_search_show = mView.findViewById(R.id.view_search_show);
        tv_search_desc = (TextView) mView.findViewById(R.id.tv_search_desc);
        mMore_view_btn = (AutoRelativeLayout) mView.findViewById(R.id.more_view_btn);
        mtitle_left_btn = (AutoRelativeLayout) mView.findViewById(R.id.title_left_btn);
        mSearch_btn = (AutoRelativeLayout) mView.findViewById(R.id.search_btn);
        left_layout = (AutoRelativeLayout) mView.findViewById(R.id.left_layout);
        mGive_type_text = (TextView) mView.findViewById(R.id.give_type_text);
        mGive_type_text.setSelected(true);
        // Inflated on its own and given to the list as its load-more view, not added to the
        // layout.
        load_more_view = (LinearLayout) inflater.inflate(R.layout.load_more_view, null);
        mHome_lv = (MyListView) mView.findViewById(R.id.home_lv);
        mHome_lv.setHeaderDividersEnabled(false);
        mHome_lv.setFooterDividersEnabled(false);
        mHome_lv.setListViewListener(listViewListener);
        mHome_lv.setLoadMoreView(load_more_view);
        mHome_lv.setCanLoadMore(true);
        scan_layout_btn = (AutoRelativeLayout) mView.findViewById(R.id.scan_layout_btn);
        msg_layout_btn = (AutoRelativeLayout) mView.findViewById(R.id.msg_layout_btn);
        mState_no_view = (NetAndDataStateView) mView.findViewById(R.id.state_no_view);
        mIvGiftIcon = (FloatView) mView.findViewById(R.id.flv_main_gift);
        // Pushes the gift icon 130 dp below the top of its parent; ScreenUtil converts dp to
        // pixels for this device.
        if (mActivity != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvGiftIcon.getLayoutParams();
            layoutParams.setMargins(0, ScreenUtil.dp2px(mActivity, 130), 0, 0);
            mIvGiftIcon.setLayoutParams(layoutParams);
        }
        // This sticky search bar stays hidden until scrollYListener shows it.
        view_search_show.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The presenter is bound to this list and to HomeFragment.mSupplierId2, so it targets the
        // second tab's supplier.
        homePresenter = new HomePresenter(mActivity, mHome_lv, true, HomeFragment.mSupplierId2);
        multiStoreDialog = new MultiStoreDialog(mActivity);
        // The store dialog is built once here and reused for the fragment's lifetime.
        multiStoreDialog.createFuncDialog(mActivity, R.layout.multi_store_dialog, Gravity.CENTER, false);
        multiStoreDialog.setOnItemCallBack(onCallBack);
        homePresenter.setListComplete(listComplete);
        homePresenter.checkShowGift(mIvGiftIcon);
        // 获取缓存
        String home_data_cache = homeDataSP.getString("home_data_cache", "");

        // When offline nothing is requested and no waiting dialog is shown; the list stays empty
        // until a refresh or another trigger.
        if (NetUtil.isNetworkConnected(mActivity)) {
            showWaitingDialog("正在加载...");
            // Coordinates are sent as strings, e.g. a longitude of 0.0 becomes "0.0";
            // MyApplication.userAddress must be set before this runs.
            homePresenter.loadDataFromServer("" + HomeFragment.tabId2, "", "" + MyApplication.userAddress.getLongitude(), "" + MyApplication.userAddress.getLatitude(), 0);
        }
    }

    /**
     * A null location is ignored, which leaves any waiting dialog shown before the request open.
     */
    @Override
    public void onLocationResult(AMapLocation mLocation) {
        // 定位成功之后拿到经纬度更新数据库
        if (mLocation != null) {
            LoggerUtil.d("---onLocationResult--->" + mLocation.toString());

            switch (mLocation.getErrorCode()) {
                // On success the POI name becomes the display address, and the result is saved
                // with the current addressId, which is null if no address was ever picked.
                case AMapLocation.LOCATION_SUCCESS:// 定位成功
                    int errorCode = mLocation.getErrorCode();
                    int type = mLocation.getLocationType();
                    float accuracy = mLocation.getAccuracy();
                    addressName = mLocation.getPoiName();
                    cityName = mLocation.getCity();
                    MyApplication.currentCity = cityName;
                    String area = mLocation.getPoiName();
                    String district = mLocation.getDistrict();
                    String province = mLocation.getProvince();
                    // Coordinates become strings for the request and are parsed back to doubles
                    // for saveAddress.
                    String latitude = String.valueOf(mLocation.getLatitude());
                    String longitude = String.valueOf(mLocation.getLongitude());
                    //保存经纬度
                    MyApplication.getInstance().saveAddress(addressId, "", province, cityName, district, area, "", "", Double.parseDouble(longitude), Double.parseDouble(latitude), false, "");
                    if (homePresenter != null)
                        homePresenter.loadDataFromServer("", "", longitude, latitude, 1);
                    break;
                case AMapLocation.ERROR_CODE_INVALID_PARAMETER:
                    // Each failure branch dismisses the waiting dialog shown before location
                    // started, so it does not stay on screen.
                    dismissWaitingDialog();
                    Toast.makeText(mActivity, "context == null", Toast.LENGTH_SHORT).show();
                    break;
                case AMapLocation.ERROR_CODE_FAILURE_WIFI_INFO:
                    dismissWaitingDialog();
                    Toast.makeText(mActivity, "定位失败，请重新尝试", Toast.LENGTH_SHORT).show();
                    break;
                case AMapLocation.ERROR_CODE_FAILURE_CONNECTION:
                {
                    dismissWaitingDialog();
                    Toast.makeText(mActivity, "网络状况差，连接不稳定", Toast.LENGTH_SHORT).show();
                }
                break;
                case AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION:

                    dismissWaitingDialog();
                    // The settings dialog opens for a permission error only until the user has
                    // once returned from system settings.
                    if (isNoClickSet) {
                        //检测到缺少权限
                        openSetting();
                    }
                    break;
                case AMapLocation.ERROR_CODE_AIRPLANEMODE_WIFIOFF:
                    dismissWaitingDialog();
                    Toast.makeText(mActivity, "定位失败，请检查网络", Toast.LENGTH_SHORT).show();
                    break;
                case AMapLocation.ERROR_CODE_NOCGI_WIFIOFF:
                    dismissWaitingDialog();
                    Toast.makeText(mActivity, "定位失败，请检查网络喝SIM卡", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    dismissWaitingDialog();
                    Toast.makeText(mActivity, "定位失败", Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    }


    @Override
    public void setLinsener() {
        mMore_view_btn.setOnClickListener(this);
        mtitle_left_btn.setOnClickListener(this);
        left_layout.setOnClickListener(this);
        mSearch_btn.setOnClickListener(this);
        // Scroll positions drive the sticky search bar through scrollYListener.
        mHome_lv.setScrollYListener(scrollYListener);
        scan_layout_btn.setOnClickListener(this);
        msg_layout_btn.setOnClickListener(this);
        mState_no_view.setTypeLisenter((v, type) -> {
            switch (type) {
                // REREQUEST_DATA_NOW is the state set by onNetFailed, so its retry reloads; the
                // empty-data state DATA_JSON_NULL has no action here.
                case NetAndDataStateView.REREQUEST_DATA_NOW:
                    showWaitingDialog("正在加载...");
                    // Retry reuses the coordinates stored in MyApplication.userAddress with tabId2
                    // and address id "0".
                    double longitude = MyApplication.userAddress.getLongitude();
                    double latitude = MyApplication.userAddress.getLatitude();
                    homePresenter.loadDataFromServer(String.valueOf(HomeFragment.tabId2), "0", String.valueOf(longitude), String.valueOf(latitude), 0);
                    break;
            }
        });


    }

    @Override
    public void loadData() {

    }


    @Override
    public void onSelectedFragment(boolean isShowPager) {
        if (isShowPager) {
            // Status bar is switched to light mode with white whenever this tab is selected.
            if (mActivity != null)
                Eyes.setStatusBarLightMode(mActivity, Color.WHITE);
            // Since REGIST_ACTION is set only to 2 or 0 here, the gift check runs exactly when the
            // user is logged in; when logged out a visible gift icon is hidden.
            MyApplication.REGIST_ACTION = ShoppingCartNewHelper.iSLogined() ? 2 : 0;
            if (MyApplication.REGIST_ACTION == 1 || MyApplication.REGIST_ACTION == 2) {
                if (homePresenter != null) {
                    homePresenter.checkShowGift(mIvGiftIcon);
                }
            } else if (MyApplication.REGIST_ACTION == 0 && mIvGiftIcon.getVisibility() == View.VISIBLE) {
                mIvGiftIcon.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Kept for setAddressName, which reads whether the tab is visible.
        this.mIsVisibleToUser = isVisibleToUser;
    }

    /**
     * Reloads for the given address id and coordinates with an empty tab id and 0 as the last
     * argument.
     */
    public void loadDataByAddress(String tabId, String addressId, String longitude, String latitude, int isComparisonAddress) {
        showWaitingDialog("正在加载...");
        homePresenter.loadDataFromServer("", addressId, longitude, latitude, 0);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result extra of 1 means an address was chosen; other results skip to the settings
        // check below.
        if (data != null && data.getIntExtra("result", 0) == 1) {
            String which = data.getStringExtra("addressName");
            // A missing address_id gives "0"; this is the only place addressId is assigned, so it
            // always holds the text of an int or is null.
            addressId = String.valueOf(data.getIntExtra("address_id", 0));
            cityName = data.getStringExtra("cityname");
            String consignee = data.getStringExtra("consignee");
            String province = data.getStringExtra("province");
            String district = data.getStringExtra("district");
            String area = data.getStringExtra("area");
            // The display name comes from the area extra.
            addressName = area;
            LogsUtil.d("-----addressName-------" + addressName);
            String phone = data.getStringExtra("phone");
            boolean isDefault = data.getBooleanExtra("isDefault", false);
            String lable = data.getStringExtra("lable");
            // Missing coordinates default to 0.0, which becomes "0.0" and is parsed back to 0.0
            // for saveAddress.
            String latitude = String.valueOf(data.getDoubleExtra("latitude", 0.0));
            String longitude = String.valueOf(data.getDoubleExtra("longitude", 0.0));
            MyApplication.getInstance().saveAddress(addressId, consignee, province, cityName, district, area, addressName, phone, Double.parseDouble(longitude), Double.parseDouble(latitude), isDefault, lable);
            if (homePresenter != null) {
                showWaitingDialog("正在加载...");
                homePresenter.loadDataFromServer("", addressId, longitude, latitude, 0);
            }
        }
        // Request code 2 is the one openSetting passes when opening system settings;
        // RESULT_CANCELED is the result when the user comes back from there.
        if (requestCode == 2 && resultCode == Activity.RESULT_CANCELED) {
            showWaitingDialog("正在加载...");
            // Cleared before location restarts so a permission failure from this attempt does not
            // reopen the settings dialog.
            isNoClickSet = false;
            // 定位
            LocationGaoDeUtil.getInstance().start(HomeFragmentTab2.this);
        }
    }

    public void toFragment(String address_id) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_search_show:
                // The report map is static and shared, so it is cleared first to keep keys from
                // earlier reports out of this one.
                ReportDataUtilNew.mHashMap.clear();
                ReportDataUtilNew.mHashMap.put("channelId", HomeFragment.mSupplierId2);
                ReportDataUtilNew.upReportData(mActivity, "app_tab_search_click", ReportDataUtilNew.mHashMap);
                ActivityUtils.searchActivity(mActivity, HomeFragment.mSupplierId2, 0);
                break;
            case R.id.title_left_btn:
                //左侧弹出窗
                if (NetUtil.isNetworkConnected(mActivity)) {
                    if (isLeftViewShow) {
                        isLeftViewShow = false;
                        left_layout.setVisibility(View.GONE);
                    } else {
                        isLeftViewShow = true;
                        left_layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(mActivity, "网络不稳定...！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.more_view_btn:
                if (NetUtil.isNetworkConnected(mActivity)) {
                    // 跳转到地址列表
                    ActivityUtils.startSelectAddressActivityNew(mActivity, Integer.parseInt(addressId == null ? "0" : addressId), cityName, HomePageActivity.SELECT_ADDRESS_CODE);
                } else {
                    Toast.makeText(mActivity, "网络不稳定...！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.msg_layout_btn:
                if (mActivity != null) {
                    // The panel is closed before leaving for the message or login screen.
                    isLeftViewShow = false;
                    left_layout.setVisibility(View.GONE);
                    if (ShoppingCartNewHelper.iSLogined()) {
                        ActivityUtils.startMsgActivity(mActivity);
                    } else {
                        ActivityUtils.startLoginActivity(mActivity);
                    }
                }
                break;
            case R.id.left_layout:
                // Tapping the panel itself closes it.
                isLeftViewShow = false;
                left_layout.setVisibility(View.GONE);
                break;

            case R.id.scan_layout_btn:
                toScan();
                break;
            case R.id.search_btn:
                if (NetUtil.isNetworkConnected(mActivity)) {
                    homePresenter.startSearchActivity();
                } else {
                    Toast.makeText(mActivity, "网络不稳定...！", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }

    /**
     * When isRequestPermission is false the scanner opens without camera checks; otherwise a
     * granted, usable camera opens it, an unusable camera or a case needing rationale opens the
     * settings dialog, and otherwise the permission is requested with code 101.
     */
    private void toScan() {
        if (mActivity != null) {
            if (PermissionUtil.isRequestPermission()) {
                if (PermissionUtil.hasPermission(mActivity, Manifest.permission.CAMERA)) {
                    if (PermissionUtil.camerayIsCanUse()) {
                        isLeftViewShow = false;
                        left_layout.setVisibility(View.GONE);
                        homePresenter.scanCodeActivity();
                    } else {
                        openSetting();
                    }
                } else {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        openSetting();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
                    }
                }
            } else {
                isLeftViewShow = false;
                left_layout.setVisibility(View.GONE);
                homePresenter.scanCodeActivity();
            }
        }
    }


    /**
     * For code 101, only a denial without rationale opens the settings dialog; a grant does not
     * open the scanner, so the user taps scan again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101 && mActivity != null && grantResults.length > 0
                && grantResults[0] != PackageManager.PERMISSION_GRANTED
                && !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            openSetting();
        }
    }

    private void openSetting() {
        // The dialog is created once and reused; the button listeners are set again on each call,
        // replacing the earlier ones.
        if (dialogUtils == null) {
            dialogUtils = new DialogUtils();
            dialogUtils.createFuncDialog(mActivity, R.layout.home_dialog_set_view, Gravity.CENTER, false);
        }
        dialogUtils.showDialog();
        dialogUtils.getView(R.id.left_btn).setOnClickListener(view -> {
            // Left button opens the address picker as an alternative to granting permission.
            ActivityUtils.startSelectAddressActivityNew(mActivity, Integer.parseInt(addressId == null ? "0" : addressId), cityName, HomePageActivity.SELECT_ADDRESS_CODE);
            dialogUtils.dismissDialog();
        });
        dialogUtils.getView(R.id.right_btn).setOnClickListener(view -> {
            // Right button opens system settings with request code 2, which onActivityResult
            // treats as a return from settings.
            PermissionUtil.openSeeting(mActivity, 2);
            dialogUtils.dismissDialog();
        });
    }


    /**
     * Banner height in pixels, measured once on the first positive scroll and then kept;
     * showViewBool is set by listComplete when a banner is present.
     */
    int showViewY = 0;
    boolean showViewBool = false;

    private MyListView.ScrollYListener scrollYListener = scrollY -> {
        if (showViewBool && showViewY == 0 && scrollY > 0) {
            // Reads the height of image_banner inside the list's first visible child; if that
            // height is 0, the next positive scroll measures again.
            View viewById = mHome_lv.getChildAt(0).findViewById(R.id.image_banner);
            showViewY = viewById.getHeight();
        }
        // E.g. with a 400 px banner, scrollY 450 shows the bar with "搜索" plus the tab title plus
        // "商品", while scrollY 300 or a list without a banner hides it.
        if (showViewBool && showViewY > 0 && scrollY > showViewY) {
            view_search_show.setVisibility(View.VISIBLE);
            tv_search_desc.setText("搜索" + HomeFragment.tv_tabl2.getText().toString() + "商品");
        } else {
            view_search_show.setVisibility(View.GONE);
        }
    };


    /**
     * Uses the floatview view, not the gift icon; an image URL that is null or empty hides it,
     * otherwise the image loads and a tap opens the target URL.
     */
    final void createFloatView(FloatBean.FloatPhoto fb) {
        FloatView floatView = (FloatView) mView.findViewById(R.id.floatview);
        if (fb.getImgURL() != null && !"".equals(fb.getImgURL())) {
            floatView.setVisibility(View.VISIBLE);
            floatView.setOnClickListener(v -> ActivityUtil.GoToOtherView(mActivity, fb.getTargetURL()));
            GlideUtil.getInstance().displayImage(mActivity, fb.getImgURL(), floatView, false);
        } else {
            floatView.setVisibility(View.GONE);
        }
    }


    /**
     * Guards that let each slide start once: isUpType means the view was slid up and may slide
     * back, isDownType means it is in place and may slide up.
     */
    private boolean isUpType = false;
    private boolean isDownType = true;

    /**
     * E.g. with a view 120 px high, y 50 slides it from -120 back to 0 and y 200 slides it from 0
     * to -120, each over 500 ms and only when the matching flag allows it.
     */
    public void startTabViewAnimator(View view, float y) {
        int height = view.getHeight();
        if (y < height) {
            ObjectAnimator bottom_tab_layout_y = ObjectAnimator.ofFloat(view, "translationY", new float[]{-height, 0});
            bottom_tab_layout_y.setDuration(500);
            bottom_tab_layout_y.addUpdateListener(valueAnimator -> {
            });
            // The flag is cleared at start so repeated scroll calls during the slide create
            // animators that are never started.
            if (isUpType) {
                isUpType = false;
                bottom_tab_layout_y.start();
            }

            // The end listener is added after start, which still works because the 500 ms
            // animation cannot end before this line runs.
            bottom_tab_layout_y.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isDownType = true;
                    isUpType = false;
                }
            });
        } else if (y >= height) {
            ObjectAnimator bottom_tab_layout_y = ObjectAnimator.ofFloat(view, "translationY", new float[]{0, -height});
            bottom_tab_layout_y.setDuration(500);
            bottom_tab_layout_y.addUpdateListener(valueAnimator -> {
            });
            if (isDownType) {
                isDownType = false;
                bottom_tab_layout_y.start();
                // Sliding the bar up also closes the left panel, without resetting isLeftViewShow.
                left_layout.setVisibility(View.GONE);
            }

            bottom_tab_layout_y.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Only a finished slide marks the view as hidden, so a slide back down is
                    // allowed from then on.
                    isUpType = true;
                    isDownType = false;
                }
            });
        }
    }


}
