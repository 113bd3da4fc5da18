/*
 * Shows an order's verification code as a QR image after a scan payment and sends the user on to
 * the order manager screen. The "type" extra picks where the code comes from. With type 0 (the
 * default, and what onStar launches), the order number is posted to the trade callback endpoint
 * and the orderVerifyCode in the response is drawn. Any other type draws the "orderVerifyCode"
 * extra once the window gains focus. Window brightness is raised on create so the code is easier
 * to scan.
 */
package com.lorlara.newLorlara.qrscan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.newLorlara.base.BaseActivity;
import com.lorlara.newLorlara.utils.EncodingUtils;
import com.lorlara.newLorlara.view.ordermanager.OrderManagerActivity2;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.net.RequestHandler;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanPaySuccessActivity extends BaseActivity{
    private View tv_select_sure;
    private ImageView code_image;
    private String number;
    private String orderVerifyCode;
    private TextView tv_order_number;
    /**
     * Launch mode from the "type" extra: 0 fetches the verification code from the server, while
     * any other value expects it in the intent.
     */
    private int type = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showcode_num);
        // 180 of 255 gives a window screenBrightness of about 0.706, which applies to this window
        // only.
        setLight(this, 180);
        type = getIntent().getIntExtra("type", 0);
        number = getIntent().getStringExtra("number");
        orderVerifyCode = getIntent().getStringExtra("orderVerifyCode");

        tv_select_sure = findViewById(R.id.tv_select_sure);
        code_image = (ImageView) findViewById(R.id.code_image);
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);

        tv_select_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only type 0 opens the order manager on confirm; every other type just closes.
                if (type==0){
                    Intent it = new Intent(ScanPaySuccessActivity.this, OrderManagerActivity2.class);
                    it.putExtra("from", 1);
                    startActivity(it);
                }
                finish();
            }
        });
        tv_order_number.setText("订单号: "+number);

        // The server fetch runs only for type 0 with a non-empty order number; otherwise no image
        // is drawn on this path.
        if (!TextUtils.isEmpty(number)&&type==0){
            updateOrder();
        }



    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Waiting for focus means code_image has been laid out, so getWidth/getHeight give real
        // sizes for the bitmap; type 0 draws from the network callback instead.
        if (hasFocus&&type!=0) {
            showCodeImage(orderVerifyCode);
        }

    }

    /**
     * Sets only the order number, so type stays 0 and the server fetch runs;
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
     */
    public static final void  onStar(Context context, String orderNumber){
        Intent intent = new Intent(context, ScanPaySuccessActivity.class);
        intent.putExtra("number", orderNumber);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    /**
     * The QR bitmap is sized to the ImageView's current width and height, so it must run after
     * layout to get non-zero dimensions.
     */
    private void showCodeImage(String orderVerifyCode){
        Bitmap code_bitmap = EncodingUtils.createQRCode(orderVerifyCode,code_image.getWidth(),
                code_image.getHeight(), null);
        code_image.setImageBitmap(code_bitmap);
    }

    @Override
    public void onBackPressed() {
        // Types 0 and 1 both return to the order manager with from=1; any other type just closes.
        if (type==1){
            Intent it = new Intent(ScanPaySuccessActivity.this, OrderManagerActivity2.class);
            it.putExtra("from", 1);
            startActivity(it);
        }else if (type==0){
            Intent it = new Intent(ScanPaySuccessActivity.this, OrderManagerActivity2.class);
            it.putExtra("from", 1);
            startActivity(it);
        }
        finish();
    }

    /**
     * 设置屏幕亮度   0-255
     * @param context
     * @param brightness
     */
    private void setLight(Activity context, int brightness) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        // Maps 0–255 onto the 0.0–1.0 range the window expects, e.g. 255 gives 1.0 and 180 gives
        // about 0.706.
        lp.screenBrightness = Float.valueOf(brightness) * (1f / 255f);
        context.getWindow().setAttributes(lp);
    }

    private void updateOrder(){
        // Refreshes the shared static connectivity flag before it is checked.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            showWaitingDialog("获取数据中，请稍候...");
            // Serialised by Gson into a body of the form {"orderNumber": number}.
            HashMap<String,String> params = new HashMap<>(2);
            params.put("orderNumber",number);
            String paramStr = new Gson().toJson(params);
            NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v2/trade/callback",paramStr,new RequestHandler<ScanPaySuccessActivity>(this) {
                @Override
                public void onSuccess(String result) {
                    // Each of the three callbacks dismisses the waiting dialog shown before the
                    // request.
                    dismissWaitingDialog();
                    // Reads the "data" object; if it has no orderVerifyCode, JSONException is
                    // caught and logged, and no image is drawn.
                    JSONObject jsonObject = JsonHelper.getJSONObject(JsonHelper.loadJSON(result), "data");

                    try {
                        String orderVerifyCode = jsonObject.getString("orderVerifyCode");
                        showCodeImage(orderVerifyCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNetError(String error, int netErrCode) {
                    dismissWaitingDialog();
                    // The toast appends the numeric error code to the message.
                    showToast(error + "错误码：" + netErrCode);

                }

                @Override
                public void onResultError(String error, int errorCode) {
                    dismissWaitingDialog();
                    showToast(error + "错误码：" + errorCode);
                }
            });
        }else {
            showToast("加载数据失败，请检查网络再试...");
        }
    }

}
