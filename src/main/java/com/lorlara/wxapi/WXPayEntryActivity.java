/*
 * Receives WeChat payment results and turns them into app feedback. onCreate and onNewIntent hand
 * the incoming intent to the IWXAPI, which calls back onReq or onResp with this activity as the
 * handler. onResp acts only on pay responses and picks its path by MyApplication.tradeNumber. When
 * it is empty, the outcome goes out as a package-restricted broadcast guarded by a permission.
 * When it is set, success opens ScanPaySuccessActivity with that number and then clears it. Every
 * pay response ends by finishing the activity.
 */
package com.lorlara.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorlara.newLorlara.qrscan.ScanPaySuccessActivity;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.ReportDataUtilNew;
import com.bramelio.unionpay.plugin.inner_plugin.wechatpg.activity.WXPayActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends WXPayActivity implements IWXAPIEventHandler{
	
	private IWXAPI api;
    WXPayActivity wxPayActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(), this);
        wxPayActivity=new WXPayActivity();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new result, and handleIntent delivers it to this
		// reused instance.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent();
		// Responses of any other type are ignored and leave the activity open.
		if(resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX){
			String mess = "";
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_COMM:
				mess = "一般错误";
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:

				// An empty trade number selects the first event name and key; a set one selects
				// the second pair.
				if (TextUtils.isEmpty(MyApplication.tradeNumber)) {
					ReportDataUtilNew.mHashMap.clear();
					ReportDataUtilNew.mHashMap.put("payType","微信");
					ReportDataUtilNew.upReportData(this,"app_paid_cancel", ReportDataUtilNew.mHashMap);
				}else {
					ReportDataUtilNew.mHashMap.clear();
					ReportDataUtilNew.mHashMap.put("pay_type","微信");
					ReportDataUtilNew.upReportData(this,"yey_paid_cancle", ReportDataUtilNew.mHashMap);
				}
				mess = "用户取消支付";
				break;
			case BaseResp.ErrCode.ERR_SENT_FAILED:
				mess = "发送失败";
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				mess = "认证被否决";
				break;
			case BaseResp.ErrCode.ERR_UNSUPPORT:
				mess = "不支持错误！";
				break;
			case BaseResp.ErrCode.ERR_OK:
				mess = "success";
				if (TextUtils.isEmpty(MyApplication.tradeNumber)) {
					ReportDataUtilNew.mHashMap.clear();
					ReportDataUtilNew.mHashMap.put("payType", "微信");
					ReportDataUtilNew.upReportData(this, "app_paid_cancel", ReportDataUtilNew.mHashMap);

					// Reuses the intent created at the top of onResp. setPackage and the
					// permission limit delivery to receivers in com.lorlara that hold it.
					intent.setAction("wx_pay_success_action");
					intent.setPackage("com.lorlara");
					intent.putExtra("pay_result", "success");
					sendBroadcast(intent,"com.lorlara.permission.LOCAL_BROADCAST");
					finish();
				}else {
					ReportDataUtilNew.mHashMap.clear();
					ReportDataUtilNew.mHashMap.put("pay_type", "微信");
					ReportDataUtilNew.upReportData(this, "yzy_paid_success", ReportDataUtilNew.mHashMap);

					// Replaces the shared intent with one that opens the success screen. The trade
					// number is cleared after it is passed, so later responses take the broadcast
					// path.
					intent=new Intent(this, ScanPaySuccessActivity.class);
					intent.putExtra("type", 0);
					intent.putExtra("number",MyApplication.tradeNumber);
					startActivity(intent);
					MyApplication.tradeNumber="";
					finish();
				}
				break;
			default:
				break;
			}
			// Every non-OK code lands here once its message is set; codes outside the switch keep
			// the initial message. With no trade number, the failure is broadcast with its message
			// and code; otherwise the activity only closes.
			if (resp.errCode!=BaseResp.ErrCode.ERR_OK) {
				if (TextUtils.isEmpty(MyApplication.tradeNumber)) {
					intent.setAction("wx_pay_success_action");
					intent.putExtra("pay_result", "failed");
					intent.putExtra("pay_msg", mess);
					intent.setPackage("com.lorlara");
					intent.putExtra("error_code", resp.errCode);
					sendBroadcast(intent,"com.lorlara.permission.LOCAL_BROADCAST");
					finish();
				}else {
					finish();
				}
			};
		}
	}
	}
