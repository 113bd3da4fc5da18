/*
 * Drives a shopping-cart screen. It loads the cart from the server, first uploading the items kept
 * in the local cart table when the user is not logged in. It flattens the response into one list
 * of supplier groups and serves row binding, selection, quantity edits, deletion, favouriting and
 * checkout to adapters that call back into it. Groups whose supplier type is "3" or "7" form the
 * general-trade list and all other groups form the non-general list, and totals, checkout, bulk
 * favouriting and bulk deletion act on the whole list of the clicked group's kind. Results reach
 * the view through IListComplete, and many changes end by reloading the cart through
 * getDataToServer.
 */
package com.lorlara.newLorlara.presenter.shoppingcart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lorlara.R;
import com.lorlara.data.beans.CartSyncBean;
import com.lorlara.data.beans.UserAddress;
import com.lorlara.logic.shoppingcart.CartDBNewService;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.adapters.shoppingcart.ShopCartItemAdapter;
import com.lorlara.newLorlara.adapters.shoppingcart.ShoppingCartAdapter;
import com.lorlara.newLorlara.custom.DialogUtils;
import com.lorlara.newLorlara.fragments.shoppingcart.SharewareActivity;
import com.lorlara.newLorlara.models.settlement.SettlementParamBean;
import com.lorlara.newLorlara.models.shopcard.ShopCardBean;
import com.lorlara.newLorlara.models.shopcard.ShopCartListAllBean;
import com.lorlara.newLorlara.models.shopcard.ShoppingGroupBean;
import com.lorlara.newLorlara.utils.ActivityUtils;
import com.lorlara.newLorlara.utils.GsonUtils;
import com.lorlara.newLorlara.utils.fresco.ImageLoadBuilder;
import com.lorlara.ui.ProductDetailsActivity;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.ui.shoppingcart.CartSecondViewActivity;
import com.lorlara.ui.special.SpecialProductDetailsActivity;
import com.lorlara.utils.AddCartUtil;
import com.lorlara.utils.DialogUtil;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.PreferencesService;
import com.lorlara.utils.ReportDataUtilNew;
import com.lorlara.utils.T;
import com.lorlara.utils.TimeUtils;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.Util;
import com.lorlara.utils.net.RequestHandler;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.ref.SoftReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.JSONArray;

public class ShopCardPresenter {

    private static final int GIFT_EXCHANGE_FOR_DATA = 199;
    /**
     * Passed unchanged to CartSecondViewActivity.onStar in checkout as the origin flag; it always
     * holds 1.
     */
    private final int FROM_FLAG = 1;
    /**
     * Shared quantity scratch value: the add, reduce and dialog paths store the requested count
     * here, and GetEditItemHandler reads it back when the reply arrives to update memory and the
     * local table for a user who is not logged in. bindChildAdapter also overwrites it while
     * binding rows in edit mode, so its value is only meaningful right after a quantity request.
     */
    private int tobuyCountNew = 0;
    /**
     * Toggled by setEditeMode; bindGroupAdapter and bindChildAdapter switch between the settlement
     * layout and the delete/edit layouts on it.
     */
    private boolean mEditeMode = false;
    private Gson gson = new Gson();
    private boolean isAllCheck = true;
    private Activity mActivity;
    private AddCartUtil addCartUtil;
    private IListComplete listComplete;
    private DialogUtils dialogUtils;
    /**
     * Flat list of every supplier group from the last load, in response order; every groupPosition
     * handed in by the adapters indexes into this list. It stays null until the first successful
     * response, which is why most public methods check it first.
     */
    private List<ShoppingGroupBean> cartItemsAll;
    private int tempSupplierType;
    private boolean isGeneralTrade;//是否全部是一般贸易类型
    /**
     * Raw nested list from the response; initData only reads its first two entries, one per trade
     * kind.
     */
    private List<List<ShoppingGroupBean>> listList;//一般贸易、非一般贸易的商品列表数据
    private List<ShoppingGroupBean> generalTradeList;//一般贸易的商品列表数据
    private List<ShoppingGroupBean> noGeneralTradeList;//非一般贸易的商品列表数据
    private boolean isListOneGeneralTrade = true;//第一个列表是否为一般贸易
    /**
     * Static, so the last loaded values are visible to every presenter instance; toSettlement
     * sends non-general checkouts to SharewareActivity while userProtocolStatus is 0.
     */
    public static int userProtocolStatus = 0;
    public static String mobile = "";
    private EditText editCount;
    /**
     * Written by toSettlement and read by checkout, so checkout must only run after toSettlement
     * has built it.
     */
    private String checkout_data_str = null;
    private String cartItemsBeanList_str = null;
    /**
     * Offer item id of the row whose quantity was last requested; GetEditItemHandler parses it
     * back to an int, so it must stay numeric.
     */
    private String offerItemIdAddAddReduce = "0";
    private int supplierId;
    private CartDBNewService dbService;
    private Cursor cur;
    private LayoutInflater inflater;
    private int mGoodsCount;
    /**
     * Offer item id to quantity map rebuilt on the background thread started in initData and
     * written to shared preferences by handleData.
     */
    private final Map<String, String> mShopMap = new HashMap<>();
    private SettlementParamBean settlementParamBean;

    /**
     * Builds the local cart database service and the selection store once per presenter. The three
     * Handler fields below are built with the no-argument Handler constructor, so the presenter
     * must be created on a thread that has a Looper, normally the main thread.
     */
    public ShopCardPresenter(Activity mActivity) {
        this.mActivity = mActivity;
        inflater = LayoutInflater.from(mActivity);
        dbService = new CartDBNewService(mActivity);
        addCartUtil = new AddCartUtil(mActivity);
    }

    /**
     * Every notification in this class is guarded by a null check, so the presenter runs without a
     * callback and simply skips view updates.
     */
    public void setCallback(IListComplete listComplete) {
        this.listComplete = listComplete;
    }

    /**
     * View-side callbacks. showloding and dismissloding are expected in pairs around network work,
     * and refreshAdapterData receives the current group count after selection or quantity changes.
     */
    public interface IListComplete {

        void dataEmpty();

        void onNetFailed();

        void refreshAdapterData(int size);

        void isBottomFloatShow(boolean isShow);

        /**
         * Receives the flattened group count, whether the first list in the response is general
         * trade, and the number of non-general groups, which together let the view place its
         * sections.
         */
        void onRequestComplete(ShopCardPresenter presenter, int groupCount, boolean isListOneGeneralTrade, int noGeneralTradeCount);

        void setGroupCount(int count);

        void setGroupPrice(double aDouble);

        void showloding();

        void dismissloding();
    }

    //设置编辑模式，改变bottom的显示状态
    public void setEditeMode() {
        this.mEditeMode = !mEditeMode;
        if (listComplete != null) {
            // The bottom floating bar is shown only outside edit mode.
            listComplete.isBottomFloatShow(mEditeMode != true);
        }
    }

    //下拉刷新回调
    public void onRefresh() {
        // Pull-to-refresh reloads using the current login state, which decides whether local items
        // are uploaded.
        getDataToServer(ShoppingCartNewHelper.iSLogined());
    }

