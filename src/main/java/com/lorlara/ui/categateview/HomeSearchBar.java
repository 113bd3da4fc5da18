/*
 * Search bar widget that inflates R.layout.homesearchbar into itself and lets callers shrink or
 * restore the height of its text line.
 */
package com.lorlara.ui.categateview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.ui.UIWidget;

/**
 * 首页搜索栏
 * 
 */
public class HomeSearchBar extends UIWidget {
	private TextView mTextView;

	public HomeSearchBar(Context context) {
		super(context);
	}

	public HomeSearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Height is in pixels: INVISIBLE gives 3 and any other value, including GONE, gives 23, so the
	 * text line keeps some space either way.
	 */
	public void setTextVisibility(int visibility) {
		if (visibility == UIWidget.INVISIBLE) {
			mTextView.setHeight(3);
		} else {

			mTextView.setHeight(23);// 设置高度
		}
	}

	@Override
	protected void loadResources() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.homesearchbar, this, true);
	}
}
