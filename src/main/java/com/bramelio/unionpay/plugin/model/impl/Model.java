/*
 * Single entry through which a finished task's TaskMessage reaches the model layer.
 */
package com.bramelio.unionpay.plugin.model.impl;

import com.bramelio.unionpay.plugin.core.task.dto.TaskMessage;

/**
 * Model层：接收任务结果
 */
public interface Model {
    void taskCallBack(TaskMessage message);
}
