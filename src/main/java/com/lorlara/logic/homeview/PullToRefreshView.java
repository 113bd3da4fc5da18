/*
 * Hides the header above the child with a negative top margin equal to the header's height, and
 * turns a vertical drag at either edge of the child into a change of that margin.
 * onInterceptTouchEvent takes over a gesture once it passes the touch slop, as a pull down when
 * the child is at its top or a pull up when it is at its bottom. onTouchEvent then moves the
 * margin at half the finger's speed. On release it either starts a refresh and calls the matching
 * listener, or it springs back. mState stays REFRESHING until an onHeaderRefreshComplete or
 * onFooterRefreshComplete call runs reset, which restores the hidden margin.
 */
package com.lorlara.logic.homeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorlara.R;

/**
 * Vertical layout around one scrollable child (an AdapterView or ScrollView) that adds a header
 * above it and a footer below it. Pulling the child down from its top past the header's height
 * calls onHeaderRefresh; pulling it up from its bottom past the footer's height calls
 * onFooterRefresh (only with a footer listener, and not after hideFootView).
 */
public class PullToRefreshView extends LinearLayout {

    /**
     * Called when a pull down is released with the header fully shown. The view then stays in its
     * refreshing state until onHeaderRefreshComplete is called.
     */
    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    /**
     * Called when a pull up is released with the footer fully shown. New pulls stay blocked until
     * onFooterRefreshComplete is called.
     */
    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    /**
     * mState only moves between IDLE and REFRESHING. mPullMode holds IDLE, PULL_DOWN or PULL_UP
     * for the gesture in progress.
     */
    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3;

    private View mHeaderView;
    private View mHeaderProgress;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    /**
     * In pixels, this is both the header's hidden offset and, because mFooterHeight copies it, the
     * footer's height.
     */
    private int mHeaderHeight;
    private LinearLayout mFooterView;
    private ProgressBar mFooterProgress;
    private TextView mFooterHint;
    private int mFooterHeight;
    /**
     * The last AdapterView or ScrollView child found by attachFooter. While it is null,
     * contentAtTop reports true and contentAtBottom reports false.
     */
    private View mContent;

    private OnHeaderRefreshListener mHeaderListener;
    private OnFooterRefreshListener mFooterListener;
    private boolean mFooterHidden;
    private int mState = IDLE;
    private int mPullMode = IDLE;
    /**
     * Raw screen y of the previous touch point. Raw coordinates are used so that moving the
     * content by changing the margin does not shift the measured finger position.
     */
    private float mLastY;
    /**
     * The minimum finger travel in pixels before a move counts as a pull, taken from the
     * platform's scaled touch slop.
     */
    private final int mTouchSlop;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderView = View.inflate(context, R.layout.my_list_view_header, null);
        mHeaderProgress = mHeaderView.findViewById(R.id.mlv_header_progress);
        mHeaderHint = (TextView) mHeaderView.findViewById(R.id.mlv_header_hint);
        mHeaderTime = (TextView) mHeaderView.findViewById(R.id.mlv_header_time);
        // The height comes from the fixed height of the header's content view in its layout.
        // Adding the header first with a top margin of minus that height places it just above this
        // view's top edge, out of sight.
        mHeaderHeight = mHeaderView.findViewById(R.id.mlv_header_content).getLayoutParams().height;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
        lp.topMargin = -mHeaderHeight;
        addView(mHeaderView, 0, lp);

        mFooterView = new LinearLayout(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterProgress.setVisibility(View.GONE);
        mFooterHint = new TextView(context);
        mFooterHint.setText(R.string.mlv_footer_hint_normal);
        mFooterView.addView(mFooterProgress);
        mFooterView.addView(mFooterHint);
        // The footer is built here but only added in attachFooter, after any children from XML, so
        // it ends up below the content.
        mFooterHeight = mHeaderHeight;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate only runs for views inflated from XML, so onAttachedToWindow calls
        // attachFooter too, which covers views built in code.
        attachFooter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachFooter();
    }

