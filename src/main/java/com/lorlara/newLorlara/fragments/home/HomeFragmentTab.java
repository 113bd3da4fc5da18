/*
 * Runs the home tab of the app: it builds a pull-to-refresh home list and shows home content
 * either from a string cached under "home_data_cache" in the "HOME_DATA" preferences or from the
 * server through HomePresenter. It then starts location and reloads with the located coordinates.
 * The presenter reports back through listComplete, which swaps or refreshes the adapter, shows the
 * empty or retry state, sets the address text and adds the message footer. Each fresh load sets
 * reloadBool first, so the next onRequestComplete builds a new adapter. onAttach must run before
 * onCreateView, which calls initView, initData, setLinsener and loadData in that order, because
 * initData reads preferences opened in onAttach and uses views found in initView.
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
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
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
 * <p>首页主</p>
 */
public class HomeFragmentTab extends BaseFragment implements IFixedMethod, View.OnClickListener, LocationGaoDeUtil.GDAllLocationSuccessListener {
    /**
     * Root view inflated in onCreateView; initView and createFloatView look up their child views
     * in it.
     */
    private View mView;//根布局
    private AutoRelativeLayout mTitle_bar_view, mMore_view_btn;
    private AutoRelativeLayout mtitle_left_btn, mSearch_btn, left_layout;
    private TextView mGive_type_text;
    MyListView mHome_lv;
    /**
     * Static, so it is shared by every instance; setTab fills it with the current tab name.
     */
    public static String search_desc;
    private AutoRelativeLayout scan_layout_btn, msg_layout_btn;  // 左边框正在布局里面
    /**
     * Tracks whether left_layout is shown; the title-left button toggles it, and the message, scan
     * and left-layout clicks reset it to false.
     */
    private boolean isLeftViewShow = false;

    public static final int TO_SCAN_RESULT_CODE = 11002;
    public HomePresenter homePresenter;
    private LayoutInflater inflater;
    private LinearLayout load_more_view;

    /**
     * Set in onAttach from getActivity(); several methods check it for null before touching the
     * UI.
     */
    Activity mActivity;
    private MultiStoreDialog multiStoreDialog;
    /**
     * Called by the multi-store dialog; a non-null tab reloads the list from the server with
     * HomeFragment.tabId1 and the stored user coordinates.
     */
    private MultiStoreDialog.InOnCallBack onCallBack;

    /**
     * Kept as a string; its only assignment is String.valueOf of an int extra in onActivityResult,
     * so Integer.parseInt in the click and dialog handlers gets digits or the "0" used when it is
     * null.
     */
    private String addressId;
    private String cityName;

    NetAndDataStateView mState_no_view;

    /**
     * Opened in onAttach; initData reads the cache from it, so it must exist before onCreateView
     * runs.
     */
    private SharePreferenceUtil homeDataSP = null;
    private FloatView mIvGiftIcon;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();

