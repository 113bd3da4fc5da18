/*
 * Base Activity for presenters. onCreate registers the instance in a static map keyed by its
 * class, shows a loading dialog, then calls bindModel, initData and bindView in that order. The
 * map lets any presenter finish another by class, or finish all of them. onDestroy removes the
 * entry and dismisses the dialog before calling releaseViewResource.
 */
package com.bramelio.unionpay.plugin.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.bramelio.unionpay.plugin.log.LogUtils;
import com.bramelio.unionpay.plugin.presenter.impl.Presenter;
import com.bramelio.unionpay.plugin.view.DefaultLoadingDialog;
import com.bramelio.unionpay.plugin.view.BramelioLoading;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @Description: Presenter抽象基类
 *               <p>
 *               描述：
 *               </p>
 *               按类记录已创建的Presenter，并提供按类或全部销毁的方法
 */
public abstract class BasePresenter extends Activity implements Presenter {

	/**
	 * Holds at most one presenter per class: a second instance of the same class replaces the
	 * first entry. Each entry keeps its Activity reference until it is removed.
	 */
	private static HashMap<Class<? extends BasePresenter>, BasePresenter> map = new HashMap<Class<? extends BasePresenter>, BasePresenter>(
			3);

	protected BramelioLoading loading = null;

	/**
	 * 初始化presenter，创建交互
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		map.put(getClass(), this);
		LogUtils.d(getClass() + "被创建");
		initLoading();
		bindModel();
		initData();
		bindView();
		// Passing 0 for both animations turns off the enter and exit transition.
		this.overridePendingTransition(0, 0);
	}

	protected void initLoading() {
		loading = new DefaultLoadingDialog(this);
		loading.setLoadingMsg("安全环境扫描");
		loading.show();
	}

	/**
	 * 绑定Model 用于建立视图与数据交换中心Model的关联
	 */
	protected abstract void bindModel();

	/**
	 * 初始化View数据
	 */
	public abstract void initData();

	/**
	 * View与Model交互方法
	 */
	public abstract void bindView();

	public void finishPresenterByClassName(
			Class<? extends BasePresenter> className) {
		if (map.containsKey(className)) {
			LogUtils.d("销毁" + (map.get(className).getLocalClassName()));
			map.get(className).finish();

			map.remove(className);
		} else {
			LogUtils.d("未包含该Presenter" + (className));
		}
	}

	public void finishAllPresenter() {
		for (Map.Entry<Class<? extends BasePresenter>, BasePresenter> pair : map
				.entrySet()) {
			LogUtils.d("销毁" + (pair.getValue().getLocalClassName()));
			pair.getValue().finish();
		}
		map.clear();
	}

	@Override
	protected void onDestroy() {
		// Removes the entry only if it still points at this instance, so a newer presenter of the
		// same class stays registered.
		if (map.get(getClass()) == this) {
			map.remove(getClass());
		}
		if (loading != null) {
			loading.dismiss();
		}
		releaseViewResource();
		super.onDestroy();
	}
	
	public abstract void releaseViewResource() ;
	
}
