/*
 * Shows a grid of cards loaded from the server above a web page, and opens the next screen for a
 * tapped card. onCreate sets up a three-column grid and the title bar, then starts the card
 * request and the page load separately. A successful reply reaches initData, which keeps the card
 * list, binds the adapter and sizes the surrounding block from the grid's measured height. Tapping
 * a card calls checkHasPsw, which asks the server whether a payment password exists and opens one
 * of two activities, passing that card's id.
 */
package com.lorlara.ui.mybeilou;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorlara.R;
import com.lorlara.data.beans.SavdingCenterBean;
import com.lorlara.data.beans.SavingsCenterItemBean;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.mybeilou.adapter.SavingsCenterAdapter;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ScreenUtil;
import com.lorlara.utils.T;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.net.RequestHandler;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SavingsCenterActivity extends BaseActivity {

    private static final String Tag = SavingsCenterActivity.class.getSimpleName();
    private Activity mActivity;

    private WebView mWebView;
    private RecyclerView mRecyclerView;
    private LinearLayout llSavingCenter;
    private SavingsCenterAdapter mAdapter;
    /**
     * Starts as an empty list and is replaced by the server's list only when a reply carries code
     * 200 with cards.
     */
    private List<SavingsCenterItemBean> datas;
    private TitleBarView titleview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_cart_center);
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        mActivity = this;
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_save_cart_view);
        llSavingCenter = (LinearLayout) findViewById(R.id.ll_saving_center_coupon);
        // Three cards per row; the block height set in initData depends on how many rows this
        // produces.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));

        mWebView = (WebView) findViewById(R.id.web_save_center);

        titleview = (TitleBarView) findViewById(R.id.titleview);
        titleview.setTitle("储值中心")
                .setLiftIsShow(View.VISIBLE)
                .setLeftViewIcon(R.drawable.icon_back)
                .setRightIsShow(View.GONE)
                .setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
                    @Override
                    public void onLeftOnClick() {
                        finish();
                    }

                    @Override
                    public void onRightOnClick() {

                    }
                });
        // The card request and the web page load run independently, and neither waits for the
        // other.
        loadDataFromServer();
        mWebView.loadUrl(UrlUtil.WEBURL_NEW + "member/prePayCard");
    }

    @Override
    protected void reInitData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(Tag); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(Tag);
        MobclickAgent.onPause(this);
    }

    private void loadDataFromServer() {
        if (NetUtil.checkNet(mActivity)) {
            showWaitingDialog("加载中...");
            // Every callback closes the waiting dialog first, so it is dismissed on success, on a
            // result error and on a network error alike.
            NetUtil.getInfoByGet(UrlUtil.Endpoint + "vip/recharge", new RequestHandler<SavingsCenterActivity>(this) {
                @Override
                public void onSuccess(String result) {
                    dismissWaitingDialog();
                    initData(result);
                }

                @Override
                public void onResultError(String error, int errCode) {
                    dismissWaitingDialog();
                    showToast(error);
                }

                @Override
                public void onNetError(String error, int errNetCode) {
                    dismissWaitingDialog();
                    T.showShort(SavingsCenterActivity.this.mActivity, "网络错误,请稍候再试");
                }
            });
        } else {
            showToast("请检查网络");

        }
    }

    /**
     * Only code 200 with a non-empty list replaces datas; code 200 with no cards hides the whole
     * block and returns, and any other code goes on to bind the list as it already stands.
     */
    private void initData(String jsonResult) {
        if (datas == null)
            datas = new ArrayList<>();
        Gson gson = new Gson();
        SavdingCenterBean resultBean = gson.fromJson(jsonResult, SavdingCenterBean.class);
        if (resultBean.code == 200) {
            if (resultBean.data != null && resultBean.data.size() != 0) {
                datas = resultBean.data;
            } else {
                llSavingCenter.setVisibility(View.GONE);
                return;
            }

        }

        // The adapter is created once and keeps the list it was first given.
        if (mAdapter == null) {
            mAdapter = new SavingsCenterAdapter(mActivity, datas);
        }
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Puts 10 pixels of space on every side of each card.
                outRect.left = 10;
                outRect.right = 10;
                outRect.top = 10;
                outRect.bottom = 10;
            }
        });

        // A tap hands the card's position on to checkHasPsw.
        mAdapter.setmClickListener(new SavingsCenterAdapter.OnSaveCenterClilckListener() {
            @Override
            public void onItemClick(int position) {
                checkHasPsw(position);
            }
        });

        // The block's height is the RecyclerView's height plus 70 dp, converted to pixels by
        // ScreenUtil.dp2px. It is read once the grid has laid out the cards just set.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llSavingCenter.getLayoutParams();
                params.height  = mRecyclerView.getHeight() + ScreenUtil.dp2px(mActivity,70);
                llSavingCenter.setLayoutParams(params);
            }
        });
    }

    /**
     * Posts an empty parameter map; what the reply decides is read from its "data" field.
     */
    private void checkHasPsw(final int position) {
        if (NetUtil.checkNet(mActivity)) {
            Map<String, String> params = new HashMap<>();
            NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "vip/payPassSetCheck", params, new RequestHandler<SavingsCenterActivity>(this) {
                @Override
                public void onSuccess(String result) {
                    // True opens DepositCartActivity; false opens SetPayPswActivity with from_flag
                    // 1, and both receive the tapped card's id.
                    boolean hasPsw = JsonHelper.getBoolean(JsonHelper.loadJSON(result), "data");
                    if (hasPsw) {
                        Intent intent = new Intent(SavingsCenterActivity.this.mActivity,DepositCartActivity.class);
                        // The position indexes datas as it stands when the reply arrives, not when
                        // the card was tapped.
                        intent.putExtra("card_id",datas.get(position).id);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SavingsCenterActivity.this.mActivity,SetPayPswActivity.class);
                        intent.putExtra("from_flag",1);//1,代表储值中心跳转
                        intent.putExtra("card_id",datas.get(position).id);
                        startActivity(intent);
                    }
                }

                @Override
                public void onNetError(String error, int netErrCode) {
                    T.showShort(SavingsCenterActivity.this.mActivity, "网络错误，请稍候再试..");
                }

                @Override
                public void onResultError(String error, int errorCode) {
                    T.showShort(SavingsCenterActivity.this.mActivity, "数据错误，请稍后再试..");
                }
            });
        } else {
            T.showShort(mActivity, "请检查网络再试...");

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy, and the field is set to null so later code
        // cannot use the destroyed WebView.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }
}
