/*
 * Drives the home product list and the home-screen extras around it: splash campaign, floating
 * banner, gift prompt and a message dialog. Paged home data is requested through AppApi with the
 * current pageIndex. The raw JSON goes to HomeDataJsonPresenter, which reports back through
 * mCallback. mCallback fills HomeFragment's static tab fields, appends or replaces pages in
 * beansAll and reports to the IListComplete set by setListComplete. Refresh resets pageIndex,
 * load-more advances it by mPageCount, and a failed home request undoes that step. Splash
 * responses are stored in the "splashinfo" preferences and drive saving or deleting the splash
 * image and opening a clicked splash target.
 */
package com.lorlara.newLorlara.presenter.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorlara.R;
import com.lorlara.data.beans.HomeTestBean;
import com.lorlara.data.beans.SplashBean;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.core.ApiRequestListener;
import com.lorlara.newLorlara.core.AppApi;
import com.lorlara.newLorlara.custom.DialogUtils;
import com.lorlara.newLorlara.fragments.home.HomeFragment;
import com.lorlara.newLorlara.models.home.Address;
import com.lorlara.newLorlara.models.home.HomeDataAllBean;
import com.lorlara.newLorlara.models.home.HomeMenu;
import com.lorlara.newLorlara.models.home.HomeTab;
import com.lorlara.newLorlara.utils.ActivityUtils;
import com.lorlara.newLorlara.utils.GsonUtils;
import com.lorlara.ui.ActivityListView;
import com.lorlara.ui.CollectionDetailsActivity;
import com.lorlara.ui.ProductDetailsActivity;
import com.lorlara.ui.WebViewActivity;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.homeview.FloatView;
import com.lorlara.ui.homeview.bean.FloatBean;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.ui.mybeilou.MyBeiLouLoginView;
import com.lorlara.ui.special.SpecialDetails;
import com.lorlara.ui.special.SpecialSetActivity;
import com.lorlara.utils.DialogUtil;
import com.lorlara.utils.FileUtil;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.SharePreferenceUtil;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.Util;
import com.lorlara.utils.net.RequestHandler;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the Activity for its whole life and uses it for toasts, preferences, dialogs and starting
 * screens.
 */
public class HomePresenter {

    private Activity mActivity;
    /**
     * Every page shown so far, in order. The same list object is passed to
     * homeItemPresenter.setData and to onRequestComplete after each applied page.
     */
    private List<HomeTestBean> beansAll;
    private ImageLoader imageLoader;
    /**
     * Preference file "HOME_DATA"; its "home_data_cache" key holds the raw JSON of a first-page
     * home response.
     */
    private SharePreferenceUtil homeDataSP = null;
    /**
     * Preference file "splashinfo": the "visiable" flag plus id, name, photo, target, type,
     * beginTime and endTime of the active splash campaign.
     */
    private SharedPreferences mSplashInfo = null;
    /**
     * Preference file "selected_location_file", which receives the classification supplier id and
     * name taken from the first tab.
     */
    private SharePreferenceUtil saveHomeDataSP = null;
    private HomeItemPresenter homeItemPresenter;
    /**
     * Built with mCallback, so parsed results arrive in callbackData rather than as a return
     * value.
     */
    private HomeDataJsonPresenter homeDataJsonPresenter;

