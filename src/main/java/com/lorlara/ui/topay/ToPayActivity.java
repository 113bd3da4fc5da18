/*
 * Runs a checkout screen for the trades whose ids arrive in the launch intent: it posts the ids to
 * the server, parses the reply into a list, and lets each row's pay button start Alipay, UnionPay
 * (plugin or web page), WeChat or stored-value-card payment. Each pay method first posts the order
 * to the validation endpoint. The Alipay, UnionPay and WeChat replies go to Handler subclasses
 * that hold the activity through a SoftReference, and the balance reply goes to an inline
 * RequestHandler; each then launches an SDK, a web page or a password sheet, or shows an error.
 * Results come back by different routes: an Alipay worker-thread message, onActivityResult, a
 * permission-restricted broadcast, or the balance-pay callback. The successful ones call
 * updateOrder, whose reply may open the success page. The shared fields paytype, toPayBean, statue
 * and currentCode tie the steps together, and a server 401 lets onResume call reInitData to repeat
 * the step recorded in statue.
 */
package com.lorlara.ui.topay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lorlara.R;
import com.lorlara.alipay.Result;
import com.lorlara.alipay.Rsa;
import com.lorlara.newLorlara.custom.DialogUtils;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.newLorlara.view.ordermanager.OrderManagerActivity2;
import com.lorlara.ui.ControlJumpUtil;
import com.lorlara.ui.TitleBar;
import com.lorlara.ui.UnipayWebViewActivity;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.main.BaseListViewActivity;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.ui.mybeilou.BindCardActivity;
import com.lorlara.ui.mybeilou.MyBeiLouLoginView;
import com.lorlara.ui.mybeilou.ReSetPayPasswordActivity;
import com.lorlara.ui.mybeilou.SavingsCenterActivity;
import com.lorlara.ui.pay.PaySuccessActivity;
import com.lorlara.utils.DialogUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.OtherUtils;
import com.lorlara.utils.PayUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.ReportDataUtilNew;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.net.RequestHandler;
import com.lorlara.view.CustomerKeyboard;
import com.lorlara.view.PasswordEditText;
import com.lorlara.view.dialog.CommonDialog;
import com.google.gson.Gson;
import com.bramelio.unionpay.plugin.manager.route.dto.ResponseParams;
import com.bramelio.unionpay.plugin.manager.route.impl.ReceivePayResult;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements the list, keyboard and password listeners itself, so key presses on the
 * custom keyboard arrive as click and delete, a filled password field arrives as passwordFull, and
 * the payment plugin's result arrives as onBramelioTransResult.
 */
public class ToPayActivity extends BaseListViewActivity implements Runnable,ControlJumpUtil, MyListView.MyListViewListener, CustomerKeyboard.CustomerKeyboardClickListener, PasswordEditText.PasswordFullListener,ReceivePayResult {
	private static final String Tag="ToPayActivity";
	private static final String ARRAY="array";
	private MyListView listview;

	PayUtil mPayUtil;

	private CustomerKeyboard mCustomerKeyboard;
	private PasswordEditText mPasswordEditText;

	/**
	 * Rebuilt by initData on each successful list reply: cleared, refilled from the reply's trades
	 * array, then passed to the adapter.
	 */
	private List<ToPayBean> trades=null;
	/**
	 * Scratch list reused for every trade's products: it is cleared at the start of each trade and
	 * its elements are added to that trade's bean with addAll.
	 */
	private List<ToPayProductBean> products=null;
	private ToPayListAdapter adapter;

	private String notifyURL = "";
	/**
	 * Filled from the UnionPay validation reply and passed as the transaction number to
	 * UPPayAssistEx.startPay.
	 */
	private String serialNumber = "";
	
	private Context mContext=null;
	
	private TitleBar mTitleBar;
	private TitleBarView title_view;
	
	private static final String LOG_TAG = "PayDemo";

	/**
	 * Counts WeChat failure broadcasts and is reset only on the error_code -2 path;
	 * WxPayBrocastReceiver uses it to decide whether the cancel message is shown.
	 */
	private int index;

	/**
	 * Bottom sheet holding the custom keyboard and password field. balancePay creates it, and
	 * onPause, the forget-password link and the balance-pay callbacks dismiss it.
	 */
	private CommonDialog.Builder builder;

    private String expireTimeNew = "",expireAtNew="",expireNew="";
    
	/**
	 * Exit confirmation dialog, built on first use by showToastInfo and reused on later calls.
	 */
	DialogUtils dialogUtils;

	private String customsPlace;
	private String customsCode;
    
    /**
     * Created and registered in onCreate. toWxpay asks it for the installed WeChat's supported API
     * level before any WeChat request.
     */
    private IWXAPI wxApi;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the field lets unRigistBrocastWx find
	 * the same instance.
	 */
	private WxPayBrocastReceiver wxReceiver;
	private String orderCreate;

	/**
	 * Trade id returned by balance validation. passwordFull sends it together with the encrypted
	 * password, so a validation reply must arrive before the password is entered.
	 */
	private String mOrderId;

	    private static final int PLUGIN_NOT_INSTALLED = -1; // 没有安装插件 
	    /**
	     * startPay return value for which GotoUnionpay offers an update dialog, while
	     * PLUGIN_NOT_INSTALLED leads to an install dialog.
	     */
	    private static final int PLUGIN_NEED_UPGRADE = 2;
	
	/**
	 * Order matters here. The WeChat receiver is registered before the trade-id check, so even the
	 * early finish() reaches onDestroy with a receiver to unregister. The title, list and adapter
	 * are built before loadDataFromServer because its reply handler writes into them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.to_pay_view);
		Eyes.setStatusBarLightMode(this,Color.WHITE);
		mContext=this;

		wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", false);
		wxApi.registerApp("YOUR_WX_APP_ID");

		mPayUtil=new PayUtil(mContext);
		registBrocastReceiverWx();

		Intent intent=getIntent();
		if (intent!=null){
			// The ids come from the extra written by onStar. A null or empty array shows a toast
			// and closes the screen before any view is set up.
			tradeids=intent.getStringArrayExtra(ARRAY);
			if (tradeids==null||tradeids.length<1){
				showToast("数据异常，请重试!");
				finish();
				return;
			}
		}
		titleBar();
		initListView();
		loadDataFromServer();
	}

	/**
	 * Builds the list with pull refresh disabled and load-more off; RequestListHandler turns
	 * load-more on from the second successful reply.
	 */
	private void initListView() {
		listview = (MyListView) findViewById(R.id.listview);
		listview.startRefresh(false);
		initLoadmoreView();
		LayoutInflater.from(this);
		listview.setListViewListener(this);
		adapter = new ToPayListAdapter(ToPayActivity.this, imageLoader);
		// Each tap is debounced, then the row and method are stored in toPayBean and paytype,
		// which every pay method and reply handler reads. The flag then picks the payment, e.g.
		// flag 3 goes to toAlipay, which sends method international_alipay. The shared report map
		// is cleared first so keys from an earlier event are not sent again. A flag outside the
		// six codes starts nothing, but app_pay is still reported, with only the price.
		adapter.setOnItemClick(new ToPayListAdapter.onItemClickLinster() {
			@Override
			public void topay(ToPayBean bean,int flag) {
				if (!OtherUtils.isFastDoubleClick()){
					if (bean!=null){
						ReportDataUtilNew.mHashMap.clear();
						toPayBean=bean;
						paytype=flag;

						if (flag==UNIPAY_CODE||flag==UNIPAY_WAP_CODE) {
							toUnionpay();
							ReportDataUtilNew.mHashMap.put("payType","银联");
						}
						else if (flag==ALIPAY_CODE||flag==INTERNATIONAL_ALIPAY_CODE) {
							toAlipay();
							ReportDataUtilNew.mHashMap.put("payType","支付宝");
						}else if (flag==WXPAY_CODE){
							toWxpay();
							ReportDataUtilNew.mHashMap.put("payType","微信");
						}else if (flag==BLANCE_PAY_CODE){
							toBalancePay();
							ReportDataUtilNew.mHashMap.put("payType","储值卡");
						}
						ReportDataUtilNew.mHashMap.put("orderPrice",bean.getTotalPrice());
						ReportDataUtilNew.upReportData(mContext,"app_pay",ReportDataUtilNew.mHashMap);
					}
				}
			}
		});
		listview.setAdapter(adapter);
	}


