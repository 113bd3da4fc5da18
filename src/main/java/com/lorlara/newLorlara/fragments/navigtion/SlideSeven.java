/*
 * Final guide slide whose button clears the user_guide_home flag, opens HomePageActivity and
 * finishes the host activity.
 */
package com.lorlara.newLorlara.fragments.navigtion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlara.R;
import com.lorlara.ui.home.HomePageActivity;

public class SlideSeven extends BaseFragment {

    private SharedPreferences mSettingsUser = null;

    @Override
    protected View inflateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.slideseven_fragment,null);
        mSettingsUser = getActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        view.findViewById(R.id.seven_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToHomePage();
            }
        });
        return view;
    }

    @Override
    public void onSelectedFragment(boolean isSelected) {

    }

    private void jumpToHomePage(){
        // The same rule as SlideFour: this runs only while the flag is true, so a later click does
        // nothing. Here commit writes the flag synchronously before the activity starts.
        if(mSettingsUser == null || mSettingsUser.getBoolean("user_guide_home", true)) {
            SharedPreferences.Editor editor = mSettingsUser.edit();
            editor.putBoolean("user_guide_home", false);
            editor.commit();
            //跳转到主页
            Intent it = new Intent(getContext(), HomePageActivity.class);
            getContext().startActivity(it);
            Activity activity = getActivity();
            if(activity != null) {
                activity.finish();
            }
        }
    }
}
