/*
 * Guide slide that only displays its layout, inflated without a parent; it has no buttons and
 * ignores selection changes.
 */
package com.lorlara.newLorlara.fragments.navigtion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlara.R;

public class Slidethree extends BaseFragment {
    @Override
    protected View inflateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.slidethree_fragment,null);
    }

    @Override
    public void onSelectedFragment(boolean isSelected) {

    }
}
