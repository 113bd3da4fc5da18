/*
 * LinearLayout that implements Checkable. setChecked stores the state, refreshes the drawable
 * state so android:state_checked is added, and passes the value to each direct child that is
 * itself Checkable; toggle and isChecked work on the same field.
 */
package com.lorlara.ui.searchview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * LinearLayout that can be checked (the like button of a search result): the state reaches its
 * children, so a heart icon with a state-list drawable follows it.
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private boolean mChecked;

    public CheckableLinearLayout(Context context) {
        super(context);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        // Work is done only when the value changes, so repeated calls with the same value don't
        // refresh the drawables or touch the children.
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
            // Only direct children are reached; a Checkable nested deeper gets the state only if
            // its own parent passes it on.
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof Checkable) {
                    ((Checkable) getChildAt(i)).setChecked(checked);
                }
            }
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so that mergeDrawableStates has room for state_checked; without
        // it the merge would have no space for that value.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }
}
