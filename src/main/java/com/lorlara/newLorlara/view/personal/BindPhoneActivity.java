/*
 * Shows the bind-phone screen. onCreate loads the layout with no window title, looks up the phone
 * and code inputs, and sets up a TitleBar whose back button closes the activity. The IFixedMethod
 * hooks are each called once from onCreate in a fixed order, with initView first.
 */
package com.lorlara.newLorlara.view.personal;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.newLorlara.interfaces.IFixedMethod;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.TitleBar;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener, IFixedMethod {


    private TitleBar mTitleBar;
    private EditText mPhone_inp;
    private EditText mInvitecode;
    private TextView mBind_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bind_phone);

        initView();
        titleBar();
        initData();
        setLinsener();
        loadData();
    }

    /**
     * Sets the page title and the back-style left button. The click listener acts only on
     * CHILD_LEFT_BUTTON and ignores every other title child.
     */
    private void titleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.layout_title);
        mTitleBar.setPageTitle("设置密码", 0);
        mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
        mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onClick(View v, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
                switch (flag) {
                    case CHILD_LEFT_BUTTON:
                        finish();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void reInitData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void initView() {
        mPhone_inp = (EditText) findViewById(R.id.phone_inp);

        mInvitecode = (EditText) findViewById(R.id.invitecode);
    }

    @Override
    public void initData() {

    }

    /**
     * A listener is attached only when mBind_phone is non-null, which keeps this call from
     * throwing while the field is unset.
     */
    @Override
    public void setLinsener() {
        if (mBind_phone != null) {
            mBind_phone.setOnClickListener(this);
        }
    }

    @Override
    public void loadData() {

    }
}
