/*
 * Shows a two-mode category browser: a left expandable category list beside a right list. In mode
 * 0 the right list pages products for the chosen sub-category from the server; in mode 1 it lists
 * the children of a global group. When the fragment becomes visible, setUserVisibleHint decides
 * whether to request the category index; handleCategotyInfo turns that response into both left
 * adapters and starts the first product request through loadO2ODataInfo. Product pages arrive in
 * onSuccess, receive cart quantities, and accumulate in listResultBeens. Drag callbacks from the
 * custom views slide the right panel over the left one by rewriting three cached layout-param
 * objects.
 */
package com.lorlara.ui.classification;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorlara.R;
import com.lorlara.logic.shoppingcart.CartDBNewService;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.core.ApiRequestListener;
import com.lorlara.newLorlara.core.AppApi;
import com.lorlara.newLorlara.core.ResponseErrorMessage;
import com.lorlara.newLorlara.custom.NetAndDataStateView;
import com.lorlara.newLorlara.utils.GsonUtils;
import com.lorlara.newLorlara.utils.SharedPreferencesUtils;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.categateview.MyListViewBase;
import com.lorlara.ui.classification.adapter.ExdataAdapter;
import com.lorlara.ui.classification.adapter.GlobalRightListAdapter;
import com.lorlara.ui.classification.adapter.O2ORightListAdapter;
import com.lorlara.ui.classification.bean.CategoryInfoData;
import com.lorlara.ui.classification.bean.ClassificationBean;
import com.lorlara.ui.classification.view.CanScrollDistance;
import com.lorlara.ui.classification.view.FeiLinearLayout;
import com.lorlara.ui.classification.view.LeftExpandableListView;
import com.lorlara.ui.classification.view.RightListView;
import com.lorlara.ui.classification.view.ScrollYDistance;
import com.lorlara.ui.home.BaseFragment;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.ui.searchview.SearchNewActivity;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.PreferencesService;
import com.lorlara.utils.ReportDataUtilNew;
import com.lorlara.utils.ScreenUtil;
import com.lorlara.utils.SharePreferenceUtil;
import com.lorlara.utils.T;
import com.lorlara.utils.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ApiRequestListener receives both network results. CanScrollDistance and ScrollYDistance receive
 * drag events from the views registered in initOnListener. MyListViewListener receives
 * pull-to-refresh and load-more from right_shop_list.
 */
public class ClassificationHomeFragmentNew extends BaseFragment implements ApiRequestListener, CanScrollDistance, ScrollYDistance, MyListViewBase.MyListViewListener {

    /**
     * Set to the host activity in onCreateView. It is used for every request, preference, toast
     * and adapter created here.
     */
    private Context mContext;

    @Bind(R.id.o2oBuy_title)
    public TextView o2oBuy_title;

    @Bind(R.id.globalBuy_title)
    public TextView globalBuy_title;

    @Bind(R.id.main_content_view)
    public FeiLinearLayout main_content_view;

    @Bind(R.id.guide_texsture_view)
    public FeiLinearLayout guide_texsture_view;

    @Bind(R.id.guide_texsture_image)
    public ImageView guide_texsture_image;

    @Bind(R.id.guide_texsture_image2)
    public ImageView guide_texsture_image2;

    @Bind(R.id.guide_texsture_text)
    public TextView guide_texsture_text;

    @Bind(R.id.btn_go_search)
    public LinearLayout btn_go_search;

    @Bind(R.id.btn_go_search_text)
    public TextView btn_go_search_text;

    /**
     * Created in onActivityCreated and read only when the user is not logged in, to fill the cart
     * count of each product row.
     */
    private CartDBNewService dbService;
    @Bind(R.id.view_right_show)
    public FrameLayout view_right_show;

    @Bind(R.id.expandableListView)
    public LeftExpandableListView expandableListView;
    @Bind(R.id.expandableListView2)
    public LeftExpandableListView expandableListView2;
    @Bind(R.id.right_shop_list)
    public RightListView right_shop_list;
    @Bind(R.id.linear_heard_lay1)
    public View linear_heard_lay1;
    public View linear_heard_lay2;

    @Bind(R.id.view_header_right1)
    public View view_header_right1;
    @Bind(R.id.btn_back_iamge)
    public View btn_back_iamge;


    @Bind(R.id.bt_click_top)
    public TextView bt_click_top;
    @Bind(R.id.bt_click_hot)
    public TextView bt_click_hot;

    @Bind(R.id.imageView_price_)
    public ImageView imageView_price_;
    @Bind(R.id.sort_price_linear_high)
    public LinearLayout sort_price_linear_high;
    @Bind(R.id.sort_price_text)
    public TextView sort_price_text;

    @Bind(R.id.nodata_state)
    public NetAndDataStateView nodata_state;

    /**
     * Captured in onAttach so onSelectedFragment can style the status bar. It stays null until the
     * fragment is attached.
     */
    private Activity mActivity;
    private boolean isSelectFragment = false;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    /**
     * When selected, the status bar switches to light mode with a white colour; deselection only
     * records the flag. The null check covers a call that arrives before onAttach.
     */
    @Override
    public void onSelectedFragment(boolean state) {
        isSelectFragment = state;
        if (isSelectFragment) {
            if (mActivity != null) {
                Eyes.setStatusBarLightMode(mActivity, Color.WHITE);
            }
        }
    }

    public ClassificationHomeFragmentNew() {
    }

    /**
     * Holds the product rows of every loaded page in mode 0. It is cleared on each page-1 reload
     * (category, sort, refresh or supplier change) and appended to when a product page arrives.
     * Most changes then call notifyDataSetChanged instead of building a new adapter.
     */
    List<ClassificationBean.ListResultBean> listResultBeens = new ArrayList<>();
    /**
     * Both expandable-list adapters are rebuilt from scratch on every category response in
     * handleCategotyInfo.
     */
    ExdataAdapter exAdapter;
    ExdataAdapter exAdapter2;
    O2ORightListAdapter rightListAdapter;
    GlobalRightListAdapter globalRightListAdapter;
    /**
     * Entry i of o2oBuyChildList holds the children of o2oBuyList group i, and the same pairing
     * holds for the global lists; handleCategotyInfo rebuilds each child list alongside its group
     * list.
     */
    private List<CategoryInfoData.CategoryInfoBean> o2oBuyList;
    private List<CategoryInfoData.CategoryInfoBean> globalBuyList;
    private List<List<CategoryInfoData.CategoryInfoBean.ChildBean>> o2oBuyChildList = new ArrayList<>();
    private List<List<CategoryInfoData.CategoryInfoBean.ChildBean>> globalBuyChildList = new ArrayList<>();
    /**
     * A copy of either the o2o or the global child lists, depending on mType when the category
     * response arrived. Both ExdataAdapters are handed this same list.
     */
    private List<List<CategoryInfoData.CategoryInfoBean.ChildBean>> childListAll = new ArrayList<>();
    /**
     * Index of the o2o group expanded through the group click handler, or -1 after the user
     * collapsed it by tapping it again.
     */
    private int mCurrentGroupPosition = 0;

