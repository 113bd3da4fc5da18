/*
 * Shows currency rates fetched from the server's "rates" endpoint as rows built at runtime.
 * onCreate and OnRefresh both check connectivity, store the result in UrlUtil.isConnected and, if
 * connected, start the download. The response comes back as a Message to requestHandler. The
 * handler accepts it only when the JSON "code" is 200; initData then parses it into the static
 * mCurrencyBeans list, and Initui rebuilds the row container from that list. The list and the last
 * parsed item are static fields, so they persist across instances of this activity.
 */
package com.lorlara.ui.mybeilou;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.CurrencyBean;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.TitleBar;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.UrlUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RatesActivity extends BaseActivity
{
	private TitleBar mTitleBar;
	public static ArrayList<CurrencyBean> mCurrencyBeans;
	public static CurrencyBean mCurrencyItem = null;
	private String updateTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.rate);
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if(UrlUtil.isConnected )
		{
			loadDataFromServer();
		}else {
			showToast("加载数据失败，请检查网络再试...");
		}
		titleBar();

	}

	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("今日汇率", 0);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
				switch (flag) {
					case CHILD_LEFT_BUTTON:
						RatesActivity.this.finish();
						break;

					default:
						break;
				}
			}
		});
	}
	private void Initui()
	{
		// With no parsed currencies, the existing rows and update time stay as they are.
		if( mCurrencyBeans== null || mCurrencyBeans.size()==0 )
		{

		}else {
			LayoutInflater inflater= LayoutInflater.from(this);
			LinearLayout lin=(LinearLayout)findViewById(R.id.currency_area_2);
			// Old rows are removed first, so a refresh replaces the list instead of appending to
			// it.
			lin.removeAllViews();
			for(int i=0;i<mCurrencyBeans.size(); i++){
				LinearLayout layout=(LinearLayout)inflater.inflate(R.layout.currecy_item, null);
				TextView tv1=(TextView)layout.findViewById(R.id.currency_item_tv1);
				// Each row shows name(code), the fixed label "人民币", the fixed amount "1" and the
				// rate string as received. For example, name A, code AAA and rate 0.5 give A(AAA)
				// | 人民币 | 1 | 0.5.
				tv1.setText(mCurrencyBeans.get(i).getName()+"("+mCurrencyBeans.get(i).getCode()+")");
				TextView tv2=(TextView)layout.findViewById(R.id.currency_item_tv2);
				tv2.setText("人民币");
				TextView tv3=(TextView)layout.findViewById(R.id.currency_item_tv3);
				tv3.setText("1");
				TextView tv4=(TextView)layout.findViewById(R.id.currency_item_tv4);
				tv4.setText(mCurrencyBeans.get(i).getRefePrice());
				lin.addView(layout);
			}

			TextView update_time_tv = (TextView) findViewById(R.id.update_time);
			// The update_time string resource is used as a format pattern with the "updated" value
			// as its argument.
			update_time_tv.setText(String.format(getString(R.string.update_time), updateTime));
		}
	}

	private void loadDataFromServer()
	{
		showWaitingDialog("加载中");
		String url = UrlUtil.Endpoint + "rates";

		// The waiting dialog stays up until requestHandler receives the response message.
		NetUtil.downloadString(url, null, requestHandler);

	}

	private Handler requestHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				// 200 falls through, so 200, 0 and 201 all take the parsing path. Any other what
				// value only reaches the dismiss call after the switch.
				case 200:

				case 0:
				case 201 :
				{
					dismissWaitingDialog();
					String jsonString = (String) msg.obj;
					if (jsonString != null) {
						JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
						int SyncFlag = 0;
						try {
							// If "code" is missing or not an int, getInt throws, SyncFlag stays 0
							// and the body is ignored.
							SyncFlag = messageContents_obj.getInt("code");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						if (SyncFlag == 200) {
							try {
								initData(jsonString);
							} catch (JSONException e) {
								showToast("加载数据失败，请稍后再试...");
							}
						}

					}
					break;
				}
			}
			// This second dismiss covers message codes that skip the case block.
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};


	public void initData(String jsonString) throws JSONException
	{
		// "data" is read as a string and parsed again, so it must hold a JSON object, whether it
		// is sent as nested JSON or as JSON text.
		String dataString = JsonHelper.loadJSON(jsonString).getString("data");
		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
		// The static list is reused and cleared before parsing. If "updated" or "currencies" is
		// then missing, the exception leaves the list empty, Initui is not called, and the handler
		// shows the failure toast.
		if(mCurrencyBeans == null)
		{
			mCurrencyBeans = new ArrayList<CurrencyBean>();
		}
		else
		{
			mCurrencyBeans.clear();
		}
		updateTime = dataString_obj.getString("updated");
		JSONArray currency_list = dataString_obj.getJSONArray("currencies");

		int currency_length = currency_list.length();
		for(int i = 0; i < currency_length ; i++)
		{
			// After the loop, the static mCurrencyItem refers to the last currency parsed.
			mCurrencyItem  = new CurrencyBean();
			JSONObject obj = JsonHelper.getJSONObject(currency_list, i);
			mCurrencyItem.setName(JsonHelper.getString(obj, "name"));
			mCurrencyItem.setCode(JsonHelper.getString(obj, "code"));
			mCurrencyItem.setRefePrice(JsonHelper.getString(obj, "rate"));
			mCurrencyBeans.add(mCurrencyItem);
		}

		Initui();
	}

	public void OnRefresh(View v){
		// Uses the same connectivity check as onCreate before reloading.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if(UrlUtil.isConnected )
		{
			loadDataFromServer();
		}else {
			showToast("加载数据失败，请检查网络再试...");
		}
	}

	public void OnBackClick(View v){
		finish();
	}


	@Override
	protected void reInitData() {

	}

	/**
	 * ['移动统计分析']
     */
	@Override
	public void onResume()
	{
		super.onResume();
		// Paired with the "end" report in onPause under the same page path.
		ReportDataUtil.updataBrowse(this, "begin", "/help/exchage_rate");
	}

	/**
	 * ['移动统计分析']
     */
	@Override
	public void onPause()
	{
		super.onPause();
		ReportDataUtil.updataBrowse(this, "end", "/help/exchage_rate");
	}

}
