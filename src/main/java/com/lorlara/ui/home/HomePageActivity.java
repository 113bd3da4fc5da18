/*
 * Hosts the main screen: a HomeViewPager of five fragments (home, category, activity web page,
 * cart, account) switched by the static bottom bar mBarBottom. The order of steps in onCreate
 * matters: initWebViewStart parses the cached "tabData" JSON into bottomUrl, bottomSelectUrl and
 * isBottomTabShow, and initView uses them to show or hide tab 2. initData creates the presenter
 * that setLinsenter wires to homePageSetData, and initViewPager needs both the bar and the parsed
 * tab bean. Page changes reach onPageSelected, which tells each fragment whether it is visible and
 * applies any pending home jump from the static tofragment and tofragmentId.
 */
package com.lorlara.ui.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorlara.R;
import com.lorlara.data.beans.CartProductNewBean;
import com.lorlara.data.beans.CurrencyBean;
import com.lorlara.logic.shoppingcart.CartDBNewService;
import com.lorlara.logic.shoppingcart.CartDBService;
import com.lorlara.logic.shoppingcart.ShoppingCartHelper;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.fragments.active.ActiveWebFragment;
import com.lorlara.newLorlara.fragments.home.HomeFragment;
import com.lorlara.newLorlara.fragments.shoppingcart.ShoppingCartFragment;
import com.lorlara.newLorlara.interfaces.IHomePageSetData;
import com.lorlara.newLorlara.models.ActivityTabBean;
import com.lorlara.newLorlara.presenter.UpdataAppPresenter;
import com.lorlara.newLorlara.presenter.home.HomePagePresenter;
import com.lorlara.newLorlara.utils.GsonUtils;
import com.lorlara.ui.classification.ClassificationHomeFragmentNew;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.ui.mybeilou.MyBeiLouLoginView;
import com.lorlara.utils.ActivityUtil;
import com.lorlara.utils.DialogUtil;
import com.lorlara.utils.LoggerUtil;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.PermissionUtil;
import com.lorlara.utils.PreferencesService;
import com.lorlara.utils.ReportDataUtilNew;
import com.lorlara.utils.T;
import com.lorlara.utils.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 * ViewPager布局{@link HomeViewPager}
 */