	/**
	 * Adds a fixed, centered footer and registers a separate load-more view, with load-more and
	 * pull refresh both starting disabled.
	 */
	private void initLoadmoreView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout load_foot_view = (LinearLayout) inflater.inflate(R.layout.list_foot_view, null);// 脚部加载更多视图
		LinearLayout load_more_view = (LinearLayout) inflater.inflate(R.layout.load_more_view, null);// 加载更多视图
		load_foot_view.setGravity(Gravity.CENTER);
		listview.addFooterView(load_foot_view);

		listview.setCanLoadMore(false);
		listview.setLoadMoreView(load_more_view);
		listview.setPullRefreshEnable(false);
	}
	 
	/**
	 * Exit confirmation shared by the back key and the title bar's back icon. The dialog is built
	 * once, but both button listeners are set again on each call and replace the previous ones.
	 * The cancel button opens the order list and finishes this screen; the other button only
	 * closes the dialog, so the user stays at checkout.
	 */
	private void showToastInfo() {

		if (dialogUtils == null) {
			dialogUtils = new DialogUtils();
			dialogUtils.createFuncDialog(mContext, R.layout.dialog_pay_code, Gravity.CENTER, false);
		}
		dialogUtils.showDialog();

		dialogUtils.getView(R.id.tv_cancel_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent it = new Intent(mContext, OrderManagerActivity2.class);
				startActivity(it);
				finish();
				dialogUtils.dismissDialog();
			}
		});
		dialogUtils.getView(R.id.tv_sure_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogUtils.dismissDialog();
			}
		});
	}
	/**
	 * 标题栏
	 */
	private void titleBar(){
		title_view=(TitleBarView)findViewById(R.id.title_view);
		title_view.setTitle("收银台")
				.setLiftIsShow(View.VISIBLE)//显示返回按钮
				.setLeftViewIcon(R.drawable.icon_back)//左边返回
				.setRightIsShow(View.GONE)
				.setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
					@Override
					public void onLeftOnClick() {
						showToastInfo();
					}

					@Override
					public void onRightOnClick() {
					}
				});
	}

	/**
	 * Handles the pay_result broadcast sent by the WeChat flow and by onBramelioTransResult. A
	 * missing result closes the screen, and "success" runs updateOrder. A failure logs an
	 * analytics event. A non-empty pay_msg with error_code -2 is shown as a toast, while other
	 * codes open a dialog that shows the code. error_code is 6 when the extra is absent, and an
	 * empty pay_msg shows nothing.
	 */
	private class WxPayBrocastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String isSuccess = intent.getStringExtra("pay_result");
			if (TextUtils.isEmpty(isSuccess))
			{
				showToast("支付异常，请稍后再试!!!");
				finish();
				return;
			}
			if (isSuccess.equals("success")){
				showToast("支付成功");
				updateOrder();
			}else{
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("order_id",toPayBean.getId());
				MobclickAgent.onEvent(mContext, "wx_pay_fail", map);
				// Example: a failure with code -1 leaves index at 1. A later -2 failure raises it
				// to 2, so that message is skipped and index goes back to 0. Only a -2 failure
				// arriving at index 0 is toasted.
				index++;
				String msg = intent.getStringExtra("pay_msg");
				int code=intent.getIntExtra("error_code",6);
				if (!TextUtils.isEmpty(msg)) {
					if (code==-2){
						if (index == 1){
							com.lorlara.utils.T.showShort(mContext,msg);
						}
						index = 0;
					}else{
						AlertDialog errorDialog = new AlertDialog.Builder(mContext).setMessage("支付失败  code="+code).setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
							}
						}).create();
						// The search key is consumed while the error dialog is open, and all other
						// keys keep their default handling.
						errorDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								if (KeyEvent.KEYCODE_SEARCH == keyCode){
									return true;
								}
								return false;
							}

						});
						errorDialog.show();
					}

				}
			}

		}
	}

	/**
	 * If the WAP UnionPay page was the last chosen method, coming back here opens the full order
	 * list and closes the checkout. Otherwise, a 401 that a reply handler stored in currentCode
	 * makes reInitData repeat the interrupted step.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(paytype==UNIPAY_WAP_CODE){
			Intent it = new Intent(mContext,OrderManagerActivity2.class);//跳转到全部订单
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
			finish();
			return;
		}
		if (currentCode == 401) {
			reInitData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		ReportDataUtil.updataBrowse(this, "end","/trade/pay");
		// builder stays null until balancePay has run, so the check covers screens where the
		// password sheet was never opened.
		if (builder!=null){
			builder.dismiss();
		}
	}

	/** 拦截返回键和搜索键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks back and search as handled: back opens the exit confirmation, and
		// search does nothing.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showToastInfo();
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {

		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * First step of stored-value payment: posts the order id with method balance_pay to the
	 * validation endpoint. A valid reply opens the password sheet through balancePay. An invalid
	 * one goes to dealErrorResult with the server's errorCode and errorMsg. Unlike the other
	 * methods, it does not set statue and uses an inline RequestHandler.
	 */
	private void toBalancePay() {
		boolean checkNet= NetUtil.checkNet(mContext);
		if (checkNet){
			HashMap<String, String> params=new HashMap<>(5);
			params.put("method","balance_pay");
			params.put("id",toPayBean.getId());
			Gson gson=new Gson();
			String paramsStr=gson.toJson(params);
			showToast("开始调起余额支付");
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v1/orders/validate",paramsStr, new RequestHandler<ToPayActivity>(this) {
				@Override
				public void onSuccess(String result) {
					JSONObject data=JsonHelper.getJSONObject(JsonHelper.loadJSON(result),"data");
					JSONObject balanceObj=JsonHelper.getJSONObject(data,"balancePay");
					// The trade id is stored before the validity check, so mOrderId always holds
					// the id from the latest successful validation reply.
					mOrderId=JsonHelper.getString(balanceObj,"tradeId");
					boolean isValid=JsonHelper.getBoolean(balanceObj,"valid");
					if (!isValid){
						int errorCode=JsonHelper.getInt(balanceObj,"errorCode");
						String errorMsg=JsonHelper.getString(balanceObj,"errorMsg");
						dealErrorResult(errorCode,errorMsg);
					}else {
						balancePay();
					}
				}

				@Override
				public void onResultError(String error, int code) {
					// A 400 reply carries a server error key: the four known keys open confirm
					// dialogs, and any other key is shown raw as a toast. A 401 goes to
					// UrlUtil.ConvertErrorInfo with the context, and other codes toast the
					// converted error text.
					if (code==400){
						if (error.equalsIgnoreCase("order_was_canceled_or_closed")) {
							showConfirmDialog("订单已取消或关闭");
						}
						else if (error.equalsIgnoreCase("product_not_found_or_disabled")) {
							showConfirmDialog("没找到商品或已下架");
						}
						else if (error.equalsIgnoreCase("out_of_stock")) {
							showConfirmDialog("您购买的商品无库存");
						}
						else if (error.equalsIgnoreCase("price_changed")) {
							showConfirmDialog("订价格已经调整");
						} else {
							showToast(error);
						}
					}else if (code==401){
						UrlUtil.ConvertErrorInfo(mContext);
					}else {
						showToast(UrlUtil.ConvertErrorInfo(error));
					}
				}

				@Override
				public void onNetError(String error, int netErrCode) {
					showToast("网络错误,请稍后再试..");
				}
			});

		}else{
			showToast("请检查网络");
		}
	}

	/**
	 * //余额校验
	 * @param errorCode
	 * @param errorMsg
	 */
	private void dealErrorResult(int errorCode,String errorMsg) {
		// Shows the server message in a common dialog. Cancel always just closes it. The confirm
		// button depends on errorCode: ERROR_BALANCE_LESS relabels it to open
		// SavingsCenterActivity, ERROR_NOT_BINDING_CARD relabels it to open BindCardActivity, and
		// the other listed codes only close the dialog. A code not in the switch gets no confirm
		// listener from this method.
		View logonDialogView = DialogUtil.createCommonDialog(mContext, errorMsg, true);
		TextView msgTextView = (TextView) logonDialogView.findViewById(R.id.tv_dialog_text);
		msgTextView.setTextSize(14);
		TextView sureScan = (TextView) logonDialogView.findViewById(R.id.tv_sure_scan);
		TextView cancelScan = (TextView) logonDialogView.findViewById(R.id.tv_cancel_scan);
		msgTextView.setText(errorMsg);
		cancelScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.dismissDialog(0);
			}
		});
		switch (errorCode){
			case ERROR_ORDER_INVALID:
			case ERROR_PAY_PASS_ERROR:
			case ERROR_CARD_STATE_ILLEGAL:
			case ERROR_NOT_FOUND:
				sureScan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtil.dismissDialog(0);
					}
				});
				break;
			case ERROR_BALANCE_LESS:
				sureScan.setText("去充值");
				sureScan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtil.dismissDialog(0);
						Intent intent = new Intent(mContext, SavingsCenterActivity.class);
						startActivity(intent);
					}
				});
				break;
			case ERROR_NOT_BINDING_CARD:
				sureScan.setText("去绑卡");
				sureScan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtil.dismissDialog(0);
						Intent intent = new Intent(mContext, BindCardActivity.class);
						startActivity(intent);
					}
				});
				break;
			case ERROR_OTHER:
			case ERROR_SYSTEM_ERROR:
				sureScan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtil.dismissDialog(0);
					}
				});
				break;
		}
	}

	/**
	 * 余额支付密码输入框
	 */
	private void balancePay(){
		// Opens the bottom password sheet. Its keyboard reports keys to click and delete on this
		// activity, and the PasswordEditText calls passwordFull when it is full. The builder is
		// kept in a field because those callbacks and onPause dismiss it later.
		boolean checkNet= NetUtil.checkNet(mContext);
		if (checkNet){
			//获取到dialog
			builder=new CommonDialog.Builder(this)
					.fullWidth()
					.fromBottom()
					.setView(R.layout.dialog_customer_keyboard);
			builder.setOnClickListener(R.id.delete_dialog, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					builder.dismiss();
				}
			});
			builder.create().show();
			mCustomerKeyboard= (CustomerKeyboard) builder.getView(R.id.custom_key_board);
			mCustomerKeyboard.setOnCustomerKeyboardClickListener(this);
			//清空text显示
			TextView mtextView= (TextView) builder.getView(R.id.bt_psw_finish);
			// The finish label is blanked, and finishDialog does nothing, so payment can only go
			// on through passwordFull.
			mtextView.setText("");
			mPasswordEditText= (PasswordEditText) builder.getView(R.id.password_edit_text);
			mPasswordEditText.setOnPasswordFullListener(this);
			View forget_psw=builder.getView(R.id.tv_forget_psw);
			// Forget password opens the reset screen and closes the sheet; a new balance attempt
			// has to start again from the row's pay button.
			forget_psw.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,ReSetPayPasswordActivity.class);
					startActivity(intent);
					builder.dismiss();
				}
			});
		}else{
			showToast("请检查网络");
		}
	}

	/**
	 * Stops with a toast unless the installed WeChat reports an API level at least as high as the
	 * fixed threshold and a device IP is available; the IP is sent as spbill_create_ip. Then
	 * statue becomes 5 so reInitData can repeat this call, and the order id is posted for
	 * validation. WxRequestHandler handles the reply.
	 */
	private void toWxpay() {
		int wxSdkVersion = wxApi.getWXAppSupportAPI();
		boolean isPaySupported = wxSdkVersion >= 0x22000001;
		if (!isPaySupported){
			showToast("请安装具有支付功能版本的微信");
			return;
		}
		String deviceIp= NetUtil.getDeviceIp(this);
		if (TextUtils.isEmpty(deviceIp)) {
			showToast("支付失败，参数异常");
			return;
		}
		showWaitingDialog("正在验证订单...");
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			statue=5;
			Gson gson = new Gson();
			HashMap<String, Object> uploadjson = new HashMap<>();
			uploadjson.put("id", toPayBean.getId());
			// The method field is added only when paytype is WXPAY_CODE; for any other paytype the
			// request carries just the id and IP.
			if (paytype==WXPAY_CODE){
				uploadjson.put("method","wechat_pay");
			}
			uploadjson.put("spbill_create_ip",deviceIp);
			String data_str = gson.toJson(uploadjson);
			// Every backslash is stripped from the serialized JSON before posting, just as in the
			// other request builders in this class.
			data_str = data_str.replace("\\", "");
			// Created on the first WeChat attempt and reused for later ones.
			if (wxRequestHandler==null) {
				wxRequestHandler = new WxRequestHandler(this);
			}
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v1/orders/validate", data_str, wxRequestHandler);
		}
		else
		{
			showToast("网络不给力...");
		}

	}

	/**
	 * Result callback from the payment plugin. respCode "00" means success, "02" cancel, "01"
	 * failure with error code and reason, and "03" unknown; any other value shows the raw fields.
	 * The status text is always toasted. Only success sends the wx_pay_success_action broadcast,
	 * limited to this package and the local permission, so WxPayBrocastReceiver runs updateOrder.
	 */
	@Override
	public void onBramelioTransResult(ResponseParams resp) {
		if (resp != null) {
			String respCode = resp.respCode;
			String errorCode = resp.errorCode;
			String respMsg = resp.respMsg;

			StringBuilder temp = new StringBuilder();
			if (respCode.equals("00")) {

				temp.append("交易状态:成功");
			} else if (respCode.equals("02")) {
				temp.append("交易状态:取消");
			} else if (respCode.equals("01")) {
				temp.append("交易状态:失败").append("\n").append("错误码:").append(errorCode).append("原因:" + respMsg);
			} else if (respCode.equals("03")) {
				temp.append("交易状态:未知").append("\n").append("原因:" + respMsg);
			} else {
				temp.append("respCode=").append(respCode).append("\n").append("respMsg=").append(respMsg);
			}
			Toast.makeText(this, temp.toString(), Toast.LENGTH_LONG).show();
			Intent intent = new Intent();

			if (respCode.equals("00")) {
				intent.setAction("wx_pay_success_action");
				intent.setPackage("com.lorlara");
				intent.putExtra("pay_result", "success");
				sendBroadcast(intent, "com.lorlara.permission.LOCAL_BROADCAST");
			}
		}
	}



	/**
	 * 支付宝相关业务
	 */
	private void toAlipay() {

		// statue 1 records Alipay as the step for reInitData to repeat. ALIPAY_CODE sends method
		// alipay and INTERNATIONAL_ALIPAY_CODE sends international_alipay. RequestDataHandler
		// takes the reply and passes its alipay string to GotoAliPay.
		showWaitingDialog("正在验证订单...");
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			statue=1;
			Gson gson = new Gson();
			HashMap<String, Object> uploadjson = new HashMap<>();
			uploadjson.put("id", toPayBean.getId());
			if (paytype==ALIPAY_CODE){
				uploadjson.put("method","alipay");
			}else if (paytype==INTERNATIONAL_ALIPAY_CODE){
				uploadjson.put("method","international_alipay");
			}
			String data_str = gson.toJson(uploadjson);
			data_str = data_str.replace("\\", "");
			if (mRequestHandler==null) {
				mRequestHandler = new RequestDataHandler(ToPayActivity.this);
			}
			LogsUtil.i("cda",data_str);
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v1/orders/validate", data_str, mRequestHandler);

		}
		else
		{
			showToast("网络不给力.");
		}
	}

	/**
	 * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread, and the result
	 * string goes to SendHandler as message what 1. SendHandler is created here with the
	 * no-argument constructor, so it is bound to the calling thread's looper. That is the main
	 * thread when this is reached from RequestDataHandler, so handleMessage can touch views.
	 */
	public void GotoAliPay(final String info) {
		final String orderInfo = info;
		if (mSendHandler==null) {
			mSendHandler = new SendHandler(ToPayActivity.this);
		}
		Thread payThread = new Thread() {
			public void run() {
				PayTask alipay = new PayTask(ToPayActivity.this);
				String result = alipay.pay(orderInfo);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				mSendHandler.sendMessage(msg);
			}
		};

		payThread.start();
	}

	/**
	 * Reloads the list from the submitted-trades endpoint with a paging cursor. page false starts
	 * from an empty cursor. page true continues from the adapter's last cursor and sends nothing
	 * when there is no adapter or no cursor. Replies use the same RequestListHandler as the first
	 * load.
	 */
	private void loadNotPayDataFromServer(boolean page) {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			Gson gson = new Gson();
			HashMap<String, Object> uploadjson = new HashMap<String, Object>();
			if(!page){
				uploadjson.put("cursor", "");
			}else{
				if(adapter==null)return;
				String cursor = adapter.getlastCursor();
				if(cursor==null || "".equals(cursor))return;
				uploadjson.put("cursor", cursor);
			}

			String data_str = gson.toJson(uploadjson);
			data_str = data_str.replace("\\", "");
			LogsUtil.i("synchronize",data_str);
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v2/trade/submitted", data_str, mRequestListHandler);
		}
		else
		{
			// Without network, the load-more footer is stopped so the list does not keep showing a
			// pending page.
			dismissWaitingDialog();
			showToast("网络状况不给力，请检查并重试");
			if(listview!=null)
				listview.stopLoadMore();
		}
	}

	/**
	 * statue 2 lets reInitData repeat this step. UNIPAY_CODE sends unionpay_acp and reports click
	 * value 2, and UNIPAY_WAP_CODE sends unionpay_acp_wap and reports 4. UnionpayRequest then
	 * starts the plugin or opens the web page, depending on paytype.
	 */
	private void toUnionpay() {

		showWaitingDialog("正在验证订单...");
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			statue=2;
			Gson gson = new Gson();
			HashMap<String, Object> uploadjson = new HashMap<String, Object>();
			uploadjson.put("id", toPayBean.getId());
			if (paytype==UNIPAY_CODE){
				uploadjson.put("method","unionpay_acp");
				ReportDataUtil.updataClick(this, "trade_pay_way", "2", null, null);
			}
			else if(paytype==UNIPAY_WAP_CODE){
				uploadjson.put("method", "unionpay_acp_wap");
				ReportDataUtil.updataClick(this, "trade_pay_way", "4", null, null);
			}
			String data_str = gson.toJson(uploadjson);
			data_str = data_str.replace("\\", "");
			LogsUtil.i("cda",data_str);
			if (mUnionpayRequest==null) {
				mUnionpayRequest = new UnionpayRequest(ToPayActivity.this);
			}
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v1/orders/validate", data_str, mUnionpayRequest);
		}
		else
		{
			showToast("网络状况不给力，请检查并重试");
		}

	}

	/**
	 * Reads the UnionPay plugin result from the pay_result extra for any request code. success
	 * refreshes the order through updateOrder, fail logs an analytics event and shows a dialog,
	 * and cancel shows a toast. A null Intent is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	    if (data != null) {
	        String str = data.getExtras().getString("pay_result");

	        if (str.equalsIgnoreCase("success")) {
	        	updateOrder();
			} else if (str.equalsIgnoreCase("fail")) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("order_id",toPayBean.getId());
				MobclickAgent.onEvent(mContext, "unionpay_fail", map);

				showConfirmDialog("支付失败！");
	        }
	        else if (str.equalsIgnoreCase("cancel")) {
				String msg="用户取消了支付";
				com.lorlara.utils.T.showShort(mContext,msg);
			}
	    }
	}


	/**
	 * 向服务器更新订单信息
	 */

	private void updateOrder() {
		// Called after Alipay, UnionPay plugin, WeChat and balance successes. It posts an empty
		// map to orders/{id}/refresh for the current toPayBean. statue 3 lets a 401 repeat this
		// request through reInitData. RefreshOrderState handles the reply.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			ReportDataUtil.updataClick(this, "order_pay_success", toPayBean.getId(), null, null);
			statue=3;
			showWaitingDialog("正在更新订单状态");

			MyBeiLouLoginView.flag=false;
			HashMap<String, String> map = new HashMap<String, String>();
			if (mRefreshOrderStateHandler==null) {
				mRefreshOrderStateHandler = new RefreshOrderState(ToPayActivity.this);
			}
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "orders/" + (toPayBean.getId()) + "/refresh", map, mRefreshOrderStateHandler);
		}
		else
		{
			 showToast("网络不给力.");
		}
	}

	int startpay(Activity act, String tn, int flag) {
		return 0;
	}

	@Override
	public void run() {

	}

	@Override
	public void reInitData() {
		// currentLoginNumber selects the action. With ACCOUNT_LOGIN the step recorded in statue
		// is repeated: 1 Alipay, 2 UnionPay, 3 order refresh, 5 WeChat. With
		// CHANGE_ACCOUNT_LOGIN the screen closes.
		switch (MyApplication.currentLoginNumber) {
		case NO_LOGIN:
			if (statue==1){
			}
			break;
		case CHANGE_ACCOUNT_LOGIN:
			ToPayActivity.this.finish();
			break;
		case ACCOUNT_LOGIN:
			if(statue==1){
				toAlipay();
			}else if(statue==2){
				toUnionpay();
			}else if (statue==3){
				updateOrder();
			}
			else if (statue==5){
				toWxpay();
			}
			break;

		default:
			break;
		}
		// Resetting currentCode stops onResume from running reInitData again on the next resume.
		currentCode = 0;
	}

	/**
	 * 从服务器端取出数据
	 */
	private void loadDataFromServer() {
		// Posts the trade ids as a JSON array to the payment endpoint; e.g. ids {"A1","B2"} are
		// sent as ["A1","B2"]. The list handler is created here, and loadNotPayDataFromServer
		// later posts with the same handler, so this first load has to come before any paging.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			Gson gson = new Gson();
			String data_str = gson.toJson(tradeids);
			data_str = data_str.replace("\\", "");
			LogsUtil.i("loadDataFromServer -------------------- ", data_str);

			showWaitingDialog("");
			if (mRequestListHandler==null) {
				mRequestListHandler = new RequestListHandler(ToPayActivity.this);
			}
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint+ "v2/order/payment", data_str, mRequestListHandler);

		}else {
			dismissWaitingDialog();
			showToast("网络状况不给力，请检查并重试");
		}
	}

	

	/**
	 * Method of the current attempt, or -1 when there is none. The row click sets it, and every
	 * RefreshOrderState reply sets it back to -1.
	 */
	private int paytype=-1;
	/**
	 * Row whose pay button was pressed last; its id is used by each pay request, analytics event
	 * and the order refresh.
	 */
	private ToPayBean toPayBean=null;
	private String[] tradeids=null;

	/**
	 * Handles the first payment list and later pages. For what 200, 0 or 201 it reads the reply's
	 * code: 200 parses the list through initData, and anything else toasts the converted data
	 * text. These cases fall through to default, and the switch is followed by stopLoadMore and a
	 * dialog dismiss, so every message reaching a live activity ends with both.
	 */
	static class RequestListHandler extends Handler {
		/**
		 * The activity is held through a SoftReference; once it has been collected, incoming
		 * messages are dropped.
		 */
		SoftReference<ToPayActivity> wActivitys;

		public RequestListHandler(ToPayActivity activity) {
			wActivitys = new SoftReference<ToPayActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			ToPayActivity payActivity=wActivitys.get();
			if (payActivity!=null){
				switch (msg.what) {

					/**
					 * 数据返回成功,加载返回的数据
					 */
					case 200:
					case 0:
					case 201:
						String jsonString = (String) msg.obj;
					if (jsonString != null) {
							JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
							int SyncFlag=0;
							try {
								SyncFlag = messageContents_obj.getInt("code");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}

							// 获取Data,判断是同步成功还是失败
							if (SyncFlag == 200) {
								try {
									payActivity.initData(jsonString);
									// Load-more is enabled only from the second successful reply.
									// Example: the first load finds firstLoadData true, so it only
									// sets the flag to false. The reload after updateOrder finds
									// it false and enables load-more.
									if(!payActivity.firstLoadData)
										payActivity.listview.setCanLoadMore(true);
									payActivity.firstLoadData = false;
								} catch (JSONException e) {
									e.printStackTrace();
									payActivity.showToast("数据异常，请重试!");
								}
							} 
							else {
								JSONObject object = JsonHelper.loadJSON(jsonString);
			
								String dataString;
								try {
									dataString = object.getString("data");
									payActivity.showToast(UrlUtil.ConvertErrorInfo(dataString));
								} catch (JSONException e) {
									payActivity.dismissWaitingDialog();
								}
								
							}
				
					}
					default:
						break;
				}
				if (payActivity.listview != null)
					payActivity.listview.stopLoadMore();
				payActivity.dismissWaitingDialog();

				super.handleMessage(msg);
			}


		}
	}

	/**
	 * True until the first successful list reply; RequestListHandler reads it to delay enabling
	 * load-more.
	 */
	private boolean firstLoadData = true;
	/**
	 * 处理数据，带入到adapter
	 * 
	 * @param jsonString
	 *            需要解析的json
	 * @throws JSONException
	 */
	private void initData(String jsonString) throws JSONException {
		// The reply's data field is itself JSON text and is parsed a second time. When data has a
		// trades array, trades is cleared and rebuilt from it. Without one, the earlier trades
		// list (null before the first fill) is passed to the adapter unchanged.
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		String dataString = messageContents_obj.getString("data");
		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
		msg = JsonHelper.getString(dataString_obj, "msg");

		if(dataString_obj.has("trades")){
		JSONArray item_list = dataString_obj.getJSONArray("trades");
		int item_length = item_list.length();
		if(trades==null){
			trades = new ArrayList<ToPayBean>();
		}else{
			trades.clear();
		}

		for (int i = 0; i < item_length; i++) {
			ToPayBean bean = new ToPayBean();
			JSONObject itemObj = JsonHelper.getJSONObject(item_list, i);
			bean.setId(JsonHelper.getString(itemObj, "id"));
			bean.setMsg(JsonHelper.getString(itemObj, "msg"));
			bean.setState(JsonHelper.getInt(itemObj, "state"));

			bean.setTotalPrice(JsonHelper.getString(itemObj, "totalPrice"));
			bean.setTradeid(JsonHelper.getString(itemObj, "tradeNumber"));
			bean.setBusinessPhoto(JsonHelper.getString(itemObj,"businessPhoto"));
			bean.setTradeDescription(JsonHelper.getString(itemObj,"tradeDescription"));
			// Each trade's allowed payment codes are stored as ints in the bean; the adapter's pay
			// callback later passes one of them back as the flag.
			if(itemObj.has("paymentMethods")){
				if(bean.getPaymentMethods()!=null && bean.getPaymentMethods().size()>0){
					bean.getPaymentMethods().clear();
				}
				JSONArray payArray = itemObj.getJSONArray("paymentMethods");
				if(payArray!=null){
					for (int x = 0; x < payArray.length(); ++x) {
						bean.getPaymentMethods().add(payArray.getInt(x));
					}
				}
			}
			// The shared products list is cleared for this trade, filled, and then added to the
			// bean. Because addAll adds the current elements to the bean's own list, clearing
			// products for the next trade leaves this bean's entries in place.
			if (itemObj.has("products")) {
				JSONArray products_list = itemObj.getJSONArray("products");
				int products_list_length = products_list.length();
				if (products == null) {
					products = new ArrayList<ToPayProductBean>();
				} else {
					products.clear();
				}

				for (int j = 0; j < products_list_length; j++) {
					ToPayProductBean pdBean = new ToPayProductBean();
					JSONObject productObj = JsonHelper.getJSONObject(products_list, j);
					pdBean.setProductId(JsonHelper.getString(productObj, "productId"));
					pdBean.setPhoto(JsonHelper.getString(productObj, "photo"));
					pdBean.setProductName(JsonHelper.getString(productObj, "productName"));
					products.add(pdBean);
				}
				bean.getProductList().addAll(products);
			}

			trades.add(bean);
		}
		}
		adapter.addDataToFooter(trades);
	}

	/**
	 * 启动收银台
	 */
	public static  final void onStar(Context context,String[] arr) {
		// Entry point for other screens. FLAG_ACTIVITY_NEW_TASK allows starting from a
		// non-activity Context, and the array extra is the one onCreate requires.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, ToPayActivity.class);
		intent.putExtra(ARRAY,arr);
		context.startActivity(intent);
	}

	/**
	 * Interprets the Alipay result string through Result. Code 9000 reports app_paid_success and
	 * calls updateOrder, but only if UrlUtil.isConnected is true; that is the value stored by the
	 * last network check, not a new one. Any other code logs alipay_go_fail. 6001 is treated as a
	 * user cancel with a toast, and other codes show a dialog with the code. An empty result
	 * string only shows a retry toast.
	 */
	static class SendHandler extends Handler {
		SoftReference<ToPayActivity> wActivitys;

		public SendHandler(ToPayActivity activity) {
			wActivitys = new SoftReference<ToPayActivity>(activity);
		}
		public void handleMessage(Message msg) {
			Result result = new Result((String) msg.obj);
			ToPayActivity payActivity= wActivitys.get();
			if (payActivity!=null){

				if (result==null||TextUtils.isEmpty(result.getResult())){
					payActivity.showToast("支付宝处理错误，请重试");
					return;
				}
				switch (msg.what) {
					case 1:
					case 2: {
						if (result.getResoultCode().equals("9000")) {
							if (UrlUtil.isConnected) {
								ReportDataUtilNew.mHashMap.clear();
								ReportDataUtilNew.mHashMap.put("payType","支付宝");
								ReportDataUtilNew.upReportData(payActivity,"app_paid_success", ReportDataUtilNew.mHashMap);
								payActivity.updateOrder();
							} else {
								payActivity.showToast("网络不给力.");
							}

						} else {
							//使用友盟统计支付宝管道支付失败事件
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("order_id",payActivity.toPayBean.getId());
							MobclickAgent.onEvent(payActivity.mContext, "alipay_go_fail", map);
							
							if (result.getResoultCode().equalsIgnoreCase("6001")) {
								ReportDataUtilNew.mHashMap.clear();
								ReportDataUtilNew.mHashMap.put("payType","支付宝");
								ReportDataUtilNew.upReportData(payActivity,"app_paid_cancel", ReportDataUtilNew.mHashMap);
								String cancelMsg="用户取消支付操作";
								com.lorlara.utils.T.showShort(payActivity,cancelMsg);
							} else {

                                if (result==null||result.getResult()==null||"".equals(result.getResult())){

                                }else{
                                    AlertDialog errorDialog = new AlertDialog.Builder(payActivity).setMessage("支付失败  code="+result.getResoultCode()).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,int which) {
                                        }
                                    }).create();
                                    errorDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                                        @Override
                                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                            if (KeyEvent.KEYCODE_SEARCH == keyCode){
                                                return true;
                                            }
                                            return false;
                                        }

                                    });
                                    errorDialog.show();

                                }
							}
						}
					}
					break;
					default:
						break;
				}
			}
	    }
	}

	
	/**
	 * 数据返回
	 */
	static class RequestDataHandler extends Handler {
		SoftReference<ToPayActivity> wActivitys;
		public RequestDataHandler(ToPayActivity activity) {
			wActivitys = new SoftReference<ToPayActivity>(activity);
		}
		/**
		 * Reply to Alipay validation. currentCode keeps the server code so onResume can retry
		 * after a 401. A 200 reply takes data.alipay and passes it unchanged to GotoAliPay. A 400
		 * reply maps the four known error keys to dialogs and shows nothing for others. A 401 goes
		 * to ConvertErrorInfo with the activity, and other codes toast the converted data text.
		 * Each message ends with the waiting dialog dismissed.
		 */
		@Override
		public void handleMessage(Message msg) {
			ToPayActivity payActivity=wActivitys.get();
			if (payActivity!=null){
				switch (msg.what) {

					/**
					 * 数据返回成功,加载返回的数据
					 */
					case 200:
					case 0:
					case 201:
						String jsonString = (String) msg.obj;
						if (jsonString != null) {
							JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
							int LoginFlag = 0;
							try {
								LoginFlag = messageContents_obj.getInt("code");
								payActivity.currentCode = LoginFlag;
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// 获取Data,判断是同步成功还是失败
							if (LoginFlag == 200) {
								payActivity.showToast("正在调起支付宝......");
								String dataString;
								try {
									dataString = messageContents_obj.getString("data");
									JSONObject object = JsonHelper.loadJSON(dataString);
									String alipay_info=object.getString("alipay");
									payActivity.GotoAliPay(alipay_info);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								
							}
							else
								if(LoginFlag == 400)
								{
									try {
										String errorString = messageContents_obj.getString("data");
										if (errorString.equalsIgnoreCase("order_was_canceled_or_closed")) {
											payActivity.showConfirmDialog("订单已取消或关闭");
										}
										else if (errorString.equalsIgnoreCase("product_not_found_or_disabled")) {
											payActivity.showConfirmDialog("没找到商品或已下架");
										}
										else if (errorString.equalsIgnoreCase("out_of_stock")) {
											payActivity.showConfirmDialog("您购买的商品无库存");
										}
										else if (errorString.equalsIgnoreCase("price_changed")) {
											payActivity.showConfirmDialog("订价格已经调整");
										}
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
								}
							else 
							{
								try {
									if(LoginFlag==401){
										UrlUtil.ConvertErrorInfo(payActivity);
									}else{
										String dataString = messageContents_obj.getString("data");
										payActivity.showToast(UrlUtil.ConvertErrorInfo(dataString));
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							} 
						}
					default:
						break;
				}
				payActivity.dismissWaitingDialog();
				super.handleMessage(msg);
			}


		}
	}
	
	/**
	 * Unregisters the WeChat receiver and removes queued messages from the Alipay, Alipay-result,
	 * refresh and list handlers, so none of those runs after the activity is gone. The fields are
	 * then set to null.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRigistBrocastWx();
		if (mRequestHandler!=null) {
			mRequestHandler.removeCallbacksAndMessages(null);
		}
		mRequestHandler=null;

		if (mSendHandler!=null) {
			mSendHandler.removeCallbacksAndMessages(null);
		}
		mSendHandler=null;

		if (mRefreshOrderStateHandler!=null) {
			mRefreshOrderStateHandler.removeCallbacksAndMessages(null);
		}
		mRefreshOrderStateHandler=null;

		if (mRequestListHandler!=null) {
			mRequestListHandler.removeCallbacksAndMessages(null);
		}
		mRequestListHandler=null;

		builder=null;
		mPayUtil=null;
		System.gc();
	}

	@Override
	public void onBeforeChangeHeight() {
		
		
	}

	/**
	 * Pull refresh is disabled in initLoadmoreView, so this only stops the indicator.
	 */
	@Override
	public void onRefresh() {
		if(listview!=null)
			listview.stopRefresh();
	}

	/**
	 * Pages through submitted trades using the adapter's last cursor.
	 */
	@Override
	public void onLoadMore() {
		loadNotPayDataFromServer(true);
	}
	//支付状态
	private int statue=0;
	private String msg;

	private static final int RQF_PAY = 1;

	private static final int RQF_LOGIN = 2;
	/**
	 * Flag values the adapter's pay callback passes in; paytype holds one of them, or -1.
	 */
	private static final int UNIPAY_WAP_CODE =1;
	private static final int UNIPAY_CODE =2;
	private static final int ALIPAY_CODE =0;
	private static final int INTERNATIONAL_ALIPAY_CODE =3;
	private static final int WXPAY_CODE =5;
	private static final int BLANCE_PAY_CODE =6;
	UnionpayRequest mUnionpayRequest;
	RequestDataHandler mRequestHandler;
	SendHandler mSendHandler;
	WxRequestHandler wxRequestHandler;
	RefreshOrderState mRefreshOrderStateHandler;

	private RequestListHandler mRequestListHandler;

	//余额校验
	private static final int ERROR_ORDER_INVALID=1;//订单不存在或已删除
	private static final int ERROR_BALANCE_LESS=2;//余额不足
	private static final int ERROR_NOT_BINDING_CARD=3;//没有绑定储值卡号码的用户
	private static final int ERROR_PAY_PASS_ERROR=4;//支付密码错误
	private static final int ERROR_CARD_STATE_ILLEGAL=5;//储值卡被锁定或挂失
	private static final int ERROR_NOT_FOUND=6;//没有找到订单
	private static final int ERROR_OTHER=99;//未知异常
	private static final int ERROR_SYSTEM_ERROR=98;//系统异常
	private String mMode = "00";// 银联控件启动模式

	/**
	 * A 200 reply reads data.unionpay, which is itself JSON text. With UNIPAY_CODE, the
	 * serialNumber is stored on the activity and GotoUnionpay starts the plugin. With
	 * UNIPAY_WAP_CODE, submitData and requestFrontUrl (empty when absent) open
	 * UnipayWebViewActivity, and onResume later moves on to the order list. Error codes are
	 * handled the same way as in the Alipay reply handler.
	 */
	static class UnionpayRequest extends Handler {
		SoftReference<ToPayActivity> wActivitys;
		public UnionpayRequest(ToPayActivity activity) {
			wActivitys = new SoftReference<ToPayActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ToPayActivity payActivity=wActivitys.get();
			if (payActivity!=null){
				switch (msg.what) {
					/**
					 * 数据返回成功,加载返回的数据
					 */
					case 200:
					case 0:
					case 201:
						String jsonString = (String) msg.obj;
						if (jsonString != null) {

							JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
							int LoginFlag = 0;
							try {
								LoginFlag = messageContents_obj.getInt("code");
								payActivity.currentCode = LoginFlag;
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// 获取Data,判断是同步成功还是失败
							if (LoginFlag == 200) {
								payActivity.showToast("正在跳转银联支付......");
								String dataString="";
								try {
									dataString = messageContents_obj.getString("data");
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								JSONObject object = JsonHelper.loadJSON(dataString);
								try {

									JSONObject alipayString_obj=JsonHelper.loadJSON(object.getString("unionpay"));
									if (payActivity.paytype==UNIPAY_CODE){
										payActivity.serialNumber = alipayString_obj.getString("serialNumber");
										GotoUnionpay();
									}	else if (payActivity.paytype==UNIPAY_WAP_CODE){
										String data ="";
										String url="";
										if (alipayString_obj.has("submitData")){
											data= alipayString_obj.getString("submitData");
										}if (alipayString_obj.has("requestFrontUrl")){
											url= alipayString_obj.getString("requestFrontUrl");
										}
										UnipayWebViewActivity.onStar(payActivity,url,data);
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
								}


							}
							else
								if(LoginFlag == 400)
								{
									String errorString="";
									try {
										errorString = messageContents_obj.getString("data");
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									if (errorString.equalsIgnoreCase("order_was_canceled_or_closed")) {
										payActivity.showConfirmDialog("订单已取消或关闭");
									}
									else if (errorString.equalsIgnoreCase("product_not_found_or_disabled")) {
										payActivity.showConfirmDialog("没找到商品或已下架");
									}
									else if (errorString.equalsIgnoreCase("out_of_stock")) {
										payActivity.showConfirmDialog("您购买的商品无库存");
									}
									else if (errorString.equalsIgnoreCase("price_changed")) {
										payActivity.showConfirmDialog("订价格已经调整");
									}
								}
								else 
								{
									try {
										if (LoginFlag==401) {
											UrlUtil.ConvertErrorInfo(payActivity);
										}else{
											String dataString = messageContents_obj.getString("data");
											payActivity.showToast(UrlUtil.ConvertErrorInfo(dataString));
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}
								} 
						}
					default:
						break;
				}
				payActivity.dismissWaitingDialog();
				super.handleMessage(msg);
			}
		}

		/**
		 * Starts the UnionPay plugin with the stored serial number as the transaction number and
		 * mMode. A PLUGIN_NOT_INSTALLED return opens an install dialog, and PLUGIN_NEED_UPGRADE
		 * opens a browser download dialog. In both dialogs the negative button has the confirm
		 * label and performs the action, and the positive button cancels. The plugin's result
		 * arrives later in onActivityResult.
		 */
		private void GotoUnionpay()  {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("order_id",wActivitys.get(). toPayBean.getId());
			MobclickAgent.onEvent(wActivitys.get(), "unionpay_go", map);
			int ret = UPPayAssistEx.startPay(wActivitys.get(), null, null, wActivitys.get().serialNumber, wActivitys.get().mMode);
			if(ret == PLUGIN_NOT_INSTALLED) {
				AlertDialog.Builder builder = new AlertDialog.Builder(wActivitys.get());
				builder.setTitle("提示");
				builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						UPPayAssistEx.installUPPayPlugin(wActivitys.get());
					}
				});
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
			else if(ret == PLUGIN_NEED_UPGRADE) {
				AlertDialog.Builder builder = new AlertDialog.Builder(wActivitys.get());
				builder.setTitle("提示");
				builder.setMessage("银联支付控件有更新，是否安装？");
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Uri uri = Uri.parse("http://mpay.unionpay.com/YFNzma");
						Intent intent = new Intent("android.intent.action.VIEW", uri);
						intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
						wActivitys.get().startActivity(Intent.createChooser(intent, "使用以下内容完成操作"));
					}
				});
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
			Log.e(LOG_TAG, ret + "");

		}
	}

	
	
		/**
		 * Reply to updateOrder. On code 200 the title is reset, the adapter marks the paid trade,
		 * and the list is reloaded from the first page. If data.operating is "1",
		 * PaySuccessActivity opens with the trade number and the checkout closes. The data cases
		 * fall through into default, so every message sets paytype back to -1 and dismisses the
		 * dialog.
		 */
		static class RefreshOrderState extends Handler {
			SoftReference<ToPayActivity> wActivitys;
			public RefreshOrderState(ToPayActivity activity) {
				wActivitys = new SoftReference<ToPayActivity>(activity);
			}

			@Override
			public void handleMessage(Message msg) {
				ToPayActivity payActivity=wActivitys.get();
				if (payActivity!=null) {
					switch (msg.what) {
						case 200:
						case 0:
						case 201:
							payActivity.dismissWaitingDialog();
							String jsonString = (String) msg.obj;
							if (jsonString != null) {
								JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
								int LoginFlag = 0;
								try {
									LoginFlag = messageContents_obj.getInt("code");
									payActivity.currentCode = LoginFlag;
								} catch (JSONException e) {
									e.printStackTrace();
								}

								// 获取Data,判断是同步成功还是失败
								if (LoginFlag == 200) {
									payActivity.title_view.setTitle("收银台");
									payActivity.adapter.updateState(payActivity.toPayBean.getId());
									try {
										String dataString = messageContents_obj.getString("data");

										JSONObject object = JsonHelper.loadJSON(dataString);

										String operating = JsonHelper.getString(object, "operating");
										payActivity.loadNotPayDataFromServer(false);
										if (operating.equals("1")) {
											PaySuccessActivity.onStar(payActivity,payActivity.toPayBean.getTradeid());
											payActivity.finish();
										}

									} catch (JSONException e1) {
										e1.printStackTrace();
									}
								}
								else 
								{
									try {
										if(LoginFlag==401){
											UrlUtil.ConvertErrorInfo(payActivity);
										}else{
											String dataString = messageContents_obj.getString("data");
											payActivity.showToast(UrlUtil.ConvertErrorInfo(dataString));
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						default:
							payActivity.paytype = -1;
							payActivity.dismissWaitingDialog();
							break;
					}

					super.handleMessage(msg);
				}
			}
		}
	


	/**
	 * Appends a digit from the custom keyboard to the password field; the field exists only after
	 * balancePay has shown the sheet.
	 */
	@Override
	public void click(String number) {
		mPasswordEditText.addPassword(number);
	}

	/**
	 * Removes the last entered digit; like click, it needs the sheet from balancePay.
	 */
	@Override
	public void delete() {
		mPasswordEditText.deleteLastPassword();
	}

	@Override
	public void finishDialog() {

	}

	/**
	 * 收到6位密码的回调
	 * @param password 支付密码
	 */
	@Override
	public void passwordFull(String password) {
		//密码不为空且长度为6位，否则提示请输入6位密码
		if (!TextUtils.isEmpty(password) && password.length() == 6) {
			// Example: 123456 passes the length check, while 12345 only gets the prompt toast. The
			// password is RSA-encrypted with Rsa's public key and posted with mOrderId. The state
			// OK reports success and calls updateOrder, NG goes to dealErrorResult, and any other
			// state only closes the sheet and dialog. Without network nothing is sent and no
			// message is shown. Any exception thrown while building the request shows a retry
			// toast.
			try {
				String pswKey=Rsa.encryptByPublicKey(password);
				boolean checkNet=NetUtil.checkNet(mContext);
				if (checkNet){
					showWaitingDialog("正在调起支付...");
					HashMap<String,String> params=new HashMap<>();
					params.put("orderId",mOrderId);
					params.put("password",pswKey);
					Gson gson=new Gson();
					String paramsStr=gson.toJson(params);
					NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "vip/balancePay", paramsStr, new RequestHandler<ToPayActivity>(this) {
						@Override
						public void onSuccess(String result) {
							dismissWaitingDialog();
							builder.dismiss();
							JSONObject data=JsonHelper.getJSONObject(JsonHelper.loadJSON(result),"data");
							String state=JsonHelper.getString(data,"state");
							switch (state){
								case "OK":
									ReportDataUtilNew.mHashMap.clear();
									ReportDataUtilNew.mHashMap.put("payType","储值卡");
									ReportDataUtilNew.upReportData(ToPayActivity.this,"app_paid_success", ReportDataUtilNew.mHashMap);
									updateOrder();
									showToast("支付成功");
									break;
								case "NG":
									String errorMsg=JsonHelper.getString(data,"errorMsg");
									int errorCode=JsonHelper.getInt(data,"errorCode");
									dealErrorResult(errorCode,errorMsg);
									break;
							}
						}

						@Override
						public void onResultError(String error, int code) {
							ReportDataUtilNew.mHashMap.clear();
							ReportDataUtilNew.mHashMap.put("payType","储值卡");
							ReportDataUtilNew.upReportData(ToPayActivity.this,"app_paid_cancel", ReportDataUtilNew.mHashMap);
							dismissWaitingDialog();
							showToast(error);
							builder.dismiss();
						}

						@Override
						public void onNetError(String error, int netErrCode) {
							ReportDataUtilNew.mHashMap.clear();
							ReportDataUtilNew.mHashMap.put("payType","储值卡");
							ReportDataUtilNew.upReportData(ToPayActivity.this,"app_paid_cancel", ReportDataUtilNew.mHashMap);
							showToast("网络错误，支付失败");
							dismissWaitingDialog();
							builder.dismiss();
						}
					});


				}

			} catch (Exception e) {
				e.printStackTrace();
				showToast("数据异常，请稍后再试");
			}
		}else{
			showToast("请输入长度6位的密码");
		}
	}
	/**
	 * Called once from onCreate. The action and permission are the ones onBramelioTransResult uses
	 * when it sends its broadcast.
	 */
	private void registBrocastReceiverWx(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("wx_pay_success_action");
		wxReceiver = new WxPayBrocastReceiver();
		// Senders must hold this permission. The action matches the broadcast sent from
		// onBramelioTransResult.
		registerReceiver(wxReceiver, filter,"com.lorlara.permission.LOCAL_BROADCAST",null);
	}
	/**
	 * The null check and reset make a second call do nothing, because the receiver is unregistered
	 * only once.
	 */
	private void unRigistBrocastWx(){
		if (wxReceiver != null){
			unregisterReceiver(wxReceiver);
			wxReceiver = null;
		}

	}
	/**
	 * A 200 reply dismisses the dialog and reads data.wechatPay. If data.transpost is 1, payment
	 * starts through PayUtil.wxStartPay with a toast; any other value uses wxNowStartPay.
	 * WxPayBrocastReceiver listens for the pay_result broadcast afterwards. 400, 401 and other
	 * codes are handled the same way as in the Alipay reply handler.
	 */
	static class  WxRequestHandler extends Handler {
		SoftReference<ToPayActivity> wActivitys;
		public WxRequestHandler(ToPayActivity activity) {
			wActivitys = new SoftReference<ToPayActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ToPayActivity payActivity=wActivitys.get();
			if (payActivity!=null){
				switch (msg.what) {
			/**
			 * 数据返回成功,加载返回的数据
			 */
					case 200:
					case 0:
					case 201:
						String jsonString = (String) msg.obj;
						if (jsonString != null) {
							JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
							int LoginFlag = 0;
							try {
								LoginFlag = messageContents_obj.getInt("code");
								payActivity.currentCode = LoginFlag;
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// 获取Data,判断是同步成功还是失败
							if (LoginFlag == 200) {
								payActivity.dismissWaitingDialog();
								String dataString="";
								try {
									dataString = messageContents_obj.getString("data");
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								JSONObject dataString_obj = JsonHelper.loadJSON(dataString);

								try {
									//返回的微信的字符串
									String wxpay_info = dataString_obj.getString("wechatPay");
									if (dataString_obj.getInt("transpost")==1) {
										payActivity.showToast("正在调起微信支付...");
										PayUtil.wxStartPay(payActivity,wxpay_info);
									}else{
										PayUtil.wxNowStartPay(payActivity,wxpay_info);
									}

								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							} else if (LoginFlag == 400) {
								String errorString="";
								try {
									errorString = messageContents_obj.getString("data");
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								if (errorString.equalsIgnoreCase("order_was_canceled_or_closed")) {
									payActivity.showConfirmDialog("订单已取消或关闭");
								}
								else if (errorString.equalsIgnoreCase("product_not_found_or_disabled")) {
									payActivity.showConfirmDialog("没找到商品或已下架");
								}
								else if (errorString.equalsIgnoreCase("out_of_stock")) {
									payActivity.showConfirmDialog("您购买的商品无库存");
								}
								else  if (errorString.equalsIgnoreCase("price_changed")) {
									payActivity.showConfirmDialog("订价格已经调整");
								}
							} else {
								try {
									if (LoginFlag==401) {
										UrlUtil.ConvertErrorInfo(payActivity);
									}else{
										String dataString = messageContents_obj.getString("data");
										payActivity.showToast(UrlUtil.ConvertErrorInfo(dataString));
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

					default:
						break;
				}
			}


		}
	}
}
