/*
 * Fills the generic navigation bar with plain text tabs, one per Channel, each labelled with the
 * channel name and colored by its selection state.
 */
package com.lorlara.ui.special;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lorlara.view.HorizontalNavigationBar;

/**
 * Floor tabs of a special page: one tab per channel, showing its name.
 */
public class MyHorizontalNavigationBar extends HorizontalNavigationBar<Channel> {
    /**
     * A ColorStateList uses the first row whose states match, so selected tabs get the first color
     * and the empty row matches every other tab. Swapping the rows would give every tab the same
     * color.
     */
    private static final ColorStateList TAB_COLORS = new ColorStateList(
            new int[][]{{android.R.attr.state_selected}, {}},
            new int[]{Color.parseColor("#C11933"), Color.parseColor("#333333")});

    public MyHorizontalNavigationBar(Context context) {
        super(context);
    }

    public MyHorizontalNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createItemView(Channel item) {
        TextView tab = new TextView(getContext());
        // Converts 15dp to pixels for the current screen, for example 30px at density 2.0; it is
        // used as left and right padding only.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        tab.setPadding(padding, 0, padding, 0);
        tab.setGravity(Gravity.CENTER);
        // The unit is sp, so the label follows the user's font scale.
        tab.setTextSize(14);
        tab.setTextColor(TAB_COLORS);
        tab.setText(item.getChannelName());
        return tab;
    }
}
