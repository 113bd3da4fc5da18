/*
 * Screen for adding or editing a delivery address: it collects a consignee name, an 11-digit
 * phone, a province/city/district from the AddressUtilView wheel or an AMapLocation fix, a street
 * chosen in SearchLocationActivity with its coordinates, and detailed address text. Intent extras
 * choose add or edit mode, and edit mode prefills every field. Saving runs infoRight, then POSTs a
 * map to user/addresses/ for a new address or PUTs name-value pairs to user/addresses/ plus
 * addressId for an edit. RequestHandler1 handles each reply and stores its code in the inherited
 * currentCode. Code 200 closes the screen through back(), and statue lets reInitData resend the
 * save when onResume sees code 401.
 */
package com.lorlara.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.lorlara.R;
import com.lorlara.newLorlara.core.ApiRequestListener;
import com.lorlara.newLorlara.core.AppApi;
import com.lorlara.newLorlara.utils.LocationGaoDeUtil;
import com.lorlara.ui.location.SearchLocationActivity;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.DeviceInfoUtils;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.T;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.Util;
import com.lorlara.view.AddressUtilView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpStatus;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改新地址
 */
public class NewAddressActivity extends BaseActivity implements ControlJumpUtil, View.OnClickListener,
        AddressUtilView.onGetAddressListener, LocationGaoDeUtil.GDAllLocationSuccessListener, ApiRequestListener {
    private Activity mActivity;
    private String Str_person_name_ed;// 收件人姓名
    private String Str_phone_num_ed;// 连系方式
    /**
     * Street or community text from SearchLocationActivity or from the "area" extra; every region
     * change resets it to empty, so infoRight rejects a save until a street is picked again.
     */
    private String streetAddress = "";
    private String Str_address_ed;// 详细地址
    /**
     * Coordinates that come with the chosen street; they stay 0.0 unless the edit extras or the
     * street search supplied them, and are sent as the latitude and longtitude strings.
     */
    private double mLat;
    private double mLng;
    private EditText etUserName;
    private int phone_Length;
    private EditText etUserPhone;
    private ImageView ivOpenPhone;
    private TextView tvCityName;
    private ImageView ivLoact;
    private TextView tvDistrict;
    private EditText etDetailAddrTxt;
    private int address_Length;
    private TextView tvSaveBt;
    private AddressUtilView wheelView;
    private TitleBar mTitleBar;
    /**
     * Set to 1 once a save request goes out; reInitData resends the save only while it is 1, and
     * nothing in this class sets it back.
     */
    private int statue = 0;
    protected String mCurrentCityName;
    protected String mCurrentDistrictName = "";
    protected String mCurrentProviceName;
    /**
     * Province, city and district joined with no separator, so "A", "B", "C" gives "ABC";
     * infoRight only checks that it is non-empty.
     */
    private String cityAndProvinceStr;
    protected String mCurrentZipCode = "";
    private RequestHandler1 mRequestHandler1;

    /**
     * Becomes true only after a reply whose code is 200; back() hands it to the caller as the
     * "needResult" boolean extra.
     */
    private boolean isNeedResult = false;
    /**
     * Request codes for startActivityForResult; onActivityResult routes results by these values.
     */
    private final int SEARCH_STREET_CODE = 1;
    private final int FIND_PHONE_NUM_CODE = 2;

    /**
     * True, also the default when the extra is missing, means a new address is POSTed; false means
     * the form is PUT to user/addresses/ plus addressId.
     */
    private boolean isAddAddress = true;
    private String addressId;
    /**
     * Only its emptiness matters: when it is non-empty, back() sets result code 2 before
     * finishing.
     */
    String needResult;
    /**
     * Sent as "identification" only in edit mode; an empty string is sent in its place when it is
     * missing.
     */
    private String fixCardId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_address_layout);
        mActivity = this;
        // Must run before the prefill below, because the prefill writes into the views that
        // initView looks up.
        initView();
        AddressUtilView addrview = (AddressUtilView) findViewById(R.id.auv_addr_view);
        // Region picks on the wheel arrive in onResult.
        addrview.setOnGetAddressListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            needResult = intent.getStringExtra("needResult");
            isAddAddress = intent.getBooleanExtra("isAddAddress", true);
            //修改地址设置初始显示
            if (!isAddAddress) {
                addressId = intent.getStringExtra("id");
                String etProvince = intent.getStringExtra("province");
                String etCity = intent.getStringExtra("city");
                String etDistrict = intent.getStringExtra("district");

                String edUserName = intent.getStringExtra("userName");
                String edUserPhone = intent.getStringExtra("phone");
                fixCardId = intent.getStringExtra("card_id");

                streetAddress = intent.getStringExtra("area");
                Str_address_ed = intent.getStringExtra("address");
                mLat = intent.getDoubleExtra("mLat", 0.0);
                mLng = intent.getDoubleExtra("mLng", 0.0);

                // Edit mode copies the region names straight into the fields that are sent, so
                // saving without touching the wheel resubmits them unchanged.
                mCurrentProviceName = etProvince;
                mCurrentCityName = etCity;
                mCurrentDistrictName = etDistrict;
                cityAndProvinceStr = etProvince + etCity + etDistrict;
                if (cityAndProvinceStr == null) {
                    cityAndProvinceStr = "";
                }

                tvCityName.setText(cityAndProvinceStr);

                if (edUserName == null) {
                    edUserName = "";
                }
                etUserName.setText(edUserName);

                if (edUserPhone == null) {
                    edUserPhone = "";
                }
                etUserPhone.setText(edUserPhone);

                // The literal text "null" counts as missing, which leaves the street empty so
                // infoRight asks for a street pick.
                if (streetAddress == null || streetAddress.equals("null")) {
                    streetAddress = "";
                }
                tvDistrict.setText(streetAddress);

                if (Str_address_ed == null) {
                    Str_address_ed = "";
                }
                etDetailAddrTxt.setText(Str_address_ed);
            }
        }
        if (isAddAddress) {
            mTitleBar.setPageTitle("新增地址", 0);
        } else {
            mTitleBar.setPageTitle("修改地址", 0);
        }
    }

    /**
     * 初始化布局控件
     */
    private void initView() {
        etUserName = (EditText) findViewById(R.id.et_new_addr_username);
        etUserPhone = (EditText) findViewById(R.id.et_new_addr_phone);
        ivOpenPhone = (ImageView) findViewById(R.id.iv_new_addr_phone);
        tvCityName = (TextView) findViewById(R.id.tv_new_addr_cityname);
        ivLoact = (ImageView) findViewById(R.id.iv_new_addr_loact);
        tvDistrict = (TextView) findViewById(R.id.tv_new_addr_district_area);
        etDetailAddrTxt = (EditText) findViewById(R.id.et_new_addr_detail);
        tvSaveBt = (TextView) findViewById(R.id.tv_new_addr_save);
        wheelView = (AddressUtilView) findViewById(R.id.auv_addr_view);
        mTitleBar = (TitleBar) findViewById(R.id.layout_title);

        // Hides the contacts-picker icon when Build.BRAND matches this brand, ignoring case; the
        // phone must then be typed.
        if (Build.BRAND.equalsIgnoreCase("Meizu")) {
            ivOpenPhone.setVisibility(View.GONE);
        }

        ivOpenPhone.setOnClickListener(this);
        tvCityName.setOnClickListener(this);
        ivLoact.setOnClickListener(this);
        tvDistrict.setOnClickListener(this);
        tvSaveBt.setOnClickListener(this);
        mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
        // The title bar's back button goes through back(), so the caller gets the same result
        // extra as after a save.
        mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
                switch (flag) {
                    case CHILD_LEFT_BUTTON:
                        back();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Without needResult it just finishes; otherwise it first sets result code 2 with
     * isNeedResult, which stays false unless a save returned code 200.
     */
    private void back() {
        if (TextUtils.isEmpty(needResult)) {
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("needResult", isNeedResult);
            setResult(2, intent);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // currentCode is set by RequestHandler1 from the reply's code field, so a reply with code
        // 401 makes the return to this screen run reInitData.
        if (currentCode == 401) {
            reInitData();
        }
    }

    /**
     * 保存收货地址信息
     */

    private void saveNewAddress() {
        // 检验信息是否输入正确
        if (infoRight()) {
            // Nothing is sent when infoRight fails, since it has already shown a toast, or when
            // the network check fails, which shows no message; the check result is also kept in
            // the shared UrlUtil.isConnected flag.
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {
                // Created on the first save and reused for both request kinds.
                if (mRequestHandler1 == null) {
                    mRequestHandler1 = new RequestHandler1(this);
                }
                // Marked before sending so that reInitData can repeat this save later.
                statue = 1;
                if (isAddAddress) {
                    showWaitingDialog("正在更新地址...");
                    // New address: the fields go as a map in a POST to the collection path.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("consignee", Str_person_name_ed);
                    map.put("province", mCurrentProviceName);
                    map.put("city", mCurrentCityName);
                    map.put("district", mCurrentDistrictName);
                    map.put("address", Str_address_ed);
                    map.put("phone", Str_phone_num_ed);
                    map.put("longtitude", String.valueOf(mLng));
                    map.put("latitude", String.valueOf(mLat));
                    map.put("area", streetAddress);
                    NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "user/addresses/", map, mRequestHandler1);
                } else {
                    showWaitingDialog("正在更新地址...");
                    // Edit: the same fields plus identification go as ordered pairs in a PUT to
                    // the address's own path; only here are the region names trimmed.
                    ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    params.add(new BasicNameValuePair("consignee", Str_person_name_ed));
                    params.add(new BasicNameValuePair("province", mCurrentProviceName.trim()));
                    params.add(new BasicNameValuePair("city", mCurrentCityName.trim()));
                    params.add(new BasicNameValuePair("district", mCurrentDistrictName.trim()));
                    params.add(new BasicNameValuePair("address", Str_address_ed));
                    params.add(new BasicNameValuePair("phone", Str_phone_num_ed));
                    params.add(new BasicNameValuePair("area", streetAddress));
                    params.add(new BasicNameValuePair("latitude", String.valueOf(mLat)));
                    params.add(new BasicNameValuePair("longtitude", String.valueOf(mLng)));
                    if (!TextUtils.isEmpty(fixCardId)) {
                        params.add(new BasicNameValuePair("identification", fixCardId));
                    } else {
                        params.add(new BasicNameValuePair("identification", ""));
                    }

                    NetUtil.putData(UrlUtil.Endpoint + "user/addresses/" + addressId, params, mRequestHandler1);
                }
            }
        }
    }

    /**
     * 检测信息是否正确
     */
    private boolean infoRight() {
        // Checks run in a fixed order and stop at the first failure, each with its own toast; the
        // method returns true only when all of them pass. Along the way it stores the trimmed
        // name, phone and detail text in the fields that saveNewAddress sends.
        boolean bFlag = false;// 标记信息的正确性

        if (!TextUtils.isEmpty(etUserName.getText())) {
            Str_person_name_ed = etUserName.getText().toString().trim();
            // The name must pass Util.checkNameChese and contain none of the listed honorifics or
            // a space; the value is already trimmed, so only inner spaces fail the space test.
            if (!Util.checkNameChese(Str_person_name_ed)) {
                showToast("请正确填写中文收件人姓名");
            } else if (Str_person_name_ed.trim().contains("先生") || Str_person_name_ed.trim().contains("小姐")
                    || Str_person_name_ed.trim().contains("老师") || Str_person_name_ed.trim().contains("女士")
                    || Str_person_name_ed.contains(" ")) {
                showToast("请务必填写真实姓名，不得含有先生，小姐，老师，女士，空格等");

            } else {
                if (TextUtils.isEmpty(etUserPhone.getText())) {
                    showToast("请填写收件人电话");
                } else {
                    Str_phone_num_ed = etUserPhone.getText().toString().trim();
                    phone_Length = Str_phone_num_ed.length();
                    // Only the length is checked, so any 11-character string passes and a
                    // 10-character one fails.
                    if (phone_Length != 11) {
                        showToast("请正确填写11位手机号码");
                    } else {
                        if (TextUtils.isEmpty(cityAndProvinceStr)) {
                            showToast("请选择城市地区");
                        } else {
                            if (TextUtils.isEmpty(streetAddress)) {
                                showToast("请选择社区，街道等信息");
                            } else {
                                if (TextUtils.isEmpty(etDetailAddrTxt.getText())) {
                                    showToast("请填写详细收件地址");
                                } else {
                                    Str_address_ed = etDetailAddrTxt.getText().toString().trim();
                                    address_Length = Str_address_ed.length();
                                    // Counts chars after trimming, so 4 Chinese characters fail
                                    // and 5 pass.
                                    if (address_Length < 5) {
                                        showToast("收件地址不能小于5个字符");
                                    } else {
                                        bFlag = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            showToast("请填写收件人姓名");
        }
        return bFlag;
    }

    /**
     * 从高德地图定位回来的
     */
    @Override
    public void onLocationResult(AMapLocation mLocation) {
        // Closes the dialog that the locate click opened, on failure as well as on success.
        dismissWaitingDialog();
        // A fix missing either the city or the province counts as a failure; the district is not
        // checked.
        if (TextUtils.isEmpty(mLocation.getCity()) || TextUtils.isEmpty(mLocation.getProvince())) {
            showToast("定位失败，请检查网络和定位权限是否打开");
        } else {
            mCurrentCityName = mLocation.getCity();
            mCurrentProviceName = mLocation.getProvince();
            mCurrentDistrictName = mLocation.getDistrict();
            cityAndProvinceStr = mCurrentProviceName + mCurrentCityName + mCurrentDistrictName;
            // The views are updated through runOnUiThread, so this callback does not depend on
            // which thread calls it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 先将详细地址清除
                    tvCityName.setText(cityAndProvinceStr);
                    // Clearing the street forces a new street pick that matches the new region.
                    streetAddress = "";
                    tvDistrict.setText("");
                }
            });
        }
    }

    /**
     * These ApiRequestListener callbacks do nothing; save replies arrive through RequestHandler1
     * instead.
     */
    @Override
    public void onSuccess(AppApi.Action method, Object obj) {
    }

    @Override
    public void onError(AppApi.Action method, Object obj) {
    }

    @Override
    public void onNetworkFailed(AppApi.Action method) {
    }

    @Override
    public void reInitData() {
        // For CHANGE_ACCOUNT_LOGIN the switch falls through into ACCOUNT_LOGIN, so both resend a
        // pending save. Only CHANGE_ACCOUNT_LOGIN leaves currentCode untouched here; every other
        // value resets it to 0.
        boolean flag = false;
        switch (MyApplication.currentLoginNumber) {
            case CHANGE_ACCOUNT_LOGIN:
                flag = true;
            case ACCOUNT_LOGIN:
                // saveNewAddress reads and validates the form again, so the resend uses the
                // current field values.
                if (statue == 1) {
                    saveNewAddress();
                }
                break;
        }

        if (!flag) {
            currentCode = 0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_new_addr_phone:// 打开电话簿
                // Opens the system contact picker; the chosen contact comes back under
                // FIND_PHONE_NUM_CODE.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, FIND_PHONE_NUM_CODE);
                break;
            case R.id.iv_new_addr_loact:// 定位当前地址
                // Hides the region wheel, then starts a location request; onLocationResult fills
                // in the region and closes the waiting dialog.
                if (wheelView.getVisibility() == View.VISIBLE) {
                    wheelView.setVisibility(View.GONE);
                }
                LocationGaoDeUtil.getInstance().start(this);
                showWaitingDialog("定位中...");
                break;
            case R.id.tv_new_addr_cityname:// 选择省，市，区
                // Each tap toggles the region wheel between shown and hidden.
                if (wheelView.getVisibility() == View.VISIBLE) {
                    wheelView.setVisibility(View.GONE);
                } else {
                    wheelView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_new_addr_district_area:// 点击社区，街道
                // The street search is limited to the current city name, so a city must be chosen
                // first.
                if (TextUtils.isEmpty(mCurrentCityName)) {
                    showToast("请先选择城市地区");
                } else {
                    Intent sIntent = new Intent(mActivity, SearchLocationActivity.class);
                    sIntent.putExtra("currCity", mCurrentCityName);
                    sIntent.putExtra("from", 2);
                    startActivityForResult(sIntent, SEARCH_STREET_CODE);
                }

                break;
            case R.id.tv_new_addr_save:
                // A stats event is reported on every save tap, including taps that then fail
                // validation.
                ReportDataUtil.statsRefreshAction(mActivity, "address_save");
                saveNewAddress();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data Intent leaves every field unchanged; resultCode is not checked.
        if (data != null) {
            switch (requestCode) {
                case SEARCH_STREET_CODE:
                    // A street result replaces the coordinates too, and a missing "lat" or "lng"
                    // becomes 0.
                    streetAddress = data.getStringExtra("address");
                    mLat = data.getDoubleExtra("lat", 0);
                    mLng = data.getDoubleExtra("lng", 0);
                    tvDistrict.setText(streetAddress);
                    break;
                case FIND_PHONE_NUM_CODE:
                    // A null or empty array counts as no contact; otherwise element 1 is used as
                    // the phone with its spaces removed, so "138 0000 0000" becomes "13800000000".
                    String[] arr = DeviceInfoUtils.getPhoneContacts(mActivity, data.getData());
                    if (arr != null) {
                        if (arr.length == 0) {
                            showToast("未找到联系人");
                        } else {
                            String contactPhone = arr[1].replaceAll(" ", "");//去空格
                            Str_phone_num_ed = contactPhone;
                            etUserPhone.setText(contactPhone);
                        }
                    } else {
                        T.showShort(mActivity, "未找到联系人");
                    }
                    break;
            }
        }
    }

    @Override
    public void onResult(String province, String city, String district) {
        // Called by the AddressUtilView wheel; the names are trimmed, the joined region is shown,
        // and the street is cleared for the same reason as in onLocationResult.
        mCurrentProviceName = province.trim();
        mCurrentCityName = city.trim();
        mCurrentDistrictName = district.trim();
        cityAndProvinceStr = mCurrentProviceName + mCurrentCityName + mCurrentDistrictName;
        tvCityName.setText(cityAndProvinceStr);
        streetAddress = "";
        tvDistrict.setText("");
    }

    /**
     * A static Handler that holds the activity only through a SoftReference; replies for an
     * activity that is gone or finishing are dropped without touching the dialog.
     */
    public static class RequestHandler1 extends Handler {
        SoftReference<NewAddressActivity> wrfSaveAct;

        public RequestHandler1(NewAddressActivity activity) {
            wrfSaveAct = new SoftReference<NewAddressActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            NewAddressActivity addrActivity = wrfSaveAct.get();
            if (addrActivity != null) {
                if (!addrActivity.isFinishing()) {
                    switch (msg.what) {
                        // msg.what carries the request status: 200, 201 and 0 lead to parsing the
                        // body in msg.obj, and any other status shows a generic toast.
                        case HttpStatus.SC_OK:// 网络连接状态全部正常
                        case HttpStatus.SC_CREATED:// 网络连接状态全部正常
                        case 0:// 网络请求时状态正常
                            String jsonString = (String) msg.obj;
                            if (jsonString != null) {
                                JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                                int LoginFlag = 0;
                                try {
                                    // The body's code field decides the outcome and is stored in
                                    // currentCode for onResume; if it cannot be read, LoginFlag
                                    // stays 0 and the error branch runs.
                                    LoginFlag = messageContents_obj.getInt("code");
                                    addrActivity.currentCode = LoginFlag;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (LoginFlag == 200) {
                                    addrActivity.isNeedResult = true;
                                    addrActivity.back();
                                } else {
                                    try {
                                        // Code 401 goes to UrlUtil.ConvertErrorInfo with the
                                        // activity; any other code turns the body's data field
                                        // into a toast message through the String overload.
                                        if (LoginFlag == 401) {
                                            UrlUtil.ConvertErrorInfo(addrActivity);
                                        } else {
                                            String dataString = messageContents_obj.getString("data");
                                            String mes = UrlUtil.ConvertErrorInfo(dataString);
                                            addrActivity.showToast(mes);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            break;
                        default:
                            addrActivity.showToast("请核实数据");
                            break;
                    }
                    // The waiting dialog is dismissed for every message the live activity handles,
                    // whatever the outcome.
                    addrActivity.dismissWaitingDialog();
                    super.handleMessage(msg);

                }
            }
        }
    }

}
