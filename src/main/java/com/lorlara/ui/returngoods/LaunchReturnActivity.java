/*
 * Shows a parcel's return details and lets the user submit a return with the courier name, the
 * tracking number and at most one cropped photo. On start it reads the parcel id from the
 * launching intent and fetches the refund order. requestHandler passes the reply to initData,
 * which fills the address fields and the product rows. A photo goes from camera or gallery through
 * a crop screen to onActivityResult, which saves it as a PNG and keeps its path in imagePathList.
 * The title bar's submit button sends that list and the form fields; commitHandler closes the
 * screen on success, and a 401 is taken up later by reInitData from onResume.
 */
package com.lorlara.ui.returngoods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.customui.CartSecondProductImg;
import com.lorlara.customui.LaunchReturnGoods;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.ControlJumpUtil;
import com.lorlara.ui.TitleBar;
import com.lorlara.ui.homeview.HomeMainFragment;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.ui.shoppingcart.ProductsBean;
import com.lorlara.utils.FileUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the photo slot only; the ControlJumpUtil side is reInitData,
 * which onResume calls after a 401.
 */
public class LaunchReturnActivity extends BaseActivity implements
        OnClickListener, ControlJumpUtil {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; each step of
     * the photo flow has its own code so its result can be told apart.
     */
    public final static int PHOTOHRAPH = 1;// 拍照
    public final static int PHOTOZOOM = 2; // 缩放
    public final static int PHOTORESOULT = 3;// 结果
    public final static String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Compared with resultCode; Android's RESULT_CANCELED is also 0, so a cancelled camera,
     * gallery or crop screen is ignored.
     */
    public final static int NONE = 0;

    /**
     * Folder on external storage where cropped photos are written; the path is built once, when
     * the activity object is created.
     */
    private final String FILE_PATH = Environment
            .getExternalStorageDirectory()
            + "/lorlara/";

    /**
     * One-based index of the photo slot being edited; refreshView removes list index image_flag -
     * 1, and saveBitmap only names a file when it equals 1.
     */
    private int image_flag = 1;
    private TitleBar mTitleBar;
    private LaunchReturnGoods add_btn_1;
    private TextView user_company;
    private TextView address_company;
    private TextView tel_company;
    private EditText name_courier;
    private EditText number_courier;
    private RelativeLayout parent_view;
    /**
     * Paths of saved photos to upload with the submit; saveBitmap keeps at most one entry here.
     */
    private ArrayList<String> imagePathList;
    /**
     * True once a photo has been set on add_btn_1; it decides whether the popup shows the delete
     * row.
     */
    private boolean flag1 = false;

    private LinearLayout item;

    private static final String PACKET_ID = "packetId";

    /**
     * Parcel id from the launch intent; it is used in the load URL and sent back as the packetId
     * field on submit.
     */
    private String packetId = null;
    /**
     * Set to 1 when a submit is sent, so that a re-login handled in reInitData knows to resend the
     * form.
     */
    private int statue = 0;
    private List<ProductsBean> productDetailsBeans;
    private AddressBean adressBean;
    private String needUploadExpress;

    private DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();


    /**
     * Receives the result of the refund-order download. A default Handler binds to the looper of
     * the thread that creates it, here the main thread, so the UI calls below are allowed. A what
     * of 0, 200 or 201 carries the response body; any other value is treated as a timeout and
     * closes the screen.
     */
    @SuppressLint("HandlerLeak")
    private Handler requestHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
            case 200:
            case 201:
                // A null body falls through with no toast and no finish; only the waiting dialog
                // is dismissed below.
                String jsonString = (String) msg.obj;
                if (jsonString != null) {
                    JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                    // Stays 0 if "code" is missing or unreadable, which sends the reply down the
                    // error branch.
                    int SyncFlag = 0;
                    try {
                        SyncFlag = messageContents_obj.getInt("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (SyncFlag == 200) {
                        try {
                            // A parse failure in initData closes the screen instead of leaving
                            // fields half filled.
                            initData(jsonString);
                        } catch (JSONException e) {
                            showToast("连接超时，请稍后再试...");
                            finish();
                        }
                    } else {
                        try {
                        	String dataString = messageContents_obj.getString("data");
                            // The server message is converted before display; a null or empty
                            // result falls back to a generic failure text.
                            dataString = UrlUtil.ConvertErrorInfo(dataString);
                            if (dataString != null && !"".equals(dataString)) {
                                showToast(dataString);
                            } else {
                                showToast("加载数据失败，请重试...");
                            }
                        } catch (JSONException e) {
                            showToast("加载数据失败，请重试...");
                        }
                        // Any non-200 code closes the screen, because there is nothing to show
                        // without the order data.
                        finish();
                    }
                }
                break;
            default:
                showToast("连接超时，请稍后再试...");
                finish();
                break;
            }
            // Runs for every message, so the dialog opened by loadDataFromServer is closed
            // whatever the outcome.
            dismissWaitingDialog();
            super.handleMessage(msg);
        }
    };

    /**
     * Receives the submit result. Unlike requestHandler, a non-200 code keeps the screen open, so
     * the user can correct the form and submit again.
     */
    private Handler commitHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
            case 200:
            case 201:
                String jsonString = (String) msg.obj;
                if (jsonString != null) {
                    JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                    int SyncFlag = 0;
                    try {
                        SyncFlag = messageContents_obj.getInt("code");
                        // Stored so that onResume can spot a 401 when the user comes back from
                        // logging in and then call reInitData.
                        currentCode = SyncFlag;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (SyncFlag == 200) {
                        try {
                            // Tells the return list screen to reload when it is shown again.
                            ReturnManagerActivity.isRefresh = true;
                            showToast("提交成功");
                            finish();
                        } catch (Exception e) {
                            showToast("连接超时，请稍后再试...");
                            finish();
                        }
                    } else {

                        try {
            				//用户凭证ID已失效
            				
            				if(SyncFlag == 401){
            					UrlUtil.ConvertErrorInfo(LaunchReturnActivity.this);
            				}else{
                                // Other codes show the converted "data" message; a missing "data"
                                // key is only logged.
                                showToast(UrlUtil.ConvertErrorInfo(messageContents_obj.getString("data")));
            				}
            				
                       
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                // Transport failures close the screen even during a submit, so the typed form
                // contents are lost.
                showToast("连接超时，请稍后再试...");
                finish();
                break;
            }
            dismissWaitingDialog();
            super.handleMessage(msg);
        }
    };

    /**
     * The order matters: init must find the views before click and titleBar attach listeners to
     * them, and init may start the network load or finish at once.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_return_new);
        // 初始化数据和UI
        init();
        // 初始化事件
        click();
        // 初始化title
        titleBar();
    }

    private void titleBar() {
        // 标题栏
        mTitleBar = (TitleBar) findViewById(R.id.layout_title);
        mTitleBar.setPageTitle("退回商品", 0);
        mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
        mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_SUBMIT);

        // The left button closes the screen; the right button starts the submit, which runs its
        // own field checks.
        mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

            @Override
            public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
                switch (flag) {
                case CHILD_LEFT_BUTTON:
                    finish();
                    break;
                case CHILD_RIGHT_BUTTON://tijiao

                    commitLaunch();
                    break;
                default:
                    break;
                }
            }
        });
    }

    /**
     * Finds the views and checks the packet id; a missing or empty id closes the screen without
     * sending any request.
     */
    private void init() {
        imagePathList = new ArrayList<String>();
        parent_view = (RelativeLayout) findViewById(R.id.parent_view);
        user_company = (TextView) findViewById(R.id.user_company);
        address_company = (TextView) findViewById(R.id.address_company);
        tel_company = (TextView) findViewById(R.id.tel_company);

        name_courier = (EditText) findViewById(R.id.name_courier);
        number_courier = (EditText) findViewById(R.id.number_courier);
        add_btn_1 = (LaunchReturnGoods) findViewById(R.id.add_btn_1);

        item = (LinearLayout) findViewById(R.id.item);

        packetId = getIntent().getStringExtra(PACKET_ID);//包裹id
        if (packetId != null && !"".equals(packetId)) {
            loadDataFromServer();
        } else {
            showToast("包裹id不存在");
            finish();
        }
    }

	/**
	 * The waiting dialog is shown before the connectivity check, so both branches must close it:
	 * the offline branch dismisses it here, the online branch leaves that to requestHandler.
	 */
	private void loadDataFromServer() {
		showWaitingDialog("");
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {	
        	NetUtil.downloadString(UrlUtil.Endpoint + "refund/client/refund_order/"+packetId, null, requestHandler);
        } else {
            dismissWaitingDialog();
            showToast("加载数据失败，请检查网络再试...");
            finish();
        }
	}

    /**
     * Reads an asset file as text with the line breaks dropped, so the lines "{" and "}" give
     * "{}". Any failure, a missing file included, yields the empty string.
     */
    public String getFromAssets(String fileName) {
        String Result = "";
        BufferedReader bufReader = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(
                    getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";

            while ((line = bufReader.readLine()) != null)
                Result += line;

        } catch (Exception e) {
            e.printStackTrace();
            Result = "";
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return Result;
    }

    /**
     * Only the photo slot uses the activity as its click listener; submit is wired through the
     * title bar.
     */
    private void click() {
        add_btn_1.setOnClickListener(this);
    }

    /**
     * After a 401 the user is sent to log in; when this screen returns, currentCode still holds
     * 401, and reInitData takes over from there.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (currentCode == 401) {
            reInitData();
        }
    }

    /**
     * Rebuilds the product list from productDetailsBeans, removing old rows first so a second load
     * does not duplicate them. Null beans are skipped and get no row.
     */
    private void initProduct() {
        if (item != null && item.getChildCount() > 0) {
            item.removeAllViews();
        }

        if (productDetailsBeans != null && productDetailsBeans.size() > 0) {
            for (int m = 0; m < productDetailsBeans.size(); m++) {
                final ProductsBean pb = productDetailsBeans.get(m);
                if (pb != null) {
                    LayoutInflater inflater = LayoutInflater.from(LaunchReturnActivity.this);
                    LinearLayout layoutProduct = (LinearLayout) inflater.inflate(
                            R.layout.cart_second_view_item, null);

                    CartSecondProductImg productImg = (CartSecondProductImg) layoutProduct
                            .findViewById(R.id.productImg);
                    TextView productPrice = (TextView) layoutProduct
                            .findViewById(R.id.productPrice);
                    TextView productNumber = (TextView) layoutProduct
                            .findViewById(R.id.productNumber);
                    TextView productName = (TextView) layoutProduct
                            .findViewById(R.id.productName);

                    TextView option1_tv = (TextView) layoutProduct
                            .findViewById(R.id.option1_tv);
                    TextView option2_tv = (TextView) layoutProduct
                            .findViewById(R.id.option2_tv);

                    TextView line = (TextView) layoutProduct
                            .findViewById(R.id.line);

                    TextView totalWeight = (TextView) layoutProduct
                            .findViewById(R.id.totalWeight);

                    RelativeLayout supplier_lay = (RelativeLayout) layoutProduct
                            .findViewById(R.id.supplier_lay);
                    TextView line1 = (TextView) layoutProduct
                            .findViewById(R.id.line1);

                    // The supplier header and its divider are hidden on this screen.
                    line1.setVisibility(View.GONE);
                    supplier_lay.setVisibility(View.GONE);

                    totalWeight.setText("重量: " + pb.getTotalWeight());
                    // The price text is built from the bean's currency code and total; getCurrency
                    // decides whether the symbol goes before or after the amount.
                    productPrice.setText(getCurrency(pb.getCurrencySymbol(),
                            pb.getTotalPrice()));
                    productNumber.setText("x" + pb.getQuantity());
                    productName.setText(pb.getName());

                    String option1key = pb.getOption1();
                    String option1Value = pb.getOption1Value();
                    String option2key = pb.getOption2();
                    String option2Value = pb.getOption2Value();
                    // An option line is shown only when both its key and its value are non-empty:
                    // key "Color" with value "Red" shows "Color: Red", and either part empty hides
                    // the line.
                    if (option1key != null && !"".equals(option1key)
                            && option1Value != null
                            && !"".equals(option1Value)) {
                        option1_tv.setText(option1key + ": "
                                + option1Value);
                        option1_tv.setVisibility(View.VISIBLE);
                    } else {
                        option1_tv.setVisibility(View.GONE);
                    }

                    if (option2key != null && !"".equals(option2key)
                            && option2Value != null
                            && !"".equals(option2Value)) {
                        option2_tv.setText(option2key + ": "
                                + option2Value);
                        option2_tv.setVisibility(View.VISIBLE);
                    } else {
                        option2_tv.setVisibility(View.GONE);
                    }

                    // The shared listener fades the image in the first time its URI is displayed.
                    imageLoader.displayImage(pb.getPhoto(), productImg,
                            options, animateFirstListener);

                    // The divider is hidden under the last row: with three products, rows 0 and 1
                    // keep it and row 2 does not.
                    if (m == productDetailsBeans.size() - 1) {
                        line.setVisibility(View.GONE);
                    } else {
                        line.setVisibility(View.VISIBLE);
                    }

                    item.addView(layoutProduct);
                }
            }
        }
    }

    /**
     * Turns a currency code and a price into display text. When HomeMainFragment.mCurrencyBeans is
     * loaded, the symbol comes from the entry whose code matches case-insensitively, and an
     * unknown code gives no symbol. Otherwise a fixed table is used.
     */
    private String getCurrency(String currency, String price) {
        String currency_tv = currency.trim();
        String currency_logo = "";

        if (HomeMainFragment.mCurrencyBeans != null) {
            for (int i = 0; i < HomeMainFragment.mCurrencyBeans.size(); i++) {

                // The loop keeps going after a match, so a later entry with the same code
                // overrides an earlier one.
                if (currency_tv.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans
                        .get(i).getCode())) {

                    currency_logo = HomeMainFragment.mCurrencyBeans.get(i)
                            .getSymbol();
                }
            }
        } else {
            // Example: ("usd", "5.00") gives "$5.00"; USD and HKD map to the same sign.
            if (currency_tv.equalsIgnoreCase("USD")) {
                currency_logo = "$";
            } else if (currency_tv.equalsIgnoreCase("HKD")) {
                currency_logo = "$";
            } else if (currency_tv.equalsIgnoreCase("JPY")) {
                currency_logo = "円";
            } else if (currency_tv.equalsIgnoreCase("EUR")) {
                currency_logo = "€";
            } else if (currency_tv.equalsIgnoreCase("RMB")) {
                currency_logo = "¥";
            } else if (currency_tv.equalsIgnoreCase("GRP") || currency_tv.equalsIgnoreCase("GBP")) {
                currency_logo = "£";
            } else if (currency_tv.equalsIgnoreCase("KRW")) {
                currency_logo = "₩";
            }
            // JPY puts the symbol after the amount, so ("JPY", "1200") gives "1200円". Every other
            // code puts it in front, including unknown codes, whose symbol is empty.
            if (!currency_tv.equalsIgnoreCase("JPY")) {
                return currency_logo + price;
            } else {
                return price + currency_logo;
            }
        }

        // Same placement rule as above, used when the symbol came from the loaded currency list.
        if (!currency_tv.equalsIgnoreCase("JPY")) {
            return currency_logo + price;
        } else {
            return price + currency_logo;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // There is only one photo slot, so the slot index is reset to 1 before the popup opens.
        case R.id.add_btn_1:
            image_flag = 1;
            showDialog();
            break;
        }
    }

    /**
     * Checks the courier name and then the tracking number, each of which must be non-empty after
     * trimming, and shows a toast for the first one missing. The untrimmed text is what gets sent.
     */
    private void commitLaunch() {
        String name = name_courier.getText().toString();
        if (name.trim() != null && !"".equals(name.trim())) {
            String number = number_courier.getText().toString();
            if (number.trim() != null && !"".equals(number.trim())) {
                UrlUtil.isConnected = NetUtil
                        .isNetworkConnected(LaunchReturnActivity.this);
                if (UrlUtil.isConnected) {
                    showWaitingDialog("提交中，请稍候...");
                    // Form fields sent with the photo list; packetId uses the same key as the
                    // launch extra.
                    List<DataBean> mList = new ArrayList<DataBean>();
                    DataBean packetIdField = new DataBean(PACKET_ID, packetId);
                    DataBean expressCompanyField = new DataBean("expressCompany", name);
                    DataBean expressNumberField = new DataBean("expressNumber", number);
                    mList.add(packetIdField);
                    mList.add(expressCompanyField);
                    mList.add(expressNumberField);

                    // Set before the request, so a 401 reply lets reInitData resend the same form.
                    statue = 1;
                    NetUtil.CommitReturnGoods(imagePathList, mList, UrlUtil.Endpoint + "refund/client/send",
                            commitHandler);
                } else {
                    // Unlike the initial load, being offline here only shows a toast and keeps the
                    // form open.
                    showToast("加载数据失败，请检查网络再试...");
                }
            } else {
                showToast("快递单号必须填写");
            }
        } else {
            showToast("快递名称必须填写");
        }
    }

    /**
     * The reply's "data" value is itself parsed as JSON, so it must hold a JSON object or its
     * text; a failure throws to requestHandler, which closes the screen.
     */
    private void initData(String jsonString) throws JSONException {
        JSONObject dataString_obj = JsonHelper.loadJSON(JsonHelper.loadJSON(jsonString).getString("data"));
        
        // Without backAddress, any earlier address is kept and the address fields are left as they
        // are.
        if (dataString_obj.has("backAddress")) {
            JSONObject addressJson = JsonHelper.loadJSON(dataString_obj.getString("backAddress"));
            adressBean = null;
            adressBean = new AddressBean();
            adressBean.setConsignee(JsonHelper.getString(addressJson, "consignee"));
            adressBean.setAddress(JsonHelper.getString(addressJson, "address"));
            adressBean.setPhone(JsonHelper.getString(addressJson, "phone"));
        }

        needUploadExpress = JsonHelper.getString(dataString_obj, "needUploadExpress");

        if (dataString_obj.has("refundData")) {
            JSONArray products_list = dataString_obj.getJSONArray("refundData");
            int products_list_length = products_list.length();
            // The list is reused and cleared, so initProduct never shows rows from an earlier
            // reply.
            if (productDetailsBeans == null) {
                productDetailsBeans = new ArrayList<ProductsBean>();
            } else {
                productDetailsBeans.clear();
            }

            for (int j = 0; j < products_list_length; j++) {
                ProductsBean pdBean = new ProductsBean();
                JSONObject productObj = JsonHelper.getJSONObject(products_list, j);
                pdBean.setCurrencySymbol(JsonHelper.getString(productObj, "currency"));
                pdBean.setId(JsonHelper.getString(productObj, "id"));
                pdBean.setTotalWeight(JsonHelper.getString(productObj, "totalWeight"));
                pdBean.setOption1(JsonHelper.getString(productObj, "option1"));
                pdBean.setOption2(JsonHelper.getString(productObj, "option2"));
                pdBean.setOption1Value(JsonHelper.getString(productObj, "option1Value"));
                pdBean.setOption2Value(JsonHelper.getString(productObj, "option2Value"));
                pdBean.setName(JsonHelper.getString(productObj, "name"));
                pdBean.setQuantity(JsonHelper.getString(productObj, "quantity"));
                pdBean.setOfferItemId(JsonHelper.getString(productObj, "offerItemId"));
                // The price shown is the server's actualPrice, stored as the bean's total price.
                pdBean.setTotalPrice(JsonHelper.getString(productObj, "actualPrice"));
                pdBean.setPhoto(JsonHelper.getString(productObj, "photo"));
                pdBean.setProductId(JsonHelper.getString(productObj, "productId"));
                pdBean.setSpecial(JsonHelper.getBoolean(productObj, "special"));
                pdBean.setSupplierImg(JsonHelper.getString(productObj, "supplierLogo"));
                pdBean.setRefundId(JsonHelper.getString(productObj, "refundId"));
                pdBean.setOrderItemId(JsonHelper.getString(productObj, "orderItemId"));
                productDetailsBeans.add(pdBean);
            }
        }
        
        // Address and product views are filled only after parsing completes; a JSON error above
        // skips both.
        setAddressData();
        initProduct();
    }

    private void showDialog() {
        // Hides the keyboard tied to the tracking-number field so it does not cover the popup.
        Util.hiddenWindowToken(LaunchReturnActivity.this, number_courier);
        showPopupWindows(LaunchReturnActivity.this, parent_view);
    }

    /**
     * 显示popupwindow对话框
     */
    public void showPopupWindows(Activity mContext, View parent) {
        // Builds a bottom sheet with camera, gallery and cancel actions, plus delete once a photo
        // is set; each action dismisses the popup itself.
        View view = View.inflate(mContext, R.layout.item_popupwindows, null);
        view.startAnimation(AnimationUtils.loadAnimation(mContext,
                R.anim.fade_ins));
        LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                R.anim.push_bottom_in_2));
        final PopupWindow dialog = new PopupWindow(view,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable is set because PopupWindow relies on one to dismiss on outside
        // touches and the back key on many platform versions.
        dialog.setBackgroundDrawable(new ColorDrawable());
        dialog.setFocusable(true);
        dialog.setOutsideTouchable(true);
        dialog.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        dialog.update();
        Button delete_btn = (Button) view
                .findViewById(R.id.item_popupwindows_delete);
        LinearLayout delete_item = (LinearLayout) view
                .findViewById(R.id.delete_item);
        Button camera_btn = (Button) view.findViewById(R.id.item_popupwindows_camera);
        Button photo_btn = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        Button cancel_btn = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        // Delete only makes sense once a photo has been picked, which flag1 tracks.
        if (flag1) {
            delete_item.setVisibility(View.VISIBLE);
        } else {
            delete_item.setVisibility(View.GONE);
        }
        delete_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the slot's saved path and restores the placeholder image on the button.
                refreshView(image_flag);
                dialog.dismiss();
            }
        });

        photo_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选择本地照片
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                // The gallery result comes back under PHOTOZOOM and goes on to cropping.
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, PHOTOZOOM);
                dialog.dismiss();
            }
        });
        camera_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 调用照相机
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full photo to temp.jpg at the storage root, so its result
                // intent may carry no data; onActivityResult reads that file instead.
                intent.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory(), "temp.jpg")));
                startActivityForResult(intent, PHOTOHRAPH);
                dialog.dismiss();
            }
        });
        cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Routes each step of the photo flow: camera and gallery results go on to the crop screen,
        // and the crop result is saved and shown.
        if (resultCode != NONE) {
            // PHOTOHRAPH
            if (requestCode == PHOTOHRAPH) {
                File picture = new File(Environment
                        .getExternalStorageDirectory() + "/temp.jpg");
                startPhotoZoom(Uri.fromFile(picture));
            }
            // Returns early, without calling super, whenever there is no intent.
            if (data == null)
                return;

            // 读取相册缩放图片
            if (requestCode == PHOTOZOOM) {
                startPhotoZoom(data.getData());
            }

            // The crop screen returns the bitmap itself in the "data" extra, because
            // startPhotoZoom asks for return-data.
            if (requestCode == PHOTORESOULT) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");
                    try {
                        // The button shows the photo only after the save succeeds, since a save
                        // failure throws and skips the lines below; flag1 then enables delete.
                        saveBitmap(photo);
                        if (image_flag == 1) {
                            BitmapDrawable bd1 = new BitmapDrawable(photo);
                            add_btn_1.setBackgroundDrawable(bd1);
                            flag1 = true;
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // 裁剪大小
    public void startPhotoZoom(Uri uri) {
        // Asks a crop screen for a 4:3 region scaled to 400 by 300 pixels and returned inline as a
        // bitmap.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 3);
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTORESOULT);
    }

    /**
     * Writes the bitmap as a PNG, named by the current time in milliseconds, under FILE_PATH and
     * makes it the only upload path. A failed storage check is only logged; nothing is written
     * unless the folder check passes.
     */
    public void saveBitmap(Bitmap bitmap) throws IOException {
        File savePath = new File(FILE_PATH);
        if (!FileUtil.checkStorable(savePath)) {
            try {
                throw new Exception("the save path not available!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (FileUtil.isFolderExists(FILE_PATH)) {
            File file = null;
            String filePath = null;
            if (image_flag == 1) {
                String fileName = System.currentTimeMillis() + ".png";
                file = new File(FILE_PATH, fileName);
                filePath = FILE_PATH + fileName;
            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // PNG is lossless, so the quality of 100 has no effect; a false return means the
                // bitmap was not written.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("the bitmap could not be written");
                }
                out.flush();
                out.close();
                // Nulling the stream stops the finally block from closing it a second time.
                out = null;
                // The saved image replaces the previous one, so each submission has at most one.
                imagePathList.clear();
                imagePathList.add(0, filePath);
            } catch (Exception e) {
                e.printStackTrace();
                // Any write failure reaches the caller as an IOException and leaves imagePathList
                // as it was.
                throw new IOException("the image could not be saved");
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Slot 1 maps to list index 0. The size check skips the removal when no path was saved, as
     * with an empty list and slot 1.
     */
    private void refreshView(int image_flag) {
        if (imagePathList.size() >= image_flag) {
            imagePathList.remove(image_flag - 1);
        }
        add_btn_1.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.launch_return_goods));
        flag1 = false;

    }

    /**
     * Fades in each image URI only the first time it is displayed. The record is static and
     * wrapped in a synchronized list, so every instance shares it for the life of the process.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // The URI is recorded only after its first fade, so the same product image shown
                // later appears without animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * 启动方法
     */
    public static final void onStar(Context context, String packetId) {
        Intent intent = new Intent(context, LaunchReturnActivity.class);
        intent.putExtra(PACKET_ID, packetId);
        // NEW_TASK lets callers that are not activities, such as an application context, start
        // this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when the screen is left, so it does not stay up over the next screen.
        Util.hiddenWindowToken(LaunchReturnActivity.this, number_courier);
    }

    private void getBackaddress() {
        // Reuses requestHandler, so this reply goes through the same parsing and error handling as
        // the refund-order load.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            showWaitingDialog("获取数据中，请稍候...");
            NetUtil.downloadString(UrlUtil.Endpoint + "goodsreturn/backaddress?orderItemId="+packetId, null, requestHandler);
        } else {
            showToast("加载数据失败，请检查网络再试...");
            finish();
        }
    }

    private void setAddressData() {
        // Fills the three address fields only when an address was parsed; otherwise the layout's
        // text stays.
        if (adressBean != null) {
            String company = adressBean.getConsignee();
            String tel = adressBean.getPhone();
            user_company.setText(company);
            address_company.setText(adressBean.getAddress());
            tel_company.setText(tel);
        }
    }

    /**
     * CHANGE_ACCOUNT_LOGIN closes the screen. ACCOUNT_LOGIN resubmits, but only if a submit was
     * started here (statue == 1). currentCode is reset afterwards so onResume acts once per 401.
     */
    @Override
    public void reInitData() {
        switch (MyApplication.currentLoginNumber) {
        case CHANGE_ACCOUNT_LOGIN:// 关闭当前界面
            finish();
            break;
        case ACCOUNT_LOGIN:// 继续执行当前操作
            if (statue == 1) {
                commitLaunch();
            }
            break;

        }
        currentCode = 0 ;
    }



}
