package com.lorlara.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorlara.data.beans.CartProductNewBean;
import com.lorlara.data.beans.CartSyncBean;
import com.lorlara.logic.shoppingcart.CartDBNewService;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.interfaces.IClassificationCallback;
import com.lorlara.newLorlara.utils.GsonUtils;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.net.RequestHandler;

import org.json.simple.JSONArray;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * 加入购物车: to the server cart (POST /cart/add) when logged in, else to the local cart database.
 * Also keeps the cart's checked items and the logged-in cart counts cached in shopcart_map.
 */
public class AddCartUtil {

	private static final String CLICK_PREFS = "shopcart_goods_click";

	private final Context mContext;
	private IClassificationCallback mCallback;

	public AddCartUtil(Context context) {
		mContext = context;
	}

	/** Told to refresh after each successful add. */
	public void setIClassificationCallback(IClassificationCallback callback) {
		mCallback = callback;
	}

	/**
	 * One piece of a product from a product list, whose rows know the product id (and its stock as amount): the
	 * cart holds offers, so the product's default offer ("sku" of its page) is looked up first.
	 */
	public void addProduct2Cart(final String productId, final String amount, final String buzChannel, final String supplierId) {
		if (isSoldOut(amount)) {
			T.showShort(mContext, "库存没啦，下回请赶早");
			return;
		}
		NetUtil.downloadString(UrlUtil.Endpoint + "products/" + productId, null, new RequestHandler<AddCartUtil>(this) {
			@Override
			public void onSuccess(String result) {
				String sku = JsonHelper.getString(JsonHelper.getJSONObject(JsonHelper.loadJSON(result), "data"), "sku");
				addCart(buzChannel, sku, amount, productId, supplierId, 1);
			}

			@Override
			public void onResultError(String error, int errorCode) {
				T.showShort(mContext, UrlUtil.ConvertErrorInfo(error));
			}

			@Override
			public void onNetError(String error, int errorCode) {
				T.showShort(mContext, "操作失败，服务器异常");
			}
		});
	}

	public void addCart(String buzChannel, String offerItemId, String amount, String productId, String supplierId,
			int quantity) {
		if (isSoldOut(amount)) {
			T.showShort(mContext, "库存没啦，下回请赶早");
		} else if (!ShoppingCartNewHelper.iSLogined()) {
			addToLocal(productId, offerItemId, supplierId, quantity);
		} else if (!NetUtil.isNetworkConnected(mContext)) {
			T.showShort(mContext, "请连接网络再试");
		} else {
			addToServer(buzChannel, offerItemId, quantity);
		}
	}

	/** One piece into the local cart (logged out). */
	public void AddProductToLocal(String productId, String offerItemId) {
		addToLocal(productId, offerItemId, "", 1);
	}

	private static boolean isSoldOut(String amount) {
		try {
			return Integer.parseInt(amount.trim()) <= 0;
		} catch (RuntimeException e) {
			return false;
		}
	}