    public void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }

    /**
     * 获取服务器的数据
     */
    @SuppressLint("HandlerLeak")
    public void getDataToServer(boolean isCartLogined) {
        // Builds the request body in two shapes. A logged-in user sends {"address":{...}}; a guest
        // sends {"cartItems":[...],"address":{...}}. A guest with a null cursor also falls back to
        // the address-only body because the StringWriter stays empty, while a cursor with zero
        // rows writes "[]" and so sends an empty cartItems array.
        String data_str = null;
        if (NetUtil.isNetworkConnected(mActivity)) {
            if (isCartLogined != true) {
                cur = dbService.queryAll();
                JSONArray mCartUploadDataBean = new JSONArray();
                StringWriter out = new StringWriter();
                if (cur != null) {
                    // Walks the cursor from its last row to its first, so the uploaded array is in
                    // reverse query order; the finally block closes the cursor even when
                    // serialization fails.
                    for (int i = cur.getCount() - 1; i >= 0; i--) {
                        cur.moveToPosition(i);
                        mCartUploadDataBean.add(new CartSyncBean(cur.getInt(cur.getColumnIndex("offerItemId")), cur.getInt(cur.getColumnIndex("quantity")), cur.getLong(cur.getColumnIndex("createdAt")), cur.getLong(cur.getColumnIndex("updatedAt"))));
                    }
                    try {
                        mCartUploadDataBean.writeJSONString(out);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        cur.close();
                    }
                }
                // Strips every backslash from the serialized array before it is spliced into the
                // outer JSON text by string concatenation.
                data_str = out.toString().replace("\\", "");
                LogsUtil.d("------data_str----->" + data_str);
            }
            // The address object is serialized as it stands; if MyApplication.userAddress is null,
            // GsonString decides what text is embedded after "address":.
            UserAddress mUserAddress = MyApplication.userAddress;
            String jsonobject = GsonUtils.GsonString(mUserAddress);
            if (data_str == null || data_str.isEmpty()) {
                data_str = "{\"address\":" + jsonobject + "}";
            } else {
                data_str = "{\"cartItems\":" + data_str + ",\"address\":" + jsonobject + "}";
            }
            LogsUtil.d("---------------->" + MyApplication.getInstance().IS_UPDATE_SHOPCART);
            // Shows the loading state only on a first or empty load, or when IS_UPDATE_SHOPCART is
            // set; the flag is reset here so a later silent refresh does not show it again.
            if (listComplete != null && (cartItemsAll == null || cartItemsAll.size() <= 0 || MyApplication.getInstance().IS_UPDATE_SHOPCART)) {//编辑商品返回时，不需要等待
                MyApplication.getInstance().IS_UPDATE_SHOPCART = false;
                listComplete.showloding();
            }
            NetUtil.getNetInfoByPost(UrlUtil.NewV3Endpoint + "/cart/list", data_str, new RequestHandler<ShopCardPresenter>(this) {
                @Override
                public void onSuccess(String result) {
                    //从服务器获取数据后的初始化
                    ShopCartListAllBean list = GsonUtils.GsonToDataBean(result, ShopCartListAllBean.class);
                    // Every successful reply is parsed into ShopCartListAllBean and rebuilds all
                    // presenter state through initData.
                    initData(list);
                }

                @Override
                public void onNetError(String errMsg, int logicSuccess) {
                    if (listComplete != null) {
                        listComplete.onNetFailed();
                    }
                }

                @Override
                public void onResultError(String errMsg, int resultCode) {
                    if (listComplete != null) {
                        listComplete.onNetFailed();
                    }
                }
            });
        } else {
            if (listComplete != null) {
                listComplete.onNetFailed();
            }
            Toast.makeText(mActivity, "网络错误...!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 从服务器获取数据后的初始化
     **/
    private void initData(ShopCartListAllBean shopdto) {
        // Starts from a fresh flat list and clears both trade lists, so nothing from a previous
        // load survives even when the new response is null.
        cartItemsAll = new ArrayList<ShoppingGroupBean>();
        generalTradeList = null;
        noGeneralTradeList = null;
        if (shopdto != null) {
            userProtocolStatus = shopdto.getUserProtocolStatus();
            mobile = shopdto.getMobile();
            // isAllCheck is reset on every load.
            isAllCheck = true;
            listList = shopdto.getCart();
            if (listList != null && listList.size() > 0) {
                // Concatenates the nested lists in order, skipping null inner lists; group
                // positions used elsewhere follow this concatenated order.
                for (int x = 0; x < listList.size(); x++) {
                    List<ShoppingGroupBean> list = listList.get(x);
                    if (list != null) {
                        cartItemsAll.addAll(list);
                    }
                }
            }
            if (cartItemsAll.size() > 0) {
                for (ShoppingGroupBean group : cartItemsAll) {
                    if (group != null) {
                        // pickNum counts active items with stock, and clickNum counts items whose
                        // selection AddCartUtil has saved. Example: three in-stock items of which
                        // two were saved gives 3 and 2, so the group box is unchecked. A group
                        // with no selectable item keeps whatever group flag came from the
                        // response.
                        int pickNum = 0;
                        int clickNum = 0;
                        for (ShopCardBean goodIt : group.getCartItems()) {
                            if (goodIt != null) {
                                if (goodIt.isActive()) {
                                    if (goodIt.getAmount() > 0) {
                                        pickNum += 1;
                                    }
                                }
                                // Each item's check state is restored from the saved selection,
                                // keyed by the offer item id as text.
                                String offerItemId = goodIt.getOfferItemId() + "";
                                boolean isSaveShopCartGoodsClick = addCartUtil.isSaveShopCartGoodsClick(offerItemId);
                                if (isSaveShopCartGoodsClick) {
                                    goodIt.setCheckBox(true);
                                    clickNum += 1;
                                } else {
                                    goodIt.setCheckBox(false);
                                }
                            }
                        }
                        if (pickNum > 0) {
                            if (pickNum > 0) {
                                group.setGroupCBox(pickNum == clickNum);
                            }
                        }
                    }
                }
                //下面这一块数据是处理一般贸易的商品的数据
                ShoppingGroupBean firstGroup = cartItemsAll.get(0);
                if (firstGroup != null) {
                    // The first flattened group decides which nested list is general trade. With
                    // two lists, the one holding that group becomes generalTradeList and the other
                    // becomes noGeneralTradeList; with one list, only the matching field is set
                    // and the other stays null.
                    isListOneGeneralTrade = ("7".equals(firstGroup.getSupplierType()) || "3".equals(firstGroup.getSupplierType()));
                    if (listList.size() > 1) {
                        if (isListOneGeneralTrade) {//一般贸易
                            generalTradeList = listList.get(0);
                            noGeneralTradeList = listList.get(1);
                        } else//非一般贸易
                        {
                            generalTradeList = listList.get(1);
                            noGeneralTradeList = listList.get(0);
                        }
                    } else {
                        if (isListOneGeneralTrade) {//一般贸易
                            generalTradeList = listList.get(0);
                        } else {
                            noGeneralTradeList = listList.get(0);
                        }
                    }
                }
                // Counting and caching run off the main thread. mGoodsCount and mShopMap are reset
                // here and filled by handleData, which posts the badge update back to the UI
                // thread. The onRequestComplete call below does not wait for this thread.
                new Thread(() -> {
                    mGoodsCount = 0;
                    mShopMap.clear();
                    for (ShoppingGroupBean group : cartItemsAll) {
                        if (group.getCartItems() != null) {
                            handleData(group.getCartItems());
                        }
                    }
                }).start();
            } else {//如果商品数据长度小于1，表示没有数据
                // An empty cart or a null response sets the bottom bar badge to zero immediately.
                HomePageActivity.mBarBottom.setMessageUnreadNum(0);
            }
        } else {
            HomePageActivity.mBarBottom.setMessageUnreadNum(0);
        }
        LogsUtil.d("----------cartItemsAll--------->" + cartItemsAll.size());
        if (listComplete != null) {
            // onRequestComplete and dismissloding run on every parse, including the empty and null
            // cases, so the loading state started in getDataToServer is always closed here.
            listComplete.onRequestComplete(this, cartItemsAll.size(), isListOneGeneralTrade, noGeneralTradeList != null ? noGeneralTradeList.size() : 0);
        }
        if (listComplete != null) {
            listComplete.dismissloding();
        }
    }

    public void bindGroupAdapter(ShoppingCartAdapter.ViewHolder holder, final int groupPosition) {
        if (cartItemsAll == null || groupPosition >= cartItemsAll.size() || mActivity == null) {
            return;
        }
        // Binds one group card. The header and check box are always visible, and the group check
        // box image follows the flag computed in initData or by the click handlers.
        ShoppingGroupBean groupBn = cartItemsAll.get(groupPosition);
        if (groupBn != null) {
            List<ShopCardBean> dtoList = groupBn.getCartItems();
            holder.title_view_id.setVisibility(View.VISIBLE);
            holder.gCheckBox.setVisibility(View.VISIBLE);
            if (groupBn.isGroupCBox()) {
                holder.gCheckBox.setBackgroundResource(R.drawable.isclick);
            } else {
                holder.gCheckBox.setBackgroundResource(R.drawable.noclick);
            }
            if (!mEditeMode) {
                holder.settlement_layout.setVisibility(View.VISIBLE);
                holder.in_delete_layout.setVisibility(View.GONE);
            } else {
                holder.settlement_layout.setVisibility(View.GONE);
                holder.in_delete_layout.setVisibility(View.VISIBLE);
            }
            // Worked example with non-general groups first: 2 non-general and 3 general groups put
            // the bottom bar at positions 1 and 4. With general groups first, the bar appears at
            // the last general group and at the last position.
            if (isListOneGeneralTrade) {
                if ((generalTradeList != null && groupPosition == generalTradeList.size() - 1) || groupPosition == cartItemsAll.size() - 1) {
                    holder.botton_layout.setVisibility(View.VISIBLE);
                } else {
                    holder.botton_layout.setVisibility(View.GONE);
                }
            } else {
                if (groupPosition == noGeneralTradeList.size() - 1 || groupPosition == cartItemsAll.size() - 1) {
                    holder.botton_layout.setVisibility(View.VISIBLE);
                } else {
                    holder.botton_layout.setVisibility(View.GONE);
                }
            }
            // The footer totals cover every group of the same trade kind, not only this group, so
            // each card of one kind shows the same count and price.
            List<ShoppingGroupBean> list = null;
            if ("7".equals(groupBn.getSupplierType()) || "3".equals(groupBn.getSupplierType())) {
                list = generalTradeList;
            } else {
                list = noGeneralTradeList;
            }
            orderBottomDataView(list, holder);
            GlideUtil.getInstance().displayImage(mActivity, groupBn.getSupplierLogo(), holder.from_site, false);
            // A new child adapter is built on every group bind and sized to the group's item list;
            // it is handed this presenter and the group position.
            ShopCartItemAdapter childAdapter = new ShopCartItemAdapter();
            childAdapter.initShopCartItemAdapter(inflater, this, dtoList.size());
            childAdapter.setPosition(groupPosition);
            holder.goods_item_lv.setAdapter(childAdapter);
        }
        // The divider under a card is hidden only for the last group.
        if (groupPosition == cartItemsAll.size() - 1) {
            holder.view_b.setVisibility(View.GONE);
        } else {
            holder.view_b.setVisibility(View.VISIBLE);
        }
    }

    public void bindChildAdapter(ShopCartItemAdapter.ViewHolder holder, int groupPosition, int position) {
        // No bounds checks here; groupPosition and position must come from the adapters built in
        // bindGroupAdapter for the current cartItemsAll.
        ShoppingGroupBean group = cartItemsAll.get(groupPosition);
        if (group != null) {
            List<ShopCardBean> goods = group.getCartItems();
            ShopCardBean goodItem = goods.get(position);

            if (goodItem != null) {
                int exchangeId = goodItem.getExchangeId();//积分商品的id，有表示该商品是积分商品
                double exchangePrice = goodItem.getExchangePrice();//积分商品的所需金额，金额+积分同时有存在，如果全部为0，表示199赠送商品
                int exchangeScore = goodItem.getExchangeScore();//积分商品的所需积分，跟上面一样
                if (exchangeId != 0) {
                    if (exchangePrice == 0 && exchangeScore == 0) {
                        holder.integral_product_image.setVisibility(View.VISIBLE);
                        holder.integral_product_image.setBackgroundResource(R.drawable.exchange_199_icon);
                    } else {
                        holder.integral_product_image.setVisibility(View.VISIBLE);
                        holder.integral_product_image.setBackgroundResource(R.drawable.cart_score_exechange);
                    }
                } else {
                    holder.integral_product_image.setVisibility(View.GONE);
                }
                holder.content_text.setText(goodItem.getProductName());
                // These colours and the hidden expiry text are defaults; the mode branches below
                // override them, and outside edit mode only active, in-stock rows are switched
                // back to dark text and the red price.
                holder.content_text.setTextColor(Color.parseColor("#333333"));
                holder.price_text.setTextColor(mActivity.getResources().getColor(R.color.color_aa3232));
                holder.expire_text.setVisibility(View.INVISIBLE);
                //编辑模式与非模式下的数据显示状态
                if (!mEditeMode) {
                    holder.details_layout.setVisibility(View.VISIBLE);
                    holder.edit_layout.setVisibility(View.GONE);
                    holder.content_text.setTextColor(Color.parseColor("#999999"));
                    holder.price_text.setTextColor(Color.parseColor("#999999"));
                    if (!goodItem.isActive()) {
                        holder.mark_cbox.setVisibility(View.INVISIBLE);
                        holder.mark_cbox.setEnabled(false);
                        holder.sell_out_view.setVisibility(View.VISIBLE);
                        holder.sell_out_text.setText("已下架");
                    } else {
                        // Off-shelf items are handled first, so an item that is both inactive and
                        // out of stock shows the off-shelf label.
                        if (goodItem.getAmount() <= 0) {//无存货，商品库存不足
                            holder.mark_cbox.setVisibility(View.INVISIBLE);
                            holder.mark_cbox.setEnabled(false);
                            holder.sell_out_view.setVisibility(View.VISIBLE);
                            holder.sell_out_text.setText("已售罄");
                        } else {
                            holder.mark_cbox.setVisibility(View.VISIBLE);
                            holder.mark_cbox.setEnabled(true);
                            holder.sell_out_view.setVisibility(View.GONE);
                            holder.content_text.setTextColor(Color.parseColor("#333333"));
                            holder.price_text.setTextColor(mActivity.getResources().getColor(R.color.color_aa3232));
                            if (exchangeId != 0) {//过期数据显示
                                holder.expire_text.setVisibility(View.VISIBLE);
                                holder.expire_text.setText("该商品将于" + TimeUtils.getDateDay(goodItem.getExpireAt()) + "日过期");
                            }
                        }
                    }
                } else {//编辑模式下的状态
                    // In edit mode the plus and minus controls start disabled and are enabled only
                    // for active, in-stock items that are not point-exchange items; exchange items
                    // also lose their check box.
                    holder.details_layout.setVisibility(View.GONE);
                    holder.edit_layout.setVisibility(View.VISIBLE);
                    holder.add_btn.setImageResource(R.drawable.addok);
                    holder.reduce_btn.setImageResource(R.drawable.minusno);
                    holder.add_btn_view.setEnabled(false);
                    holder.reduce_btn_view.setEnabled(false);
                    holder.count_text.setEnabled(true);
                    holder.count_text.setClickable(true);
                    if (!goodItem.isActive()) {
                        holder.mark_cbox.setVisibility(View.INVISIBLE);
                        holder.mark_cbox.setEnabled(false);
                        holder.sell_out_view.setVisibility(View.VISIBLE);
                        holder.sell_out_text.setText("已下架");
                    } else {
                        if (goodItem.getAmount() <= 0) {//无存货，商品库存不足
                            holder.mark_cbox.setVisibility(View.INVISIBLE);
                            holder.mark_cbox.setEnabled(false);
                            holder.sell_out_view.setVisibility(View.VISIBLE);
                            holder.sell_out_text.setText("已售罄");
                        } else {
                            holder.mark_cbox.setVisibility(View.VISIBLE);
                            holder.mark_cbox.setEnabled(true);
                            holder.sell_out_view.setVisibility(View.GONE);
                            if (exchangeId != 0) {//积分商品编辑模式无效
                                holder.add_btn.setImageResource(R.drawable.addok);
                                holder.reduce_btn.setImageResource(R.drawable.minusno);
                                holder.add_btn_view.setEnabled(false);
                                holder.reduce_btn_view.setEnabled(false);
                                holder.mark_cbox.setVisibility(View.INVISIBLE);
                                holder.mark_cbox.setEnabled(false);
                                holder.count_text.setEnabled(false);
                                holder.count_text.setClickable(false);
                            } else {
                                holder.add_btn.setImageResource(R.drawable.addok);
                                holder.reduce_btn.setImageResource(R.drawable.minusok);
                                holder.add_btn_view.setEnabled(true);
                                holder.reduce_btn_view.setEnabled(true);
                                holder.mark_cbox.setVisibility(View.VISIBLE);
                                holder.mark_cbox.setEnabled(true);
                                // The minus image greys out at a quantity of 1 or less, matching
                                // the minimum enforced by fewerGoodsQuantity.
                                tobuyCountNew = goodItem.getQuantity();
                                if (tobuyCountNew <= 1) {
                                    holder.reduce_btn.setImageResource(R.drawable.minusno);
                                } else {
                                    holder.reduce_btn.setImageResource(R.drawable.minusok);
                                }
                                if (tobuyCountNew >= goodItem.getAmount()) {
                                    holder.add_btn.setImageResource(R.drawable.addok);
                                } else {
                                    holder.add_btn.setImageResource(R.drawable.addok);
                                }
                            }
                        }
                    }
                }
                // Prices are shown rounded to one decimal. Example: a sale price of 12.36 gives
                // Math.round(123.6f) = 124, then 124 / 10 = 12.4, shown as "¥12.4". The
                // strike-through original price row is hidden only when the raw price strings are
                // equal, and its text is filled only when Util.isSpecialOriginal accepts the
                // rounded pair.
                String price = goodItem.getSalePrice() + "";
                String origin_price = goodItem.getPrice() + "";
                float r1 = Float.valueOf(price);
                float price_r = (float) (Math.round(r1 * 10)) / 10;
                float r2 = Float.valueOf(origin_price);
                float origin_price_r = (float) (Math.round(r2 * 10)) / 10;
                if (price.equalsIgnoreCase(origin_price)) {
                    holder.original_price_text.setVisibility(View.GONE);
                } else {
                    holder.original_price_text.setVisibility(View.VISIBLE);
                }
                holder.price_text.setText(String.format("%s%s", "¥", price_r));
                if (Util.isSpecialOriginal(String.valueOf(price_r), String.valueOf(origin_price_r))) {
                    holder.original_price_text.setText(String.format("%s%s", "¥", origin_price_r));
                } else {
                    holder.original_price_text.setText("");
                }
                holder.original_price_text.getPaint().setFlags(holder.original_price_text.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
                // Each option line is shown as "name: value" only when both name and value are
                // non-empty; otherwise it is blanked so a recycled row does not keep old text.
                if (goodItem.getOption1() != null && goodItem.getOption1Value() != null && !goodItem.getOption1().isEmpty() && !goodItem.getOption1Value().isEmpty()) {
                    holder.color_text.setText(goodItem.getOption1() + ": " + goodItem.getOption1Value());
                } else {
                    holder.color_text.setText("");
                }
                if (goodItem.getOption2() != null && goodItem.getOption2Value() != null && !goodItem.getOption2().isEmpty() && !goodItem.getOption2Value().isEmpty()) {
                    holder.size_text.setText(goodItem.getOption2() + ": " + goodItem.getOption2Value());
                } else {
                    holder.size_text.setText("");
                }
                // The detail view shows "×" and the quantity, while the edit view's count field
                // shows the bare number.
                holder.number.setText("×" + String.valueOf(goodItem.getQuantity()));
                holder.count_text.setText(String.valueOf(goodItem.getQuantity()));
                if (mActivity != null) {
                    if (goodItem.isCheckBox()) {
                        holder.mark_cbox.setBackgroundResource(R.drawable.isclick);
                    } else {
                        holder.mark_cbox.setBackgroundResource(R.drawable.noclick);
                    }
                }
                // Images are reloaded on every bind, so recycled rows never keep a previous
                // product photo.
                ImageLoadBuilder.Start(mActivity, holder.product_image, goodItem.getPhoto()).build();
            }
        }
    }

    /**
     * 组商品底部显示的数据逻辑
     */
    private void orderBottomDataView(List<ShoppingGroupBean> list, ShoppingCartAdapter.ViewHolder holder) {
        // Counts and totals every checked item in the given list, whatever its stock state, adding
        // sale price times quantity. Example: 9.9 × 2 plus 5.05 × 1 sums to about 24.85 and is
        // rounded half-up to two places before display and reporting.
        int sum = 0;
        double groupPrice = 0;
        if (list != null && list.size() > 0) {
            for (ShoppingGroupBean group : list) {
                if (group == null) continue;
                List<ShopCardBean> items = group.getCartItems();
                if (items != null && items.size() > 0) {
                    for (ShopCardBean it : items) {
                        if (it != null && it.isCheckBox()) {
                            sum = sum + 1;
                            groupPrice = groupPrice + (it.getSalePrice() * it.getQuantity());
                        }
                    }
                }
            }
        }
        groupPrice = new BigDecimal(groupPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        // holder is null when called from onScrollPosition; then only the callback receives the
        // count and price.
        if (holder != null) {
            if (sum <= 0) {
                holder.settlement_btn.setText("结算");
            } else {
                // The button shows "结算" with no count, the exact count up to 99, and "99+" above
                // that; for example a count of 120 shows "结算(99+)".
                if (sum > 99) {
                    holder.settlement_btn.setText("结算(99+)");
                } else {
                    holder.settlement_btn.setText("结算(" + sum + ")");
                }
            }
            holder.total_text.setText(String.format(Locale.US, "¥%.2f", groupPrice));
        }
        if (listComplete != null) {
            listComplete.setGroupCount(sum);
            listComplete.setGroupPrice(groupPrice);
        }
    }

    /**
     * 商品单件修改数量
     **/
    public void editeGoodsCount(final int groupPosition, final int clickPosition) {
        // The dialog is created once and reused. The text watcher is removed before being added,
        // so repeated opens never stack watchers, and both click listeners are replaced on each
        // open so they capture the current positions.
        if (dialogUtils == null) {
            dialogUtils = new DialogUtils();
            dialogUtils.createFuncDialog(mActivity, R.layout.edit_good_scount_dialog, Gravity.CENTER, false);
        }
        dialogUtils.showDialog();
        editCount = (EditText) dialogUtils.getView(R.id.edit_goods_count);
        editCount.removeTextChangedListener(textWatcher);
        editCount.addTextChangedListener(textWatcher);
        dialogUtils.getView(R.id.left_btn).setOnClickListener(view -> dialogUtils.dismissDialog());
        dialogUtils.getView(R.id.right_btn).setOnClickListener(view -> {
            if (cartItemsAll == null || groupPosition >= cartItemsAll.size() || mActivity == null) {
                return;
            }
            ShoppingGroupBean group = cartItemsAll.get(groupPosition);
            if (group == null) return;
            List<ShopCardBean> goods = group.getCartItems();
            if (goods == null || clickPosition >= goods.size()) {
                return;
            }
            // The item's id goes into the shared field before the request, because the guest reply
            // path in GetEditItemHandler reads it back.
            ShopCardBean goodItem = goods.get(clickPosition);
            offerItemIdAddAddReduce = goodItem.getOfferItemId() + "";
            String goodsCount = editCount.getText().toString().trim();
            if (!goodsCount.isEmpty()) {
                tobuyCountNew = Integer.parseInt(goodsCount);
                // Only the item's purchase limit is checked here, with the toast naming that
                // limit. The text watcher turns a lone "0" into "1"; on success the field is
                // cleared for the next open.
                if (tobuyCountNew > goodItem.getLimits()) {
                    Toast.makeText(mActivity, "最多只能购买" + goodItem.getLimits() + "件哦", Toast.LENGTH_SHORT).show();
                } else {
                    dialogUtils.dismissDialog();
                    getEditItemFromServer(ShoppingCartNewHelper.iSLogined(), offerItemIdAddAddReduce, tobuyCountNew + "");
                    editCount.setText("");
                }
            } else {
                Toast.makeText(mActivity, "请填写修改数量！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 跳转至支付功能计算的逻辑
     **/
    public void toSettlement(int groupClickPosition) {
        //没有登录判断
        if (!ShoppingCartNewHelper.iSLogined()) {
            // Checkout needs a logged-in user; a guest is sent to login and nothing else happens.
            ActivityUtils.startLoginActivity(mActivity);
            return;
        }
        // A position one past the end is pulled back to the last group. Example: with 3 groups,
        // position 3 becomes 2; any other out-of-range value returns.
        if (groupClickPosition >= cartItemsAll.size()) {
            groupClickPosition = groupClickPosition - 1;
        }
        if (cartItemsAll == null || groupClickPosition < 0 || groupClickPosition >= cartItemsAll.size()) {
            return;
        }
        ShoppingGroupBean clickedGroup = cartItemsAll.get(groupClickPosition);
        int groupSupplierType = Integer.valueOf(clickedGroup.getSupplierType());
        // Non-general groups are blocked until the user protocol status from the last load is
        // non-zero.
        if (groupSupplierType != 3 && groupSupplierType != 7) {
            if (userProtocolStatus == 0) {
                Intent intent = new Intent(mActivity, SharewareActivity.class);
                mActivity.startActivity(intent);
                return;
            }
        }
        if (clickedGroup == null) {
            return;
        }
        if (listComplete != null) {
            listComplete.showloding();
        }
        // The three parallel lists are reused across calls and cleared here; index i in each
        // describes the same selected item, and the same instances are handed to
        // CartSecondViewActivity.onStar.
        if (mCheckOfferItems == null) {
            mCheckOfferItems = new ArrayList<Long>();
        } else {
            mCheckOfferItems.clear();
        }
        if (mCheckQuantitys == null) {
            mCheckQuantitys = new ArrayList<Long>();
        } else {
            mCheckQuantitys.clear();
        }
        if (mExchangeIds == null) {
            mExchangeIds = new ArrayList<Integer>();
        } else {
            mExchangeIds.clear();
        }
        List<ShoppingGroupBean> list = new ArrayList<>();
        List<SettlementParamBean.CartItemsBean> cartItemsBeanList = new ArrayList<>();
        // Settlement covers every checked item of the clicked group's trade kind, across all
        // groups of that kind.
        if ("7".equals(clickedGroup.getSupplierType()) || "3".equals(clickedGroup.getSupplierType())) {
            if (generalTradeList != null) {
                list.addAll(generalTradeList);
            }
        } else {
            if (noGeneralTradeList != null) {
                list.addAll(noGeneralTradeList);
            }
        }
        int pickNum = 0;
        List<Integer> supplierTypes = new ArrayList<Integer>();
        supplierTypes.clear();
        int exsNumber = 0;
        float tempPrice = 0;
        if (list.size() > 0) {
            for (ShoppingGroupBean group : list) {
                if (group == null) continue;
                if (group.getCartItems() != null && group.getCartItems().size() > 0) {
                    for (ShopCardBean it : group.getCartItems()) {
                        if (it != null && it.isCheckBox()) {
                            pickNum = pickNum + 1;
                            String offerItemId = it.getOfferItemId() + "";
                            int quantity = it.getQuantity();
                            int offerId = Integer.valueOf(offerItemId);
                            int supplierType = it.getSupplierType();
                            int exchangeId = it.getExchangeId();
                            double exchanPrice = it.getExchangePrice();
                            int exchangeScore = it.getExchangeScore();
                            // An exchange item with zero price and zero points counts as a 199
                            // gift. tempPrice adds each checked item's total price as a float.
                            if (exchangeId != 0 && exchanPrice == 0 && exchangeScore == 0) {
                                exsNumber += 1;
                            }
                            supplierTypes.add(supplierType);
                            String price = it.getTotalPrice() + "";
                            float price_r = Float.valueOf(price);
                            tempPrice += price_r;
                            mCheckOfferItems.add((long) offerId);
                            mCheckQuantitys.add((long) quantity);
                            mExchangeIds.add(exchangeId);
                            SettlementParamBean.CartItemsBean settlementParamCartBean = new SettlementParamBean.CartItemsBean();
                            settlementParamCartBean.setExchangeId(String.valueOf(exchangeId));
                            settlementParamCartBean.setOfferItemId(String.valueOf(offerId));
                            settlementParamCartBean.setQuantity(String.valueOf(quantity));
                            cartItemsBeanList.add(settlementParamCartBean);
                        }
                    }
                }
            }
            // Example: a basket with a gift whose other totals add to 150 stops here with a toast
            // and the loading state closed; at 199 or more it continues.
            if (exsNumber > 0) {
                if (tempPrice < 199) {
                    Toast.makeText(mActivity, "赠送商品需总价满" + "199", Toast.LENGTH_SHORT).show();
                    if (listComplete != null) {
                        listComplete.dismissloding();
                    }
                    return;
                }
            }
            settlementParamBean = new SettlementParamBean();
            settlementParamBean.setCartItems(cartItemsBeanList);
            cartItemsBeanList_str = GsonUtils.GsonString(cartItemsBeanList);
            SettlementParamBean.AddressBean settlementParamAddBean = new SettlementParamBean.AddressBean();
            UserAddress mUserAddress = MyApplication.userAddress;
            if (mUserAddress != null) {
                String addId = mUserAddress.getId();
                // An empty or missing address id is sent as 0; with no address at all, an empty
                // address bean is sent.
                settlementParamAddBean.setId(addId != null && !addId.isEmpty() ? Integer.parseInt(addId) : 0);
                settlementParamAddBean.setLatitude(mUserAddress.getLatitude());
                settlementParamAddBean.setLongitude(mUserAddress.getLongitude());
                settlementParamAddBean.setAddress(mUserAddress.getAddress());
                settlementParamAddBean.setArea(mUserAddress.getArea());
                settlementParamAddBean.setCity(mUserAddress.getCity());
                settlementParamAddBean.setDefault(mUserAddress.getIsDefault());
                settlementParamAddBean.setDistrict(mUserAddress.getDistrict());
                settlementParamAddBean.setProvince(mUserAddress.getProvince());
            }
            settlementParamBean.setAddress(settlementParamAddBean);
            settlementParamBean.setGroupDetailId("0");
            settlementParamBean.setGroupState("0");

            checkout_data_str = GsonUtils.GsonString(settlementParamBean);
            LogsUtil.d("--------checkout_data_strcheckout_data_str-------" + checkout_data_str);

            // isGeneralTrade is true only when at least one type was collected and every collected
            // type is 3 or 7. tempSupplierType takes the last non-general type seen and is not
            // reset between calls, so an all-general selection keeps the value from an earlier
            // checkout.
            int generalCount = 0;
            int typeCount = supplierTypes.size();
            for (int x = 0; x < typeCount; x++) {
                Integer supplierType = supplierTypes.get(x);
                if (supplierType == 3 || supplierType == 7) {
                    generalCount = generalCount + 1;
                } else {
                    tempSupplierType = supplierType;
                }
            }
            isGeneralTrade = (generalCount != 0 && generalCount == typeCount);
            supplierTypes.clear();
            // The empty-selection check comes after the request body is built, so
            // checkout_data_str is replaced even when nothing is sent.
            if (pickNum == 0) {
                T.showShort(mActivity, "请选择商品");
                if (listComplete != null) {
                    listComplete.dismissloding();
                }
            } else if (NetUtil.isNetworkConnected(mActivity)) {
                checkout();
            } else {
                if (listComplete != null) {
                    listComplete.dismissloding();
                }
                Toast.makeText(mActivity, "请连接网络再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 支付结算
     **/
    private List<Long> mCheckOfferItems = null;
    /**
     * Parallel lists of offer item id, quantity and exchange id for the checked items, filled by
     * toSettlement and passed to the confirmation screen by checkout.
     */
    private List<Long> mCheckQuantitys = null;
    private List<Integer> mExchangeIds = null;

    @SuppressLint("HandlerLeak")
    private void checkout() {
        // Reports the checkout event before the network check, so it is recorded even when
        // offline.
        ReportDataUtilNew.upReportData(mActivity, "app_checkout");
        if (NetUtil.isNetworkConnected(mActivity)) {
            LogsUtil.d("--------------checkout_data_str----------------" + checkout_data_str);
            NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v3/trade/checkout", checkout_data_str, new RequestHandler<ShopCardPresenter>(this) {
                @Override
                public void onSuccess(String result) {
                    Log.d("tag", "--------------result------------" + result);
                    // On success, the raw server reply and the parameters gathered by toSettlement
                    // open the confirmation screen with coupon index 0 and an empty string in the
                    // fixed slots.
                    CartSecondViewActivity.onStar(mActivity, result, settlementParamBean, mCheckOfferItems, mCheckQuantitys, FROM_FLAG, 0, "", tempSupplierType, mExchangeIds, supplierId, isGeneralTrade);
                    if (listComplete != null) {
                        listComplete.dismissloding();
                    }
                }

                @Override
                public void onResultError(String errMsg, int resultCode) {
                    // A 401 reply is handed to UrlUtil.ConvertErrorInfo with the activity; any
                    // other code shows the converted error message. Every reply path closes the
                    // loading state.
                    if (resultCode == 401) {
                        UrlUtil.ConvertErrorInfo(mActivity);
                    } else {
                        Toast.makeText(mActivity, UrlUtil.ConvertErrorInfo(errMsg), Toast.LENGTH_SHORT).show();
                    }
                    if (listComplete != null) {
                        listComplete.dismissloding();
                    }
                }

                @Override
                public void onNetError(String errMsg, int logicSuccess) {
                    Toast.makeText(mActivity, "操作失败，服务器异常", Toast.LENGTH_SHORT).show();
                    if (listComplete != null) {
                        listComplete.dismissloding();
                    }
                }
            });
        }
    }

    //滑动效果底部效果变化逻辑
    public void onScrollPosition(int scrollPosition) {
        // The scroll position is one ahead of the group index, for example position 1 maps to
        // group 0; the footer totals are refreshed for the kind of the group now in view.
        scrollPosition = scrollPosition - 1;
        if (cartItemsAll == null || scrollPosition < 0 || scrollPosition >= cartItemsAll.size()) {
            return;
        }
        ShoppingGroupBean group = cartItemsAll.get(scrollPosition);
        if (group == null) return;
        List<ShoppingGroupBean> list = null;
        if ("7".equals(group.getSupplierType()) || "3".equals(group.getSupplierType())) {
            list = generalTradeList;
        } else {
            list = noGeneralTradeList;
        }
        orderBottomDataView(list, null);
    }

    //保存组的点击状态，并改变列表数据显示的状态
    public void setGroupClickPosition(int groupClickPosition) {
        // Toggles the group box and copies the new state to every active, in-stock item, saving or
        // deleting each item's persisted selection. Unselectable items keep their own state. The
        // view is refreshed only when the group has items.
        if (cartItemsAll == null || groupClickPosition >= cartItemsAll.size() || mActivity == null) {
            return;
        }
        ShoppingGroupBean group = cartItemsAll.get(groupClickPosition);
        if (group == null) return;
        group.setGroupCBox(!group.isGroupCBox());
        cartItemsAll.set(groupClickPosition, group);
        List<ShopCardBean> goods = group.getCartItems();
        if (goods != null && goods.size() > 0) {
            for (ShopCardBean goodItem : goods) {
                if (goodItem == null) continue;
                if (goodItem.isActive()) {
                    if (goodItem.getAmount() > 0) {
                        goodItem.setCheckBox(group.isGroupCBox());
                        String goodIdtems = goodItem.getOfferItemId() + "";
                        addCartUtil.saveAndDeleteClick(goodIdtems, group.isGroupCBox());
                    }
                }
            }
            if (listComplete != null) {
                listComplete.refreshAdapterData(cartItemsAll.size());
            }
        }
    }

    //保存商品的点击状态，并改变列表数据显示的状态
    public void setChildClickPosition(int groupClickPosition, int clickPosition) {
        LogsUtil.d("------groupPosition------->" + groupClickPosition + "----------clickPosition---------2>" + clickPosition);
        if (cartItemsAll == null || groupClickPosition >= cartItemsAll.size() || mActivity == null) {
            return;
        }
        ShoppingGroupBean group = cartItemsAll.get(groupClickPosition);
        if (group == null) return;
        List<ShopCardBean> goods = group.getCartItems();
        if (goods == null || clickPosition >= goods.size()) {
            return;
        }
        // Toggles one item and persists the choice under its offer item id, then recounts the
        // group from scratch.
        ShopCardBean goodItem = goods.get(clickPosition);
        boolean isCheckBoxState = false;
        if (!goodItem.isCheckBox()) {
            isCheckBoxState = true;
        } else {
            isCheckBoxState = false;
        }
        goodItem.setCheckBox(isCheckBoxState);
        addCartUtil.saveAndDeleteClick(goodItem.getOfferItemId() + "", isCheckBoxState);
        int number = 0;
        int pickNum = 0;
        for (int x = 0; x < goods.size(); x++) {
            ShopCardBean item = goods.get(x);
            if (item.isActive() && item.getAmount() > 0) {
                pickNum = pickNum + 1;
            }
            if (item.isCheckBox()) {
                number = number + 1;
            }
        }
        // The group box is checked when the checked count matches the count of active, in-stock
        // items, the same rule used on load.
        group.setGroupCBox(pickNum > 0 && number == pickNum);
        if (listComplete != null) {
            listComplete.refreshAdapterData(cartItemsAll.size());
        }
    }


    //加入喜欢数据
    private LikeHandle mLikeHandle = new LikeHandle();

    /**
     * Bulk favouriting needs login and acts on every checked item of the clicked group's trade
     * kind.
     */
    public void moveIntoLike(int groupClickPosition) {
        if (!ShoppingCartNewHelper.iSLogined()) {
            Toast.makeText(mActivity, "请先登录！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (cartItemsAll == null || groupClickPosition < 0 || groupClickPosition >= cartItemsAll.size()) {
            return;
        }
        ShoppingGroupBean clickedGroup = cartItemsAll.get(groupClickPosition);
        if (clickedGroup == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        List<ShoppingGroupBean> list = null;
        if ("7".equals(clickedGroup.getSupplierType()) || "3".equals(clickedGroup.getSupplierType())) {
            list = generalTradeList;
        } else {
            list = noGeneralTradeList;
        }
        if (list != null) {
            for (ShoppingGroupBean group : list) {
                if (group == null) continue;
                if (group.getCartItems() != null && group.getCartItems().size() > 0) {
                    for (ShopCardBean it : group.getCartItems()) {
                        if (it != null && it.isCheckBox()) {
                            int id = it.getProductId();
                            sb.append(id + ",");
                        }
                    }
                }
            }
        }
        // Product ids are joined with commas and the trailing comma dropped, so ids 5 and 9 give
        // the path segment "5,9".
        if (sb.length() > 0) {
            String goodIds = sb.substring(0, sb.length() - 1);
            NetUtil.getInfoByGet(UrlUtil.Endpoint + "user/bachLikes/" + goodIds, mLikeHandle);
        } else {
            Toast.makeText(mActivity, "请选择商品", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Result codes 200, 201 and 0 in msg.what carry the reply text. A reply whose "code" is
     * missing leaves the flag at 0 and shows the failure toast; code 200 reloads the cart.
     */
    private class LikeHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                case 201:
                case 0:
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        int LoginFlag = 0;
                        try {
                            LoginFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (LoginFlag == 200) {
                            Toast.makeText(mActivity, "添加成功！", Toast.LENGTH_SHORT).show();
                            getDataToServer(ShoppingCartNewHelper.iSLogined());
                        } else {
                            Toast.makeText(mActivity, "添加失败,请重试！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    }

    //批量删除
    public void batchDelete(int groupClickPosition) {
        // Asks for confirmation first; on confirm, the checked items of the clicked group's trade
        // kind go to the server when logged in, or are removed from the local table otherwise.
        if (cartItemsAll == null || groupClickPosition < 0 || groupClickPosition >= cartItemsAll.size()) {
            return;
        }
        ShoppingGroupBean clickedGroup = cartItemsAll.get(groupClickPosition);
        if (clickedGroup == null) {
            return;
        }
        View dialogView = DialogUtil.createCommonDialog(mActivity, "您将删除该商品", true);
        View tv_sure = DialogUtil.getView(dialogView, R.id.tv_sure_scan);
        tv_sure.setOnClickListener(v -> {
            DialogUtil.dismissDialog(0);
            if (ShoppingCartNewHelper.iSLogined()) {
                List<ShoppingGroupBean> list = null;
                if ("7".equals(clickedGroup.getSupplierType()) || "3".equals(clickedGroup.getSupplierType())) {
                    list = generalTradeList;
                } else {
                    list = noGeneralTradeList;
                }
                loginBatchDelete(list);
            } else {
                List<ShoppingGroupBean> list = null;
                if ("7".equals(clickedGroup.getSupplierType()) || "3".equals(clickedGroup.getSupplierType())) {
                    list = generalTradeList;
                } else {
                    list = noGeneralTradeList;
                }
                noLoginBatchDelete(list);
            }
        });
    }


    /**
     * Both handlers hold the presenter through a SoftReference and drop replies once it has been
     * cleared.
     */
    private DeleteHandler mDeleteHandler = new DeleteHandler(this);
    private GetEditItemHandler mGetEditItemHandler = new GetEditItemHandler(this);

    public void loginBatchDelete(List<ShoppingGroupBean> list) {
        // Builds the body by hand as a JSON array of {"offerItemId":N} objects, each followed by a
        // comma; the single map is reused because its one key is overwritten per item.
        // Point-exchange items are skipped with a toast each.
        Map<String, Object> uploadjson = new HashMap<String, Object>();
        String data_str = "[";
        if (list != null) {
            for (ShoppingGroupBean group : list) {
                if (group == null) continue;
                if (group.getCartItems() == null) continue;
                if (group.getCartItems().size() > 0) {
                    for (ShopCardBean it : group.getCartItems()) {
                        if (it != null && it.isCheckBox()) {
                            int exchangeId = it.getExchangeId();
                            if (exchangeId != 0) {
                                //说明是积分商品
                                Toast.makeText(mActivity, "积分商品不要删除哦！", Toast.LENGTH_SHORT).show();
                                continue;
                            }
                            uploadjson.put("offerItemId", it.getOfferItemId());
                            String jsondelete = gson.toJson(uploadjson);
                            jsondelete = jsondelete.replace("\\", "") + ",";
                            data_str += jsondelete;
                        }
                    }
                }
            }
        }
        // Drops the last character and closes the array. Example: items 11 and 12 give
        // [{"offerItemId":11},{"offerItemId":12}]. With nothing selected, "[" becomes "" + "]", so
        // "]" marks an empty selection.
        data_str = data_str.substring(0, data_str.length() - 1) + "]";
        if ("[".equals(data_str) || "]".equals(data_str)) {
            Toast.makeText(mActivity, "请选择删除项!", Toast.LENGTH_SHORT).show();
        } else {
            if (NetUtil.isNetworkConnected(mActivity)) {
                NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/cart/batchDelete", data_str, mDeleteHandler);
            } else {
                Toast.makeText(mActivity, "网络连接错误...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void noLoginBatchDelete(List<ShoppingGroupBean> list) {
        if (list != null) {
            for (ShoppingGroupBean group : list) {
                if (group == null) continue;
                if (group.getCartItems() == null) continue;
                if (group.getCartItems().size() > 0) {
                    for (ShopCardBean it : group.getCartItems()) {
                        // Each deleted non-exchange item lowers the global cart count by one; the
                        // classification refresh flag is set for every checked item, exchange
                        // items included. Afterwards the badge is updated and the cart is reloaded
                        // once.
                        if (it != null && it.isCheckBox()) {
                            int exchangeId = it.getExchangeId();
                            if (exchangeId != 0) {
                                //说明是积分商品
                                Toast.makeText(mActivity, "积分商品不要删除哦！", Toast.LENGTH_SHORT).show();
                            } else {
                                dbService.deleteByofferId(String.valueOf(it.getOfferItemId()));
                                ShoppingCartNewHelper.CartCount = ShoppingCartNewHelper.CartCount - 1;
                            }
                            MyApplication.IS_UPDATE_CLASSIFICATION = true;
                        }
                    }
                }
            }
            HomePageActivity.mBarBottom.setMessageUnreadNum(ShoppingCartNewHelper.CartCount);
            getDataToServer(ShoppingCartNewHelper.iSLogined());
        }
    }

    static class DeleteHandler extends Handler {
        SoftReference<ShopCardPresenter> wrfAct;

        public DeleteHandler(ShopCardPresenter activity) {
            wrfAct = new SoftReference<ShopCardPresenter>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The loading state is closed before the reply is examined. Code 200 reloads the cart
            // and marks classification data for refresh, 401 goes to UrlUtil.ConvertErrorInfo with
            // the activity, and other codes show the converted "data" text.
            ShopCardPresenter cartActivity = wrfAct.get();
            if (cartActivity == null)
                return;
            if (cartActivity.listComplete != null) {
                cartActivity.listComplete.dismissloding();
            }
            switch (msg.what) {
                case 200:
                case 201:
                case 0:
                    String jsonString = (String) msg.obj;
                    LogsUtil.d("-------------------mDeleteHandler-----------------" + jsonString);
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        int SyncFlag = 0;
                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (SyncFlag == 200) {
                            cartActivity.getDataToServer(ShoppingCartNewHelper.iSLogined());
                            MyApplication.IS_UPDATE_CLASSIFICATION = true;
                        } else {
                            try {
                                if (SyncFlag == 401) {
                                    UrlUtil.ConvertErrorInfo(cartActivity.mActivity);
                                } else {
                                    String dataString = messageContents_obj.getString("data");
                                    Toast.makeText(cartActivity.mActivity, UrlUtil.ConvertErrorInfo(dataString), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    //长按删除商品
    public void onLongClickDelete(int groupClickPosition, int clickPosition) {
        if (cartItemsAll == null || groupClickPosition >= cartItemsAll.size() || mActivity == null) {
            return;
        }
        ShoppingGroupBean group = cartItemsAll.get(groupClickPosition);
        if (group == null) return;
        List<ShopCardBean> goods = group.getCartItems();
        if (goods == null || goods.size() <= 0 || clickPosition >= goods.size()) {
            return;
        }
        ShopCardBean goodItem = goods.get(clickPosition);
        if (goodItem == null) return;
        // Point-exchange items are refused after confirmation. A guest's item is removed from the
        // local table with the count and badge updated before reloading; a logged-in user's item
        // goes to deleteItem, where the reply in DeleteHandler closes the loading state.
        View dialogView = DialogUtil.createCommonDialog(mActivity, "您将删除该商品", true);
        View tv_sure = DialogUtil.getView(dialogView, R.id.tv_sure_scan);
        tv_sure.setOnClickListener(v -> {
            DialogUtil.dismissDialog(0);
            String offerItemid = goodItem.getOfferItemId() + "";
            int exchangeId = goodItem.getExchangeId();
            if (exchangeId != 0) {
                Toast.makeText(mActivity, "请不要删除积分商品哦！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (listComplete != null) {
                listComplete.showloding();
            }
            if (!ShoppingCartNewHelper.iSLogined()) {
                dbService.deleteByofferId(offerItemid);
                ShoppingCartNewHelper.CartCount = ShoppingCartNewHelper.CartCount - 1;
                HomePageActivity.mBarBottom.setMessageUnreadNum(ShoppingCartNewHelper.CartCount);
                getDataToServer(ShoppingCartNewHelper.iSLogined());
            } else {
                deleteItem(offerItemid);
            }

        });
    }

    //商品数量增加的逻辑
    public void addGoodsQuantity(int groupClickPosition, int clickPosition) {
        if (cartItemsAll == null || groupClickPosition >= cartItemsAll.size() || mActivity == null) {
            return;
        }
        ShoppingGroupBean group = cartItemsAll.get(groupClickPosition);
        if (group == null) return;
        List<ShopCardBean> goods = group.getCartItems();
        if (goods == null || goods.size() <= 0 || clickPosition >= goods.size()) {
            return;
        }
        ShopCardBean goodItem = goods.get(clickPosition);
        if (goodItem == null) return;
        // The increase is refused once the current quantity reaches the item's limit. Example:
        // limit 5 with quantity 5 shows the toast; quantity 4 requests 5.
        tobuyCountNew = goodItem.getQuantity();
        offerItemIdAddAddReduce = String.valueOf(goodItem.getOfferItemId());
        if (tobuyCountNew >= goodItem.getLimits()) {
            Toast.makeText(mActivity, "最多只能购买" + goodItem.getLimits() + "件哦", Toast.LENGTH_SHORT).show();
        } else {
            tobuyCountNew = tobuyCountNew + 1;
            getEditItemFromServer(ShoppingCartNewHelper.iSLogined(), offerItemIdAddAddReduce, tobuyCountNew + "");
        }
    }

    //商品数量减小的逻辑
    public void fewerGoodsQuantity(int groupClickPosition, int clickPosition) {
        if (cartItemsAll == null || groupClickPosition >= cartItemsAll.size()) {
            return;
        }
        ShoppingGroupBean group = cartItemsAll.get(groupClickPosition);
        if (group == null) return;
        List<ShopCardBean> goods = group.getCartItems();
        ShopCardBean goodItem = goods.get(clickPosition);
        if (goodItem == null) return;
        // The decrease is refused at a quantity of 1 or less; for example 3 requests 2.
        tobuyCountNew = goodItem.getQuantity();
        offerItemIdAddAddReduce = String.valueOf(goodItem.getOfferItemId());
        if (tobuyCountNew <= 1) {
            Toast.makeText(mActivity, "最少也要买1件哦！", Toast.LENGTH_SHORT).show();
        } else {
            tobuyCountNew = tobuyCountNew - 1;
            getEditItemFromServer(ShoppingCartNewHelper.iSLogined(), offerItemIdAddAddReduce, tobuyCountNew + "");
        }
    }

    //跳转到商品的详情
    public void toDetailActivity(int groupClickPosition, int position) {
        if (cartItemsAll == null || groupClickPosition >= cartItemsAll.size()) {
            return;
        }
        ShoppingGroupBean group = cartItemsAll.get(groupClickPosition);
        if (group == null) return;
        List<ShopCardBean> list = group.getCartItems();
        if (position < 0 || position >= list.size()) {
            return;
        }
        ShopCardBean mData = list.get(position);
        if (mData == null) return;
        // Active items with zero stock and inactive items both get the not-found message; only
        // active items with stock open a details screen.
        if (mData.isActive() && mData.getAmount() == 0) {
            Toast.makeText(mActivity, "该商品不存在！", Toast.LENGTH_SHORT).show();
        } else if (!mData.isActive()) {
            Toast.makeText(mActivity, "该商品不存在！", Toast.LENGTH_SHORT).show();
        } else if (mData.getAmount() == 0) {
            Toast.makeText(mActivity, "该商品数量不足！", Toast.LENGTH_SHORT).show();
        } else {
            if (NetUtil.isNetworkConnected(mActivity)) {
                // Discount items open the special details screen with product id, SKU id, supplier
                // id parsed as an Integer, supplier type and origin code 3; other items pass only
                // the product id.
                if (mData.isSpecial()) {//如果是特惠数据
                    Intent it = new Intent(mActivity, SpecialProductDetailsActivity.class);
                    it.putExtra("id", mData.getProductId() + "");
                    it.putExtra("skuId", mData.getOfferItemId() + "");
                    it.putExtra("supplierId", Integer.valueOf(mData.getSupplierId()));
                    it.putExtra("supplierType", mData.getSupplierType());
                    it.putExtra("from", 3);
                    mActivity.startActivity(it);
                } else {
                    Intent it = new Intent(mActivity, ProductDetailsActivity.class);
                    it.putExtra("id", mData.getProductId() + "");
                    mActivity.startActivity(it);
                }
            } else {
                Toast.makeText(mActivity, "加载失败，请检查网络再试...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*
     * 数量输入框输入0时改为1
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only a single-character "0" is replaced, so "10" or "05" pass through. The watcher
            // is detached around setText so the change does not call back into itself, and the
            // cursor is placed after the new "1".
            String text = s.toString().trim();
            if (text.length() == 1) {
                if (text.equals("0")) {
                    if (editCount != null) {
                        editCount.removeTextChangedListener(textWatcher);
                        editCount.setText("1");
                        editCount.addTextChangedListener(textWatcher);
                        editCount.setSelection(text.length());
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void deleteItem(String offerItemId) {
        // Builds a one-element array. The id is put into the map as a String, so it is serialized
        // quoted, for example [{"offerItemId":"123"}], unlike the numbers in loginBatchDelete. The
        // offline branch closes the loading state opened in onLongClickDelete.
        if (offerItemId == null || offerItemId.isEmpty()) {
            return;
        }
        String data_str = "[";
        Gson gson = new Gson();
        Map<String, Object> uploadjson = new HashMap<>();
        uploadjson.put("offerItemId", offerItemId);
        String datastr = gson.toJson(uploadjson);
        datastr = datastr.replace("\\", "");
        data_str += datastr + "]";
        LogsUtil.d("-------------data_str---------------*" + data_str);
        if (NetUtil.isNetworkConnected(mActivity)) {
            NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/cart/batchDelete", data_str, mDeleteHandler);
        } else {
            if (listComplete != null) {
                listComplete.dismissloding();
            }
            Toast.makeText(mActivity, "网络连接错误...", Toast.LENGTH_SHORT).show();
        }
    }

    private void getEditItemFromServer(boolean isLogined, String offerItemId, String quantity) {
        if (NetUtil.isNetworkConnected(mActivity)) {
            // A logged-in edit posts {"offerItemId":..,"quantity":..} to the edit endpoint. A
            // guest edit instead posts a one-item cart list with the address. Both replies go to
            // GetEditItemHandler, which updates local data using the id and count already stored
            // in the shared fields.
            if (isLogined) {
                Gson gson = new Gson();
                Map<String, Object> uploadjson = new HashMap<String, Object>();
                uploadjson.put("offerItemId", offerItemId);
                uploadjson.put("quantity", quantity);
                String data_str = gson.toJson(uploadjson);
                data_str = data_str.replace("\\", "");
                Log.i("synchronize", data_str);
                if (listComplete != null) {
                    listComplete.showloding();
                }
                NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/cart/edit", data_str, mGetEditItemHandler);
            } else {
                JSONArray mCartUploadDataBean = new JSONArray();
                StringWriter out = new StringWriter();
                // The two-argument CartSyncBean holds only id and quantity; both strings must
                // parse as ints here.
                mCartUploadDataBean.add(new CartSyncBean(Integer.parseInt(offerItemId), Integer.parseInt(quantity)));
                try {
                    mCartUploadDataBean.writeJSONString(out);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String data_str = out.toString().replace("\\", "");
                UserAddress mUserAddress = MyApplication.userAddress;
                String jsonobject = GsonUtils.GsonString(mUserAddress);
                if (data_str == null || data_str.isEmpty()) {
                    data_str = "{\"address\":" + jsonobject + "}";
                } else {
                    data_str = "{\"cartItems\":" + data_str + ",\"address\":" + jsonobject + "}";
                }
                if (listComplete != null) {
                    listComplete.showloding();
                }
                NetUtil.getNetInfoByPost(UrlUtil.NewV3Endpoint + "/cart/list", data_str, mGetEditItemHandler);
            }
        } else {
            Toast.makeText(mActivity, "网络出错了...！", Toast.LENGTH_SHORT).show();
        }
    }

    static class GetEditItemHandler extends Handler {
        SoftReference<ShopCardPresenter> wrfAct;

        public GetEditItemHandler(ShopCardPresenter activity) {
            wrfAct = new SoftReference<ShopCardPresenter>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ShopCardPresenter cartActivity = wrfAct.get();
            if (cartActivity == null)
                return;
            // Code 200 updates the matching rows, from the reply body for a logged-in user or from
            // the stored id and count for a guest, where the local table is updated too. Code 400
            // shows a limit toast built from the requested count. The loading state is closed
            // after the switch, so it closes even for unlisted msg.what values.
            switch (msg.what) {
                case 200:
                case 201:
                case 0:
                    String jsonString = (String) msg.obj;
                    Log.d("tag", "----------mGetEditItemHandler----------" + jsonString);
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        int SyncFlag = 0;
                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (SyncFlag == 200) {//在列表加载成功的情况下
                            boolean isLogined = ShoppingCartNewHelper.iSLogined();
                            if (isLogined) {
                                cartActivity.editCountLoginUpdate(jsonString);
                            } else {
                                cartActivity.editCountNoLoginUpdate(Integer.valueOf(cartActivity.offerItemIdAddAddReduce), cartActivity.tobuyCountNew);
                                cartActivity.dbService.updateCount(cartActivity.offerItemIdAddAddReduce, cartActivity.tobuyCountNew);
                            }
                        } else {//在列表加载不成功的情况下
                            if (SyncFlag == 400) {
                                Toast.makeText(cartActivity.mActivity, UrlUtil.ConvertErrorInfo("最多只能购买" + cartActivity.tobuyCountNew + "件哦！"), Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    if (SyncFlag == 401) {
                                        UrlUtil.ConvertErrorInfo(cartActivity.mActivity);
                                    } else {
                                        String dataString = messageContents_obj.getString("data");
                                        Toast.makeText(cartActivity.mActivity, UrlUtil.ConvertErrorInfo(dataString), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
            if (cartActivity.listComplete != null) {
                cartActivity.listComplete.dismissloding();
            }
        }
    }

    //未登录的情况下，单个item数据的，修改数量更新数据；
    private void editCountNoLoginUpdate(int offerItemId, int quantities) {
        // Sets the new quantity on every row with this offer item id and refreshes the view once
        // per match.
        if (offerItemId <= 0) {
            return;
        }
        for (ShoppingGroupBean goodsCart : cartItemsAll) {
            if (goodsCart == null) continue;
            if (goodsCart.getCartItems() != null) {
                for (ShopCardBean goods : goodsCart.getCartItems()) {
                    if (goods == null) continue;
                    if (offerItemId == goods.getOfferItemId()) {
                        goods.setQuantity(quantities);
                        if (listComplete != null) {
                            listComplete.refreshAdapterData(cartItemsAll.size());
                        }
                    }
                }
            }
        }
    }

    //登录情况下，单个item数据的修改数量更新数据
    private void editCountLoginUpdate(String jsonString) {
        if (jsonString == null) {
            return;
        }
        // The whole reply is mapped onto ShopCardBean, so the offer item id and quantity are read
        // from the top level of the reply object; every matching row takes that quantity.
        ShopCardBean goods = GsonUtils.GsonToDataBean(jsonString, ShopCardBean.class);
        if (goods == null) {
            return;
        }
        int offerItemId = goods.getOfferItemId();
        int quantity = goods.getQuantity();
        for (ShoppingGroupBean goodsCart : cartItemsAll) {
            if (goodsCart == null) continue;
            if (goodsCart.getCartItems() != null) {
                for (ShopCardBean goods1 : goodsCart.getCartItems()) {
                    if (goods1 == null) continue;
                    if (offerItemId == goods1.getOfferItemId()) {
                        goods1.setQuantity(quantity);
                        if (listComplete != null) {
                            listComplete.refreshAdapterData(cartItemsAll.size());
                        }
                    }
                }
            }

        }
    }

    /*
     * 缓存购物车商品数量，并更新底部角标
    */
    private void handleData(final List<ShopCardBean> data) {
        // Runs on the background thread once per group. mGoodsCount adds the number of rows, not
        // quantities, so groups of 2 and 3 rows post 2 and then 5 to the badge. Each call clears
        // the preferences file and rewrites the whole accumulated map, so after the last group it
        // holds every group; a repeated offer item id keeps the last quantity seen.
        if (data != null && data.size() > 0) {
            mGoodsCount = mGoodsCount + data.size();
            SharedPreferences sp = mActivity.getSharedPreferences("shopcart_map", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            Map<String, String> shopMap = mShopMap;
            for (int i = 0; i < data.size(); i++) {
                ShopCardBean goods = data.get(i);
                if (goods == null) continue;
                shopMap.put(String.valueOf(goods.getOfferItemId()), String.valueOf(goods.getQuantity()));
            }
            String shopCartContent = GsonUtils.getMapToString(shopMap);
            editor.putString("shopCartData", shopCartContent);
            editor.apply();
            PreferencesService.getInstance(mActivity).putBoolean("isCacheCart", true);
        }
        LogsUtil.i("---------mGoodsCount------->" + mGoodsCount);
        if (HomePageActivity.mBarBottom != null) {
            // The badge is a view, so the update is posted to the UI thread rather than set from
            // the worker thread.
            mActivity.runOnUiThread(() -> HomePageActivity.mBarBottom.setMessageUnreadNum(mGoodsCount));
        }

    }
}
