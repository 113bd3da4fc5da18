/*
 * Tracks tab switches on a product detail activity and, when its ScrollHandler finds the page
 * scroll has stopped, hands touches to the inner web views and list when activity.isScrollBottom()
 * reports true, or back to the page otherwise. Tab counters on the activity make the parameter and
 * comment tabs report and load their content only once.
 */
package com.lorlara.ui.special;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.lorlara.utils.ReportDataUtil;

/**
 * 页签切换监听
 */
class TabChangeListener implements TabHost.OnTabChangeListener {
    final SpecialProductDetailsActivity activity;
    // ScrollHandler polls the scroll view's position every 10 ms under touchEventId; equal samples
    // (lastY) mean it stopped, and handleStop runs.
    int lastY = 0;
    /**
     * Message what value that tags the polling messages; ScrollHandler ignores any other.
     */
    final int touchEventId = -9983761;
    final Handler handler = new ScrollHandler(this);

    TabChangeListener(SpecialProductDetailsActivity specialProductDetailsActivity) {
        activity = specialProductDetailsActivity;
    }

    // 处理停止滚动事件: at the bottom the web views and the list take the gesture, else the page.
    void handleStop(View scroller) {
        boolean bottom = activity.isScrollBottom();
        activity.webView_detail.isScrollViewExtend_botm = bottom;
        activity.webView_attr.isScrollViewExtend_botm = bottom;
        activity.mList.isScrollViewExtend_botm = bottom;
        ((ViewGroup) scroller).requestDisallowInterceptTouchEvent(bottom);
        activity.scrolLocation = scroller.getScrollY();
    }

    @Override
    public void onTabChanged(String tabId) {
        if (tabId == "tab01") {
            activity.webView_detail.isScrollViewExtend_botm = true;
            activity.webView_attr.isScrollViewExtend_botm = true;
            activity.mList.isScrollViewExtend_botm = true;
        }
        if (tabId == "tab02") {
            activity.cntTab02++;
            // Only the first visit reports the click and loads content; later visits just raise
            // the counter.
            if (activity.cntTab02 == 1) {
                ReportDataUtil.updataClick(activity, "product_parameter", null, null, null);
                activity.loadWebViewAttr();
            }
        }
        if (tabId == "tab03") {
            activity.cntTab03++;
            if (activity.cntTab03 == 1) {
                ReportDataUtil.updataClick(activity, "product_check_comment", null, null, null);
                activity.initCommentsUI();
            }
        }
    }
}
