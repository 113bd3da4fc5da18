/*
 * Binds each product row of a category list: prices, image, cart counter, and the add, remove and
 * detail taps. An add uses a fresh AddCartUtil per tap, whose callback calls refreshData to raise
 * the row's carCount by one. A remove is posted to the server through getEditItemFromServer and a
 * GetEditItemHandler when logged in, or applied straight to the local CartDBNewService otherwise.
 * Every path ends by changing the row's carCount string and calling notifyDataSetChanged, so
 * convert redraws the counter from it; type and currentPosition are shared fields that each tap
 * overwrites.
 */
package com.lorlara.ui.classification.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.CartSyncBean;
import com.lorlara.logic.shoppingcart.CartDBNewService;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.base.CommonAdapter;
import com.lorlara.newLorlara.base.CommonHolder;
import com.lorlara.newLorlara.interfaces.IClassificationCallback;
import com.lorlara.ui.ProductDetailsActivity;
import com.lorlara.ui.classification.bean.ClassificationBean;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.special.SpecialProductDetailsActivity;
import com.lorlara.utils.AddCartUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtilNew;
import com.lorlara.utils.T;
import com.lorlara.utils.UrlUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.StringWriter;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

import org.json.simple.JSONArray;

/**
 * Product list for the right-hand category pane. It implements IClassificationCallback so
 * AddCartUtil can call refreshData after an add. The fields type and currentPosition carry the
 * tapped row and action into that callback.
 */
public class O2ORightListAdapter extends CommonAdapter<ClassificationBean.ListResultBean> implements IClassificationCallback {
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private Context mContext;
    private DisplayImageOptions options;
    private CartDBNewService dbService;

    /**
     * The list handed to the base constructor, kept so refreshData can look a row up by
     * currentPosition.
     */
    List<ClassificationBean.ListResultBean> mDatas;
    public AddCartUtil addCartUtil;
    /**
     * Offer id and target quantity of the latest remove tap, overwritten by each one.
     */
    public int offerItemId = 0;
    public int quantity = 0;
    /**
     * 0 makes refreshData add one to the count; any other value makes it subtract one.
     */
    int type = 0;
    /**
     * Row index that refreshData changes, set by the tap that starts the change.
     */
    int currentPosition = 0;
    /**
     * Reply handler for the latest remove request; each remove tap replaces it, and
     * getEditItemFromServer posts with whichever one is current.
     */
    GetEditItemHandler mGetEditItemHandler;

