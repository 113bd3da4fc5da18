/*
 * Shows one tab of a shopping feed in a pull-to-refresh list: either a first page of banners and
 * promoted products, when the "name" argument is 精选, or a category page with banners, sub-category
 * tiles, brand logos and products for the "id" argument. Each load passes a three-hour freshness
 * check kept in SharedPreferences per id. Stale data is fetched by POST; fresh data is read back
 * from a JSON file the reply handlers save after a code-200 reply. Four Handlers built in the
 * constructor receive replies, parse them into bean lists, rebuild the header and refill the
 * adapter, and paging sends the last product's cursor back.
 */
package com.lorlara.ui.searchview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.customui.BrandLogo;
import com.lorlara.customui.CategorySub;
import com.lorlara.customui.MyGridView;
import com.lorlara.data.beans.CategoryBannerBean;
import com.lorlara.data.beans.CategoryBean;
import com.lorlara.data.beans.CategoryBrandsBean;
import com.lorlara.data.beans.HomeBundleBean;
import com.lorlara.data.beans.ProductBean;
import com.lorlara.data.beans.SubCategoryBean;
import com.lorlara.logic.homeview.CategoryProductAdapter;
import com.lorlara.logic.homeview.ProductItemAdapter;
import com.lorlara.ui.ProductDetailsActivity;
import com.lorlara.ui.categateview.BrandDetailActivity;
import com.lorlara.ui.categateview.CategoryDetailActivity;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.home.BaseFragment;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.homeview.banner.BannerPagerAdapter;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.ui.special.SpecialProductDetailsActivity;
import com.lorlara.utils.ActivityUtil;
import com.lorlara.utils.FileUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.UrlUtil;
import com.lorlara.view.SlidePageBanner;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list's refresh and load-more listener, as the click listener for the more button and
 * the search frame id, and as the item listener for product rows. Data flows one way: a request
 * method posts, a Handler parses the reply into the bean lists below, and the header and adapter
 * are rebuilt from those lists. isFirstPage decides which set of lists, requests and handlers is
 * in play.
 */
