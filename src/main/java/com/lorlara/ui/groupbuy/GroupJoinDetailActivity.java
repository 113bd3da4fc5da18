/*
 * Shows the detail page for joining one group-buy deal, identified by the "id" extra. onCreate
 * wires the views and calls loadDataFromServer, whose response reaches RequestDataHandler; when
 * the JSON "code" is 200, that handler runs initData to fill the shared joinDetailBean and then
 * setData2View to render it. setData2View starts a one-second Timer countdown and, if a user id is
 * stored, sends a second request whose answer CheckRepeadOrderHandler uses to choose between the
 * buy buttons and the share area. Scrolling the recommendation grid slides the bottom bar out and
 * back. Both handlers reach the activity through a SoftReference and do no work on it once it is
 * gone or finishing.
 */
package com.lorlara.ui.groupbuy;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.GroupJoinDetailBean;
import com.lorlara.data.beans.GroupParticipatorBean;
import com.lorlara.data.beans.GroupRecommendBean;
import com.lorlara.data.beans.Offerbean;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.MyActivityManager;
import com.lorlara.ui.ShareActivity;
import com.lorlara.ui.TitleBar;
import com.lorlara.ui.TobuyActivity;
import com.lorlara.ui.WebViewActivity;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.special.SpecialProductDetailsActivity;
import com.lorlara.utils.AnimationControl;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.ScreenUtil;
import com.lorlara.utils.T;
import com.lorlara.utils.TimeUtils;
import com.lorlara.utils.UrlUtil;
import com.lorlara.view.CircularImageView;
import com.lorlara.view.GridRecyclerItemDecoration;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupJoinDetailActivity extends BaseActivity {

    private static final String TAG = GroupJoinDetailActivity.class.getSimpleName();
    public static int checkoutRule = 1;
    public static String buzChannel = "";
    private TitleBar mTitleBar;
    ImageView ivBig;
    TextView tvOriginalPrice;
    TextView tvGroupPrice;
    TextView tvProductName;
    private LinearLayout mNetWorkErroView;
    private Button mReloadButton;

    /**
     * 请求数据的处理器
     */
    RequestDataHandler mRequestDataHandler;
    /**
     * Created lazily in checkRepeatOrder and reused for later checks; onDestroy sets it to null.
     */
    CheckRepeadOrderHandler checkHandler;
    private Timer myTimer;
    TextView tvTimer;
    TextView tvDiff;
    LinearLayout ll_JoinersAndNo;
    LinearLayout ll_JoinersAndNo2;
    /**
     * Raw response body, written by RequestDataHandler before it is parsed.
     */
    private String jsonString;
    /**
     * Set by initData from productInfo; checkRepeatOrder needs it non-empty to build its URL.
     */
    private String productId;
    private String userId;
    /**
     * Group item id from the launching intent; it is used in the load URL, as the share id and as
     * "group_id" for TobuyActivity.
     */
    private String item_id;
    private Activity mActivity;
    private GroupJoinDetailAdapter mAdapter;
    TextView tvFunction;
    TextView ll_NewGroup;
    private TextView stapOne;
    private TextView stapTwo;
    private LinearLayout ll_bottom;
    RecyclerView mRecyclerView;
    ObjectAnimator objAnimator;
    /**
     * Y position and height of the bottom bar, captured in setData2View and used by the scroll
     * handler as the shown and hidden end points of its slide.
     */
    private float bottomY;
    private int bottomHeight;
    /**
     * 标记工具栏是否已经隐藏
     */
    boolean isToolsHide = false;
    boolean hasJoinThisGroup = false;
    private LayoutInflater mInflater;

    private StaggeredGridLayoutManager stagManager;
    private View headerView;
    private TextView stapThree;
    private static final int GROUP_STATUS_ONE = 1;
    private static final int GROUP_STATUS_TWO = 2;
    /**
     * 当RecyclerView滑动距离小于10时将不会触发隐藏关闭动画
     */
    RecyclerViewScrollerDetector mRecyclerScrollDetector;
    /**
     * Written by RecyclerViewScrollerDetector.setScrollThreshold; onScrolled compares each dy
     * against it.
     */
    private int mScrollThreshold;
    /**
     * Launch flag from "from_flag"; it is -1 when the extra is missing, and only the value 1 hides
     * the new-group entry.
     */
    private int from = 0;
    private SharedPreferences mUserCookies;
    private TextView tvBottomMissCount;
    private TextView tvBottomTime;
    private TextView tvBottomSinglePrice;
    private LinearLayout llBottomButtonArea;
    private TextView tvCartCount;
    private LinearLayout llShareBottomArea;
    private TextView tvBottomShareTxt;
    private LinearLayout llJoinButton;
    private TextView tvJoinBottomPrice;
    private int mScreenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_buy_join_vieew);
        mActivity = this;
        titleBar();
        findView();
        // An empty default id means no stored login, and setData2View then skips the repeat-order
        // check.
        mUserCookies = getSharedPreferences("LoginCookies", Context.MODE_PRIVATE);
        userId = mUserCookies.getString("id", "");
        Intent intent = getIntent();
        if (intent != null) {
            item_id = intent.getStringExtra("id");
            from = intent.getIntExtra("from_flag", -1);
        }
        try {
            // Any JSONException from the load is only printed, so the page stays open with the
            // waiting dialog that loadDataFromServer showed.
            loadDataFromServer();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //屏幕高度用来判断工具栏是否要隐藏
        mScreenHeight = ScreenUtil.getHeight(mActivity);
    }

    private void titleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.layout_title);
        mTitleBar.setPageTitle("参团详情", 0);
        mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
        mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_SHARE);
        mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG childViewFlag) {
                switch (childViewFlag) {
                    case CHILD_LEFT_BUTTON:
                        GroupJoinDetailActivity.this.finish();
                        break;
                    case CHILD_RIGHT_BUTTON:
                        //分享
                        if (joinDetailBean != null && !TextUtils.isEmpty(item_id)) {
                            share();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 初始化控件
     */
    private void findView() {
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyler_recommend);
        // Two-column vertical staggered grid for the recommended groups.
        stagManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(stagManager);
        //头部View
        headerView = android.view.View.inflate(mActivity, R.layout.groupbuy_join_detail_header, null);
        ivBig = (ImageView) headerView.findViewById(R.id.iv_join_product_pic);
        tvProductName = (TextView) headerView.findViewById(R.id.tv_group_join_detail_name);
        tvFunction = (TextView) headerView.findViewById(R.id.tv_group_join_detail_function);

        tvGroupPrice = (TextView) headerView.findViewById(R.id.tv_group_buy_now_price);
        tvOriginalPrice = (TextView) headerView.findViewById(R.id.tv_group_buy_price);
        tvSinglePrice = (TextView) headerView.findViewById(R.id.tv_group_buy_single_price);

        ivStatus = (ImageView) headerView.findViewById(R.id.iv_join_status);
        tvDiff = (TextView) headerView.findViewById(R.id.tv_join_diff);
        ll_NewGroup = (TextView) headerView.findViewById(R.id.tv_new_group);
        ll_JoinersAndNo = (LinearLayout) headerView.findViewById(R.id.groups_join_detail_count_container);
        ll_JoinersAndNo2 = (LinearLayout) headerView.findViewById(R.id.groups_join_detail_count_container2);
        tvTimer = (TextView) headerView.findViewById(R.id.tv_join_timer);
        stapOne = (TextView) headerView.findViewById(R.id.tv_group_stap_one);
        stapTwo = (TextView) headerView.findViewById(R.id.tv_group_stap_two);
        stapThree = (TextView) headerView.findViewById(R.id.tv_group_stap_three);
        /*底部页面控制*/
        ll_bottom = (LinearLayout) findViewById(R.id.ll_group_join_bottom);
        tvCartCount = (TextView) findViewById(R.id.tv_group_join_cart_count);
        tvBottomMissCount = (TextView) findViewById(R.id.tv_join_group_miss_bottom);
        tvBottomTime = (TextView) findViewById(R.id.tv_join_bottom_time);
        tvBottomSinglePrice = (TextView) findViewById(R.id.tv_single_bottom_price);
        llShareBottomArea = (LinearLayout) findViewById(R.id.ll_bottom_share_area);
        tvBottomShareTxt = (TextView) findViewById(R.id.tv_join_bottom_share);
        llBottomButtonArea = (LinearLayout) findViewById(R.id.ll_group_bottom_button_area);
        tvJoinBottomPrice = (TextView) findViewById(R.id.tv_join_bottom_price);
        llJoinButton = (LinearLayout) findViewById(R.id.ll_group_bottom_buy);
        // The detector is built once; setScrollThreshold(10) means only scroll steps larger than
        // 10 pixels move the bottom bar.
        if (mRecyclerScrollDetector == null) {
            mRecyclerScrollDetector = new RecyclerViewScrollerDetector() {
                @Override
                void onScroll(int dy) {
                    // heightShift is the change in screen height since onCreate, whatever its sign. For
                    // example, 1920 at start and 1800 now gives 120, negated to -120; 1800 at
                    // start and 1920 now gives -120, made 120. Adding it to bottomY shifts the
                    // bar's rest position by that change.
                    int heightShift = mScreenHeight - ScreenUtil.getHeight(mActivity);
                    if (heightShift > 0) {
                        heightShift = -heightShift;
                    } else {
                        heightShift = Math.abs(heightShift);
                    }
                    if (dy > 0) { //向上滚动
                        // The isToolsHide guard makes each direction animate only once: repeated
                        // upward scrolls while hidden start no new animation, and the same holds
                        // for downward scrolls while shown.
                        if (!isToolsHide) {
                            bottomAnimation(bottomY + heightShift, bottomY + heightShift + bottomHeight);
                            isToolsHide = true;
                        }
                    } else { //向下滚动
                        if (isToolsHide) {
                            bottomAnimation(bottomY + heightShift + bottomHeight, bottomY + heightShift);
                            isToolsHide = false;
                        }
                    }
                }
            };
            mRecyclerScrollDetector.setScrollThreshold(10);
        }
        mRecyclerView.setOnScrollListener(mRecyclerScrollDetector);
    }

    /**
     * 请求数据
     *
     * @throws JSONException
     */
    private void loadDataFromServer() throws JSONException {
        // The dialog is closed by RequestDataHandler when a response arrives, or right away below
        // when there is no connection.
        showWaitingDialog("加载中...");
        // Writes the result into the static UrlUtil.isConnected, which other code can also read.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
        if (UrlUtil.isConnected) {
            // Hides the network-error view before the request is sent, so a reload from that view
            // clears it.
            loadNetWork(true);
            if (mRequestDataHandler == null) {
                // The handler is reused across reloads; it holds this activity only through a
                // SoftReference.
                mRequestDataHandler = new RequestDataHandler(this);
            }
            String endpoint = UrlUtil.Endpoint + "groupProducts/joinGroup/" + item_id;
            NetUtil.downloadString(endpoint, null, mRequestDataHandler);
        } else {
            // Shows the error view with a reload button that calls this method again.
            loadNetWork(false);
            dismissWaitingDialog();
            showToast("网络不可用...");
        }
    }

    /**
     * Parses the response into joinDetailBean, which is created on first use and reused on reload.
     * The "data" value is read as a string and parsed a second time. Product fields, options and
     * offers are read only when "productInfo" is present. Offers and joiners are appended to the
     * lists the bean already holds, while the recommendation list is cleared before it is
     * refilled. A missing "data" key throws JSONException, which the handler answers by closing
     * the page.
     */
    private void initData(String jsonString) throws JSONException {
        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
        String dataString = messageContents_obj.getString("data");
        if (joinDetailBean == null) {
            joinDetailBean = new GroupJoinDetailBean();
        }
        JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
        String hasCount = JsonHelper.getString(dataString_obj, "totalParticipation");
        long endTime = JsonHelper.getLong(dataString_obj, "endTime");
        long sysTime = JsonHelper.getLong(dataString_obj, "sysTime");
        String personCount = JsonHelper.getString(dataString_obj, "groupCount");
        String missCount = JsonHelper.getString(dataString_obj, "missPerson");
        joinDetailBean.setEndTime(endTime);
        joinDetailBean.setMissPerson(missCount);
        joinDetailBean.setGroupCount(personCount);
        joinDetailBean.setTotalParticipation(hasCount);
        joinDetailBean.setSysTime(sysTime);
        if (dataString_obj.has("productInfo")) {
            JSONObject productObj = JsonHelper.getJSONObject(dataString_obj, "productInfo");
            String name = JsonHelper.getString(productObj, "name");
            productId = JsonHelper.getString(productObj, "productId");
            String groupPrice = JsonHelper.getString(productObj, "groupPrice");
            String offerItemId = JsonHelper.getString(productObj, "offerItemId");
            String price = JsonHelper.getString(productObj, "price");
            String salePrice = JsonHelper.getString(productObj, "salePrice");
            String mainPhoto = JsonHelper.getString(productObj, "mainPhoto");
            joinDetailBean.setMainPhoto(mainPhoto);
            joinDetailBean.setGroupPrice(groupPrice);
            joinDetailBean.setPrice(price);
            joinDetailBean.setSalePrice(salePrice);
            joinDetailBean.setProductId(productId);
            // The analytics event is sent only when the product id is known, with that id as
            // "e_id".
            if (!TextUtils.isEmpty(productId)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("e_id", productId);
                MobclickAgent.onEvent(mActivity, "join_group_detail", map);
            }
            joinDetailBean.setOfferItemId(offerItemId);
            joinDetailBean.setName(name);
            if (productObj.has("option1")) {
                joinDetailBean.setOption1(JsonHelper.getString(productObj, "option1"));
            }
            if (productObj.has("option2")) {
                joinDetailBean.setOption2(JsonHelper.getString(productObj, "option2"));
            }
            // Copies the JSON array into a String[] of the same length, one element per index.
            if (productObj.has("option1Values")) {
                JSONArray option1Array = productObj.getJSONArray("option1Values");
                String[] option1Values = new String[option1Array.length()];
                for (int i = 0; i < option1Array.length(); i++) {
                    option1Values[i] = JsonHelper.getStringFromArray(option1Array, i);
                }
                joinDetailBean.setOption1Values(option1Values);
            }
            if (productObj.has("option2Values")) {
                JSONArray option2Array = productObj.getJSONArray("option2Values");
                String[] option2Values = new String[option2Array.length()];
                for (int i = 0; i < option2Array.length(); i++) {
                    option2Values[i] = JsonHelper.getStringFromArray(option2Array, i);
                }
                joinDetailBean.setOption2Values(option2Values);
            }
            // Each offer becomes one Offerbean with its price, stock amount, option pair and group
            // price; joinGroup passes the whole list to TobuyActivity.
            if (productObj.has("offers")) {
                JSONArray offersArray = productObj.getJSONArray("offers");
                if (offersArray != null && offersArray.length() > 0) {
                    int length = offersArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject offerObj = offersArray.getJSONObject(i);
                        Offerbean mOfferbean = new Offerbean();
                        mOfferbean.setId(JsonHelper.getString(offerObj, "id"));
                        mOfferbean.setPrice(JsonHelper.getString(offerObj, "price"));
                        mOfferbean.setSalePrice(JsonHelper.getString(offerObj, "salePrice"));
                        mOfferbean.setAmount(JsonHelper.getInt(offerObj, "amount"));
                        mOfferbean.setOption1(JsonHelper.getString(offerObj, "option1"));
                        mOfferbean.setOption2(JsonHelper.getString(offerObj, "option2"));
                        mOfferbean.setCurrency(JsonHelper.getString(offerObj, "currency"));
                        mOfferbean.setWeight(JsonHelper.getString(offerObj, "weight"));
                        mOfferbean.setGroupPrice(JsonHelper.getString(offerObj, "groupPrice"));
                        joinDetailBean.getOffersList().add(mOfferbean);
                    }
                }
            }
        }
        //参团人员的集合
        if (dataString_obj.has("joiners")) {
            JSONArray joinerArray = JsonHelper.getJSONArray(dataString_obj, "joiners");
            if (joinerArray != null && joinerArray.length() > 0) {
                int length = joinerArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject joinObj = JsonHelper.getJSONObject(joinerArray, i);
                    GroupParticipatorBean bean = new GroupParticipatorBean();
                    bean.setAvatar(JsonHelper.getString(joinObj, "id"));
                    bean.setNickname(JsonHelper.getString(joinObj, "nickname"));
                    bean.setAvatar(JsonHelper.getString(joinObj, "avatar"));
                    joinDetailBean.getJoiners().add(bean);
                }
            }
        }
        //推荐团
        if (dataString_obj.has("recommendGroups")) {
            JSONArray recommendList = JsonHelper.getJSONArray(dataString_obj, "recommendGroups");
            // Cleared so that a reload does not keep recommendations from the previous response.
            if (joinDetailBean.getRecommends() != null && joinDetailBean.getRecommends().size() > 0) {
                joinDetailBean.getRecommends().clear();
            }
            if (recommendList != null && recommendList.length() > 0) {
                int length = recommendList.length();
                for (int i = 0; i < length; i++) {
                    // Each element is cast to JSONObject, so a non-object element throws
                    // ClassCastException here.
                    JSONObject recommendItem = (JSONObject) recommendList.get(i);
                    GroupRecommendBean recommendBean = new GroupRecommendBean();
                    recommendBean.setGroupCount(JsonHelper.getString(recommendItem, "groupCount"));
                    recommendBean.setGroupItemId(JsonHelper.getString(recommendItem, "groupItemId"));
                    recommendBean.setGroupPrice(JsonHelper.getString(recommendItem, "groupPrice"));
                    recommendBean.setMainPhoto(JsonHelper.getString(recommendItem, "mainPhoto"));
                    recommendBean.setName(JsonHelper.getString(recommendItem, "name"));
                    recommendBean.setOfferItemId(JsonHelper.getString(recommendItem, "offerItemId"));
                    recommendBean.setPrice(JsonHelper.getString(recommendItem, "price"));
                    recommendBean.setSalePrice(JsonHelper.getString(recommendItem, "salePrice"));
                    recommendBean.setTotalParticipation(JsonHelper.getString(recommendItem, "totalParticipation"));
                    joinDetailBean.getRecommends().add(recommendBean);
                }
            }
        }

    }

    @Override
    protected void reInitData() {
    }

    ImageView ivStatus;
    TextView tvSinglePrice;

    /**
     * Public so that both static handlers can read it; onDestroy sets it to null, and
     * CheckRepeadOrderHandler checks for that before using it.
     */
    public GroupJoinDetailBean joinDetailBean;


    @Override
    public void onResume() {
        super.onResume();
        // Reports page start and end under the class's simple name for analytics.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @SuppressLint("NewApi")
    private void setData2View() {
        // Read here, after the response has arrived, when the bar should already be laid out; the
        // values then stay fixed as the shown position and the slide distance.
        bottomY = ll_bottom.getY();
        bottomHeight = ll_bottom.getHeight();
        GlideUtil.getInstance().displayImage(mActivity, ivBig, joinDetailBean.getMainPhoto(), R.drawable.default_icon, R.drawable.default_icon, false);
        // The product name gets a colored group-size prefix, for example "[3人团]" followed by the
        // name when groupCount is "3".
        tvProductName.setText(Html.fromHtml("<font color='#c11933'>[" + joinDetailBean.getGroupCount() + "人团]</font>" + joinDetailBean.getName()));
        tvGroupPrice.setText("¥" + joinDetailBean.getGroupPrice());
        tvOriginalPrice.setText("¥" + joinDetailBean.getPrice());
        // OR-ing the flag adds strike-through and keeps the paint's other flags.
        tvOriginalPrice.getPaint().setFlags(tvOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvSinglePrice.setText("¥"+joinDetailBean.getSalePrice());
        tvBottomSinglePrice.setText("¥"+joinDetailBean.getSalePrice());
        tvJoinBottomPrice.setText("¥"+joinDetailBean.getGroupPrice());
        // INVISIBLE rather than GONE, so the hidden entry still takes up its space.
        if (from == 1) {
            ll_NewGroup.setVisibility(View.INVISIBLE);
        } else {
            ll_NewGroup.setVisibility(View.VISIBLE);
        }
        // A missPerson of exactly "0" means the group is complete; any other string is shown as
        // the number still needed.
        if (joinDetailBean.getMissPerson().equals("0")) {
            tvDiff.setText(Html.fromHtml("<font color='#c11933'>已成团</font>"));
            tvBottomMissCount.setText(Html.fromHtml("还差<font color='#c11933'>0</font>人成团"));
        } else {
            tvDiff.setText(Html.fromHtml("还差<font color='#c11933'>" + joinDetailBean.getMissPerson() + "</font>人即可成团"));
            tvBottomMissCount.setText(Html.fromHtml("还差<font color='#c11933'>" + joinDetailBean.getMissPerson() + "</font>人成团"));
        }
        // Reads the static cart count from ShoppingCartNewHelper; at zero the badge is hidden but
        // keeps its space.
        if (ShoppingCartNewHelper.CartCount != 0) {
            tvCartCount.setVisibility(View.VISIBLE);
            tvCartCount.setText(String.valueOf(ShoppingCartNewHelper.CartCount));
        } else {
            tvCartCount.setVisibility(View.INVISIBLE);
        }

        mAdapter = new GroupJoinDetailAdapter(this, joinDetailBean.getRecommends());
        mAdapter.setHeaderView(headerView);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new GridRecyclerItemDecoration(10));
        mAdapter.setOnItemClickListener(new GroupJoinDetailAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (NetUtil.checkNet(mActivity)) {
                    if (joinDetailBean != null) {
                        HashMap<String, String> map = new HashMap<>();
                        // The adapter position is reduced by one before indexing recommends, so
                        // position 1 opens recommends element 0; the header set on the adapter
                        // above occupies the first position.
                        map.put("e_id", joinDetailBean.getRecommends().get(position - 1).getGroupItemId());
                        MobclickAgent.onEvent(mActivity, "group_detail", map);
                        Intent intent = new Intent(mActivity, GroupBuyDetailActivity.class);
                        intent.putExtra("id", joinDetailBean.getRecommends().get(position - 1).getGroupItemId());
                        startActivity(intent);
                    } else {
                        T.showShort(mActivity, "数据异常");
                    }
                } else {
                    T.showShort(mActivity, "请检查网络");
                }
            }
        });
        GlideUtil glideUtil = GlideUtil.getInstance();
        List<GroupParticipatorBean> joiners = joinDetailBean.getJoiners();
        String groupCount = joinDetailBean.getGroupCount();
        // groupCount and missPerson arrive as strings and are parsed here; joinedCount is their
        // absolute difference, so 10 members with 3 missing gives 7 joined.
        int allCount = Integer.valueOf(groupCount);
        int joinerSize = joiners.size();
        int missCount = Integer.valueOf(joinDetailBean.getMissPerson());
        int joinedCount = Math.abs(allCount - missCount);
        // Any positive missing count shows the waiting icon and colors steps one and two; zero or
        // less shows the success icon and colors all three steps.
        if (missCount > 0) {
            ivStatus.setBackground(getResources().getDrawable(R.drawable.group_join_wait));
            changeGroupStatus(GROUP_STATUS_ONE);
        } else {
            ivStatus.setBackground(getResources().getDrawable(R.drawable.group_join_success));
            changeGroupStatus(GROUP_STATUS_TWO);
        }
        // Every avatar slot is 50dp square, with 20px left and right and 10px top and bottom
        // margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dp2px(mActivity, 50), ScreenUtil.dp2px(mActivity, 50));
        params.setMargins(20, 10, 20, 10);
        // For groups over five, slots 0 to 4 go in the first row and the rest in the second. For
        // example, groupCount 8, missPerson 3 and five joiners give joinedCount 5: row one shows
        // five avatars and row two three placeholders.
        if (allCount > 5) {
            ll_JoinersAndNo2.setVisibility(View.VISIBLE);
            for (int i = 0; i < allCount; i++) {
                if (i < 5) {
                    CircularImageView imageView = (CircularImageView) mInflater.inflate(R.layout.item_image_circle, null);
                    imageView.setLayoutParams(params);
                    // A real avatar needs both a counted joined member and a joiner entry at that
                    // index; otherwise the unknown-member placeholder is drawn.
                    if (i < joinedCount && i < joinerSize) {
                        glideUtil.displayWithAvator(mActivity, imageView, joiners.get(i).getAvatar());
                    } else {
                        glideUtil.displayResouce(mActivity, imageView, R.drawable.join_unknow);
                    }
                    ll_JoinersAndNo.addView(imageView);
                } else {
                    CircularImageView imageView = (CircularImageView) mInflater.inflate(R.layout.item_image_circle, null);
                    imageView.setLayoutParams(params);
                    if (i < joinedCount && i < joinerSize) {
                        glideUtil.displaySelfAvator(mActivity, imageView, joiners.get(i).getAvatar());
                    } else {
                        glideUtil.displayResouce(mActivity, imageView, R.drawable.join_unknow);
                    }
                    ll_JoinersAndNo2.addView(imageView);
                }
            }
        } else {
            // Small groups use a single row with extra bottom padding, and there only the joiner
            // list size decides between avatar and placeholder.
            ll_JoinersAndNo2.setVisibility(View.GONE);
            //当少于5个的时候改变布局
            ll_JoinersAndNo.setPadding(0, 10, 0, 40);
            for (int i = 0; i < allCount; i++) {
                CircularImageView imageView = (CircularImageView) mInflater.inflate(R.layout.item_image_circle, null);
                if (i < joinerSize) {
                    glideUtil.displaySelfAvator(mActivity, imageView, joiners.get(i).getAvatar());
                } else {
                    glideUtil.displayResouce(mActivity, imageView, R.drawable.join_unknow);
                }
                imageView.setLayoutParams(params);
                ll_JoinersAndNo.addView(imageView);
            }
        }
        // The remaining time comes from the server's own sysTime, not the device clock; the
        // difference is counted down in 1000-unit steps once per second, so 3600000 lasts one
        // hour.
        long endTime = joinDetailBean.getEndTime();
        long sysTime = joinDetailBean.getSysTime();
        if ((endTime - sysTime) > 0) {
            beginTaskTime(endTime - sysTime);
            // Joining is possible only while time remains and the group is still missing members.
            if (joinDetailBean.getMissPerson().equals("0")) {
                llJoinButton.setEnabled(false);
            } else {
                llJoinButton.setEnabled(true);
            }
        } else {
            tvTimer.setText("团购已结束");
            tvBottomTime.setText("还剩 00:00:00 结束");
            llJoinButton.setEnabled(false);
        }
        // Only a stored user id can be checked for an earlier join; without one, the bottom
        // buttons stay as the layout set them.
        if (!TextUtils.isEmpty(userId)) {
            checkRepeatOrder();
        }
    }

    /**
     * Colors the step labels up to the given status: status one reaches step two, status two also
     * reaches step three, and any other value changes nothing.
     */
    private void changeGroupStatus(int status) {
        if (status == GROUP_STATUS_ONE) {
            stapOne.setTextColor(getResources().getColor(R.color.fix_base_color));
            stapTwo.setTextColor(getResources().getColor(R.color.fix_base_color));
        } else if (status == GROUP_STATUS_TWO) {
            stapOne.setTextColor(getResources().getColor(R.color.fix_base_color));
            stapTwo.setTextColor(getResources().getColor(R.color.fix_base_color));
            stapThree.setTextColor(getResources().getColor(R.color.fix_base_color));
        }
    }

    /**
     * 网络不好时显示界面
     *
     * @param flag
     */
    private void loadNetWork(boolean flag) {
        // Both views are looked up once and cached; a new click listener is set on the reload
        // button every time the error view is shown.
        if (mNetWorkErroView == null) {
            mNetWorkErroView = (LinearLayout) findViewById(R.id.group_join_reload_view);
        }
        if (flag) {
            mNetWorkErroView.setVisibility(View.GONE);
        } else {
            mNetWorkErroView.setVisibility(View.VISIBLE);
            if (mReloadButton == null) {
                mReloadButton = (Button) mNetWorkErroView.findViewById(R.id.reload_btn);
            }
            mReloadButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {
                        loadDataFromServer();
                    } catch (JSONException e) {
                    }
                }
            });
        }
    }

    /**
     * 开始任务时间
     */
    private void beginTaskTime(long between) {
        // Any running timer is cancelled and set to null first, so the null check below always
        // passes and only one countdown is ever running.
        endTaskTime();
        if (null == myTimer) {
            myTimer = new Timer();
            // The first tick runs at once and then every 1000 ms on the Timer's background thread.
            myTimer.schedule(new MyTimerTask(between), 0, 1000);
        }
    }

    /**
     * Holds the remaining time and lowers it by 1000 on every tick. The value is copied into
     * shownTime before the decrement, so the UI thread shows the value for that tick, for example
     * 3000, 2000, 1000, 0, and then at -1000 stops the timer and shows zeros.
     */
    private class MyTimerTask extends TimerTask {

        private long longTime;

        public MyTimerTask(long time) {
            this.longTime = time;
        }

        public void run() {
            final long shownTime = longTime;
            // The views may only be changed on the main thread, so each tick posts its update
            // there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (shownTime < 0) {
                        endTaskTime();
                        tvTimer.setText(Html.fromHtml("还剩  <font color='#c11933'>00:00:00</font> 结束"));
                        tvBottomTime.setText("还剩00:00:00结束");
                        return;
                    }
                    String lastedTime = TimeUtils.setTime(shownTime);
                    tvTimer.setText(Html.fromHtml("还剩  <font color='#c11933'>" + lastedTime + "</font> 结束"));
                    tvBottomTime.setText("还剩 " + lastedTime + " 结束");
                }
            });
            longTime -= 1000;
        }
    }

    /**
     * 结束任务时间
     */
    private void endTaskTime() {
        // cancel stops future ticks, purge drops cancelled tasks from the queue, and null lets
        // beginTaskTime create a new timer.
        if (null != myTimer) {
            myTimer.cancel();
            myTimer.purge();
            myTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer keeps ticks from posting text changes to a destroyed page; the fields
        // set to null here are later checked by the handlers and by findView.
        endTaskTime();
        joinDetailBean = null;
        mRequestDataHandler = null;
        checkHandler = null;
        mRecyclerScrollDetector = null;
    }

    /**
     * 如何参团
     *
     * @param v
     */
    public void showGroupRole(View v) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Opens the rules page in WebViewActivity; CLEAR_TOP brings an existing instance forward
        // instead of adding another.
        intent.putExtra("WebSiteUrl", "http://m.shop.example/h5/pages/711");
        intent.setClass(this, WebViewActivity.class);
        startActivity(intent);
    }

    /**
     * 我要开团
     *
     * @param v
     */
    public void newGroup(View v) {
        finish();
    }

    /**
     * 直接购买原价
     *
     * @param v
     */
    public void buySingle(View v) {
        Intent intent = new Intent(mActivity, SpecialProductDetailsActivity.class);
        intent.putExtra("id", joinDetailBean.getProductId());
        intent.putExtra("skuId", joinDetailBean.getOfferItemId());
        intent.putExtra("from", 0);
        startActivity(intent);
    }

    /**
     * 立即参团
     *
     * @param v
     */
    public void joinGroup(View v) {
        Intent intent = new Intent(mActivity, TobuyActivity.class);
        intent.putExtra("xd_from", 3);
        intent.putExtra("groupState", 2);
        intent.putExtra("group_id", item_id);
        intent.putExtra("option1", joinDetailBean.getOption1());
        intent.putExtra("option2", joinDetailBean.getOption2());
        intent.putExtra("offers", (Serializable) joinDetailBean.getOffersList());
        intent.putExtra("optionValues", joinDetailBean.getOption1Values());
        intent.putExtra("productId", joinDetailBean.getProductId());
        startActivity(intent);
    }

    /**
     * Switches the home screen's bottom bar to tab 3, then after 30 ms closes all activities
     * through MyActivityManager; if the home bar is null, only the analytics event is sent.
     */
    public void goToCart(View v) {
        MobclickAgent.onEvent(mActivity, "detail_to_shopping_cart");
        if (HomePageActivity.mBarBottom != null) {
            HomePageActivity.mBarBottom.setCurrentItem(3);
            ReportDataUtil.updataClick(mActivity,
                    "product_toolbar_cart", null, null, null);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MyActivityManager.getActivityManager().popAllActivity();
                }
            }, 30);
        }
    }

    /**
     * Reads from joinDetailBean, so it expects the data to have been loaded.
     */
    public void shareGroupBuy(View v) {
        share();
    }

    private void share() {
        // Share type 7 with the name, photo, group price and group id; the empty strings and null
        // are the values passed for the other arguments.
        ShareActivity.onStar(mActivity, 7, joinDetailBean.getName(), joinDetailBean.getMainPhoto(), "", joinDetailBean.getGroupPrice(), "", item_id, null);
    }

    /**
     * Animates the bottom bar's "y" property between the two positions over 200 ms; the latest
     * animator replaces the one stored before it.
     */
    private void bottomAnimation(float fromY, float toY) {
        objAnimator = AnimationControl.objAnimator(ll_bottom, "y", fromY, toY, 200);
        objAnimator.start();
    }

    /**
     * 检查用户是否参加了该商品的团购
     */
    private void checkRepeatOrder() {
        // Asks the server whether the stored user already joined this product's group; the URL
        // needs both productId and userId, and a missing product id or connection only shows a
        // toast.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
        if (UrlUtil.isConnected) {
            if (TextUtils.isEmpty(productId)) {
                T.showShort(mActivity, "数据异常");
            } else {
                if (checkHandler == null) {
                    checkHandler = new CheckRepeadOrderHandler(this);
                }
                NetUtil.downloadString(UrlUtil.Endpoint + "groupCheck/" + productId + "/" + userId, null, checkHandler);
            }
        } else {
            T.showShort(mActivity, "网络异常，请稍候再试...");
        }
    }
    /**
     * 处理用户是否已参加该团购的检查结果
     */

    public static class CheckRepeadOrderHandler extends Handler {
        /**
         * A SoftReference, so the handler does not keep the page alive; get() may return null
         * after that.
         */
        SoftReference<GroupJoinDetailActivity> mActivity;

        public CheckRepeadOrderHandler(GroupJoinDetailActivity avtivity) {
            this.mActivity = new SoftReference<>(avtivity);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 0, 200 and 201 carry the body in msg.obj; every other code is ignored by this
            // check.
            switch (msg.what) {
                case 0:
                case 200:
                case 201:
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        // If "code" cannot be read, SyncFlag stays 0 and the response is dropped.
                        int SyncFlag = 0;
                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (SyncFlag == 200) {
                            if (messageContents_obj.has("data")) {
                                try {
                                    int data = messageContents_obj.getInt("data");
                                    // A data value of 1 means the user has already joined: the buy
                                    // buttons are hidden and the share area is shown, labeled
                                    // "凑团成功" when no members are missing.
                                    if (data == 1) {
                                        //该用户已经参团
                                        GroupJoinDetailActivity activity = mActivity.get();
                                        if (activity != null && !activity.isFinishing() && activity.joinDetailBean != null) {
                                            activity.llBottomButtonArea.setVisibility(View.GONE);
                                            activity.llShareBottomArea.setVisibility(View.VISIBLE);
                                            String miss = activity.joinDetailBean.getMissPerson();
                                            if (!TextUtils.isEmpty(miss) && miss.equals("0")) {
                                                activity.tvBottomShareTxt.setText("凑团成功");
                                            }
                                        }
                                    } else {
                                        // For a user who has not joined, a complete group still
                                        // gets the share area; otherwise the buy buttons are shown
                                        // and the share area hidden.
                                        GroupJoinDetailActivity activity = mActivity.get();
                                        if (activity != null && !activity.isFinishing() && activity.joinDetailBean != null) {
                                            String miss = mActivity.get().joinDetailBean.getMissPerson();
                                            if (!TextUtils.isEmpty(miss) && miss.equals("0")) {
                                                mActivity.get().tvBottomShareTxt.setText("凑团成功");
                                                mActivity.get().llShareBottomArea.setVisibility(View.VISIBLE);
                                                mActivity.get().llBottomButtonArea.setVisibility(View.GONE);
                                            } else {
                                                mActivity.get().llBottomButtonArea.setVisibility(View.VISIBLE);
                                                mActivity.get().llShareBottomArea.setVisibility(View.GONE);

                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }


    /**
     * Receives the page load result. Success codes pass the body to initData and setData2View when
     * the JSON "code" is 200. A different code, a parse failure and the listed HTTP or network
     * codes close the page, most of them after a toast.
     */
    static class RequestDataHandler extends Handler {
        SoftReference<GroupJoinDetailActivity> wrfAct;

        public RequestDataHandler(GroupJoinDetailActivity activity) {
            this.wrfAct = new SoftReference<>(activity);
        }

        public void handleMessage(Message msg) {
            GroupJoinDetailActivity detailActivity = wrfAct.get();
            // A message that arrives after the page was reclaimed or began finishing is dropped
            // without any work.
            if (detailActivity != null && !detailActivity.isFinishing()) {
                switch (msg.what) {
                    case 0:
                    case 200: // success.
                    case 201: // post success.
                        detailActivity.jsonString = (String) msg.obj;
                        if (detailActivity.jsonString != null) {
                            // 解析返回的json数据
                            JSONObject messageContents_obj = JsonHelper
                                    .loadJSON(detailActivity.jsonString);
                            int SyncFlag = 0;
                            try {
                                SyncFlag = messageContents_obj.getInt("code");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Rendering happens only after the whole body has parsed into the
                            // bean; a JSONException in either step closes the page.
                            if (SyncFlag == 200) {
                                try {
                                    detailActivity.initData(detailActivity.jsonString);
                                    detailActivity.setData2View();
                                } catch (JSONException e) {
                                    detailActivity.dismissWaitingDialog();
                                    detailActivity.finish();
                                }
                            } else {
                                detailActivity.dismissWaitingDialog();
                                detailActivity.showToast("数据错误");
                                detailActivity.finish();
                            }
                            // The dialog may be dismissed several times in one message; whatever
                            // the branch, the last call below runs as well.
                            detailActivity.dismissWaitingDialog();
                        }
                        break;
                    case 400: // param error.
                    case 404: // not found.
                        detailActivity.showToast("该商品不存在...");
                        detailActivity.finish();
                        break;
                    case 403: // error.
                        detailActivity.showToast("服务器异常");
                        detailActivity.finish();
                        break;

                    case 500:
                        detailActivity.showToast("服务器异常");
                        detailActivity.finish();
                        break;
                    case 600:
                        detailActivity.showToast("政策原因，服务器只读不可操作");
                        detailActivity.finish();
                        break;

                    // 2046 is the network-failure message code; the page closes after its toast.
                    case 2046: // 网络不给力，加载失败
                        detailActivity.showToast("网络不给力，加载失败");
                        detailActivity.finish();
                        break;

                    default:
                        break;
                }
                detailActivity.dismissWaitingDialog();
                super.handleMessage(msg);
            }
        }
    }

    /**
     * An inner, non-static class, so setScrollThreshold writes the activity's mScrollThreshold. A
     * step fires onScroll only when its absolute dy is greater than the threshold: with 10, dy =
     * 10 is ignored and dy = -11 fires with the negative value.
     */
    public abstract class RecyclerViewScrollerDetector extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (Math.abs(dy) > mScrollThreshold) {
                onScroll(dy);
            }
        }

        public void setScrollThreshold(int scrollThreshold) {
            mScrollThreshold = scrollThreshold;
        }

        abstract void onScroll(int dy);
    }
}
