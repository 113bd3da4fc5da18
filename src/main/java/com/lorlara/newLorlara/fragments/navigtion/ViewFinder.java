package com.lorlara.newLorlara.fragments.navigtion;

import android.view.View;

/**
 * Looks views up inside the fragment's root view.
 */
public class ViewFinder {
    private final View mRootView;

    public ViewFinder(View rootView) {
        mRootView = rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int viewId) {
        return (T) mRootView.findViewById(viewId);
    }
}
