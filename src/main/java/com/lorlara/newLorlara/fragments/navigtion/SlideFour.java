/*
 * Guide slide that leaves the guide automatically: being selected schedules message 1 one second
 * later, being deselected cancels every pending message. When the message arrives, handleMessage
 * clears the user_guide_home flag, opens HomePageActivity and finishes the host activity.
 */
package com.lorlara.newLorlara.fragments.navigtion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlara.R;
import com.lorlara.ui.home.HomePageActivity;

public class SlideFour extends BaseFragment implements Handler.Callback  {

    private SharedPreferences mSettingsUser = null;
    private Handler handler;

    @Override
    protected View inflateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.slidefour_fragment,null);
        // Bound to the looper of the thread running onCreateView, with this fragment as the
        // callback.
        handler = new Handler(this);
        mSettingsUser = getActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        return view;
    }

    @Override
    public void onSelectedFragment(boolean isSelected) {
        // Before onCreateView the handler is null, so selection changes are ignored.
        if(handler != null){
            if(isSelected) {
                handler.sendEmptyMessageDelayed(1, 1000);
            }else{
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 1:
                jumpToHomePage();
                break;
        }

        // Returning false lets the Handler's own handleMessage run after this one.
        return false;
    }
    private void jumpToHomePage(){
        // The delayed message can fire after the fragment is detached; with no context the jump is
        // skipped.
        if(getContext() == null) {
            return;
        }
        // Jumps only while the flag is still true, an absent key counting as true; apply writes it
        // to disk in the background.
        if(mSettingsUser == null || mSettingsUser.getBoolean("user_guide_home", true)) {
            SharedPreferences.Editor editor = mSettingsUser.edit();
            editor.putBoolean("user_guide_home", false);
            editor.apply();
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
