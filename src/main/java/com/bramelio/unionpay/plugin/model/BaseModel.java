/*
 * Abstract model that keeps the Presenter its subclasses report results to, and starts
 * remote-service tasks such as the SK001 call.
 */
package com.bramelio.unionpay.plugin.model;

import com.bramelio.unionpay.plugin.conf.PluginConfig;
import com.bramelio.unionpay.plugin.core.task.BramelioPluginTask;
import com.bramelio.unionpay.plugin.model.impl.Model;
import com.bramelio.unionpay.plugin.presenter.impl.Presenter;

/**
 * @Description: Model抽象基类，持有Presenter并发起IpaynowPluginTask任务
 */
public abstract class BaseModel implements Model {

	public Presenter visitor = null;

	public BaseModel(Presenter visitor) {
		this.visitor = visitor;
	}

	/**
	 * SK001 用于处理预签
	 */
	public void toSK001(String fromJsonInfo) {
		// Each call builds a new task with this model as its first argument, and the JSON string
		// is passed to execute.
		BramelioPluginTask task = new BramelioPluginTask(this,
				PluginConfig.service_code.remote_service, PluginConfig.remote_funcode.SK001);
		task.execute(fromJsonInfo);
	}
}
