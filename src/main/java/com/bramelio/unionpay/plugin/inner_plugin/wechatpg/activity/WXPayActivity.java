/*
 * Hands a WeChat payment voucher to the WeChat app and reports the result to the merchant. When
 * launched with a `payVoucher` extra, `initData` parses it into PayReq fields and `bindView` sends
 * the request. When launched without one, as WeChat's callback target, the intent goes to the SDK,
 * which calls `onResp`. Every terminal path reports through MerchantRouteManager, clears
 * MessageCache and finishes all presenters. An `onResume` watchdog treats a return from WeChat
 * with no callback as a cancel.
 */
package com.bramelio.unionpay.plugin.inner_plugin.wechatpg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.bramelio.unionpay.plugin.conf.flag.BRAMELIO_ERROR_CODE;
import com.bramelio.unionpay.plugin.core.task.dto.TaskMessage;
import com.bramelio.unionpay.plugin.inner_plugin.wechatpg.model.WxPayModel;
import com.bramelio.unionpay.plugin.manager.cache.MessageCache;
import com.bramelio.unionpay.plugin.manager.route.MerchantRouteManager;
import com.bramelio.unionpay.plugin.presenter.BasePresenter;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Date;
import java.util.HashMap;

public class WXPayActivity extends BasePresenter implements IWXAPIEventHandler
{
	private IWXAPI weApi = null;
	
	private String weAppId = null;
	private String wePartnerId = null;
	private String wePrepayId = null;
	private String wePackageValue = null;
	private String weNonceStr = null;
	private String weTimeStamp = null;
	private String weSign = null;
	private Bundle bundle = null;
	private WxPayModel model = null;

	private Boolean runInnerPluginFlag = false;
	/**
	 * volatile because the watchdog thread reads it while `onResp` sets it.
	 */
	private volatile Boolean wechatCalledFlag = false;
	private int resumeCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		bundle = getIntent().getExtras();
		// Created with no app id. Registration happens in `bindView` with the voucher's `appid`.
		weApi = WXAPIFactory.createWXAPI(this, (String) null);
		// `bundle` and `weApi` are assigned before `super.onCreate`, so any hook the superclass
		// calls already sees them.
		super.onCreate(savedInstanceState);
		
		
		if (bundle.getString("payVoucher") == null)
		{
			weApi.handleIntent(getIntent(), this);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replaces the stored intent so that later `getIntent` calls return this one.
		setIntent(intent);
		weApi.handleIntent(intent, this);
	}
	
	@Override
	protected void bindModel()
	{
		model = new WxPayModel(this);
	}
	
	@Override
	public void initData()
	{
		if (bundle.containsKey("payVoucher"))
		{
			HashMap<String, String> params = model.parsePayVoucher(bundle.getString("payVoucher"));
			// A voucher that fails to parse ends the flow with PE005.
			if (params == null)
			{
				MerchantRouteManager.getInstance().callMerchantFail(BRAMELIO_ERROR_CODE.PE005.name(), BRAMELIO_ERROR_CODE.PE005.getErrorMsg());
				MessageCache.getInstance().clearAll();
				finishAllPresenter();
			}else{
				weAppId = params.get("appid");
				wePartnerId = params.get("partnerid");
				wePrepayId = params.get("prepayid");
				wePackageValue = params.get("package");
				weNonceStr = params.get("noncestr");
				weTimeStamp = params.get("timestamp");
				weSign = params.get("sign");
			}
		}
	}
	
