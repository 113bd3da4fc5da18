/*
 * Stamps outcome codes onto the single TaskMessage passed in at construction. Each call method
 * overwrites fields on that same object and returns it, so a later call on one instance replaces
 * earlier values. Upstream errors are read from the `responseMsg` parameter, which is URL-decoded
 * and split on "#" into an error code and text. The filter methods strip fields from request and
 * response maps in place.
 */
package com.bramelio.unionpay.plugin.core.task.utils;

import com.bramelio.unionpay.plugin.conf.ErrorCode;
import com.bramelio.unionpay.plugin.core.task.dto.TaskMessage;
import com.bramelio.unionpay.plugin.utils.StringUtils;

import java.net.URLDecoder;
import java.util.HashMap;

public class IPRSUtil
{
	/**
	 * Held by reference. Every call method mutates and returns this object, not a copy.
	 */
	private TaskMessage	message	= null;
	
	public IPRSUtil(TaskMessage message)
	{
		super();
		this.message = message;
	}
	
	/**
	 * 网络 错误
	 */
	public TaskMessage callNetTimeOut()
	{
		message.status = "01";
		message.respCode = "01";
		// Timeout sets both status and `respCode` to "01" and takes its error fields from PE002.
		message.errorCode = ErrorCode.PE002.name();
		message.respMsg = ErrorCode.PE002.getErrorMsg();
		return message;
	}
	

	/**
	 * 统一 支付插件内部处理错误
	 * @param error_code
	 * @param errorMsg
	 * @return
	 */
	public TaskMessage callPluginErrorMsg(String error_code, String errorMsg)
	{
		message.status = "02";
		message.respCode = "02";
		message.errorCode = error_code;
		message.respMsg = errorMsg;
		return message;
	}
	

	/**
	 * 统一 上游接口或协议出现错误 解析
	 * @param resp_code
	 * @param resp_params
	 * @return
	 */
	public TaskMessage callBramelioErrorMsg(String resp_code, HashMap<String, String> resp_params)
	{
		String[] error_msg = getBramelioErrorMsg(resp_code, resp_params);
		
		message.status = "02";
		message.respCode = resp_code;
		message.errorCode = error_msg[0];
		message.respMsg = error_msg[1];
		// The whole response map is kept in `mask`, so a handler can still read the other upstream
		// fields.
		message.mask = resp_params;
		return message;
	}
	

	/**
	 * 统一 上游 接口 或 协议出现 成功解析
	 * @param resp_code
	 * @param success_params
	 * @return
	 */
	public TaskMessage callBramelioSuccessMsg(String resp_code, HashMap<String, String> success_params)
	{
		message.status = "00";
		message.respCode = resp_code;
		// `errorCode` and `respMsg` are not cleared here, so values from an earlier call on the
		// same message remain.
		message.mask = success_params;
		return message;
	}
	
	/**
	 * bramelio 错误解析
	 * @param resp_code
	 * @param resp_params
	 * @return
	 */
	private String[] getBramelioErrorMsg(String resp_code, HashMap<String, String> resp_params)
	{
		if (resp_code.equals("A002"))
		{
			if (resp_params.containsKey("responseMsg"))
			{
				// Uses the one-argument `URLDecoder.decode`, which applies the platform default
				// encoding.
				return parseErrorMsg(resp_code, URLDecoder.decode(resp_params.get("responseMsg")));
			}
		}else{
			if (resp_params.containsKey("responseMsg"))
			{
				return parseErrorMsg(resp_code, URLDecoder.decode(resp_params.get("responseMsg")));
			}
		}
		// Reached when `responseMsg` is absent. The result is PE011 paired with a fixed text.
		return new String[]
			{
				ErrorCode.PE011.name(), "未知错误"
			};
	}
	
	/**
	 * bramelio 错误 解析
	 * @param resp_code
	 * @param errorMsg
	 * @return
	 */
	private String[] parseErrorMsg(String resp_code, String errorMsg)
	{
		String[] parts = null;
		// Example: `resp_code` "A002" with message "timeout" becomes "A002#timeout", which yields
		// ["A002", "timeout"]. If `resp_code` is blank, nothing is prefixed.
		if (!errorMsg.contains("#") && (!StringUtils.isBlank(resp_code)))
		{
			errorMsg = new StringBuilder(resp_code).append("#").append(errorMsg).toString();
		}
		parts = errorMsg.split("#");
		
		// "X#Y#Z" gives three parts, and "X#" gives one, because `split` drops trailing empty
		// strings. Both fall back to PE011 with the whole text as the message.
		if (parts.length != 2)
			return new String[]
			{
				ErrorCode.PE011.name(), errorMsg
			};
		
		return parts;
	}
	
	/**
	 * b001 接口后各种过滤
	 * 去处 多余需 回传 返回组装 的 数据
	 * @param req_params
	 * @param resp_params
	 */
	public void b001ParamsFilter(HashMap<String, String> req_params, HashMap<String, String> resp_params)
	{
		// Removes fields from both maps in place. Removing an absent key has no effect.
		req_params.remove("mhtOrderType");
		req_params.remove("mhtCurrencyType");
		req_params.remove("mhtOrderDetail");
		req_params.remove("mhtOrderTimeOut");
		req_params.remove("mhtOrderStartTime");
		
		req_params.remove("notifyUrl");
		req_params.remove("mhtCharset");
		req_params.remove("mhtReserved");
		req_params.remove("mhtSignType");
		
		req_params.remove("mhtSignature");
		
		resp_params.remove("funcode");
		resp_params.remove("responseMsg");
		resp_params.remove("responseTime");
	}
	
	/**
	 * b002 接口后各种 过滤
	 * 去除 多余 回传 组装的字段
	 * @param resp_params
	 */
	public void b002ParamsFilter(HashMap<String, String> resp_params)
	{
		resp_params.remove("funcode");
		resp_params.remove("responseTime");
		resp_params.remove("responseMsg");
	}
	
	/**
	 * b003 接口后各种过滤
	 * 
	 * @param resp_params
	 */
	public void b003ParamsFilter(HashMap<String, String> resp_params)
	{
		// Strips exactly the same three keys as b002.
		b002ParamsFilter(resp_params);
	}
	
	/**
	 *  mq001 接口
	 * @param resp_params
	 */
	public void mq001ParamsFilter(HashMap<String, String> resp_params)
	{
		// Drops the order, merchant and signature fields from the query response. Absent keys are
		// ignored.
		resp_params.remove("appId");
		resp_params.remove("mhtOrderNo");
		resp_params.remove("mhtOrderName");
		resp_params.remove("mhtOrderType");
		
		resp_params.remove("mhtCurrencyType");
		resp_params.remove("mhtOrderAmt");
		resp_params.remove("mhtOrderTimeOut");
		resp_params.remove("mhtOrderStartTime");
		
		resp_params.remove("mhtCharset");
		resp_params.remove("deviceType");
		resp_params.remove("payChannelType");
		resp_params.remove("settleAmt");
		resp_params.remove("responseTime");
		
		resp_params.remove("signType");
		resp_params.remove("signature");
	}
}
