/*
 * Model that passes each task result unchanged to its Presenter through modelCallBack.
 */
package com.bramelio.unionpay.plugin.model;

import com.bramelio.unionpay.plugin.core.task.dto.TaskMessage;
import com.bramelio.unionpay.plugin.presenter.impl.Presenter;

/**
 * @Description: 将任务结果回传给Presenter
 */
public class ApiModel extends BaseModel {

	public ApiModel(Presenter visitor) {
		super(visitor);
	}

	@Override
	public void taskCallBack(TaskMessage msg) {
		visitor.modelCallBack(msg);
	}
}
