/*
 * Shows the about screen with a white, light-mode status bar and a fixed version label, and hides
 * the address section. Its title bar's left icon closes the screen and the right side is hidden.
 * onResume and onPause report the start and end of viewing under "/help/about".
 */
package com.lorlara.ui.mybeilou;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.BaseActivity;
import com.lorlara.utils.ReportDataUtil;

public class AboutActivity extends BaseActivity {
	private TitleBarView titleview;
	LinearLayout ll;
	ViewGroup vgp;
	/**
	 * Checked in onCreate; whichever value it holds, address_status ends up hidden.
	 */
	private int aboutInfoLock = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		Eyes.setStatusBarLightMode(AboutActivity.this, Color.WHITE);
		TextView info = (TextView)findViewById(R.id.version_info);
		info.setText("一指遥  版本3.1.4");
		LinearLayout address_status = (LinearLayout)findViewById(R.id.address_status);
		if(aboutInfoLock == 1 ){
			address_status.setVisibility(View.GONE);
		}else{
			address_status.setVisibility(View.GONE);
		}
		// titleBar
		titleBar();
	}

	/**
	 * 标题
	 */
	private void titleBar() {
		titleview = (TitleBarView)findViewById(R.id.titleview);
		titleview.setTitle("关于我们")
				 .setLiftIsShow(View.VISIBLE)
				 .setLeftViewIcon(R.drawable.icon_back)
				 .setRightIsShow(View.GONE)
				 .setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
					@Override
					public void onRightOnClick() {
					}
					@Override
					public void onLeftOnClick() {
						finish();
					}
				});

	}

	@Override
	public void onResume() {
		super.onResume();
		ReportDataUtil.updataBrowse(this, "begin", "/help/about");
	}

	@Override
	public void onPause() {
		// The end report is sent before super.onPause, the reverse of the order in onResume.
		ReportDataUtil.updataBrowse(this, "end", "/help/about");
		super.onPause();
	}

	/**
	 * Public and taking a View, so it fits a click-handler signature; it closes the screen just
	 * like the title bar's left icon.
	 */
	public void OnBackClick(View v) {
		finish();
	}

	@Override
	protected void reInitData() {

	}
}