    // 0: o2o categories, 1: global categories
    private int mType = 0;
    /**
     * True when no supplier is selected. Only global mode is then set up, and onScrollYDistance
     * ignores vertical drags.
     */
    private boolean mOnly = false;
    /**
     * Starts at -1, so the first visible pass differs from any stored id other than -1, including
     * the default 0, and therefore triggers a load.
     */
    private int mSupplierId = -1;
    private int mSupplierId2 = 0;
    /**
     * Read from the "isFirst" preference. It becomes true once closeAnimal has run, and the guide
     * overlay then stays hidden on later reloads.
     */
    Boolean isFirst = false;
    private CategoryInfoData mCategoryInfoData;
    private String mSupplierName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.classification_fragment_new, null);
        ButterKnife.bind(this, mainView);

        mContext = getActivity();
        // These three layout-param objects are cached once, then mutated and reapplied by every
        // slide and snap method. The casts require view_right_show and btn_go_search to sit in
        // FrameLayouts and right_shop_list in a parent that uses margin params.
        lp = (FrameLayout.LayoutParams) view_right_show.getLayoutParams();
        listLp = (ViewGroup.MarginLayoutParams) right_shop_list.getLayoutParams();
        btn_go_search_lp = (FrameLayout.LayoutParams) btn_go_search.getLayoutParams();

        LinearLayout load_foot_view = (LinearLayout) (inflater
                .inflate(R.layout.list_foot_view, null));
        LinearLayout load_more_view = (LinearLayout) (inflater
                .inflate(R.layout.load_more_view, null));
        load_foot_view.setGravity(Gravity.CENTER);


        // The footer is added here, before any adapter is set on the list, which ListView required
        // on older platform versions. Load-more and pull-refresh start enabled and are switched
        // off for global mode; passing this routes onRefresh and onLoadMore to this fragment.
        right_shop_list.addFooterView(load_foot_view);
        right_shop_list.setCanLoadMore(true);
        right_shop_list.setLoadMoreView(load_more_view);
        right_shop_list.setPullRefreshEnable(true);

        right_shop_list.setListViewListener(this);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // scrollYPX is how far main_content_view scrolls when the panel is fully slid, and
        // marginLeftPx is the resting left margin of view_right_show. besearchLeftPx and
        // marginTopPx are the full search-button and list-top margins. For example, at density 3
        // these come to 150, 270, 105 and 138 px.
        scrollYPX = ScreenUtil.dp2px(mContext, 50);
        marginLeftPx = ScreenUtil.dp2px(mContext, 90);
        // marginLeftPx2 tracks the panel's last known left edge; equal to marginLeftPx means the
        // panel is at rest.
        marginLeftPx2 = marginLeftPx;
        besearchLeftPx = ScreenUtil.dp2px(mContext, 35);
        marginTopPx = ScreenUtil.dp2px(mContext, 46);

        // The right-hand header starts fully transparent and gone; CanScrollDistance fades it in
        // as the panel slides.
        view_header_right1.setAlpha(0.0f);
        view_header_right1.setVisibility(View.GONE);

        initView();
        initOnListener();

        // sp and dbService are only used when a product page arrives, so a product response must
        // not arrive before this method has run.
        sp = mContext.getSharedPreferences("shopcart_map",Context.MODE_PRIVATE);
        dbService = new CartDBNewService(mContext);

        nodata_state.setStateShow(NetAndDataStateView.DATA_JSON_NULL);

    }

    /**
     * Decides on each becoming-visible whether to reload. A hide call only reaches super.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (!isFirstShow) {
                isFirstShow = true;
            }

            if (spUtil == null) {
                spUtil = new SharePreferenceUtil(getActivity(), "selected_location_file");
            }

            // reload only when the selected supplier changed
            mSupplierId2 = spUtil.getInteger("classification_supplierId", 0);
            mSupplierName = spUtil.getString("classification_supplier_name", "");
            if (mSupplierId2 != mSupplierId) {
                mSupplierId = mSupplierId2;
                isRequest = true;
            } else {
                isRequest = false;
            }

            // This application-wide flag forces a reload even when the supplier is unchanged. It
            // is reset here, so one set flag causes one reload.
            if (MyApplication.getInstance().IS_UPDATE_CLASSIFICATION) {
                isRequest = true;
                MyApplication.getInstance().IS_UPDATE_CLASSIFICATION = false;
            }

            if (isRequest) {
                // A positive supplier id selects mode 0 with paging; zero or a negative id selects
                // global-only mode. The two preference values are rewritten so that later readers
                // see the current search scope.
                if (mSupplierId > 0) {
                    mType = 0;
                    mOnly = false;
                    PreferencesService.getInstance(mContext).putString("isSearchFromShop", "1");
                    PreferencesService.getInstance(mContext).putString("SupplierSerch", mSupplierId + "");
                }else {
                    mType = 1;
                    mOnly = true;
                    PreferencesService.getInstance(mContext).putString("isSearchFromShop", "0");
                    PreferencesService.getInstance(mContext).putString("SupplierSerch", "");
                }

                // Global-only setup: the content is pre-scrolled by scrollYPX, paging is switched
                // off, and the second category list replaces the first.
                if ((mType == 1) && mOnly) {
                    main_content_view.scrollTo(0, scrollYPX);
                    right_shop_list.setCanLoadMore(false);
                    right_shop_list.setPullRefreshEnable(false);
                    btn_go_search_text.setText("\u641c\u7d22\u5168\u7403\u7cbe\u9009\u5546\u54c1");
                    expandableListView.setVisibility(View.GONE);
                    expandableListView2.setVisibility(View.VISIBLE);
                } else {
                    isFirst = (Boolean) SharedPreferencesUtils.getParam(mContext, "isFirst", false);
                    // Until the guide has been closed once, the overlay is shown with a
                    // left-translate animation. The animator is kept in anim so that closeAnimal
                    // can cancel it.
                    if (isFirst) {
                        guide_texsture_view.setVisibility(View.GONE);
                    } else {
                        guide_texsture_view.setVisibility(View.VISIBLE);
                        anim = AnimatorInflater.loadAnimator(mContext, R.animator.anim_translate_left);
                        anim.setTarget(guide_texsture_image2);
                        anim.start();
                    }

                    btn_go_search_text.setText("\u641c\u7d22" + mSupplierName + "\u5546\u54c1");
                    main_content_view.scrollTo(0, 0);
                    right_shop_list.setCanLoadMore(true);
                    right_shop_list.setPullRefreshEnable(true);
                    o2oBuy_title.setBackgroundResource(R.drawable.btn_red_view_left);
                    o2oBuy_title.setTextColor(Color.WHITE);
                    globalBuy_title.setBackgroundResource(R.drawable.btn_white_view_right);
                    globalBuy_title.setTextColor(Color.parseColor("#5b3719"));
                    // If a global adapter was shown earlier, it is swapped for a new one built
                    // with null data before the o2o rows load. When none exists yet, the list
                    // keeps its current adapter.
                    if (globalRightListAdapter != null) {
                        globalRightListAdapter = new GlobalRightListAdapter(mContext, null, R.layout.item_golabl_item);
                        right_shop_list.setAdapter(globalRightListAdapter);
                    }

                    expandableListView.setVisibility(View.VISIBLE);
                    expandableListView2.setVisibility(View.GONE);
                }

                // Old rows and child lists are dropped before the request, so data from the
                // previous supplier is not shown while loading.
                listResultBeens.clear();
                if (rightListAdapter != null) {
                    rightListAdapter.notifyDataSetChanged();
                }
                childListAll.clear();
                // The connectivity result is stored in UrlUtil.isConnected, and loadO2ODataInfo
                // checks that stored value instead of testing the network again, so later product
                // loads depend on the value captured here or in the retry below.
                UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
                if (UrlUtil.isConnected) {
                    showWaitingDialog("\u52aa\u529b\u8bf7\u6c42\u4e2d...");
                    AppApi.cotegoryIndexData(mContext, mSupplierId, this);
                } else {
                    showToast("\u52a0\u8f7d\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u518d\u8bd5...");
                    dismissWaitingDialog();

                    nodata_state.setVisibility(View.VISIBLE);
                    nodata_state.setStateShow(NetAndDataStateView.REREQUEST_DATA_NOW);
                }

                // retry loading when the network error view is tapped
                nodata_state.setTypeLisenter(new NetAndDataStateView.OnTypeClickListenter() {
                    @Override
                    public void onTypeCallback(View view, int type) {
                        switch (type) {
                            case NetAndDataStateView.REREQUEST_DATA_NOW:
                                UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
                                if (UrlUtil.isConnected) {
                                    AppApi.cotegoryIndexData(mContext, mSupplierId, ClassificationHomeFragmentNew.this);
                                } else {
                                    showToast("\u52a0\u8f7d\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u518d\u8bd5...");
                                }

                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Registers this fragment for drag callbacks from five views. guide_texsture_view reports only
     * horizontal distance, so a drag on the overlay can slide the panel but never triggers the
     * vertical snap.
     */
    private void initOnListener() {
        main_content_view.setCanScrollDistance(this);
        main_content_view.setScrollYDistance(this);
        guide_texsture_view.setCanScrollDistance(this);
        expandableListView.setScrollYDistance(this);
        expandableListView.setCanScrollDistance(this);
        expandableListView2.setScrollYDistance(this);
        expandableListView2.setCanScrollDistance(this);
        right_shop_list.setScrollYDistance(this);
        right_shop_list.setCanScrollDistance(this);
    }

    private void initView() {
        // Returning true at the end consumes the click, so ExpandableListView does not toggle the
        // group itself; the handler expands and collapses manually. Example: with group 2 open,
        // tapping 2 collapses it and sets mCurrentGroupPosition to -1; tapping 4 instead collapses
        // 2, expands 4 and records 4.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
                if (o2oBuyChildList != null) {
                    exAdapter.setChildSelection(groupPosition, 0);
                    if (groupPosition == mCurrentGroupPosition) {
                        expandableListView.collapseGroup(groupPosition);
                        mCurrentGroupPosition = -1;
                    } else {
                        expandableListView.collapseGroup(mCurrentGroupPosition);
                        expandableListView.expandGroup(groupPosition);
                        mCurrentGroupPosition = groupPosition;
                    }


                    if (o2oBuyList != null && o2oBuyList.size() > 0) {
                        // The report map is a shared static, so it is cleared before each event to
                        // keep entries from earlier reports out.
                        ReportDataUtilNew.mHashMap.clear();
                        ReportDataUtilNew.mHashMap.put("tabID", o2oBuyList.get(groupPosition).getMarketingCategory().getId());
                        ReportDataUtilNew.mHashMap.put("tabName", o2oBuyList.get(groupPosition).getMarketingCategory().getName());
                        ReportDataUtilNew.upReportData(mContext, "app_category_tab_click", ReportDataUtilNew.mHashMap);
                    }

                    // A new group restarts from page 1 with page size 10 and sort order 1.
                    pageIndex = 1;
                    pageSize = 10;
                    productCategoryIds = "";
                    orderBy = 1;
                    totalPage = 1;

                    listResultBeens.clear();
                    if (rightListAdapter != null) {
                        rightListAdapter.notifyDataSetChanged();
                    }
                    // Selecting a group loads its first child's products and shows that child's
                    // name on bt_click_top. If the group has no children or the first child has no
                    // category, the right list is just emptied and no request is sent.
                    if (o2oBuyChildList != null
                            && o2oBuyChildList.get(groupPosition) != null
                            && !o2oBuyChildList.get(groupPosition).isEmpty()
                            && o2oBuyChildList.get(groupPosition).get(0).getMarketingCategory() != null) {
                        marketingCategoryId = o2oBuyChildList.get(groupPosition).get(0).getMarketingCategory().getId();
                        String strname = o2oBuyChildList.get(groupPosition).get(0).getMarketingCategory().getName();

                        bt_click_top.setText(strname);

                        showWaitingDialog("\u52a0\u8f7d\u4e2d...");
                        loadO2ODataInfo();
                    }else {
                        listResultBeens.clear();
                        if (rightListAdapter != null) {
                            rightListAdapter.notifyDataSetChanged();
                        }
                    }
                }
                return true;
            }
        });


        // Selecting a child also restarts at page 1 with sort order 1, and restores the sort
        // header to its default look: first option highlighted and the price arrow neutral.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                exAdapter.setChildSelection(groupPosition, childPosition);
                exAdapter.notifyDataSetChanged();

                pageIndex = 1;
                pageSize = 10;
                productCategoryIds = "";
                orderBy = 1;
                totalPage = 1;

                bt_click_top.setTextColor(Color.parseColor("#5b3719"));
                bt_click_hot.setTextColor(Color.parseColor("#999999"));
                sort_price_text.setTextColor(Color.parseColor("#999999"));
                imageView_price_.setImageResource(R.drawable.bi_android_ssjg_arrow_normal);

                if (o2oBuyChildList != null) {
                    ReportDataUtilNew.mHashMap.clear();
                    ReportDataUtilNew.mHashMap.put("tabID", o2oBuyChildList.get(groupPosition).get(childPosition).getMarketingCategory().getId());
                    ReportDataUtilNew.mHashMap.put("tabName", o2oBuyChildList.get(groupPosition).get(childPosition).getMarketingCategory().getName());
                    ReportDataUtilNew.upReportData(mContext, "app_sub_category_click", ReportDataUtilNew.mHashMap);
                }

                    if (o2oBuyChildList != null
                            && o2oBuyChildList.get(groupPosition) != null
                            && o2oBuyChildList.get(groupPosition).get(childPosition) != null
                            && o2oBuyChildList.get(groupPosition).get(childPosition).getMarketingCategory() != null) {
                        marketingCategoryId = o2oBuyChildList.get(groupPosition).get(childPosition).getMarketingCategory().getId();
                        String strname = o2oBuyChildList.get(groupPosition).get(childPosition).getMarketingCategory().getName();

                        bt_click_top.setText(strname);

                        showWaitingDialog("\u52a0\u8f7d\u4e2d...");
                        loadO2ODataInfo();
                }
                return true;
            }
        });


        // Global groups never expand. The right list gets a new adapter over that group's
        // children, and the paging fields are left alone because global mode has paging switched
        // off.
        expandableListView2.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
                exAdapter2.setChildSelection(groupPosition, 0);

                if (globalBuyList != null && globalBuyList.size() > 0) {
                    ReportDataUtilNew.mHashMap.clear();
                    ReportDataUtilNew.mHashMap.put("tabID", globalBuyList.get(groupPosition).getMarketingCategory().getId());
                    ReportDataUtilNew.mHashMap.put("tabName", globalBuyList.get(groupPosition).getMarketingCategory().getName());
                    ReportDataUtilNew.upReportData(mContext, "app_category_tab_click", ReportDataUtilNew.mHashMap);
                }

                globalRightListAdapter = new GlobalRightListAdapter(mContext, globalBuyChildList.get(groupPosition), R.layout.item_golabl_item);
                right_shop_list.setAdapter(globalRightListAdapter);
                exAdapter2.notifyDataSetChanged();

                return true;
            }
        });


        right_shop_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            // recordSp maps an adapter position to the height and top its item had when it was
            // last the first visible row.
            private SparseArray recordSp = new SparseArray(0);
            private int mCurrentfirstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mCurrentfirstVisibleItem = firstVisibleItem;
                View firstView = view.getChildAt(0);
                if (null != firstView) {
                    // The record for a position is reused, so each position holds one entry.
                    // SparseArray.append falls back to a normal put when the key is not larger
                    // than the last one.
                    ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
                    if (null == itemRecord) {
                        itemRecord = new ItemRecod();
                    }
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    recordSp.append(firstVisibleItem, itemRecord);
                    getScrollY();
                }
            }

            // Estimates the list's scroll offset as the summed heights of recorded rows above the
            // first visible one, minus that row's top. Example: rows 0 and 1 recorded at 200 and
            // 180 px, row 2 first with top -50, gives 380 + 50 = 430. Rows never recorded count as
            // 0.
            private int getScrollY() {
                int height = 0;
                for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
                    if (itemRecod != null) {
                        height += itemRecod.height;
                    }
                }
                ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
                if (null == itemRecod) {
                    itemRecod = new ItemRecod();
                }
                return height - itemRecod.top;
            }

            class ItemRecod {
                int height = 0;
                int top = 0;
            }
        });
    }

    /**
     * Sends the current page, page size, category, sort order and supplier; the result returns as
     * OFMARKET_COTEGORY in onSuccess or onError. It relies on the connectivity value stored by the
     * last reload or retry rather than testing the network again.
     */
    private void loadO2ODataInfo() {
        if (UrlUtil.isConnected) {
            AppApi.ofMarktingCategory(mContext, pageIndex, pageSize, marketingCategoryId, "", orderBy, mSupplierId, this);
        } else {
            showToast("\u52a0\u8f7d\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u518d\u8bd5...");
        }
    }

    int scrollYPX;

    /**
     * Only mode 0 slides. A positive distance moves the panel left from rest by that amount; a
     * negative one drags it back. With marginLeftPx 270: distance 100 gives margin 170; 300 gives
     * 0 and sets isLeftBool; -100 gives 100 unless the panel's left is already 270; -300 gives
     * 270.
     */
    @Override
    public void CanScrollDistance(int distancePx) {
        if (mType == 0) {
            if (distancePx > 0 && distancePx < marginLeftPx) {
                lp.setMargins(marginLeftPx - distancePx, 0, 0, 0);
            } else if (distancePx > 0 && distancePx >= marginLeftPx) {
                lp.setMargins(0, 0, 0, 0);
                isLeftBool = true;
            } else if (distancePx < 0 && Math.abs(distancePx) < marginLeftPx && view_right_show.getLeft() != marginLeftPx) {
                lp.setMargins(Math.abs(distancePx), 0, 0, 0);
            } else if (distancePx < 0 && Math.abs(distancePx) >= marginLeftPx) {
                lp.setMargins(marginLeftPx, 0, 0, 0);
            }

            // getLeft reflects the last completed layout, not the margins set just above, so every
            // derived value lags one layout pass. Example: left 135 of 270 gives 0.5, which yields
            // a search margin of 52 of 105, a list top of 69 of 138, a content scroll of 75 of
            // 150, and header alpha 0.5.
            marginLeftPx2 = view_right_show.getLeft();
            // fraction of the left panel that has been slid away (0..1)
            float intAlpha = (float) (marginLeftPx - marginLeftPx2) / marginLeftPx;
            btn_go_search_lp.setMargins((int) (besearchLeftPx * intAlpha), 0, 0, 0);
            btn_go_search.setLayoutParams(btn_go_search_lp);

            view_header_right1.setAlpha(intAlpha);

            // intAlpha reaches exactly 1.0 only when the measured left edge is 0, meaning the
            // panel is fully slid.
            if (intAlpha == 1.0f) {
                mIsLeft = true;
            } else {
                mIsLeft = false;
            }
            if (intAlpha > 0) {
                view_header_right1.setVisibility(View.VISIBLE);
            } else {
                view_header_right1.setVisibility(View.GONE);
            }

            listLp.setMargins(0, (int) (marginTopPx * intAlpha), 0, 0);
            main_content_view.scrollTo(0, (int) (scrollYPX * intAlpha));

            view_right_show.setLayoutParams(lp);
            right_shop_list.setLayoutParams(listLp);

            // The right-hand guide runs once: only while isFirst is false, the panel is fully slid
            // and textsure is still 0. textsure then stays 1, so closeAnimal runs the next time
            // the panel measures back at rest (intAlpha 0).
            if (!isFirst && mIsLeft && textsure < 1) {
                setRightHandAnimal();
                textsure = 1;
            }

            if (textsure == 1 && intAlpha == 0f) {
                closeAnimal();
            }
        }
    }

    /**
     * Snaps the panel when the finger lifts, using integer half of marginLeftPx as the threshold.
     * With 270 the half is 135: -200 and +100 snap fully slid; -100 and +200 snap back to rest. A
     * positionX of 0 changes nothing.
     */
    @Override
    public void OnUpPositionX(int positionX) {
        if (mType == 0) {
            if (positionX < 0 && Math.abs(positionX) > (marginLeftPx / 2)) {
                marginLeftPx2 = 0;
                isLeftBool = true;
                lp.setMargins(0, 0, 0, 0);
                view_right_show.setLayoutParams(lp);
                btn_go_search_lp.setMargins(besearchLeftPx, 0, 0, 0);
                btn_go_search.setLayoutParams(btn_go_search_lp);
                view_header_right1.setAlpha(1.0f);
                main_content_view.scrollTo(0, scrollYPX);
                setRightHandAnimal();
                textsure = 1;
            } else if (positionX < 0 && Math.abs(positionX) <= (marginLeftPx / 2)) {
                lp.setMargins(marginLeftPx, 0, 0, 0);
                view_right_show.setLayoutParams(lp);
                btn_go_search_lp.setMargins(0, 0, 0, 0);
                btn_go_search.setLayoutParams(btn_go_search_lp);
                view_header_right1.setAlpha(0.0f);
                view_header_right1.setVisibility(View.GONE);
                isLeftBool = false;
                if (textsure == 1) {
                    closeAnimal();
                }
            } else if (positionX > 0 && Math.abs(positionX) <= (marginLeftPx / 2)) {
                lp.setMargins(0, 0, 0, 0);
                marginLeftPx2 = 0;
                isLeftBool = true;
                view_right_show.setLayoutParams(lp);
                btn_go_search_lp.setMargins(besearchLeftPx, 0, 0, 0);
                btn_go_search.setLayoutParams(btn_go_search_lp);
                view_header_right1.setAlpha(1.0f);
                main_content_view.scrollTo(0, scrollYPX);

                setRightHandAnimal();
                textsure = 1;
            } else if (positionX > 0 && Math.abs(positionX) > (marginLeftPx / 2)) {
                lp.setMargins(marginLeftPx, 0, 0, 0);
                view_right_show.setLayoutParams(lp);
                btn_go_search_lp.setMargins(0, 0, 0, 0);
                btn_go_search.setLayoutParams(btn_go_search_lp);
                view_header_right1.setAlpha(0.0f);
                view_header_right1.setVisibility(View.GONE);
                isLeftBool = false;
                if (textsure == 1) {
                    closeAnimal();
                }
            }
        }
    }

    /**
     * Swaps in the right-hand guide images and starts the right-translate animation. It replaces
     * anim, so closeAnimal cancels this animator rather than the first one.
     */
    private void setRightHandAnimal() {
        guide_texsture_image.setImageResource(R.drawable.right_jian);
        guide_texsture_image2.setImageResource(R.drawable.right_hander);
        anim = AnimatorInflater.loadAnimator(mContext, R.animator.anim_translate_right);
        anim.setTarget(guide_texsture_image2);
        anim.start();
        guide_texsture_text.setText("\u53f3\u6ed1\u53ef\u4ee5\u8fd4\u56de\u5466~");
    }

    /**
     * Hides the overlay, cancels the current animator, and saves "isFirst" so later reloads keep
     * the guide hidden. It is only called while textsure is 1, which is set only after
     * setRightHandAnimal has assigned anim.
     */
    private void closeAnimal() {
        guide_texsture_view.setVisibility(View.GONE);
        anim.cancel();
        SharedPreferencesUtils.setParam(mContext, "isFirst", true);
    }

    /**
     * In global-only mode vertical drags change nothing. Otherwise a negative distanceY while the
     * panel is not fully slid shows the top bar; any other drag scrolls it away by scrollYPX. The
     * panel then snaps on its measured left edge: with half 135, left 100 goes fully slid, left
     * 200 returns to rest, and left 270 is left as it is.
     */
    @Override
    public void onScrollYDistance(int distanceY, int distanceX) {
        if (!mOnly) {
            if (distanceY < 0 && marginLeftPx2 != 0) {
                main_content_view.scrollTo(0, 0);
                isTopBool = false;
            } else {
                main_content_view.scrollTo(0, scrollYPX);
                isTopBool = true;
            }

            int left = view_right_show.getLeft();

            if ((left < (marginLeftPx / 2)) && left != marginLeftPx) {
                lp.setMargins(0, 0, 0, 0);
                view_right_show.setLayoutParams(lp);
                main_content_view.scrollTo(0, scrollYPX);
                view_header_right1.setAlpha(1.0f);
                view_header_right1.setVisibility(View.VISIBLE);

                btn_go_search_lp.setMargins(besearchLeftPx, 0, 0, 0);
                btn_go_search.setLayoutParams(btn_go_search_lp);
                listLp.setMargins(0, marginTopPx, 0, 0);
                right_shop_list.setLayoutParams(listLp);
            } else if (left != marginLeftPx) {
                lp.setMargins(marginLeftPx, 0, 0, 0);
                view_right_show.setLayoutParams(lp);
                main_content_view.scrollTo(0, 0);

                view_header_right1.setAlpha(0.0f);
                view_header_right1.setVisibility(View.GONE);

                btn_go_search_lp.setMargins(0, 0, 0, 0);
                btn_go_search.setLayoutParams(btn_go_search_lp);
                listLp.setMargins(0, 0, 0, 0);
                right_shop_list.setLayoutParams(listLp);
            }
        }
    }

    /**
     * Last known left edge of the panel; 0 after a full slide and marginLeftPx at rest.
     */
    int marginLeftPx2;
    int marginLeftPx;
    int marketingCategoryId;
    boolean isTopBool = false;
    boolean isLeftBool = false;

    int AllPage;

    FrameLayout.LayoutParams lp;
    FrameLayout.LayoutParams btn_go_search_lp;
    ViewGroup.MarginLayoutParams listLp;

    int besearchLeftPx;
    SharedPreferences sp;
    String shopCartData;

    private View mainView;
    private Cursor cur;
    /**
     * The guide animator currently running, from either the left or the right guide.
     */
    Animator anim;
    int marginTopPx;
    boolean mIsLeft = false;
    /**
     * 0 until the right-hand guide has been shown, then 1 for the life of the fragment.
     */
    int textsure = 0;


    /**
     * Handles the seven click sources wired in the binder and chooses the action from the clicked
     * view's id.
     */
    @OnClick({R.id.o2oBuy_title, R.id.globalBuy_title, R.id.btn_back_iamge, R.id.btn_go_search,
            R.id.bt_click_top, R.id.bt_click_hot, R.id.sort_price_linear_high})
    public void titleOnClick(View view) {
        switch (view.getId()) {
            case R.id.o2oBuy_title:
                ReportDataUtilNew.mHashMap.clear();
                ReportDataUtilNew.mHashMap.put("tabName", "\u5373\u65f6\u8fbe");
                ReportDataUtilNew.upReportData(mContext, "app_category_click", ReportDataUtilNew.mHashMap);

                mType = 0;
                right_shop_list.setCanLoadMore(true);
                right_shop_list.setPullRefreshEnable(true);
                btn_go_search_text.setText("\u641c\u7d22" + mSupplierName + "\u5546\u54c1");
                o2oBuy_title.setBackgroundResource(R.drawable.btn_red_view_left);
                o2oBuy_title.setTextColor(Color.WHITE);
                globalBuy_title.setBackgroundResource(R.drawable.btn_white_view_right);
                globalBuy_title.setTextColor(Color.parseColor("#5b3719"));

                // The empty global adapter is set first; it is replaced by an o2o adapter only
                // when product rows are already loaded, and only then is group 0 expanded again.
                globalRightListAdapter = new GlobalRightListAdapter(mContext, null, R.layout.item_golabl_item);
                right_shop_list.setAdapter(globalRightListAdapter);

                if (listResultBeens != null && listResultBeens.size() > 0) {
                    rightListAdapter = new O2ORightListAdapter(mContext, listResultBeens, R.layout.item_classification_item);
                    right_shop_list.setAdapter(rightListAdapter);
                    expandableListView.expandGroup(0);
                }

                expandableListView.setVisibility(View.VISIBLE);
                expandableListView2.setVisibility(View.GONE);

                PreferencesService.getInstance(mContext).putString("isSearchFromShop", "1");
                PreferencesService.getInstance(mContext).putString("SupplierSerch", mSupplierId + "");
                break;
            case R.id.globalBuy_title:
                ReportDataUtilNew.mHashMap.clear();
                ReportDataUtilNew.mHashMap.put("tabName", "\u5168\u7403\u8d2d");
                ReportDataUtilNew.upReportData(mContext, "app_category_click", ReportDataUtilNew.mHashMap);

                mType = 1;
                right_shop_list.setCanLoadMore(false);
                right_shop_list.setPullRefreshEnable(false);
                btn_go_search_text.setText("\u641c\u7d22\u5168\u7403\u7cbe\u9009\u5546\u54c1");
                o2oBuy_title.setBackgroundResource(R.drawable.btn_white_view_left);
                o2oBuy_title.setTextColor(Color.parseColor("#5b3719"));
                globalBuy_title.setBackgroundResource(R.drawable.btn_red_view_right);
                globalBuy_title.setTextColor(Color.WHITE);

                // Switching to global mode shows the first group's children and resets the second
                // list's selection to group 0, child 0, when its adapter exists.
                if (globalBuyChildList != null && globalBuyChildList.size() > 0 && globalBuyChildList.get(0) != null) {
                    globalRightListAdapter = new GlobalRightListAdapter(mContext, globalBuyChildList.get(0), R.layout.item_golabl_item);
                    right_shop_list.setAdapter(globalRightListAdapter);
                }

                expandableListView.setVisibility(View.GONE);
                expandableListView2.setVisibility(View.VISIBLE);
                // exAdapter2 is created by handleCategotyInfo, so it is null before that has run.
                if (exAdapter2 != null) {
                    exAdapter2.setChildSelection(0, 0);
                    exAdapter2.notifyDataSetChanged();
                }

                PreferencesService.getInstance(mContext).putString("isSearchFromShop", "0");
                PreferencesService.getInstance(mContext).putString("SupplierSerch", "");
                break;
            case R.id.btn_back_iamge:
                // Returns the panel to rest, matching the snap-back in OnUpPositionX, and also
                // clears the list's top margin and marks the top bar as shown.
                isTopBool = false;
                marginLeftPx2 = marginLeftPx;
                lp.setMargins(marginLeftPx, 0, 0, 0);
                view_right_show.setLayoutParams(lp);
                main_content_view.scrollTo(0, 0);
                view_header_right1.setAlpha(0.0f);
                view_header_right1.setVisibility(View.GONE);
                btn_go_search_lp.setMargins(0, 0, 0, 0);
                btn_go_search.setLayoutParams(btn_go_search_lp);
                listLp.setMargins(0, 0, 0, 0);
                right_shop_list.setLayoutParams(listLp);
                break;


            case R.id.btn_go_search:
                // In mode 0 the search is scoped to the current supplier; otherwise it is opened
                // with 0 and 0.
                if (mType == 0) {
                    ReportDataUtilNew.mHashMap.clear();
                    ReportDataUtilNew.mHashMap.put("tabName", "\u5373\u65f6\u8fbe");
                    ReportDataUtilNew.upReportData(mContext, "app_category_search_click", ReportDataUtilNew.mHashMap);

                    SearchNewActivity.onStar(mContext, mSupplierId, 1);
                } else {
                    ReportDataUtilNew.mHashMap.clear();
                    ReportDataUtilNew.mHashMap.put("tabName", "\u5168\u7403\u8d2d");
                    ReportDataUtilNew.upReportData(mContext, "app_category_search_click", ReportDataUtilNew.mHashMap);

                    SearchNewActivity.onStar(mContext, 0, 0);
                }
                break;


            // Each sort option restarts at page 1, clears the rows and reloads with its own
            // orderBy, while the colours mark the active option.
            case R.id.bt_click_top:
                bt_click_top.setTextColor(Color.parseColor("#5b3719"));
                bt_click_hot.setTextColor(Color.parseColor("#999999"));
                sort_price_text.setTextColor(Color.parseColor("#999999"));
                imageView_price_.setImageResource(R.drawable.bi_android_ssjg_arrow_normal);

                orderBy = 1;
                pageIndex = 1;
                listResultBeens.clear();
                if (rightListAdapter != null) {
                    rightListAdapter.notifyDataSetChanged();
                }
                showWaitingDialog("\u52a0\u8f7d\u4e2d...");
                loadO2ODataInfo();
                break;

            case R.id.bt_click_hot:
                bt_click_top.setTextColor(Color.parseColor("#999999"));
                bt_click_hot.setTextColor(Color.parseColor("#5b3719"));
                sort_price_text.setTextColor(Color.parseColor("#999999"));
                imageView_price_.setImageResource(R.drawable.bi_android_ssjg_arrow_normal);

                orderBy = 4;
                pageIndex = 1;
                listResultBeens.clear();
                if (rightListAdapter != null) {
                    rightListAdapter.notifyDataSetChanged();
                }
                showWaitingDialog("\u52a0\u8f7d\u4e2d...");
                loadO2ODataInfo();
                break;

            // toggles between ascending (2) and descending (3) price order
            case R.id.sort_price_linear_high:
                bt_click_top.setTextColor(Color.parseColor("#999999"));
                bt_click_hot.setTextColor(Color.parseColor("#999999"));
                sort_price_text.setTextColor(Color.parseColor("#5b3719"));

                // Tapping price from any other sort always starts at 2; further taps then
                // alternate 2, 3, 2.
                if (orderBy != 2) {
                    orderBy = 2;
                    imageView_price_.setImageResource(R.drawable.bi_android_ssjg_arrow_up_pressed);
                } else {
                    orderBy = 3;
                    imageView_price_.setImageResource(R.drawable.bi_android_ssjg_arrow_down_pressed);
                }

                pageIndex = 1;
                listResultBeens.clear();
                if (rightListAdapter != null) {
                    rightListAdapter.notifyDataSetChanged();
                }
                showWaitingDialog("\u52a0\u8f7d\u4e2d...");
                loadO2ODataInfo();
                break;
        }
    }


    /**
     * pageIndex is the 1-based page last requested, totalPage comes from the last non-empty
     * product response, and orderBy is the sort code sent with every product request.
     */
    int pageIndex = 1;
    int pageSize = 10;
    String productCategoryIds = "";
    int orderBy = 1;
    int orderRule = 1;
    int totalPage = 1;


    @Override
    public void onSuccess(AppApi.Action method, Object obj) {
        switch (method) {
            case INDEX_COTEGORY:
                dismissWaitingDialog();
                // Any result other than a CategoryInfoData, null included, shows the empty-state
                // view instead of building lists.
                if (obj != null && obj instanceof CategoryInfoData) {
                    mCategoryInfoData = (CategoryInfoData) obj;
                    nodata_state.setVisibility(View.GONE);

                    handleCategotyInfo();
                } else {
                    nodata_state.setVisibility(View.VISIBLE);

                    isRequest = true;
                    T.showShort(mContext, "\u6682\u65e0\u6570\u636e...");
                }
                break;

            case OFMARKET_COTEGORY:
                // A page-1 response clears the accumulated rows first, so a reload replaces the
                // list instead of appending to it.
                if (pageIndex == 1) {
                    listResultBeens.clear();
                }
                dismissWaitingDialog();

                if (obj != null && obj instanceof ClassificationBean) {
                    ClassificationBean classificationBean = (ClassificationBean) obj;
                    List<ClassificationBean.ListResultBean> listResultBeen = classificationBean.getListResult();
                    if (listResultBeen != null && listResultBeen.size() > 0) {

                        totalPage = classificationBean.getTotalPage();
                        // Load-more stays enabled until the page just loaded equals totalPage.
                        // With totalPage 3, pages 1 and 2 leave it on and page 3 turns it off.
                        if (pageIndex != totalPage) {
                            right_shop_list.setCanLoadMore(true);
                        } else {
                            right_shop_list.setCanLoadMore(false);
                        }

                        // fill in the cart quantity of each item, from the server cache when logged in, else from the local cart db
                        Map<String, String> shopCarMap = new HashMap<String, String>();
                        // Logged-in users get counts from the JSON stored under "shopCartData",
                        // keyed by offerItemId as a string. When that string is empty no count is
                        // set on any row.
                        if (ShoppingCartNewHelper.iSLogined()) {
                            shopCartData = sp.getString("shopCartData", "");
                            Log.e("ShopCartData========", shopCartData);
                            if (!TextUtils.isEmpty(shopCartData)) {
                                shopCarMap = GsonUtils.GsonStrToMaps(shopCartData);

                                for (ClassificationBean.ListResultBean bean : listResultBeen) {
                                    int offerItemId = bean.getOfferItemId();

                                    if (shopCarMap.containsKey(offerItemId + "")) {
                                        bean.setCarCount(shopCarMap.get(offerItemId + ""));
                                    } else {
                                        bean.setCarCount("0");
                                    }
                                }
                            }
                        } else {
                            cur = dbService.queryAll();
                            if (cur != null) {
                                // The cursor is read from last row to first, so when an
                                // offerItemId appears twice the earlier row wins. Rows 0 (id 5,
                                // qty 2) and 1 (id 5, qty 3) give 3 first, which 2 then
                                // overwrites.
                                for (int i = cur.getCount() - 1; i >= 0; i--) {
                                    cur.moveToPosition(i);
                                    int offerItemId = cur.getInt(cur.getColumnIndex("offerItemId"));
                                    int quantity = cur.getInt(cur.getColumnIndex("quantity"));
                                    shopCarMap.put(offerItemId + "", quantity + "");
                                }
                                cur.close();

                                for (ClassificationBean.ListResultBean bean : listResultBeen) {
                                    int offerItemId = bean.getOfferItemId();
                                    if (shopCarMap.containsKey(offerItemId + "")) {
                                        String s = shopCarMap.get(offerItemId + "");
                                        bean.setCarCount(shopCarMap.get(offerItemId + ""));
                                    } else {
                                        bean.setCarCount("0");
                                    }
                                }
                            }
                        }

                        listResultBeens.addAll(listResultBeen);
                        stopListRefresh();

                        Log.e("listResultBeens", listResultBeens.toString());
                        // Page 1 builds a new adapter over the accumulated rows; later pages only
                        // notify the existing one, which assumes an earlier page-1 response
                        // already created it.
                        if (pageIndex == 1) {
                            rightListAdapter = new O2ORightListAdapter(mContext, listResultBeens, R.layout.item_classification_item);
                            right_shop_list.setAdapter(rightListAdapter);
                        } else {
                            rightListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty page 1 clears the list and shows both toasts; an empty later
                        // page shows only the second one.
                        if (pageIndex == 1) {
                            listResultBeens.clear();
                            if (rightListAdapter != null) {
                                rightListAdapter.notifyDataSetChanged();
                            }

                            T.showShort(mContext, "\u6682\u65e0\u6570\u636e...");
                        }
                        T.showShort(mContext, "\u6570\u636e\u5df2\u52a0\u8f7d\u5b8c...");
                        dismissWaitingDialog();
                        stopListRefresh();
                    }
                } else {
                    dismissWaitingDialog();
                    stopListRefresh();
                    T.showShort(mContext, "\u6682\u65e0\u6570\u636e...");
                }
                break;
        }
    }

    /**
     * A failed category request shows the empty-state view; a failed product request only hides
     * the dialog and stops the refresh and load-more indicators.
     */
    @Override
    public void onError(AppApi.Action method, Object obj) {
        switch (method) {
            case INDEX_COTEGORY:
                if (obj instanceof ResponseErrorMessage) {
                    ResponseErrorMessage message = (ResponseErrorMessage) obj;
                }
                dismissWaitingDialog();
                nodata_state.setVisibility(View.VISIBLE);
                T.showShort(mContext, "\u6682\u65e0\u6570\u636e...");
                break;
            case OFMARKET_COTEGORY:
                dismissWaitingDialog();
                stopListRefresh();
                break;
        }
    }

    /**
     * Network failure is handled the same way for both request types.
     */
    @Override
    public void onNetworkFailed(AppApi.Action method) {
        T.showShort(mContext, "\u6682\u65f6\u65e0\u6cd5\u8fde\u63a5\u7f51\u7edc...");
        dismissWaitingDialog();
        stopListRefresh();
    }

    private void stopListRefresh() {
        right_shop_list.stopRefresh();
        right_shop_list.stopLoadMore();
    }


    // splits the category response into o2o and global groups and shows the first o2o category
    private void handleCategotyInfo() {
        // When a group list in the response is null, the previous group list and its child list
        // are kept from the last response.
        if (mCategoryInfoData.getO2oBuy() != null) {
            o2oBuyList = mCategoryInfoData.getO2oBuy();

            o2oBuyChildList.clear();
            for (CategoryInfoData.CategoryInfoBean o2oBuyBean : o2oBuyList) {
                o2oBuyChildList.add(o2oBuyBean.getChild());
            }
        }
        if (mCategoryInfoData.getGlobalBuy() != null) {
            globalBuyList = mCategoryInfoData.getGlobalBuy();
            globalBuyChildList.clear();
            for (CategoryInfoData.CategoryInfoBean gloBuyBean : globalBuyList) {
                globalBuyChildList.add(gloBuyBean.getChild());
            }
        }

        // Example: in mode 0 with three o2o groups, childListAll holds their three child lists. In
        // mode 1, or when o2o has no groups, it holds the global child lists instead.
        if (o2oBuyList != null && o2oBuyList.size() > 0 && mType == 0) {
            childListAll.clear();
            childListAll.addAll(o2oBuyChildList);

        }else {
            childListAll.clear();
            childListAll.addAll(globalBuyChildList);
        }

        // Both adapters are handed the same childListAll, so the second list's children come from
        // whichever mode was chosen just above.
        exAdapter = new ExdataAdapter(mContext, o2oBuyList, childListAll);
        expandableListView.setAdapter(exAdapter);

        exAdapter2 = new ExdataAdapter(mContext, globalBuyList, childListAll);
        expandableListView2.setAdapter(exAdapter2);

        expandableListView.setGroupIndicator(null);
        expandableListView.setDivider(null);
        expandableListView2.setGroupIndicator(null);
        expandableListView2.setDivider(null);

        // In mode 0 group 0 is expanded and its first child's products are requested. The null and
        // empty checks mean an empty first group sends no request.
        if (mType == 0) {
            mCurrentGroupPosition = 0;
            expandableListView.expandGroup(mCurrentGroupPosition);
        }


        if (mType == 0) {
            if (o2oBuyChildList != null
                    && !o2oBuyChildList.isEmpty()
                    && o2oBuyChildList.get(0) != null
                    && !o2oBuyChildList.get(0).isEmpty()
                    && o2oBuyChildList.get(0).get(0) != null
                    && o2oBuyChildList.get(0).get(0).getMarketingCategory() != null) {
                pageIndex = 1;
                pageSize = 10;
                productCategoryIds = "";
                orderBy = 1;
                marketingCategoryId = o2oBuyChildList.get(0).get(0).getMarketingCategory().getId();
                String stename = o2oBuyChildList.get(0).get(0).getMarketingCategory().getName();

                bt_click_top.setText(stename);

                loadO2ODataInfo();
                listResultBeens.clear();
            }
        } else {
            // In mode 1 the right list shows the first global group's children directly, without
            // any network request.
            if (globalBuyChildList != null && !globalBuyChildList.isEmpty() && globalBuyChildList.get(0) != null) {
                globalRightListAdapter = new GlobalRightListAdapter(mContext, globalBuyChildList.get(0), R.layout.item_golabl_item);
                right_shop_list.setAdapter(globalRightListAdapter);
            }
        }


    }

    @Override
    public void onBeforeChangeHeight() {

    }

    /**
     * Pull-to-refresh reloads page 1 with the current category and sort order.
     */
    @Override
    public void onRefresh() {
        pageIndex = 1;
        listResultBeens.clear();
        if (rightListAdapter != null) {
            rightListAdapter.notifyDataSetChanged();
        }
        loadO2ODataInfo();
    }

    /**
     * Checks the network again before paging. With pageIndex 2 and totalPage 3 it requests page 3;
     * at page 3 it only shows the escaped toast and stops the indicators.
     */
    @Override
    public void onLoadMore() {
        if (!NetUtil.checkNet(mContext)) {
            T.showShort(mContext, "\u8bf7\u68c0\u67e5\u7f51\u7edc..");

            stopListRefresh();
            return;
        }
        if (pageIndex < totalPage) {
            pageIndex++;
            loadO2ODataInfo();
        } else {
            showToast("\u6570\u636e\u5df2\u52a0\u8f7d\u5b8c..");
            stopListRefresh();
        }
    }

    /**
     * Recomputed on each visible pass; true means the category index is requested in that pass.
     */
    private boolean isRequest = false;

    private boolean isFirstShow = false;

    /**
     * Created on first visibility and reused; it reads the selected supplier's id and name.
     */
    SharePreferenceUtil spUtil;
}