    /**
     * 为减少HomePresenter内的逻辑处理,初始化我们的HomeDataJsonPresenter类
     */
    HomeDataJsonPresenter.IHomeDataJsonCallback mCallback = new HomeDataJsonPresenter.IHomeDataJsonCallback() {

        // Receives a parsed page and its page count. A null bean or a count of zero or less
        // returns before any IListComplete call. In that case a running refresh or load-more
        // indicator is not stopped and pageIndex keeps its advanced value.
        @Override
        public void callbackData(HomeDataAllBean homeDataAllBean, int pageCount) {

            if (homeDataAllBean == null || pageCount <= 0) {
                return;
            }
            List<HomeMenu> menus = homeDataAllBean.getMenu();//获取左右滑动的menu
            // Stored even when null or empty, so the fragment always sees the menus of the latest
            // response.
            HomeFragment.homeMenuList = menus; //初始化到一个static变量中
            if (menus != null && menus.size() > 0) {
                //初始化左侧菜单
                HomeMenu homeMenu1 = menus.get(0);
                // The first menu fills the left tab. mSupplierId is also set from it, so the left
                // tab's supplier is the default one.
                HomeFragment.tv_tabl1.setText(homeMenu1.getTabName());
                HomeFragment.tabId1 = homeMenu1.getTabId();
                HomeFragment.mSupplierId1 = homeMenu1.getSupplierId();
                HomeFragment.mSupplierId = homeMenu1.getSupplierId();
                if (!TextUtils.isEmpty(homeMenu1.getTipsUrl())) {
                    Glide.with(mActivity.getApplicationContext())
                            .load(homeMenu1.getTipsUrl())
                            .into(HomeFragment.image_top1);
                }

                // With a single menu, the right-tab fields on HomeFragment keep whatever values
                // they had before.
                if (menus.size() > 1) {
                    //初始化右侧菜单
                    HomeMenu homeMenu2 = menus.get(1);
                    HomeFragment.tv_tabl2.setText(homeMenu2.getTabName());
                    HomeFragment.mSupplierId2 = homeMenu2.getSupplierId();
                    HomeFragment.tabId2 = homeMenu2.getTabId();
                    if (!TextUtils.isEmpty(homeMenu2.getTipsUrl())) {
                        Glide.with(mActivity.getApplicationContext())
                                .load(homeMenu2.getTipsUrl())
                                .into(HomeFragment.image_top2);
                    }
                }

            }

            final List<HomeTestBean> beans = homeDataAllBean.getHomeTestBeans();

            final List<HomeTab> homeTabs = homeDataAllBean.getTab();

            final Address address = homeDataAllBean.getAddress(); // 地址数据

            // Without a listComplete, the parsed items are never added to beansAll and homeTab is
            // not updated.
            if (listComplete != null) {

                //这里更新出错的地址信息
                listComplete.updateAddress(address);

                if (homeTabs != null && homeTabs.size() > 0) {
                    //在首页不是在分类大厅界面中的分类菜单时,有的菜单可能没有商品
                    homeTab = homeTabs.get(0);
                    String className = mActivity.getClass().getSimpleName();
                    // Hosted by HomeTabActivity, the saved classification supplier is left
                    // untouched.
                    if (homeTab != null && !className.equals("HomeTabActivity")) {
                        saveHomeDataSP.setInteger("classification_supplierId", homeTab.getSupplierId());
                        saveHomeDataSP.setString("classification_supplier_name", homeTab.getShopName());
                    }
                }

                if (beans != null && beans.size() >= 0 && beansAll != null) {
                    // isRefresh true replaces the list and false appends. Example: a first page of
                    // 10 items gives 10, and a load-more page of 10 then gives 20.
                    if (isRefresh)
                        beansAll.clear();
                    // The page count from this response becomes the step that the next onLoadMore
                    // adds to pageIndex.
                    mPageCount = pageCount;
                    beansAll.addAll(beans);
                    homeItemPresenter.setData(beansAll);
                    listComplete.onRequestComplete(HomePresenter.this, beansAll); //这里有直接把全部数据拿走

                    if (address != null && address.getId() != 0) {
                        listComplete.setAddressName(address == null ? "" : address.getArea());
                    }
                    // Reset after every applied page, so any later request is treated as a refresh
                    // unless a load-more method sets it false again.
                    isRefresh = true;
                } else {
                    // Reached only when beans or beansAll is null: the list is left as it was and
                    // both indicators are stopped.
                    listComplete.scrollBottom(); //当处于分页状态时,达到最底部的时候的处理
                    listComplete.stopRefresh();
                    listComplete.stopLoadMore();
                }
                // Runs after either branch, so an empty accumulated list always ends both
                // indicators and reports dataEmpty.
                if (beansAll != null && beansAll.size() <= 0) {// 第一次进入界面,没有数据时,显示数据为空
                    listComplete.stopRefresh();
                    listComplete.stopLoadMore();
                    listComplete.dataEmpty();
                }
            }
        }
    };