@SuppressLint("Override")
public class HomePageActivity extends BaseFragmentActivity implements
        ActivityCompat.OnRequestPermissionsResultCallback {
    public static final String PACKAGE_NAME = "com.lorlara";
    public static final int SELECT_ADDRESS_CODE = 10101;// 地址管理返回
    public static String OrderConfirmInfo = "订单支付成功，我们会尽快为您处理，请及时查看物流跟踪信息，如涉及供应商缺货，客服会第一时间联系您退款事宜，感谢您的支持"; // 支付成功后提示
    /**
     * Static so the bar can be reached through the class; initView assigns it, and it must be set
     * before initViewPager hands it the ViewPager.
     */
    public static HomePageBottomBar mBarBottom;// 底部按钮
    public static Boolean firstLaunch = true;
    public static String itemId; // 产品id
    public static String webViewUrl = "";
    /**
     * Reset to false in initControl on every create and every restore.
     */
    public static boolean GotoDetailView;// 是否是从商品详情页跳转过来
    /**
     * 变换到相对应的Fragment
     */
    public static boolean tofragment = false;
    /**
     * 变换到首页的哪个位置
     */
    public static String tofragmentId = "";
    /**
     * 百川搜索页面
     */
    public static String mCurrentSearchPage = null;
    public static int status_bar_height = 0;
    /**
     * Set back to true in onCreate, onRestoreInstanceState and onNewIntent.
     */
    public static boolean isMszifirstShow = true;
    /**
     * Reset to 0 in onCreate.
     */
    public static int notificationId = 10000;
    /**
     * 开屏广告数据类型
     */
    public static String SplashType = null;
    /**
     * 开屏广告URL
     */
    public static String SplashId = null;
    /**
     * 开屏广告是否被点击
     */
    public static boolean SplashIsClicked = false;
    /**
     * 两次按返回键的间隔时间
     */
    private static final long DIFF_DEFAULT_BACK_TIME = 2000;
    public ArrayList<CurrencyBean> mCurrencyBeans;
    private SharedPreferences mSettings = null;
    View titleBg;
    private CartDBService oldDBService = null;
    // 购物车数据库更新为新的购物车
    private SharedPreferences mFirstUp = null;
    private CartDBNewService dbService;
    /**
     * Cursor over the old cart table, used only by the copy in removalDataBase and closed there
     * once the copy is done.
     */
    private Cursor cur;
    private HomePageActivity mActivity;
    private HomeViewPager mViewPager;// 页面显示
    private FragmentPageAdapter mPageAdapter;// 页面显示适配器
    private SharedPreferences mUserCookies;
    private ImageView user_guilder;
    /**
     * Time of the last back press that showed the exit toast; the -1 start makes the first press
     * always show it.
     */
    private long mBackTime = -1;
    private HomePagePresenter mHomePagePresenter;
    /**
     * 是否首次进入app
     */
    private SharedPreferences mFirstInApp = null;
    public HomeFragment mHomeFragment;//首页
    private ClassificationHomeFragmentNew mClassifiFragment;//分类页面
    private ShoppingCartFragment mShoppingCartFragment;//购物车
    private MyBeiLouLoginView mMyBeiLouLoginFragment;//我的
    // 底部按钮,默认首页选中
    private int currentSelect = 0;
    private ActiveWebFragment mActiveWebFragment;//活动页面webview

    /**
     * Used by onResume to hide the soft keyboard.
     */
    private EditText hidden_ext;
    private ActivityTabBean activityTabBean;
    /**
     * True when the cached tab config marks the activity tab as selected; initViewPager then opens
     * on page 2.
     */
    private boolean isBottomTabShow;
    private ImageLoader imageLoader;

    /**
     * Clears the image loader's memory cache and checks permissions before inflating the layout,
     * then copies the splash extras into the static Splash fields; a launch without those extras
     * leaves SplashType and SplashId null and SplashIsClicked false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActivity = this;
        if (ImageLoader.getInstance() != null) {
            imageLoader = ImageLoader.getInstance();
            imageLoader.clearMemoryCache();
        }
        if (PermissionUtil.isRequestPermission()) {
            PermissionUtil.checkPermission(this, permissionArray);
        }
        System.gc();
        setContentView(R.layout.home_page);
        Intent fromSplashIntent = this.getIntent();
        if (fromSplashIntent != null) {
            SplashType = fromSplashIntent.getStringExtra("SplashType");
            SplashId = fromSplashIntent.getStringExtra("SplashId");
            SplashIsClicked = fromSplashIntent.getBooleanExtra("SplashIsClicked", false);
        }
        // Must come before initView, which decides tab 2's visibility from the URLs read here, and
        // before initViewPager, which passes the parsed bean to the activity fragment.
        initWebViewStart();
        initView();
        // initData creates the presenter that setLinsenter then wires, so these two calls must
        // stay in this order.
        initData();
        setLinsenter();
        initViewPager();
        initControl();
        /*
         * 首页默认显示
		 */
        isMszifirstShow = true;
        notificationId = 0;
        mUserCookies = getSharedPreferences("LoginCookies", MODE_PRIVATE);
        //友盟登录统计，在有uid的情况下
        String uid = mUserCookies.getString("id", "");
        // Sign-in is reported only when a login is recorded and the stored id is non-empty.
        if (ShoppingCartNewHelper.iSLogined() && !TextUtils.isEmpty(uid)) {
            MobclickAgent.onProfileSignIn(uid);
        }
        UpdataAppPresenter.getInsenter(this).updateApp(titleBg);

    }

    /**
     * Both image URLs stay null and the tab stays unselected when "tabData" is empty or yields no
     * bean or no tab info.
     */
    private void initWebViewStart() {
        //初始化web开始
        String tabDate = PreferencesService.getInstance(this).getString("tabData", "");
        isBottomTabShow = false;
        if (!tabDate.isEmpty()) {
            activityTabBean = GsonUtils.GsonToDataBean(tabDate, ActivityTabBean.class);
            if (activityTabBean != null && activityTabBean.getTabInfo() != null) {
                isBottomTabShow = activityTabBean.getTabInfo().getIsSelected();
                bottomUrl = activityTabBean.getTabInfo().getImageUrl();
                bottomSelectUrl = activityTabBean.getTabInfo().getSelectedImageUrl();
            }

        }
    }

    private void initData() {
        mHomePagePresenter = new HomePagePresenter(HomePageActivity.this);
    }

    /**
     * 设置中介者,供HomePagePresenter使用
     */
    private void setLinsenter() {
        // homePageSetData is the callback through which the presenter pushes the cart count to the
        // bottom bar.
        mHomePagePresenter.setIHomePageSetData(homePageSetData);
    }

    /**
     * Requested in onCreate when PermissionUtil says a runtime request is needed, and again when
     * an activity result with request code 2 comes back.
     */
    @SuppressLint("InlinedApi")
    private String[] permissionArray = new String[]
            {
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

    /**
     * An empty grantResults array does nothing here; request codes other than 200 go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogsUtil.d("1------------*》" + requestCode);
        switch (requestCode) {
            case 200: {
                if (grantResults.length > 0) {
                    // Only the first and last results are looked at. If either is denied, the
                    // user is sent toward settings; otherwise the application init runs.
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED
                            || grantResults[grantResults.length - 1] == PackageManager.PERMISSION_DENIED) {
                        tipCostomerPer();
                    } else {
                        MyApplication.getInstance().init();
                    }
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 请求访问权限的时候被拒绝了
     */
    private void tipCostomerPer() {
        // Shown when a permission in request 200 is denied; the user is pointed to settings
        // instead of being asked again here.
        final View view = DialogUtil.createCommonDialog(mActivity,
                "为确保App能正常运行,去开启权限", false);
        DialogUtil.openSetting(mActivity, view, 0, false);
    }

    /**
     * Image URLs for the activity tab, filled by initWebViewStart; initView shows tab 2 only when
     * both are non-empty.
     */
    private String bottomUrl;

    private String bottomSelectUrl;

    /**
     * 设置控件属性及resouce资源
     */
    private void initView() {
        //这里控件的初始化需在initViewPager()方法之前，否则空指针
        HomePageActivity.mBarBottom = (HomePageBottomBar) this.findViewById(R.id.bar_bottom);
        mBarBottom.setHomePageActivity(this);
        mViewPager = (HomeViewPager) findViewById(R.id.viewPager_home);
        titleBg = findViewById(R.id.iv_title_start_bg);
        hidden_ext = (EditText) findViewById(R.id.hidden_ext);
        //两张底部活动图都有时才显示活动标签
        if (bottomUrl != null && !bottomUrl.isEmpty() && bottomSelectUrl != null && !bottomSelectUrl.isEmpty()) {
            // Example: a config with only a normal image URL leaves bottomSelectUrl null or empty,
            // so tab 2 is set to GONE.
            HomePageActivity.mBarBottom.setItemFragmentHide(2, View.VISIBLE);
        } else {
            HomePageActivity.mBarBottom.setItemFragmentHide(2, View.GONE);
        }
        HomePageActivity.mBarBottom.setTabImg();//首页动态加载图片

    }

    /**
     * Starts the home screen carrying the splash type, id and click flag that onCreate copies into
     * the static Splash fields; FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity
     * start it.
     */
    public static final void onStar(Context context, String lastpath, String id, boolean isClicked) {
        Intent intent = new Intent(context, HomePageActivity.class);
        intent.putExtra("SplashType", lastpath);
        intent.putExtra("SplashId", id);
        intent.putExtra("SplashIsClicked", isClicked);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 控件的一些功能判断处理
     */
    private void initControl() {
        // Cleared on every create and restore so a stale detail-page flag does not carry over.
        GotoDetailView = false;

        user_guilder = (ImageView) findViewById(R.id.user_guilder);
        // The guide image ends up GONE in both branches; the else branch also gives it a
        // background and a click handler that stores user_guide_details as false.
        if ((mSettings != null && !mSettings.getBoolean("user_guide_details", true))) {
            user_guilder.setVisibility(View.GONE);
        } else {
            user_guilder.setBackground(getResources().getDrawable(R.drawable.bl_home_tehui));
            user_guilder.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putBoolean("user_guide_details", false);
                    editor.apply();
                    user_guilder.setVisibility(View.GONE);
                }
            });
            user_guilder.setVisibility(View.GONE);
        }
        dbService = new CartDBNewService(getApplicationContext());
        oldDBService = new CartDBService(this);

        // firstInApp is written true on every create; the double-back exit in dispatchKeyEvent
        // writes it true as well.
        mFirstInApp = getApplicationContext().getSharedPreferences(
                "firstInApp", MODE_PRIVATE);
        if (mFirstInApp != null) {
            SharedPreferences.Editor fe = mFirstInApp.edit();
            fe.putBoolean("firstInApp", true);
            fe.apply();
        }
    }

    /**
     * 初始化ViewPager及各页面Fragment
     */
    private void initViewPager() {
        // A limit of 5 keeps all five pages in memory, so fragments are not torn down as the user
        // moves between tabs.
        mViewPager.setOffscreenPageLimit(5);

        mPageAdapter = new FragmentPageAdapter(this);
        // The null checks keep fragments that onRestoreInstanceState recovered, so the adapter
        // reuses them instead of creating new instances.
        if (mHomeFragment == null) {
            mHomeFragment = new HomeFragment();
        }
        mPageAdapter.addFragment(mHomeFragment);
        if (mClassifiFragment == null) {
            mClassifiFragment = new ClassificationHomeFragmentNew();
        }
        mPageAdapter.addFragment(mClassifiFragment);
        if (mActiveWebFragment == null) {
            mActiveWebFragment = new ActiveWebFragment();
        }
        mPageAdapter.addFragment(mActiveWebFragment);
        // Receives null when no tab config was cached or parsed.
        mActiveWebFragment.setData(activityTabBean);
        if (mShoppingCartFragment == null) {
            mShoppingCartFragment = new ShoppingCartFragment();
        }
        mPageAdapter.addFragment(mShoppingCartFragment);

        if (mMyBeiLouLoginFragment == null) {
            mMyBeiLouLoginFragment = new MyBeiLouLoginView();
        }
        mPageAdapter.addFragment(mMyBeiLouLoginFragment);

        mViewPager.setAdapter(mPageAdapter);
        mBarBottom.setViewPager(mViewPager);
        // The listener is attached only after this call, so onPageSelected does not fire for the
        // start page; currentSelect is set by hand to match it.
        if (isBottomTabShow) {
            mBarBottom.setCurrentItem(2); // 选择那个
            currentSelect = 2;
        } else {
            mBarBottom.setCurrentItem(0); // 选择那个
        }
        // Only page selection is forwarded; the scroll callbacks are left empty.
        mBarBottom.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int index) {
                LoggerUtil.d("page index:" + index);
                HomePageActivity.this.onPageSelected(index);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Copies the cart once: while the "firstIn" flag in "firstInfourPointTwo" is missing or true,
     * every row of the old cart table goes into the new cart database, the old table and database
     * are removed and the flag is set false, so later calls do nothing.
     */
    private void removalDataBase() {
        List<CartProductNewBean> mList = new ArrayList<CartProductNewBean>();
        mFirstUp = getApplicationContext().getSharedPreferences(
                "firstInfourPointTwo", MODE_PRIVATE);
        if (mFirstUp != null
                && !mFirstUp.getBoolean("firstIn", true)) {

        } else {
            ShoppingCartHelper mShoppingCartHelper = new ShoppingCartHelper(
                    this);
            cur = oldDBService.queryAll();
            if (cur != null) {
                for (int i = 0; i < cur.getCount(); i++) {
                    cur.moveToPosition(i);
                    CartProductNewBean mBean = new CartProductNewBean();
                    // Offer and product ids are read as ints and stored as strings, so 42 becomes
                    // "42".
                    mBean.setOfferItemId("" + cur.getInt(cur.getColumnIndex("offerId")));
                    mBean.setProductId("" + cur.getInt(cur.getColumnIndex("productId")));
                    mBean.setSupplierId(cur.getString(cur.getColumnIndex("supplierId")));
                    mBean.setQuantity(cur.getInt(cur.getColumnIndex("quantity")));
                    mList.add(mBean);
                }
                // Rows are collected first and inserted afterwards; an empty or null cursor
                // inserts nothing, but the old database is still removed and the flag is still
                // set.
                for (int j = 0; j < mList.size(); j++) {
                    dbService.insert(mList.get(j));
                }
                cur.close();
            }
            oldDBService.dropTable("CartDatabase");
            deleteDatabase("CartDatabase");
            SharedPreferences.Editor fe = mFirstUp.edit();
            fe.putBoolean("firstIn", false);
            fe.apply();
        }

    }

    /**
     * The "result" extra picks one fragment: 1 goes to home, 4 to cart and 5 to account, while 2,
     * 3, a missing extra (-1) or any other value reaches none. Without data, every fragment except
     * the activity web page receives the result.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoggerUtil.d(requestCode + "<-------->" + resultCode + "<-------->" + data);
        if (data != null) {
            int result = data.getIntExtra("result", -1);
            switch (result) {
                case 1:
                    if (mHomeFragment != null) {
                        mHomeFragment.onActivityResult(
                                requestCode, resultCode, data);
                    }
                    break;
                case 2:
                    break;
                case 3:
                    break;
                case 4:
                    if (mShoppingCartFragment != null) {
                        mShoppingCartFragment.onActivityResult(
                                requestCode, resultCode, data);
                    }
                    break;
                case 5:
                    if (mMyBeiLouLoginFragment != null) {
                        mMyBeiLouLoginFragment
                                .onActivityResult(requestCode, resultCode, data);
                    }
                    break;

                default:
                    break;
            }
        } else {
            if (mHomeFragment != null) {
                mHomeFragment.onActivityResult(requestCode, resultCode, data);
            }
            if (mClassifiFragment != null) {
                mClassifiFragment.onActivityResult(requestCode, resultCode, data);
            }
            if (mShoppingCartFragment != null) {
                mShoppingCartFragment.onActivityResult(requestCode, resultCode, data);
            }
            if (mMyBeiLouLoginFragment != null) {
                mMyBeiLouLoginFragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        // Request code 2 also dismisses dialog 0 and checks the permissions again, whatever the
        // data holds.
        if (requestCode == 2) {
            DialogUtil.dismissDialog(0);
            PermissionUtil.checkPermission(this, permissionArray);
        }

        // Result code 11002 also goes to the cart fragment's onActivityResults, so with result 4
        // the cart receives both calls.
        if (resultCode == 11002) {
            if (mShoppingCartFragment != null) {
                mShoppingCartFragment.onActivityResults(requestCode,
                        resultCode, data);
            }
        }
    }

    /**
     * Stores each of the four attached fragments under its field name; the activity web fragment
     * is not stored. Exceptions are printed and the base state is still saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        try {
            //保存应用崩溃前页面
            FragmentManager mFragmentManager = getSupportFragmentManager();
            if (mHomeFragment != null && mHomeFragment.isAdded()) {
                mFragmentManager.putFragment(outState, "mHomeFragment", mHomeFragment);
            }
            if (mClassifiFragment != null && mClassifiFragment.isAdded()) {
                mFragmentManager.putFragment(outState, "mClassifiFragment", mClassifiFragment);
            }
            if (mShoppingCartFragment != null && mShoppingCartFragment.isAdded()) {
                mFragmentManager.putFragment(outState, "mShoppingCartFragment", mShoppingCartFragment);
            }
            if (mMyBeiLouLoginFragment != null && mMyBeiLouLoginFragment.isAdded()) {
                mFragmentManager.putFragment(outState, "mMyBeiLouLoginFragment", mMyBeiLouLoginFragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Recovers the home, category and cart fragments from their saved keys; the account field is
     * left to initViewPager, which creates a new one if it is null. The views, pager and controls
     * are then built again around the recovered instances.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // 使用FragmentManager.getFragment(Bundle，String)方法获取对应的Fragment
            isMszifirstShow = true;
            FragmentManager mFragmentManager = getSupportFragmentManager();
            Fragment fragment = mFragmentManager.getFragment(savedInstanceState, "mHomeFragment");
            if (fragment != null) {
                mHomeFragment = (HomeFragment) fragment;
            }
            Fragment mClassifiFragments = mFragmentManager.getFragment(savedInstanceState, "mClassifiFragment");
            if (mClassifiFragments != null) {
                mClassifiFragment = (ClassificationHomeFragmentNew) mClassifiFragments;
            }
            Fragment mShoppingCartFragments = mFragmentManager.getFragment(savedInstanceState, "mShoppingCartFragment");
            if (mShoppingCartFragments != null) {
                mShoppingCartFragment = (ShoppingCartFragment) mShoppingCartFragments;
            }
            initView();
            initViewPager();
            initControl();
        }
    }


    /**
     * 底部页面切换时通知各Fragment
     *
     * @param position 选中的页面序号
     */
    private void onPageSelected(int position) {
        // Reselecting page 0 while a home jump is pending only performs the jump and clears it:
        // with currentSelect 0, position 0 and tofragmentId "x", toFragment("x") is called and the
        // id is reset to empty. Reselecting any other page, or page 0 with nothing pending, does
        // nothing.
        if (currentSelect == position && tofragment && position == 0) {//点了第一个页面
            if (tofragmentId != null && !tofragmentId.equals("")) {
                mHomeFragment.toFragment(tofragmentId);
                tofragment = false;
                tofragmentId = "";
            }
        } else if (currentSelect != position) {
            // Page indexes follow the add order in initViewPager: 0 home, 1 category, 2 activity,
            // 3 cart, 4 account; only switches to category and cart are reported.
            if (position == 1) {
                ReportDataUtilNew.upReportData(mActivity, "app_category_click");
            }
            if (position == 3) {
                ReportDataUtilNew.upReportData(mActivity, "app_cart");
            }
            // Each fragment gets true only when it is the new page; moving from 0 to 3, for
            // example, gives true to the cart fragment and false to the other four.
            mHomeFragment.onSelectedFragment(position == 0);
            mClassifiFragment.onSelectedFragment(position == 1);
            mActiveWebFragment.onSelectedFragment(position == 2);
            mShoppingCartFragment.onSelectedFragment(position == 3);
            mMyBeiLouLoginFragment.onSelectedFragment(position == 4);
            if (position == 0 && tofragment && tofragmentId != null && !tofragmentId.equals("")) {
                mHomeFragment.toFragment(tofragmentId);
                tofragment = false;
                tofragmentId = "";
            }
            // Updated last so that the reselect test above compares against the page shown before
            // this call.
            currentSelect = position;
        }
    }

    /**
     * Hides the soft keyboard through hidden_ext and handles any pending deep link, then lets the
     * presenter check for a notice launch and refresh the cart badge.
     */
    @Override
    public void onResume() {
        super.onResume();
        Util.hiddenWindowToken(this, hidden_ext);
        toActivity();
        if (mHomePagePresenter != null) {
            mHomePagePresenter.fromNotice();
            mHomePagePresenter.showShoppingCartNumbere();
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Passes the intent's trimmed URI to ActivityUtil; clearing the data afterwards stops the same
     * link from opening again on the next onResume.
     */
    private void toActivity() {
        //外链跳转
        Intent mIntent = getIntent();
        if (mIntent != null) {
            Uri mUri = mIntent.getData();
            if (mUri != null) {
                String data = mUri.toString().trim();
                LogsUtil.d("------------------->" + data);
                ActivityUtil.nativeToOtherView(data, this);
                getIntent().setData(null);
            }
        }
    }

    /**
     * Drops the adapter, the pager and the self reference, then kills the process, so destroying
     * this activity ends the whole app.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPageAdapter != null) {
            mPageAdapter = null;
        }
        if (mViewPager != null) {
            mViewPager.destroyDrawingCache();
            mViewPager = null;
        }
        mActivity = null;
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 更新底部购物车数量
     */
    public IHomePageSetData homePageSetData = new IHomePageSetData() {

        // Called by the presenter with the cart item count, which the static bar shows as its
        // unread badge.
        @Override
        public void setBarBottom(int num) {
            mBarBottom.setMessageUnreadNum(num);

        }
    };

    /**
     * setIntent comes first so that toActivity and the presenter read the new intent's data rather
     * than the launch intent.
     */
    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        setIntent(newIntent);
        firstLaunch = true;
        if (mHomePagePresenter != null) {
            mHomePagePresenter.fromNotice();
        }
        toActivity();
        isMszifirstShow = true;
    }

    /**
     * Only back ACTION_DOWN is handled and consumed here; every other event goes to the
     * superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean dispatchKeyEvent = true;
        LogsUtil.d(event.getKeyCode() + "<------event------>" + event.getAction());
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            final long nowTime = System.currentTimeMillis();
            // mBackTime starts at -1, so the first press always shows the toast. Example: a press
            // at 10000 ms stores 10000; a press at 11500 ms gives 1500, under 2000, and exits; a
            // press at 12500 ms gives 2500, shows the toast again and restarts the window.
            if ((nowTime - mBackTime) >= DIFF_DEFAULT_BACK_TIME) {
                mBackTime = nowTime;
                T.showShort(getApplicationContext(), "再按一次退出一指遥");
            } else {
                // Before exiting, the cookie and the firstInApp flag are saved, the timing and
                // temp phone values in LoginCookies are reset, and the image memory cache is
                // cleared.
                MobclickAgent.onKillProcess(this);
                NetUtil.saveCookie(this, MyApplication.cookies_value);
                SharedPreferences.Editor fe = mFirstInApp.edit();
                fe.putBoolean("firstInApp", true);
                fe.apply();

                SharedPreferences.Editor fu = mUserCookies.edit();
                fu.putLong("timing_time", 0);
                fu.putString("temp_phone", "");
                fu.apply();
                if (imageLoader != null) {
                    imageLoader.clearMemoryCache();
                }
                this.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } else {
            dispatchKeyEvent = super.dispatchKeyEvent(event);
        }
        return dispatchKeyEvent;
    }

    /**
     * Uses the same mBackTime and 2000 ms window as dispatchKeyEvent, but on a second press within
     * the window it only runs the default back handling.
     */
    @Override
    public void onBackPressed() {// 按返回键触发
        final long nowTime = System.currentTimeMillis();
        if ((nowTime - mBackTime) >= DIFF_DEFAULT_BACK_TIME) {
            mBackTime = nowTime;
            T.showShort(mActivity, R.string.exit_news_str);
        } else {
            super.onBackPressed();
        }
    }

}