    public O2ORightListAdapter(Context context, List<ClassificationBean.ListResultBean> datas, int layoutId) {
        super(context, datas, layoutId);
        mContext = context;
        mDatas = datas;
        dbService = new CartDBNewService(mContext);
        addCartUtil = new AddCartUtil(context);//有接口回调
        addCartUtil.setIClassificationCallback(this);//接口回调

        // A grey placeholder covers loading, an empty URL and failure; RGB_565 and in-sample
        // scaling keep decoded thumbnails small, and images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.color.grey_color_1)
                .showImageForEmptyUri(R.color.grey_color_1)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.color.grey_color_1).cacheInMemory(true)
                .cacheOnDisk(true).resetViewBeforeLoading(false).build();
    }

    /**
     * Runs for each bound row; the listeners below capture item and position, so they act on the
     * row this view showed when it was last bound.
     */
    @Override
    public void convert(CommonHolder helper, final ClassificationBean.ListResultBean item, final int position) {
        //item是bean
        helper.setText(R.id.each_good_price1, "¥" + item.getDiscountPrice());
        helper.setText(R.id.each_good_desc, item.getTitle());
        final TextView tv = (TextView) helper.getView(R.id.each_good_price2);
        // The original price shows struck through only when it is above the discount price, e.g.
        // 59 against 39; an equal or lower original price hides the view.
        if (item.getOriginalPrice() > item.getDiscountPrice()) {
            tv.setText("¥" + item.getOriginalPrice());
            tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
        final  TextView goods_number =(TextView)helper.getView(R.id.goods_numbers);
        final View btn_image_remove=helper.getView(R.id.btn_image_remove);
        final View btn_image_add =helper.getView(R.id.btn_image_add);
        final View view_add_remove=helper.getView(R.id.view_add_remove);
        final View is_no_count=helper.getView(R.id.is_no_count);
        // amount picks the control block: the add/remove group when above 0, the is_no_count view
        // otherwise.
        if(item.getAmount()>0){
            view_add_remove.setVisibility(View.VISIBLE);
            is_no_count.setVisibility(View.GONE);
        }else{
            view_add_remove.setVisibility(View.GONE);
            is_no_count.setVisibility(View.VISIBLE);
        }
        final ImageView shop_good_image = (ImageView) helper.getView(R.id.shop_good_image);
        imageLoader.displayImage(item.getSkuImageUrl(), shop_good_image, options);
        Log.e("listResultBeens", item.toString());
        // carCount is a string; empty or "0" hides the counter and the remove button, so the
        // remove listener only fires on a count above zero. A non-numeric string makes
        // Integer.valueOf throw.
        if (!TextUtils.isEmpty(item.getCarCount())) {
            final int cartCount =Integer.valueOf(item.getCarCount());
            if (cartCount > 0) {
                Log.e("listResultBeens  ii", cartCount + "");
                goods_number.setText("" + cartCount);
                goods_number.setVisibility(View.VISIBLE);
                btn_image_remove.setVisibility(View.VISIBLE);
            } else {
                goods_number.setVisibility(View.GONE);
                btn_image_remove.setVisibility(View.GONE);
            }
        } else {
            goods_number.setVisibility(View.GONE);
            btn_image_remove.setVisibility(View.GONE);
        }

        btn_image_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                currentPosition = position;
                offerItemId = item.getOfferItemId();
                // The target is one below the shown count, e.g. "3" becomes 2; a target of 0 takes
                // the item out of the cart.
                quantity = (Integer.valueOf(item.getCarCount())) - 1;
                // The handler captures this tap's offer id, quantity and row, so the server reply
                // updates this row even after the shared fields change.
                mGetEditItemHandler = new GetEditItemHandler(mContext, offerItemId + "", quantity + "", item, O2ORightListAdapter.this);
                if (ShoppingCartNewHelper.iSLogined()) {
                    //登录了直接修改
                    getEditItemFromServer(true, offerItemId + "", quantity + "");
                } else {
                    // Logged-out path, e.g. count 2 becomes 1 in the local DB; count 1 becomes 0,
                    // so the entry is deleted and the badge total drops by one.
                    if (quantity > 0)
                        dbService.updateCount(offerItemId + "", quantity);
                    else {
                        //如果为0需删除改购物车条目
                        dbService.deleteByofferId(offerItemId + "");
                        ShoppingCartNewHelper.CartCount--;
                        if (HomePageActivity.mBarBottom!=null)
                        HomePageActivity.mBarBottom.setMessageUnreadNum(ShoppingCartNewHelper.CartCount);
                    }
                    // This path sets carCount itself instead of going through refreshData.
                    item.setCarCount(quantity + "");
                    notifyDataSetChanged();
                }
            }
        });

        btn_image_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The report map is a shared static, so it is cleared before each event is filled.
                ReportDataUtilNew.mHashMap.clear();
                ReportDataUtilNew.mHashMap.put("productId", item.getProductId());
                ReportDataUtilNew.mHashMap.put("productName", item.getTitle());
                ReportDataUtilNew.upReportData(mContext, "app_category_add_cart", ReportDataUtilNew.mHashMap);

                    type = 0;
                    currentPosition = position;
                    // Each add has its own util, whose callback restores this row and action
                    // just before refreshData runs.
                    AddCartUtil tapCartUtil = new AddCartUtil(mContext);
                    tapCartUtil.setIClassificationCallback(new IClassificationCallback() {
                        @Override
                        public void refreshData() {
                            O2ORightListAdapter.this.type = 0;
                            O2ORightListAdapter.this.currentPosition = position;
                            O2ORightListAdapter.this.refreshData();
                        }
                    });
                    // Logged-in adds go through addCart, others through AddProductToLocal.
                    if (ShoppingCartNewHelper.iSLogined()) {
                        tapCartUtil.addCart("", item.getOfferItemId() + "", item.getAmount() + "", "", "", 1);
                    } else {
                        tapCartUtil.AddProductToLocal(item.getProductId() + "", item.getOfferItemId() + "");
                    }
            }
        });

        helper.getView(R.id.click_block_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Network state is written to the shared UrlUtil.isConnected flag before each
                // detail open; an offline tap only shows a toast.
                UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
                if (UrlUtil.isConnected) {
                    ReportDataUtilNew.mHashMap.clear();
                    ReportDataUtilNew.mHashMap.put("productId", item.getProductId());
                    ReportDataUtilNew.mHashMap.put("productName", item.getTitle());
                    ReportDataUtilNew.upReportData(mContext, "app_category_product", ReportDataUtilNew.mHashMap);

                    // special == 1 opens the special detail screen, which also gets the offer id
                    // as skuId; any other value opens the ordinary screen with the product id
                    // only.
                    if (item.getSpecial() == 1) {
                        Intent it = new Intent(mContext, SpecialProductDetailsActivity.class);
                        it.putExtra("id", item.getProductId() + "");
                        it.putExtra("skuId", item.getOfferItemId() + "");

                        mContext.startActivity(it);
                    } else {
                        Intent it = new Intent(mContext, ProductDetailsActivity.class);
                        it.putExtra("id", item.getProductId() + "");
                        mContext.startActivity(it);
                    }
                } else {
                    T.showShort(mContext, "加载失败，请检查网络再试...");
                }
            }
        });
    }

    /**
     * Applies a one-step change to the row at currentPosition: an empty carCount counts as 0, type
     * 0 adds one and any other type subtracts one, e.g. "2" with type 0 becomes "3".
     * currentPosition must still index mDatas when the callback arrives.
     */
    @Override
    public void refreshData() {
        ClassificationBean.ListResultBean listResultBean = mDatas.get(currentPosition);
        int count = 0;
        if (!TextUtils.isEmpty(listResultBean.getCarCount())) {
            count = Integer.valueOf(listResultBean.getCarCount());
        }
        if (type == 0) {
            listResultBean.setCarCount((count + 1) + "");
        } else {
            listResultBean.setCarCount((count - 1) + "");
        }
        notifyDataSetChanged();
    }

    /*********
     * 购物车编辑条目
     * Post请求
     ********/
    private void getEditItemFromServer(boolean isOnline, String offerItemId, String quantity) {
        // When offline nothing is sent and nothing changes locally, so the counter keeps its old
        // value.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
        if (UrlUtil.isConnected) {
            // The one call in this class passes true.
            if (isOnline) {
                //服务器获得 在线编辑id
                Gson gson = new Gson();
                HashMap<String, Object> uploadjson = new HashMap<String, Object>();
                uploadjson.put("offerItemId", offerItemId);
                uploadjson.put("quantity", quantity);
                // Both values go in as strings, giving keys offerItemId and quantity with values
                // like "12" and "2"; every backslash is then stripped from the JSON text.
                String data_str = gson.toJson(uploadjson).replace("\\", "");
                Log.i("synchronize", data_str);
                // The reply goes to mGetEditItemHandler, the handler built by the tap that called
                // this method.
                NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/cart/edit", data_str, mGetEditItemHandler);
            } else {
                JSONArray mCartUploadDataBean = new JSONArray();
                StringWriter out = new StringWriter();
                mCartUploadDataBean.add(new CartSyncBean(Integer.parseInt(offerItemId), Integer.parseInt(quantity)));
            }
        }
    }

    /**
     * Reply handler for one remove request: it holds that request's offer id, target quantity and
     * row bean so the reply can apply exactly that change.
     */
    static class GetEditItemHandler extends Handler {
        SoftReference<Context> wrfAct;
        String offerItemId, quantity;
        AddCartUtil addCartUtil2;
        O2ORightListAdapter o2oRightAdapter;
        ClassificationBean.ListResultBean listresultbean;

        public GetEditItemHandler(Context context, String offerItemId, String quantity, ClassificationBean.ListResultBean listresultbean, O2ORightListAdapter o2oRightAdapter) {
            wrfAct = new SoftReference<Context>(context);
            addCartUtil2 = new AddCartUtil(context);
            this.offerItemId = offerItemId;
            this.quantity = quantity;
            this.o2oRightAdapter = o2oRightAdapter;
            this.listresultbean = listresultbean;
        }


        @Override
        public void handleMessage(Message msg) {
            // Codes 0, 200 and 201 are handled the same; any other code leaves local data and the
            // row unchanged.
            switch (msg.what) {
                case 0:
                case 201:
                case 200: {

                    if (addCartUtil2 != null) {
                        // Mirrors the reduction into local cart data, then puts the new count on
                        // the row and redraws.
                        addCartUtil2.updataNativeData("reduce", offerItemId, quantity);
                        listresultbean.setCarCount(quantity);
                        o2oRightAdapter.notifyDataSetChanged();

                        // At 0 the item has left the cart, so the global count and the bottom bar
                        // badge drop by one.
                        if(Integer.valueOf(quantity) == 0) {
                            ShoppingCartNewHelper.CartCount--;
                            if (HomePageActivity.mBarBottom != null)
                                HomePageActivity.mBarBottom.setMessageUnreadNum(ShoppingCartNewHelper.CartCount);
                        }
                    }
                    Log.e("EEEEEEEEE","EEEEEEEEEEEEEEEEEEEEEEEEE");
                    break;
                }
            }
            super.handleMessage(msg);
        }

    }

}
