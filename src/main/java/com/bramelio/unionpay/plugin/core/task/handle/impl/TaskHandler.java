/*
 * Receives a task's finished TaskMessage; implementations decide what the result triggers.
 */
package com.bramelio.unionpay.plugin.core.task.handle.impl;

import com.bramelio.unionpay.plugin.core.task.dto.TaskMessage;

/**
 * 任务结果处理句柄
 */
public interface TaskHandler {
    void handleTaskResult(TaskMessage message);
}
