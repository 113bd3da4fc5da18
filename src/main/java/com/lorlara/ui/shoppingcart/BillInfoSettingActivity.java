/*
 * Lets the user choose whether the cart order needs an invoice and, if so, whether it is personal
 * or for a company, then returns that choice to the caller as an activity result. onCreate reads
 * the previous choice from the launching intent, binds the views, and then either restores the
 * selection through setViewState or disables the personal and company rows. onClick keeps billType
 * in step with the check images and the company detail panel, and the confirm button checks
 * company input before setResult and finish. Leaving through the title bar or the back key
 * finishes without setting a result.
 */
package com.lorlara.ui.shoppingcart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorlara.R;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.BaseActivity;
import com.lorlara.utils.T;

/**
 * 购物车发票信息设置
 *
 */

public class BillInfoSettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = BillInfoSettingActivity.class.getSimpleName();
    private TitleBarView title_view;
    private EditText et_bill_companyNo, et_bill_company;
    private ImageView image_company, iv_bill_food, iv_bill_sundry, image_slef, iv_need_bill_bg, iv_no_bill_bg;
    private LinearLayout ll_bill_self, ll_bill_company_bg, ll_bill_company_showmore, ll_no_need_bill, ll_need_bill_bg;
    private Button bt_bill_sure;
    private Activity mActivity;
    private int billType = 0; // 1=开发票,选择公司发票显示公司发票信息；2=开发票，选择个人发票不显示 发票信息,0=不开发票
    private String bill_companyNo = "";   //  传入的纳税人识别号
    private String bill_companyInfo = ""; //  直接传入

    /**
     * Trimmed text read from the two inputs on confirm; these become the result extras.
     */
    private String companyInfo, companyNo;
    private String tempType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill_info_add_activity);
        Eyes.setStatusBarLightMode(this, Color.WHITE);

        // Missing string extras come back as null, which setViewState tolerates because
        // TextUtils.isEmpty treats null as empty; a missing bill_type falls back to 0.
        Intent intent = getIntent();
        bill_companyNo = intent.getStringExtra("bill_companyNo");
        bill_companyInfo = intent.getStringExtra("bill_companyInfo");
        tempType = intent.getStringExtra("temp_type");
        billType = intent.getIntExtra("bill_type", 0);
        titleBar();
        initView();
        // A value above 0 restores an earlier choice. With 0 the personal and company rows are
        // disabled, so no invoice kind can be picked until the need-invoice row is tapped.
        if (billType > 0) {
            setViewState();
        } else {
            ll_bill_self.setEnabled(false);
            ll_bill_company_bg.setEnabled(false);
        }
        mActivity = BillInfoSettingActivity.this;
    }

    private void initView() {
        et_bill_companyNo = (EditText) findViewById(R.id.et_bill_remarks);
        et_bill_company = (EditText) findViewById(R.id.et_bill_comp_name);
        ll_bill_self = (LinearLayout) findViewById(R.id.ll_bill_self);
        ll_bill_company_bg = (LinearLayout) findViewById(R.id.ll_bill_company_bg);
        image_slef = (ImageView) findViewById(R.id.iv_bill_self_bg);
        image_company = (ImageView) findViewById(R.id.iv_bill_company_bg);
        bt_bill_sure = (Button) findViewById(R.id.bt_bill_sure);
        ll_no_need_bill = (LinearLayout) findViewById(R.id.ll_no_need_bill);
        ll_need_bill_bg = (LinearLayout) findViewById(R.id.ll_need_bill);
        iv_need_bill_bg = (ImageView) findViewById(R.id.iv_need_bill_bg);
        iv_no_bill_bg = (ImageView) findViewById(R.id.iv_no_bill_bg);

        ll_bill_company_showmore = (LinearLayout) findViewById(R.id.ll_bill_company_showmore);

        // Only the confirm button and the four choice rows take clicks; the images only show
        // state.
        bt_bill_sure.setOnClickListener(this);
        ll_bill_self.setOnClickListener(this);
        ll_bill_company_bg.setOnClickListener(this);
        ll_no_need_bill.setOnClickListener(this);
        ll_need_bill_bg.setOnClickListener(this);

    }

    /**
     * Both types mark the need-invoice image. Type 2 selects personal and hides the company panel;
     * type 1 selects company, shows the panel and refills the name and taxpayer number when they
     * were passed in. Any other value leaves the views as the layout defines them.
     */
    private void setViewState() {
        if (billType == 2) {
            iv_need_bill_bg.setBackgroundResource(R.drawable.isclick);
            iv_no_bill_bg.setBackgroundResource(R.drawable.noclick);

            image_slef.setBackgroundResource(R.drawable.isclick);
            image_company.setBackgroundResource(R.drawable.noclick);
            ll_bill_company_showmore.setVisibility(View.GONE);
        } else if (billType == 1) {
            iv_need_bill_bg.setBackgroundResource(R.drawable.isclick);
            iv_no_bill_bg.setBackgroundResource(R.drawable.noclick);

            image_slef.setBackgroundResource(R.drawable.noclick);
            image_company.setBackgroundResource(R.drawable.isclick);
            ll_bill_company_showmore.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bill_companyInfo)) {
                et_bill_company.setText(bill_companyInfo);
            }
            if (!TextUtils.isEmpty(bill_companyNo)) {
                et_bill_companyNo.setText(bill_companyNo);
            }
        }
    }

    /**
     * Overrides the base hook with no work; this page keeps no data to reload.
     */
    @Override
    protected void reInitData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The kind is taken from the company panel: hidden means personal (2), shown means
            // company (1). Re-enabling an invoice therefore keeps whichever kind was last visible.
            case R.id.ll_need_bill:
                if (ll_bill_company_showmore.getVisibility() == View.GONE) {
                    billType = 2;
                } else {
                    billType = 1;
                }

                iv_need_bill_bg.setBackgroundResource(R.drawable.isclick);
                iv_no_bill_bg.setBackgroundResource(R.drawable.noclick);
                ll_bill_self.setEnabled(true);
                ll_bill_company_bg.setEnabled(true);
                et_bill_companyNo.setEnabled(true);
                et_bill_company.setEnabled(true);
                break;
            // Type 0 disables the kind rows and both inputs; their text is kept, not cleared.
            case R.id.ll_no_need_bill:
                billType = 0;
                iv_need_bill_bg.setBackgroundResource(R.drawable.noclick);
                iv_no_bill_bg.setBackgroundResource(R.drawable.isclick);
                ll_bill_self.setEnabled(false);
                ll_bill_company_bg.setEnabled(false);
                et_bill_companyNo.setEnabled(false);
                et_bill_company.setEnabled(false);
                break;
            // Personal invoice hides the company panel, but the typed text stays in the inputs.
            case R.id.ll_bill_self:
                image_slef.setBackgroundResource(R.drawable.isclick);
                image_company.setBackgroundResource(R.drawable.noclick);
                billType = 2;
                ll_bill_company_showmore.setVisibility(View.GONE);
                break;
            case R.id.ll_bill_company_bg:
                image_slef.setBackgroundResource(R.drawable.noclick);
                image_company.setBackgroundResource(R.drawable.isclick);
                billType = 1;
                ll_bill_company_showmore.setVisibility(View.VISIBLE);
                break;
            // For type 1, an empty name or number shows a toast and breaks out of the switch, so
            // the page stays open. Type 2 blanks both values, and type 0 sends the trimmed text as
            // typed. Example: type 1 with a name and a number of "  " trims to empty and asks for
            // the taxpayer number.
            case R.id.bt_bill_sure:
                companyNo = et_bill_companyNo.getText().toString().trim();
                companyInfo = et_bill_company.getText().toString().trim();
                if (billType > 0) {
                    if (billType == 1) {
                        if (TextUtils.isEmpty(companyInfo)) {
                            T.showShort(mActivity, "请输入单位名称");
                            break;
                        }
                        if (TextUtils.isEmpty(companyNo)) {
                            T.showShort(mActivity, "请输入纳税人识别号");
                            break;
                        }
                    } else {
                        companyNo = "";
                        companyInfo = "";
                    }
                }
                // The result keys companyNo, bill_company_info and bill_type differ from the
                // bill_companyNo and bill_companyInfo keys read in onCreate. The intent is only
                // handed back through setResult; it does not start the named activity.
                Intent intent = new Intent(this, CartSecondViewActivity.class);
                intent.putExtra("companyNo", companyNo);
                intent.putExtra("bill_company_info", companyInfo);
                intent.putExtra("bill_type", billType);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Only the left back icon is shown. Tapping it finishes without a result, so the caller
     * receives RESULT_CANCELED.
     */
    private void titleBar() {
        title_view = (TitleBarView) findViewById(R.id.title_view);
        title_view.setTitle("发票信息").setLiftIsShow(View.VISIBLE).setLeftViewIcon(R.drawable.icon_back).setRightIsShow(View.GONE).setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
            @Override
            public void onLeftOnClick() {
                finish();
            }

            @Override
            public void onRightOnClick() {
            }
        });
    }

    /**
     * Back also finishes without setResult, discarding any edits.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
