/*
 * Detects that a scrolled view has come to rest by polling it: each message compares its scrollY
 * with the listener's last sample and either reports the stop or reposts itself after 10 ms.
 */
package com.lorlara.ui.special;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ScrollHandler extends Handler {
    final TabChangeListener listener;

    ScrollHandler(TabChangeListener listener) {
        this.listener = listener;
    }

    // 每10ms检查一次滚动位置,位置不再变化时视为滚动停止
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // msg.obj must be the scrolling View itself.
        View scroller = (View) msg.obj;

        if (msg.what == listener.touchEventId) {
            if (listener.lastY == scroller.getScrollY()) {
                listener.handleStop(scroller);
            } else {
                listener.handler.sendMessageDelayed(listener.handler.obtainMessage(listener.touchEventId, scroller), 10);
                listener.lastY = scroller.getScrollY();
            }
        }
    }
}