public class CategoryFragment extends BaseFragment implements MyListView.MyListViewListener,
		View.OnClickListener, AdapterView.OnItemClickListener {
	private View mMainView;
	private Activity mActivity;
	private String text;
	/**
	 * Category id used in request bodies and URLs; parsed from the "id" argument in onCreate and
	 * replaced by loadCategoryData.
	 */
	private int mCategoryId;
	private MyListView mDiscountListView;
	private ProductItemAdapter mAdapter;
	private CategoryProductAdapter mCategoryAdapter;
	private SearchListViewHeader mSearchListViewHeader;
	private RelativeLayout mTabRelativeLayout;
	/**
	 * Categories parsed from the first-page reply; its first entry is always the fixed 精选 bean
	 * that initData adds.
	 */
	private ArrayList<CategoryBean> mCategoryBeans;
	private ArrayList<CategoryBrandsBean> mCategoryBrandsBeans;
	private ArrayList<CategoryBannerBean> mCategoryBannerBeans;
	/**
	 * First-page banners; refilled by each banner-typed entry of the "photos" array and read by
	 * initHeaderViewData and its click listener, which needs it non-null.
	 */
	public ArrayList<HomeBundleBean> mHomeBannerBeans;
	/**
	 * First-page products; load-more pages are appended to it, and onItemClick maps row positions
	 * into it.
	 */
	private ArrayList<ProductBean> mProductBeans;
	/**
	 * Category products; the cursor of its last entry is the paging key for
	 * LoadMoreCategoryDataFromServer.
	 */
	private ArrayList<ProductBean> mCategoryProductBeans;
	/**
	 * Holds only the page just parsed by a load-more handler; it is cleared before each parse so
	 * only new items reach the adapter.
	 */
	private ArrayList<ProductBean> mLoadMoreDatas;
	/**
	 * All sub-categories of the current category; the first seven feed the fixed header tiles.
	 */
	private ArrayList<SubCategoryBean> mSubCategoryBeans;
	/**
	 * Sub-categories from index 7 on, shown by PictureAdapter in the expandable more area; with 10
	 * sub-categories it holds indices 7, 8 and 9.
	 */
	private ArrayList<SubCategoryBean> mMoreSubCategoryBeans;
	private LinearLayout mMoreAreaLinearlayout;
	/**
	 * True while the more area is visible; ShowCategoryMoreMenu flips it and initNewHeaderViewData
	 * resets it to false.
	 */
	private boolean mMoreAreaShowed;
	@SuppressLint("HandlerLeak")
	private Handler LoadCategoryMoreHandler;
	@SuppressLint("HandlerLeak")
	private Handler requestCategoryHandler;
	@SuppressLint("HandlerLeak")
	private Handler requestHandler;
	@SuppressLint("HandlerLeak")
	private Handler LoadMoreHandler;
	protected AnimationDrawable dialogAnimaition;
	/**
	 * Single loading dialog; showLoadingDialog replaces it when it is null or already showing.
	 */
	private Dialog mLoadingDialog;

	/**
	 * Category id as a string; it is the suffix of both the preferences key for the update time
	 * and the cache file name, so each category keeps its own timestamp and cache.
	 */
	private String SelectedItemId;

	/**
	 * Message codes for mHandler; the switch in onViewCreated handles them on the thread that
	 * built that Handler.
	 */
	private final static int DATE_CHANGE_NOTIFY = 1;
	private final static int LIST_VIEW_TO_SHOW_REFRESH = 2;
	private final static int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;
	private final static int DATE_CHANGE_FAIL = 4;
	private final static int LIST_VIEW_TO_STOP_REFRESH = 5;
	/**
	 * Freshness window: 3 * 60 * 60 * 1000 = 10,800,000 ms, three hours. Older data is refetched
	 * instead of read from the cache file.
	 */
	private final static long DIFF_UPDATE_TIME = 3 * 60 * 60 * 1000;
	private final String PREFERENCES_FILE_NAME = "search_update_times";
	/**
	 * UI Handler for refresh-header updates; created once, in onViewCreated.
	 */
	private Handler mHandler;

	private SharedPreferences mPreferences;
	/**
	 * Time of the last stored update in epoch milliseconds, 0 when none was stored; updateTextTime
	 * reads it.
	 */
	private long mUpdateDateTime;
	private SimpleDateFormat mDateFormat;
	/**
	 * Set by onRefresh so requestCategoryHandler can tell a pulled refresh from other loads;
	 * cleared there after use.
	 */
	private boolean isRefresh;

	private CategoryBean mCategoryItem = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle args = getArguments();
		text = args != null ? args.getString("name") : "";
		// Integer.valueOf throws NumberFormatException for a non-numeric id, and also for a
		// missing id when arguments exist.
		mCategoryId = args != null ? Integer.valueOf(args.getString("id")) : 0;
		SelectedItemId = args != null ? args.getString("id") : "";
		// Only the exact name 精选 selects the first page; every other name makes this a category
		// page.
		if (text.equals("精选")) {
			isFirstPage = true;
		} else {
			isFirstPage = false;
		}
		imagesList = new ArrayList<String>();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Packs both values as strings into the arguments, which Android keeps across fragment
	 * re-creation; onCreate parses tag_id with Integer.valueOf, so it must be a decimal integer.
	 */
	public static CategoryFragment newInstance(String tag_id, String name) {
		CategoryFragment fragment = new CategoryFragment();
		Bundle args = new Bundle();
		args.putString("id", tag_id);
		args.putString("name", name);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout parameters are not resolved against
		// container.
		mMainView = inflater.inflate(R.layout.new_fragment_view, null);
		return mMainView;
	}

	/**
	 * Default only; onCreate always overwrites it from the name argument before any view work.
	 */
	private boolean isFirstPage = true;

	/**
	 * Fetches when the stored time is at least three hours old. With nothing stored,
	 * getUpdateDateTime gives 0, the difference is the whole epoch time, and a fetch always
	 * happens. Example: stored at 10:00 and now 12:59 is under 10,800,000 ms, so the cache file is
	 * used.
	 */
	private void loadFirstPageData() {
		mUpdateDateTime = getUpdateDateTime();
		if ((System.currentTimeMillis() - mUpdateDateTime) >= DIFF_UPDATE_TIME) {
			UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
			if (UrlUtil.isConnected) {
				try {
					loadDataFromServer();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Offline with stale data still shows the last saved page, and adds a network
				// toast.
				loadLocalResource();
				showToast("请检查网络后重试...");
			}
		} else {
			loadLocalResource();
		}
	}

	/**
	 * Switches the fragment to category postion, which is used as the id, not a list index, and
	 * loads it. Unlike the first page, a fresh timestamp is not enough on its own: if this
	 * category's cache file is missing, the server is asked anyway. Any running load-more footer
	 * is stopped first.
	 */
	public void loadCategoryData(int postion) {
		mCategoryId = postion;
		mDiscountListView.stopLoadMore();
		// Sets the slow-network mode on the shared Universal Image Loader instance, so it applies
		// to every user of that loader, not only this fragment.
		imageLoader.handleSlowNetwork(true);
		SelectedItemId = String.valueOf(postion);
		mUpdateDateTime = getUpdateDateTime();
		if ((System.currentTimeMillis() - mUpdateDateTime) >= DIFF_UPDATE_TIME) {
			// The result is stored in the shared UrlUtil.isConnected flag, which the request
			// methods check instead of querying the network state again.
			UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
			if (UrlUtil.isConnected) {
				try {
					loadCategoryDataFromServer();

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				loadCategoryLocalResource();
				showToast("加载数据失败，请检查网络再试...");
			}
		} else {
			File files = new File(FileUtil.FILE_DATA_PATH, "newcategory"
					+ SelectedItemId);
			// With a fresh timestamp the cache file is preferred, but a missing file still leads
			// to a request.
			if (files.exists()) {
				loadCategoryLocalResource();
			} else {
				try {
					loadCategoryDataFromServer();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	@Override
	public void onViewCreated(View mView, Bundle savedInstanceState) {
		super.onViewCreated(mView, savedInstanceState);
		mActivity = getActivity();
		mSearchListViewHeader = new SearchListViewHeader(mActivity, imageLoader);
		mDiscountListView = (MyListView) mMainView.findViewById(R.id.lists);
		// With these flags Universal Image Loader keeps loading during normal scrolling and pauses
		// only during flings.
		mDiscountListView.setOnScrollListener(new PauseOnScrollListener(
				imageLoader, false, true));
		// The header is added before any setAdapter call; older ListView versions accept header
		// views only in that order.
		mDiscountListView.addHeaderView(mSearchListViewHeader);
		mDiscountListView.setListViewListener(this);
		mDiscountListView.setHeaderDividersEnabled(false);
		mDiscountListView.setFooterDividersEnabled(false);
		mTabRelativeLayout = (RelativeLayout) mSearchListViewHeader
				.findViewById(R.id.tab_layout);
		// Hidden by default; the branch at the end of this method shows it only on category pages.
		mTabRelativeLayout.setVisibility(View.GONE);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		LinearLayout load_foot_view = (LinearLayout) inflater.inflate(
				R.layout.list_foot_view, null);
		LinearLayout load_more_view = (LinearLayout) inflater.inflate(
				R.layout.load_more_view, null);
		load_foot_view.setGravity(Gravity.CENTER);
		mDiscountListView.addFooterView(load_foot_view);
		// Load-more is enabled for both page kinds; onLoadMore picks the first-page or category
		// request.
		mDiscountListView.setCanLoadMore(true);
		mDiscountListView.setLoadMoreView(load_more_view);
		mDiscountListView.setOnItemClickListener(this);
		// Grey placeholder for loading, empty URI and failure; IN_SAMPLE_INT scales down by whole
		// powers of two, and RGB_565 takes 2 bytes per pixel instead of 4. Used for the brand
		// logos.
		mOptionsBanner = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.grey_color_1)
				.showImageForEmptyUri(R.color.grey_color_1)
				.showImageOnFail(R.color.grey_color_1)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).build();

		// Month-day pattern for updates older than a day; a timestamp on 5 March renders as
		// 03月05日.
		if (mDateFormat == null) {
			mDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
		}
		// Created only once, so if the view is re-created the same Handler and its queued messages
		// are kept.
		if (mHandler == null) {
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case DATE_CHANGE_NOTIFY:
						stopListRefresh();
						updateTextTime();
						break;
					case LIST_VIEW_TO_SHOW_REFRESH:
						mDiscountListView.setSelection(0);
						mDiscountListView.startRefresh(true);
						break;
					case LIST_VIEW_TO_SHOW_UPDATE_TIME:
						updateTextTime();
						break;
					// A failed refresh stops only the header; unlike stopListRefresh it leaves the
					// load-more footer alone.
					case DATE_CHANGE_FAIL:
						mDiscountListView.stopRefresh();
						break;
					case LIST_VIEW_TO_STOP_REFRESH:
						stopListRefresh();
						break;
					default:
						break;
					}
				}
			};

		}
		ImageView toTop = (ImageView) mMainView.findViewById(R.id.toTop);
		// Jumps to the top and reports the click with a path that depends on the page kind;
		// category 12 reports /oversea/category/12/0/0.
		toTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDiscountListView.setSelection(0);
				if (isFirstPage) {
					ReportDataUtil.updataClick(getActivity(),
							"click_to_top", "/oversea/index", null, null);
				} else {
					ReportDataUtil.updataClick(getActivity(),
							"click_to_top",
							"/oversea/category/" + mCategoryId + "/0/0",
							null, null);
				}
			}
		});

		// Without an attached activity mPreferences stays null, getUpdateDateTime returns 0 and
		// setUpdateDateTime does nothing.
		if (getActivity() != null) {
			mPreferences = getActivity().getSharedPreferences(
					PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		}

		if (isFirstPage) {
			mTabRelativeLayout.setVisibility(View.GONE);
			loadFirstPageData();
		} else {
			mTabRelativeLayout.setVisibility(View.VISIBLE);
			loadCategoryData(mCategoryId);
		}

	}

	/**
	 * Ends both the pull-to-refresh header and the load-more footer; mHandler runs it one second
	 * after each first-page reply.
	 */
	private void stopListRefresh() {
		mDiscountListView.stopRefresh();
		mDiscountListView.stopLoadMore();
	}

	/**
	 * Picks the header's last-update label from the age of mUpdateDateTime. Worked ages: 45 s
	 * shows 1 minute, since anything under 60 s rounds up to 1; 150 s shows 2 minutes; 7,200 s
	 * shows 2 hours; 86,400 to 89,999 s give exactly 24 hours and show 1 day; 90,000 s or more
	 * show the formatted date. A zero time shows the plain last-time string with no count.
	 */
	private void updateTextTime() {
		if (mUpdateDateTime == 0) {
			mDiscountListView.setRefreshTime(getResources().getString(
					R.string.listview_header_last_time));
			return;
		}
		long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
		if (diffTimeSecs < 3600) {
			Resources resources = getResources();
			// Only this branch checks Resources for null; the others call getResources directly.
			if (resources != null) {
				mDiscountListView.setRefreshTime(resources.getString(
						R.string.listview_header_last_time_for_min,
						(diffTimeSecs < 60) ? 1 : (diffTimeSecs / 60)));
			}
		} else {
			long diffTimeHours = diffTimeSecs / 3600;
			if (diffTimeHours < 24) {
				mDiscountListView.setRefreshTime(getResources().getString(
						R.string.listview_header_last_time_for_hour,
						diffTimeHours));
			} else {
				if (diffTimeHours == 24) {
					mDiscountListView.setRefreshTime(getResources().getString(
							R.string.listview_header_last_time_for_day, 1));
				} else {
					mDiscountListView.setRefreshTime(getResources().getString(
							R.string.listview_header_last_time_for_date,
							mDateFormat.format(new Date(mUpdateDateTime))));
				}
			}
		}
	}

	/**
	 * Removing a pending message first keeps at most one label update queued, however often loads
	 * start.
	 */
	private void reflush2UpdateTextTime() {
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onSelectedFragment(boolean state) {

	}

	/**
	 * Public trigger for a first-page refetch when the stored time is stale; returns true only
	 * when it has called loadDataFromServer. It does not refresh UrlUtil.isConnected, so
	 * loadDataFromServer decides with the last value stored there. The timestamp checked is the
	 * one for the current SelectedItemId.
	 */
	public boolean check2UpdateListView() {
		boolean reValue = false;
		mUpdateDateTime = getUpdateDateTime();
		if ((System.currentTimeMillis() - mUpdateDateTime) >= DIFF_UPDATE_TIME) {
			if (getActivity() != null) {
				try {
					loadDataFromServer();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				reValue = true;
			}
		}
		return reValue;
	}

	/**
	 * The key is "categorytime" plus the id, e.g. "categorytime12"; the result is 0 when
	 * preferences are missing or the key was never written.
	 */
	private long getUpdateDateTime() {
		return mPreferences != null ? mPreferences.getLong("categorytime"
				+ SelectedItemId, 0) : 0;
	}

	/**
	 * Builds and shows the dialog only when none exists. The spinner is the image's
	 * AnimationDrawable background, set to loop; a running animation is stopped first so start
	 * begins again from the first frame.
	 */
	private void createDialog() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new Dialog(getActivity(), R.style.dialog);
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
	 * A hidden existing dialog is shown again. A missing dialog, or one already showing, is
	 * dismissed and replaced, so a second load during a first leaves one visible dialog. Nothing
	 * happens when the activity is gone or finishing, since a dialog cannot be shown on a
	 * finishing window.
	 */
	private void showLoadingDialog() {
		if (getActivity() != null && !(getActivity().isFinishing())) {
			if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
				mLoadingDialog.show();
			} else {
				dismissLoadingDialog();
				mLoadingDialog = null;
				createDialog();

			}
		}
	}

	/**
	 * The IllegalArgumentException catch covers dismissing a dialog whose window is no longer
	 * attached, for example after the activity was torn down.
	 */
	private void dismissLoadingDialog() {
		try {
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The in-memory time changes only when commit reports a successful write, so the field and the
	 * stored value stay in step.
	 */
	private void setUpdateDateTime(long nowTime) {
		if (mPreferences != null) {
			if (mPreferences.edit()
					.putLong("categorytime" + SelectedItemId, nowTime).commit()) {
				mUpdateDateTime = nowTime;
			}
		}
	}

	/**
	 * Builds the body
	 * {"data":{"promotions":{"limit":20},"photos":[{"type":"banner"}],"suppliers":{},"categories":{}}},
	 * whose key order may vary since HashMaps are used, and posts it to Endpoint +
	 * "v1/001/oversea"; the reply arrives at requestHandler. The label update and the dialog come
	 * before the connectivity check, so the offline branch must dismiss the dialog again.
	 */
	private void loadDataFromServer() throws JSONException {
		reflush2UpdateTextTime();
		showLoadingDialog();
		if (UrlUtil.isConnected) {
			Gson gson = new Gson();
			HashMap<String, Object> bannerMap = new HashMap<String, Object>();
			bannerMap.put("type", "banner");
			List<HashMap> photos = new ArrayList<HashMap>();
			photos.add(bannerMap);
			HashMap<String, Object> promotions_limit = new HashMap<String, Object>();
			promotions_limit.put("limit", 20);
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("promotions", promotions_limit);
			data.put("photos", photos);
			data.put("suppliers", new HashMap<String, Object>());
			data.put("categories", new HashMap<String, Object>());
			HashMap<String, Object> uploadjson = new HashMap<String, Object>();
			uploadjson.put("data", data);
			// Every backslash is removed from the serialized JSON, including escape backslashes
			// inside string values.
			String data_str = gson.toJson(uploadjson).replace("\\", "");
			Log.i("jsontest", data_str);
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v1/001/oversea",
					data_str, requestHandler);
		} else {
			// 提示网络不可用
			dismissLoadingDialog();
			showToast("网络不可用...");
		}
	}

	/**
	 * Rebuilds the first page from the "tempdatasearch" file saved by requestHandler, or requests
	 * it when the file is missing. The steps must run in this order: initData fills the lists,
	 * initHeaderViewData reads mHomeBannerBeans, and loadDataFromLocal needs mAdapter set. Any
	 * exception, including a parse error on a damaged file, is only logged under the tag "Search".
	 */
	private void loadLocalResource() {
		try {
			File files = new File(FileUtil.FILE_DATA_PATH, "tempdatasearch");
			if (files.exists()) {
				InputStream instreamChannelInfo = new FileInputStream(
						FileUtil.FILE_DATA_PATH + "/tempdatasearch");
				// Reads in 2 KB chunks until read returns no bytes; toString then decodes the
				// bytes with the platform default charset.
				byte[] buffer = new byte[2 * 1024];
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
				initHeaderViewData();
				mAdapter = new ProductItemAdapter(mActivity, mProductBeans,
						imageLoader);
				mDiscountListView.setAdapter(mAdapter);
				loadDataFromLocal();
				// A pending product request from HomePageActivity opens the product page once the
				// list is built, but only when online; the flag is not cleared here.
				if (HomePageActivity.GotoDetailView) {
					UrlUtil.isConnected = NetUtil
							.isNetworkConnected(mActivity);
					if (UrlUtil.isConnected) {
						Intent it = new Intent(mActivity,
								ProductDetailsActivity.class);
						it.putExtra("id", HomePageActivity.itemId);
						mActivity.startActivity(it);
					}
				}
			} else {
				loadDataFromServer();
			}
		} catch (Exception e) {
			Log.i("Search", e.toString());
		}
	}

	private SlidePageBanner mBannerPager;
	private List<String> imagesList;
	private int mPreSelImgIndex = 0;

	/**
	 * Fills the first-page banner pager from mHomeBannerBeans, which must be non-null by now. The
	 * same imagesList instance is cleared and refilled on every call, and initNewHeaderViewData
	 * shares it.
	 */
	private void initHeaderViewData() {
		mBannerPager = (SlidePageBanner) mSearchListViewHeader
				.findViewById(R.id.banner_gallery);
		imagesList.clear();
		int size = mHomeBannerBeans.size();
		for (int i = 0; i < size; i++) {
			imagesList.add(mHomeBannerBeans.get(i).photo_url);
		}
		mBannerPager.setData(imagesList);
		mBannerPager.setFocusable(true);
		mBannerPager.commit();
		mBannerPager.getAdapter().setOnItemClickListener(
				new BannerPagerAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						if (getActivity() != null && mHomeBannerBeans != null
								&& mHomeBannerBeans.size() > 0) {
							// The pager can report positions past the list, so the modulo maps
							// them back: with 3 banners, position 7 gives index 1.
							int index = position % mHomeBannerBeans.size();
							String id = mHomeBannerBeans.get(index).getTarget();
							String type = mHomeBannerBeans.get(index).getType();
							String name = mHomeBannerBeans.get(index).getName();
							// The report target gets the type, then title and target only when
							// they are non-empty, e.g. "type=PRODUCT&title=Shoes&target=42".
							String target = "type=" + type;
							if (name != null && !"".equals(name)) {
								target += ("&title=" + name);
							}
							if (id != null && !"".equals(id)) {
								target += "&target=" + id;
							}

							ReportDataUtil.updataOperateResource(getActivity(),
									"oversea_chosen_page", "banner",
									String.valueOf(index), "0",
									"resource_click", target);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("type", type);
							map.put("e_id", id);
							MobclickAgent.onEvent(mActivity, "firstPageBanner",
									map);
							UrlUtil.isConnected = NetUtil
									.isNetworkConnected(getActivity());
							if (UrlUtil.isConnected) {
								ActivityUtil.GoToOtherView(getActivity(), type,
										id, name, "");
							} else {
								showToast("加载失败，请检查网络再试...");
							}
						}
					}
				});

	}

	/**
	 * Binds the category header: seven fixed sub-category tiles, a more button and grid, three
	 * brand logos and the category banner pager, all from lists that initCategoryData must have
	 * filled first. Each tile and logo click checks the list size again, so a slot past the end of
	 * the list does nothing when tapped.
	 */
	private void initNewHeaderViewData() {
		RelativeLayout sub_category_item_1 = (RelativeLayout) mSearchListViewHeader
				.findViewById(R.id.sub_category_item_1);
		RelativeLayout sub_category_item_2 = (RelativeLayout) mSearchListViewHeader
				.findViewById(R.id.sub_category_item_2);
		RelativeLayout sub_category_item_3 = (RelativeLayout) mSearchListViewHeader
				.findViewById(R.id.sub_category_item_3);
		RelativeLayout sub_category_item_4 = (RelativeLayout) mSearchListViewHeader
				.findViewById(R.id.sub_category_item_4);
		RelativeLayout sub_category_item_5 = (RelativeLayout) mSearchListViewHeader
				.findViewById(R.id.sub_category_item_5);
		RelativeLayout sub_category_item_6 = (RelativeLayout) mSearchListViewHeader
				.findViewById(R.id.sub_category_item_6);
		RelativeLayout sub_category_item_7 = (RelativeLayout) mSearchListViewHeader
				.findViewById(R.id.sub_category_item_7);
		RelativeLayout sub_category_item_more = (RelativeLayout) mSearchListViewHeader
				.findViewById(R.id.sub_category_item_8);
		// Tile n opens bean n-1. For the report id the level-3 id is preferred, and the level-2 id
		// is used when the level-3 id is null or empty. The intent carries the category id,
		// keyword, both level ids and the title.
		sub_category_item_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
				if (UrlUtil.isConnected) {
					Intent it = new Intent(mActivity,
							CategoryDetailActivity.class);
					if (mSubCategoryBeans != null
							&& mSubCategoryBeans.size() >= 1) {
						String id = mSubCategoryBeans.get(0)
								.getCategoryLevel3Id();
						if (id == null || "".equals(id)) {
							id = mSubCategoryBeans.get(0)
									.getCategoryLevel2Id();
						}
						ReportDataUtil.updataOperateResourceNew(mActivity,
								"oversea_category_" + mCategoryId,
								"sub_category_list", id, "0", "resource_click");
						it.putExtra("id", mSubCategoryBeans.get(0)
								.getCategoryId());
						it.putExtra("keyword", mSubCategoryBeans.get(0)
								.getKeyword());
						it.putExtra("categoryLevel2Id", mSubCategoryBeans
								.get(0).getCategoryLevel2Id());
						it.putExtra("categoryLevel3Id", mSubCategoryBeans
								.get(0).getCategoryLevel3Id());
						it.putExtra("title", mSubCategoryBeans.get(0)
								.getTitle());
						mActivity.startActivity(it);
					}
				} else {
					showToast("加载失败，请检查网络再试...");
				}
			}
		});

		sub_category_item_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
				if (UrlUtil.isConnected) {
					if (mSubCategoryBeans != null
							&& mSubCategoryBeans.size() >= 2) {
						String id = mSubCategoryBeans.get(1)
								.getCategoryLevel3Id();
						if (id == null || "".equals(id)) {
							id = mSubCategoryBeans.get(1)
									.getCategoryLevel2Id();
						}
						ReportDataUtil.updataOperateResourceNew(mActivity,
								"oversea_category_" + mCategoryId,
								"sub_category_list", id, "0", "resource_click");
						Intent it = new Intent(mActivity,
								CategoryDetailActivity.class);
						it.putExtra("id", mSubCategoryBeans.get(1)
								.getCategoryId());
						it.putExtra("keyword", mSubCategoryBeans.get(1)
								.getKeyword());
						it.putExtra("categoryLevel2Id", mSubCategoryBeans
								.get(1).getCategoryLevel2Id());
						it.putExtra("categoryLevel3Id", mSubCategoryBeans
								.get(1).getCategoryLevel3Id());
						it.putExtra("title", mSubCategoryBeans.get(1)
								.getTitle());
						it.putExtra("title", mSubCategoryBeans.get(1)
								.getTitle());
						it.putExtra("title", mSubCategoryBeans.get(1)
								.getTitle());
						mActivity.startActivity(it);
					}
				} else {
					showToast("加载失败，请检查网络再试...");
				}
			}
		});

		sub_category_item_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
				if (UrlUtil.isConnected) {
					if (mSubCategoryBeans != null
							&& mSubCategoryBeans.size() >= 3) {
						String id = mSubCategoryBeans.get(2)
								.getCategoryLevel3Id();
						if (id == null || "".equals(id)) {
							id = mSubCategoryBeans.get(2)
									.getCategoryLevel2Id();
						}
						ReportDataUtil.updataOperateResourceNew(mActivity,
								"oversea_category_" + mCategoryId,
								"sub_category_list", id, "0", "resource_click");
						Intent it = new Intent(mActivity,
								CategoryDetailActivity.class);
						it.putExtra("id", mSubCategoryBeans.get(2)
								.getCategoryId());
						it.putExtra("keyword", mSubCategoryBeans.get(2)
								.getKeyword());
						it.putExtra("categoryLevel2Id", mSubCategoryBeans
								.get(2).getCategoryLevel2Id());
						it.putExtra("categoryLevel3Id", mSubCategoryBeans
								.get(2).getCategoryLevel3Id());
						it.putExtra("title", mSubCategoryBeans.get(2)
								.getTitle());
						mActivity.startActivity(it);
					}
				} else {
					showToast("加载失败，请检查网络再试...");
				}
			}
		});

		sub_category_item_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
				if (UrlUtil.isConnected) {
					if (mSubCategoryBeans != null
							&& mSubCategoryBeans.size() >= 4) {
						String id = mSubCategoryBeans.get(3)
								.getCategoryLevel3Id();
						if (id == null || "".equals(id)) {
							id = mSubCategoryBeans.get(3)
									.getCategoryLevel2Id();
						}
						ReportDataUtil.updataOperateResourceNew(mActivity,
								"oversea_category_" + mCategoryId,
								"sub_category_list", id, "0", "resource_click");
						Intent it = new Intent(mActivity,
								CategoryDetailActivity.class);
						it.putExtra("id", mSubCategoryBeans.get(3)
								.getCategoryId());
						it.putExtra("keyword", mSubCategoryBeans.get(3)
								.getKeyword());
						it.putExtra("categoryLevel2Id", mSubCategoryBeans
								.get(3).getCategoryLevel2Id());
						it.putExtra("categoryLevel3Id", mSubCategoryBeans
								.get(3).getCategoryLevel3Id());
						it.putExtra("title", mSubCategoryBeans.get(3)
								.getTitle());
						mActivity.startActivity(it);
					}
				} else {
					showToast("加载失败，请检查网络再试...");
				}
			}
		});

		sub_category_item_5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
				if (UrlUtil.isConnected) {
					if (mSubCategoryBeans != null
							&& mSubCategoryBeans.size() >= 5) {
						String id = mSubCategoryBeans.get(4)
								.getCategoryLevel3Id();
						if (id == null || "".equals(id)) {
							id = mSubCategoryBeans.get(4)
									.getCategoryLevel2Id();
						}
						ReportDataUtil.updataOperateResourceNew(mActivity,
								"oversea_category_" + mCategoryId,
								"sub_category_list", id, "0", "resource_click");
						Intent it = new Intent(mActivity,
								CategoryDetailActivity.class);
						it.putExtra("id", mSubCategoryBeans.get(4)
								.getCategoryId());
						it.putExtra("keyword", mSubCategoryBeans.get(4)
								.getKeyword());
						it.putExtra("categoryLevel2Id", mSubCategoryBeans
								.get(4).getCategoryLevel2Id());
						it.putExtra("categoryLevel3Id", mSubCategoryBeans
								.get(4).getCategoryLevel3Id());
						it.putExtra("title", mSubCategoryBeans.get(4)
								.getTitle());
						mActivity.startActivity(it);
					}
				} else {
					showToast("加载失败，请检查网络再试...");
				}
			}
		});

		sub_category_item_6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
				if (UrlUtil.isConnected) {
					if (mSubCategoryBeans != null
							&& mSubCategoryBeans.size() >= 6) {
						String id = mSubCategoryBeans.get(5)
								.getCategoryLevel3Id();
						if (id == null || "".equals(id)) {
							id = mSubCategoryBeans.get(5)
									.getCategoryLevel2Id();
						}
						ReportDataUtil.updataOperateResourceNew(mActivity,
								"oversea_category_" + mCategoryId,
								"sub_category_list", id, "0", "resource_click");
						Intent it = new Intent(mActivity,
								CategoryDetailActivity.class);
						it.putExtra("id", mSubCategoryBeans.get(5)
								.getCategoryId());
						it.putExtra("keyword", mSubCategoryBeans.get(5)
								.getKeyword());
						it.putExtra("categoryLevel2Id", mSubCategoryBeans
								.get(5).getCategoryLevel2Id());
						it.putExtra("categoryLevel3Id", mSubCategoryBeans
								.get(5).getCategoryLevel3Id());
						it.putExtra("title", mSubCategoryBeans.get(5)
								.getTitle());
						mActivity.startActivity(it);
					}
				} else {
					showToast("加载失败，请检查网络再试...");
				}
			}
		});

		sub_category_item_7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
				if (UrlUtil.isConnected) {
					if (mSubCategoryBeans != null
							&& mSubCategoryBeans.size() >= 7) {
						String id = mSubCategoryBeans.get(6)
								.getCategoryLevel3Id();
						if (id == null || "".equals(id)) {
							id = mSubCategoryBeans.get(6)
									.getCategoryLevel2Id();
						}
						ReportDataUtil.updataOperateResourceNew(mActivity,
								"oversea_category_" + mCategoryId,
								"sub_category_list", id, "0", "resource_click");
						Intent it = new Intent(mActivity,
								CategoryDetailActivity.class);
						it.putExtra("id", mSubCategoryBeans.get(6)
								.getCategoryId());
						it.putExtra("keyword", mSubCategoryBeans.get(6)
								.getKeyword());
						it.putExtra("categoryLevel2Id", mSubCategoryBeans
								.get(6).getCategoryLevel2Id());
						it.putExtra("categoryLevel3Id", mSubCategoryBeans
								.get(6).getCategoryLevel3Id());
						it.putExtra("title", mSubCategoryBeans.get(6)
								.getTitle());
						mActivity.startActivity(it);
					}
				} else {
					showToast("加载失败，请检查网络再试...");
				}
			}
		});

		ImageView moreButton = (ImageView) mSearchListViewHeader
				.findViewById(R.id.sub_cate_pic_more);
		// The more button routes through this fragment's onClick, which toggles the more area.
		moreButton.setOnClickListener(this);

		// Tiles past the end of the list keep whatever title and image they showed before, since
		// nothing here resets them.
		if (mSubCategoryBeans != null && mSubCategoryBeans.size() > 0) {
			CategorySub icon1 = (CategorySub) sub_category_item_1
					.findViewById(R.id.sub_cate_pic_1);
			CategorySub icon2 = (CategorySub) sub_category_item_2
					.findViewById(R.id.sub_cate_pic_1);
			CategorySub icon3 = (CategorySub) sub_category_item_3
					.findViewById(R.id.sub_cate_pic_1);
			CategorySub icon4 = (CategorySub) sub_category_item_4
					.findViewById(R.id.sub_cate_pic_1);
			CategorySub icon5 = (CategorySub) sub_category_item_5
					.findViewById(R.id.sub_cate_pic_1);
			CategorySub icon6 = (CategorySub) sub_category_item_6
					.findViewById(R.id.sub_cate_pic_1);
			CategorySub icon7 = (CategorySub) sub_category_item_7
					.findViewById(R.id.sub_cate_pic_1);
			TextView tv1 = (TextView) sub_category_item_1
					.findViewById(R.id.sub_cate_tv_1);
			if (mSubCategoryBeans.size() >= 1) {
				tv1.setText(mSubCategoryBeans.get(0).getTitle());
			}
			TextView tv2 = (TextView) sub_category_item_2
					.findViewById(R.id.sub_cate_tv_1);
			if (mSubCategoryBeans.size() >= 2) {
				tv2.setText(mSubCategoryBeans.get(1).getTitle());
			}
			TextView tv3 = (TextView) sub_category_item_3
					.findViewById(R.id.sub_cate_tv_1);
			if (mSubCategoryBeans.size() >= 3) {
				tv3.setText(mSubCategoryBeans.get(2).getTitle());
			}
			TextView tv4 = (TextView) sub_category_item_4
					.findViewById(R.id.sub_cate_tv_1);
			if (mSubCategoryBeans.size() >= 4) {
				tv4.setText(mSubCategoryBeans.get(3).getTitle());
			}
			TextView tv5 = (TextView) sub_category_item_5
					.findViewById(R.id.sub_cate_tv_1);
			if (mSubCategoryBeans.size() >= 5) {
				tv5.setText(mSubCategoryBeans.get(4).getTitle());
			}
			TextView tv6 = (TextView) sub_category_item_6
					.findViewById(R.id.sub_cate_tv_1);
			if (mSubCategoryBeans.size() >= 6) {
				tv6.setText(mSubCategoryBeans.get(5).getTitle());
			}
			TextView tv7 = (TextView) sub_category_item_7
					.findViewById(R.id.sub_cate_tv_1);
			if (mSubCategoryBeans.size() >= 7) {
				tv7.setText(mSubCategoryBeans.get(6).getTitle());
			}
			if (mSubCategoryBeans.size() >= 1) {
				imageLoader.displayImage(mSubCategoryBeans.get(0).getImgUrl(),
						icon1, options_subs);
			}
			if (mSubCategoryBeans.size() >= 2) {
				imageLoader.displayImage(mSubCategoryBeans.get(1).getImgUrl(),
						icon2, options_subs);
			}
			if (mSubCategoryBeans.size() >= 3) {
				imageLoader.displayImage(mSubCategoryBeans.get(2).getImgUrl(),
						icon3, options_subs);
			}
			if (mSubCategoryBeans.size() >= 4) {
				imageLoader.displayImage(mSubCategoryBeans.get(3).getImgUrl(),
						icon4, options_subs);
			}
			if (mSubCategoryBeans.size() >= 5) {
				imageLoader.displayImage(mSubCategoryBeans.get(4).getImgUrl(),
						icon5, options_subs);
			}
			if (mSubCategoryBeans.size() >= 6) {
				imageLoader.displayImage(mSubCategoryBeans.get(5).getImgUrl(),
						icon6, options_subs);
			}
			if (mSubCategoryBeans.size() >= 7) {
				imageLoader.displayImage(mSubCategoryBeans.get(6).getImgUrl(),
						icon7, options_subs);
			}

			// The eighth slot appears only with more than seven sub-categories, exactly when
			// mMoreSubCategoryBeans is non-empty.
			if (mSubCategoryBeans.size() > 7) {
				sub_category_item_more.setVisibility(View.VISIBLE);
			}
		}

		mMoreAreaLinearlayout = (LinearLayout) mSearchListViewHeader
				.findViewById(R.id.more_area);
		// Every rebind starts with the flag false; the area's own visibility is not changed here.
		mMoreAreaShowed = false;

		mGridView = (MyGridView) mSearchListViewHeader
				.findViewById(R.id.gridview);
		// The adapter reads mMoreSubCategoryBeans directly, so its count follows that list at each
		// redraw.
		PictureAdapter adapter = new PictureAdapter(null, null, this
				.getActivity());
		mGridView.setAdapter(adapter);

		BrandLogo BrandLogo1 = (BrandLogo) mSearchListViewHeader
				.findViewById(R.id.brand_logo_1);
		BrandLogo BrandLogo2 = (BrandLogo) mSearchListViewHeader
				.findViewById(R.id.brand_logo_2);
		BrandLogo BrandLogo3 = (BrandLogo) mSearchListViewHeader
				.findViewById(R.id.brand_logo_3);

		// Logos use mOptionsBanner and fade in only the first time each URL is shown in the
		// process.
		if (mCategoryBrandsBeans != null && mCategoryBrandsBeans.size() > 0) {
			if (mCategoryBrandsBeans.size() >= 1) {
				imageLoader.displayImage(mCategoryBrandsBeans.get(0)
						.getImgUrl(), BrandLogo1, mOptionsBanner,
						animateFirstListener);
			}
			if (mCategoryBrandsBeans.size() >= 2) {
				imageLoader.displayImage(mCategoryBrandsBeans.get(1)
						.getImgUrl(), BrandLogo2, mOptionsBanner,
						animateFirstListener);
			}
			if (mCategoryBrandsBeans.size() >= 3) {
				imageLoader.displayImage(mCategoryBrandsBeans.get(2)
						.getImgUrl(), BrandLogo3, mOptionsBanner,
						animateFirstListener);
			}
		}

		// Each logo opens the brand page of the brand at its index and passes SelectedItemId as
		// the category.
		BrandLogo1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
				if (UrlUtil.isConnected) {
					if (mCategoryBrandsBeans.size() >= 1) {
						ReportDataUtil.updataOperateResourceNew(mActivity,
								"oversea_category_" + mCategoryId, "brand",
								"" + mCategoryBrandsBeans.get(0).getBrandId(),
								"0", "resource_click");
						Intent it = new Intent(mActivity,
								BrandDetailActivity.class);
						it.putExtra("brandId", mCategoryBrandsBeans.get(0)
								.getBrandId());
						it.putExtra("brandName", mCategoryBrandsBeans.get(0)
								.getBrandName());
						it.putExtra("categoryid", SelectedItemId);
						mActivity.startActivity(it);
					}
				} else {
					showToast("加载失败，请检查网络再试...");
				}
			}
		});

		BrandLogo2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
				if (UrlUtil.isConnected) {

					if (mCategoryBrandsBeans.size() >= 2) {
						ReportDataUtil.updataOperateResourceNew(mActivity,
								"oversea_category_" + mCategoryId, "brand",
								"" + mCategoryBrandsBeans.get(1).getBrandId(),
								"0", "resource_click");
						Intent it = new Intent(mActivity,
								BrandDetailActivity.class);
						it.putExtra("brandId", mCategoryBrandsBeans.get(1)
								.getBrandId());
						it.putExtra("brandName", mCategoryBrandsBeans.get(1)
								.getBrandName());
						it.putExtra("categoryid", SelectedItemId);
						mActivity.startActivity(it);
					}
				} else {
					showToast("加载失败，请检查网络再试...");
				}
			}
		});

		BrandLogo3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
				if (UrlUtil.isConnected) {
					if (mCategoryBrandsBeans.size() >= 3) {
						ReportDataUtil.updataOperateResourceNew(mActivity,
								"oversea_category_" + mCategoryId, "brand",
								"" + mCategoryBrandsBeans.get(2).getBrandId(),
								"0", "resource_click");

						Intent it = new Intent(mActivity,
								BrandDetailActivity.class);
						it.putExtra("brandId", mCategoryBrandsBeans.get(2)
								.getBrandId());
						it.putExtra("brandName", mCategoryBrandsBeans.get(2)
								.getBrandName());
						it.putExtra("categoryid", SelectedItemId);
						mActivity.startActivity(it);
					}
				} else {
					showToast("加载失败，请检查网络再试...");
				}
			}
		});

		mBannerPager = (SlidePageBanner) mSearchListViewHeader
				.findViewById(R.id.banner_gallery);
		imagesList.clear();
		// The pager reuses imagesList; when this category has no banners it is committed with an
		// empty list.
		int size = mCategoryBannerBeans.size();
		for (int i = 0; i < size; i++) {
			imagesList.add(mCategoryBannerBeans.get(i).photo_url);
		}

		mBannerPager.setFocusable(true);
		// Dot size 12 and a 3000 ms auto-advance delay are set only for the category banner.
		mBannerPager.setDotSize(12);
		mBannerPager.setDelay(3000);
		mBannerPager.setData(imagesList);
		mBannerPager.commit();
		mBannerPager.getAdapter().setOnItemClickListener(
				new BannerPagerAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						if (getActivity() != null
								&& mCategoryBannerBeans != null
								&& mCategoryBannerBeans.size() > 0) {
							int index = position % mCategoryBannerBeans.size();
							String id = mCategoryBannerBeans.get(index)
									.getTarget();
							String type = mCategoryBannerBeans.get(index)
									.getType();
							String name = mCategoryBannerBeans.get(index)
									.getName();
							String target = "type=" + type;
							if (name != null && !"".equals(name)) {
								target += ("&title=" + name);
							}
							if (id != null && !"".equals(id)) {
								target += "&target=" + id;
							}
							ReportDataUtil.updataOperateResource(getActivity(),
									"oversea_category_" + mCategoryId,
									"banner", String.valueOf(index), "0",
									"resource_click", target);
							UrlUtil.isConnected = NetUtil
									.isNetworkConnected(getActivity());
							if (UrlUtil.isConnected) {
								ActivityUtil.GoToOtherView(getActivity(), type,
										id, name, null);
							} else {
								showToast("加载失败，请检查网络再试...");
							}
						}
					}
				});

	}

	private static class ViewHolder {
		ImageView imageView;
	}

	class GirdViewHolder {
		public TextView title;
	}

	/**
	 * Grid adapter for the more area; its count and titles come from mMoreSubCategoryBeans at bind
	 * time, so a refilled list shows on the next redraw.
	 */
	class PictureAdapter extends BaseAdapter {
		// 图片数组
		private List<String> pictures;
		private LayoutInflater inflater;

		// 图片描述数组
		public PictureAdapter(String[] titles, int[] id, Context context) {
			if (context != null) {
				inflater = LayoutInflater.from(context);
			}
		}

		@Override
		public int getCount() {
			return mMoreSubCategoryBeans != null ? mMoreSubCategoryBeans.size()
					: 0;
		}

		@Override
		// 根据图片的索引获取图片
		public Object getItem(int position) {
			return pictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GirdViewHolder viewHolder;
			// Recycled rows keep their holder in the tag, so the TextView is looked up only when a
			// row is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.more_menu_item, null);
				viewHolder = new GirdViewHolder();
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.ItemText);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (GirdViewHolder) convertView.getTag();
			}
			viewHolder.title.setText(mMoreSubCategoryBeans.get(position)
					.getTitle());
			// A final copy of the position is captured so a recycled row's click opens the bean it
			// currently shows.
			final int index = position;

			viewHolder.title.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					UrlUtil.isConnected = NetUtil
							.isNetworkConnected(mActivity);
					if (UrlUtil.isConnected) {

						String id = mMoreSubCategoryBeans.get(index)
								.getCategoryLevel3Id();
						if (id == null || "".equals(id)) {
							id = mMoreSubCategoryBeans.get(index)
									.getCategoryLevel2Id();
						}
						ReportDataUtil.updataOperateResourceNew(mActivity,
								"oversea_category_" + mCategoryId,
								"sub_category_list", id, "0", "resource_click");
						Intent it = new Intent(mActivity,
								CategoryDetailActivity.class);
						it.putExtra("id", mMoreSubCategoryBeans.get(index)
								.getCategoryId());
						it.putExtra("keyword", mMoreSubCategoryBeans.get(index)
								.getKeyword());
						it.putExtra("categoryLevel2Id",
								mMoreSubCategoryBeans.get(index)
										.getCategoryLevel2Id());
						it.putExtra("categoryLevel3Id",
								mMoreSubCategoryBeans.get(index)
										.getCategoryLevel3Id());
						it.putExtra("title", mMoreSubCategoryBeans.get(index)
								.getTitle());
						mActivity.startActivity(it);
					} else {
						showToast("加载失败，请检查网络再试...");
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Requests the next category page after the last loaded product's cursor: for category 12 and
	 * cursor 987 it posts {"data":{"products":{"categoryId":12,"cursor":987}}} to Endpoint +
	 * "v1/001/categories/12/987". With a null or empty product list nothing is sent. The reply
	 * goes to LoadCategoryMoreHandler.
	 */
	private void LoadMoreCategoryDataFromServer() {
		// Relies on the flag onLoadMore stored just before.
		if (UrlUtil.isConnected) {
			if (mCategoryProductBeans != null
					&& mCategoryProductBeans.size() > 0) {
				Long last_curser = mCategoryProductBeans.get(
						mCategoryProductBeans.size() - 1).getCursor();
				Gson gson = new Gson();
				HashMap<String, Object> products = new HashMap<String, Object>();
				products.put("categoryId", mCategoryId);
				products.put("cursor", last_curser);
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("products", products);
				HashMap<String, Object> uploadjson = new HashMap<String, Object>();
				uploadjson.put("data", data);
				String data_str = gson.toJson(uploadjson).replace("\\", "");
				Log.i("jsontest", data_str);
				NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v1/001"
						+ "/categories/" + mCategoryId + "/" + last_curser,
						data_str, LoadCategoryMoreHandler);
				Log.i("category", UrlUtil.Endpoint + "v1"
						+ MyApplication.DevicesInfo);
			}
		} else {
			showToast("网络不可用...");
		}
	}

	/**
	 * Toggles the more area; mMoreAreaShowed must match the view, and initNewHeaderViewData sets
	 * up both.
	 */
	public void ShowCategoryMoreMenu() {
		if (mMoreAreaShowed) {
			mMoreAreaLinearlayout.setVisibility(View.GONE);
			mMoreAreaShowed = false;
		} else {
			mMoreAreaLinearlayout.setVisibility(View.VISIBLE);
			mMoreAreaShowed = true;
		}
	}

	/**
	 * Parses a first-page reply: the "data" field is read as a string and parsed again into an
	 * object. getJSONArray throws JSONException when "photos", "promotions" or "categories" is
	 * missing, and the lists after that point are left unparsed.
	 */
	public void initData(String jsonString) throws JSONException {
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		String dataString = messageContents_obj.getString("data");
		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);

		JSONArray photos_list = dataString_obj.getJSONArray("photos");
		for (int i = 0; i < photos_list.length(); i++) {
			JSONObject obj = JsonHelper.getJSONObject(photos_list, i);
			// Each banner-typed entry clears and refills the list, so with several such entries
			// the last one wins; with none, the list keeps its previous value.
			if (JsonHelper.getString(obj, "type").equalsIgnoreCase("banner")) {
				if (mHomeBannerBeans == null) {
					mHomeBannerBeans = new ArrayList<HomeBundleBean>();
				} else {
					mHomeBannerBeans.clear();
				}
				JSONArray guides_list = obj.getJSONArray("data");
				int guides_length = guides_list.length();
				for (int a = 0; a < guides_length; a++) {
					// A new bean for each entry; without it the list would hold the same reused
					// object many times.
					mHomeBundleItem = new HomeBundleBean();
					JSONObject obj_banner = JsonHelper.getJSONObject(
							guides_list, a);
					mHomeBundleItem.setName(JsonHelper.getString(obj_banner,
							"title"));
					mHomeBundleItem.setPhoto_url(JsonHelper.getString(
							obj_banner, "imgUrl"));
					mHomeBundleItem.setTarget(JsonHelper.getString(obj_banner,
							"target"));
					mHomeBundleItem.setType(JsonHelper.getString(obj_banner,
							"type"));
					mHomeBannerBeans.add(mHomeBundleItem);
				}
			}
		}

		if (mProductBeans == null) {
			mProductBeans = new ArrayList<ProductBean>();
		} else {
			mProductBeans.clear();
		}
		JSONArray product_list = dataString_obj.getJSONArray("promotions");
		int product_length = product_list.length();
		for (int i = 0; i < product_length; i++) {
			mProductItem = new ProductBean();
			JSONObject obj = JsonHelper.getJSONObject(product_list, i);
			mProductItem.setItemID(JsonHelper.getString(obj, "id"));
			mProductItem.setCountry(JsonHelper.getString(obj, "country"));
			mProductItem.setCurrency(JsonHelper.getString(obj, "currency"));
			mProductItem.setSticky(JsonHelper.getBoolean(obj, "sticky"));
			mProductItem.setTime(JsonHelper.getString(obj, "time"));
			mProductItem.setProductImgUrl(JsonHelper.getString(obj, "photo"));
			mProductItem.setTitle(JsonHelper.getString(obj, "name"));
			mProductItem.setOriginalPrice(JsonHelper.getString(obj, "price"));
			mProductItem.setDiscountPrice(JsonHelper.getString(obj, "salePrice"));
			// promotionPrice feeds both the special price and the off-percent field.
			mProductItem.setSpecialPrice(JsonHelper.getString(obj, "promotionPrice"));
			mProductItem.setFromSiteImgUrl(JsonHelper.getString(obj,
					"supplierLogo"));
			mProductItem.setShippingDescription(JsonHelper.getString(obj,
					"internationalFreight"));
			mProductItem.setOffPercent(JsonHelper
					.getString(obj, "promotionPrice"));
			mProductItem.setSticky(JsonHelper.getBoolean(obj, "sticky"));
			mProductItem.setIsSpecial(JsonHelper.getBoolean(obj, "special"));
			mProductItem.setIsComing(JsonHelper.getBoolean(obj, "coming"));
			mProductItem.setLabelType(JsonHelper.getString(obj, "labelType"));
			mProductItem.setLabelContent(JsonHelper.getString(obj,
					"labelContent"));
			// The cursor of the last bean becomes the paging key in LoadMoreDataFromServer.
			mProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
			mProductItem.setTotalAmount(JsonHelper.getString(obj, "totalAmount"));
			mProductBeans.add(mProductItem);
		}

		if (mCategoryBeans == null) {
			mCategoryBeans = new ArrayList<CategoryBean>();
		} else {
			mCategoryBeans.clear();
		}
		// The fixed 精选 entry with id "123456" always comes first, ahead of the server's
		// categories.
		CategoryBean categoryBean = new CategoryBean();
		categoryBean.setName("精选");
		categoryBean.setId("123456");
		mCategoryBeans.add(categoryBean);
		JSONArray productCategoryList = dataString_obj
				.getJSONArray("categories");
		int productCategorytLengh = productCategoryList.length();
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

	}

	/**
	 * Pushes every bean of mProductBeans into mAdapter field by field, so mAdapter must already be
	 * set. The refresh header is ended only when the list exists.
	 */
	public void loadDataFromLocal() {

		if (mProductBeans != null) {

			for (int i = 0; i < mProductBeans.size(); i++) {
				mAdapter.addProduct(mProductBeans.get(i).getItemID(),
						mProductBeans.get(i).getTitle(), mProductBeans.get(i)
								.getSpecialPrice(),
						mProductBeans.get(i).getDiscountPrice(),
						mProductBeans.get(i).getOriginalPrice(),
						mProductBeans.get(i).getProductImgUrl(),
						mProductBeans.get(i).getShippingDescription(),
						mProductBeans.get(i).getOffPercent(),
						mProductBeans.get(i).getFromSiteImgUrl(),
						mProductBeans.get(i).getTime(),
						mProductBeans.get(i).getCountry(),
						mProductBeans.get(i).getCurrency(),
						mProductBeans.get(i).getSticky(),
						mProductBeans.get(i).getTotalAmount(),
						mProductBeans.get(i).getIsSpecial(),
						mProductBeans.get(i).getLabelType(),
						mProductBeans.get(i).getLabelContent(),
						mProductBeans.get(i).getIsComing());
			}
			mDiscountListView.stopRefresh();
		}
	}

	@Override
	public void onBeforeChangeHeight() {

	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected) {
			if (isFirstPage) {
				ReportDataUtil.statsRefreshAction(getActivity(),
						"/oversea/index", "pull_refresh");
				try {
					loadDataFromServer();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					ReportDataUtil.statsRefreshAction(
							getActivity(),
							"/oversea/category/" + mCategoryId + "/0/0",
							"pull_refresh");
					loadCategoryDataFromServer();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			mDiscountListView.stopRefresh();
			showToast("刷新失败，请检查网络再试...");
		}
	}

	/**
	 * Asks for the next first-page batch of 20 after the last product's cursor: body
	 * {"data":{"promotions":{"limit":20,"cursor":c}}}, URL Endpoint +
	 * "v1/001/homepage/last_curser" with the cursor appended directly, so cursor 555 gives
	 * ".../homepage/last_curser555". The reply goes to LoadMoreHandler; an empty list sends
	 * nothing.
	 */
	private void LoadMoreDataFromServer() {
		if (UrlUtil.isConnected) {
			if (mProductBeans != null && mProductBeans.size() > 0) {
				Long last_curser = mProductBeans.get(mProductBeans.size() - 1)
						.getCursor();
				Gson gson = new Gson();
				HashMap<String, Object> promotions_limit = new HashMap<String, Object>();
				promotions_limit.put("limit", 20);
				promotions_limit.put("cursor", last_curser);
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("promotions", promotions_limit);
				HashMap<String, Object> uploadjson = new HashMap<String, Object>();
				uploadjson.put("data", data);
				String data_str = gson.toJson(uploadjson).replace("\\", "");
				Log.i("jsontest", data_str);
				NetUtil.getNetInfoByPost(UrlUtil.Endpoint
						+ "v1/001/homepage/last_curser"
						+ last_curser, data_str, LoadMoreHandler);
			}
		} else {
			// 提示网络不可用
			showToast("网络不可用...");
		}
	}

	/**
	 * Requests a full category page: the categoryBanners, categorySubs, categoryBrands and
	 * products sections, each {"categoryId": id}, are posted to Endpoint + "v1/001/categories/" +
	 * id + "/0", and the reply arrives at requestCategoryHandler. Offline it closes the dialog and
	 * the refresh header.
	 */
	public void loadCategoryDataFromServer() throws JSONException {
		reflush2UpdateTextTime();
		if (UrlUtil.isConnected) {
			showLoadingDialog();
			Gson gson = new Gson();
			HashMap<String, Object> categoryBanners = new HashMap<String, Object>();
			categoryBanners.put("categoryId", mCategoryId);
			HashMap<String, Object> categorySubs = new HashMap<String, Object>();
			categorySubs.put("categoryId", mCategoryId);
			HashMap<String, Object> categoryBrands = new HashMap<String, Object>();
			categoryBrands.put("categoryId", mCategoryId);
			HashMap<String, Object> products = new HashMap<String, Object>();
			products.put("categoryId", mCategoryId);
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("categoryBanners", categoryBanners);
			data.put("categorySubs", categorySubs);
			data.put("categoryBrands", categoryBrands);
			data.put("products", products);
			HashMap<String, Object> uploadjson = new HashMap<String, Object>();
			uploadjson.put("data", data);
			String data_str = gson.toJson(uploadjson).replace("\\", "");
			Log.i("category", data_str);
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v1/001"
					+ "/categories/" + mCategoryId + "/0",
					data_str, requestCategoryHandler);

		} else {
			// 提示网络不可用
			dismissLoadingDialog();
			mDiscountListView.stopRefresh();
			showToast("网络不可用...");
		}
	}

	/**
	 * Rebuilds the category page from the file "newcategory" + SelectedItemId saved by
	 * requestCategoryHandler, or requests it when missing. A new CategoryProductAdapter is created
	 * on each call, so rows do not pile up across reloads.
	 */
	private void loadCategoryLocalResource() {
		try {
			File files = new File(FileUtil.FILE_DATA_PATH, "newcategory"
					+ SelectedItemId);
			if (files.exists()) {
				InputStream instreamChannelInfo = new FileInputStream(
						FileUtil.FILE_DATA_PATH + "/newcategory"
								+ SelectedItemId);
				byte[] buffer = new byte[2 * 1024];
				int readBytes = 0;
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				try {
					while ((readBytes = instreamChannelInfo.read(buffer)) > 0) {
						byteStream.write(buffer, 0, readBytes);
					}
				} finally {
					instreamChannelInfo.close();
				}
				// Parsing must finish before the header is bound, since initNewHeaderViewData
				// reads the lists it fills.
				initCategoryData(byteStream.toString().trim());
				initNewHeaderViewData();
				mCategoryAdapter = new CategoryProductAdapter(mActivity,
						mDiscountListView, imageLoader);
				mDiscountListView.setAdapter(mCategoryAdapter);
				if (mCategoryProductBeans != null) {
					for (int i = 0; i < mCategoryProductBeans.size(); i++) {
						mCategoryAdapter.addProduct(mCategoryProductBeans.get(i)
										.getItemID(),
								mCategoryProductBeans.get(i).getTitle(),
								mCategoryProductBeans.get(i).getSpecialPrice(),
								mCategoryProductBeans.get(i)
										.getDiscountPrice(), mCategoryProductBeans
										.get(i).getOriginalPrice(),
								mCategoryProductBeans.get(i)
										.getProductImgUrl(),
								mCategoryProductBeans.get(i)
										.getShippingDescription(),
								mCategoryProductBeans.get(i).getOffPercent(),
								mCategoryProductBeans.get(i)
										.getFromSiteImgUrl(),
								mCategoryProductBeans.get(i).getLikeCount(),
								mCategoryProductBeans.get(i).getTime(),
								mCategoryProductBeans.get(i)
										.getInternationalFreight(),
								mCategoryProductBeans.get(i)
										.getOverseasFreight(),
								mCategoryProductBeans.get(i).getHomeFreight(),
								mCategoryProductBeans.get(i).getCurrency(),
								mCategoryProductBeans.get(i).getTotalAmount(),
								mCategoryProductBeans.get(i).getIsLiked(),
								mCategoryProductBeans.get(i).getCountry(),
								mCategoryProductBeans.get(i).getIsSpecial(),
								mCategoryProductBeans.get(i).getLabelType(),
								mCategoryProductBeans.get(i).getLabelContent(),
								mCategoryProductBeans.get(i).getIsComing());
					}
					// setSelected only marks the list view selected; it does not scroll, unlike
					// the setSelection used after a pull.
					mDiscountListView.setSelected(true);
				}
			} else {
				loadCategoryDataFromServer();
			}
		} catch (Exception e) {
			Log.i("category", "error is " + e.toString());
		}

	}

	/**
	 * Parses a category reply into banners, sub-categories, brands and products, clearing each
	 * list first so a reload replaces it. A missing section array throws JSONException, which
	 * leaves that list empty and the later lists unchanged.
	 */
	public void initCategoryData(String jsonString) throws JSONException {
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		String dataString = messageContents_obj.getString("data");
		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);

		if (mCategoryBannerBeans == null) {
			mCategoryBannerBeans = new ArrayList<CategoryBannerBean>();
		} else {
			mCategoryBannerBeans.clear();
		}
		JSONArray banner_list = dataString_obj.getJSONArray("categoryBanners");
		int banner_length = banner_list.length();
		for (int i = 0; i < banner_length; i++) {
			mCategoryBannerBean = new CategoryBannerBean();
			JSONObject obj = JsonHelper.getJSONObject(banner_list, i);
			mCategoryBannerBean
					.setName(JsonHelper.getString(obj, "title"));
			mCategoryBannerBean.setPhoto_url(JsonHelper.getString(obj,
					"imgUrl"));
			mCategoryBannerBean.setTarget(JsonHelper.getString(obj,
					"target"));
			mCategoryBannerBean.setType(JsonHelper.getString(obj, "type"));
			mCategoryBannerBeans.add(mCategoryBannerBean);

		}

		if (mSubCategoryBeans == null) {
			mSubCategoryBeans = new ArrayList<SubCategoryBean>();
		} else {
			mSubCategoryBeans.clear();
		}
		JSONArray sub_category_list = dataString_obj
				.getJSONArray("categorySubs");
		int sub_category_list_length = sub_category_list.length();
		for (int i = 0; i < sub_category_list_length; i++) {
			mSubCategoryBean = new SubCategoryBean();
			JSONObject obj = JsonHelper.getJSONObject(sub_category_list, i);
			mSubCategoryBean.setCategoryId(JsonHelper
					.getString(obj, "categoryId"));
			mSubCategoryBean
					.setImgUrl(JsonHelper.getString(obj, "imgUrl"));
			mSubCategoryBean
					.setKeyword(JsonHelper.getString(obj, "keyword"));
			mSubCategoryBean.setTitle(JsonHelper.getString(obj, "title"));
			mSubCategoryBean.setCategoryLevel2Id(JsonHelper.getString(obj,
					"categoryLevel2Id"));
			mSubCategoryBean.setCategoryLevel3Id(JsonHelper.getString(obj,
					"categoryLevel3Id"));
			mSubCategoryBeans.add(mSubCategoryBean);
		}
		if (mMoreSubCategoryBeans == null) {
			mMoreSubCategoryBeans = new ArrayList<SubCategoryBean>();
		} else {
			mMoreSubCategoryBeans.clear();
		}

		// Entries from index 7 on also go to the more grid, since seven tiles are fixed; with
		// seven or fewer this loop does not run. The entries are the same objects as in
		// mSubCategoryBeans.
		for (int i = 7; i < sub_category_list_length; i++) {
			mSubCategoryBean = new SubCategoryBean();
			mSubCategoryBean = mSubCategoryBeans.get(i);
			mMoreSubCategoryBeans.add(mSubCategoryBean);

		}
		
		if (mCategoryBrandsBeans == null) {
			mCategoryBrandsBeans = new ArrayList<CategoryBrandsBean>();
		} else {
			mCategoryBrandsBeans.clear();
		}
		JSONArray brand_list = dataString_obj.getJSONArray("categoryBrands");
		int brand_list_length = brand_list.length();
		for (int i = 0; i < brand_list_length; i++) {
			mCategoryBrandsBean = new CategoryBrandsBean();
			JSONObject obj = JsonHelper.getJSONObject(brand_list, i);
			mCategoryBrandsBean.setBrandId(JsonHelper.getString(obj,
					"brandId"));
			mCategoryBrandsBean.setBrandName(JsonHelper.getString(obj,
					"brandName"));
			mCategoryBrandsBean.setImgUrl(JsonHelper
					.getString(obj, "imgUrl"));
			mCategoryBrandsBean.setTitle(JsonHelper.getString(obj,
					"title"));
			mCategoryBrandsBeans.add(mCategoryBrandsBean);
		}

		if (mCategoryProductBeans == null) {
			mCategoryProductBeans = new ArrayList<ProductBean>();
		} else {
			mCategoryProductBeans.clear();
		}
		JSONArray product_list = dataString_obj.getJSONArray("products");
		int product_length = product_list.length();
		for (int i = 0; i < product_length; i++) {
			mCategoryProductItem = new ProductBean();
			JSONObject obj = JsonHelper.getJSONObject(product_list, i);
			mCategoryProductItem.setItemID(JsonHelper.getString(obj, "id"));
			mCategoryProductItem.setProductImgUrl(JsonHelper.getString(obj,
					"photo"));
			mCategoryProductItem.setTitle(JsonHelper.getString(obj,
					"name"));
			mCategoryProductItem.setOriginalPrice(JsonHelper.getString(
					obj, "price"));
			mCategoryProductItem.setDiscountPrice(JsonHelper.getString(
					obj, "salePrice"));
			mCategoryProductItem.setFromSiteImgUrl(JsonHelper.getString(
					obj, "supplierLogo"));
			mCategoryProductItem.setShippingDescription(JsonHelper
					.getString(obj, "internationalFreight"));
			mCategoryProductItem.setLikeCount(JsonHelper.getString(obj,
					"likes"));
			mCategoryProductItem.setTime(JsonHelper.getString(obj, "time"));
			mCategoryProductItem.setInternationalFreight(JsonHelper
					.getString(obj, "internationalFreight"));
			mCategoryProductItem.setOverseasFreight(JsonHelper.getString(
					obj, "overseasFreight"));
			mCategoryProductItem.setHomeFreight(JsonHelper
					.getString(obj, "homeFreight"));
			mCategoryProductItem.setCurrency(JsonHelper.getString(obj,
					"currency"));
			mCategoryProductItem.setOffPercent(JsonHelper.getString(obj,
					"promotionPrice"));
			mCategoryProductItem.setIsSpecial(JsonHelper.getBoolean(obj,
					"special"));
			mCategoryProductItem.setIsComing(JsonHelper
					.getBoolean(obj, "coming"));
			mCategoryProductItem.setLabelType(JsonHelper.getString(obj,
					"labelType"));
			mCategoryProductItem.setLabelContent(JsonHelper.getString(obj,
					"labelContent"));
			// The last product's cursor is the paging key for LoadMoreCategoryDataFromServer.
			mCategoryProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
			mCategoryProductItem.setTotalAmount(JsonHelper.getString(obj, "totalAmount"));
			// Liked state always starts false; the like count from the reply is kept separately.
			mCategoryProductItem.setIsLiked(false);
			mCategoryProductItem.setCountry(JsonHelper.getString(obj, "country"));
			mCategoryProductBeans.add(mCategoryProductItem);
		}

	}

	/**
	 * All four network Handlers are built here, in the no-argument constructor that fragment
	 * re-creation uses, and each binds to the Looper of the thread running the constructor. Their
	 * bodies update lists and views, so they run on that same thread.
	 */
	@SuppressLint("HandlerLeak")
	public CategoryFragment() {
		LoadCategoryMoreHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// what values 0, 200 and 201 are treated alike; only the "code" field inside the
				// JSON decides success. A missing or non-integer code leaves SyncFlag at 0, which
				// counts as failure.
				switch (msg.what) {
				case 0:
				case 200:
				case 201: {
					String jsonString = (String) msg.obj;
					if (jsonString != null) {
						JSONObject messageContents_obj = JsonHelper
								.loadJSON(jsonString);
						int SyncFlag = 0;
						try {
							SyncFlag = messageContents_obj.getInt("code");
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
						if (SyncFlag == 200) {
							try {
								String dataString = messageContents_obj
										.getString("data");
								JSONObject dataString_obj = JsonHelper
										.loadJSON(dataString);
								if (mLoadMoreDatas == null) {
									mLoadMoreDatas = new ArrayList<ProductBean>();
								} else {
									mLoadMoreDatas.clear();
								}
								// Category pages list their items under "products", where the
								// first page uses "promotions".
								JSONArray product_list = dataString_obj
										.getJSONArray("products");
								int product_length = product_list.length();
								for (int i = 0; i < product_length; i++) {
									mProductItem = new ProductBean();
									JSONObject obj = JsonHelper
											.getJSONObject(product_list, i);
									mProductItem.setItemID(JsonHelper.getString(
											obj, "id"));
									mProductItem.setCountry(JsonHelper.getString(
											obj, "country"));
									mProductItem.setCurrency(JsonHelper.getString(
											obj, "currency"));
									mProductItem.setSticky(JsonHelper.getBoolean(
											obj, "sticky"));
									mProductItem.setTime(JsonHelper.getString(
											obj, "time"));
									mProductItem.setProductImgUrl(JsonHelper
											.getString(obj, "photo"));
									mProductItem.setTitle(JsonHelper.getString(obj,
											"name"));
									mProductItem.setOriginalPrice(JsonHelper
											.getString(obj, "price"));
									mProductItem.setDiscountPrice(JsonHelper
											.getString(obj, "salePrice"));
									mProductItem.setSpecialPrice(JsonHelper
											.getString(obj, "promotionPrice"));
									mProductItem.setFromSiteImgUrl(JsonHelper
											.getString(obj, "supplierLogo"));
									mProductItem
											.setShippingDescription(JsonHelper
													.getString(obj,
															"internationalFreight"));
									mProductItem.setOffPercent(JsonHelper
											.getString(obj, "promotionPrice"));
									mProductItem.setSticky(JsonHelper.getBoolean(
											obj, "sticky"));
									mProductItem.setCursor(JsonHelper.getLong(
											obj, "cursor"));
									mProductItem.setIsSpecial(JsonHelper
											.getBoolean(obj, "special"));
									mProductItem.setIsComing(JsonHelper
											.getBoolean(obj, "coming"));
									mProductItem.setLabelType(JsonHelper
											.getString(obj, "labelType"));
									mProductItem.setLabelContent(JsonHelper
											.getString(obj, "labelContent"));
									mProductItem.setTotalAmount(JsonHelper
											.getString(obj, "totalAmount"));
									mLoadMoreDatas.add(mProductItem);
								}

							} catch (JSONException e) {
							}
							// Parse errors are swallowed above, so whatever was parsed before an
							// error is still appended to both the list and the adapter.
							mCategoryProductBeans.addAll(mLoadMoreDatas);
							if (mCategoryProductBeans != null
									&& mLoadMoreDatas != null) {
								for (int i = 0; i < mLoadMoreDatas.size(); i++) {
										mCategoryAdapter.addProduct(
												mLoadMoreDatas.get(i).getItemID(),
												mLoadMoreDatas.get(i).getTitle(),
												mLoadMoreDatas.get(i).getSpecialPrice(),
												mLoadMoreDatas.get(i).getDiscountPrice(),
												mLoadMoreDatas.get(i).getOriginalPrice(),
												mLoadMoreDatas.get(i).getProductImgUrl(),
												mLoadMoreDatas.get(i)
														.getShippingDescription(),
												mLoadMoreDatas.get(i).getOffPercent(),
												mLoadMoreDatas.get(i).getFromSiteImgUrl(),
												mLoadMoreDatas.get(i).getLikeCount(),
												mLoadMoreDatas.get(i).getTime(),
												mLoadMoreDatas.get(i).getInternationalFreight(),
												mLoadMoreDatas.get(i)
														.getOverseasFreight(), mLoadMoreDatas
														.get(i).getHomeFreight(),
												mLoadMoreDatas.get(i).getCurrency(),
												mLoadMoreDatas.get(i).getTotalAmount(),
												mLoadMoreDatas.get(i).getIsLiked(),
												mLoadMoreDatas.get(i).getCountry(),
												mLoadMoreDatas.get(i).getIsSpecial(),
												mLoadMoreDatas.get(i).getLabelType(),
												mLoadMoreDatas.get(i)
														.getLabelContent(),
												mLoadMoreDatas.get(i).getIsComing());
								}
								mDiscountListView.stopLoadMore();
							} else {
								return;
							}
						}
					}
				}
					break;
				default:
					break;
				}
				// Reached on every path but the early return, so the footer stops even after a
				// failed or empty reply.
				mDiscountListView.stopLoadMore();
				super.handleMessage(msg);
			}
		};

		// Category load: on code 200, stamps the time, saves the file, then rebuilds the header and
		// the product list.
		requestCategoryHandler = new Handler() {
			// The refresh header and the dialog are closed before any parsing, so both end even on
			// a bad reply.
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
				case 200:
				case 201: {
					mDiscountListView.stopRefresh();
					dismissLoadingDialog();
					String jsonString = (String) msg.obj;
					if (jsonString != null) {
						JSONObject messageContents_obj = JsonHelper
								.loadJSON(jsonString);
						int SyncFlag = 0;
						try {
							SyncFlag = messageContents_obj.getInt("code");
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
						if (SyncFlag == 200) {
							try {
								// The response is saved to "newcategory" + SelectedItemId once
								// its code is 200. loadCategoryLocalResource later reads it back.
								FileUtil.localSave(jsonString, FileUtil.FILE_DATA_PATH,
										"newcategory" + SelectedItemId);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The time is stamped only on code 200, so after a failed category
							// reply the old timestamp stays and the next load asks the server
							// again.
							try {
								setUpdateDateTime(System.currentTimeMillis());
								initCategoryData(jsonString);
								initNewHeaderViewData();
							} catch (JSONException e) {
							}
							mCategoryAdapter = new CategoryProductAdapter(
									mActivity, mDiscountListView, imageLoader);
							mDiscountListView.setAdapter(mCategoryAdapter);
							if (mCategoryProductBeans != null) {
								for (int i = 0; i < mCategoryProductBeans
										.size(); i++) {
									mCategoryAdapter.addProduct(
											mCategoryProductBeans.get(i)
													.getItemID(),
											mCategoryProductBeans.get(i)
													.getTitle(),
											mCategoryProductBeans.get(i)
													.getSpecialPrice(),
											mCategoryProductBeans.get(i)
													.getDiscountPrice(),
											mCategoryProductBeans.get(i)
													.getOriginalPrice(),
											mCategoryProductBeans.get(i)
													.getProductImgUrl(),
											mCategoryProductBeans.get(i)
													.getShippingDescription(),
											mCategoryProductBeans.get(i)
													.getOffPercent(),
											mCategoryProductBeans.get(i)
													.getFromSiteImgUrl(),
											mCategoryProductBeans.get(i)
													.getLikeCount(),
											mCategoryProductBeans.get(i)
													.getTime(),
											mCategoryProductBeans.get(i)
													.getInternationalFreight(),
											mCategoryProductBeans.get(i)
													.getOverseasFreight(),
											mCategoryProductBeans.get(i)
													.getHomeFreight(),
											mCategoryProductBeans.get(i)
													.getCurrency(),
											mCategoryProductBeans.get(i)
													.getTotalAmount(),
											mCategoryProductBeans.get(i)
													.getIsLiked(),
											mCategoryProductBeans.get(i)
													.getCountry(),
											mCategoryProductBeans.get(i)
													.getIsSpecial(),
											mCategoryProductBeans.get(i)
													.getLabelType(),
											mCategoryProductBeans.get(i)
													.getLabelContent(),
											mCategoryProductBeans.get(i)
													.getIsComing());
								}
								// After a pull the list moves to position 1 and the flag is
								// cleared; other loads only mark the list selected.
								if (isRefresh) {
									mDiscountListView.setSelection(1);
									isRefresh = false;
								} else {
									mDiscountListView.setSelected(true);
								}
							} else {
								return;
							}
						} else if (new File(FileUtil.FILE_DATA_PATH, "newcategory"
								+ SelectedItemId).exists()) {
							// 加载本地缓存数据
							loadCategoryLocalResource();
						}
					}
				}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		// First-page load: on code 200, saves "tempdatasearch", then rebuilds banners and the list.
		requestHandler = new Handler() {
			// The timestamp is stored before the code is checked, so any reply with what 0, 200 or
			// 201 starts a new three-hour window, even when its code is not 200. A non-200 code
			// falls back to the cache file when one exists.
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
				case 200:
				case 201: {
					dismissLoadingDialog();
					mDiscountListView.stopRefresh();
					setUpdateDateTime(System.currentTimeMillis());
					String jsonString = (String) msg.obj;
					if (jsonString != null) {
						JSONObject messageContents_obj = JsonHelper
								.loadJSON(jsonString);
						int SyncFlag = 0;
						try {
							SyncFlag = messageContents_obj.getInt("code");
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
						if (SyncFlag == 200) {
							try {
								FileUtil.localSave(jsonString,
										FileUtil.FILE_DATA_PATH, "tempdatasearch");
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								// A parse error is only printed; the header and list are then
								// rebuilt from whatever the lists hold.
								initData(jsonString);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							initHeaderViewData();
							mAdapter = new ProductItemAdapter(mActivity,
									mProductBeans, imageLoader);
							mDiscountListView.setAdapter(mAdapter);
							loadDataFromLocal();
							if (HomePageActivity.GotoDetailView) {
								UrlUtil.isConnected = NetUtil
										.isNetworkConnected(getActivity());
								if (UrlUtil.isConnected) {
									Intent it = new Intent(getActivity(),
											ProductDetailsActivity.class);
									it.putExtra("id", HomePageActivity.itemId);
									getActivity().startActivity(it);
								}
							}
						} else if (new File(FileUtil.FILE_DATA_PATH, "tempdatasearch").exists()) {
							// 加载本地缓存数据
							loadLocalResource();
						}
					}
					break;
				}
				// what 2046 reads the cache file directly without sending a request.
				case 2046:
					// 加载本地缓存数据
					loadLocalResource();
					break;
				default:
					break;
				}

				// A stop one second later ends both header and footer even if a step above left
				// them running; removing first keeps a single pending stop.
				mHandler.removeMessages(LIST_VIEW_TO_STOP_REFRESH);
				mHandler.sendEmptyMessageDelayed(LIST_VIEW_TO_STOP_REFRESH,
						1000);
				mDiscountListView.stopRefresh();
				super.handleMessage(msg);
			}
		};

		LoadMoreHandler = new Handler() {
			// Same shape as LoadCategoryMoreHandler, but it reads "promotions" and appends to
			// mProductBeans and mAdapter.
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
				case 200:
				case 201: {
					String jsonString = (String) msg.obj;
					if (jsonString != null) {
						JSONObject messageContents_obj = JsonHelper
								.loadJSON(jsonString);
						int SyncFlag = 0;
						try {
							SyncFlag = messageContents_obj.getInt("code");
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
						if (SyncFlag == 200) {
							try {
								String dataString = messageContents_obj
										.getString("data");
								JSONObject dataString_obj = JsonHelper
										.loadJSON(dataString);
								if (mLoadMoreDatas == null) {
									mLoadMoreDatas = new ArrayList<ProductBean>();
								} else {
									mLoadMoreDatas.clear();
								}
								// Without a promotions array it returns at once, which also skips
								// both stopLoadMore calls below.
								if (!dataString_obj.has("promotions")) {
									return;
								}
								JSONArray product_list = dataString_obj
										.getJSONArray("promotions");
								int product_length = product_list.length();
								for (int i = 0; i < product_length; i++) {
									mProductItem = new ProductBean();
									JSONObject obj = JsonHelper
											.getJSONObject(product_list, i);
									mProductItem.setItemID(JsonHelper.getString(
											obj, "id"));
									mProductItem.setCountry(JsonHelper.getString(
											obj, "country"));
									mProductItem.setCurrency(JsonHelper.getString(
											obj, "currency"));
									mProductItem.setSticky(JsonHelper.getBoolean(
											obj, "sticky"));
									mProductItem.setTime(JsonHelper.getString(
											obj, "time"));
									mProductItem.setProductImgUrl(JsonHelper
											.getString(obj, "photo"));
									mProductItem.setTitle(JsonHelper.getString(obj,
											"name"));
									mProductItem.setOriginalPrice(JsonHelper
											.getString(obj, "price"));
									mProductItem.setDiscountPrice(JsonHelper
											.getString(obj, "salePrice"));
									mProductItem.setSpecialPrice(JsonHelper
											.getString(obj, "promotionPrice"));
									mProductItem.setFromSiteImgUrl(JsonHelper
											.getString(obj, "supplierLogo"));
									mProductItem
											.setShippingDescription(JsonHelper
													.getString(obj,
															"internationalFreight"));
									mProductItem.setOffPercent(JsonHelper
											.getString(obj, "promotionPrice"));
									mProductItem.setSticky(JsonHelper.getBoolean(
											obj, "sticky"));
									mProductItem.setCursor(JsonHelper.getLong(
											obj, "cursor"));
									mProductItem.setIsSpecial(JsonHelper
											.getBoolean(obj, "special"));
									mProductItem.setIsComing(JsonHelper
											.getBoolean(obj, "coming"));
									mProductItem.setLabelType(JsonHelper
											.getString(obj, "labelType"));
									mProductItem.setLabelContent(JsonHelper
											.getString(obj, "labelContent"));
									mProductItem.setTotalAmount(JsonHelper
											.getString(obj, "totalAmount"));
									mLoadMoreDatas.add(mProductItem);
								}

							} catch (JSONException e) {
							}
							mProductBeans.addAll(mLoadMoreDatas);
							if (mProductBeans != null) {
								for (int i = 0; i < mLoadMoreDatas.size(); i++) {
									mAdapter.addProduct(
											mLoadMoreDatas.get(i).getItemID(),
											mLoadMoreDatas.get(i).getTitle(),
											mLoadMoreDatas.get(i).getSpecialPrice(),
											mLoadMoreDatas.get(i).getDiscountPrice(),
											mLoadMoreDatas.get(i).getOriginalPrice(),
											mLoadMoreDatas.get(i).getProductImgUrl(),
											mLoadMoreDatas.get(i)
													.getShippingDescription(),
											mLoadMoreDatas.get(i).getOffPercent(),
											mLoadMoreDatas.get(i).getFromSiteImgUrl(),
											mLoadMoreDatas.get(i).getTime(),
											mLoadMoreDatas.get(i).getCountry(),
											mLoadMoreDatas.get(i)
													.getCurrency(), mLoadMoreDatas
													.get(i).getSticky(),
											mLoadMoreDatas.get(i)
													.getTotalAmount(),
											mLoadMoreDatas.get(i)
													.getIsSpecial(),
											mLoadMoreDatas.get(i).getLabelType(),
											mLoadMoreDatas.get(i)
													.getLabelContent(),
											mLoadMoreDatas.get(i)
													.getIsComing());

								}
								mDiscountListView.stopLoadMore();
							} else {
								return;
							}
						}
					}
				}
					break;
				default:
					break;
				}
				mDiscountListView.stopLoadMore();
				super.handleMessage(msg);
			}
		};
	}

	@Override
	public void onLoadMore() {
		MobclickAgent.onEvent(getActivity(), "firstPageLoadMore");
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected) {
			if (isFirstPage) {
				ReportDataUtil.statsRefreshAction(getActivity(),
						"/oversea/index", "drag_load_more");
				LoadMoreDataFromServer();
			} else {
				ReportDataUtil.statsRefreshAction(
						getActivity(),
						"/oversea/category/" + mCategoryId + "/0/0",
						"drag_load_more");
				LoadMoreCategoryDataFromServer();
			}
		} else {
			mDiscountListView.stopLoadMore();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rlSearchFrameDelete:
			SearchNewActivity.onStar(getActivity(), 0, 0);
			break;
		case R.id.sub_cate_pic_more:
			ShowCategoryMoreMenu();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

		if (isFirstPage) {
			if (arg2 - 2 < mProductBeans.size() && (arg2 - 2) >= 0) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("e_id", mProductBeans.get(arg2 - 2).getItemID());
				map.put("name", mProductBeans.get(arg2 - 2).getTitle());
				MobclickAgent.onEvent(mActivity, "firstListClick", map);
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
				if (UrlUtil.isConnected) {

					if (mProductBeans.get(arg2 - 2).getIsSpecial()) {
						String target = "type=SPECIALDETAIL&target=" + mProductBeans.get(arg2 - 2).getItemID();
						ReportDataUtil.updataOperateResource(mActivity,
								"oversea_chosen_page", "chosen_list",
								String.valueOf(arg2 - 2), "0",
								"resource_click", target);
						Intent it = new Intent(getActivity(),
								SpecialProductDetailsActivity.class);
						it.putExtra("id", mProductBeans.get(arg2 - 2)
								.getItemID());
						it.putExtra("skuId", mProductBeans.get(arg2 - 2).getOfferItemId());
						startActivity(it);
					} else {
						String target = "type=PRODUCT&target=" + mProductBeans.get(arg2 - 2).getItemID();
						ReportDataUtil.updataOperateResource(mActivity,
								"oversea_chosen_page", "chosen_list",
								String.valueOf(arg2 - 2), "0",
								"resource_click", target);
						Intent it = new Intent(getActivity(),
								ProductDetailsActivity.class);
						it.putExtra("id", mProductBeans.get(arg2 - 2)
								.getItemID());
						startActivity(it);
					}
				} else {
					showToast("加载失败，请检查网络再试...");
				}
			}
			
		} else {
			if (mCategoryProductBeans != null && (arg2 - 2) >= 0
					&& (arg2 - 2) < mCategoryProductBeans.size()) {
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
				if (UrlUtil.isConnected) {
					if (mCategoryProductBeans.get(arg2 - 2).getIsSpecial()) {
						String target = "type=SPECIALDETAIL&target=" + mCategoryProductBeans.get(arg2 - 2).getItemID();
						ReportDataUtil.updataOperateResource(mActivity,
								"oversea_category_" + mCategoryId, "chosen_list",
								 String.valueOf(arg2 - 2), "0",
								"resource_click", target);
						Intent it = new Intent(getActivity(),
								SpecialProductDetailsActivity.class);
						it.putExtra("id", mCategoryProductBeans.get(arg2 - 2)
								.getItemID());
						it.putExtra("skuId", mCategoryProductBeans.get(arg2 - 2).getOfferItemId());
						getActivity().startActivity(it);
					} else {
						String target = "type=PRODUCT&target=" + mCategoryProductBeans.get(arg2 - 2).getItemID();
						ReportDataUtil.updataOperateResource(mActivity,
								"oversea_category_" + mCategoryId, "chosen_list",
								 String.valueOf(arg2 - 2), "0",
								"resource_click", target);
						Intent it = new Intent(getActivity(),
								ProductDetailsActivity.class);
						it.putExtra("id", mCategoryProductBeans.get(arg2 - 2)
								.getItemID());
						getActivity().startActivity(it);
					}
				} else {
					showToast("加载失败，请检查网络再试...");
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
		requestHandler.removeCallbacksAndMessages(null);
		LoadMoreHandler.removeCallbacksAndMessages(null);
		requestCategoryHandler.removeCallbacksAndMessages(null);
		LoadCategoryMoreHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Fades an image in over 500 ms only the first time its URI loads. The URI list is static and
	 * synchronized, so it is shared by every instance and by loader threads, and it only grows.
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

	private MyGridView mGridView;

	/**
	 * Universal Image Loader singleton shared with the adapters; ImageLoader must be initialized
	 * before any displayImage call.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Scratch beans reused while parsing; each loop assigns a new object before adding it, so list
	 * entries are distinct.
	 */
	private HomeBundleBean mHomeBundleItem = null;
	private ProductBean mProductItem = null;
	Handler handler = new Handler();
	/**
	 * Built in onViewCreated and null before that, so logo binding must come after view creation.
	 */
	private DisplayImageOptions mOptionsBanner;
	/**
	 * One listener per fragment, but its displayed-URI list is shared across all instances.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private ProductBean mCategoryProductItem = null;
	private CategoryBrandsBean mCategoryBrandsBean = null;
	private CategoryBannerBean mCategoryBannerBean = null;
	private SubCategoryBean mSubCategoryBean = null;
	private DisplayImageOptions options_subs;

}
