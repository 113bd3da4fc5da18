/*
 * Shows a two-step guide overlay that fills the screen. The first button hides the first guide
 * view and shows the second, filling in the current address; the second button closes the activity
 * with a fade.
 */
package com.lorlara.newLorlara.fragments.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlara.R;

public class GuideDialogActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guideview_activity);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        final View view_guide1 = findViewById(R.id.view_guide1);
        final View view_guide2 = findViewById(R.id.view_guide2);
        final TextView tv_address = (TextView) findViewById(R.id.tv_address);

        findViewById(R.id.ivTopNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_guide1.setVisibility(View.GONE);
                // Reads the address HomeFragment holds at the moment of the tap; when none is set,
                // a prompt to tap and switch addresses is shown instead.
                String str_address = HomeFragment.addressName;
                if (TextUtils.isEmpty(str_address)) {
                    tv_address.setText("点击可切换地址");
                } else {
                    tv_address.setText(str_address);
                }
                view_guide2.setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.ivTopNext2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                //设置渐变效果
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
    }
}
