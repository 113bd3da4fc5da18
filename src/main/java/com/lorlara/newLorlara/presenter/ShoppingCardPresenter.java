/*
 * Parses the cart JSON into sections, reports them to the registered callback, and caches each
 * item's quantity on the device. initDate builds one inner list per store group, then per shop
 * group, then one list each for the noActive and noAmount items when they are non-empty. It passes
 * that list and the four section sizes to IShopCardDataCallback so the caller can tell where each
 * section starts. handleData then flattens every item into an offerItemId-to-quantity map and
 * saves it to SharedPreferences. Call setDataLinsener before initDate, or the result is not
 * delivered.
 */
package com.lorlara.newLorlara.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.PopupWindow;

import com.lorlara.data.beans.ProductDetailsBean;
import com.lorlara.newLorlara.interfaces.IShopCardDataCallback;
import com.lorlara.newLorlara.models.NewShopCardListBean;
import com.lorlara.newLorlara.models.shopcard.ShopCardBean;
import com.lorlara.newLorlara.models.shopcard.ShopShoreBean;
import com.lorlara.newLorlara.models.shopcard.ShoppingGroupBean;
import com.lorlara.newLorlara.utils.GsonUtils;
import com.lorlara.ui.TitleBar;
import com.lorlara.utils.AddCartUtil;
import com.lorlara.utils.PreferencesService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车界面表现层
 */

public class ShoppingCardPresenter {

    private Context mContext;

    private int BOG_COUNT = 1;

    /**
     * Ordered sections: store groups, shop groups, then the noActive and noAmount lists. The
     * counts below give the section boundaries.
     */
    private List<List<ShopCardBean>> mShopCardlist;

    private IShopCardDataCallback mCallback;

    private int storesCount;
    private int shopsCount;
    private int soldoutCount;
    private int offtheshelfCount ;
    private PopupWindow one_dialog;
    private List<ProductDetailsBean> detailsBeanList;
    private ScanCodePersenter mScanCodePersenter;
    private int amountLimits;
    private TitleBar mTitleBar;
    private Activity mActivity;
    /**
     * Flat copy of every item across all sections, rebuilt on each initDate and used only for the
     * quantity cache.
     */
    private List<ShopCardBean> wholeList;//全部购物车list
    private AddCartUtil addCartUtil;
    private String offerItemId = "";
    private String productId = "";

    public ShoppingCardPresenter(Context context) {
        this.mContext = context;
    }

    public void setDataLinsener(IShopCardDataCallback linsener){
        this.mCallback = linsener;
    }

    /**
     * If parsing yields null, the list and counts keep their values from the previous call (or
     * null and zero) and are sent to the callback unchanged. wholeList is still reset, so nothing
     * is cached.
     */
    public void initDate(String data_str){
        // 店铺列表
        NewShopCardListBean shopdto = GsonUtils.GsonToDataBean(data_str, NewShopCardListBean.class);

        wholeList = new ArrayList<>();
        if (shopdto != null) {
            mShopCardlist = new ArrayList<List<ShopCardBean>>();
            List<ShopShoreBean> stores = null;//直营保税仓
            List<ShoppingGroupBean> shops = shopdto.getShops();//三方店铺订单
            NewShopCardListBean.Improper improper = shopdto.getImproper();//不合法的，要么没货了要么下架了

            // Each group adds exactly one inner list, so storesCount is also the number of leading
            // sections that belong to stores.
            if (null != stores) {
                storesCount = stores.size();
                for(int i=0; i<storesCount; i++){
                    List<ShopCardBean> storesbean = stores.get(i).getCartItems();
                    mShopCardlist.add(storesbean);
                    wholeList.addAll(storesbean);
                }
            }else{
                storesCount = 0;
            }

            if (null != shops) {
                shopsCount = shops.size();
                for(int i=0; i<shopsCount; i++){
                    List<ShopCardBean> shopsbean = shops.get(i).getCartItems();
                    mShopCardlist.add(shopsbean);
                    wholeList.addAll(shopsbean);
                }
            }else{
                shopsCount = 0;
            }

            // soldoutCount holds the noActive size and offtheshelfCount holds the noAmount size.
            // An empty or missing list adds no section and leaves its count at zero.
            if(improper !=null){
                if(improper.getNoActive()!=null && improper.getNoActive().size()>0){
                    mShopCardlist.add(improper.getNoActive());
                    wholeList.addAll(improper.getNoActive());
                    soldoutCount = improper.getNoActive().size();
                }else{
                    soldoutCount = 0;
                }

                if(improper.getNoAmount()!=null && improper.getNoAmount().size()>0){
                    mShopCardlist.add(improper.getNoAmount());
                    wholeList.addAll(improper.getNoAmount());
                    offtheshelfCount = improper.getNoAmount().size();
                }else{
                    offtheshelfCount = 0;
                }
            }else{
                soldoutCount = 0;
                offtheshelfCount = 0;
            }
        }

        // The callback runs before the cache write, so the cache update never blocks UI delivery
        // of the data.
        if(mCallback !=null){
            mCallback.getDataResult(mShopCardlist,storesCount,shopsCount,soldoutCount,offtheshelfCount);
        }
        handleData(wholeList);
    }

    /**
     * With an empty list nothing is written, so an older cached map and the isCacheCart flag stay
     * as they were. If the same offerItemId appears twice, the later quantity wins in the map. For
     * example, items (11, qty 2) and (11, qty 5) are stored as {"11":"5"}. Both key and quantity
     * are stored as strings.
     */
    private void handleData(List<ShopCardBean> list) {
        if(list!=null && list.size()>0){
            Map<String, String> shopMap = new HashMap<String, String>();
            for (int i = 0; i < list.size(); i++) {
                ShopCardBean shopCardBean = list.get(i);
                if (shopCardBean != null) {
                    shopMap.put(String.valueOf(shopCardBean.getOfferItemId()), String.valueOf(shopCardBean.getQuantity()));
                }
            }

            String shopCartContent = GsonUtils.getMapToString(shopMap);
            SharedPreferences sp = mContext.getSharedPreferences("shopcart_map",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("shopCartData", shopCartContent);
            editor.apply();

            // Written after the map so the flag is only set once cart data has been stored.
            PreferencesService.getInstance(mContext).putBoolean("isCacheCart",true);
        }
    }

}
