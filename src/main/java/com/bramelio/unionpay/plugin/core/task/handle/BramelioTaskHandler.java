/*
 * Template for result callbacks. `handleTaskResult` always runs the `handlePre` hook first, then
 * hands the message to one of three abstract handlers chosen by its status, so subclasses only
 * write the outcome branches.
 */
package com.bramelio.unionpay.plugin.core.task.handle;

import com.bramelio.unionpay.plugin.core.task.dto.TaskMessage;
import com.bramelio.unionpay.plugin.core.task.handle.impl.TaskHandler;

public abstract class BramelioTaskHandler implements TaskHandler
{
	@Override
	public void handleTaskResult(TaskMessage message)
	{
		// 回调前置 处理句柄
		handlePre(message);
		// 子类实现 及各业务处理
		if (message.status == "01")
		{
			handleNetTimeOutError(message);
		}else if(message.status == "02"){
			handleError(message);
		}else if(message.status == "00"){
			handleSuccess(message);
		}
	}
	
	/**
	 * Does nothing by default. A subclass overrides it to act on every message, including one
	 * whose status matches no branch.
	 */
	public void handlePre(TaskMessage message)
	{
		
	}
	public abstract void handleNetTimeOutError(TaskMessage message);
	public abstract void handleError(TaskMessage message);
	public abstract void handleSuccess(TaskMessage message);
}
