/*
 * Hosts three tabs, each its own activity, above a bottom toolbar with a mine button and a commit
 * button. The toolbar view is kept in a static field so that the static doAnimOnToolBar can slide
 * it from other screens. The field is cleared in onDestroy.
 */
package com.lorlara.ui.wantbuy;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.lorlara.R;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.view.personal.LoginActivity;

/**
 * 想买社区：三个标签页(最受欢迎、最新、可购买)，底部工具栏随列表上滑隐藏、下滑出现。
 */
public class WantBuyActivity extends TabActivity implements View.OnClickListener {
    /** 底部工具栏是否显示，由各标签页的列表滚动时维护。 */
    public static boolean bottom_Showed = true;
    private static View sToolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.want_buy_activity);
        sToolBar = findViewById(R.id.want_buy_toolbar);
        // The static flag outlives activities, so each new screen resets it to match its toolbar,
        // which starts shown.
        bottom_Showed = true;
        findViewById(R.id.want_buy_mine).setOnClickListener(this);
        findViewById(R.id.want_buy_commit).setOnClickListener(this);
        TabHost tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec("bylike").setIndicator("最受欢迎")
                .setContent(new Intent(this, ByLikeView.class)));
        tabHost.addTab(tabHost.newTabSpec("bytime").setIndicator("最新")
                .setContent(new Intent(this, ByTimeView.class)));
        tabHost.addTab(tabHost.newTabSpec("purchasable").setIndicator("可购买")
                .setContent(new Intent(this, PurchasAbleView.class)));
    }

    /** 显示或隐藏底部工具栏（向下滑出屏幕）。 */
    public static void doAnimOnToolBar(boolean show) {
        if (sToolBar != null) {
            // Hiding moves the bar down by its own height; before layout that height is 0, so a
            // hide then has no visible effect.
            sToolBar.animate().translationY(show ? 0 : sToolBar.getHeight()).setDuration(200).start();
        }
    }

    @Override
    public void onClick(View v) {
        // Commit opens the posting screen without a login check here; only the mine button
        // requires login, and otherwise it opens the login screen.
        if (v.getId() == R.id.want_buy_commit) {
            startActivity(new Intent(this, CommitOneActivity.class));
        } else if (ShoppingCartNewHelper.iSLogined()) {
            startActivity(new Intent(this, IWanbuyActivity.class));
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("from", 4);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After destroy, doAnimOnToolBar finds null and does nothing, and the static field no
        // longer holds the old screen's view.
        sToolBar = null;
    }
}
