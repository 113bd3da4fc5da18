/*
 * Screen where the user types a coupon exchange code and submits it. onClick trims the text and,
 * if it is not empty, exchange() checks the network, shows a waiting dialog and posts the code to
 * the coupons/exchange endpoint with ExchangeHandler as the callback. The handler stores the JSON
 * reply's code in the inherited currentCode field: 200 shows a success toast and closes the
 * screen, 401 goes to UrlUtil.ConvertErrorInfo(activity), and any other code shows the server's
 * data message. When the screen resumes with currentCode still at 401, reInitData resends the
 * stored code if an account-login number is set, then clears currentCode.
 */
package com.lorlara.ui.mywallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.lorlara.R;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.ControlJumpUtil;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换优惠券：输入兑换码，提交后券进入我的钱包。
 */
public class ExchangeCouponCodeActivity extends BaseActivity implements View.OnClickListener {
    private EditText mCodeEt;
    /**
     * The last submitted code, already trimmed, kept so that reInitData can resend it without
     * reading the input field again.
     */
    private String mCode;
    /**
     * Created once per activity; the handler holds the activity only through a SoftReference.
     */
    private final ExchangeHandler mExchangeHandler = new ExchangeHandler(this);

    public static void onStar(Context context) {
        Intent intent = new Intent(context, ExchangeCouponCodeActivity.class);
        // A context that isn't an Activity has no task to start into, so startActivity from such a
        // context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exchange_coupon_code_activity);
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        TitleBarView titleview = (TitleBarView) findViewById(R.id.exchange_title_view);
        titleview.setTitle("兑换优惠券").setLiftIsShow(View.VISIBLE).setLeftViewIcon(R.drawable.icon_back)
                .setRightIsShow(View.GONE).setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
            @Override
            public void onLeftOnClick() {
                finish();
            }

            @Override
            public void onRightOnClick() {
            }
        });
        mCodeEt = (EditText) findViewById(R.id.exchange_code_et);
        findViewById(R.id.exchange_code_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming makes input of only spaces count as empty, so it shows the prompt instead of
        // sending a request.
        mCode = mCodeEt.getText().toString().trim();
        if (mCode.length() == 0) {
            showToast("请输入兑换码");
        } else {
            exchange();
        }
    }

    private void exchange() {
        // Writes the result into the shared static UrlUtil.isConnected before deciding, so other
        // code that reads the flag sees this check.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            showWaitingDialog("兑换中，请稍候...");
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("code", mCode);
            NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "user_props/coupons/exchange", map, mExchangeHandler);
        } else {
            showToast("网络不可用...");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 登录失效后重新登录回来，重发上次的兑换
        if (currentCode == 401) {
            reInitData();
        }
    }

    @Override
    protected void reInitData() {
        // Resends only when currentLoginNumber equals one of the two account-login constants.
        if (MyApplication.currentLoginNumber == ControlJumpUtil.CHANGE_ACCOUNT_LOGIN || MyApplication.currentLoginNumber == ControlJumpUtil.ACCOUNT_LOGIN) {
            exchange();
        }
        // Cleared in every case, so a later onResume doesn't resend the same code again.
        currentCode = 0;
    }

    static class ExchangeHandler extends Handler {
        /**
         * If the activity is collected while a request is pending, handleMessage finds null and
         * drops the reply.
         */
        SoftReference<ExchangeCouponCodeActivity> wActivity;

        ExchangeHandler(ExchangeCouponCodeActivity activity) {
            wActivity = new SoftReference<ExchangeCouponCodeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ExchangeCouponCodeActivity activity = wActivity.get();
            if (activity == null) {
                return;
            }
            // The dialog is dismissed before the reply is looked at, so every outcome below leaves
            // it closed.
            activity.dismissWaitingDialog();
            String jsonString = (String) msg.obj;
            // Only a what value of 0, 200 or 201 together with a non-null body counts as a reply
            // to parse; any other case shows the network failure toast.
            if ((msg.what == 0 || msg.what == 200 || msg.what == 201) && jsonString != null) {
                JSONObject obj = JsonHelper.loadJSON(jsonString);
                try {
                    // Written before branching, so a 401 stays stored for onResume to act on after
                    // login. If the key is missing, getInt throws, the exception is only printed,
                    // and no toast appears.
                    activity.currentCode = obj.getInt("code");
                    if (activity.currentCode == 200) {
                        activity.showToast("兑换成功，优惠券已放入您的钱包");
                        activity.finish();
                    } else if (activity.currentCode == 401) {
                        UrlUtil.ConvertErrorInfo(activity);
                    } else {
                        activity.showToast(UrlUtil.ConvertErrorInfo(obj.getString("data")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                activity.showToast("兑换失败，请检查网络再试...");
            }
        }
    }
}
