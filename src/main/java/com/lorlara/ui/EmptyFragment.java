/*
 * A fragment that ignores selection, whatever isInitData is.
 */
package com.lorlara.ui;

import com.lorlara.ui.home.BaseFragment;

public class EmptyFragment extends BaseFragment{
	@Override
	public void onSelectedFragment(boolean isInitData) {
		//这是个空的Fragment，不需要任何事件响应
		//不响应任何事件
	}
}
