/*
 * Delivering a result and closing the loading UI are separate calls, so loading can be closed
 * without delivering a result.
 */
package com.bramelio.unionpay.plugin.presenter.impl;

import com.bramelio.unionpay.plugin.core.task.dto.TaskMessage;

/**
 * Presenter层：接收Model回传的任务结果，并关闭加载界面
 */
public interface Presenter {
    void modelCallBack(TaskMessage message);

    void closeLoading();
}
