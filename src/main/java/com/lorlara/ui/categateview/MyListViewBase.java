package com.lorlara.ui.categateview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlara.R;

/**
 * ListView with a pull-down refresh header (always header position 0) and a load-more footer.
 * Pulling the header past its full height and letting go calls onRefresh; reaching the last row
 * calls onLoadMore while load-more is enabled and no load is running, and again at the end only
 * once the rows have changed or the user has scrolled. stopRefresh/stopLoadMore end those states.
 */
public class MyListViewBase extends ListView implements AbsListView.OnScrollListener {

    public interface MyListViewListener {
        void onRefresh();

        void onLoadMore();

        /** Called when the header starts to open, so the "last refreshed" text can be updated first. */
        void onBeforeChangeHeight();
    }

    /** A pull moves the header by the finger distance divided by this. */
    private static final float OFFSET_RATIO = 1.8f;

    private MyListViewListener mListener;
    private OnScrollListener mUserScrollListener;

    private View mHeaderView;
    private View mHeaderContent;
    private View mHeaderProgress;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private int mHeaderHeight;

    private LinearLayout mFooterContainer;
    private View mLoadMoreView;

    private float mLastY = -1;
    private boolean mPullRefreshEnable = true;
    private boolean mRefreshing;
    private boolean mCanLoadMore;
    private boolean mLoadingMore;
    /** Rows when the last load-more started; the end asks again only for other rows or a new scroll. */
    private int mLoadMoreRows = -1;
    private boolean mScrolledSinceLoad;

    public MyListViewBase(Context context) {
        super(context);
        init(context);
    }

    public MyListViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyListViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        super.setOnScrollListener(this);
        mHeaderView = View.inflate(context, R.layout.my_list_view_header, null);
        mHeaderContent = mHeaderView.findViewById(R.id.mlv_header_content);
        mHeaderProgress = mHeaderView.findViewById(R.id.mlv_header_progress);
        mHeaderHint = (TextView) mHeaderView.findViewById(R.id.mlv_header_hint);
        mHeaderTime = (TextView) mHeaderView.findViewById(R.id.mlv_header_time);
        mHeaderHeight = mHeaderContent.getLayoutParams().height;
        // A list row of height 0 is measured as wrap, so the header's content is sized instead.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setHeaderHeight(0);
        addHeaderView(mHeaderView, null, false);
    }

    public void setListViewListener(MyListViewListener listener) {
        mListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The list keeps its own listener for load-more; the caller's one is called from it.
        mUserScrollListener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        if (!enable && !mRefreshing) {
            setHeaderHeight(0);
        }
    }

    public void setCanLoadMore(boolean canLoadMore) {
        mCanLoadMore = canLoadMore;
    }

    /** The view is added as a footer and shown only while a load-more runs. */
    public void setLoadMoreView(LinearLayout loadMoreView) {
        if (mFooterContainer == null) {
            mFooterContainer = new LinearLayout(getContext());
            addFooterView(mFooterContainer, null, false);
        }
        mFooterContainer.removeAllViews();
        mLoadMoreView = loadMoreView;
        mFooterContainer.addView(loadMoreView, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        loadMoreView.setVisibility(mLoadingMore ? View.VISIBLE : View.GONE);
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
    }

    /**
     * Opens the header in its refreshing state and calls onRefresh. With showHeader false the
     * refresh runs without opening the header.
     */
    public void startRefresh(boolean showHeader) {
        if (showHeader) {
            showRefreshing();
        }
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    /** Opens the header in its refreshing state without calling onRefresh. */
    void showRefreshing() {
        if (!mPullRefreshEnable) {
            return;
        }
        mRefreshing = true;
        setHeaderState(true, false);
        setHeaderHeight(mHeaderHeight);
    }

    public void stopRefresh() {
        mRefreshing = false;
        setHeaderState(false, false);
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoadingMore = false;
        if (mLoadMoreView != null) {
            mLoadMoreView.setVisibility(View.GONE);
        }
    }

    private void startLoadMore() {
        mLoadingMore = true;
        if (mLoadMoreView != null) {
            mLoadMoreView.setVisibility(View.VISIBLE);
        }
        mListener.onLoadMore();
    }

    private int getHeaderHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        lp.height = Math.max(0, height);
        mHeaderContent.setLayoutParams(lp);
    }

    private void setHeaderState(boolean refreshing, boolean ready) {
        mHeaderProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        mHeaderHint.setText(refreshing ? R.string.mlv_header_hint_loading
                : ready ? R.string.mlv_header_hint_ready : R.string.mlv_header_hint_normal);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                onMove(deltaY);
                if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    if (getHeaderHeight() == 0 && mListener != null) {
                        mListener.onBeforeChangeHeight();
                    }
                    setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RATIO));
                    setHeaderState(false, getHeaderHeight() > mHeaderHeight);
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                mLastY = -1;
                break;
            default:
                mLastY = -1;
                if (mPullRefreshEnable && !mRefreshing && getHeaderHeight() > 0) {
                    if (getHeaderHeight() > mHeaderHeight) {
                        showRefreshing();
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Finger movement since the last move event; positive when the finger goes down. */
    protected void onMove(float deltaY) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            mScrolledSinceLoad = true;
        }
        if (mUserScrollListener != null) {
            mUserScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int dataRows = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        if (mCanLoadMore && !mLoadingMore && mListener != null && dataRows > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount
                && (dataRows != mLoadMoreRows || mScrolledSinceLoad)) {
            mLoadMoreRows = dataRows;
            mScrolledSinceLoad = false;
            startLoadMore();
        }
        if (mUserScrollListener != null) {
            mUserScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
