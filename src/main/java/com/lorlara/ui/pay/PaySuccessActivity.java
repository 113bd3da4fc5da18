/*
 * Shows the result screen after a payment and fetches that order's details from the server.
 * onCreate binds the views, sets up the title bar, then posts the order number passed in the
 * launch Intent to the trade callback endpoint; init must run first because it reads that number
 * and binds the views the response callback fills. The response's orderType picks the layout: 0
 * shows delivery or pickup details, any other value shows only the paid amount. The two buttons
 * leave for the order screens or the home tab, and onResume reports a finished share to the server
 * through the SharedBacktHandler when the application-wide shareBack flag is set.
 */
package com.lorlara.ui.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.customui.PaySuccessAdapterImgTwo;
import com.lorlara.data.beans.CategoryBannerBean;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.newLorlara.view.ordermanager.OrderDetailActivity;
import com.lorlara.newLorlara.view.ordermanager.OrderManagerActivity2;
import com.lorlara.newLorlara.view.ordermanager.fragment.OrdersFragmentForAll;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.ShareActivity;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.ActivityUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.TimeUtils;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.net.RequestHandler;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order payment result page; also handles share actions and reports back to the server after a
 * share completes.
 */
public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key written by onStar and read back in init, so both must use this same
     * constant.
     */
    private static final String ORDER_NEMBER = "order_bumber";

    private TitleBarView title_view;//头

    private RelativeLayout rlLayoutAddr;//联系电话地址Addree
    private LinearLayout llArea0, llArea1;
    private TextView tvTips,tvBalance, tvAddr, tvPhone, tvMoney, tvDeveliryWay, tvTime, tvOrderNo;
    private RelativeLayout rlShopPhone,rlDeliveryTime;
    private View rlDeliveryWay;
    private TextView tvOrderManager,tvGoShopping,tvDistributionTime;//订单管理

    /**
     * Filled from the trade callback response and passed to the order detail screen in onClick.
     */
    private String mOrderId;
    /**
     * Until the response arrives this keeps its default 0, so onClick takes the normal-order
     * branch.
     */
    private int mOrderType;

    /**
     * Used as the Context when building Intents in onClick.
     */
    private Activity mActivty;

    private ListView listview;

    /**
     * Shared singleton image loader used by initHeader to load the header image.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * 查询分享是否成功后的回调
     */
    SharedBacktHandler mSharedBacktHandler;

    /**
     * 请求服务器数据的回调
     */
    RequestDataHandler mRequestHandler;
    /**
     * Order number from the launch Intent; sent to both the trade callback and the share callback.
     */
    private String orderNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.axticity_pay_success_layout);
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        mActivty = this;
        // init must come before loadDataFromServer, since it sets orderNumber and binds the views
        // the response writes to.
        init();
        titleBar();
        loadDataFromServer();
    }

    /**
     * 设置头部信息
     */
    private void titleBar() {
        title_view = findViewById(R.id.title_view);
        // Left button closes the page; the right button is hidden and its callback does nothing.
        title_view.setTitle("支付结算").setLiftIsShow(View.VISIBLE)
                .setLeftViewIcon(R.drawable.icon_back).setRightIsShow(View.GONE)
                .setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
                    @Override
                    public void onLeftOnClick() {
                        finish();
                    }

                    @Override
                    public void onRightOnClick() {

                    }
                });
    }


    private void init() {

        Intent intent = getIntent();
        // If the extra is absent, orderNumber stays null and that is what gets sent in the
        // request.
        if (intent != null) {
            orderNumber = intent.getStringExtra(ORDER_NEMBER);
        }
        tvTips = findViewById(R.id.tv_pay_success_tip);
        tvBalance = findViewById(R.id.tv_pay_success_balance);
        llArea0 = findViewById(R.id.ll_pay_success_area0);
        llArea1 = findViewById(R.id.ll_pay_success_area1);
        rlDeliveryWay = findViewById(R.id.rl_pay_success_way);
        rlDeliveryTime = findViewById(R.id.rl_pay_success_time);
        rlShopPhone = findViewById(R.id.rl_pay_success_shop_phone);
        rlLayoutAddr = findViewById(R.id.rl_pay_success_addr);
        tvDeveliryWay = findViewById(R.id.tv_pay_success_way);
        tvAddr = findViewById(R.id.tv_pay_success_address);
        tvPhone = findViewById(R.id.tv_pay_success_phone);
        tvTime = findViewById(R.id.tv_pay_success_time);
        tvOrderNo = findViewById(R.id.tv_pay_success_order);
        tvMoney = findViewById(R.id.tv_pay_success_money);
        tvOrderManager = findViewById(R.id.tv_show_orders);
        tvGoShopping = findViewById(R.id.tv_go_shopping);
        tvDistributionTime = findViewById(R.id.tv_distribution_time);
        // Both buttons are routed to onClick, which switches on the view id.
        tvOrderManager.setOnClickListener(this);
        tvGoShopping.setOnClickListener(this);
    }

    /**
     * Handles taps on the action list: type 1 opens sharing, type 2 navigates to the item's
     * target, type 3 does nothing.
     */
    private void click() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Nothing to act on until the adapter holds at least one item.
                if (adapter == null || adapter.getCount() < 1) {
                    return;
                }

                // The adapter index is one less than the list position, e.g. tapping list position
                // 3 reads adapter item 2.
                PaySuccessBean bean = adapter.getItem(position - 1);
                // Saved so onResume can update and report this same item after the user returns
                // from sharing.
                PaySuccessActivity.this.position = position - 1;
                if (bean != null && bean.getActionType() != 0) {
                    if (bean.getActionType() == 1) {
                        // 2 marks a list-item share, so onResume takes its list branch instead of
                        // the header branch used for 1.
                        clickType = 2;

                        ReportDataUtil.updataClick(PaySuccessActivity.this,
                                "order_sucess_resource", null, null,
                                null);
                        ShareActivity
                                .onStar(PaySuccessActivity.this,
                                        5,
                                        bean.getContent(),
                                        bean.getIcon(),
                                        bean.getContent(),
                                        bean.getLink(), "", "", null);
                    } else if (bean.getActionType() == 2) {
                        // Navigation uses the type, target and name parsed from the item's
                        // transformTarget in initData.
                        ActivityUtil.GoToOtherView(PaySuccessActivity.this,
                                bean.getCbBean().getType(),
                                bean.getCbBean().getTarget(),
                                bean.getCbBean().getName(), "paySuccess");

                    } else if (bean.getActionType() == 3) {// 跳详情

                    }
                }
            }
        });

    }

    private void loadDataFromServer() {
        // Stores the connectivity result in the static UrlUtil.isConnected field, which other code
        // can read.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(PaySuccessActivity.this);
        if (UrlUtil.isConnected) {
            showWaitingDialog("获取数据中，请稍候...");
            // The body serializes to a single-key object, e.g. {"orderNumber":"A123"}.
            HashMap<String, String> params = new HashMap<>(2);
            params.put("orderNumber", orderNumber);
            String paramStr = new Gson().toJson(params);
            // The callback is bound to this activity; each of its three branches dismisses the
            // waiting dialog first.
            NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v2/trade/callback", paramStr, new RequestHandler<PaySuccessActivity>(PaySuccessActivity.this) {
                @Override
                public void onSuccess(String result) {
                    PaySuccessActivity.this.dismissWaitingDialog();
                    // All fields below are read from the response's data object.
                    JSONObject dataJson = JsonHelper.getJSONObject(JsonHelper.loadJSON(result), "data");
                    mOrderType = JsonHelper.getInt(dataJson, "orderType");
                    int distriButionType = JsonHelper.getInt(dataJson, "distributionType");//配送方式type
                    String tradeId = JsonHelper.getString(dataJson, "tradeId");
                    // payAmount is in hundredths: 1250 shows as "12.5元", and 1200 as "12.0元",
                    // because the division yields a double.
                    double payMoney = JsonHelper.getDouble(dataJson, "payAmount");
                    // orderType 0 is a normal order and shows the shop, phone, delivery and time
                    // rows; other types hide all of them.
                    if (mOrderType == 0) {
                        tvTips.setVisibility(View.VISIBLE);
                        llArea0.setVisibility(View.GONE);
                        llArea1.setVisibility(View.VISIBLE);
                        mOrderId = JsonHelper.getString(dataJson, "orderId");
                        String shopName = JsonHelper.getString(dataJson, "shopName");
                        String address = JsonHelper.getString(dataJson, "shopAddress");
                        String phone = JsonHelper.getString(dataJson, "phone");
                        Long distriTime = JsonHelper.getLong(dataJson, "distributionEndTime");
                        tvPhone.setText(phone);
                        // distributionType 1 means delivery and hides the address row; any other
                        // value is treated as pickup and shows the shop address.
                        if (distriButionType == 1) {
                            rlLayoutAddr.setVisibility(View.GONE);
                            tvDeveliryWay.setText("配送 (" + shopName + ")");
                            tvDistributionTime.setText("预计送达时间");
                        } else {
                            tvAddr.setText(address);
                            tvDeveliryWay.setText("自提 (" + shopName + ")");
                            tvDistributionTime.setText("预计自提时间");
                        }
                        tvMoney.setText(payMoney / 100.0 + "元");
                        // The end time is formatted as minutes-precision date and time, e.g.
                        // "2000-01-01 09:30".
                        tvTime.setText(TimeUtils.getSpecifyTime("yyyy-MM-dd HH:mm", distriTime));
                        tvOrderNo.setText(tradeId);
                    } else {
                        rlLayoutAddr.setVisibility(View.GONE);
                        rlShopPhone.setVisibility(View.GONE);
                        rlDeliveryWay.setVisibility(View.GONE);
                        rlDeliveryTime.setVisibility(View.GONE);
                        tvTips.setVisibility(View.GONE);
                        llArea0.setVisibility(View.VISIBLE);
                        llArea1.setVisibility(View.GONE);
                        tvMoney.setVisibility(View.GONE);
                        // The amount is shown in a colored font, e.g. payAmount 999 shows 9.99.
                        tvBalance.setText(Html.fromHtml("您已成功支付金额<font color='#c11933'>" + payMoney / 100.0 + "</font>元"));

                    }
                }

                @Override
                public void onNetError(String error, int netErrCode) {
                    PaySuccessActivity.this.dismissWaitingDialog();
                    PaySuccessActivity.this.showToast(error + "错误码：" + netErrCode);
                }

                @Override
                public void onResultError(String error, int errorCode) {
                    PaySuccessActivity.this.dismissWaitingDialog();
                    PaySuccessActivity.this.showToast(error + "错误码：" + errorCode);
                }
            });
        } else {
            // When offline no request is sent and no waiting dialog is shown.
            showToast("加载数据失败，请检查网络再试...");
        }
    }

    /**
     * -1 means no item has been selected; set in click and read in onResume.
     */
    private int position = -1;
    /**
     * 1 means the header red packet was shared and 2 a list item; onResume resets it to -1.
     */
    private int clickType = -1;

    /**
     * 查询分享是否成功
     *
     * @param itemId 服务传下来的 ItemID 分享成功后一个值
     */
    private void sharedBack(String itemId, String orderNumber) {
        if (itemId == null || "".equals(itemId)) {
            return;
        }


        Gson gson = new Gson();
        HashMap<String, Object> uploadjson = new HashMap<>();
        uploadjson.put("itemID", itemId);
        uploadjson.put("orderNumber", orderNumber);

        // Every backslash is removed from the serialized text before it is logged and sent.
        String data_str = gson.toJson(uploadjson).replace("\\", "");
        LogsUtil.i("sharedBack", data_str);
        // The handler is created once and reused by later calls; onDestroy clears its queue and
        // drops it.
        if (mSharedBacktHandler == null) {
            mSharedBacktHandler = new SharedBacktHandler(this);
        }
        NetUtil.getNetInfoByPost(UrlUtil.Endpoint
                + "spreadinfos/sharecallback", data_str, mSharedBacktHandler);

    }

    private RelativeLayout readpacket_layout;
    private PaySuccessAdapterImgTwo red_packet_img;// 头部IMG
    private TextView red_packet_intr;// 头部描述
    private TextView red_packet_txt;// 头部按钮
    private TextView txt_intr;// 尾部上传的描述

    /**
     * Fills the red packet header from redpacketBean. The tip text is set only when non-empty, and
     * the image is loaded only when its URL is non-empty. The layout is set to GONE in both
     * branches.
     */
    private void initHeader() {
        if (redpacketBean == null) {
            readpacket_layout.setVisibility(View.GONE);
        } else {
            readpacket_layout.setVisibility(View.GONE);

            String txt = redpacketBean.getRedPacketTip();
            if (txt != null && !"".equals(txt)) {
                red_packet_intr.setText(txt);
            }

            String url = redpacketBean.getRedPacketBaseImage();
            if (url != null && !"".equals(url)) {
                // 显示红包的图片
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.color.grey_color_1)
                        // 加载图片时的图片
                        .showImageForEmptyUri(
                                getResources()
                                        .getDrawable(
                                                R.drawable.bl_android_720_xdcg_image_hongbao))
                        // 没有图片资源时的默认图片
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .showImageOnFail(
                                getResources()
                                        .getDrawable(
                                                R.drawable.bl_android_720_xdcg_image_hongbao))
                        // 加载图片出现问题时的图片
                        .cacheInMemory(false).cacheOnDisk(true)
                        .resetViewBeforeLoading(true).build();

                imageLoader.displayImage(url, red_packet_img, options);

            }
        }
    }


    private PaySuccessAdapter adapter = null;

    /**
     * 解析下来的JSON数据
     *
     * @param jsonString json数据
     * @throws JSONException
     */
    public void initData(String jsonString) throws JSONException {
        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
        String dataString = messageContents_obj.getString("data");

        JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
        String msg = JsonHelper.getString(dataString_obj, "msg");
        // The msg text is shown in the footer description view.
        txt_intr.setText(msg);
        JSONArray actions_list = dataString_obj.getJSONArray("actions");

        int actions_length = actions_list.length();

        List<PaySuccessBean> mList = new ArrayList<>();

        // Ensures only the first type-1 action becomes the header: for types [2, 1, 1], the second
        // is the header and the first and third go to the list.
        boolean flag = true;

        for (int i = 0; i < actions_length; i++) {
            PaySuccessBean psBean = new PaySuccessBean();
            JSONObject obj = JsonHelper.getJSONObject(actions_list, i);

            long actionType = JsonHelper.getLong(obj, "actionType");
            psBean.setActionType(actionType);
            String redPacketBaseImage = JsonHelper.getString(obj,
                    "redPacketBaseImage");
            psBean.setRedPacketBaseImage(redPacketBaseImage);
            psBean.setRedPacketTip(JsonHelper.getString(obj, "redPacketTip"));

            // Every item starts unclicked; onResume marks it through adapter.updataData after a
            // share.
            psBean.setClick(false);
            psBean.setItemID(JsonHelper.getString(obj, "itemID"));

            psBean.setNormalImgURL(JsonHelper.getString(obj, "normalImgURL"));
            psBean.setSuccessImgURL(JsonHelper.getString(obj, "successImgURL"));

            // shareTarget is a JSON object carried as a string, so it is parsed again before
            // reading icon, content and link.
            String shareList = JsonHelper.getString(obj, "shareTarget");
            JSONObject share_obj = JsonHelper.loadJSON(shareList);

            // 分享列表
            psBean.setIcon(JsonHelper.getString(share_obj, "icon"));

            psBean.setContent(JsonHelper.getString(share_obj, "content"));
            psBean.setLink(JsonHelper.getString(share_obj, "link"));

            // transformTarget is likewise a nested JSON string; its fields fill the
            // CategoryBannerBean that click uses for navigation.
            String transformTargetList = JsonHelper.getString(obj,
                    "transformTarget");
            JSONObject ds_obj = JsonHelper
                    .loadJSON(transformTargetList);

            CategoryBannerBean cbBean = new CategoryBannerBean();
            cbBean.setName(JsonHelper.getString(ds_obj, "title"));
            // The description value is stored in the bean's photo URL field.
            cbBean.setPhoto_url(JsonHelper.getString(ds_obj, "description"));
            cbBean.setTarget(JsonHelper.getString(ds_obj, "target"));
            cbBean.setType(JsonHelper.getString(ds_obj, "type"));

            psBean.setCbBean(cbBean);

            if (psBean.getActionType() == 1 && flag) {
                flag = false;
                redpacketBean = psBean;
            } else {
                mList.add(psBean);
            }
        }

        initHeader();
        // adapter must be set before this call, since it is dereferenced here.
        adapter.addDataToFooter(mList);
    }

    private PaySuccessBean redpacketBean = null;

    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.shareBack) {
            if (clickType == 1) {// 头布局红包成功后
                red_packet_txt.setClickable(false);
                red_packet_txt.setText("已领取");
                red_packet_txt.setTextColor(getResources().getColor(
                        R.color.grey_color_2));

                red_packet_txt.setBackgroundColor(getResources().getColor(
                        R.color.grey_color_1));
                // redpacketBean must be set whenever clickType is 1.
                sharedBack(redpacketBean.getItemID(), orderNumber);
            } else {
                if (adapter != null) {
                    adapter.updataData(position);
                    PaySuccessBean bean = adapter.getItem(position);
                    if (bean != null) {
                        String itemId = bean.getItemID();
                        sharedBack(itemId, orderNumber);
                    }
                }
            }

            // Both are cleared so returning to this page again without a new share reports
            // nothing.
            clickType = -1;
            MyApplication.shareBack = false;
        }

    }

    @Override
    protected void reInitData() {

    }

    /**
     * Clears the global share flag and removes every pending message from both handlers, then
     * drops them, so no queued reply reaches a destroyed page.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        MyApplication.shareBack = false;
        if (mSharedBacktHandler != null) {
            mSharedBacktHandler.removeCallbacksAndMessages(null);
        }
        mSharedBacktHandler = null;
        if (mRequestHandler != null) {
            mRequestHandler.removeCallbacksAndMessages(null);
        }
        mRequestHandler = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_show_orders:
                // A normal order opens its detail page with status 1 and dataType 1; any other
                // type opens the order list and sets needRefresh so that list reloads.
                if (mOrderType == 0) {//普通订单
                    Intent intent = new Intent(mActivty, OrderDetailActivity.class);
                    intent.putExtra("orderStatus", 1);
                    intent.putExtra("dataType", 1);
                    intent.putExtra("orderId", mOrderId);
                    startActivity(intent);
                } else {//秒杀商品订单
                    Intent intent = new Intent(mActivty, OrderManagerActivity2.class);
                    intent.putExtra("dateType", 2);
                    OrdersFragmentForAll.needRefresh = true;
                    startActivity(intent);
                }

                finish();
                break;
            case R.id.tv_go_shopping:
                // If the home page's static bottom bar is null, nothing happens and this page
                // stays open.
                if (HomePageActivity.mBarBottom != null) {
                    HomePageActivity.mBarBottom.setCurrentItem(0);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 启动支付成功页面
     *
     * @param context
     * @param orderNumber 订单号
     */
    public static final void onStar(Context context, String orderNumber) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra(ORDER_NEMBER, orderNumber);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Receives the share callback reply. Holding the activity through a SoftReference lets it be
     * collected, in which case the message is ignored.
     */
    static class SharedBacktHandler extends Handler {
        SoftReference<PaySuccessActivity> wActivitys;

        public SharedBacktHandler(PaySuccessActivity activity) {
            wActivitys = new SoftReference<PaySuccessActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            PaySuccessActivity theActivity = wActivitys.get();
            if (theActivity != null) {
                String jsonString = "";
                Log.e("微信分享", msg + "");
                // Codes 0, 200 and 201 are handled as replies carrying the JSON text in msg.obj;
                // any other code only dismisses the dialog.
                switch (msg.what) {
                    case 0:
                    case 200:
                    case 201:
                        jsonString = (String) msg.obj;
                        if (jsonString != null) {
                            JSONObject messageContents_obj = JsonHelper
                                    .loadJSON(jsonString);
                            // Stays 0 when code is missing or unreadable, so such a reply counts
                            // as a failure and shows the error toast.
                            int SyncFlag = 0;
                            try {
                                SyncFlag = messageContents_obj.getInt("code");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            // 请求失败时提示错误信息
                            if (SyncFlag != 200) {
                                JSONObject object = JsonHelper.loadJSON(jsonString);
                                try {
                                    String dataString = object.getString("data");
                                    // The data field of a failed reply is passed through
                                    // UrlUtil.ConvertErrorInfo to produce the toast text.
                                    theActivity.showToast(UrlUtil.ConvertErrorInfo(dataString));
                                } catch (JSONException e1) {
                                }
                            }
                        }
                        break;
                }
                // Runs for every message while the activity is reachable, not only the handled
                // codes.
                theActivity.dismissWaitingDialog();
                super.handleMessage(msg);
            }
        }
    }

    /**
     * 请求服务器数据的回调
     */
    static class RequestDataHandler extends Handler {

        SoftReference<PaySuccessActivity> wActivitys;

        public RequestDataHandler(PaySuccessActivity activity) {
            wActivitys = new SoftReference<PaySuccessActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            PaySuccessActivity theActivity = wActivitys.get();
            if (theActivity != null) {
                String jsonString = "";
                switch (msg.what) {

                    case 0:
                    case 200:
                    case 201:
                        jsonString = (String) msg.obj;
                        LogsUtil.i("支付成功后的传输数据 ------------------- ", jsonString);
                        if (jsonString != null) {
                            JSONObject messageContents_obj = JsonHelper
                                    .loadJSON(jsonString);
                            int SyncFlag = 0;
                            try {
                                SyncFlag = messageContents_obj.getInt("code");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            // 如果 请求成功
                            if (SyncFlag == 200) {
                                // 解析数据
                                try {
                                    theActivity.initData(jsonString);
                                } catch (JSONException e) {
                                    // Leaves the switch on a parse failure; the dialog dismissal
                                    // after it still runs.
                                    break;
                                }
                            } else {
                                JSONObject object = JsonHelper.loadJSON(jsonString);
                                try {
                                    String dataString = object.getString("data");
                                    theActivity.showToast(UrlUtil.ConvertErrorInfo(dataString));
                                } catch (JSONException e1) {
                                }

                            }
                        }
                        break;
                }
                theActivity.dismissWaitingDialog();
                super.handleMessage(msg);
            }
        }
    }

}
