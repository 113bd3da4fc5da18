/*
 * Lets the user pick a store before scanning: on creation it requests all stores for the user's
 * longitude and latitude, and the StoreList reply either confirms the current store in a dialog or
 * opens SelectMarketActivity with the list. mSupplierId holds the chosen store's id and gates each
 * path to the scanning screen, which opens only when the id is positive. A store picked in
 * SelectMarketActivity comes back under request code 123 and is confirmed with the same dialog in
 * its switch variant.
 */
package com.lorlara.newLorlara.qrscan;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlara.R;
import com.lorlara.newLorlara.base.BaseActivity;
import com.lorlara.newLorlara.core.ApiRequestListener;
import com.lorlara.newLorlara.core.AppApi;
import com.lorlara.newLorlara.models.qrscan.StoreBean;
import com.lorlara.newLorlara.models.qrscan.StoreList;
import com.lorlara.newLorlara.utils.ActivityUtils;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.ReportDataUtilNew;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanCodeActivity extends BaseActivity implements View.OnClickListener , ApiRequestListener {

    View icBack, toScan;
	/**
	 * Last store list from the server; while it is null, tapping the store name refetches instead
	 * of opening the picker.
	 */
	StoreList storeList ;
	private TextView marketname_or_change;
	/**
	 * Id of the chosen store, 0 until one is set, parsed from the store's string supplier id.
	 */
	private int mSupplierId;


	@Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code);
        Eyes.setStatusBarLightMode(this, Color.WHITE);
		initView();
		getData();
	}


    private void initView() {
		icBack = findViewById(R.id.left_view_btn);
		icBack.setOnClickListener(this);

		toScan = findViewById(R.id.toScan);
		toScan.setOnClickListener(this);

		marketname_or_change = (TextView) findViewById(R.id.marketname_or_change);
		marketname_or_change.setOnClickListener(this);

    }
	private  void getData(){

        showWaitingDialog();
		// Coordinates come from the shared application address and are sent as strings.
		AppApi.getAllStore(this , MyApplication.userAddress.getLongitude()+"" , MyApplication.userAddress.getLatitude()+"" , this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.left_view_btn :
				finish();
				break;
			case R.id.marketname_or_change :

				if(storeList!=null){
					Intent intent=new Intent(this,SelectMarketActivity.class);
					intent.putExtra("storeList", storeList);
					startActivityForResult(intent,123);
				}else{
					getData();
				}
				break;
			case R.id.toScan :
				// Scanning needs a chosen store; with the id still 0 a toast asks the user to pick
				// one.
				if(mSupplierId>0){
					ActivityUtils.scanCodeActivity2(this , mSupplierId);
				}else{
					Toast.makeText(this , "请先选择门店",Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	@Override
	public void onSuccess(AppApi.Action method, Object obj) {
		// Only ALL_STORE is handled, and the progress dialog is dismissed only inside that branch.
		switch (method) {
			case ALL_STORE :
				dismissWaitingDialog();
				if (obj!=null) {
					if( obj instanceof StoreList){
						storeList = (StoreList) obj;
						Log.e("AAAAAAAAAAAA",(storeList.getCurrentStore()!=null)+"");
						// A current store with a non-empty name is adopted and confirmed with
						// dialog type 1; otherwise the picker opens with the full list, for
						// example when the current store is null.
						if(storeList.getCurrentStore() != null && !TextUtils.isEmpty(storeList.getCurrentStore().getShopName())){
							StoreBean currentStore = storeList.getCurrentStore();
							marketname_or_change.setText(currentStore.getShopName());
							mSupplierId = Integer.valueOf(currentStore.getSupplierId());
							showDialog(1 ,currentStore );
						}else{
							Intent intent=new Intent(this,SelectMarketActivity.class);
							intent.putExtra("storeList", storeList);
							startActivityForResult(intent,123);
						}
					}
				}
		}
	}

    @Override
    public void onError(AppApi.Action method, Object obj) {
        dismissWaitingDialog();
		// Only code "400" shows the "data" text as a toast; other codes and parse failures show
		// nothing.
		JSONObject jsonObject =  (JSONObject)obj;
		try {
			String code = jsonObject.getString("code");
			String data = jsonObject.getString("data");
			if(code.equals("400")){
				Toast.makeText(ScanCodeActivity.this , data,Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    @Override
    public void onNetworkFailed(AppApi.Action method) {
        dismissWaitingDialog();
        Toast.makeText(ScanCodeActivity.this , "网络连接失败，请稍后重试",Toast.LENGTH_SHORT).show();
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 123 carries a selected store; it replaces the id and name
		// and asks for confirmation with dialog type 2.
		if(requestCode==123&&resultCode==RESULT_OK){
			//门店改变了
			StoreBean storebean_selected = (StoreBean) data.getSerializableExtra("storebean_selected");
			mSupplierId = Integer.valueOf(storebean_selected.getSupplierId());
            marketname_or_change.setText(storebean_selected.getShopName());
            showDialog(2 ,storebean_selected );
		}
	}

    /**
     * Type 1 labels the dialog as the current store and any other value as a switch prompt; a
     * touch outside the dialog closes it.
     */
    private void showDialog(int type, StoreBean storeBean) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialog_change_store = LayoutInflater.from(this).inflate(R.layout.dialog_change_store, null);
		final AlertDialog build = builder.setView(dialog_change_store)
				.setCancelable(false)
				.create();
		TextView tv_store_show = dialog_change_store.findViewById(R.id.tv_store_show);
		TextView tv_store_name = dialog_change_store.findViewById(R.id.tv_store_name);
		TextView tv_store_address = dialog_change_store.findViewById(R.id.tv_store_address);
		TextView tv_tip_descshow = dialog_change_store.findViewById(R.id.tv_tip_descshow);
        build.setCanceledOnTouchOutside(true);
        if(type==1){
            tv_store_show.setText("你当前在");
        }else{
            tv_store_show.setText("确认切换到该店吗?");
        }
        tv_store_name.setText(storeBean.getShopName());
        tv_store_address.setText(storeBean.getShopAddress());
        // Cancel reopens the picker when a store list is available, so the user can choose another
        // store.
        dialog_change_store.findViewById(R.id.tv_select_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
                if(storeList!=null){
                    Intent intent=new Intent(ScanCodeActivity.this,SelectMarketActivity.class);
                    intent.putExtra("storeList", storeList);
                    startActivityForResult(intent,123);
                }
            }
        });
        dialog_change_store.findViewById(R.id.tv_select_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
                // Confirm opens scanning for mSupplierId and reports a store click event with this
                // dialog's store id and name, clearing the shared report map first so no earlier
                // keys are sent with it.
                if(mSupplierId>0){
					ActivityUtils.scanCodeActivity2(ScanCodeActivity.this , mSupplierId);
					ReportDataUtilNew.mHashMap.clear();
					ReportDataUtilNew.mHashMap.put("shop_id", storeBean.getSupplierId());
					ReportDataUtilNew.mHashMap.put("shop_name", storeBean.getShopName());
					ReportDataUtilNew.upReportData(ScanCodeActivity.this, "yzy_shop_click", ReportDataUtilNew.mHashMap);

				}else{
					Toast.makeText(ScanCodeActivity.this , "请先选择门店",Toast.LENGTH_SHORT).show();
				}
            }
        });
		build.show();
    }
}
