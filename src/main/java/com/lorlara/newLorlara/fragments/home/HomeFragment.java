/*
 * Home screen fragment that hosts two child tab fragments in one FrameLayout and routes title-bar
 * taps to scanning, address selection and messages. Tabs are switched with hide/show transactions
 * on the child fragment manager. The shown tab is recorded in the static mState, which scanning
 * and store reloads read to pick a supplier id or presenter. onAttach must run before onCreateView
 * because it sets mActivity, and initView must run before setLinsener because it looks up the
 * views. A chosen address comes back through onActivityResult, is saved to MyApplication and
 * reloads the first tab.
 */
package com.lorlara.newLorlara.fragments.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlara.R;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.custom.DialogUtils;
import com.lorlara.newLorlara.custom.NetAndDataStateView;
import com.lorlara.newLorlara.models.home.HomeMenu;
import com.lorlara.newLorlara.presenter.home.HomePresenter;
import com.lorlara.newLorlara.presenter.home.MultiStoreDialog;
import com.lorlara.newLorlara.utils.ActivityUtils;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.newLorlara.view.personal.LoginActivity;
import com.lorlara.ui.home.BaseFragment;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.homeview.FloatView;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.PermissionUtil;
import com.lorlara.utils.ReportDataUtilNew;
import com.lorlara.utils.ScreenUtil;
import com.lorlara.utils.SharePreferenceUtil;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Sent as channelId when a tab header is tapped; this class only reads them, so they report
     * whatever value is there at tap time.
     */
    public static int tabId1;
    public static int tabId2;

    /**
     * 主页menu数据
     */
    public static List<HomeMenu> homeMenuList;

    private View mView;
    private AutoRelativeLayout mTitle_bar_view/**标题栏布局, */
    ;
    private AutoRelativeLayout mMore_view_btn/**选择地址布局, */
    ;
    private AutoRelativeLayout mtitle_left_btn/**扫码布局 */
    ;

    /**
     * Static view references are overwritten on every initView, so they always point at the most
     * recently inflated layout.
     */
    public static TextView tv_tabl1, tv_tabl2;
    public static View view_line1, view_line2;

    private FrameLayout tab_content;

    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;

    HomeFragmentTab homeFragmentTab;
    HomeFragmentTab2 homeFragmentTab2;

    private AutoRelativeLayout left_layout;
    public static TextView mGive_type_text;
    private boolean isLeftViewShow = false;

    public static ImageView image_top1, image_top2;
    private AutoRelativeLayout scan_layout_btn, msg_layout_btn;
    private FloatView mIvGiftIcon;

    /**
     * mSupplierId1 and mSupplierId2 are handed to the scanner for tab 1 and tab 2 respectively,
     * chosen by mState.
     */
    public static int mSupplierId = 0;
    public static int mSupplierId1 = 0;
    public static int mSupplierId2 = 0;
    /**
     * 1 while the first tab is shown and 2 while the second is, as set by setClick; toScan falls
     * back to supplier 0 for any other value.
     */
    public static int mState = 1;

    private NetAndDataStateView mState_no_view;
    private DialogUtils dialogUtils;
    /**
     * Filled lazily by takeShownTabPresenter, so it stays null until a scan without runtime
     * permissions or a store callback first runs.
     */
    private HomePresenter homePresenter;// 主页Presenter

    private Activity mActivity;
    private String addressId;
    private String cityName;
    public static String addressName;

    private LayoutInflater inflater;


    public static final int TO_SCAN_RESULT_CODE = 11002;
    /**
     * Backed by the "HOME_DATA" preferences file and created in onAttach.
     */
    private SharePreferenceUtil homeDataSP = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached here so later callbacks can null-check it instead of calling getActivity
        // repeatedly.
        mActivity = getActivity();
        homeDataSP = new SharePreferenceUtil(mActivity, "HOME_DATA");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        mView = inflater.inflate(R.layout.home_fragment, null, false);
        this.inflater = inflater;
        if (mActivity != null) {
            Eyes.setStatusBarLightMode(mActivity, Color.WHITE);
        }
        initView();
        setLinsener();
        return mView;
    }

    public void initView() {
        mTitle_bar_view = (AutoRelativeLayout) this.mView.findViewById(R.id.title_bar_view);
        mMore_view_btn = (AutoRelativeLayout) this.mView.findViewById(R.id.more_view_btn);
        mtitle_left_btn = (AutoRelativeLayout) this.mView.findViewById(R.id.title_left_btn);
        left_layout = (AutoRelativeLayout) this.mView.findViewById(R.id.left_layout);
        mGive_type_text = (TextView) this.mView.findViewById(R.id.give_type_text);
        mGive_type_text.setSelected(true);
        scan_layout_btn = (AutoRelativeLayout) this.mView.findViewById(R.id.scan_layout_btn);
        msg_layout_btn = (AutoRelativeLayout) this.mView.findViewById(R.id.msg_layout_btn);
        mState_no_view = (NetAndDataStateView) this.mView.findViewById(R.id.state_no_view);
        image_top1 = (ImageView) this.mView.findViewById(R.id.image_top1);
        image_top2 = (ImageView) this.mView.findViewById(R.id.image_top2);
        mIvGiftIcon = (FloatView) this.mView.findViewById(R.id.flv_main_gift);

        if (mActivity != null) {
            // The cast assumes the gift icon sits in a RelativeLayout; all margins are replaced,
            // leaving only a 130dp top offset converted to pixels for this screen.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvGiftIcon.getLayoutParams();
            layoutParams.setMargins(0, ScreenUtil.dp2px(mActivity, 130), 0, 0);
            mIvGiftIcon.setLayoutParams(layoutParams);
        }

        tv_tabl1 = (TextView) mView.findViewById(R.id.tv_tabl1);
        tv_tabl2 = (TextView) mView.findViewById(R.id.tv_tabl2);

        tab_content = (FrameLayout) mView.findViewById(R.id.tab_content);

        view_line1 = mView.findViewById(R.id.view_line1);
        view_line2 = mView.findViewById(R.id.view_line2);
        // Looking tabs up by tag recovers instances the child manager restored after recreation,
        // so setClick shows them instead of adding a second copy.
        mFragmentManager = getChildFragmentManager();
        if (homeFragmentTab == null) {
            homeFragmentTab = (HomeFragmentTab) mFragmentManager.findFragmentByTag("home_tab1");
        }
        if (homeFragmentTab2 == null) {
            homeFragmentTab2 = (HomeFragmentTab2) mFragmentManager.findFragmentByTag("home_tab2");
        }
        // Only the first tab is created at start; the second is created the first time its header
        // is tapped.
        setClick(0);

        tv_tabl1.setOnClickListener(view -> {
            setClick(0);
            // The report map is a shared static, so it is cleared first to keep keys from an
            // earlier report out of this one.
            ReportDataUtilNew.mHashMap.clear();
            ReportDataUtilNew.mHashMap.put("channelId", tabId1);
            ReportDataUtilNew.mHashMap.put("channelName", tv_tabl1.getText().toString().trim());
            ReportDataUtilNew.upReportData(mActivity, "app_tab_click", ReportDataUtilNew.mHashMap);
        });

        tv_tabl2.setOnClickListener(view -> {
            setClick(1);
            ReportDataUtilNew.mHashMap.clear();
            ReportDataUtilNew.mHashMap.put("channelId", tabId2);
            ReportDataUtilNew.mHashMap.put("channelName", tv_tabl2.getText().toString().trim());
            ReportDataUtilNew.upReportData(mActivity, "app_tab_click", ReportDataUtilNew.mHashMap);
        });

    }

    /**
     * Builds one transaction that hides every existing tab and then adds or shows the chosen one;
     * a Type other than 0 or 1 just hides both and commits.
     */
    private void setClick(int Type) {
        mFragmentTransaction = mFragmentManager.beginTransaction();
        hideFragment(mFragmentTransaction);
        switch (Type) {
            case 0:
                mState = 1;
                tv_tabl1.setTextColor(Color.parseColor("#5b3719"));
                view_line1.setBackgroundColor(Color.parseColor("#5b3719"));
                view_line1.setVisibility(View.VISIBLE);

                tv_tabl2.setTextColor(Color.parseColor("#333333"));
                view_line2.setBackgroundColor(Color.parseColor("#333333"));
                view_line2.setVisibility(View.GONE);

                // The tag used on add must match the findFragmentByTag lookup in initView, or a
                // recreated fragment would get a duplicate tab.
                if (homeFragmentTab == null) {
                    homeFragmentTab = new HomeFragmentTab();
                    mFragmentTransaction.add(R.id.tab_content, homeFragmentTab, "home_tab1");
                } else {
                    mFragmentTransaction.show(homeFragmentTab);
                }
                break;
            case 1:
                mState = 2;
                tv_tabl2.setTextColor(Color.parseColor("#5b3719"));
                view_line2.setBackgroundColor(Color.parseColor("#5b3719"));
                view_line2.setVisibility(View.VISIBLE);

                tv_tabl1.setTextColor(Color.parseColor("#333333"));
                view_line1.setBackgroundColor(Color.parseColor("#333333"));
                view_line1.setVisibility(View.GONE);

                if (homeFragmentTab2 == null) {
                    homeFragmentTab2 = new HomeFragmentTab2();
                    mFragmentTransaction.add(R.id.tab_content, homeFragmentTab2, "home_tab2");
                } else {
                    mFragmentTransaction.show(homeFragmentTab2);
                }
                break;
        }
        // commit schedules the transaction on the main thread rather than running it immediately.
        mFragmentTransaction.commit();
    }


    private void hideFragment(FragmentTransaction transaction) {
        if (homeFragmentTab != null) {
            transaction.hide(homeFragmentTab);
        }
        if (homeFragmentTab2 != null) {
            transaction.hide(homeFragmentTab2);
        }
    }

    /**
     * Five title-bar views share onClick; the two tab headers use their own lambdas set in
     * initView.
     */
    public void setLinsener() {
        this.mMore_view_btn.setOnClickListener(this);
        this.mtitle_left_btn.setOnClickListener(this);
        this.left_layout.setOnClickListener(this);
        this.scan_layout_btn.setOnClickListener(this);
        this.msg_layout_btn.setOnClickListener(this);
    }

    /**
     * 当前 fragment 被选中时回调
     */
    @Override
    public void onSelectedFragment(boolean isEntry) {
        if (isEntry) {
            if (mActivity != null) {
                Eyes.setStatusBarLightMode(mActivity, Color.WHITE);
            }
            // REGIST_ACTION is forced to 2 when logged in and 0 otherwise, so the value 1 never
            // reaches the check below from here.
            MyApplication.REGIST_ACTION = ShoppingCartNewHelper.iSLogined() ? 2 : 0;
            // Logged out (0) hides a visible gift icon; logged in (2) asks the first tab's
            // presenter whether to show it, skipped if that tab or presenter is not yet built.
            if (MyApplication.REGIST_ACTION != 1 && MyApplication.REGIST_ACTION != 2) {
                if (MyApplication.REGIST_ACTION == 0 && mIvGiftIcon.getVisibility() == View.VISIBLE)
                    mIvGiftIcon.setVisibility(View.GONE);
            } else {
                if (homeFragmentTab != null && homeFragmentTab.homePresenter != null) {
                    homeFragmentTab.homePresenter.checkShowGift(mIvGiftIcon);
                }
            }
        }
    }

    /**
     * 判断fragment是否可见
     */
    boolean mIsVisibleToUser = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Records the latest visibility hint passed by the pager or parent.
        this.mIsVisibleToUser = isVisibleToUser;
    }


    public void toFragment(String fragmentTag) {

    }

    // 选择地址回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the "result" extra is 1; a null intent or any other result is ignored,
        // whatever the request code.
        if (data != null && data.getIntExtra("result", 0) == 1) {
            // A missing address_id becomes "0", so the Integer.parseInt calls on addressId later
            // still succeed.
            addressId = String.valueOf(data.getIntExtra("address_id", 0));
            cityName = data.getStringExtra("cityname");
            String consignee = data.getStringExtra("consignee");
            String provinceName = data.getStringExtra("province");
            String districtName = data.getStringExtra("district");
            addressName = data.getStringExtra("area");
            LogsUtil.d("-----addressName-------" + addressName);
            String phone = data.getStringExtra("phone");
            boolean isDefault = data.getBooleanExtra("isDefault", false);
            String todoorLabel = data.getStringExtra("lable");
            // Coordinates round-trip through strings: a longitude of 113.5 becomes "113.5" here
            // and is parsed back to 113.5 for saveAddress; missing extras give "0.0".
            String longitude = String.valueOf(data.getDoubleExtra("longitude", 0));
            String latitude = String.valueOf(data.getDoubleExtra("latitude", 0));
            mGive_type_text.setText(addressName);

            // addressName is passed for two parameters of saveAddress.
            MyApplication.getInstance().saveAddress(addressId, consignee, provinceName, cityName, districtName, addressName, addressName, phone,
                    Double.parseDouble(longitude), Double.parseDouble(latitude), isDefault, todoorLabel);

            // Only the first tab reloads; pageIndex is reset to 0 so loading restarts from the
            // first page for the new address.
            if (homeFragmentTab != null) {
                homeFragmentTab.homePresenter.pageIndex = 0;
                homeFragmentTab.loadDataByAddress("", addressId, longitude, latitude, 0);
            }
        }
    }

    /**
     * 选择门店后按所选tab重新加载数据
     */
    private MultiStoreDialog.InOnCallBack onCallBack = (data) -> {
            // A null store selection is ignored; otherwise the shown tab's presenter reloads with
            // the store's tab id and the saved user coordinates.
            if(data!=null) {
                takeShownTabPresenter();
                // If no presenter is available, nothing loads and no waiting dialog is shown.
                if (homePresenter != null) {
                    showWaitingDialog("加载中...");
                    double longitude = MyApplication.userAddress.getLongitude();
                    double latitude = MyApplication.userAddress.getLatitude();
                    homePresenter.loadDataFromServer(String.valueOf(data.getTabId()), "0", String.valueOf(longitude),
                            String.valueOf(latitude), 0);
                }
            }
    };

    /**
     * Takes the presenter of the tab that mState says is shown, so scanning and store reloads
     * act on that tab.
     */
    private void takeShownTabPresenter() {
        // When mState names a tab that has not been created, homePresenter keeps whatever it held
        // before.
        if (mState == 1 && homeFragmentTab != null) {
            homePresenter = homeFragmentTab.homePresenter;
        } else if (mState == 2 && homeFragmentTab2 != null) {
            homePresenter = homeFragmentTab2.homePresenter;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_btn:// 扫码
                // The title-bar scan checks the network and reports the click first;
                // scan_layout_btn goes straight to toScan without either.
                if (NetUtil.isNetworkConnected(mActivity)) {
                    ReportDataUtilNew.upReportData(mActivity, "yzy_free_buy_click");
                    toScan();
                } else {
                    Toast.makeText(mActivity, "网络不稳定...！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.scan_layout_btn:
                toScan();
                break;
            case R.id.left_layout:
                this.isLeftViewShow = false;
                left_layout.setVisibility(View.GONE);
                break;
            case R.id.more_view_btn:
                if (NetUtil.isNetworkConnected(mActivity)) {
                    ReportDataUtilNew.upReportData(mActivity, "app_index_choose_address");
                    // SELECT_ADDRESS_CODE is the request code; the result comes back through
                    // onActivityResult. A null addressId is sent as 0.
                    ActivityUtils.startSelectAddressActivityNew(mActivity, Integer.parseInt(addressId == null ? "0" : addressId), cityName, HomePageActivity.SELECT_ADDRESS_CODE);
                } else {
                    Toast.makeText(mActivity, "网络不稳定...！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.msg_layout_btn:
                if (mActivity != null) {
                    isLeftViewShow = false;
                    left_layout.setVisibility(View.GONE);
                    ReportDataUtilNew.upReportData(mActivity, "app_messages");
                    // Messages open only for a logged-in user; otherwise the login screen opens
                    // instead.
                    if (ShoppingCartNewHelper.iSLogined()) {
                        ActivityUtils.startMsgActivity(mActivity);
                    } else {
                        ActivityUtils.startLoginActivity(mActivity);
                    }
                }
                break;
        }
    }

    /**
     * 扫码方法
     */
    private void toScan() {
        // Scanning passes several gates in order: runtime permission mode, camera permission, a
        // camera usability check, then login, and only then starts the scanner with the supplier
        // of the shown tab.
        if (mActivity != null) {
            // When runtime permissions do not apply, scanning is delegated to the shown tab's
            // presenter instead.
            if (PermissionUtil.isRequestPermission()) {
                if (PermissionUtil.hasPermission(mActivity, Manifest.permission.CAMERA)) {
                    // 检查相机是否可用
                    if (PermissionUtil.camerayIsCanUse()) {
                        // The left overlay is closed before leaving for login or the scanner.
                        isLeftViewShow = false;
                        left_layout.setVisibility(View.GONE);
                        if (!ShoppingCartNewHelper.iSLogined()) {
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            mActivity.startActivity(intent);
                        } else {
                            if (mActivity != null) {
                                if (mState == 1) {
                                    ActivityUtils.scanCodeActivity(mActivity, mSupplierId1);
                                } else if (mState == 2) {
                                    ActivityUtils.scanCodeActivity(mActivity, mSupplierId2);
                                } else {
                                    ActivityUtils.scanCodeActivity(mActivity, 0);
                                }
                            }
                        }
                    } else {
                        openSetting();
                    }
                } else {
                    // If the system says to show a rationale, the settings dialog opens instead of
                    // asking again; otherwise the request uses code 101, which
                    // onRequestPermissionsResult matches.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        openSetting();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
                    }
                }
            } else {
                isLeftViewShow = false;
                left_layout.setVisibility(View.GONE);
                takeShownTabPresenter();
                if (homePresenter != null) {
                    homePresenter.scanCodeActivity();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array from a cancelled request is skipped; a grant does nothing, so the
        // user must tap scan again to continue.
        if (requestCode == 101 && mActivity != null && grantResults.length > 0
                && grantResults[0] != PackageManager.PERMISSION_GRANTED
                && !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            openSetting();
        }
    }

    /**
     * 权限申请失败之后去设置中心设置权限
     */
    private void openSetting() {
        // The dialog is built once and reused; the button listeners are set again on each call,
        // replacing the previous ones.
        if (dialogUtils == null) {
            dialogUtils = new DialogUtils();
            dialogUtils.createFuncDialog(mActivity, R.layout.home_dialog_set_view, Gravity.CENTER, false);
        }
        dialogUtils.showDialog();
        dialogUtils.getView(R.id.left_btn).setOnClickListener(view -> {
            // The left button starts address selection with the same request code as
            // more_view_btn, so its result also lands in onActivityResult.
            ActivityUtils.startSelectAddressActivityNew(mActivity, Integer.parseInt(addressId == null ? "0" : addressId), cityName, HomePageActivity.SELECT_ADDRESS_CODE);
            dialogUtils.dismissDialog();
        });
        dialogUtils.getView(R.id.right_btn).setOnClickListener(view -> {
            // The right button opens the permission settings page through PermissionUtil with the
            // argument 2, then closes the dialog.
            PermissionUtil.openSeeting(mActivity, 2);
            dialogUtils.dismissDialog();
        });
    }


}
