/*
 * Horizontal scroller that reports every scroll offset change and detects when scrolling,
 * including a fling, has fully stopped. A touch-down or the first offset change sets mIsStart and
 * starts a background thread that samples the scroll position every 100 ms. Lifting or cancelling
 * a touch sets mIsEnd. Once a sample after the lift matches the previous one, the thread posts a
 * message whose handler calls onScrollFinished. A listener must be set before any scrolling, since
 * both callbacks use it directly. Fling velocity is cut to one twentieth.
 */
package com.lorlara.ui.startview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.lorlara.R;

/**
 * @desc：自定义ScrollView用来控制小时分钟的滚动
 */
public class TimeHorizontalScrollView extends HorizontalScrollView {

    /**
     * Marked volatile because the UI thread and the polling thread both read and write these
     * flags.
     */
    private volatile boolean mIsStart = false;
    private volatile boolean mIsEnd = false;
    private OnScrollListener mOnScrollListener;
    private static final int MSG_SCROLL_DONE = 0;

    /**
     * Handler消息定义
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mOnScrollListener.onScrollFinished();
        }
    };

    public TimeHorizontalScrollView(Context context) {
        super(context);
        setBackgroundResource(R.drawable.image_find_owner_cell_cover);
    }

    public TimeHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.image_find_owner_cell_cover);
    }

    public TimeHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundResource(R.drawable.image_find_owner_cell_cover);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scrolls that happen without a touch also start polling; this path leaves mIsEnd
        // unchanged.
        if (!mIsStart) {
            mIsStart = true;
            new ScrollListenerThread().start();
        }
        mOnScrollListener.onAutoScroll(l, t, oldl, oldt);
    }

    /**
     * 触摸滑动事件监听
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Lifting only marks the end; polling goes on until the position stops changing,
                // so a fling is still counted.
                mIsEnd = true;
                break;
            case MotionEvent.ACTION_DOWN:
                // The check keeps only one polling thread running while mIsStart is true.
                if (!mIsStart) {
                    mIsStart = true;
                    mIsEnd = false;
                    new ScrollListenerThread().start();
                }
                break;
            default:
                break;
        }
        // Every touch event is reported as consumed.
        return true;
    }

    /**
     * 滚动监听线程
     */
    class ScrollListenerThread extends Thread {
        int mOldX;
        int mOldY;

        public ScrollListenerThread(int oldx, int oldy) {
            mOldX = oldx;
            mOldY = oldy;
        }

        public ScrollListenerThread() {
            // Starting from offset 0 means a view resting at 0 can match on its first sample.
            mOldX = 0;
            mOldY = 0;
        }

        public void run() {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            while (mIsStart) {
                int newX = getScrollX();
                int newY = getScrollY();
                // Finishing needs two equal samples taken 100 ms apart after the lift: for
                // example, if a fling moves through 240, 260 and then 260, it finishes on the
                // second 260.
                if (newX == mOldX && newY == mOldY && mIsEnd) {
                    mHandler.sendEmptyMessage(MSG_SCROLL_DONE);
                    // Clearing the flag ends the loop and lets the next touch start a new poller.
                    mIsStart = false;
                } else {
                    mOldX = newX;
                    mOldY = newY;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 设置滚动监听
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    /**
     * 滚动监听
     */
    public interface OnScrollListener {
        void onAutoScroll(int l, int t, int oldl, int oldt);

        void onScrollFinished();
    }
    @Override
    public void fling(int velocityX) {
        // 减慢惯性滑动速度
        super.fling(velocityX/20);
    }
}