        homeDataSP = new SharePreferenceUtil(mActivity, "HOME_DATA");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so attachment to the container is left to the
        // fragment framework.
        mView = inflater.inflate(R.layout.home_fragment_tab, null, false);
        // Saved before initView because initView inflates load_more_view with this.inflater.
        this.inflater = inflater;
        initView();
        initData();
        setLinsener();
        loadData();
        return mView;
    }

    @Override
    public void initView() {
        mTitle_bar_view = (AutoRelativeLayout) mView.findViewById(R.id.title_bar_view);
        view_search_show = mView.findViewById(R.id.view_search_show);
        tv_search_desc = (TextView) mView.findViewById(R.id.tv_search_desc);
        mMore_view_btn = (AutoRelativeLayout) mView.findViewById(R.id.more_view_btn);
        mtitle_left_btn = (AutoRelativeLayout) mView.findViewById(R.id.title_left_btn);
        mSearch_btn = (AutoRelativeLayout) mView.findViewById(R.id.search_btn);
        left_layout = (AutoRelativeLayout) mView.findViewById(R.id.left_layout);
        mGive_type_text = (TextView) mView.findViewById(R.id.give_type_text);
        load_more_view = (LinearLayout) inflater.inflate(R.layout.load_more_view, null);
        mHome_lv = (MyListView) mView.findViewById(R.id.home_lv);
        mHome_lv.setHeaderDividersEnabled(false);
        mHome_lv.setFooterDividersEnabled(false);
        // Pull-to-refresh and load-more gestures are forwarded to the presenter through
        // listViewListener.
        mHome_lv.setListViewListener(listViewListener);
        mHome_lv.setLoadMoreView(load_more_view);
        mHome_lv.setCanLoadMore(true);
        scan_layout_btn = (AutoRelativeLayout) mView.findViewById(R.id.scan_layout_btn);
        msg_layout_btn = (AutoRelativeLayout) mView.findViewById(R.id.msg_layout_btn);
        mState_no_view = (NetAndDataStateView) mView.findViewById(R.id.state_no_view);
        mIvGiftIcon = (FloatView) mView.findViewById(R.id.flv_main_gift);
        // The gift icon's top margin is set to 130dp, converted to pixels, only when an activity
        // is attached, since dp2px needs it.
        if (mActivity != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvGiftIcon.getLayoutParams();
            params.setMargins(0, ScreenUtil.dp2px(mActivity, 130), 0, 0);
            mIvGiftIcon.setLayoutParams(params);
        }
        // view_search_show is the floating search bar that scrollYListener shows or hides; its
        // clicks go to onClick.
        view_search_show.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The presenter gets the list view and HomeFragment.mSupplierId1 as the channel id, and
        // later drives the list through listComplete.
        homePresenter = new HomePresenter(mActivity, mHome_lv, true, HomeFragment.mSupplierId1);
        multiStoreDialog = new MultiStoreDialog(mActivity);
        // The store dialog is built once here, and onCallBack is attached right after.
        multiStoreDialog.createFuncDialog(mActivity, R.layout.multi_store_dialog, Gravity.CENTER, false);
        onCallBack = new MultiStoreDialog.InOnCallBack(){
            @Override
            public void onCallBack(HomeTab tabs) {
                if (tabs != null) {
                    if (homePresenter != null) {
                        showWaitingDialog("加载中...");
                        double longitur = MyApplication.userAddress.getLongitude();
                        double latitude = MyApplication.userAddress.getLatitude();
                        // Forces onRequestComplete to build a new adapter instead of refreshing
                        // the old one.
                        reloadBool = true;
                        homePresenter.loadDataFromServer(String.valueOf(HomeFragment.tabId1), "0", String.valueOf(longitur), String.valueOf(latitude), 0);
                    }
                }
            }
        };
        multiStoreDialog.setOnItemCallBack(onCallBack);
        // The callback must be in place before any load below, or results and failures would not
        // reach this fragment.
        homePresenter.setListComplete(listComplete);
        homePresenter.checkShowGift(mIvGiftIcon);

       String homeDataCache = homeDataSP.getString("home_data_cache", "");
        // Online without a cache, the list loads from the server behind a waiting dialog. Online
        // with a cache, the cache is shown first and location then triggers a server reload.
        // Offline, the cache is shown, or the retry state if there is none.
        if (NetUtil.isNetworkConnected(mActivity)) {
            if (homeDataCache.isEmpty()) {
                showWaitingDialog("正在加载...");
                reloadBool = true;
                homePresenter.loadDataFromServer("", "", "" + MyApplication.userAddress.getLongitude(),
                        "" + MyApplication.userAddress.getLatitude(), 0);
            } else {
                reloadBool = true;
                homePresenter.toHomeDataJson(homeDataCache);
            }

            // When isRequestPermission() is true, location starts only if coarse or fine location
            // is granted; otherwise it starts at once.
            if (PermissionUtil.isRequestPermission()) {
                // Either coarse or fine location is enough to start locating.
                if (ActivityCompat.checkSelfPermission(mActivity,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(mActivity,
                                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    LocationGaoDeUtil.getInstance().start(this);
                } else {
                    // 用户没有该权限
                    openSetting();
                }
            } else {
                LocationGaoDeUtil.getInstance().start(this);
            }
        } else {
            if (homeDataCache.isEmpty()) {
                // With no network and no cache there is nothing to show, so the retry state from
                // onNetFailed is used.
                if (listComplete != null) {
                    listComplete.onNetFailed();
                }
            } else {
                reloadBool = true;
                homePresenter.toHomeDataJson(homeDataCache);
            }
        }
        // Float-view and splash loading run in every branch, online or offline.
        homePresenter.loadFloatView();
        // 加载闪屏图片
        homePresenter.loadSplashData();
    }

    /**
     * 定位监听
     */
    @Override
    public void onLocationResult(AMapLocation mLocation) {
        // A null result is ignored, and any waiting dialog stays up.
        if (null != mLocation) {
            LoggerUtil.d("---onLocationResult--->" + mLocation.toString());

            // Only success reloads data. Each failure code dismisses the waiting dialog a load may
            // have shown, and most show a toast.
            switch (mLocation.getErrorCode()) {
                case AMapLocation.LOCATION_SUCCESS:
                    if (mLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        //定位成功回调信息，设置相关消息
                        mLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                        mLocation.getAccuracy();//获取精度信息
                        // Static addressName keeps the POI name; setAddressName falls back to it,
                        // and updateAddress saves it as the address name.
                        addressName = mLocation.getPoiName();
                        cityName = mLocation.getCity();
                        MyApplication.currentCity = cityName;
                        //可在其中解析amapLocation获取相应内容。
                        String poiName = mLocation.getPoiName();
                        String district = mLocation.getDistrict();
                        String province = mLocation.getProvince();
                        // Coordinates become strings for the presenter and are parsed back to
                        // doubles for saveAddress.
                        String latitude = String.valueOf(mLocation.getLatitude());
                        String longitude = String.valueOf(mLocation.getLongitude());

                        HomeFragment.mGive_type_text.setText(poiName);
                        // addressId is null here unless an address was chosen earlier in
                        // onActivityResult; consignee, address and phone are saved empty, and the
                        // default flag is false.
                        MyApplication.getInstance().saveAddress(addressId, "", province, cityName, district,
                                poiName,""  , "",
                                Double.parseDouble(longitude), Double.parseDouble(latitude), false, "");

                        // 加载商家数据
                        if (homePresenter != null) {
                            reloadBool = true;
                            // The only loadDataFromServer call in this class whose last argument
                            // is 1; all the others pass 0.
                            homePresenter.loadDataFromServer("", "", longitude, latitude, 1);
                        }
                    }
                    break;
                case AMapLocation.ERROR_CODE_FAILURE_WIFI_INFO:
                    dismissWaitingDialog();
                    Toast.makeText(mActivity, "定位失败，请重新尝试", Toast.LENGTH_SHORT).show();//定位失败
                    break;
                case AMapLocation.ERROR_CODE_INVALID_PARAMETER:
                    dismissWaitingDialog();
                    Toast.makeText(mActivity, "context == null", Toast.LENGTH_SHORT).show();//定位服务启动失败
                    break;
                case AMapLocation.ERROR_CODE_FAILURE_CONNECTION:
                    dismissWaitingDialog();
                    Toast.makeText(mActivity, "网络状况差，连接不稳定", Toast.LENGTH_SHORT).show();//定位失败，网络状况差，连接不稳定
                    break;
                case AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION://定位权限失败  //定位失败，无权限操作，请检查应用权限
                    dismissWaitingDialog();
                    // isNoClickSet starts true and is cleared after returning cancelled from
                    // settings, so a repeated permission failure then does not reopen the dialog.
                    // Being static, the flag outlives this fragment instance.
                    if (isNoClickSet) {
                        openSetting();
                    }
                    break;
                case AMapLocation.ERROR_CODE_NOCGI_WIFIOFF:
                    dismissWaitingDialog();
                    Toast.makeText(mActivity, "定位失败，请检查网络喝SIM卡", Toast.LENGTH_SHORT).show();//定位失败，请检查网络和SIM卡
                    break;
                case AMapLocation.ERROR_CODE_AIRPLANEMODE_WIFIOFF:
                    dismissWaitingDialog();
                    Toast.makeText(mActivity, "定位失败，请检查网络", Toast.LENGTH_SHORT).show();//定位失败，请检查网络
                    break;
                default:
                    dismissWaitingDialog();
                    Toast.makeText(mActivity, "定位失败", Toast.LENGTH_SHORT).show();//定位失败其它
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
        // Scroll offsets drive the floating search bar through scrollYListener.
        mHome_lv.setScrollYListener(scrollYListener);
        scan_layout_btn.setOnClickListener(this);
        msg_layout_btn.setOnClickListener(this);

        // REREQUEST_DATA_NOW is the state onNetFailed shows, so retrying from it restarts location
        // with a waiting dialog.
        mState_no_view.setTypeLisenter((view, type) -> {
            switch (type) {
                case NetAndDataStateView.REREQUEST_DATA_NOW:
                    showWaitingDialog("正在加载...");
                    LocationGaoDeUtil.getInstance().start(this);
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void loadData() {

    }

    /**
     * 每次切换到当前页面都会调用
     *
     * @param state
     */
    @Override
    public void onSelectedFragment(boolean state) {
        if (state) {
            if (mActivity != null) {
                Eyes.setStatusBarLightMode(mActivity, Color.WHITE);
            }
            // REGIST_ACTION is 2 when logged in and 0 otherwise. When logged in the presenter
            // decides the gift icon; when logged out the icon is hidden.
            MyApplication.REGIST_ACTION = ShoppingCartNewHelper.iSLogined() ? 2 : 0;
            if (MyApplication.REGIST_ACTION == 1 || MyApplication.REGIST_ACTION == 2) {
                if (homePresenter != null) {
                    homePresenter.checkShowGift(mIvGiftIcon);
                }
            } else if (MyApplication.REGIST_ACTION == 0) {
                if (mIvGiftIcon.getVisibility() == View.VISIBLE) {
                    mIvGiftIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    boolean mIsVisibleToUser = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Records the visibility flag on every call; nothing else is done with it here.
        mIsVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            if (homeDataSP != null) {

            }
        }
    }


    /**
     * Receives every presenter result: list data, float image, refresh stops, address text, empty
     * data, network failure, bottom reached, tab and address updates.
     */
    private HomePresenter.IListComplete listComplete = new HomePresenter.IListComplete() {
        @Override
        public void onRequestComplete(HomePresenter presenter, List<HomeTestBean> beans) {
            mState_no_view.setVisibility(View.GONE);
            mHome_lv.setVisibility(View.VISIBLE);
            // A new adapter is built when there is none yet or a fresh load set reloadBool;
            // otherwise the existing adapter is told its data changed.
            if (homeAdapter == null || reloadBool) {
                homeAdapter = new HomeAdapter(beans, presenter);
                // showViewBool becomes true as soon as any bean is a banner. For types [banner, x]
                // it is true at index 0; for [x, banner] it is first false, then true. An empty
                // list leaves the earlier value in place.
                for (HomeTestBean homeTestBean : beans) {
                    if (homeTestBean.getItemDataType() == HomeDataJsonPresenter.ITEM_TYPE_BANNER) {
                        showViewBool = true;
                        break;
                    } else {
                        showViewBool = false;
                    }
                }
                mHome_lv.setAdapter(homeAdapter);
                // Cleared so that later refresh and load-more results reuse this adapter.
                reloadBool = false;
            } else {
                homeAdapter.notifyDataSetChanged();
            }
            // Both list spinners are stopped whatever gesture started the request.
            mHome_lv.stopRefresh();
            mHome_lv.stopLoadMore();
            dismissWaitingDialog();
        }

        @Override
        public void onRequestFloat(FloatBean.FloatPhoto fb) {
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
        public void setAddressName(String name) {
            // Rejects null, empty and the literal "null"; otherwise it falls back to the last
            // known addressName, and leaves the text unchanged if that is empty too.
            if (!TextUtils.isEmpty(name) && !name.isEmpty() && !"null".equals(name)) {
                HomeFragment.mGive_type_text.setText(name);
                addressName = name;
            } else {
                if (!TextUtils.isEmpty(addressName)) {
                    HomeFragment.mGive_type_text.setText(addressName);
                }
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
            // REREQUEST_DATA_NOW pairs with the retry handler in setLinsener; dataEmpty uses
            // DATA_JSON_NULL, which has no handler there.
            mState_no_view.setStateShow(NetAndDataStateView.REREQUEST_DATA_NOW);
            mState_no_view.setVisibility(View.VISIBLE);
            mHome_lv.setVisibility(View.GONE);
            dismissWaitingDialog();
        }

        @Override
        public void scrollBottom() {
            // The message footer is added only while the list has at most one footer. If one
            // footer already exists, adding this one makes two and stops later calls from adding
            // another.
            if (mHome_lv.getFooterViewsCount() <= 1) {
                LinearLayout load_foot_view = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.footer_message_view, null);
                TextView say_view_btn = (TextView) load_foot_view.findViewById(R.id.say_view_btn);
                say_view_btn.setOnClickListener(v -> homePresenter.submitSay());
                mHome_lv.addFooterView(load_foot_view);
            }
        }

        @Override
        public void setTab(HomeMenu tabs) {
             if(tabs!=null){
                 search_desc = tabs.getTabName();
             }
        }

        @Override
        public void updateAddress(Address address) {
            // An id of 0 is treated as no address. The saved address name is the located or
            // selected addressName, not a field of address.
            if (address != null && address.getId() != 0) {
                LogsUtil.i("-------address--------->"+address.toString());
                MyApplication.getInstance().saveAddress(address.getId() + "", address.getConsignee(),
                        address.getProvince(), address.getCity(), address.getDistrict(),
                        addressName,address.getAddress(), address.getPhone() + "",
                        address.getLongitude(), address.getLatitude(),
                        address.isDefaultAddress(), address.getLable());
            }
        }
    };

    private MyListView.MyListViewListener listViewListener = new MyListView.MyListViewListener() {
        @Override
        public void onBeforeChangeHeight() {

        }

        // Both gestures go to the presenter, which answers through listComplete.
        @Override
        public void onRefresh() {
            homePresenter.onRefresh1();
        }

        @Override
        public void onLoadMore() {
            homePresenter.onLoadMore1();
        }
    };

    /**
     * Set to true right before each fresh load and read once by onRequestComplete.
     */
    boolean reloadBool = false;
    HomeAdapter homeAdapter;
    /**
     * Banner height in pixels. It is measured on the first positive scroll and stays 0, so it is
     * measured again, while the height reads 0.
     */
    int showViewY = 0;
    boolean showViewBool = false;
    private View view_search_show;
    private TextView tv_search_desc;
    /**
     * The banner is looked up inside the first visible list child. With a banner height of 300,
     * scrollY 250 hides the bar and scrollY 350 shows it with the current tab name in its text.
     */
    private MyListView.ScrollYListener scrollYListener = scrollY -> {
        if (showViewBool && showViewY == 0 && scrollY > 0) {
            View view = mHome_lv.getChildAt(0).findViewById(R.id.image_banner);
            showViewY = view.getHeight();
        }
        if (showViewBool && showViewY > 0 && scrollY > showViewY) {
            view_search_show.setVisibility(View.VISIBLE);
            tv_search_desc.setText("搜索" + HomeFragment.tv_tabl1.getText().toString() + "商品");
        } else {
            view_search_show.setVisibility(View.GONE);
        }
    };

    /**
     * Direction state for startTabViewAnimator; isDownType starting true lets the first slide-up
     * run.
     */
    private boolean isUpType = false;
    private boolean isDownType = true;

    /**
     * Static, so once cleared it stays false for every later instance in the process.
     */
    private static boolean isNoClickSet = true;

    /**
     * Static and shared; holds the located POI name or the chosen area.
     */
    public static String addressName;

    /**
     * Only addressId and the coordinates reach the presenter; the tab id sent is empty, and the
     * last argument is 0.
     */
    public void loadDataByAddress(String tabId, String addressId, String longitude, String latitude, int isComparisonAddress) {
        showWaitingDialog("正在加载...");
        reloadBool = true;
        homePresenter.loadDataFromServer("", addressId, longitude, latitude, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        //如果地址有选择，新地址会通过intent传递过来，并刷新数据
        if (intent != null) {
            int result = intent.getIntExtra("result", 0);
            // A result of 1 means an address was chosen. Missing coordinate extras default to 0.
            if (result == 1) {
                intent.getStringExtra("addressName");
                int address_id = intent.getIntExtra("address_id", 0);
                addressId = String.valueOf(address_id);
                cityName = intent.getStringExtra("cityname");

                String consignee = intent.getStringExtra("consignee");
                String province = intent.getStringExtra("province");

                String district = intent.getStringExtra("district");
                String area = intent.getStringExtra("area");
                // The chosen area replaces addressName, so later setAddressName fallbacks and
                // updateAddress saves use it.
                addressName = area;
                LogsUtil.d("-----addressName-------" + addressName);

                String phone = intent.getStringExtra("phone");
                boolean isDefault = intent.getBooleanExtra("isDefault", false);
                String lable = intent.getStringExtra("lable");
                String longitude = String.valueOf(intent.getDoubleExtra("longitude", 0));
                String latitude = String.valueOf(intent.getDoubleExtra("latitude", 0));
                MyApplication.getInstance().saveAddress(addressId, consignee, province, cityName, district,
                        area, addressName, phone, Double.parseDouble(longitude), Double.parseDouble(latitude), isDefault, lable);

                // 根据地址更新数据
                if (homePresenter != null) {
                    showWaitingDialog("正在加载...");
                    reloadBool = true;
                    homePresenter.loadDataFromServer("", addressId, longitude, latitude, 0);
                }
            }
        }
        // Request code 2 is the one openSetting passes to PermissionUtil.openSeeting. Returning
        // cancelled retries location and clears isNoClickSet, so a second permission failure does
        // not loop back into the dialog.
        if (requestCode == 2 && resultCode == Activity.RESULT_CANCELED) {
            showWaitingDialog("正在加载...");
            isNoClickSet = false;
            LocationGaoDeUtil.getInstance().start(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_search_show:
                // The shared report map is cleared first so keys from an earlier report are not
                // sent again.
                ReportDataUtilNew.mHashMap.clear();
                ReportDataUtilNew.mHashMap.put("channelId", HomeFragment.mSupplierId1);
                ReportDataUtilNew.upReportData(mActivity,
                        "app_tab_search_click",
                        ReportDataUtilNew.mHashMap);
                ActivityUtils.searchActivity(mActivity, HomeFragment.mSupplierId1, 1);
                break;
            case R.id.title_left_btn:
                if (NetUtil.isNetworkConnected(mActivity)) {
                    // The left panel toggles only while online; offline, a toast is shown and the
                    // panel keeps its state.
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
                    // Opens address selection with SELECT_ADDRESS_CODE; the result comes back
                    // through onActivityResult.
                    ActivityUtils.startSelectAddressActivityNew(mActivity,
                            Integer.parseInt(addressId == null ? "0" : addressId), cityName, HomePageActivity.SELECT_ADDRESS_CODE);
                } else {
                    Toast.makeText(mActivity, "网络不稳定...！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.msg_layout_btn:
                if (mActivity != null) {
                    isLeftViewShow = false;
                    left_layout.setVisibility(View.GONE);
                    // Messages need a login, so logged-out users are sent to the login screen
                    // instead.
                    if (ShoppingCartNewHelper.iSLogined()) {
                        ActivityUtils.startMsgActivity(mActivity);
                    } else {
                        ActivityUtils.startLoginActivity(mActivity);
                    }
                }
                break;
            case R.id.left_layout:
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
        }
    }

    /**
     * Created lazily by openSetting and then reused for every later call.
     */
    private DialogUtils dialogUtils;

    // 扫描
    private void toScan() {
        // Scanning starts only with a granted camera that camerayIsCanUse accepts, or when
        // isRequestPermission() is false; a refused camera leads to the settings dialog.
        if (mActivity != null) {
            if (PermissionUtil.isRequestPermission()) {
                if (PermissionUtil.hasPermission(mActivity, Manifest.permission.CAMERA)) {
                    if (PermissionUtil.camerayIsCanUse()) {
                        // 拥有权限，且授权成功，进行您的操作
                        isLeftViewShow = false;
                        left_layout.setVisibility(View.GONE);
                        homePresenter.scanCodeActivity();
                    } else {
                        openSetting();
                    }
                } else {
                    // 是否应该弹出一个解释框，用来解释为什么需要这个权限，当用户第一次拒绝后，会弹出解释框
                    if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        openSetting();
                    } else {
                        // 进行权限请求
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
                    }
                }
            } else {
                // 拥有权限，进行您的操作
                isLeftViewShow = false;
                left_layout.setVisibility(View.GONE);
                homePresenter.scanCodeActivity();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a denial of request 101 with no rationale to show, the "don't ask again" case,
        // opens the settings dialog. A grant does nothing here, so the user taps scan again.
        if (requestCode == 101 && mActivity != null && grantResults.length > 0
                && grantResults[0] != PackageManager.PERMISSION_GRANTED
                && !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            openSetting();
        }
    }

    private void openSetting() {
        //权限被拒绝，弹出dialog去系统设置中开启权限
        if (dialogUtils == null) {
            dialogUtils = new DialogUtils();
            dialogUtils.createFuncDialog(mActivity, R.layout.home_dialog_set_view, Gravity.CENTER, false);
        }
        dialogUtils.showDialog();

        // The left button opens address selection with SELECT_ADDRESS_CODE instead of permissions.
        dialogUtils.getView(R.id.left_btn).setOnClickListener(view -> {
            ActivityUtils.startSelectAddressActivityNew(mActivity, Integer.parseInt(addressId == null ? "0" : addressId), cityName, HomePageActivity.SELECT_ADDRESS_CODE);
            dialogUtils.dismissDialog();
        });
        dialogUtils.getView(R.id.right_btn).setOnClickListener(view -> {
            // Request code 2 is what onActivityResult checks when the user comes back from
            // settings.
            PermissionUtil.openSeeting(mActivity, 2);
            dialogUtils.dismissDialog();
        });
    }

    final void createFloatView(FloatBean.FloatPhoto fb) {
        FloatView floatView = (FloatView) mView.findViewById(R.id.floatview);
        // A null or empty image URL hides the float view; otherwise it loads the image and opens
        // the target URL on click.
        if (fb.getImgURL() == null || "".equals(fb.getImgURL())) {
            floatView.setVisibility(View.GONE);
        } else {
            floatView.setVisibility(View.VISIBLE);
            floatView.setOnClickListener(v -> {
                ActivityUtil.GoToOtherView(mActivity, fb.getTargetURL());
            });
            GlideUtil.getInstance().displayImage(mActivity, fb.getImgURL(), floatView, false);
        }
    }

    public void startTabViewAnimator(View view, float y) {
        // For a view height of 120, y = 50 slides the view from -120 back to 0, and y = 200 slides
        // it from 0 to -120.
        int h = view.getHeight();
        if (y < h) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", -h, 0);
            anim.setDuration(500);
            anim.addUpdateListener(valueAnimator -> {

            });
            // The slide-down starts only after a finished slide-up has set isUpType; otherwise the
            // animator is built and never started.
            if (isUpType) {
                isUpType = false;
                anim.start();
            }

            // The end listener is added after start(), which still runs before the 500 ms
            // animation ends, and marks the view as down.
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isDownType = true;
                    isUpType = false;
                }
            });

        } else if (y >= h) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", 0, -h);
            anim.setDuration(500);
            anim.addUpdateListener(valueAnimator -> {

            });
            // The slide-up runs only while isDownType is true, so repeated calls with large y
            // start it once; it also hides the left panel.
            if (isDownType) {
                isDownType = false;
                anim.start();
                left_layout.setVisibility(View.GONE);
            }

            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isUpType = true;
                    isDownType = false;
                }
            });

        }
    }
}
