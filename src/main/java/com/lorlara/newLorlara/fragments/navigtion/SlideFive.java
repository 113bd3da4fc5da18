/*
 * Guide slide whose button asks the host NavigtionsActivity to show item 5.
 */
package com.lorlara.newLorlara.fragments.navigtion;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlara.R;
import com.lorlara.newLorlara.view.start.NavigtionsActivity;

public class SlideFive extends BaseFragment  {

    @Override
    protected View inflateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the root element of the layout are not
        // applied.
        View view = inflater.inflate(R.layout.slidefive_fragment,null);
        view.findViewById(R.id.five_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                // The cast assumes the host is NavigtionsActivity; any other host throws
                // ClassCastException.
                if(activity != null) {
                    ((NavigtionsActivity) activity).setCurrentItem(5);
                }
            }
        });
        return view;
    }

    @Override
    public void onSelectedFragment(boolean isSelected) {

    }
}