	private void addToServer(String buzChannel, final String offerItemId, final int quantity) {
		HashMap<String, Object> upload = new HashMap<String, Object>();
		upload.put("offerItemId", offerItemId);
		upload.put("quantity", String.valueOf(quantity));
		if (!TextUtils.isEmpty(buzChannel)) {
			upload.put("buzChannel", buzChannel);
		}
		String json = new Gson().toJson(upload).replace("\\", "");
		NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/cart/add", json, new RequestHandler<AddCartUtil>(this) {
			@Override
			public void onSuccess(String result) {
				ShoppingCartNewHelper.CartCount = JsonHelper.getInt(JsonHelper.loadJSON(result), "data");
				showCartCount();
				updataNativeData("add", offerItemId, String.valueOf(quantity));
				added();
			}

			@Override
			public void onResultError(String error, int errorCode) {
				if (errorCode == 401) {
					UrlUtil.ConvertErrorInfo(mContext);
				} else {
					T.showShort(mContext, UrlUtil.ConvertErrorInfo(error));
				}
			}

			@Override
			public void onNetError(String error, int errorCode) {
				T.showShort(mContext, "操作失败，服务器异常");
			}
		});
	}

	private void addToLocal(String productId, String offerItemId, String supplierId, int quantity) {
		CartDBNewService db = new CartDBNewService(mContext);
		Cursor cursor = db.queryByOfferId(offerItemId);
		int stored = -1;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				stored = cursor.getInt(cursor.getColumnIndex("quantity"));
			}
			cursor.close();
		}
		if (stored >= 0) {
			db.updateCount(offerItemId, stored + quantity);
		} else {
			long now = System.currentTimeMillis() / 1000;
			CartProductNewBean bean = new CartProductNewBean();
			bean.setOfferItemId(offerItemId);
			bean.setProductId(productId);
			bean.setSupplierId(supplierId);
			bean.setQuantity(quantity);
			bean.setCreatedAt(now);
			bean.setUpdatedAt(now);
			db.insert(bean);
			// The badge counts distinct offers.
			ShoppingCartNewHelper.CartCount++;
			showCartCount();
		}
		added();
	}

	private void added() {
		T.showShort(mContext, "加入购物车成功");
		if (mCallback != null) {
			mCallback.refreshData();
		}
	}

	private static void showCartCount() {
		if (HomePageActivity.mBarBottom != null) {
			HomePageActivity.mBarBottom.setMessageUnreadNum(ShoppingCartNewHelper.CartCount);
		}
	}

	/**
	 * Keeps the cached server-cart count of an offer (shopcart_map) in step: "add" adds quantity to
	 * it, any other type sets it; a count of 0 or less drops the offer. No cache, no change.
	 */
	public void updataNativeData(String type, String offerItemId, String quantity) {
		SharedPreferences sp = mContext.getSharedPreferences("shopcart_map", Context.MODE_PRIVATE);
		String cached = sp.getString("shopCartData", "");
		if (TextUtils.isEmpty(cached)) {
			// Nothing cached yet: the next cart load fills it.
			return;
		}
		Map<String, String> counts = GsonUtils.GsonStrToMaps(cached);
		int count;
		try {
			count = Integer.parseInt(quantity);
			if ("add".equals(type) && counts.containsKey(offerItemId)) {
				count += Integer.parseInt(counts.get(offerItemId));
			}
		} catch (NumberFormatException e) {
			return;
		}
		if (count > 0) {
			counts.put(offerItemId, String.valueOf(count));
		} else {
			counts.remove(offerItemId);
		}
		sp.edit().putString("shopCartData", GsonUtils.getMapToString(counts)).apply();
	}

	/** Remembers (checked) or forgets whether a cart item is ticked. */
	public void saveAndDeleteClick(String offerItemId, boolean checked) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences(CLICK_PREFS, Context.MODE_PRIVATE).edit();
		if (checked) {
			editor.putBoolean(offerItemId, true);
		} else {
			editor.remove(offerItemId);
		}
		editor.apply();
	}

	public boolean isSaveShopCartGoodsClick(String offerItemId) {
		return mContext.getSharedPreferences(CLICK_PREFS, Context.MODE_PRIVATE).getBoolean(offerItemId, false);
	}

	/**
	 * Uploads the local cart to the server cart (POST /cart/sync, as the login screens do), empties it
	 * when the server accepts, then refreshes the cart badge from /cart/productInCart.
	 */
	public void uploadLocalDataToServer(final Activity activity) {
		MyApplication.getInstance().IS_UPDATE_SHOPCART = true;
		final CartDBNewService db = new CartDBNewService(activity);
		Cursor cursor = db.queryAll();
		JSONArray items = new JSONArray();
		StringWriter out = new StringWriter();
		if (cursor != null) {
			for (int i = cursor.getCount() - 1; i >= 0; i--) {
				cursor.moveToPosition(i);
				items.add(new CartSyncBean(cursor.getInt(cursor.getColumnIndex("offerItemId")),
						cursor.getInt(cursor.getColumnIndex("quantity")),
						cursor.getLong(cursor.getColumnIndex("createdAt")),
						cursor.getLong(cursor.getColumnIndex("updatedAt"))));
			}
			cursor.close();
			try {
				items.writeJSONString(out);
			} catch (IOException e) {
				LogsUtil.e("uploadLocalDataToServer", e.getMessage());
			}
		}
		NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/cart/sync", out.toString().replace("\\", ""),
				new RequestHandler<Activity>(activity) {
					@Override
					public void onSuccess(String result) {
						db.deleteAllData();
						if (NetUtil.checkNet(activity)) {
							NetUtil.downloadString(UrlUtil.NewEndpoint + "/cart/productInCart", null,
									new RequestHandler<Activity>(activity) {
										@Override
										public void onSuccess(String count) {
											ShoppingCartNewHelper.CartCount = JsonHelper.getInt(JsonHelper.loadJSON(count), "data");
											showCartCount();
										}

										@Override
										public void onNetError(String error, int errorCode) {
										}

										@Override
										public void onResultError(String error, int errorCode) {
										}
									});
						}
					}

					@Override
					public void onResultError(String error, int errorCode) {
						T.showShort(activity, UrlUtil.ConvertErrorInfo(error));
					}

					@Override
					public void onNetError(String error, int errorCode) {
					}
				});
	}
}
