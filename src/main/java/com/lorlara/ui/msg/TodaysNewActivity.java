/*
 * Shows the detail page for one message-centre item and its product list. onCreate reads the
 * message id from the intent and requests the detail from the server, and the reply comes back
 * through requestHandler. On code 200, initData parses the nested data object into header fields
 * and a list of TodaysNewsBean, and then init rebuilds the screen. The screen has a title line
 * followed by one tappable row per product, and tapping a row opens the special or the normal
 * product details screen according to the bean's flag. onResume and onPause report the start and
 * end of viewing under a path that includes the id.
 */
package com.lorlara.ui.msg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.ProductDetailsActivity;
import com.lorlara.ui.TitleBar;
import com.lorlara.ui.msg.bean.TodaysNewsBean;
import com.lorlara.ui.special.SpecialProductDetailsActivity;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.UrlUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodaysNewActivity extends BaseActivity {
	private TitleBar mTitleBar;
	private DisplayImageOptions options;
	/**
	 * A single shared loader instance; init passes options and animateFirstListener on every
	 * display call.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	/**
	 * Header values from the last reply; initData copies them into each bean and init shows them.
	 */
	private String icon;
	private String lastUpdated;
	private String title;
	/**
	 * Null until the first successful reply; initData then creates or clears it, so a repeated
	 * reply replaces rows rather than appending them.
	 */
	private List<TodaysNewsBean> list = null;
	/**
	 * Intent extra key used by both onStar and onCreate, so the id only arrives if both keep the
	 * same key.
	 */
	private static final String ID = "id_";
	/**
	 * -1 means no id; onCreate finishes the activity in that case.
	 */
	private long id = -1;
	/**
	 * Handles the download result only for what values 200, 201 or 0, by reading the JSON "code".
	 * Code 200 goes to initData, 401 goes to the activity-level error conversion, and any other
	 * code shows the converted "data" text as a toast. If "code" is missing, SyncFlag stays 0 and
	 * the error branch runs.
	 */
	private Handler requestHandler = new Handler() {
		public void handleMessage(Message msg) {
			String jsonString;
			int SyncFlag = 0;
			JSONObject messageContents_obj;
			switch (msg.what) {
			case 200:
			case 201:
			case 0:
				jsonString = (String) msg.obj;
				if (jsonString != null) {
					messageContents_obj = JsonHelper.loadJSON(jsonString);
					if (messageContents_obj == null) {
						// An unparseable reply breaks out here, but the waiting dialog is still
						// dismissed below.
						break;
					}
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (SyncFlag == 200) {
						try {
							// A JSONException from parsing, such as a missing "data" key, is
							// dropped here and the screen keeps its previous content.
							initData(jsonString);
						} catch (JSONException e) {
						}
					} else {
						// 处理返回错误
						try {
							if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(TodaysNewActivity.this);
							} else {
								showToast(UrlUtil.ConvertErrorInfo(messageContents_obj.getString("data")));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				break;
			}

			// Every path out of the switch reaches this, including unknown what values, so the
			// waiting dialog is closed after any message.
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.todays_new_layout);
		//设置图片缓存配置
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.color.grey_color_1)
		.showImageForEmptyUri(R.color.grey_color_1)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnFail(R.color.grey_color_1)
		.cacheInMemory(false).cacheOnDisk(true)
		.resetViewBeforeLoading(true)
		.build();
		
		titleBar();
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		} else {
			// Example: onStar(context, 42) stores 42 under "id_", so id becomes 42 and the request
			// goes to "msg_center/new_arrival_detail/42".
			id = intent.getLongExtra(ID,-1);
			if (id == -1) {
				finish();
			}else{
				try {
					loadDataFromServer(id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// With id 42 the path is "/msg_center/new/42"; onPause sends the matching end event.
		ReportDataUtil.updataBrowse(this,"begin","/msg_center/new/"+id);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		ReportDataUtil.updataBrowse(this,"end","/msg_center/new/"+id);
	}

	/**
	 * Must run after initData has filled icon, lastUpdated, title and a non-null list. Removing
	 * all children first stops a second reply from duplicating rows. The children then appear in
	 * order: the title TextView, then one inflated row per non-null bean in list order.
	 */
	private void init(){
		LinearLayout parent_layout = (LinearLayout)findViewById(R.id.parent_layout);
		parent_layout.removeAllViews();
		TextView date = (TextView)findViewById(R.id.date);
		ImageView icon_img = (ImageView)findViewById(R.id.icon);
		imageLoader.displayImage(icon, icon_img, options, animateFirstListener);
		date.setText(lastUpdated);
		
		TextView tip = new TextView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 15);
		tip.setLayoutParams(params);
		tip.setTextSize(17);
		tip.setTextColor(getResources().getColor(R.color.black));
		tip.setGravity(Gravity.LEFT);
		tip.setText(title);
		parent_layout.addView(tip);
		LayoutInflater inflater = LayoutInflater.from(this);
		RelativeLayout layout;
		ImageView photo;
		TextView productName;
		TextView salePrice;
		int length = list.size();
		for (int j = 0 ; j < length; j++) {
			// Declared final so each click listener captures its own row's bean.
			final TodaysNewsBean bean = list.get(j);
			if (bean != null) {
				layout = (RelativeLayout)inflater.inflate(
						R.layout.todays_new_sublayout, null);
				photo = (ImageView)layout.findViewById(R.id.photo);
				productName = (TextView)layout.findViewById(R.id.productName);
				salePrice =(TextView)layout.findViewById(R.id.salePrice);
				imageLoader.displayImage(bean.getPhoto(), photo, options, animateFirstListener);
				productName.setText(bean.getName());
				salePrice.setText(bean.getSalePrice());
				
				layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Both target screens receive the product id under the "id" extra; only
						// the destination class differs.
						if (bean.isSpecial()) {
							Intent it = new Intent(TodaysNewActivity.this, SpecialProductDetailsActivity.class);
							it.putExtra("id", bean.getProductId());
							startActivity(it);
						}else{
							Intent it = new Intent(TodaysNewActivity.this, ProductDetailsActivity.class);
							it.putExtra("id", bean.getProductId());
							startActivity(it);
						}
					}
				});
				parent_layout.addView(layout);
			}
		}
		
	}

	/**
	 * The left back button finishes the activity; other title-bar clicks are ignored.
	 */
	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("今日上新", 0);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

			@Override
			public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
				switch (flag) {
				case CHILD_LEFT_BUTTON:
					finish();
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading. The URI list is
	 * static, so it is shared by every instance of the listener.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	@Override
	protected void reInitData() {
	}
	
	/**
	 * On success the result is delivered to requestHandler; when offline it only dismisses the
	 * waiting dialog and shows a toast.
	 */
	public void loadDataFromServer(long id) throws JSONException {
		if (UrlUtil.isConnected) {
			NetUtil.downloadString(UrlUtil.Endpoint + "msg_center/new_arrival_detail/"+id, null, requestHandler);
		} else {
			dismissWaitingDialog();
			showToast("网络不可用...");
		}
	}

	public void loadMoreDataFromServer() throws JSONException {
		if (UrlUtil.isConnected) {
			showWaitingDialog("");
		} else {
			dismissWaitingDialog();
			showToast("网络不可用...");
		}
	}
	
	/**
	 * The reply's "data" field holds a JSON string, which is parsed a second time into the object
	 * read here. If that parse yields null, the list is left empty and init is not called, so the
	 * screen is not rebuilt.
	 */
	private void initData(String jsonString) throws JSONException{
		JSONObject dataString_obj = JsonHelper.loadJSON(JsonHelper.loadJSON(jsonString).getString("data"));
		if (list == null) {
			list = new ArrayList<TodaysNewsBean>();
		}else{
			list.clear();
		}
		if (dataString_obj != null) {
			icon = JsonHelper.getString(dataString_obj, "icon");
			lastUpdated = JsonHelper.getString(dataString_obj, "lastUpdated");
			title = JsonHelper.getString(dataString_obj, "title");
			
			// Without a "products" array, the header and title are still shown but no product rows
			// are added.
			if (dataString_obj.has("products")) {
				JSONArray dataString_array = JsonHelper.getJSONArray(
						dataString_obj, "products");
				if (dataString_array != null) {
					int length = dataString_array.length();
					JSONObject obj;
					TodaysNewsBean todaysNewsBean;
					for (int i = 0; i < length; i++) {
						obj = JsonHelper.getJSONObject(dataString_array, i);
						todaysNewsBean = new TodaysNewsBean();
						todaysNewsBean.setLastUpdated(lastUpdated);
						todaysNewsBean.setIcon(icon);
						todaysNewsBean.setTitle(title);
						
						todaysNewsBean.setProductId(JsonHelper.getString(obj,"id"));
						todaysNewsBean.setSalePrice(JsonHelper.getString(obj,"salePrice"));
						todaysNewsBean.setPhoto(JsonHelper.getString(obj,"photo"));
						todaysNewsBean.setName(JsonHelper.getString(obj,"name"));
						todaysNewsBean.setSpecial(JsonHelper.getBoolean(obj, "special"));
						list.add(todaysNewsBean);
					}
				}
			}
			init();
		}
	}

	/**
	 * Launch helper; FLAG_ACTIVITY_NEW_TASK allows starting the activity from a non-Activity
	 * context.
	 */
	public static final void onStar(Context context, long id) {
		Intent intent = new Intent(context, TodaysNewActivity.class);
		intent.putExtra(ID, id);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
