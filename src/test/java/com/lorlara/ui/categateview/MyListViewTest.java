/*
 * Exercises MyListView on its own, outside any screen. A listener counts the refresh, load-more
 * and before-height-change callbacks, and touch events go straight to onTouchEvent. Each layout
 * pass is forced by requesting layout and idling the main looper. The height of the header
 * content's parent shows whether the refresh header is open. Rows are grown by setting a new
 * adapter, and load-more is judged on the layout pass that follows.
 */
package com.lorlara.ui.categateview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.lorlara.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The paged list every list screen rests on: pull to refresh, load more at the end, stop both. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyListViewTest {

    private MyListView list;
    private LinearLayout loadMoreView;
    /**
     * Callback counts; setUp registers a new listener on each fresh test instance, so every test
     * starts from zero.
     */
    private int refreshes, loads, beforeChanges;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new MyListView(activity);
        list.setListViewListener(new MyListView.MyListViewListener() {
            @Override public void onRefresh() { refreshes++; }
            @Override public void onLoadMore() { loads++; }
            @Override public void onBeforeChangeHeight() { beforeChanges++; }
        });
        loadMoreView = new LinearLayout(activity);
        list.setLoadMoreView(loadMoreView);
        // A fixed 480 by 800 size gives the list a real height, so layout decides whether its last
        // row, and so its end, is on screen.
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
    }

    private void show(String... rows) {
        // The whole adapter is replaced rather than appended to; the layout that follows is where
        // the list notices it has reached its end.
        list.setAdapter(new ArrayAdapter<String>(list.getContext(), android.R.layout.simple_list_item_1, rows));
        layout();
    }

    private void layout() {
        list.requestLayout();
        // Idling the main looper runs the pending layout and anything else posted to it, so
        // heights read afterwards are settled.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Only y matters to a pull; x stays at 100, and setLocation fixes the event's position
        // again after obtain.
        MotionEvent ev = MotionEvent.obtain(now, now, action, 100, y, 0);
        ev.setLocation(100, y);
        list.onTouchEvent(ev);
        ev.recycle();
    }

    /** The height the list shows its header at. */
    private int headerHeight() {
        // Laid out again first, so a header that stopRefresh or a release has just changed reports
        // its final height.
        layout();
        return ((View) list.findViewById(R.id.mlv_header_content).getParent()).getHeight();
    }

    @Test
    public void pullingPastTheHeaderRefreshesAndStopRefreshClosesIt() {
        show("a", "b");
        // Before any pull the header is collapsed to zero height.
        assertEquals(0, headerHeight());
        // A short pull springs back without a refresh.
        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_MOVE, 130);
        touch(MotionEvent.ACTION_UP, 130);
        assertEquals(0, refreshes);
        assertEquals(0, headerHeight());
        // A 30 px pull is enough for one onBeforeChangeHeight call but not for a refresh, so the
        // header springs back to zero on release.
        assertEquals(1, beforeChanges);

        touch(MotionEvent.ACTION_DOWN, 100);
        // Moving to 300 and then 600 pulls far past the header's height, so the release starts
        // exactly one refresh and leaves the header open.
        touch(MotionEvent.ACTION_MOVE, 300);
        touch(MotionEvent.ACTION_MOVE, 600);
        touch(MotionEvent.ACTION_UP, 600);
        assertEquals(1, refreshes);
        assertTrue(headerHeight() > 0);

        // While refreshing, another pull starts nothing.
        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_MOVE, 600);
        touch(MotionEvent.ACTION_UP, 600);
        assertEquals(1, refreshes);

        // stopRefresh is what closes the header; until then it stays open.
        list.stopRefresh();
        assertEquals(0, headerHeight());

        // With pull refresh disabled, the same long pull leaves the count at 1.
        list.setPullRefreshEnable(false);
        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_MOVE, 600);
        touch(MotionEvent.ACTION_UP, 600);
        assertEquals(1, refreshes);
    }

    @Test
    public void startRefreshCallsOnRefreshButStartRefreshNot2OnRefreshDoesNot() {
        show("a");
        // Opens the header without calling onRefresh; startRefresh(true) below opens it and calls
        // onRefresh once.
        list.startRefreshNot2OnRefresh();
        assertEquals(0, refreshes);
        assertTrue(headerHeight() > 0);
        list.stopRefresh();
        list.startRefresh(true);
        assertEquals(1, refreshes);
        assertTrue(headerHeight() > 0);
    }

    @Test
    public void reachingTheEndLoadsMoreOnlyWhenMoreMayLoad() {
        // No rows yet: nothing to page from.
        list.setCanLoadMore(true);
        show();
        assertEquals(0, loads);

        show("a", "b", "c");
        // Three rows fit in 800 px, so the end is visible at the first layout: one load starts and
        // the load-more view is shown.
        assertEquals(1, loads);
        assertEquals(View.VISIBLE, loadMoreView.getVisibility());
        // One load at a time.
        layout();
        assertEquals(1, loads);

        // A load that added no rows: the end asks again only once rows have come.
        list.stopLoadMore();
        assertEquals(View.GONE, loadMoreView.getVisibility());
        layout();
        assertEquals(1, loads);
        show("a", "b", "c", "d");
        assertEquals(2, loads);

        list.stopLoadMore();
        // Once setCanLoadMore(false) is set, reaching the end starts nothing.
        list.setCanLoadMore(false);
        layout();
        assertEquals(2, loads);
    }
}