	@Override
	public void bindView()
	{
		if(! weApi.isWXAppInstalled()){
			MerchantRouteManager.getInstance().callMerchantFail(BRAMELIO_ERROR_CODE.PE007.name(), "微信 未安装");
			MessageCache.getInstance().clearAll();
			finishAllPresenter();
		}else{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setTheme(android.R.style.Theme_Holo_InputMethod);
			// `weAppId` is null when no voucher was given or it lacked `appid`. In that case
			// nothing is sent and the watchdog stays disarmed.
			if (weAppId == null)
			{
				return;
			}
			weApi.registerApp(weAppId);
			PayReq request = new PayReq();
			request.appId = weAppId;
			request.partnerId = wePartnerId;
			request.prepayId = wePrepayId;
			request.packageValue = wePackageValue;
			request.nonceStr = weNonceStr;
			request.timeStamp = weTimeStamp;
			request.sign = weSign;
			loading.dismiss();
			weApi.sendReq(request);
			// Arms the resume watchdog only after a request has actually been sent.
			runInnerPluginFlag = true;
		}
	}
	
	@Override
	public void onReq(BaseReq arg0)
	{
		
	}
	
	@Override
	public void onResp(BaseResp resp)
	{
		// 5: 微信支付结果
		if (resp.getType() == 5)
		{
			// Set before dispatch so that a running watchdog stops without reporting a cancel.
			wechatCalledFlag = true;
			switch (resp.errCode)
			{
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					MerchantRouteManager.getInstance().callMerchantCancel();
					MessageCache.getInstance().clearAll();
					finishAllPresenter();
					break;
				case BaseResp.ErrCode.ERR_COMM:
					MerchantRouteManager.getInstance().callMerchantFail(BRAMELIO_ERROR_CODE.PE004.name(), BRAMELIO_ERROR_CODE.PE004.getErrorMsg());
					MessageCache.getInstance().clearAll();
					finishAllPresenter();
					break;
				case BaseResp.ErrCode.ERR_OK:
					MerchantRouteManager.getInstance().callMerchantSuccess();
					MessageCache.getInstance().clearAll();
					finishAllPresenter();
					break;
				default:
					// Unknown codes get the code appended after a colon. For example, errCode -3
					// gives "<PE010 message>:-3".
					MerchantRouteManager.getInstance().callMerchantFail(BRAMELIO_ERROR_CODE.PE010.name(), new StringBuilder(BRAMELIO_ERROR_CODE.PE010.getErrorMsg()).append(":").append(resp.errCode).toString());
					MessageCache.getInstance().clearAll();
					finishAllPresenter();
					break;
			}
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Launch counts as resume 1. The check runs on even counts, such as resume 2, when the
		// user comes back from WeChat.
		resumeCount++;
		if(runInnerPluginFlag && (resumeCount % 2) == 0){
			final Date curDate =  new Date(System.currentTimeMillis());
			final Thread checkCalled = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					boolean flag = true;
					while(flag)
					{
						Date endDate = new Date(System.currentTimeMillis());
						// The loop polls until 300 ms have passed or the callback flag is set. For
						// example, if `onResp` arrives at 100 ms, the loop exits with no report.
						if(endDate.getTime() - curDate.getTime() >= 300 ){
							runOnUiThread(new Runnable()
							{
								public void run()
								{
									// Checked again on the UI thread, since the callback may have
									// landed after the timer expired.
									if (wechatCalledFlag)
									{
										return;
									}
									MerchantRouteManager.getInstance().callMerchantCancel();
									MessageCache.getInstance().clearAll();
									finishAllPresenter();
								}
							});
							flag = false;
						}else if(wechatCalledFlag){
							flag = false;
						}
					}
				}
			});
			checkCalled.start();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Consumes every key, including Back, so the screen cannot be dismissed while payment is
		// pending.
		return true;
	}
	
	@Override
	public void modelCallBack(TaskMessage message)
	{
		closeLoading();
	}
	
	@Override
	public void releaseViewResource()
	{
		closeLoading();
	}
	
	@Override
	protected void onDestroy()
	{
		// Dismisses the loading dialog before `super.onDestroy` tears down the activity.
		releaseViewResource();
		super.onDestroy();
	}

	@Override
	public void closeLoading()
	{
		if (loading != null)
		{
			loading.dismiss();
		}
	}
}
