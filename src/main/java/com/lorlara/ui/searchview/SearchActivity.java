/*
 * Shows a horizontal strip of category tabs above a paging view of category fragments. It first
 * tries the cached response in the category_cache file and requests the server only when no cache
 * exists. A successful server reply is cached and then parsed by initData. initData puts a fixed
 * "精选" entry at index 0 ahead of the server categories, then builds both the tabs and the pager
 * adapter from that one list. A tap on a tab either opens its H5 URL in a web page, or scrolls the
 * strip and switches the pager. In the second case it also reports an "end" event for the previous
 * page path in fragmentID and a "begin" event for the new one.
 */
package com.lorlara.ui.searchview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.CategoryBean;
import com.lorlara.ui.TitleBar;
import com.lorlara.ui.WebViewActivity;
import com.lorlara.ui.home.BaseFragmentActivity;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.utils.DeviceInfoUtils;
import com.lorlara.utils.FileUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.UrlUtil;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 海外直邮
 */
public class SearchActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	protected AnimationDrawable dialogAnimaition;
	private LinearLayout mRadioGroupContent;
	private HorizontalScrollView mHorizontalScrollView;
	private TitleBar mTitleBar;
	private CustomViewPager mViewPager;
	private CategoryFragmentPagerAdapter mFragmentPageAdapter;
	private ArrayList<CategoryBean> mCategoryBeans;
	private CategoryBean mCategoryItem = null;
	private SimpleDateFormat mDateFormat;
	//弹出对话框
	private Dialog mLoadingDialog;
	Handler handler = new Handler();
	//网络加载失败提示
	private LinearLayout mNetWorkErroView;
	//重新连接
	private Button mReloadButton;
	/**
	 * Page path of the tab currently shown; each tab switch reports an "end" event with it before
	 * it is replaced.
	 */
	private String fragmentID = "/oversea/index";//当前的版块ID
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchview);
		mRadioGroupContent = (LinearLayout) findViewById(R.id.radio_group_content);
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mViewPager = (CustomViewPager) findViewById(R.id.search_viewPager);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizon_listview);
		mNetWorkErroView = (LinearLayout) findViewById(R.id.reload_view);
		mReloadButton = (Button) findViewById(R.id.reload_btn);
		if (mDateFormat == null) {
			mDateFormat = new SimpleDateFormat("MM月dd日");
		}

		initTitleBar();
 		mReloadButton.setOnClickListener(this);
		loadLocalResource();
	}

	/**
	 * 标题初始化
	 */
	private void initTitleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("海外直邮", 0);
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

	public static final void onStar(Context context) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, SearchActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The outer loop repeats the same work once per tab, always for tab_postion: it centres that
	 * tab in the strip, switches the pager and marks only that tab as selected.
	 */
	private void selectTab(final int tab_postion) {
		for (int j = 0; j < mRadioGroupContent.getChildCount(); j++) {
			View checkView = mRadioGroupContent
					.getChildAt(tab_postion);
			int tabWidth = checkView.getMeasuredWidth();
			int tabLeft = checkView.getLeft();
			// Scroll offset that puts the tab's centre at the screen's centre. For example, left
			// 600, width 120 and screen width 720 give 600 + 60 - 360 = 300.
			int scrollX = tabLeft + tabWidth / 2 - getResources().getDisplayMetrics().widthPixels
					/ 2;
			// On Honeycomb and later the strip is animated for 250 ms and the pager page changes
			// only when the animation ends. Earlier versions scroll and switch immediately.
			if (DeviceInfoUtils.getSDKVersionNumber() >= Build.VERSION_CODES.HONEYCOMB) {
				ObjectAnimator animator = ObjectAnimator.ofInt(
						mHorizontalScrollView, "scrollX", scrollX);
				animator.setInterpolator(new AccelerateInterpolator());
				animator.setDuration(250);
				animator.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator arg0) {

					}

					@Override
					public void onAnimationRepeat(Animator arg0) {

					}

					@Override
					public void onAnimationEnd(Animator arg0) {
						mViewPager.setCurrentItem(tab_postion, false);
					}

					@Override
					public void onAnimationCancel(Animator arg0) {

					}
				});
				animator.start();
			} else {
				mHorizontalScrollView.smoothScrollTo(scrollX, 0);
				mViewPager.setCurrentItem(tab_postion, false);
			}

			for (int i = 0; i < mRadioGroupContent.getChildCount(); i++) {
				View tabView = mRadioGroupContent
						.getChildAt(i);
				boolean ischeck;
				if (i == tab_postion) {
					ischeck = true;
				} else {
					ischeck = false;
				}
				tabView.setSelected(ischeck);
			}
		}
	}

	/**
	 * Builds and shows the loading dialog only when none exists. The background of img_loading
	 * must be an AnimationDrawable, or the cast fails. The animation is restarted so that it loops
	 * continuously.
	 */
	private void createDialog() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new Dialog(this, R.style.dialog);
			mLoadingDialog.getWindow();
			mLoadingDialog.setContentView(R.layout.loading_new);
			mLoadingDialog.setCancelable(true);
			ImageView img_loading = (ImageView) mLoadingDialog
					.findViewById(R.id.img_loading);
			dialogAnimaition = (AnimationDrawable) img_loading.getBackground();
			dialogAnimaition.setOneShot(false);
			if (dialogAnimaition.isRunning()) {
				dialogAnimaition.stop();
			}
			dialogAnimaition.start();
			mLoadingDialog.show();
		}

	}

	/**
	 * 显示对话框
	 */
	private void showLoadingDialog() {
		// A hidden existing dialog is shown again. If the field is null or the dialog is already
		// showing, the reference is dropped and a new dialog is built and shown.
		if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		} else {
			mLoadingDialog = null;
			createDialog();
		}
	}

	/**
	 * 隐藏对话框
	 */
	private void dismissLoadingDialog() {
		// Dialog.dismiss can throw IllegalArgumentException when its window is no longer attached.
		// Here that exception is caught and printed rather than thrown.
		try {
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

	}

	/**
	 * A new adapter is created from the same list used for the tabs, so tab index i and pager page
	 * i refer to the same category.
	 */
	private void initFragment(ArrayList<CategoryBean> categoryBeans) {
		mFragmentPageAdapter = new CategoryFragmentPagerAdapter(
				getSupportFragmentManager(), categoryBeans);
		mViewPager.setAdapter(mFragmentPageAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the page path that tab clicks store in HomePageActivity.
		HomePageActivity.mCurrentSearchPage = null;
	}

	/***
	 * 初始化界面数据
	 * 
	 * @param jsonString
	 * @throws JSONException
	 */
	public void initData(String jsonString) throws JSONException {
		// Expects an object whose "data" value holds, as text, a second JSON object with a
		// "categories" array. Both getString and getJSONArray throw JSONException when their key
		// is missing.
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		String dataString = messageContents_obj.getString("data");

		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
		if (mCategoryBeans == null) {
			mCategoryBeans = new ArrayList<CategoryBean>();
		} else {
			mCategoryBeans.clear();
		}

		/**
		 * 固定的首个精选版块
		 */
		CategoryBean categoryBean = new CategoryBean();
		categoryBean.setName("精选");
		categoryBean.setId("123456");

		mCategoryBeans.add(categoryBean);

		JSONArray productCategoryList = dataString_obj
				.getJSONArray("categories");
		int productCategorytLengh = productCategoryList.length();
		// A new bean is created for each array element, so the list entries are distinct objects
		// even though the field is reused.
		for (int i = 0; i < productCategorytLengh; i++) {
			mCategoryItem = new CategoryBean();
			JSONObject obj = JsonHelper.getJSONObject(productCategoryList, i);
			mCategoryItem.setId(JsonHelper.getString(obj, "id"));
			mCategoryItem.setPhoto(JsonHelper.getString(obj, "photo"));
			mCategoryItem.setPhotoV5(JsonHelper.getString(obj, "photoV5"));
			mCategoryItem.setName(JsonHelper.getString(obj, "name"));
			mCategoryItem.setPosition(JsonHelper.getString(obj, "position"));
			mCategoryItem.setUrlH5(JsonHelper.getString(obj, "urlH5"));
			mCategoryBeans.add(mCategoryItem);
		}
		initTabColumn(mCategoryBeans);
		initFragment(mCategoryBeans);
	}

	/**
	 * 本地加载
	 */
	private void loadLocalResource() {
		// Any exception, including JSONException from initData or loadDataFromServer, is only
		// logged under the tag "Search".
		try {
			File files = new File(FileUtil.FILE_DATA_PATH, "category_cache");
			if (files.exists()) {
				InputStream instreamChannelInfo = new FileInputStream(
						FileUtil.FILE_DATA_PATH + "/category_cache");
				// Reads the cache in 2048-byte chunks until read returns 0 or less. The bytes are
				// then turned into a string with the platform default charset.
				byte[] buffer = new byte[2048];
				int readBytes = 0;
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				try {
					while ((readBytes = instreamChannelInfo.read(buffer)) > 0) {
						byteStream.write(buffer, 0, readBytes);
					}
				} finally {
					instreamChannelInfo.close();
				}
				initData(byteStream.toString().trim());
			} else {
				// Reached only when no cache file exists, so a missing cache always leads to a
				// network request.
				loadDataFromServer();
			}
		} catch (Exception e) {
			Log.i("Search", e.toString());
		}
	}

	/**
	 * 服务器网络加载
	 * 
	 * @throws JSONException
	 */
	private void loadDataFromServer() throws JSONException {
		// When connected, the request body is
		// {"data":{"promotions":{"limit":20},"photos":[{"type":"banner"}],"suppliers":{},"categories":{}}},
		// although HashMap key order may differ.
		if (UrlUtil.isConnected) {
			showLoadingDialog();
			Gson gson = new Gson();

			// banner
			HashMap<String, Object> bannerMap = new HashMap<String, Object>();
			bannerMap.put("type", "banner");
			List<HashMap> photos = new ArrayList<HashMap>();
			photos.add(bannerMap);  

			// promotions
			HashMap<String, Object> promotions_limit = new HashMap<String, Object>();
			promotions_limit.put("limit", 20);

			// data
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("promotions", promotions_limit);
			data.put("photos", photos);
			data.put("suppliers", new HashMap<String, Object>());
			data.put("categories", new HashMap<String, Object>());
			// all
			HashMap<String, Object> uploadjson = new HashMap<String, Object>();
			uploadjson.put("data", data);
			// Every backslash is removed from the serialized text; none of the values placed in
			// the map contain one.
			String data_str = gson.toJson(uploadjson).replace("\\", "");
			Log.i("jsontest", data_str);

			// The reply comes back as a Message to requestHandler, which dismisses the loading
			// dialog shown above.
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v1/001/oversea",
					data_str, requestHandler);
		} else {
			showToast("网络不可用...");
			// 无缓存时不再回到本地加载，避免与本地加载互相递归
			if (new File(FileUtil.FILE_DATA_PATH, "category_cache").exists()) {
				loadLocalResource();
			}
		}

	}

	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			// Message codes 200, 201 and 0 count as a network reply. Any other code falls back to
			// the cache.
			switch (msg.what) {
			case 200:
			case 201:
			case 0:// 从网络上请求json数据到result
				mViewPager.setVisibility(View.VISIBLE);
				mHorizontalScrollView.setVisibility(View.VISIBLE);
				mNetWorkErroView.setVisibility(View.GONE);
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					// If the body has no integer "code", SyncFlag stays 0 and the cache branch
					// below is taken.
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {
							// Only a body whose "code" is 200 is cached.
							FileUtil.localSave(jsonString, FileUtil.FILE_DATA_PATH,
									"category_cache");
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							initData(jsonString);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (new File(FileUtil.FILE_DATA_PATH, "category_cache").exists()) {
						loadLocalResource();
					}
				}
				break;
			default:
				// When no cache file exists, loadLocalResource issues a new server request.
				loadLocalResource();// 网络请求失败，从本地加载
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.reload_btn:
			try {
				loadDataFromServer();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	private int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel. For example, 25 dp at density 1.5 gives 37.5 +
		// 0.5 = 38.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 初始化标签栏目
	 */
	private void initTabColumn(ArrayList<CategoryBean> categoryBeans) {
		// Old tabs are removed so repeated calls to initData, from cache and then from the
		// network, rebuild the strip rather than append to it.
		mRadioGroupContent.removeAllViews();
		int count = categoryBeans.size();
		for (int i = 0; i < count; i++) {
			final CategoryBean cb = categoryBeans.get(i);
			if (cb != null) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.rightMargin = dip2px(SearchActivity.this, 25);
				TextView columnTextView = new TextView(SearchActivity.this);
				columnTextView.setTextAppearance(this,
						R.style.top_category_scroll_view_item_text);
				columnTextView.setGravity(Gravity.CENTER);
				columnTextView.setBackgroundResource(R.drawable.bl_zhiyou_tab);
				// The view id equals the tab's index in the list.
				columnTextView.setId(i);
				columnTextView.setPadding(0, 0, 0, dip2px(this, 5));
				columnTextView.setText(cb.getName());
				columnTextView.setTextColor(getResources().getColorStateList(
						R.color.white));
				// The first tab starts selected, and its "begin" report matches the initial
				// fragmentID.
				if (i == 0) {
					columnTextView.setSelected(true);
					ReportDataUtil.updataBrowse(SearchActivity.this, "begin",
							"/oversea/index");
					}
				columnTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (cb.getUrlH5() != null && !"".equals(cb.getUrlH5())) {
							Intent intent = new Intent();
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("WebSiteUrl",
									"http://" + cb.getUrlH5());
							intent.setClass(SearchActivity.this,
									WebViewActivity.class);
							intent.putExtra("title", cb.getName());
							startActivity(intent);
						} else {
							int size = mRadioGroupContent.getChildCount();
							for (int i = 0; i < size; i++) {
								int currenePostion = i;
								View tabView = mRadioGroupContent
										.getChildAt(i);
								// The tapped view is found by identity; its loop index becomes the
								// position passed to selectTab.
								if (tabView != view) {
									tabView.setSelected(false);
								} else {
									String beginPage = "/oversea/index";
									String endPage = "";
									if (!TextUtils.isEmpty(fragmentID)) {
										endPage = fragmentID;
										ReportDataUtil.updataBrowse(
												SearchActivity.this, "end",
												endPage);
									}
									tabView.setSelected(true);
									selectTab(currenePostion);
									// Index 0 is the fixed "精选" tab. Any other index builds a
									// category path; for example, a category id of 77 gives
									// "/oversea/category/77/0/0".
									if (currenePostion == 0) {
										beginPage = "/oversea/index";
										HomePageActivity.mCurrentSearchPage = "/oversea/index";  
										ReportDataUtil.updataBrowse(
												SearchActivity.this, "begin",
												beginPage);
										fragmentID = "/oversea/index";
									} else {
										beginPage = "/oversea/category/" + cb.id
												+ "/0/0";
										HomePageActivity.mCurrentSearchPage ="/oversea/category/" + cb.id + "/0/0";
										ReportDataUtil.updataBrowse(
												SearchActivity.this, "begin",
												beginPage);
										fragmentID = "/oversea/category/"
												+ cb.id + "/0/0";
									}
								}
							}
						}
					}
				});
				mRadioGroupContent.addView(columnTextView, i, params);
			}
		}
	}
}