    /**
     * Shared by loadDataFromServer and loadSplashData. The action tells the two result types
     * apart.
     */
    private ApiRequestListener requestListener = new ApiRequestListener() {
        @Override
        public void onSuccess(AppApi.Action method, Object obj) {
            // A null payload only shows a toast. listComplete gets no callback and any load-more
            // step is not undone.
            if (obj == null || method == null) {
                Toast.makeText(mActivity, "数据==null！", Toast.LENGTH_SHORT).show();
                return;
            }
            switch (method) {
                case HOME_INDEX_DATA:
                    // Only a first-page response is cached, and only outside HomeTabActivity while
                    // HomeFragment.mState is 1. The cache therefore never holds an appended page.
                    if (isRefresh && !mActivity.getClass().getSimpleName().equals("HomeTabActivity") && HomeFragment.mState == 1) {
                        homeDataSP.setString("home_data_cache", obj.toString());
                    }

                    // The string is cached before parsing, so the stored value is the unparsed
                    // response.
                    toHomeDataJson(obj.toString());
                    break;
                case LOAD_SPLASH_DATA:
                    // A payload that is not a List switches the splash off by writing "visiable"
                    // false.
                    if (obj instanceof List<?>) {
                        setSplashData((List<SplashBean>) obj);
                    } else {
                        Editor editor = mSplashInfo.edit();
                        editor.putBoolean("visiable", false);
                        editor.apply();
                    }
                    break;
            }
        }

        @Override
        public void onError(AppApi.Action method, Object obj) {
            if (listComplete != null) {
                listComplete.onNetFailed();
            }
            LogsUtil.d("--------onError---------" + obj.toString());
            if (method == AppApi.Action.HOME_INDEX_DATA) {
                undoLoadMoreStep();
            }
            Toast.makeText(mActivity, "数据错误！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onNetworkFailed(AppApi.Action method) {
            if (listComplete != null) {
                listComplete.onNetFailed();
            }
            if (method == AppApi.Action.HOME_INDEX_DATA) {
                undoLoadMoreStep();
            }
            Toast.makeText(mActivity, "请检查网络状态！", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * First tab of the last applied response; null until one arrives.
     */
    private HomeTab homeTab;
    /**
     * Message dialog built from footer_dialog_layout, created once here and shown by submitSay.
     */
    private DialogUtils dialogUtils;// 评论弹框工作类

    /**
     * Both dialogs are created eagerly, so submitSay and the gift methods only fill and show them.
     */
    public HomePresenter(Activity mActivity, MyListView myListView) {
        this.mActivity = mActivity;
        this.beansAll = new ArrayList<>();
        this.imageLoader = ImageLoader.getInstance();
        homeDataSP = new SharePreferenceUtil(mActivity, "HOME_DATA");
        mSplashInfo = mActivity.getSharedPreferences("splashinfo", Context.MODE_PRIVATE);
        saveHomeDataSP = new SharePreferenceUtil(mActivity, "selected_location_file");
        homeItemPresenter = new HomeItemPresenter(mActivity, myListView);
        homeDataJsonPresenter = new HomeDataJsonPresenter(mActivity, mCallback);
        dialogUtils = new DialogUtils();
        dialogUtils.createFuncDialog(mActivity, R.layout.footer_dialog_layout, Gravity.CENTER, true);
        dialogGiftUtils = new DialogUtils();// 有礼弹框
        dialogGiftUtils.createFuncDialog(mActivity, R.layout.dialog_gift_layout, Gravity.CENTER, false, R.style.dialog);

    }

    /**
     * Same setup as the first constructor, except that HomeItemPresenter also receives
     * view_search_show and supplierId.
     */
    public HomePresenter(Activity mActivity, MyListView myListView, boolean view_search_show, int supplierId) {
        this.mActivity = mActivity;
        this.beansAll = new ArrayList<>();
        this.imageLoader = ImageLoader.getInstance();
        homeDataSP = new SharePreferenceUtil(mActivity, "HOME_DATA");
        mSplashInfo = mActivity.getSharedPreferences("splashinfo", Context.MODE_PRIVATE);
        saveHomeDataSP = new SharePreferenceUtil(mActivity, "selected_location_file");
        homeItemPresenter = new HomeItemPresenter(mActivity, myListView, view_search_show, supplierId);
        homeDataJsonPresenter = new HomeDataJsonPresenter(mActivity, mCallback);
        dialogUtils = new DialogUtils();
        dialogUtils.createFuncDialog(mActivity, R.layout.footer_dialog_layout, Gravity.CENTER, true);
        dialogGiftUtils = new DialogUtils();// 有礼弹框
        dialogGiftUtils.createFuncDialog(mActivity, R.layout.dialog_gift_layout, Gravity.CENTER, false, R.style.dialog);
    }

    /**
     * Receiver of all list results. It must be set before a home response arrives, or that
     * response is dropped.
     */
    private IListComplete listComplete;

    public void setListComplete(IListComplete listComplete) {
        this.listComplete = listComplete;
    }

    //此处的视图创建的工厂类入口
    public View bindAdapter(int position, View convertView, int viewType) {
        return homeItemPresenter.homeItemFactory(position, convertView, viewType);
    }

    public int getHomeItemCount() {
        return homeItemPresenter.getHomeItemCount();
    }

    /**
     * With a known tab, the search passes its supplier id and 1; otherwise it passes 0 and 0.
     */
    public void startSearchActivity() {
        if (mActivity != null && homeTab != null) {
            ActivityUtils.searchActivity(mActivity, homeTab.getSupplierId(), 1);
        } else {
            ActivityUtils.searchActivity(mActivity, 0, 0);
        }
    }

    /**
     * Without a tab, nothing is started.
     */
    public void scanCodeActivity() {
        if (mActivity != null && homeTab != null) {
            ActivityUtils.scanCodeActivity(mActivity, homeTab.getSupplierId());
        }
    }

    //首页分页结构数据请求以及下拉刷新 ,加载第一次进入homeFragment也是调用这么来请求数据
    public void loadDataFromServer(String tabId, String addressId, String longitude, String latitude, int isComparisonAddress) {

        // When offline a pending load-more step is undone and a toast is shown. listComplete gets no callback, so a running refresh
        // or load-more indicator is not stopped here.
        if (NetUtil.isNetworkConnected(mActivity)) {
            // The offset sent is the field pageIndex, not a parameter, so callers set or advance
            // it before calling. The result arrives in requestListener as HOME_INDEX_DATA.
            AppApi.homeIndexData(mActivity, tabId, addressId, longitude, latitude, pageIndex, isComparisonAddress, requestListener);

        } else {
            undoLoadMoreStep();
            Toast.makeText(mActivity, "请检查网络状态！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Results go to the LOAD_SPLASH_DATA branch of requestListener and then to setSplashData.
     */
    public void loadSplashData() {

        if (NetUtil.isNetworkConnected(mActivity)) {
            AppApi.loadSplashData(mActivity, requestListener);
        } else {
            Toast.makeText(mActivity, "请检查网络状态！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Also stores the connectivity result in the shared UrlUtil.isConnected. Offline, nothing is
     * requested and no callback fires.
     */
    public void loadFloatView() {
        UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
        if (UrlUtil.isConnected) {
            AppApi.loadFloatData(mActivity, new ApiRequestListener() {
                @Override
                public void onSuccess(AppApi.Action method, Object obj) {
                    // Only the first photo is passed on; empty content gives no callback.
                    if (obj != null && obj instanceof FloatBean) {
                        FloatBean floatBeans = (FloatBean) obj;
                        List<FloatBean.FloatPhoto> floatPhotos = floatBeans.getContent();
                        if (floatPhotos.size() > 0) {
                            listComplete.onRequestFloat(floatPhotos.get(0));
                        }
                    }
                }

                @Override
                public void onError(AppApi.Action method, Object obj) {
                    if (listComplete != null) {
                        listComplete.onNetFailed();
                    }
                }

                @Override
                public void onNetworkFailed(AppApi.Action method) {
                    if (listComplete != null) {
                        listComplete.onNetFailed();
                    }
                }
            });
        }
    }

    /**
     * Callbacks that the hosting screen implements to show list state, the banner and the address.
     */
    public interface IListComplete {
        /**
         * Receives the whole accumulated list, not just the newest page.
         */
        void onRequestComplete(HomePresenter presenter, List<HomeTestBean> list);

        void onRequestFloat(FloatBean.FloatPhoto floatPhoto);

        void setTab(HomeMenu menu);

        void dataEmpty();

        void onNetFailed();

        void stopRefresh();

        void stopLoadMore();

        void scrollBottom();

        /**
         * 设置地址名称
         */
        void setAddressName(String addressName);

        /**
         * 更新首页地址信息
         *
         * @param address
         */
        void updateAddress(Address address);
    }


    /// 首页menu的点击加载的数据请求API
    //我们的加载分页的基数,基于加载的第一个请求的界面的类别tabId的pagesize

    private int REFRESH_INIT_INDEX = 0;

    /**
     * Offset step taken from the last applied response. It is 0 before any response, so an early
     * load-more leaves pageIndex unchanged.
     */
    private int mPageCount;
    /**
     * Example with mPageCount 10: a refresh sends 0, then load-more sends 10 and 20. If the
     * request at 20 fails, undoLoadMoreStep sets it back to 10.
     */
    public int pageIndex = REFRESH_INIT_INDEX;

    /**
     * True for a first-page request whose result replaces beansAll; false while a load-more
     * request is pending.
     */
    private boolean isRefresh = true;

    /**
     * Needs homeTab and uses its tab id with the user's coordinates. The address id is empty and
     * the comparison flag is 0.
     */
    public void onRefresh() {
        if (homeTab != null) {
            pageIndex = REFRESH_INIT_INDEX;
            isRefresh = true;
            loadDataFromServer(String.valueOf(homeTab.getTabId()), "", MyApplication.userAddress.getLongitude() + "", MyApplication.userAddress.getLatitude() + "", 0);
        } else {
            Toast.makeText(mActivity, "tabId == null", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The tab id comes from the argument, yet homeTab must still be set or only a toast appears.
     */
    public void onRefresh(String tabId) {
        if (homeTab != null) {
            pageIndex = REFRESH_INIT_INDEX;
            isRefresh = true;
            loadDataFromServer(tabId, "", MyApplication.userAddress.getLongitude() + "", MyApplication.userAddress.getLatitude() + "", 0);
        } else {
            Toast.makeText(mActivity, "tabId == null", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the left-tab id that callbackData stored statically; an id of 0 or less only shows a
     * toast.
     */
    public void onRefresh1() {
        if (HomeFragment.tabId1 > 0) {
            pageIndex = REFRESH_INIT_INDEX;
            isRefresh = true;
            loadDataFromServer(HomeFragment.tabId1 + "", "", MyApplication.userAddress.getLongitude() + "", MyApplication.userAddress.getLatitude() + "", 0);
        } else {
            Toast.makeText(mActivity, "tabId == null", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as onRefresh1, but with the right-tab id.
     */
    public void onRefresh2() {
        if (HomeFragment.tabId2 > 0) {
            pageIndex = REFRESH_INIT_INDEX;
            isRefresh = true;
            loadDataFromServer(HomeFragment.tabId2 + "", "", MyApplication.userAddress.getLongitude() + "", MyApplication.userAddress.getLatitude() + "", 0);
        } else {
            Toast.makeText(mActivity, "tabId == null", Toast.LENGTH_SHORT).show();
        }
    }

    //上拉加载
    public void onLoadMore() {
        // pageIndex is advanced before the request and isRefresh set false, so the response is
        // appended, and a failure can take the step back.
        if (beansAll != null && homeTab != null) {
            isRefresh = false;
            pageIndex += mPageCount;
            loadDataFromServer(String.valueOf(homeTab.getTabId()), "", MyApplication.userAddress.getLongitude() + "", MyApplication.userAddress.getLatitude() + "", 0);
        } else {
            Toast.makeText(mActivity, "tabId == null", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Load-more for the left tab; shares pageIndex and mPageCount with every other refresh and
     * load-more method.
     */
    public void onLoadMore1() {
        if (HomeFragment.tabId1 > 0) {
            isRefresh = false;
            pageIndex += mPageCount;
            loadDataFromServer(String.valueOf(HomeFragment.tabId1), "", MyApplication.userAddress.getLongitude() + "", MyApplication.userAddress.getLatitude() + "", 0);
        } else {
            Toast.makeText(mActivity, "tabId == null", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Load-more for the right tab, with the same shared paging state.
     */
    public void onLoadMore2() {
        if (HomeFragment.tabId2 > 0) {
            isRefresh = false;
            pageIndex += mPageCount;
            loadDataFromServer(String.valueOf(HomeFragment.tabId2), "", MyApplication.userAddress.getLongitude() + "", MyApplication.userAddress.getLatitude() + "", 0);
        } else {
            Toast.makeText(mActivity, "tabId == null", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Acts only while a load-more is pending, and resets isRefresh, so repeated failures subtract
     * the step once. Example: pageIndex 20, mPageCount 10 gives 10.
     */
    private void undoLoadMoreStep() {
        if (!isRefresh) {
            pageIndex -= mPageCount;
            isRefresh = true;
        }
    }

    //将字符串转化成首页的bean类数据

    public void toHomeDataJson(String jsonData) {
        // A null string, parser or home preference object makes this return silently, with no
        // callback.
        if (jsonData != null && homeDataJsonPresenter != null && homeDataSP != null) {
            homeDataJsonPresenter.getHomeDataJson(jsonData);

        }
    }

    /**
     * "visiable" is cleared first, and any bean whose begin time is before now and end time after
     * now sets it again. With several running campaigns, the last in the list wins. Only
     * "visiable" is cleared: the other keys keep the last active campaign's values, and
     * saveSplashImage reads them.
     */
    private void setSplashData(List<SplashBean> mSplashBeans) {

        if (mSplashBeans != null) {
            if (mSplashBeans.size() > 0) {
                Editor editor = mSplashInfo.edit();
                editor.putBoolean("visiable", false);
                editor.apply();
                for (int i = 0; i < mSplashBeans.size(); i++) {
                    // Times must match "yyyy-MM-dd HH:mm:ss". A bean that fails to parse is
                    // skipped without affecting the others.
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    Date BeginDate;
                    Date EndDate;
                    try {
                        BeginDate = df.parse(mSplashBeans.get(i).getBeginTime());
                        EndDate = df.parse(mSplashBeans.get(i).getEndTime());
                        // Both bounds are strict, so a campaign starting or ending at this exact
                        // millisecond is not active.
                        if (BeginDate.getTime() < System.currentTimeMillis() && EndDate.getTime() > System.currentTimeMillis()) {
                            editor = mSplashInfo.edit();
                            editor.putBoolean("visiable", true);
                            editor.putString("id", mSplashBeans.get(i).getId());
                            editor.putString("name", mSplashBeans.get(i).getName());
                            editor.putString("photo", mSplashBeans.get(i).getPhoto());
                            editor.putString("target", mSplashBeans.get(i).getTarget());
                            editor.putString("type", mSplashBeans.get(i).getType());
                            editor.putString("beginTime", mSplashBeans.get(i).getBeginTime());
                            editor.putString("endTime", mSplashBeans.get(i).getEndTime());
                            editor.apply();
                        }
                    } catch (ParseException e) {
                    }
                }
            } else {
                Editor editor = mSplashInfo.edit();
                editor.putBoolean("visiable", false);
                editor.apply();
            }
        } else {
            Editor editor = mSplashInfo.edit();
            editor.putBoolean("visiable", false);
            editor.apply();
        }
        saveSplashImage();
    }

    /**
     * Uses the stored endTime. When it is empty, the method returns before splashClicked, so a
     * pending splash click and its id and type are left untouched. A parse failure leaves
     * activityEndTime at 0, which takes the delete branch.
     */
    private void saveSplashImage() {
        long activityEndTime = 0;
        try {
            String endTime = mSplashInfo.getString("endTime", "");
            if (TextUtils.isEmpty(endTime)) {
                return;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(endTime));
            activityEndTime = calendar.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long currentTime = System.currentTimeMillis();
        // The image is downloaded only while the campaign is running and no saved copy exists. A
        // failed download is ignored and retried on the next call.
        if (currentTime < activityEndTime && !FileUtil.isFileExists(FileUtil.FILE_DATA_PATH + "/activity_splash.jpg")) {// 活动如果没有结束，将启动图片写入SD卡
            String photoUrl = mSplashInfo.getString("photo", "");
            imageLoader.loadImage(photoUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String arg0, View arg1) {
                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap bm) {
                    try {
                        FileUtil.saveBitmap("activity_splash.jpg", FileUtil.FILE_DATA_PATH, bm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                }
            });
        } else {
            // A running campaign whose image is already saved needs nothing; only an ended one has
            // its file removed.
            if (currentTime >= activityEndTime) {
                File file = new File(FileUtil.FILE_DATA_PATH, "activity_splash.jpg");
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        splashClicked();
    }

    /**
     * The click flag is cleared before anything else, so it is handled once. Offline, the click is
     * used up without opening a screen.
     */
    private void splashClicked() {
        if (HomePageActivity.SplashIsClicked) {
            HomePageActivity.SplashIsClicked = false;

            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {
                String splash_id = HomePageActivity.SplashId;
                String splash_type = HomePageActivity.SplashType;

                // An empty or missing id or type opens nothing; the type is matched ignoring case,
                // and an unknown type also opens nothing.
                if (splash_id == null || splash_type == null || "".equals(splash_id) || "".equals(splash_type)) {
                } else {
                    if (splash_type.equalsIgnoreCase("PRODUCT")) {
                        Intent it = new Intent(mActivity, ProductDetailsActivity.class);
                        it.putExtra("id", splash_id);
                        mActivity.startActivity(it);
                    } else if (splash_type.equalsIgnoreCase("COLLECTION")) {
                        Intent it = new Intent(mActivity, CollectionDetailsActivity.class);
                        it.putExtra("id", splash_id);
                        mActivity.startActivity(it);
                    } else if (splash_type.equalsIgnoreCase("PAGE")) {
                        Intent it = new Intent(mActivity, WebViewActivity.class);
                        // For a page target, the id is appended to UrlUtil.WEBURL and opened in
                        // the web view.
                        it.putExtra("WebSiteUrl", UrlUtil.WEBURL + splash_id);
                        mActivity.startActivity(it);
                    } else if (splash_type.equalsIgnoreCase("ACTIVITY")) {
                        Intent it = new Intent(mActivity, ActivityListView.class);
                        it.putExtra("id", splash_id);
                        mActivity.startActivity(it);
                    } else if (splash_type.equalsIgnoreCase("SPECIALSET")) {
                        // 专题合集
                        Intent it = new Intent(mActivity, SpecialSetActivity.class);
                        it.putExtra("id", splash_id);
                        mActivity.startActivity(it);
                    } else if (splash_type.equalsIgnoreCase("SPECIAL")) {
                        // 专题详情
                        Intent it = new Intent(mActivity, SpecialDetails.class);
                        it.putExtra("id", splash_id);
                        mActivity.startActivity(it);
                    }
                }
            }
        }
        // Id and type are cleared on every call, clicked or not.
        HomePageActivity.SplashId = null;
        HomePageActivity.SplashType = null;
    }

    //首页有礼活动的操作
    private String mSmallPhotoPath = "";
    /**
     * Large image shown in the gift dialog; set by showWitchGiftIcon.
     */
    private String mBigPhotoPath = "";
    /**
     * Path appended to UrlUtil.WEBURL_NEW, followed by the session id, when the gift is received.
     */
    private String mTargetUrl = "";
    /**
     * Floating gift icon handed in by checkShowGift. It is stored only when the network check
     * passes.
     */
    public FloatView mIvGiftIcon;
    private DialogUtils dialogGiftUtils;// 有礼弹框
    public static final int SHOW_GIFT_CODE = 0;

    @SuppressLint("HandlerLeak")
    public void checkShowGift(FloatView view) {
        if (NetUtil.checkNet(mActivity)) {
            mIvGiftIcon = view;
            Map<String, String> map = new HashMap<>();
            String josn = new Gson().toJson(map);
            // The handler is built with this presenter.
            NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "vip/userGiftCheck", josn, new RequestHandler<HomePresenter>(this) {
                @Override
                public void onSuccess(String result) {
                    int icon_code = JsonHelper.getInt(JsonHelper.loadJSON(result), "data");
                    if (icon_code == 0) {
                        showWitchGiftIcon();
                    } else {
                        view.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNetError(String error, int netErrCode) {

                }

                @Override
                public void onResultError(String error, int errorCode) {

                }
            });
        }
    }

    @SuppressLint("HandlerLeak")
    private void showWitchGiftIcon() {
        if (NetUtil.checkNet(mActivity)) {
            NetUtil.getInfoByGet(UrlUtil.Endpoint + "vip/giftInfo", new RequestHandler<HomePresenter>(this) {
                @Override
                public void onSuccess(String result) {
                    //解析获取到的json数据,设置给弹框的赋值
                    JSONObject jsonObj = JsonHelper.getJSONObject(JsonHelper.loadJSON(result), "data");
                    mSmallPhotoPath = JsonHelper.getString(jsonObj, "minPhoto");
                    mBigPhotoPath = JsonHelper.getString(jsonObj, "maxPhoto");
                    mTargetUrl = JsonHelper.getString(jsonObj, "targetURL");
                    if (MyApplication.REGIST_ACTION == 1) {
                        //显示礼物获取的弹框
                        showGiftDialog();
                    } else if (MyApplication.REGIST_ACTION == 2) {
                        //显示礼物获取的图标
                        showGiftIcon();
                    }
                    MyApplication.REGIST_ACTION = -1;
                }

                @Override
                public void onResultError(String error, int errorCode) {

                }

                @Override
                public void onNetError(String error, int netErrCode) {

                }
            });
        }
    }

    /**
     * 显示礼物获取的视图
     */
    private void showGiftIcon() {
        // Shows the icon with the small image. A click hides it and opens the dialog, so the icon
        // and the dialog take turns.
        if (mIvGiftIcon.getVisibility() == View.GONE) {
            mIvGiftIcon.setVisibility(View.VISIBLE);
        }
        GlideUtil.getInstance().displayImage(mActivity, mIvGiftIcon, mSmallPhotoPath, R.drawable.gift_float_icon, R.drawable.gift_float_icon, false);
        mIvGiftIcon.setOnClickListener(view -> {
            mIvGiftIcon.setVisibility(View.GONE);
            showGiftDialog();
        });
    }

    /**
     * Click listeners are set again on every call and replace the earlier ones. Closing the dialog
     * brings the floating icon back.
     */
    private void showGiftDialog() {
        if (dialogGiftUtils != null) {
            ImageView gift_icon = (ImageView) dialogGiftUtils.getView(R.id.gift_icon);
            gift_icon.setClickable(true);
            GlideUtil.getInstance().displayImage(mActivity, gift_icon, mBigPhotoPath, R.drawable.gift_new_dialog_icon, R.drawable.gift_new_dialog_icon, false);
            dialogGiftUtils.showDialog();
            dialogGiftUtils.getView(R.id.iv_gift_receive).setOnClickListener(view -> {
                if (NetUtil.checkNet(mActivity)) {
                    DialogUtil.dismissDialog(SHOW_GIFT_CODE);
                    String sessionId = NetUtil.getSessionId();
                    // The gift page needs a logged-in session; without a session id, only a toast
                    // appears.
                    if (!TextUtils.isEmpty(sessionId)) {
                        MyBeiLouLoginView.flag = false;
                        Intent intent = new Intent(mActivity, WebViewActivity.class);
                        intent.putExtra("WebSiteUrl", UrlUtil.WEBURL_NEW + mTargetUrl + "&sessionId=" + sessionId);
                        mActivity.startActivity(intent);
                    } else {
                        Toast.makeText(mActivity, "数据错误..", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mActivity, "请检查网络..", Toast.LENGTH_SHORT).show();
                }
                // The gift dialog closes in all three cases: opened, no session or no network.
                dialogGiftUtils.dismissDialog();
            });
            dialogGiftUtils.getView(R.id.iv_gift_close_icon).setOnClickListener(view -> {
                showGiftIcon();
                dialogGiftUtils.dismissDialog();
            });
        }
    }

    @SuppressLint("HandlerLeak")
    public void submitSay() {

        if (dialogUtils != null) {
            final RelativeLayout cancel_say = (RelativeLayout) dialogUtils
                    .getView(R.id.cancel_say);
            final RelativeLayout submit_say = (RelativeLayout) dialogUtils
                    .getView(R.id.submit_say);
            final EditText input_say_view = (EditText) dialogUtils
                    .getView(R.id.input_say_view);
            dialogUtils.showDialog();
            cancel_say.setOnClickListener(view -> {
                Util.hiddenWindowToken(mActivity, input_say_view);// 隐藏输入软键盘
                dialogUtils.dismissDialog();
            });

            submit_say.setOnClickListener(view -> {
                final String userId;
                final String strContent = input_say_view.getText()
                        .toString().trim();
                if (strContent.isEmpty()) {
                    Toast.makeText(mActivity, "您还没有留言哦！",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Util.hiddenWindowToken(mActivity, input_say_view);// 隐藏输入软键盘
                    dialogUtils.dismissDialog();
                    if (ShoppingCartNewHelper.iSLogined()) {

                        SharedPreferences spf = mActivity.getSharedPreferences("LoginCookies", Context.MODE_PRIVATE);
                        userId = spf.getString("id", "");
                    } else {
                        userId = "";
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("userId", userId);
                    map.put("message", strContent);
                    String josn = GsonUtils.getMapToString(map);
                    // Inside the lambda, this still refers to the presenter, because lambdas do
                    // not bring their own this.
                    NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "user/recordUserMessageLog", josn, new RequestHandler<HomePresenter>(this) {

                        @Override
                        public void onSuccess(String result) {
                            Toast.makeText(mActivity, "提交成功！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResultError(String error, int errorCode) {
                            Toast.makeText(mActivity, "提交失败！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNetError(String error, int netErrCode) {
                            Toast.makeText(mActivity, "提交失败！", Toast.LENGTH_SHORT).show();
                        }


                    });
                }
            });
        }
    }


}