    private void attachFooter() {
        // The parent check keeps the footer from being added twice when both callbacks run.
        if (mFooterView.getParent() == null) {
            addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
        }
        // The scan keeps the last AdapterView or ScrollView among the children. It runs again on
        // each call, so content added later is picked up when the view is attached again.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AdapterView || child instanceof ScrollView) {
                mContent = child;
            }
        }
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mHeaderListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mFooterListener = listener;
    }

    public void setLastUpdated(String lastUpdated) {
        mHeaderTime.setText(lastUpdated);
    }

    /** No more pages: the footer goes away and pulling up no longer loads. */
    public void hideFootView() {
        // This flag is what stops onInterceptTouchEvent from starting pull ups. No method here
        // sets it back.
        mFooterHidden = true;
        mFooterView.setVisibility(View.GONE);
    }

    public void onHeaderRefreshComplete(String lastUpdated) {
        setLastUpdated(lastUpdated);
        onHeaderRefreshComplete();
    }

    public void onHeaderRefreshComplete() {
        reset();
    }

    public void onFooterRefreshComplete() {
        reset();
    }

    /**
     * Returns both modes to IDLE, hides both progress bars and restores the normal hints. Putting
     * the margin back to minus the header's height closes the header and, after a pull up, lowers
     * the content back over the footer.
     */
    private void reset() {
        mState = IDLE;
        mPullMode = IDLE;
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderHint.setText(R.string.mlv_header_hint_normal);
        mFooterProgress.setVisibility(View.GONE);
        mFooterHint.setText(R.string.mlv_footer_hint_normal);
        setHeaderTopMargin(-mHeaderHeight);
    }

    /**
     * A list with no child views counts as at its top. Otherwise position 0 must be visible and
     * its row must not be scrolled above the top padding. A ScrollView, or no content at all,
     * counts as at its top when its scroll offset is zero or less.
     */
    private boolean contentAtTop() {
        if (mContent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) mContent;
            View first = list.getChildAt(0);
            return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
        }
        return mContent == null || mContent.getScrollY() <= 0;
    }

    /**
     * An empty list is never at its bottom, so it cannot be pulled up. A list is at its bottom
     * when its last item is visible and ends inside the bottom padding. A ScrollView is at its
     * bottom when its child fits within scroll offset plus height, e.g. a child 2000 px tall, a
     * view 800 px tall and a scroll of 1200 px. Any other view never counts.
     */
    private boolean contentAtBottom() {
        if (mContent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) mContent;
            View last = list.getChildAt(list.getChildCount() - 1);
            return last != null && list.getLastVisiblePosition() == list.getCount() - 1
                    && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
        }
        if (mContent instanceof ScrollView) {
            View child = ((ScrollView) mContent).getChildAt(0);
            return child != null && child.getMeasuredHeight() <= mContent.getScrollY() + mContent.getHeight();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ACTION_DOWN only records the start point, and later moves are measured from it.
        // Returning true hands the rest of the gesture to onTouchEvent.
        float y = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // While a refresh runs, moves go to the child as usual, so it can still scroll.
                if (mState == REFRESHING) {
                    return false;
                }
                float deltaY = y - mLastY;
                // A downward drag beyond the slop starts a pull down only with a header listener
                // set and the content at its top. Otherwise the move stays with the child.
                if (deltaY > mTouchSlop && mHeaderListener != null && contentAtTop()) {
                    mPullMode = PULL_DOWN;
                    return true;
                }
                // A pull up also needs a footer listener and a footer not hidden by hideFootView.
                if (-deltaY > mTouchSlop && mFooterListener != null && !mFooterHidden && contentAtBottom()) {
                    mPullMode = PULL_UP;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When no pull was started by onInterceptTouchEvent, or during a refresh, touches get the
        // plain LinearLayout handling.
        if (mState == REFRESHING || mPullMode == IDLE) {
            return super.onTouchEvent(ev);
        }
        float y = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Each move adds half the finger's travel to the margin, and the first move after
                // interception counts from the ACTION_DOWN point. With a 60 px header, a margin of
                // -60 and a 40 px drag down gives -40. The ready hint appears once the margin
                // reaches 0, after 120 px of drag.
                int margin = getHeaderTopMargin() + (int) ((y - mLastY) / 2);
                mLastY = y;
                if (mPullMode == PULL_DOWN) {
                    // The clamp keeps a pull down from pushing the header above its hidden
                    // position. A pull up can only push it further up, which slides the content up
                    // and reveals the footer beneath.
                    setHeaderTopMargin(Math.max(margin, -mHeaderHeight));
                    mHeaderHint.setText(margin >= 0 ? R.string.mlv_header_hint_ready : R.string.mlv_header_hint_normal);
                } else {
                    setHeaderTopMargin(Math.min(margin, -mHeaderHeight));
                    // Ready once the footer is fully shown. With header and footer both 60 px,
                    // that means a margin of -120 or less, reached after 120 px of upward drag.
                    mFooterHint.setText(-margin >= mHeaderHeight + mFooterHeight
                            ? R.string.mlv_footer_hint_ready : R.string.mlv_footer_hint_normal);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int top = getHeaderTopMargin();
                // Past the threshold the margin is pinned so that exactly the header or the footer
                // shows, the state becomes REFRESHING and the listener is called last. Its
                // listener is set, since the pull mode is only chosen when it is. Short of the
                // threshold, reset springs everything back.
                if (mPullMode == PULL_DOWN && top >= 0) {
                    mState = REFRESHING;
                    setHeaderTopMargin(0);
                    mHeaderProgress.setVisibility(View.VISIBLE);
                    mHeaderHint.setText(R.string.mlv_header_hint_loading);
                    mHeaderListener.onHeaderRefresh(this);
                } else if (mPullMode == PULL_UP && -top >= mHeaderHeight + mFooterHeight) {
                    mState = REFRESHING;
                    setHeaderTopMargin(-(mHeaderHeight + mFooterHeight));
                    mFooterProgress.setVisibility(View.VISIBLE);
                    mFooterHint.setText(R.string.mlv_footer_hint_loading);
                    mFooterListener.onFooterRefresh(this);
                } else {
                    reset();
                }
                return true;
        }
        // Any other action during a pull is consumed here.
        return true;
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
    }

    /**
     * Writing the params back requests a new layout, which moves the header and every child below
     * it in this vertical layout.
     */
    private void setHeaderTopMargin(int topMargin) {
        LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
        lp.topMargin = topMargin;
        mHeaderView.setLayoutParams(lp);
    }
}
