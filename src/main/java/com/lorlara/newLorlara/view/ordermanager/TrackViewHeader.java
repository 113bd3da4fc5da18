/*
 * A LinearLayout that holds one child, the track_view_header layout, which is inflated and added
 * as soon as the view is constructed.
 */
package com.lorlara.newLorlara.view.ordermanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lorlara.R;

public class TrackViewHeader extends LinearLayout {
    private LayoutInflater mInflater;

    Context mContext;
    /**
     * Holds the header of this instance.
     */
    private View mHeaderView;

    public TrackViewHeader(Context context) {
        super(context);
        mContext=context;
        init();
    }

    private void init() {
        mInflater = LayoutInflater.from(getContext());
        addHeaderView();
    }

    private void addHeaderView() {
        // Inflating with this as parent and attachToRoot false builds the view without attaching
        // it; addView then attaches it with full width and wrapped height.
        mHeaderView = mInflater.inflate(R.layout.track_view_header, this, false);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mHeaderView , params);
    }
}
