/*
 * Sends the locally stored cart and the current user address to the server's cart list endpoint.
 * When the network is connected and delete is false, every row from the cart database is read into
 * a json-simple array of CartSyncBean, serialized, stripped of backslashes and wrapped with the
 * Gson-serialized address into one JSON object. With delete true, or when no cursor comes back,
 * only the address is sent. With no network a toast is shown and nothing is posted.
 */
package com.lorlara.newLorlara.presenter.newshopcart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.widget.Toast;

import com.lorlara.data.beans.CartSyncBean;
import com.lorlara.data.beans.UserAddress;
import com.lorlara.logic.shoppingcart.CartDBNewService;
import com.lorlara.newLorlara.utils.GsonUtils;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.net.RequestHandler;

import java.io.IOException;
import java.io.StringWriter;

import org.json.simple.JSONArray;

public class NewShopCartPresenter {

    /**
     * Serves as the context for the network check, the cart database service and toasts.
     */
    private Activity mActivity;
    /**
     * Holds the cursor from the last queryAll; it is closed in the finally block after
     * serialization.
     */
    private Cursor cur;
    /**
     * Created once in the constructor over the same activity.
     */
    private CartDBNewService dbService;

    public NewShopCartPresenter(Activity mActivity) {
        this.mActivity = mActivity;
        dbService = new CartDBNewService(mActivity);
    }

    @SuppressLint("HandlerLeak")
    public void getDataToServer(boolean delete){
        if (NetUtil.isNetworkConnected(mActivity)){
            // Stays null when delete is true, which later selects the address-only body.
            String data_str = null;
            if(!delete){//非删除
                cur = dbService.queryAll();
                JSONArray mCartUploadDataBean = new JSONArray();
                StringWriter out = new StringWriter();
                if (cur != null) {
                    // Walks from the last row to the first, so the array is the reverse of query
                    // order; with 3 rows the positions are 2, 1, 0.
                    for(int i=cur.getCount()-1;i>=0;i--){
                        cur.moveToPosition(i);
                        mCartUploadDataBean.add(new CartSyncBean(cur.getInt(cur.getColumnIndex("offerItemId")),
                                cur.getInt(cur.getColumnIndex("quantity")),
                                cur.getLong(cur.getColumnIndex("createdAt")),
                                cur.getLong(cur.getColumnIndex("updatedAt"))));
                    }
                    try {
                        mCartUploadDataBean.writeJSONString(out);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Closes the cursor whether or not writing the JSON threw.
                        cur.close();
                    }
                }
                data_str = out.toString();
                data_str = data_str.replace("\\", "");
                LogsUtil.d("------data_str----->"+data_str);
            }

            // Reads the address from a static field on the application class, so it reflects
            // whatever was stored there last.
            UserAddress userAddress = MyApplication.userAddress;
            String address = GsonUtils.GsonString(userAddress);

            /** cartItems 购物项 Json数组 address 地址信息	*/
            if(data_str != null && !data_str.isEmpty()){
                // Taken when the array text is non-empty; a cursor with zero rows still writes
                // "[]", giving {"cartItems":[],"address":{...}}.
                data_str =  "{\"cartItems\":"+data_str+",\"address\":"+address+"}";
            }else{
                // Taken when delete is true or the cursor was null, since then no array text was
                // written.
                data_str =  "{\"address\":"+address+"}";
            }

            // Posts the body to NewV3Endpoint plus "/cart/list"; the handler is bound to this
            // presenter.
            NetUtil.getNetInfoByPost(UrlUtil.NewV3Endpoint+"/cart/list",data_str,new RequestHandler<NewShopCartPresenter>(NewShopCartPresenter.this){

                @Override
                public void onSuccess(String result) {

                }

                @Override
                public void onNetError(String data, int result) {

                }

                @Override
                public void onResultError(String data, int result) {

                }
            });
        }else{ Toast.makeText(mActivity, "网络错误...!", Toast.LENGTH_SHORT).show();}
    }
}
