/*
 * Shows the scan-code shopping cart for one supplier, whose id arrives as the "mSupplierId" intent
 * extra, and keeps it in step with the server. Each resume reloads the cart through AppApi with
 * the activity itself as listener, and onSuccess dispatches on the AppApi.Action to refill the
 * shared productBeanList, the total price and the empty-state view. The title bar's right button
 * toggles an edit mode in which item taps flip selection and the delete bar replaces the pay bar;
 * outside edit mode a long press asks to delete one item. The pay button fetches bag items through
 * a separate listener, while adding items via AddBagToCar chains straight into checkout, whose
 * result opens UpOrderActivity.
 */
package com.lorlara.newLorlara.qrscan;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlara.R;
import com.lorlara.newLorlara.adapters.qrscan.QRCartShopAdapter;
import com.lorlara.newLorlara.base.BaseActivity;
import com.lorlara.newLorlara.core.ApiRequestListener;
import com.lorlara.newLorlara.core.AppApi;
import com.lorlara.newLorlara.custom.NetAndDataStateView;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.interfaces.IChangeItemCount;
import com.lorlara.newLorlara.models.qrscan.CarCheckData;
import com.lorlara.newLorlara.models.qrscan.CarListData;
import com.lorlara.newLorlara.models.qrscan.CartItemBean;
import com.lorlara.newLorlara.models.qrscan.ProductBean;
import com.lorlara.newLorlara.utils.DialogShowUtils;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QR_CartShopActivity extends BaseActivity implements View.OnClickListener, ApiRequestListener  ,IChangeItemCount{
    private ListView qr_cart_list;
    private QRCartShopAdapter qrCartShopAdapter;
    private TitleBarView  title_view;
	/**
	 * Supplier id read once in onCreate, 0 if the extra is absent, and sent as a string with every
	 * cart request.
	 */
	private  int mSupplierId;
	private  TextView tv_price_all;
    private NetAndDataStateView netanddatestateview;
	/**
	 * These two bars are shown alternately: the pay bar outside edit mode, the delete bar inside
	 * it.
	 */
	private View view_pay, delete_view;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_cartshop);
        Eyes.setStatusBarLightMode(this, Color.WHITE);
		mSupplierId = getIntent().getIntExtra("mSupplierId", 0);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
		// Reloading here rather than in onCreate refreshes the cart each time the screen comes
		// back to the front, including after returning from UpOrderActivity.
		getData();
    }

    /**
     * Edit-mode flag shared by the title callback, the item click and long-click listeners and the
     * adapter; it starts false, so the pay bar shows first.
     */
    boolean isEdit = false;
	private void initView() {
        title_view = (TitleBarView) findViewById( R.id.title_view );
        title_view.setTitle("购物车").setLiftIsShow(View.VISIBLE)
                .setLeftViewIcon( R.drawable.icon_back)
                .setRightIsShow(View.VISIBLE).setRightViewText("编辑")
                .setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
                    @Override
                    public void onLeftOnClick() {
                        finish();
                    }
                    @Override
                    public void onRightOnClick() {
                    	// Leaving edit mode restores the pay bar and entering it shows the delete
                    	// bar; the adapter is told the new state only if the cart has already
                    	// loaded, since the adapter is first created in onSuccess.
                    	if(isEdit){
                    		isEdit = false;
                            title_view.setRightViewText("编辑");
							view_pay.setVisibility(View.VISIBLE);
							delete_view.setVisibility(View.GONE);
						}else{
                    		isEdit = true;
                            title_view.setRightViewText("完成");
							view_pay.setVisibility(View.GONE);
                            delete_view.setVisibility(View.VISIBLE);
						}
						if (qrCartShopAdapter!=null){
							qrCartShopAdapter.setEditState(isEdit);
							qrCartShopAdapter.notifyDataSetChanged();
						}
                    }
                });
        qr_cart_list = (ListView)  findViewById(R.id.qr_cart_list);
        netanddatestateview = (NetAndDataStateView) findViewById(R.id.netanddatestateview);
        netanddatestateview.setTypeLisenter(new NetAndDataStateView.OnTypeClickListenter() {
            @Override
            public void onTypeCallback(View v, int type) {
                switch (type){
                    // The empty-cart state offers a shortcut that simply closes this screen.
                    case NetAndDataStateView.SHOPPING_CAR_GO:
                        finish();
                        break;
                }
            }
        });
        findViewById(R.id.img_scan).setOnClickListener(this);
        findViewById(R.id.bt_pay).setOnClickListener(this);
		tv_price_all = findViewById(R.id.tv_price_all);
		view_pay = findViewById(R.id.view_pay);
		delete_view = findViewById(R.id.delete_view);
		delete_view.setOnClickListener(this);

		qr_cart_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps only matter in edit mode, where they flip the selection flag in the shared
				// list that the delete button later reads.
				if(isEdit){
					ProductBean productBean = productBeanList.get(position);
					if(productBean.getIsSelect()){
						productBean.setIsSelect(false);
					}else{
						productBean.setIsSelect(true);
					}
					qrCartShopAdapter.notifyDataSetChanged();
				}
			}
		});

		qr_cart_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The single-item delete dialog opens only outside edit mode; returning true
				// consumes the event in both cases, so no click follows the long press.
				if(!isEdit){
					deleteDialog(position);
				}
				return true;
			}
		});
    }

	private void getData() {
		// The progress dialog is dismissed by whichever listener callback answers the request.
		showWaitingDialog();
		AppApi.getScanCodeCartItemList(this , ""+mSupplierId  , this );
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_scan :
				finish();
				break;
			case R.id.bt_pay :
				showWaitingDialog();
				// Pay goes through bogListener rather than this activity, so the SHOPPING_BOG
				// reply never reaches the main onSuccess switch.
				AppApi.shoppingBogIndexData( QR_CartShopActivity.this,bogListener ,mSupplierId+"" );
				break;
			case R.id.delete_view :
				// Builds one CartItemBean per selected item with count and product id 0, so two
				// selected items give a two-element delete request; with none selected only a
				// toast is shown.
				List<CartItemBean>  cartItemBeanList=new ArrayList<>();
				for (ProductBean productBean : productBeanList) {
					if(productBean.getIsSelect()){
						CartItemBean cartItemBean = new CartItemBean( productBean.getSkuId(),0,0);
						cartItemBeanList.add(cartItemBean);
					}
				}

				if(cartItemBeanList.size()>0){
					showWaitingDialog();
					AppApi.delScanCodeCartItem(this , ""+mSupplierId  , cartItemBeanList , this );
				}else{
					Toast.makeText(this , "请先选择要删除的商品!",Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
	/**
	 * Listener for the bag request alone: a non-null, non-empty reply is kept in
	 * productDetailsBeanList and shown in the bag dialog, and failures only dismiss the progress
	 * dialog.
	 */
	private ApiRequestListener bogListener = new ApiRequestListener() {
		@Override
		public void onNetworkFailed(AppApi.Action method) {
			dismissWaitingDialog();
		}
		@Override
		public void onSuccess(AppApi.Action method, Object obj) {
			dismissWaitingDialog();
			if (method == AppApi.Action.SHOPPING_BOG) {//获取购物袋数据并弹窗显示
				if(obj != null ){
					productDetailsBeanList = (List<ProductBean>) obj;
					if (productDetailsBeanList.size() > 0){
						DialogShowUtils.showBagDialog(QR_CartShopActivity.this , productDetailsBeanList );
					}
				}
			}
		}

		@Override
		public void onError(AppApi.Action method, Object obj) {
			dismissWaitingDialog();
		}
	};

	@Override
	public void onSuccess(AppApi.Action method, Object obj) {
		dismissWaitingDialog();
		// Dispatches on which request finished; actions not listed here are ignored after the
		// progress dialog closes.
		switch (method) {
			case GET_CARLIST_CODE :
				if(obj != null ){
					CarListData carListData = (CarListData) obj;
					ArrayList<ProductBean> productBeanList2 = carListData.getCartItemList();
					String totalSalePrice = carListData.getTotalSalePrice();
					tv_price_all.setText("¥ " + totalSalePrice);

					// A non-empty cart rebuilds the adapter over the same productBeanList and
					// reapplies the current edit state, so a reload during edit mode keeps the
					// delete UI consistent; an empty cart clears the list and shows the empty
					// state.
					if(productBeanList2.size() > 0  ){
						productBeanList.clear();
						productBeanList.addAll(productBeanList2);
						qrCartShopAdapter = new QRCartShopAdapter(QR_CartShopActivity.this , productBeanList , R.layout.item_qrcartshop);
						qrCartShopAdapter.setIChangeItemCount(this);
						qrCartShopAdapter.setEditState(isEdit);
						qr_cart_list.setAdapter(qrCartShopAdapter);
						netanddatestateview.setVisibility(View.GONE);
					}else{
						productBeanList.clear();
						if (qrCartShopAdapter!=null){
							qrCartShopAdapter.notifyDataSetChanged();
						}
						netanddatestateview.setStateShow(NetAndDataStateView.SHOPPING_CAR_GO);
						netanddatestateview.setVisibility(View.VISIBLE);
					}
				}
				break;
			// Quantity changes update the list in place through the adapter created by the last
			// load instead of building a new one.
			case changeScanCodeCartItemCount:
				if(obj != null ){
					CarListData carListData = (CarListData) obj;
					ArrayList<ProductBean> productBeanList2 = carListData.getCartItemList();
					String totalSalePrice = carListData.getTotalSalePrice();
					tv_price_all.setText("¥ " + totalSalePrice);
					if(productBeanList2.size() > 0  ){
						productBeanList.clear();
						productBeanList.addAll(productBeanList2);
						qrCartShopAdapter.notifyDataSetChanged();
					}else{
						netanddatestateview.setStateShow(NetAndDataStateView.SHOPPING_CAR_GO);
						netanddatestateview.setVisibility(View.VISIBLE);
					}
				}
				break;
			// A successful add is followed at once by checkout, so AddBagToCar leads to
			// UpOrderActivity without another tap.
			case addScanCodeCartItem:
				SubmitOrder();
				break;
			case scanCodeCheckout:
				if(obj!=null){
					CarCheckData carCheckData = (CarCheckData) obj;
					Intent intent = new Intent(this, UpOrderActivity.class);
					// The checkout data is passed whole as the "carCheckData" extra.
					intent.putExtra("carCheckData", carCheckData);
					startActivity(intent);
				}
				break;
			// A delete reply refreshes from the returned cart like a reload; a null or empty item
			// list clears the local list, and when cart data came back the empty state is shown as
			// well.
			case delScanCodeCartItem:
				showToast("删除成功");
				if(obj != null ){
					CarListData carListData = (CarListData) obj;
					ArrayList<ProductBean> productBeanList2 = carListData.getCartItemList();
					String totalSalePrice = carListData.getTotalSalePrice();
					tv_price_all.setText("¥ " + totalSalePrice);

					if(productBeanList2 != null && productBeanList2.size() > 0  ){
						productBeanList.clear();
						productBeanList.addAll(productBeanList2);
						qrCartShopAdapter.notifyDataSetChanged();
					}else{
						productBeanList.clear();
						qrCartShopAdapter.notifyDataSetChanged();
						netanddatestateview.setStateShow(NetAndDataStateView.SHOPPING_CAR_GO);
						netanddatestateview.setVisibility(View.VISIBLE);
					}
				}else{
					productBeanList.clear();
					qrCartShopAdapter.notifyDataSetChanged();
				}
				break;

		}
	}

    @Override
    public void onError(AppApi.Action method, Object obj) {
        dismissWaitingDialog();
        // Error payloads are read as JSON with "code" and "data" strings; only code "400" surfaces
        // data as a toast, and other codes or parse failures show nothing.
        JSONObject jsonObject =  (JSONObject)obj;
        try {
			String code = jsonObject.getString("code");
			String data = jsonObject.getString("data");
			if(code.equals("400")){
				Toast.makeText(QR_CartShopActivity.this , data,Toast.LENGTH_SHORT).show();
			}
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	@Override
	public void onNetworkFailed(AppApi.Action method) {
		dismissWaitingDialog();
		showToast("网络连接失败");
	}

	@Override
	public void changeItemCount(int poition, int count) {
		showWaitingDialog();
		if(productBeanList!=null){
			ProductBean productBean = productBeanList.get(poition);
			CartItemBean cartItemBean = new CartItemBean(productBean.getSkuId(),count,productBean.getProductId());
			List<CartItemBean> cartItemBeanList = new ArrayList<>();
			cartItemBeanList.add(cartItemBean);
			AppApi.changeScanCodeCartItemCount(this , ""+mSupplierId  , cartItemBeanList , this );
		}
	}
	/**
	 * Last bag list fetched through bogListener.
	 */
	List<ProductBean> productDetailsBeanList;
	/**
	 * One list instance shared with the adapter: every update clears and refills it in place so
	 * notifyDataSetChanged shows the new rows.
	 */
	ArrayList<ProductBean> productBeanList = new ArrayList<>();
	public void AddBagToCar(List<CartItemBean> cartItemBeanList){
		showWaitingDialog();
		AppApi.addScanCodeCartItem(this , ""+mSupplierId  , cartItemBeanList , this );
	}
	public void SubmitOrder(){
		showWaitingDialog();
		AppApi.scanCodeCheckout(this , ""+mSupplierId  , this );
	}

	/**
	 * The confirm button builds a single CartItemBean for the row with count and product id 0,
	 * closes the dialog and sends the same delete request as the batch delete, so the reply is
	 * handled by the delScanCodeCartItem branch.
	 */
	private void deleteDialog(int position) {
		DialogUtil.getView(
				DialogUtil.createCommonDialog(getApplicationContext(),"您将删除该商品", true),R.id.tv_sure_scan)
				.setOnClickListener(v -> {
					List<CartItemBean>  cartItemBeanList=new ArrayList<>();
					CartItemBean cartItemBean = new CartItemBean( productBeanList.get(position).getSkuId(),0,0);
					cartItemBeanList.add(cartItemBean);
					DialogUtil.dismissDialog(0);
					if(cartItemBeanList.size()>0){
						showWaitingDialog();
						AppApi.delScanCodeCartItem(QR_CartShopActivity.this , ""+mSupplierId  , cartItemBeanList , this );
					}else{
						Toast.makeText(this , "请先选择要删除的商品!",Toast.LENGTH_SHORT).show();
					}
				});
	}

}
