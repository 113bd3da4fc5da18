/*
 * Both public actions first show a shared confirm dialog and send a GET request only when the user
 * taps its confirm view. The order id goes last in the request path. On success the registered
 * listener is told first, so the caller can refresh, and then a success toast appears. A network
 * or server error only shows a failure toast. setLisenter must be called before a request can
 * succeed, because onSuccess calls the listener directly.
 */
package com.lorlara.newLorlara.presenter;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.lorlara.R;
import com.lorlara.newLorlara.interfaces.IUpdataDataLisenter;
import com.lorlara.newLorlara.view.ordermanager.fragment.OrdersFragmentForAll;
import com.lorlara.utils.DialogUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.net.RequestHandler;

public class MyOrderPresenter<T> {


    /**
     * Called after a successful cancel or confirm-receipt; it is set only through setLisenter.
     */
    private IUpdataDataLisenter callback;
    private Context mContext;

    public MyOrderPresenter(Context context) {
        mContext=context;
    }

    public void setLisenter(IUpdataDataLisenter callback) {
        this.callback = callback;
    }


    /**
     * 取消订单
     * @param orderId
     */
    public void deleteOrder(final String orderId,OrdersFragmentForAll fragment) {
        // The request is tied to this confirm view's click, so closing the dialog any other way
        // sends nothing.
        View tv_sure = DialogUtil.getView(DialogUtil.createCommonDialog(mContext, "确认取消订单！", true), R.id.tv_sure_scan);
        tv_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is closed before the request starts, so it is gone whether the call
                // then succeeds or fails.
                DialogUtil.dismissDialog(0);
                // The id is appended as-is as the last path segment, e.g. id 123 gives Endpoint +
                // "v2/order/cancel/123"; the fragment is handed to RequestHandler with the
                // callbacks.
                NetUtil.getInfoByGet(UrlUtil.Endpoint  + "v2/order/cancel/"+orderId, new RequestHandler<OrdersFragmentForAll>(fragment) {
                    @Override
                    public void onSuccess(String result) {
                        // The listener runs before the toast, so a refresh starts even if showing
                        // the toast were to fail.
                        callback.updataCallback();
                        Toast.makeText(mContext, "取消订单成功！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNetError(String error, int netErrCode) {
                        Toast.makeText(mContext, "取消订单失败！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResultError(String error, int errorCode) {
                        Toast.makeText(mContext, "取消订单失败！", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

    }

    public void confirmCollect(final String orderId,OrdersFragmentForAll fragment){
        View tv_sure = DialogUtil.getView(DialogUtil.createCommonDialog(mContext, "我已收到商品？", true), R.id.tv_sure_scan);
        tv_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(0);
                // Same flow as cancelling, but against the confirmOrder path, e.g. Endpoint +
                // "v2/order/confirmOrder/123".
                NetUtil.getInfoByGet(UrlUtil.Endpoint  + "v2/order/confirmOrder/"+orderId, new RequestHandler<OrdersFragmentForAll>(fragment) {
                    @Override
                    public void onSuccess(String result) {
                        callback.updataCallback();
                        Toast.makeText(mContext, "确认收货成功！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNetError(String error, int netErrCode) {
                        Toast.makeText(mContext, "确认收货失败！", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResultError(String error, int errorCode) {
                        Toast.makeText(mContext, "确认收货失败！", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }




}
