/*
 * Screen for choosing coupons and red packets from one pinned-section list. onStar starts it for a
 * result and passes both lists, their total counts and their limits as extras. setValue reads
 * these, counts the pre-checked items and stores the counts and limits in static fields of
 * SelectCouponNewAdapter. It then appends a separator and the rows for coupons, followed by a
 * separator and the rows for red packets. The confirm button and the back key both call backData
 * before finishing, and the left title button finishes without setting a result.
 */
package com.lorlara.ui.shoppingcart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.lorlara.R;
import com.lorlara.customui.PinnedSectionListView;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.mywallet.bean.CouponBean;

import java.io.Serializable;
import java.util.List;

public class SelectCouponNewActivity extends BaseActivity implements View.OnClickListener{

    private Context mContext;
    private TitleBarView title_view;
    private PinnedSectionListView coupon_listview;
    /**
     * The same keys are written in onStar and read in setValue, so both sides must keep them in
     * step.
     */
    private static final String COUPON_LIST = "coupon_list";//优惠券列表
    private static final String RED_PACKET_LIST = "red_packet_list";//红包列表
    private static final String COUPON_NUMBER = "couponNumber";
    private static final String COUPON_LIMIT = "couponLimit";
    private static final String REDPACKET_NUMBER = "redpacketNumber";
    private static final String REDPACKET_LIMIT = "redPacketLimit";
    private List<CouponBean> couponList = null;
    private List<CouponBean> redPacketList = null;
    private int couponNumber = 0; //优惠券数量
    private int couponLimit = 0;  //限用优惠券数量
    private int redpacketNumber = 0; //红包数量
    private int redPacketLimit = 0;  //限用红包数量


    private SelectCouponNewAdapter couponAdapter;

    @Override
    protected void reInitData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout. select_coupon);
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        init();
        click();
        setValue();
    }
    private void init(){

        // The adapter receives the base context rather than the activity itself.
        mContext = getBaseContext();
        title_view = (TitleBarView) findViewById(R.id.title_view);
        coupon_listview = (PinnedSectionListView)findViewById(R.id.coupon_listview);
        couponAdapter=new SelectCouponNewAdapter(mContext);
        coupon_listview.setAdapter(couponAdapter);

        // The right title text "确定" stores the result through backData and then closes the screen;
        // the left icon only closes it.
        title_view.setTitle("选择优惠券").setLiftIsShow(View.VISIBLE)
                .setLeftViewIcon(R.drawable.icon_back).setRightIsShow(View.VISIBLE)
                .setRightViewText("确定").setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
            @Override
            public void onLeftOnClick() {
                finish();
            }
            @Override
            public void onRightOnClick() {
                backData();
                finish();
            }
        });

    }

    private void click(){
    }

    private void setValue() {
        Intent intent = getIntent();
        if(intent != null) {
            couponList = (List<CouponBean>)intent.getSerializableExtra(COUPON_LIST);
            redPacketList = (List<CouponBean>)intent.getSerializableExtra(RED_PACKET_LIST);
            couponNumber = intent.getIntExtra(COUPON_NUMBER, 0);
            couponLimit = intent.getIntExtra(COUPON_LIMIT, 0);
            redpacketNumber = intent.getIntExtra(REDPACKET_NUMBER, 0);
            redPacketLimit = intent.getIntExtra(REDPACKET_LIMIT, 0);

            // The count is written into a static field of the adapter, so it is shared by every
            // adapter instance. When a list is null or empty, its static count keeps whatever
            // value it held before.
            if(redPacketList != null && redPacketList.size() > 0) {
                int redpacketSize = 0;
                // Example: three red packets of which two arrive checked set redpacketSize to 2.
                for(int i = 0; i < redPacketList.size(); i++) {
                    if(redPacketList.get(i).isChecked()) {
                        redpacketSize++;
                    }
                }
                SelectCouponNewAdapter.redpacketSize = redpacketSize;
            }

            if(couponList != null && couponList.size() > 0) {
                int couponSize = 0;
                for(int i = 0; i < couponList.size(); i++) {
                    if(couponList.get(i).isChecked()) {
                        couponSize++;
                    }
                }
                SelectCouponNewAdapter.couponSize = couponSize;
            }

            // A separator is marked by id -1, and its type selects the section: 0 for coupons and
            // 1 for red packets. Example: couponNumber 5 and couponLimit 2 give the title
            // "共5张,限用2张".
            CouponBean couponSeparate = new CouponBean();
            couponSeparate.setTitle("共" + couponNumber + "张,限用" + couponLimit + "张");
            couponSeparate.setType(0);
            couponSeparate.setId(-1);
            couponAdapter.addSeparatorItem(couponSeparate);
            // The order of these calls sets the list order: the coupon header, the coupons, the
            // red packet header, then the red packets.
            couponAdapter.addDataToFooter(couponList);
            SelectCouponNewAdapter.couponLimit = couponLimit;
            CouponBean redPacketSeparate = new CouponBean();
            redPacketSeparate.setTitle("共" + redpacketNumber + "个,限用" + redPacketLimit + "个");
            redPacketSeparate.setType(1);
            redPacketSeparate.setId(-1);
            couponAdapter.addSeparatorItem(redPacketSeparate);
            couponAdapter.addDataToFooter(redPacketList);
            SelectCouponNewAdapter.redpacketLimit = redPacketLimit;
        }else {
            // Reached only when there is no intent; a toast is shown and the screen closes.
            showToast("暂无可用的优惠券和红包");
            finish();
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void backData(){
        // When both lists are null or empty, no result is set, and the caller receives the default
        // RESULT_CANCELED.
        if((couponList != null && couponList.size() > 0) || (redPacketList != null && redPacketList.size() > 0))
        {
            Intent intent = new Intent(SelectCouponNewActivity.this, CartSecondViewActivity.class);
            intent.putExtra("select_coupon_List", (Serializable)couponList);
            intent.putExtra("select_redback_List", (Serializable)redPacketList);
            // Result code 0x02 is the same number that onStar uses as the request code; the two
            // lists are returned as this activity holds them.
            setResult(0x02, intent);
        }
    }

    /**
     * The caller must be an Activity so it can receive the result. Each list must be Serializable
     * for the casts in this method to succeed.
     */
    public final static void onStar(Activity context, List<CouponBean> couponList, List<CouponBean> redpacketList, int couponNumber,
                                    int couponLimit, int redpacketNumber, int redPacketLimit) {
        Intent intent = new Intent(context, SelectCouponNewActivity.class);
        intent.putExtra(COUPON_LIST, (Serializable)couponList);
        intent.putExtra(RED_PACKET_LIST, (Serializable)redpacketList);
        intent.putExtra(COUPON_NUMBER, couponNumber);
        intent.putExtra(COUPON_LIMIT, couponLimit);
        intent.putExtra(REDPACKET_NUMBER, redpacketNumber);
        intent.putExtra(REDPACKET_LIMIT, redPacketLimit);
        context.startActivityForResult(intent, 0x02);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key stores the result and closes the screen. Every key returns false, and
        // super.onKeyDown is never called.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            backData();
            finish();
        }
        return false;
    }
}
