/*
 * Runs the scan-to-cart flow for one supplier. A scanned barcode is looked up by UPC, and the
 * first product returned is shown in a quantity dialog. Its buy button adds that SKU and count to
 * the supplier's scan cart. Every server call reports back here through ApiRequestListener, where
 * onSuccess and onError switch on the action to update the cart count, close the dialog or resume
 * scanning through IScanCallback. One static loading dialog is shown around requests and dismissed
 * at the start of onSuccess and onError. setScanCallback and setSupplierId should be called before
 * scanning, since most paths resume scanning through the callback and every request carries the
 * supplier id.
 */
package com.lorlara.newLorlara.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlara.R;
import com.lorlara.data.beans.Offerbean;
import com.lorlara.data.beans.ProductDetailsBean;
import com.lorlara.logic.shoppingcart.CartDBNewService;
import com.lorlara.newLorlara.core.ApiRequestListener;
import com.lorlara.newLorlara.core.AppApi;
import com.lorlara.newLorlara.core.ResponseErrorMessage;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.interfaces.IScanCallback;
import com.lorlara.newLorlara.interfaces.IShoppingBagCallback;
import com.lorlara.newLorlara.models.qrscan.CartItemBean;
import com.lorlara.newLorlara.models.qrscan.ProductBean;
import com.lorlara.utils.AddCartUtil;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtilNew;
import com.lorlara.utils.T;
import com.lorlara.utils.UrlUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ScanCodePersenter implements ApiRequestListener {

  private Cursor cur;
  private IScanCallback scanCallback;
  private Activity mActivity;
  public static String buzChannel;
  /**
   * Set by ComputePrice from the first offer in offers.
   */
  public static String OfferId;
  public boolean hasSurface;
  private View view;
  /**
   * Static, so one loading dialog is shared by all instances; null means none exists, and
   * dismissWaitingDialog always nulls it so the next show builds a new one.
   */
  private static Dialog mWaitingDialog = null;
  private boolean flag = true, isAdd = false;
  /**
   * Quantity picked in the dialog; static, so it is reset to 1 each time the dialog is built and
   * never goes below 1 through the buttons.
   */
  public static int ToBuyCount = 1;
  public static String[] photosArrayList;
  private boolean isSelect = true;
  private boolean isfirstDialog = true;
  private int statue = 0;
  private int limit = 1;
  public ProductDetailsBean mProductDetailsBean = null;
  /**
   * Static; ComputePrice reads only its first entry.
   */
  public static List<Offerbean> offers;
  private TextView price_tv;
  private TextView price_tv_0;
  private TextView count_change;
  /**
   * Sale price and list price strings of the scanned product, parsed as floats only to compare
   * them.
   */
  private String SelectedOption1 = "";
  private String SelectedOption2 = "";
  private int amount_value_tv = 0;
  private TextView tv_permission;
  protected ImageLoader imageLoader = ImageLoader.getInstance();
  /**
   * The current quantity dialog, or null when none has been built or it was dismissed by
   * closeDialogOne.
   */
  public AlertDialog alertDialog = null;
  protected AnimationDrawable _animaition;
  private String salePrice = "";
  private String productId;
  protected int currentCode = 0;
  private CartDBNewService dbService;
  private TitleBarView mTitleBar;

  private IShoppingBagCallback shoppingBagCallback;
  private AddCartUtil addCartUtil;


  public ScanCodePersenter(Activity activity) {
    mActivity = activity;
    addCartUtil = new AddCartUtil(this.mActivity);
    dbService = new CartDBNewService(this.mActivity);
  }

  public void setView(TitleBarView titleBar, TextView tv_permission) {
    mTitleBar = titleBar;
    this.tv_permission = tv_permission;
    hasSurface = false;
  }

  public void setPupView(View view) {
   this.view = view;
 }


  public void setScanCallback(IScanCallback scanCallback) {
    this.scanCallback = scanCallback;
  }

  public void setSupplierId(int supplierId) {
    mSupplierId = supplierId;
  }

  public void setShoppingBagCallback(IShoppingBagCallback callback) {
    shoppingBagCallback = callback;
  }

  /**
   * The connectivity result is also stored in UrlUtil.isConnected. When online, the product list
   * arrives in onSuccess under GET_PRODUCTBYUPC. When offline, scanning resumes at once and no
   * request is sent.
   */
  public void loadDataFromServerNew(String upc) throws JSONException {
    showWaitingDialog("加载中...");
    UrlUtil.isConnected = NetUtil.isNetworkConnected(this.mActivity);
    if (UrlUtil.isConnected) {
      AppApi.getProductByUpc(this.mActivity, "" + mSupplierId, 0, upc, this);
    } else {
      scanCallback.reStartScan();
      dismissWaitingDialog();
      T.showShort(this.mActivity, "网络不可用...");


    }
  }

  public int getSupplierId() {
    return mSupplierId;
  }

  /**
   * Sent as a decimal string in each request; it stays 0 until setSupplierId is called.
   */
  private int mSupplierId;


  /**
   * The count arrives in onSuccess under SCAN_CODECARTITEMCOUNT, which sets it and resumes
   * scanning; the offline branch does not resume scanning.
   */
  public void getScanCartItemCount() {
    showWaitingDialog("加载中...");
    UrlUtil.isConnected = NetUtil.isNetworkConnected(this.mActivity);
    if (UrlUtil.isConnected) {
      AppApi.getScanCodeCartItemCount(this.mActivity, "" + mSupplierId, this);
    } else {
      dismissWaitingDialog();
      T.showShort(this.mActivity, "网络不可用...");

    }
  }

  /**
   * A null result resumes scanning with a failure toast; any other string is used as the UPC
   * as-is.
   */
  public void onResultHandler(String resultString) {
    LogsUtil.d("条形码====" + resultString);
    String data = resultString;
    if (data != null) {
      try {
        loadDataFromServerNew(data);
      } catch (JSONException e) {
        scanCallback.reStartScan();
      }

    } else {
      Toast.makeText(mActivity, "扫码失败!!!",
          Toast.LENGTH_SHORT).show();
      scanCallback.reStartScan();
    }

  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
  }

  /**
   * First item of the last UPC lookup; the dialog and the buy button both read it.
   */
  ProductBean productBean;
  ArrayList<ProductBean> productBeanList;

  /**
   * Scanning resumes first. A dialog that exists but is not showing is kept and not nulled.
   */
  private void closeDialogOne() {
    scanCallback.reStartScan();
    if (alertDialog != null) {
      if (alertDialog.isShowing()) {
        alertDialog.dismiss();
        alertDialog = null;
      }

    }
    limit = 1;
  }

  /**
   * Not cancelable, so the back key cannot close it; only the delete view or a successful cart add
   * closes it.
   */
  public void showPopupWindowsOne2(final Activity mContext) {
    isfirstDialog = true;
    View view = View.inflate(mContext, R.layout.layout_scancode_dlg, null);
    if (view != null) {
      initPopWindowsOne2(view);
    }
    alertDialog = new AlertDialog.Builder(mContext).setView(view).setCancelable(false).create();
    alertDialog.show();

  }

  private void initPopWindowsOne2(View view) {
    ImageView img = (ImageView) view.findViewById(R.id.img);
    TextView txt_product_name = (TextView) view.findViewById(R.id.txt_product_name);
    price_tv = (TextView) view.findViewById(R.id.price_tv);
    price_tv_0 = (TextView) view.findViewById(R.id.price_tv_0);


    final ImageView jian_btn = (ImageView) view.findViewById(R.id.jian_btn);
    final ImageView jia_btn = (ImageView) view.findViewById(R.id.jia_btn);
    count_change = (TextView) view.findViewById(R.id.count_change);
    View img_del = view.findViewById(R.id.img_del);
    View buy_it = view.findViewById(R.id.buy_it);

    // With no product, the name, image and prices keep whatever the layout defines.
    if (productBean != null) {
      GlideUtil.getInstance().displayImage(mActivity, productBean.getImage(), img, false);
      txt_product_name.setText(productBean.getName());
      SelectedOption1 = productBean.getSalePrice();
      SelectedOption2 = productBean.getPrice();
      price_tv.setText("¥" + SelectedOption1);
      // The list price is shown struck through only when the sale price is lower, e.g. sale "79"
      // and price "99" gives ¥79 and a struck ¥99; equal prices leave price_tv_0 untouched.
      if (Float.valueOf(SelectedOption1) < Float.valueOf(SelectedOption2)) {
        price_tv_0.setText("¥" + SelectedOption2);
        price_tv_0.getPaint().setFlags(price_tv_0.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

      }

    }


    // Needed because ToBuyCount is static and may still hold the count from an earlier dialog.
    ToBuyCount = 1;
    count_change.setText(String.valueOf(ToBuyCount));

    // At 1 nothing happens. Going from 2 to 1 greys the minus icon, while 3 to 2 keeps it dark.
    jian_btn.setOnClickListener(v -> {
      if (ToBuyCount != 1) {
        if (ToBuyCount > 2) {
          ToBuyCount--;
        } else {
          ToBuyCount--;
          // 变灰减号
          jian_btn.setImageResource(R.drawable.huijian1);
        }

        count_change.setText(String.valueOf(ToBuyCount));
      }
    });
    // There is no upper limit; each tap also restores the dark minus icon in case it was greyed at
    // 1.
    jia_btn.setOnClickListener(v -> {

      // 变黑减号
      ToBuyCount++;
      jian_btn.setImageResource(R.drawable.ka_jian);
      count_change.setText(String.valueOf(ToBuyCount));

    });
    // Sends one item holding the SKU, the quantity and the product id. The shared report map is
    // cleared before the "yzy_cart" event is filled. The loading dialog appears after the request
    // is queued, and the reply is handled in onSuccess under addScanCodeCartItem.
    buy_it.setOnClickListener(v -> {
      List<CartItemBean> cartItemBeanList = new ArrayList<>();
      cartItemBeanList.add(new CartItemBean(productBean.getSkuId(), ToBuyCount, productBean.getProductId()));
      AppApi.addScanCodeCartItem(mActivity, "" + mSupplierId, cartItemBeanList, this);
      ReportDataUtilNew.mHashMap.clear();
      ReportDataUtilNew.mHashMap.put("sku_id", productBean.getSkuId());
      ReportDataUtilNew.mHashMap.put("product_name", productBean.getName());
      ReportDataUtilNew.upReportData(mActivity, "yzy_cart", ReportDataUtilNew.mHashMap);
      showWaitingDialog("加载中...");
    });
    // A tap only checks connectivity and warns when offline; online it does nothing.
    img.setOnClickListener(v -> {
      UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
      if (!UrlUtil.isConnected) {
        T.showShort(mActivity, "加载失败，请检查网络再试...");
      }

    });
    // Closes the dialog and resumes scanning without adding anything.
    img_del.setOnClickListener(v -> {
      scanCallback.reStartScan();
      closeDialogOne();
    });
  }

  /**
   * 价格折扣方式
   */
  public void ComputePrice() {

    // Only the first offer is used. price_tv and price_tv_0 must already be bound by the quantity
    // dialog.
    if (!(offers == null) && offers.size() > 0) {

      Offerbean offerbean = offers.get(0);

      amount_value_tv = offerbean.getAmount();
      OfferId = offerbean.getId();

      // A null or empty offer id shows an error toast and leaves the prices as they are.
      if (OfferId == null || "".equals(OfferId)) {

        T.showShort(mActivity, "商品信息出错");

      } else {


        price_tv.setText("¥" + offerbean.getSalePrice());
        if (Float.valueOf(offerbean.getSalePrice()) < Float.valueOf(offerbean.getPrice())) {
          price_tv_0.setText("¥" + offerbean.getPrice());
        }
        // The strike-through flag is set even when the list price text was not replaced.
        price_tv_0.getPaint().setFlags(price_tv_0.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

      }

    }
  }

  /**
   * Reuses an existing hidden dialog and leaves a showing one in place. If there is no dialog, a
   * new one is created. Exceptions are printed, not rethrown.
   */
  protected void showWaitingDialog(String aMessage) {
    if (mActivity != null && !mActivity.isFinishing()) {//activity判空。
      try {
        // A dialog that is already showing is left untouched.
        if (mWaitingDialog != null && !mWaitingDialog.isShowing()) {
          mWaitingDialog.show();
        } else if (mWaitingDialog == null) {
          mWaitingDialog = null;
          createDialog();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      Log.e("activity", mActivity.getClass().getName());
    }
  }

  /**
   * Builds a non-cancelable loading dialog whose image background is a frame animation set to
   * loop. The animation is stopped and restarted, so it always begins from a fresh start.
   */
  private void createDialog() {
    if (mWaitingDialog == null) {
      mWaitingDialog = new Dialog(mActivity, R.style.dialog);
      mWaitingDialog.getWindow();
      mWaitingDialog.setContentView(R.layout.loading_new);
      mWaitingDialog.setCancelable(false);
      mWaitingDialog.setOnKeyListener(onKeyListener);
      ImageView img_loading = (ImageView) mWaitingDialog.findViewById(R.id.img_loading);
      _animaition = (AnimationDrawable) img_loading.getBackground();
      // 逐帧动画 重复播放
      _animaition.setOneShot(false);
      if (_animaition.isRunning()) {
        _animaition.stop();
      }
      _animaition.start();
      mWaitingDialog.show();

    }

  }


  private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode,
                         KeyEvent event) {
      // Only the key-down of back dismisses. Returning false lets the event continue to the
      // dialog's default handling.
      if (keyCode == KeyEvent.KEYCODE_BACK
          && event.getAction() == KeyEvent.ACTION_DOWN) {
        dismissWaitingDialog();

      }
      return false;
    }
  };


  /**
   * IllegalArgumentException from stopping or dismissing is ignored, and the static dialog is
   * still nulled whenever no exception is thrown.
   */
  public void dismissWaitingDialog() {
    try {
      if (_animaition != null && _animaition.isRunning()) {
        _animaition.stop();
      }
      if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
        mWaitingDialog.dismiss();
      }
      mWaitingDialog = null;
    } catch (IllegalArgumentException e) {
    }
  }


  @Override
  public void onSuccess(AppApi.Action method, Object obj) {
    // Runs before the switch, so the loading dialog closes for every action, including ones with a
    // null result.
    dismissWaitingDialog();
    switch (method) {
      case GET_PRODUCTBYUPC:
        if (obj != null) {
          // Only the first product is used. An empty list or a null result resumes scanning
          // without a dialog, and a match also sends the "yzy_scan_product" event.
          productBeanList = (ArrayList<ProductBean>) obj;
          if (productBeanList.size() > 0) {
            productBean = productBeanList.get(0);
            showPopupWindowsOne2(mActivity);

            ReportDataUtilNew.mHashMap.clear();
            ReportDataUtilNew.mHashMap.put("sku_id", productBean.getSkuId());
            ReportDataUtilNew.mHashMap.put("product_name", productBean.getName());
            ReportDataUtilNew.upReportData(mActivity, "yzy_scan_product", ReportDataUtilNew.mHashMap);

          } else {
            scanCallback.reStartScan();
          }
        } else {
          scanCallback.reStartScan();
        }
        break;
      case addScanCodeCartItem:
        if (obj != null) {
          // The result is the cart's total item count. closeDialogOne then closes the quantity
          // dialog and resumes scanning. A null result leaves the dialog open.
          int cartCountAll = (int) obj;
          scanCallback.setCartCount(cartCountAll);
          closeDialogOne();
        }
        break;
      case SCAN_CODECARTITEMCOUNT:
        if (obj != null) {
          // Unlike a cart add, this leaves any quantity dialog alone and only resumes scanning.
          int cartCountAll = (int) obj;
          scanCallback.setCartCount(cartCountAll);
          scanCallback.reStartScan();
        }
        break;
    }


  }

  @Override
  public void onError(AppApi.Action method, Object obj) {
    // obj must be a ResponseErrorMessage. Every error except a failed cart add restarts scanning;
    // that one leaves the quantity dialog open. Only code 400 shows the server's message.
    dismissWaitingDialog();
    ResponseErrorMessage responseErrorMessage = (ResponseErrorMessage) obj;
    if (method != AppApi.Action.addScanCodeCartItem) {
      scanCallback.reStartScan();
    }
    switch (responseErrorMessage.getCode()) {
      case 400:
        Toast.makeText(mActivity, responseErrorMessage.getMessage(), Toast.LENGTH_SHORT).show();
        break;
    }
  }

  /**
   * Left empty, so this callback neither closes the loading dialog nor resumes scanning.
   */
  @Override
  public void onNetworkFailed(AppApi.Action method) {
  }
}
