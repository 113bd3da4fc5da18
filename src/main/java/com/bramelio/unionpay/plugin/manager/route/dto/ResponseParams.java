package com.bramelio.unionpay.plugin.manager.route.dto;

import com.bramelio.unionpay.plugin.core.task.dto.TaskMessage;

/**
 * 回传商户的交易结果：respCode 为 CallMhtStatusCode，失败时带 errorCode 与 respMsg
 */
public class ResponseParams extends TaskMessage {
}
