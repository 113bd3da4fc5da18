/*
 * Drives a product detail screen. onCreate reads the product id, optional SKU and source flags
 * from the Intent, then requests the product JSON and the user's like state. On a code-200 reply
 * initData fills a static SpecialProductDetailsBean and builds, in order, the three tabs, the
 * price and label views, a local HTML file for the description WebView, the photo pager and the
 * buy button. The second and third tabs load lazily on first selection: a fixed web page, and a
 * comment list paged by cursor. After the product loads, recent-order messages are fetched and
 * replayed at random intervals by a one-second Timer task that animates a notification strip.
 * Every network reply arrives on a static Handler subclass holding a SoftReference to the
 * activity, and most of them first check the reply's "code" field.
 */
package com.lorlara.ui.special;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.lorlara.R;
import com.lorlara.customui.ScrollViewExtend;
import com.lorlara.customui.SlideImageLayout;
import com.lorlara.customui.SpecialMyWebView;
import com.lorlara.data.beans.CommentBean;
import com.lorlara.data.beans.CurrencyBean;
import com.lorlara.data.beans.Offerbean;
import com.lorlara.data.beans.PromiseBean;
import com.lorlara.data.beans.SpecialProductDetailsBean;
import com.lorlara.logic.homeview.CommentItemAdapter;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.fragments.shoppingcart.ShoppingCartActivity;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.newLorlara.view.personal.LoginActivity;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.ControlJumpUtil;
import com.lorlara.ui.MyActivityManager;
import com.lorlara.ui.ShareActivity;
import com.lorlara.ui.TobuyActivity;
import com.lorlara.ui.categateview.SpecialMyListView;
import com.lorlara.ui.comment.CommentActivity;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.ui.msg.KeFuWebViewActivity;
import com.lorlara.utils.DialogUtil;
import com.lorlara.utils.FileUtil;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.HttpsUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.ReportDataUtilNew;
import com.lorlara.utils.SharePreferenceUtil;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list listener so the comment list calls back into onRefresh, onLoadMore and
 * onBeforeChangeHeight here; those route to loadCommentFromServer, LoadMoreCmtsDataFromServer and
 * updateTextTime.
 */
public class SpecialProductDetailsActivity extends BaseActivity implements SpecialMyListView.SpecialMyListViewListener {
	/**
	 * This one string is both the SharedPreferences file name and the long key inside that file,
	 * as used by getUpdateDateTime and setUpdateDateTime.
	 */
	private static final String PREFERENCES_FILE_NAME = "comment_update_times";
	private final String PREFS_NAME = "KefuPrefsFile";

	/**
	 * The what values ListViewHandler switches on. reflush2UpdateTextTime sends
	 * LIST_VIEW_TO_SHOW_UPDATE_TIME before every first-page comment request.
	 */
	private static final int DATE_CHANGE_NOTIFY = 1;// 更改时间间隔
	private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;// 进入页面，第一次刷新
	private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;// 刷新更改时间
	private static final int DATE_CHANGE_FAIL = 4;// 时间更新失败，取消刷新
	private static final int LIST_VIEW_TO_STOP_REFRESH = 5;// 取消刷新

	/**
	 * First page of comments, filled by initCommentsData and extended by LoadMoreHandler. The
	 * cursor of its last element is the starting point for the next page request.
	 */
	public ArrayList<CommentBean> commentBean_list;
	/**
	 * Static, so it outlives the instance. initData replaces it on every successful load and
	 * onDestroy sets it to null. Click handlers null-check it before reading the name.
	 */
	public static SpecialProductDetailsBean mProductDetailsBean;
	private Offerbean mOfferbean;
	/**
	 * Rebuilt by initData from the "offers" array. initUiData takes the totalPrice of the first
	 * element as the landed price. Nulled in onDestroy.
	 */
	public static List<Offerbean> offers = null;
	/**
	 * Either points at MyApplication.mCurrencyBeans or, when that table is null, is filled by
	 * SetRateInfo from the cached rates file.
	 */
	private List<CurrencyBean> CurrencyBeans = null;
	public Activity mActivity;

	/**
	 * Resolves to /data/data/com.lorlara/lorlara/tempfile/.
	 */
	private final String FILE_PATH_MAIN = "/data" + Environment.getDataDirectory() + "/com.lorlara/lorlara/tempfile/";
	/**
	 * mlast_price rounded to one decimal place by initUiData.
	 */
	private Float Last_value;

	SharePreferenceUtil spUtil;
	/**
	 * Read from the product JSON. A value of 1 labels the buy button "立即下单"; any other value
	 * labels it "加入购物车". It is static, so the last loaded product's rule persists after this
	 * screen closes.
	 */
	public static int checkoutRule = 0;
	/**
	 * Taken from the "buzChannel" extra. It becomes "" only if reading the extra throws, so it is
	 * null when the extra is absent.
	 */
	public static String buzChannel = "";

	/**
	 * 图片滚动设置
	 */
	private ArrayList<View> mImagePageViewList = null;
	private ViewPager mViewPager = null;
	private LinearLayout mImageCircleView = null;
	/**
	 * One indicator dot per photo, built in initData. ImagePageChangeListener switches their
	 * backgrounds between on and off.
	 */
	private ImageView[] mImageCircleViews = null;
	private SlideImageAdapter mSlideImageAdapter;
	private SlideImageLayout mSlideLayout = null;
	/**
	 * Photo URLs from the product's "photos" array. ShareButtonClick reads element 0 when the
	 * array is non-empty.
	 */
	public static String[] SpecialphotosArrayList;
	Button buy_it_btn;
	/**
	 * When non-empty, loadDataFromServer appends it to the product request as a skuId query
	 * parameter.
	 */
	private String skuId = "";

	private LayoutInflater inflater;
	private ImagePageChangeListener mImagePageChangeListener;

	private RelativeLayout PriceArea2_layout1;
	private RelativeLayout shelves_layout;
	private TextView shelves_txt;

	/**
	 * 详情
	 */

	TabHost tabHost;
	TabHost mTabHost;
	/**
	 * cntTab02 and cntTab03 rise from 0 on the first selection of their tab, so each lazy tab
	 * loads only once. scrolLocation stores the scroll Y at which the outer scroll view last came
	 * to rest.
	 */
	int cntTab02 = 0, cntTab03 = 0, scrolLocation = 0, screen_height = 0; // 记录上一头部tab的位置，锁定tab中内容
																			// 页面的高度，用于跳转页面时的高度固定
	private ScrollViewExtend mScrollViewExtend; // 拓展scrollview
	SpecialMyWebView webView_detail;
	SpecialMyWebView webView_attr;
	private Button comments_btn;
	/**
	 * Scratch reference reused while parsing each comment. After a parse it points at the last
	 * comment added.
	 */
	public CommentBean mProductItem = null;
	private LinearLayout mNetWorkErroView, empty_view;
	private Button mReloadButton;
	private String mProductId;

	/**
	 * 评论Xml设置
	 */
	SpecialMyListView mList;
	private SimpleDateFormat mDateFormat;
	private SharedPreferences mPreferences;
	private int comments_count = 0;
	private long mUpdateDateTime;
	private CommentItemAdapter mAdapter;
	/**
	 * Created with the field so that loadCommentFromServer can post to it without a null check.
	 * onDestroy clears its queue.
	 */
	private CmtRequestHandler mCmtRequestHandler = new CmtRequestHandler(this);
	private LoadMoreHandler mLoadMoreHandler;
	/**
	 * Holds only the most recent page returned by a load-more request. It is cleared before each
	 * parse, then appended to commentBean_list.
	 */
	public ArrayList<CommentBean> mLoadMoreDatas;

	/**
	 * 喜欢和分享
	 */
	int businessType = -1;// 区分 跨境支持
	private ImageButton likebtn;
	private boolean isLiked = false;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	public CurrencyBean mCurrencyItem = null;
	/**
	 * Set to 1 whenever a like or unlike request is sent. reInitData repeats the toggle after a
	 * login only while it is 1.
	 */
	private int statue = 0;
	DisplayImageOptions options;
	private SharedPreferences mUserCookie;

	private RelativeLayout rl_notify_layout;
	/**
	 * On-screen x and y of the notification strip, captured in onCreate. They are the base
	 * coordinates for the show and hide translate animations.
	 */
	private int[] startLocation = new int[2];
	private TextView tv_order_txt;
	/**
	 * Interval bounds in seconds from the orderMsg reply. If either is 0, beginRandomTask falls
	 * back to a maximum of 15 and a minimum of 10.
	 */
	private int maxTime = 0, minTime = 0;
	/**
	 * Count of collected order messages. MyRandomTask falls back to a fixed text for any index at
	 * or past this count.
	 */
	private int orderListLength = 0;
	/**
	 * Messages appended by NotifyOrderHandle. It is never cleared, so a second reply would add to
	 * the same list.
	 */
	private List<String> orderLists = new ArrayList<String>();
	private Timer randomTimer;
	/**
	 * One delay per order message, in timer ticks of one second. Element i is the gap between
	 * message i-1 and message i.
	 */
	public int[] randomArray = null;// 定时器时间间隔数组
	private MyRandomTask task;
	public Float mlast_price;
	/**
	 * The Intent's "from" value. Values 3, 4 and 5 keep the supplier id passed in; any other value
	 * forces it to 0. A value of 1 also opens TobuyActivity as soon as the product data arrives.
	 */
	private int from_flag;
	float density;
	private int suppliserId = 0;
	private int supplierType;
	public boolean firstTouch;
	/**
	 * Savings shown to the user: the reference price minus the sale price converted at the
	 * currency rate, rounded to one decimal.
	 */
	public Float sp_price;// 节省差价

	/**
	 * Screen_height_total is the app-wide screen height. Screen_height subtracts the status bar
	 * height and sizes the tab host and its content views.
	 */
	int Screen_height, Screen_height_total;// 实际屏幕高度和去掉状态栏之后的

	/**
	 * Wires the whole screen. It finds views, reads the Intent extras, starts the product and
	 * like-state requests, and attaches the tab, scroll-stop and like listeners. Everything that
	 * depends on product data waits for RequestHandler to call initData.
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_product_details_view);
		Eyes.setStatusBarLightMode(this, Color.WHITE);
		mActivity = this;
		firstTouch = true;

		// Login cookie preferences. ToKefu reads the id, nickname and phone from here.
		mUserCookie = getSharedPreferences("LoginCookies", MODE_PRIVATE);
		// If the reflection lookup fails, this is 0 and Screen_height equals the full screen
		// height.
		int statusHeight = getStatusBarHeight(SpecialProductDetailsActivity.this);
		Screen_height_total = MyApplication.screenHeight;
		Screen_height = Screen_height_total - statusHeight;

		inflater = LayoutInflater.from(this);
		rl_notify_layout = (RelativeLayout) findViewById(R.id.rl_notify_layout);
		tv_order_txt = (TextView) findViewById(R.id.tv_order_txt);
		// Captured before the strip is ever shown; these values feed the translate animations in
		// dealOrderRemationAnim and hideAnimation.
		rl_notify_layout.getLocationOnScreen(startLocation);
		comments_btn = (Button) findViewById(R.id.special_comments_count);
		spUtil = new SharePreferenceUtil(mActivity, "selected_location_file");
		// 加载图片设置项
		SlideImageLayout.CurrentViewFlag = 2;
		options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).resetViewBeforeLoading(true)
				.build();
		// The outer scroll view holding the pager, the price area and the tab host. Its
		// scroll-stop detection below sets the bottom flags on the inner views.
		mScrollViewExtend = (ScrollViewExtend) findViewById(R.id.special_ScrollView);
		mTabHost = (TabHost) findViewById(R.id.tabhost);
		webView_detail = (SpecialMyWebView) findViewById(R.id.special_webView_detail);
		webView_attr = (SpecialMyWebView) findViewById(R.id.special_webView_attr);
		mList = (SpecialMyListView) findViewById(R.id.special_comt_list);

		// getStringExtra returns null for absent keys, so item_id and skuId may be null here.
		// getIntExtra falls back to the defaults given.
		Intent intent = this.getIntent();
		if (intent != null) {
			item_id = intent.getStringExtra("id");
			skuId = intent.getStringExtra("skuId");
			from_flag = intent.getIntExtra("from", 0);
			supplierType = intent.getIntExtra("supplierType", -1);
			suppliserId = intent.getIntExtra("supplierId", -1);
			try {
				buzChannel = intent.getStringExtra("buzChannel");
			} catch (Exception e) {
				buzChannel = "";
			}
		}
		// Only source flags 3, 4 and 5 keep the supplier id. A nonzero id later hides the like
		// area when no supplierType was passed.
		if (from_flag == 3 || from_flag == 4 || from_flag == 5) {
		} else {
			suppliserId = 0;
		}
		// Copies item_id as received. onResume later trims item_id only, so comment URLs use the
		// untrimmed id.
		mProductId = item_id;

		// Logs a product-view analytics event only when an id is present.
		if (!TextUtils.isEmpty(mProductId)) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("e_id", mProductId);
			MobclickAgent.onEvent(this, "product_detail", map);
		}

		// Both calls are asynchronous: they only queue requests and return. The catch exists
		// because the signatures declare JSONException.
		try {
			loadDataFromServer();
			getLikeState();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 初始化tabhost
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// tab01 needs no work because initUiData already loaded the description page.
				// tab02 loads the attribute page and tab03 builds the comment list, each only on
				// the first selection.
				if (tabId.equals("tab01")) {
				} else if (tabId.equals("tab02")) {
					if (cntTab02 == 0) {
						loadWebViewAttr();
						cntTab02++;
					}
				} else if (tabId.equals("tab03")) {
					if (cntTab03 == 0) {
						initCommentsUI();
						cntTab03++;
					}
				}
			}
		});

		// Detects when the outer scroll view stops moving, including fling after the finger lifts,
		// by polling its scroll Y every 10 ms.
		mScrollViewExtend.setOnTouchListener(new View.OnTouchListener() {
			// 当手指松开状态，定义该变量接收滚动结束时的Y
			private int lastY = 0;
			// Arbitrary what value that tags the polling messages, so handleMessage ignores
			// anything else.
			private int touchEventId = -9983761;
			// Handler created on the main thread, so the polling and handleStop run on the UI
			// thread. Each message carries the scroll view as obj.
			@SuppressLint("HandlerLeak")
			Handler handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					if (msg.what == touchEventId) {
						// Two equal readings 10 ms apart mean scrolling has ended. Otherwise
						// another poll is queued and the current Y is stored for the next
						// comparison.
						if (lastY == scroller.getScrollY()) {
							// 当滚动的最后一次Y与当前Y一样时，说明已经停止滚动了
							handleStop(scroller);
						} else {
							// 滚动如果未停止，那么调整滚动事件
							handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 10);
							lastY = scroller.getScrollY();
						}
					}
				}
			};

			// 处理停止滚动事件
			private void handleStop(Object view) {
				// At the bottom, the bottom flag on both web views and the comment list is set and
				// the scroll view asks its parent not to intercept touches. Anywhere else, the
				// flags and the request are cleared.
				if (isScrollBottom()) {
					webView_detail.isScrollViewExtend_botm = true;
					if (webView_detail.isScrollViewExtend_botm) {
						mScrollViewExtend.requestDisallowInterceptTouchEvent(true);
					}
					webView_attr.isScrollViewExtend_botm = true;
					mList.isScrollViewExtend_botm = true;
				} else {
					webView_detail.isScrollViewExtend_botm = false;
					webView_attr.isScrollViewExtend_botm = false;
					mList.isScrollViewExtend_botm = false;
					mScrollViewExtend.requestDisallowInterceptTouchEvent(false);
				}
				// Records where the scroll came to rest.
				scrolLocation = mScrollViewExtend.getScrollY();

			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_MOVE)) {
					// Each UP or MOVE queues one more poll. Returning false leaves normal
					// scrolling to the scroll view itself.
					handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 10);
				}
				return false;
			}

		});

		// 喜欢和分享
		llLikeArea = (LinearLayout) findViewById(R.id.ll_like_share_area);
		// Toggles the like state. The report is sent first, then the toggle runs only with network
		// and a login; without a login the user is sent to LoginActivity.
		likebtn = (ImageButton) findViewById(R.id.like_btn);
		likebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tempName = "";
				if (mProductDetailsBean != null) {
					tempName = mProductDetailsBean.getName();
				}
				// ReportDataUtilNew.mHashMap is a shared static map, so it is cleared before each
				// report to drop keys from earlier events.
				ReportDataUtilNew.mHashMap.clear();
				ReportDataUtilNew.mHashMap.put("productName", tempName);
				ReportDataUtilNew.mHashMap.put("productId", item_id);
				ReportDataUtilNew.mHashMap.put("skuId", skuId);
				ReportDataUtilNew.upReportData(mActivity, "app_product_like",
						ReportDataUtilNew.mHashMap);
				UrlUtil.isConnected = NetUtil.isNetworkConnected(SpecialProductDetailsActivity.this);
				if (UrlUtil.isConnected) {
					if (ShoppingCartNewHelper.iSLogined()) {
						isLikeToServer();
					} else {
						Intent intent = new Intent(mActivity, LoginActivity.class);
						mActivity.startActivity(intent);
					}
				} else {
					showToast("操作失败。请检查网络...");
				}

			}
		});
		// With no supplierType extra, the like area hides only for a nonzero supplier id, which
		// requires source flag 3, 4 or 5. With a supplierType, it hides only for type 7. INVISIBLE
		// keeps the area's layout space.
		if (supplierType == -1) {
			if (suppliserId != 0) {
				llLikeArea.setVisibility(View.INVISIBLE);
			} else {
			}

		} else {
			if (supplierType == 7) {
				llLikeArea.setVisibility(View.INVISIBLE);
			} else {
			}
		}

	}

	/**
	 * The like and share container, looked up in onCreate and hidden there for the supplier cases.
	 */
	private LinearLayout llLikeArea;

	/**
	 * Asks the server whether the current user likes this product. LikeStateHandler maps reply
	 * code 200 to liked and 404 to not liked. Does nothing offline.
	 */
	private void getLikeState() throws JSONException {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
		if (UrlUtil.isConnected) {
			if (mLikeStatehandler == null)
				mLikeStatehandler = new LikeStateHandler(this);
			NetUtil.downloadString(UrlUtil.Endpoint + "user/likes/" + item_id, null, mLikeStatehandler);
		}
	}

	/**
	 * Sends the opposite of the current state: a DELETE when isLiked is true, a PUT otherwise.
	 * isLiked changes only when the reply handler sees code 200, so a repeated tap before a reply
	 * sends the same request again.
	 */
	private void isLikeToServer() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			new HashMap<String, String>();
			if (isLiked) {
				if (mUnLikeHandler == null)
					mUnLikeHandler = new UnLikeHandler(SpecialProductDetailsActivity.this);
				NetUtil.deleteData(UrlUtil.Endpoint + "user/likes/" + item_id, null, mUnLikeHandler);
				ReportDataUtil.updataClick(SpecialProductDetailsActivity.this, "product_like", "1", null, null);
				// Both branches set statue to 1, which lets reInitData resend the toggle after a
				// login prompted by a 401 reply.
				statue = 1;
			} else {
				statue = 1;
				ReportDataUtil.updataClick(SpecialProductDetailsActivity.this, "product_like", "0", null, null);
				NetUtil.putData(UrlUtil.Endpoint + "user/likes/" + item_id, null, mLikeHandler);
			}
		} else
			showToast("操作失败。请检查网络...");
	}

	/**
	 * After the system recreates the activity, copies the saved login cookie string back into
	 * HttpsUtil.cookies_value and MyApplication.cookies_value. An empty or missing cookie leaves
	 * them untouched.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
		
		// Reads the same "LoginCookies" preference file that onCreate opens.
		SharedPreferences mUserCookies = SpecialProductDetailsActivity.this.getSharedPreferences("LoginCookies",
				SpecialProductDetailsActivity.MODE_PRIVATE);
		if (mUserCookies != null) {
			String cookie = mUserCookies.getString("Cookies", "");
			if ((cookie != null) && (!"".equals(cookie))) {
				HttpsUtil.cookies_value = cookie;
				MyApplication.cookies_value = cookie;
			}
		}
	}

	/**
	 * 获取状态栏 高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			// Looks up the internal dimension class by reflection to get the resource id of
			// status_bar_height, then converts it to pixels. Any failure is printed and 0 is
			// returned.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	/**
	 * 检测Scroolview是否拉到底部
	 * 
	 * @return
	 */
	public boolean isScrollBottom() {
		boolean isBottom = false;
		if (mScrollViewExtend != null) {
			float allheight, curentheight, tabHeight, content_height;
			// At the bottom when the visible height plus the scroll offset reaches the child's
			// measured height. For example, a height of 1000 at scroll 1500 with content 2500
			// gives 2500 >= 2500, so it returns true. Returns false when the scroll view is null.
			allheight = mScrollViewExtend.getHeight();
			curentheight = allheight + mScrollViewExtend.getScrollY();
			tabHeight = mTabHost.getMeasuredHeight();
			content_height = mScrollViewExtend.getChildAt(0).getMeasuredHeight();

			if (curentheight >= content_height) {
				isBottom = true;
			}
		}
		return isBottom;
	}

	/**
	 * Refreshes the cart badge from the shared cart count every time the screen returns to the
	 * front. A currentCode of 401, written by the like handlers, triggers reInitData to resend the
	 * like toggle after the login screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(Tag);
		MobclickAgent.onResume(this);

		// 更新购物车数据
		Button mCartCountBtn = (Button) findViewById(R.id.special_cart_count);
		int cartCount = ShoppingCartNewHelper.CartCount;
		if (cartCount != 0) {
			mCartCountBtn.setVisibility(View.VISIBLE);
			mCartCountBtn.setText(String.valueOf(cartCount));
		} else {
			mCartCountBtn.setVisibility(View.INVISIBLE);
		}
		// currentCode is reset to 0 inside reInitData, so the retry happens once per 401.
		if (currentCode == 401) {
			reInitData();
		}
		// Trims item_id, which later like, share and comment actions use.
		if (item_id != null) {
			item_id = item_id.trim();
		}

	}

	/**
	 * Shows the waiting dialog, then requests products/{id}, adding ?skuId= when a SKU was passed.
	 * RequestHandler dismisses the dialog. Offline, the reload view is shown instead.
	 */
	public void loadDataFromServer() throws JSONException {
		showWaitingDialog("加载中...");
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
		if (UrlUtil.isConnected) {
			// Hides the error view and lazily creates the reply handler before the request goes
			// out.
			loadNetWork(true);
			if (mRequestHandler == null)
				mRequestHandler = new RequestHandler(this);
			LogsUtil.i("打印请求商品详情 ---------" + " supplierId:" + suppliserId + "  item_id:" + item_id);
			if (TextUtils.isEmpty(skuId)) {
				NetUtil.downloadString(UrlUtil.Endpoint + "products/" + item_id, null, mRequestHandler);
			} else {
				NetUtil.downloadString(UrlUtil.Endpoint + "products/" + item_id + "?skuId=" + skuId, null,
						mRequestHandler);
			}
		} else {
			// Shows the error view and binds the reload button, which repeats this call and
			// getLikeState.
			loadNetWork(false);
			dismissWaitingDialog();
			showToast("网络不可用...");
		}
	}

	/**
	 * Called at the end of initData. Fetches the recent-order messages; NotifyOrderHandle stores
	 * them and starts the timer.
	 */
	private void loadNotifyOrderData() {
		UrlUtil.isConnected = NetUtil.checkNet(mActivity);
		if (UrlUtil.isConnected) {
			if (mNotifyOrderHandle == null)
				mNotifyOrderHandle = new NotifyOrderHandle(this);
			NetUtil.getInfoByGet(UrlUtil.Endpoint + "orderMsg", mNotifyOrderHandle);
		}
	}

	/**
	 * Fills randomArray, then schedules MyRandomTask to run after delayTime and every periodTime
	 * (both 1000 ms). Each run counts as one second.
	 */
	public void beginRandomTask() {
		// Server bounds are used only when both are nonzero.
		if ((maxTime != 0) && (minTime != 0)) {
			setRandomTime(orderListLength, maxTime, minTime);
		} else {
			setRandomTime(orderListLength, 15, 10);
		}

		if (randomTimer == null) {
			randomTimer = new Timer();
		}

		if (task == null) {
			task = new MyRandomTask();
		}
		// A Timer task can be scheduled only once, so task and randomTimer are created fresh only
		// after endRandomTask has nulled them.
		randomTimer.schedule(task, delayTime, periodTime);
	}

	/**
	 * Cancels and purges the timer, cancels the task and nulls both, so a later beginRandomTask
	 * creates new ones. Safe to call when nothing is running.
	 */
	private void endRandomTask() {
		if (randomTimer != null) {
			randomTimer.cancel();
			randomTimer.purge();
			randomTimer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	/**
	 * Fills one delay per message. The array size is fixed by the first call, because it is
	 * allocated only while still null.
	 */
	private void setRandomTime(int size, int max, int min) {
		if (randomArray == null) {
			randomArray = new int[size];
		}
		Random random = null;
		if (random == null) {
			random = new Random();
		}
		int randomInt = 0;
		for (int i = 0; i < randomArray.length; i++) {
			randomInt = random.nextInt(max);
			if (i == 0) {
				// The first delay comes from nextInt(13) raised to at least 8, so it falls in 8 to
				// 12 seconds.
				randomInt = random.nextInt(13);
				if (randomInt < 8) {
					randomInt = 8;
				}
			} else {
				// Each later delay comes from nextInt(max) raised to at least min. With max 15 and
				// min 10, a draw of 4 becomes 10 and a draw of 13 stays 13. nextInt throws if max
				// is not positive.
				if (randomInt < min) {
					randomInt = min;
				}
			}
			randomArray[i] = randomInt;
		}
		// MyRandomTask stops once it has used this many delays.
		randomLength = randomArray.length;
	}

	/**
	 * 读取asset目录下文件。
	 * 
	 * @return content
	 */
	public String getFromAssets(String fileName) {
		// Reads an asset file line by line and joins the lines with the line breaks removed. Any
		// failure returns "".
		String Result = "";
		try {
			InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			try {
				while ((line = bufReader.readLine()) != null)
					Result += line;
			} finally {
				bufReader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Result = "";
		}
		return Result;
	}

	private void stopListRefresh() {
		mList.stopRefresh();
		// Leaves the list at position 1, which skips the header row.
		mList.setSelection(1);
		mList.stopLoadMore();
	}

	/**
	 * Sets the list header's last-updated text from mUpdateDateTime. 0 shows the default text,
	 * under an hour shows minutes (under 60 s counts as 1), under 24 hours shows hours, 24 to 25
	 * hours shows one day, and anything older shows the date. For example, 150 s shows 2 minutes
	 * and 7200 s shows 2 hours.
	 */
	private void updateTextTime() {
		if (mUpdateDateTime == 0) {
			mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time));
		} else {
			// Elapsed seconds since the last successful comment load.
			long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
			if (diffTimeSecs < 3600) {
				Resources resources = getResources();
				if (resources != null) {
					mList.setRefreshTime(resources.getString(R.string.listview_header_last_time_for_min,
							(diffTimeSecs < 60 ? 1 : diffTimeSecs / 60)));
				}
				return;
			}
			long diffTimeHours = diffTimeSecs / 3600;
			if (diffTimeHours < 24) {
				mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_hour,
						diffTimeSecs / 3600));
				return;
			}
			// Integer division makes this match elapsed times from 86400 up to 89999 seconds.
			if (diffTimeHours == 24) {
				mList.setRefreshTime(
						getResources().getString(R.string.listview_header_last_time_for_day, (int) (diffTimeHours / 24)));
				return;
			}
			// mDateFormat is created in initCommentsUI, which runs before any comment load sets
			// mUpdateDateTime.
			mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_date,
					mDateFormat.format(new Date(mUpdateDateTime))));
		}

	}

	/**
	 * 获得上次更新时间
	 * 
	 * @return
	 */
	private long getUpdateDateTime() {
		// Returns 0 when no time has been saved yet, which updateTextTime treats as never updated.
		return mPreferences.getLong(PREFERENCES_FILE_NAME, 0);
	}

	/**
	 * 评论更新时间保存
	 * 
	 * @param nowTime
	 */
	private void setUpdateDateTime(long nowTime) {
		// The field changes only if commit succeeds, so the stored value and the field stay in
		// step.
		if (mPreferences.edit().putLong(PREFERENCES_FILE_NAME, nowTime).commit()) {
			mUpdateDateTime = nowTime;
		}
	}

	/**
	 * Called by the list before its header height changes, so the header shows a fresh relative
	 * time.
	 */
	@Override
	public void onBeforeChangeHeight() {
		updateTextTime();
	}

	/**
	 * Stops any load-more in progress, then reloads the first page. UrlUtil.isConnected is set
	 * here because loadCommentFromServer reads it.
	 */
	@Override
	public void onRefresh() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
		if (UrlUtil.isConnected) {
			mList.stopLoadMore();
			loadCommentFromServer();
		} else {
			showToast("刷新失败，请检查网络再试...");
		}
	}

	/**
	 * Loads the next page. Offline, it does nothing and shows no message.
	 */
	@Override
	public void onLoadMore() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
		if (UrlUtil.isConnected) {
			LoadMoreCmtsDataFromServer();
		} else {
		}
	}

	/**
	 * Requests the page after the cursor of the last loaded comment. It needs commentBean_list to
	 * hold at least one comment.
	 */
	private void LoadMoreCmtsDataFromServer() {
		if (UrlUtil.isConnected) {
			Long last_curser = commentBean_list.get(commentBean_list.size() - 1).getCursor();
			if (mLoadMoreHandler == null)
				mLoadMoreHandler = new LoadMoreHandler(this);
			NetUtil.downloadString(
					UrlUtil.Endpoint + "products/" + mProductId + "/comments/?cursor=" + last_curser, null,
					mLoadMoreHandler);

		} else {
			showToast("网络不可用...");
		}

	}

	/**
	 * Appends a further comment page. The SoftReference does not keep the activity alive while a
	 * request is pending; a cleared reference or a finishing activity drops the reply.
	 */
	static class LoadMoreHandler extends Handler {
		SoftReference<SpecialProductDetailsActivity> wrfAct;

		public LoadMoreHandler(SpecialProductDetailsActivity activity) {
			this.wrfAct = new SoftReference<SpecialProductDetailsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SpecialProductDetailsActivity act = wrfAct.get();
			if (act == null || act.isFinishing())
				return;
			// what values 0, 200 and 201 are treated as a delivered reply; every other value just
			// stops the load-more footer.
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// A "code" that is missing or unreadable leaves SyncFlag at 0, so nothing is
					// appended.
					if (SyncFlag == 200) {
						try {
							JSONArray product_list = messageContents_obj.getJSONArray("data");
							// Reuses one list for each page, so it holds only the newest page.
							if (act.mLoadMoreDatas == null) {
								act.mLoadMoreDatas = new ArrayList<CommentBean>();
							} else {
								act.mLoadMoreDatas.clear();
							}
							int product_length = product_list.length();

							for (int i = 0; i < product_length; i++) {
								act.mProductItem = new CommentBean();
								JSONObject obj = JsonHelper.getJSONObject(product_list, i);
								act.mProductItem.setId(JsonHelper.getString(obj, "id"));
								// "author" is read as a string and parsed again as its own JSON
								// object to get the nickname and avatar.
								String AuthorInfoString = obj.getString("author");
								JSONObject author_obj = JsonHelper.loadJSON(AuthorInfoString);
								act.mProductItem.setNickname(JsonHelper.getString(author_obj, "nickname"));
								act.mProductItem.setAvatar(JsonHelper.getString(author_obj, "avatar"));
								act.mProductItem.setCreated(JsonHelper.getString(obj, "created"));
								act.mProductItem.setContent(JsonHelper.getString(obj, "content"));
								act.mProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
								act.mLoadMoreDatas.add(act.mProductItem);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							// A parse error leaves the switch without appending a partial page.
							// The stopLoadMore after the switch still runs.
							break;
						}

						// The new page goes into both the backing list, which supplies the next
						// cursor, and the adapter's own model.
						act.commentBean_list.addAll(act.mLoadMoreDatas);
						if ((act.commentBean_list == null))
							return;
						for (int i = 0; i < act.mLoadMoreDatas.size(); i++) {
							// 往下拉评论
							act.mAdapter.addProduct(act.mLoadMoreDatas.get(i).getId(),
									act.mLoadMoreDatas.get(i).getNickname(), act.mLoadMoreDatas.get(i).getCreated(),
									act.mLoadMoreDatas.get(i).getContent(), act.mLoadMoreDatas.get(i).getAvatar());
						}
						act.mAdapter.notifyDataSetChanged();
						act.mList.stopLoadMore();
					}
					break;
				}
			}
			// Runs for every outcome, so the footer never stays stuck in its loading state.
			act.mList.stopLoadMore();
			super.handleMessage(msg);
		}
	}

	/**
	 * Removing any pending update first keeps repeated calls from stacking duplicate header
	 * updates.
	 */
	private void reflush2UpdateTextTime() {
		mListHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
		mListHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
	}

	/**
	 * 初始化评论的xml数据
	 */
	public void initCommentsUI() {
		// 添加到空评论界面
		mList.setDivider(getResources().getDrawable(R.drawable.bl_line_30));
		// Sets up the comment tab on its first selection: divider, footer, load-more view,
		// long-press reporting and the stored update time, then loads the first page.
		// Pull-to-refresh is turned off and load-more is turned on.
		LinearLayout load_foot_view = (LinearLayout) inflater.inflate(R.layout.list_foot_view, null);
		LinearLayout load_more_view = (LinearLayout) inflater.inflate(R.layout.load_more_view, null);
		empty_view = (LinearLayout) findViewById(R.id.special_empty_view);
		load_foot_view.setGravity(Gravity.CENTER);
		mList.addFooterView(load_foot_view);
		mList.setCanLoadMore(true);
		mList.setLoadMoreView(load_more_view);
		mList.setPullRefreshEnable(false);
		mList.setListViewListener(this);
		mList.setHeaderDividersEnabled(false);
		mList.setFooterDividersEnabled(false);
		// 启用评论长按
		mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the list header, so comment i of mModels sits at position i+1.
				// Anything outside 1 to size, or a long press before the adapter exists, is
				// ignored.
				if (mAdapter == null || position < 1 || position > mAdapter.mModels.size()) {
					return false;
				}
				// Kept in a field because the dialog's confirm listener runs later and reads it
				// then. For example, position 3 reports mModels.get(2).
				index = position;
				View ok_textview = DialogUtil.getView(
						DialogUtil.createCommonDialog(mActivity, "确认举报该条评论吗？", true), R.id.tv_sure_scan);
				ok_textview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Closes the confirmation dialog before the network check, so it
						// disappears whatever the outcome.
						DialogUtil.dismissDialog(0);
						boolean isConnected = NetUtil.checkNet(mActivity);
						if (isConnected) {
							showWaitingDialog("正在提交...");
							HashMap<String, String> map = new HashMap<String, String>();
							if (mComtReportHandler == null)
								mComtReportHandler = new ComtReportHandler(SpecialProductDetailsActivity.this);
							// Posts an empty form to the report URL for that comment's id;
							// ComtReportHandler shows the result.
							NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "comments/report/"
									+ mAdapter.mModels.get(index - 1).getId(), map, mComtReportHandler);

						} else {
							showToast("无网络连接...");
						}

					}
				});
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		// Must be set before updateTextTime can reach its date branch.
		if (mDateFormat == null)
			mDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);

		// Opened before the first load, because CmtRequestHandler calls setUpdateDateTime, which
		// writes through mPreferences.
		mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME, MODE_PRIVATE);

		mUpdateDateTime = getUpdateDateTime();

		// UrlUtil.isConnected is refreshed here because loadCommentFromServer only reads it.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
		if (UrlUtil.isConnected) {
			showWaitingDialog("正在加载...");
			loadCommentFromServer();
		} else
			showToast("加载数据失败，请检查网络再试...");

	}

	private int index;
	private ComtReportHandler mComtReportHandler;

	/**
	 * 取得评论的数据
	 * 
	 * @param jsonString
	 * @throws JSONException
	 */
	public void initCommentsData(String jsonString) throws JSONException {
		// Replaces commentBean_list with the "data" array. An empty array hides the list and shows
		// the empty view. Each "author" is a nested JSON string parsed separately.
		JSONArray product_list = JsonHelper.loadJSON(jsonString).getJSONArray("data");
		if (commentBean_list == null)
			commentBean_list = new ArrayList<CommentBean>();
		else
			commentBean_list.clear();
		int product_length = product_list.length();
		// The choice between the empty view and the list is made before parsing, from the array
		// length alone.
		if (product_length == 0) {
			mList.setVisibility(View.GONE);
			empty_view.setVisibility(View.VISIBLE);
		} else {
			mList.setVisibility(View.VISIBLE);
			empty_view.setVisibility(View.GONE);
		}

		for (int i = 0; i < product_length; i++) {
			mProductItem = new CommentBean();
			JSONObject obj = JsonHelper.getJSONObject(product_list, i);
			mProductItem.setId(JsonHelper.getString(obj, "id"));
			// getString throws when a comment lacks "author". The caller catches that, and the
			// comments parsed so far stay in the list.
			String AuthorInfoString = obj.getString("author");
			JSONObject author_obj = JsonHelper.loadJSON(AuthorInfoString);
			mProductItem.setNickname(JsonHelper.getString(author_obj, "nickname"));
			mProductItem.setAvatar(JsonHelper.getString(author_obj, "avatar"));
			mProductItem.setCreated(JsonHelper.getString(obj, "created"));
			mProductItem.setContent(JsonHelper.getString(obj, "content"));
			mProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
			commentBean_list.add(mProductItem);
		}
	}

	/**
	 * Updates the header time text, then requests the first page. It relies on callers having just
	 * refreshed UrlUtil.isConnected.
	 */
	public void loadCommentFromServer() {
		reflush2UpdateTextTime();
		if (UrlUtil.isConnected) {
			NetUtil.downloadString(UrlUtil.Endpoint + "products/" + mProductId + "/comments/", null, mCmtRequestHandler);
		} else {
			dismissWaitingDialog();
			showToast("加载数据失败，请检查网络再试...");
		}

	}

	/**
	 * Handles the first comment page. It builds a new adapter over commentBean_list, clears the
	 * adapter's model, then re-adds every comment through addProduct, so the list shows exactly
	 * the freshly parsed page.
	 */
	static class CmtRequestHandler extends Handler {
		SoftReference<SpecialProductDetailsActivity> wrfAct;

		public CmtRequestHandler(SpecialProductDetailsActivity activity) {
			this.wrfAct = new SoftReference<SpecialProductDetailsActivity>(activity);

		}

		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive after the activity is collected or finishing are dropped.
			SpecialProductDetailsActivity act = wrfAct.get();
			if (act == null || act.isFinishing())
				return;
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				act.dismissWaitingDialog();
				// The update time is saved for any reply in the 0, 200 or 201 range, even before
				// the body's code is checked.
				act.setUpdateDateTime(System.currentTimeMillis());
				act.mList.stopRefresh();
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {
							act.setUpdateDateTime(System.currentTimeMillis());
							act.initCommentsData(jsonString);

						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						// 加载评论数据
						act.mAdapter = new CommentItemAdapter(act, act.commentBean_list);
						// clean empties the adapter's own model; the loop below refills it from
						// commentBean_list.
						act.mAdapter.clean();
						act.mList.setAdapter(act.mAdapter);
						if ((act.commentBean_list == null))
							return;
						for (int i = 0; i < act.commentBean_list.size(); i++) {
							act.mAdapter.addProduct(act.commentBean_list.get(i).getId(),
									act.commentBean_list.get(i).getNickname(), act.commentBean_list.get(i).getCreated(),
									act.commentBean_list.get(i).getContent(), act.commentBean_list.get(i).getAvatar());
						}
						break;
					}
				}
				break;
			default:
				break;
			}
			// Dismisses the dialog for every reply, including error codes that fall to default.
			act.dismissWaitingDialog();
			super.handleMessage(msg);
		}
	}

	/**
	 * Shows the outcome of a comment report. A body code of 200 is a success; any other body code,
	 * or what 404, 500 or 600, is a failure. Other what values only close the dialog.
	 */
	static class ComtReportHandler extends Handler {
		SoftReference<SpecialProductDetailsActivity> wrfAct;

		public ComtReportHandler(SpecialProductDetailsActivity activity) {
			this.wrfAct = new SoftReference<SpecialProductDetailsActivity>(activity);

		}

		@Override
		public void handleMessage(Message msg) {
			SpecialProductDetailsActivity act = wrfAct.get();
			if (act == null || act.isFinishing())
				return;
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				act.dismissWaitingDialog();
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The break leaves the switch directly, skipping the failure toast in the else
					// branch.
					if (SyncFlag == 200) {
						act.showToast("举报成功");
						break;

					} else {
						act.showToast("举报失败");
					}
				}
				break;
			case 404:
			case 500:
			case 600:
				act.dismissWaitingDialog();
				act.showToast("举报失败");
				break;
			default:
				break;
			}
			// Runs for every reply, so the "正在提交..." dialog never stays open.
			act.dismissWaitingDialog();
			super.handleMessage(msg);
		}
	}

	/**
	 * Environment.getDataDirectory() is "/data", so this resolves to
	 * /data/data/com.lorlara/lorlara/localhtml/.
	 */
	private final String FILE_PATH = Environment.getDataDirectory() + "/data/com.lorlara/lorlara/localhtml/";

	/**
	 * Serves the list's header and refresh state on the main thread, keyed by the message codes
	 * declared at the top of the class.
	 */
	static class ListViewHandler extends Handler {
		SoftReference<SpecialProductDetailsActivity> wrfAct;

		public ListViewHandler(SpecialProductDetailsActivity activity) {
			this.wrfAct = new SoftReference<SpecialProductDetailsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SpecialProductDetailsActivity act = wrfAct.get();
			if (act == null || act.isFinishing())
				return;
			switch (msg.what) {
			// Ends refresh and load-more, scrolls past the header and redraws the time text.
			case DATE_CHANGE_NOTIFY:
				act.stopListRefresh();
				act.mList.setSelection(1);
				act.updateTextTime();
				break;
			// Scrolls to the header row and starts the refresh animation.
			case LIST_VIEW_TO_SHOW_REFRESH:
				act.mList.setSelection(0); // 使滚动条自动滚到"松开刷新"
				act.mList.startRefresh(true);
				break;
			case LIST_VIEW_TO_SHOW_UPDATE_TIME:
				act.updateTextTime();
				break;
			case DATE_CHANGE_FAIL:
				act.mList.stopRefresh();
				break;
			case LIST_VIEW_TO_STOP_REFRESH:
				act.stopListRefresh();
				break;
			}
		}
	}

	/**
	 * 初始化数据
	 * 
	 * @param jsonString
	 * @throws JSONException
	 */
	public void initData(String jsonString) throws JSONException {
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		// getString and getInt throw JSONException on any missing key. RequestHandler catches that
		// and closes the screen, so every key read here is required in the reply.
		JSONObject dataString_obj = JsonHelper.getJSONObject(messageContents_obj, "data");
		mProductDetailsBean = new SpecialProductDetailsBean();
		mProductDetailsBean.setId(dataString_obj.getString("id"));
		mProductDetailsBean.setName(dataString_obj.getString("name"));
		mProductDetailsBean.setTags(dataString_obj.getString("tags"));
		mProductDetailsBean.setRating(dataString_obj.getInt("rating"));
		mProductDetailsBean.setPrice(dataString_obj.getString("price"));
		mProductDetailsBean.setSalePrice(dataString_obj.getString("salePrice"));
		mProductDetailsBean.setReferencePrice(dataString_obj.getString("referencePrice"));
		mProductDetailsBean.setUrl(dataString_obj.getString("url"));
		mProductDetailsBean.setSku(dataString_obj.getString("sku"));
		// tax and tariff arrive as strings and are parsed to Float.
		mProductDetailsBean.setTax(Float.valueOf(dataString_obj.getString("tax")));
		mProductDetailsBean.setTariff(Float.valueOf(dataString_obj.getString("tariff")));
		mProductDetailsBean.setInternationalFreight(dataString_obj.getString("internationalFreight"));
		mProductDetailsBean.setOverseasFreight(dataString_obj.getString("overseasFreight"));
		mProductDetailsBean.setHomeFreight(dataString_obj.getString("homeFreight"));
		mProductDetailsBean.setOption1(dataString_obj.getString("option1"));
		mProductDetailsBean.setOption2(dataString_obj.getString("option2"));
		mProductDetailsBean.setCountry(dataString_obj.getString("country"));
		mProductDetailsBean.setCurrency(dataString_obj.getString("currency"));
		mProductDetailsBean.setHomeFreight(dataString_obj.getString("homeFreight"));
		mProductDetailsBean.setSupplierId(dataString_obj.getString("supplierId"));
		mProductDetailsBean.setSupplierLogo(dataString_obj.getString("supplierLogo"));
		mProductDetailsBean.setWeight(dataString_obj.getString("weight"));
		mProductDetailsBean.setLikes(dataString_obj.getString("likes"));
		mProductDetailsBean.setLimit(dataString_obj.getInt("limits"));
		mProductDetailsBean.setComments(dataString_obj.getInt("comments"));
		mProductDetailsBean.setOption1(dataString_obj.getString("option1"));
		mProductDetailsBean.setOption2(dataString_obj.getString("option2"));

		// 加载列表数据
		JSONArray option1Array = dataString_obj.getJSONArray("option1Values");
		JSONArray option2Array = dataString_obj.getJSONArray("option2Values");
		JSONArray tipsArray = dataString_obj.getJSONArray("tips");
		JSONArray promisesArray = dataString_obj.getJSONArray("promises");
		JSONArray offer_list = dataString_obj.getJSONArray("offers");
		// A fresh list each load; offers are appended below in reply order.
		offers = new ArrayList<Offerbean>();
		// 评论数
		comments_count = mProductDetailsBean.getComments();
		// The badge reads "..." at 100 or more comments, otherwise the count. Each branch sets it
		// INVISIBLE.
		if (comments_count == 0) {
			comments_btn.setVisibility(View.INVISIBLE);
		} else if (comments_count >= 100) {
			comments_btn.setVisibility(View.INVISIBLE);
			comments_btn.setText("...");
		} else {
			comments_btn.setVisibility(View.INVISIBLE);
			comments_btn.setText(comments_count + "");
		}
		int offerList_length = offer_list.length();
		// Each offer uses JsonHelper getters rather than getString, so missing fields do not abort
		// the load the way missing product fields do.
		for (int i = 0; i < offerList_length; i++) {
			mOfferbean = new Offerbean();
			JSONObject obj = JsonHelper.getJSONObject(offer_list, i);
			mOfferbean.setId(JsonHelper.getString(obj, "id"));
			mOfferbean.setPrice(JsonHelper.getString(obj, "price"));
			mOfferbean.setSalePrice(JsonHelper.getString(obj, "salePrice"));
			mOfferbean.setAmount(JsonHelper.getInt(obj, "amount"));
			mOfferbean.setOption1(JsonHelper.getString(obj, "option1"));
			mOfferbean.setOption2(JsonHelper.getString(obj, "option2"));
			mOfferbean.setCurrency(JsonHelper.getString(obj, "currency"));
			mOfferbean.setWeight(JsonHelper.getString(obj, "weight"));
			// A failure reading "totalPrice" falls back to "0", which initUiData parses as a
			// landed price of 0.
			try {
				mOfferbean.setTotalPrice(JsonHelper.getString(obj, "totalPrice"));
			} catch (Exception e) {
				mOfferbean.setTotalPrice("0");
			}

			offers.add(mOfferbean);
		}
		// Copies the option value arrays into plain String arrays in reply order.
		String[] option1Values = new String[option1Array.length()];
		String[] option2Values = new String[option2Array.length()];
		for (int i = 0; i < option1Array.length(); i++)
			option1Values[i] = JsonHelper.getStringFromArray(option1Array, i);
		for (int i = 0; i < option2Array.length(); i++)
			option2Values[i] = JsonHelper.getStringFromArray(option2Array, i);
		mProductDetailsBean.setOption1Values(option1Values);
		mProductDetailsBean.setOption2Values(option2Values);
		mProductDetailsBean.setConsignor(dataString_obj.getString("consignor"));
		mProductDetailsBean.setLabelType(dataString_obj.getString("labelType"));
		mProductDetailsBean.setLabelContent(dataString_obj.getString("labelContent"));
		// tips
		String[] tips = new String[tipsArray.length()];
		ArrayList<PromiseBean> promises = new ArrayList<PromiseBean>();
		// Tips keep their reply order; loadTips shows them after the label content.
		for (int i = 0; i < tipsArray.length(); i++) {
			tips[i] = JsonHelper.getStringFromArray(tipsArray, i);
		}
		// Each promise becomes a bean with a title, an image URL and a link URL.
		for (int i = 0; i < promisesArray.length(); i++) {
			JSONObject obj = JsonHelper.getJSONObject(promisesArray, i);
			PromiseBean promis = new PromiseBean();
			promis.setTitle(JsonHelper.getString(obj, "title"));
			promis.setImgUrl(JsonHelper.getString(obj, "imgUrl"));
			promis.setUrl(JsonHelper.getString(obj, "url"));
			promises.add(promis);
		}
		mProductDetailsBean.setTips(tips);
		mProductDetailsBean.setPromises(promises);
		// description
		mProductDetailsBean.setDescription(dataString_obj.getString("description"));
		// attributes
		mProductDetailsBean.setAttributes(dataString_obj.getString("attributes"));
		// Each tab indicator is inflated from its own layout and given a fixed title.
		View view0 = inflater.inflate(R.layout.special_tablabel_mini, null);
		// 根据情况改变textview 显示
		TextView text0 = (TextView) view0.findViewById(R.id.special_tab_label);
		text0.setText("商品详情");

		View view1 = inflater.inflate(R.layout.special_tablabel_mini_1, null);
		// 根据情况改变textview 显示
		TextView text1 = (TextView) view1.findViewById(R.id.special_tab_label_1);
		text1.setText("问题解答");
		View view2 = inflater.inflate(R.layout.special_tablabel_mini_2, null);
		// 根据情况改变textview 显示
		TextView text2 = (TextView) view2.findViewById(R.id.special_tab_label_2);
		text2.setText("商品评论");
		// The TabHost is taken from the layout rather than a TabActivity, so setup() must run
		// before addTab.
		tabHost = (TabHost) findViewById(R.id.tabhost);
		// The three tab ids match the strings the tab change listener in onCreate compares
		// against.
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("tab01").setIndicator(view0).setContent(R.id.special_tab01));
		tabHost.addTab(tabHost.newTabSpec("tab02").setIndicator(view1).setContent(R.id.special_tab02));
		tabHost.addTab(tabHost.newTabSpec("tab03").setIndicator(view2).setContent(R.id.special_tab03));

		// Read before initUiData, because setTextColorByType switches on businessType.
		businessType = JsonHelper.getInt(dataString_obj, "businessType");
		initUiData();

		// Photo URLs are stored before the pager is built, since each slide view is created from
		// one URL.
		JSONArray photos_list = dataString_obj.getJSONArray("photos");
		SpecialphotosArrayList = new String[photos_list.length()];// 保存着图片的网页地址用于去网上获取。
		for (int i = 0; i < photos_list.length(); i++)
			SpecialphotosArrayList[i] = JsonHelper.getStringFromArray(photos_list, i);

		mImagePageViewList = new ArrayList<View>();
		mViewPager = (ViewPager) findViewById(R.id.special_image_slide_page);
		mViewPager.setFocusable(true);
		mViewPager.setFocusableInTouchMode(true);
		mViewPager.requestFocus();
		// 将头部动态添加至LinearLayout布局中
		RelativeLayout top_pic_area = (RelativeLayout) findViewById(R.id.special_top_pic_area);
		// 获取轮播的图片总个数。
		int length = SpecialphotosArrayList.length;
		// Pager pages and indicator dots are built together, one pair per photo, so index i in one
		// matches index i in the other.
		mImageCircleViews = new ImageView[length];
		mImageCircleView = (LinearLayout) findViewById(R.id.special_layout_circle_images);

		// SlideImageLayout supplies the slide views, the dots and the parent size used below.
		mSlideLayout = new SlideImageLayout(this);
		mSlideLayout.setCircleImageLayout(length);

		for (int i = 0; i < length; ++i) {
			View view = mSlideLayout.getSlideImageLayout(SpecialphotosArrayList[i]);
			mImagePageViewList.add(view);
			mImageCircleViews[i] = mSlideLayout.getCircleImageLayout(i);
			// Each dot is wrapped in a 10 by 10 layout before being added to the dot row.
			mImageCircleView.addView(mSlideLayout.getLinearLayout(mImageCircleViews[i], 10, 10));
		}
		// 改变ViewPager 的宽高
		ViewGroup.LayoutParams laParams = mViewPager.getLayoutParams();
		// One LayoutParams object carries the slide layout's parent size. It is applied to both
		// the top picture area and the pager so they match.
		laParams.width = mSlideLayout.getParentWidth();
		laParams.height = mSlideLayout.getParentHeight();
		top_pic_area.setLayoutParams(laParams); // 以RelativeLayout布局大小为准
		mViewPager.setLayoutParams(laParams);
		// The adapter and listener are created once and reused if initData runs again.
		if (mSlideImageAdapter == null)
			mSlideImageAdapter = new SlideImageAdapter();
		mViewPager.setAdapter(mSlideImageAdapter);

		if (mImagePageChangeListener == null) {
			mImagePageChangeListener = new ImagePageChangeListener();
		}
		mViewPager.addOnPageChangeListener(mImagePageChangeListener);

		// Set after initUiData, because buy_it_btn is only found there.
		checkoutRule = JsonHelper.getInt(dataString_obj, "checkoutRule");
		String businessLogo = JsonHelper.getString(dataString_obj, "businessLogo");
		// A missing "isActive" is treated as active whatever getBoolean returns.
		shelves = JsonHelper.getBoolean(dataString_obj, "isActive");
		if (!dataString_obj.has("isActive")) {
			shelves = true;
		}
		mProductDetailsBean.setBusinessLogo(businessLogo);
		mProductDetailsBean.setBusinessType(businessType);
		mProductDetailsBean.setCheckoutRule(checkoutRule);
		// The label follows the checkout rule; the click action set in initUiData opens
		// TobuyActivity either way.
		if (checkoutRule == 1) {
			buy_it_btn.setText("立即下单");
		} else {
			buy_it_btn.setText("加入购物车");
		}
		// Source flag 1 jumps straight to the order screen once data is loaded.
		if (from_flag == 1) {
			Intent intents = new Intent(this, TobuyActivity.class);
			intents.putExtra("xd_from", 1);
			startActivity(intents);

		}
		// Shows the off-shelf banner or the option area according to shelves.
		setProductState();
		// Created here, before any order message can animate, because dealOrderRemationAnim posts
		// the hide step to it.
		notifyHandler = new Handler();
		loadNotifyOrderData();

		// The product detail report uses the name from the freshly filled bean.
		String tempName = "";
		if (mProductDetailsBean != null) {
			tempName = mProductDetailsBean.getName();
		}
		ReportDataUtilNew.mHashMap.clear();
		ReportDataUtilNew.mHashMap.put("productName", tempName);
		ReportDataUtilNew.mHashMap.put("productId", item_id);
		ReportDataUtilNew.upReportData(mActivity, "app_product_detail", ReportDataUtilNew.mHashMap);

	}

	/**
	 * Posts the delayed hide step of each order notification; onDestroy removes pending callbacks
	 * and nulls it.
	 */
	private Handler notifyHandler;
	private MyRunnable notifyRunnable;
	/**
	 * true means on sale. It changes only from the product's "isActive" in initData.
	 */
	private boolean shelves = true;
	private String item_id;

	/**
	 * Seconds elapsed since the timer started, counted by MyRandomTask.
	 */
	int timeIndex = 0;
	/**
	 * Index of the next order message to show.
	 */
	int actinIndex = 0;
	/**
	 * Running total of randomArray delays; the next message appears when timeIndex reaches it.
	 */
	int lastedTaskTime = 0;
	private int randomLength;
	/**
	 * Both values are 1000 ms, which is why one task run counts as one second.
	 */
	private long delayTime = 1 * 1000l;// 延迟执行时间
	private long periodTime = 1 * 1000l;

	/**
	 * Shows one order message: a 10 ms fade-in together with a 300 ms slide 30 px up. setFillAfter
	 * keeps the strip at the end position. One second after it ends, MyRunnable starts the hide
	 * animation.
	 */
	private void dealOrderRemationAnim(String orderInfo) {
		tv_order_txt.setText(orderInfo);
		AlphaAnimation showAnimation1 = new AlphaAnimation(0, 1);
		showAnimation1.setDuration(10);

		TranslateAnimation showAnimation2 = new TranslateAnimation(startLocation[0], startLocation[0], startLocation[1],
				startLocation[1] - 30);
		// Remembers the raised y so the hide animation starts where this one ends.
		currentLocation = startLocation[1] - 30;
		showAnimation2.setDuration(300);

		final AnimationSet set1 = new AnimationSet(true);
		set1.addAnimation(showAnimation1);
		set1.addAnimation(showAnimation2);
		set1.setFillAfter(true);

		set1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				rl_notify_layout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (notifyRunnable == null) {
					notifyRunnable = new MyRunnable();
				}
				// The runnable is created once and reused, so onDestroy can remove it by
				// reference.
				notifyHandler.postDelayed(notifyRunnable, 1000);
			}
		});
		rl_notify_layout.startAnimation(set1);
	}

	/**
	 * Runs the hide animation; kept as a named class so the same instance can be posted and
	 * removed.
	 */
	public class MyRunnable implements Runnable {
		@Override
		public void run() {
			hideAnimation();
		}
	};

	/**
	 * y where the strip currently rests, set by the show animation and used as the hide
	 * animation's start.
	 */
	private int currentLocation;
	/**
	 * Fades the strip out over 300 ms while moving it another 50 px up, then sets it GONE when the
	 * animation ends.
	 */
	private void hideAnimation() {
		AlphaAnimation hideAnimation1 = new AlphaAnimation(1, 0);
		hideAnimation1.setDuration(300);

		TranslateAnimation hideAnimation2 = new TranslateAnimation(startLocation[0], startLocation[0], currentLocation,
				currentLocation - 50);
		hideAnimation2.setDuration(300);

		final AnimationSet set2 = new AnimationSet(true);
		set2.addAnimation(hideAnimation1);
		set2.addAnimation(hideAnimation2);
		set2.setFillAfter(true);

		set2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rl_notify_layout.setVisibility(View.GONE);
			}
		});
		rl_notify_layout.startAnimation(set2);
		// Reset only after the animation object has captured its start and end values, so this
		// does not affect the running animation.
		currentLocation = 0;
	}

	/**
	 * Off-shelf products show the shelves banner and hide the option area; products on sale do the
	 * reverse.
	 */
	private void setProductState() {
		PriceArea2_layout1 = (RelativeLayout) findViewById(R.id.color_type);
		shelves_layout = (RelativeLayout) findViewById(R.id.shelves_layout);
		shelves_txt = (TextView) findViewById(R.id.shelves_txt);

		if (shelves != true) { // 下架商品
			shelves_layout.setVisibility(View.VISIBLE);
			PriceArea2_layout1.setVisibility(View.GONE);
		} else {
			shelves_layout.setVisibility(View.GONE);
			PriceArea2_layout1.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * 加载已保存的表格
	 */
	private void getRatesFromLoacl() {
		try {
			// Reads the cached rates file in 2048-byte chunks, decodes them with the platform
			// default charset and hands the trimmed text to SetRateInfo. Any exception is
			// swallowed, leaving CurrencyBeans as it was.
			File files = new File(FILE_PATH_MAIN, "tempdata1");
			if (files.exists()) {
				InputStream instreamChannelInfo = new FileInputStream(FILE_PATH_MAIN + "/tempdata1");
				if (instreamChannelInfo != null) {
					byte[] buffer = new byte[2048];
					int readBytes = -1;
					StringBuilder stringBuilder = new StringBuilder();
					try {
						while ((readBytes = instreamChannelInfo.read(buffer)) > 0) {
							stringBuilder.append(new String(buffer, 0, readBytes));
						}
					} finally {
						instreamChannelInfo.close();
					}
					String ratesString = stringBuilder.toString();
					SetRateInfo(ratesString.trim());
				}
			}
		} catch (Exception e) {
		}

	}

	/*
	 * 设置汇率json
	 */
	public void SetRateInfo(String jsonString) throws JSONException {
		// Walks data, then rates, then currencies. Each level is read as a string and parsed
		// again. Each currency becomes a bean with its name, code and rate.
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		String dataString = messageContents_obj.getString("data");
		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
		String rateString = dataString_obj.getString("rates");
		JSONObject ratesString_obj = JsonHelper.loadJSON(rateString);

		// The list is reused and cleared, so the table holds only the latest parse.
		if (CurrencyBeans == null)
			CurrencyBeans = new ArrayList<CurrencyBean>();
		else
			CurrencyBeans.clear();
		JSONArray currency_list = ratesString_obj.getJSONArray("currencies");
		int currency_length = currency_list.length();
		for (int i = 0; i < currency_length; i++) {
			mCurrencyItem = new CurrencyBean();
			JSONObject obj = JsonHelper.getJSONObject(currency_list, i);
			mCurrencyItem.setName(JsonHelper.getString(obj, "name"));
			mCurrencyItem.setCode(JsonHelper.getString(obj, "code"));
			mCurrencyItem.setRefePrice(JsonHelper.getString(obj, "rate"));
			CurrencyBeans.add(mCurrencyItem);
		}

	}

	/**
	 * Fills the header, price, savings and label views from mProductDetailsBean, sets the buy
	 * action, loads tips and the description page, and sizes the tab host and its content views to
	 * the screen.
	 */
	@SuppressLint("ResourceAsColor")
	private void initUiData() {
		String currency_tv = mProductDetailsBean.getCurrency().trim();
		String currency_logo = "";
		String refePrice = "";
		// With the app-wide table, the symbol and rate come from the entry matching the currency
		// code. If several entries match, the last one wins.
		if (MyApplication.mCurrencyBeans != null) {
			for (int i = 0; i < MyApplication.mCurrencyBeans.size(); i++) {// 遍历汇率表
				if (currency_tv.equalsIgnoreCase(MyApplication.mCurrencyBeans.get(i).getCode())) {
					currency_logo = MyApplication.mCurrencyBeans.get(i).getSymbol();// 取出符号
					refePrice = MyApplication.mCurrencyBeans.get(i).getRefePrice();
				}
			}
		} else {
			// Without a table, a built-in set of codes gives the symbol and the rate stays empty,
			// so it becomes 1 below. Unknown codes get no symbol.
			if (currency_tv.equalsIgnoreCase("USD")) {
				currency_logo = "$";
			} else if (currency_tv.equalsIgnoreCase("HKD")) {
				currency_logo = "$";
			} else if (currency_tv.equalsIgnoreCase("JPY")) {
				currency_logo = "円";
			} else if (currency_tv.equalsIgnoreCase("EUR")) {
				currency_logo = "€";
			} else if (currency_tv.equalsIgnoreCase("RMB")) {
				currency_logo = "¥";
			} else if (currency_tv.equalsIgnoreCase("GRP") || currency_tv.equalsIgnoreCase("GBP")) {
				currency_logo = "£";
			} else if (currency_tv.equalsIgnoreCase("KRW")) {
				currency_logo = "₩";
			}
		}
		// 元素
		LinearLayout special_PriceArea1_layout3 = (LinearLayout) findViewById(R.id.special_PriceArea1_layout3);
		TextView mProduct_title_tv = (TextView) findViewById(R.id.special_sItemTitle);
		/**
		 * 折扣
		 */
		TextView mDiscountPrice_tv = (TextView) findViewById(R.id.special_sdiscountPrice);

		/**
		 * 节省
		 */
		TextView mReference_Price = (TextView) findViewById(R.id.special_sReference_Price);
		// Text colour depends on businessType, which initData sets before calling here.
		setTextColorByType(mReference_Price);
		/**
		 * 原价
		 */
		TextView mOriginalPrice_tv = (TextView) findViewById(R.id.special_soriginalPrice);
		setTextColorByType(mOriginalPrice_tv);
		/**
		 * 发货地
		 */
		TextView consignorPlace_tv = (TextView) findViewById(R.id.special_consignor);
		setTextColorByType(consignorPlace_tv);

		TextView special_consignor_intr = (TextView) findViewById(R.id.special_consignor_intr);
		setTextColorByType(special_consignor_intr);

		TextView special_sp_price_intr = (TextView) findViewById(R.id.special_sp_price_intr);
		setTextColorByType(special_sp_price_intr);


		ImageView mFormSiteLogo = (ImageView) findViewById(R.id.special_from_site);

		TextView mSp_price_tv = (TextView) findViewById(R.id.special_sp_price);
		TextPaint tp = mSp_price_tv.getPaint();
		tp.setFakeBoldText(true);
		TextView mDiscount_value = (TextView) findViewById(R.id.special_discount_value);
		// bind
		mProduct_title_tv.setText(mProductDetailsBean.getName());
		// Each click logs an order event, opens TobuyActivity and sends the add-to-cart report.
		buy_it_btn = (Button) findViewById(R.id.special_buy_it);
		buy_it_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("e_id", item_id);
				MobclickAgent.onEvent(mActivity, "order_now", map);
				Intent intents = new Intent(SpecialProductDetailsActivity.this, TobuyActivity.class);
				intents.putExtra("xd_from", 1);
				startActivity(intents);
				String tempName = "";
				if (mProductDetailsBean != null) {
					tempName = mProductDetailsBean.getName();
				}
				ReportDataUtilNew.mHashMap.clear();
				ReportDataUtilNew.mHashMap.put("productName", tempName);
				ReportDataUtilNew.mHashMap.put("productId", item_id);
				ReportDataUtilNew.upReportData(mActivity, "app_product_detail_add_cart",
						ReportDataUtilNew.mHashMap);

			}
		});
		String SalePrice = mProductDetailsBean.getSalePrice();
		String Price = mProductDetailsBean.getPrice();
		// Equal sale and list prices hide the struck-through original price and the discount
		// figure.
		if (SalePrice.equalsIgnoreCase(Price)) {
			mOriginalPrice_tv.setVisibility(View.INVISIBLE);
			mDiscount_value.setVisibility(View.GONE);
		}
		// Yen amounts put the symbol after the number. An amount whose value divided by 10000 is
		// above 1 after Util.floatToFloat is shown in units of 万; for example, 25000 divides to
		// 2.5.
		if (currency_tv.equalsIgnoreCase("JPY")) {
			mDiscountPrice_tv.setText(SalePrice + currency_logo);
			mOriginalPrice_tv.setText("原价：" + Price + currency_logo);
			Float discountPrice = Util
					.floatToFloat(Float.valueOf(SalePrice).floatValue() / 10000.0F, 100);
			if (discountPrice.floatValue() > 1.0F) {
				mDiscountPrice_tv.setText(discountPrice.floatValue() + "万" + currency_logo);
			} else {
				// String.valueOf on a String returns it unchanged, so this tests the raw text for
				// a ".0" ending.
				if (String.valueOf(SalePrice).endsWith(".0")) {
					mDiscountPrice_tv.setText(SalePrice + currency_logo);
				} else {
					float SalePrice_float = Util.StringToFloat(SalePrice, 10);
					mDiscountPrice_tv.setText(SalePrice_float + currency_logo);
				}

			}
			// The strike-through flag is ORed into the paint's existing flags, so other flags are
			// kept.
			mOriginalPrice_tv.getPaint().setFlags(mOriginalPrice_tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			Float originalPrice = Util
					.floatToFloat(Float.valueOf(Price).floatValue() / 10000.0F, 100);
			if (originalPrice.floatValue() > 1.0F) {
				mOriginalPrice_tv.setText(originalPrice.floatValue() + "万" + currency_logo);
			} else {
				if (String.valueOf(Price).endsWith(".0")) {
					mOriginalPrice_tv.setText(Price + currency_logo);
				} else {
					float SalePrice_float = Util.StringToFloat(Price, 10);
					mOriginalPrice_tv.setText(SalePrice_float + currency_logo);
				}
			}
		} else {
			// Other currencies put the symbol first. For amounts at 10000 and above, a decimal
			// part is cut off only when more than four digits precede the point; for example,
			// "12345.60" shows as 12345 after the symbol.
			if (Util.floatToFloat(Float.valueOf(SalePrice).floatValue() / 10000.0F,
					100) > 1.0F) {
				// Integer amounts of that size are shown as received.
				if (SalePrice.contains(".")) {
					final int decimalIndex = SalePrice.indexOf(".");
					CharSequence subSequence = SalePrice.subSequence(0, decimalIndex);
					if (decimalIndex > 4) {
						mDiscountPrice_tv.setText(currency_logo + subSequence);
					}
				} else {
					mDiscountPrice_tv.setText(currency_logo + SalePrice);
				}

			} else {
				// Smaller amounts ending in ".0" are shown as received; others pass through
				// Util.StringToFloat.
				if (String.valueOf(SalePrice).endsWith(".0")) {
					mDiscountPrice_tv.setText(currency_logo + SalePrice);
				} else {
					float SalePrice_float = Util.StringToFloat(SalePrice, 10);
					mDiscountPrice_tv.setText(currency_logo + SalePrice_float);
				}
			}
			mOriginalPrice_tv.getPaint().setFlags(mOriginalPrice_tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			if (Util.floatToFloat(Float.valueOf(Price).floatValue() / 10000.0F,
					100) > 1.0F) {
				if (Price.contains(".")) {
					final int decimalIndex = Price.indexOf(".");
					CharSequence subSequence = Price.subSequence(0, decimalIndex);
					if (decimalIndex > 4) {
						mOriginalPrice_tv.setText(currency_logo + subSequence);
					}
				} else {
					mOriginalPrice_tv.setText(currency_logo + Price);
				}

			} else {
				if (String.valueOf(Price).endsWith(".0")) {
					mOriginalPrice_tv.setText(currency_logo + Price);
				} else {
					float SalePrice_float = Util.StringToFloat(Price, 10);
					mOriginalPrice_tv.setText(currency_logo + SalePrice_float);
				}
			}
		}
		// Applied once more after both branches, so the original price is struck through whichever
		// currency path ran.
		mOriginalPrice_tv.getPaint().setFlags(mOriginalPrice_tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// The discount figure is 100 minus the integer part of sale/price×100. For example, 80
		// against 100 gives 80.0, so 20 is shown.
		mDiscount_value.setText(String.valueOf(100 - Float.valueOf(
				Float.valueOf(SalePrice).floatValue() / Float.valueOf(Price).floatValue() * 100.0F)
				.intValue()));
		TextPaint salePrice_Paint = mDiscountPrice_tv.getPaint();
		salePrice_Paint.setFakeBoldText(true);

		String currency = mProductDetailsBean.getCurrency();
		// CurrencyBeans now points at the app-wide table instead of its own list.
		CurrencyBeans = MyApplication.mCurrencyBeans;
		if (CurrencyBeans != null) {
			for (CurrencyBean bean : CurrencyBeans) {
				if (currency.equalsIgnoreCase(bean.getCode())) {
				}
			}
		} else {
			// When the app-wide table is null, the cached rates file is read to fill
			// CurrencyBeans.
			if ((CurrencyBeans == null) || (CurrencyBeans.size() == 0)) {
				getRatesFromLoacl();
			}
			if (CurrencyBeans != null) {
				for (CurrencyBean bean : CurrencyBeans) {
					if (currency.equalsIgnoreCase(bean.getCode())) {
					}
				}
			}
		}

		Float internationalFreight = Float.valueOf(mProductDetailsBean.getInternationalFreight());
		Float overseasFreight = Float.valueOf(mProductDetailsBean.getOverseasFreight());
		Float homeFreight = Float.valueOf(mProductDetailsBean.getHomeFreight());
		Float weight = Float.valueOf(mProductDetailsBean.getWeight());
		Float salePrice = Float.valueOf(mProductDetailsBean.getSalePrice());
		Float price = Float.valueOf(mProductDetailsBean.getPrice());
		Float tax = Float.valueOf(mProductDetailsBean.getTax().floatValue());
		Float tariff = Float.valueOf(mProductDetailsBean.getTariff().floatValue());
		Float weightKg = Float.valueOf(weight.floatValue() / 1000.0F);
		if (weightKg.floatValue() > Float.valueOf(String.valueOf(weightKg.intValue())).floatValue()) {
			int roundedWeight = weightKg.intValue() + 1;
		} else {
			int roundedWeight = weightKg.intValue();
		}
		// 到手价 差价
		String string_offer = offers.isEmpty() ? null : offers.get(0).getTotalPrice();

		// The landed price is the first offer's totalPrice. No offers, or an empty value, gives 0.
		if ((string_offer != null) && (!"".equals(string_offer))) {
			mlast_price = Float.parseFloat(string_offer);
		} else {
			mlast_price = 0f;
		}

		// Both branches round to one decimal: 12.34 becomes 123.4, which rounds to 123, giving
		// 12.3.
		if (String.valueOf(mlast_price).endsWith(".0")) {// 到手价使一位小数
			Last_value = Float.valueOf(Math.round(mlast_price.floatValue() * 10.0F) / 10.0F);
		} else {
			Last_value = Float.valueOf(Math.round(mlast_price.floatValue() * 10.0F) / 10.0F);
		}
		// The reference price is rounded to one decimal the same way before being formatted into
		// the reference price string.
		Float mReference_price = Float
				.valueOf(Math.round(Float.valueOf(mProductDetailsBean.getReferencePrice()).floatValue() * 10.0F) / 10.0F);
		mReference_Price.setText(String.format(getString(R.string.reference_price),
				String.valueOf(mReference_price)));

		// The savings row is shown only when the reference price is above the sale price.
		if (mReference_price > Float.parseFloat(SalePrice)) {// 当参考价小于销售价时，就无法显示
			special_PriceArea1_layout3.setVisibility(View.VISIBLE);
		} else {
			special_PriceArea1_layout3.setVisibility(View.GONE);
		}

		// The subtraction goes through BigDecimal values built from decimal strings, which keeps
		// float noise out of the difference.
		BigDecimal refPriceDecimal = new BigDecimal(Float.toString(mReference_price));
		// A currency without a known rate is treated as rate 1.
		if ((refePrice == null) || ("".equals(refePrice))) {
			refePrice = "1";
		}
		// Converts the sale price at the currency rate. For example, rate 6.5 and sale 40 give
		// 260; with reference 300, sp_price is 40.0.
		float SalePriceF = Float.parseFloat(refePrice) * Float.parseFloat(SalePrice);
		BigDecimal salePriceDecimal = new BigDecimal(String.valueOf(SalePriceF));
		sp_price = refPriceDecimal.subtract(salePriceDecimal).floatValue();
		if (sp_price != null) {
			// Rounds the savings to one decimal before it is shown after "¥" and passed to the
			// share screen.
			sp_price = Math.round(sp_price * 10.0F) / 10.0F;
		}
		mSp_price_tv.setText("¥" + sp_price);

		Float freight = Float.valueOf(
				internationalFreight.floatValue() * weight.floatValue() / 500.0F + overseasFreight.floatValue());

		Float roundedWeightKg = Float.valueOf(Math.round(weight.floatValue() / 1000.0F * 100.0F) / 100.0F);

		Boolean isFreightFree;
		if ((String.valueOf(internationalFreight).equals("0.0")) && (String.valueOf(overseasFreight).equals("0.0"))
				&& (String.valueOf(homeFreight).equals("0.0"))) {
			isFreightFree = true;
		} else {
			isFreightFree = false;
		}

		Boolean isTaxFree;
		if (String.valueOf(tax).equals("0.0"))
			isTaxFree = true;
		else {
			isTaxFree = false;
		}

		Boolean isTariffFree;
		if (String.valueOf(tariff).equals("0.0"))
			isTariffFree = true;
		else {
			isTariffFree = false;
		}
		String price_detail_tv = "到手价=商品总价×汇率";
		if (!isTaxFree.booleanValue()) {
			price_detail_tv = price_detail_tv + "+" + "消费税";
		}
		if (!isFreightFree.booleanValue()) {
			price_detail_tv = price_detail_tv + "+" + "物流";
		}
		if (!isTariffFree.booleanValue()) {
			price_detail_tv = price_detail_tv + "+" + "关税";
		}

		// Glide must not load into a destroyed activity, so the supplier logo is skipped then.
		if (!isDestroyed()) {
			GlideUtil.getInstance().displayImage(mActivity, mProductDetailsBean.getSupplierLogo(), mFormSiteLogo,
					false);
		}
		consignorPlace_tv.setText(mProductDetailsBean.getConsignor());

		// 加载tips
		loadTips();

		// 加载详情
		loadWebViewDetail();

		// 下面按权重分配高度 一定不能超过实际高度
		ViewGroup.LayoutParams laParams1 = mTabHost.getLayoutParams();
		// The tab host gets the screen height minus the status bar. Each content view gets that
		// height minus its tab indicator's layout height, so the content fits on screen while the
		// tabs are visible.
		laParams1.height = Screen_height;
		mTabHost.setLayoutParams(laParams1);

		laParams1 = webView_attr.getLayoutParams();
		TabWidget tabWidget = mTabHost.getTabWidget();
		// Indicator 1 belongs to the attribute tab; indicator 0 belongs to the detail tab below.
		laParams1.height = Screen_height - tabWidget.getChildAt(1).getLayoutParams().height;
		webView_attr.setLayoutParams(laParams1);
		laParams1 = webView_detail.getLayoutParams();
		laParams1.height = Screen_height - tabWidget.getChildAt(0).getLayoutParams().height;
		webView_detail.setLayoutParams(laParams1);
		// The comment list shares the detail web view's LayoutParams object, so both get the same
		// height.
		mList.setLayoutParams(laParams1);
	}

	/**
	 * Every branch resolves to R.color.white.
	 */
	private void setTextColorByType(TextView tv) {
		int color = getResources().getColor(R.color.white);
		switch (businessType) {
		case 1:
			color = getResources().getColor(R.color.white);
			break;
		case 3:
			color = getResources().getColor(R.color.white);
			break;
		default:
			break;
		}
		tv.setTextColor(color);
	}

	/**
	 * Picks the web view's initial zoom percentage from the screen width in pixels. For example,
	 * 720 px gives 185 and 480 px gives 140; 300 px or less gives 100.
	 */
	@SuppressWarnings("deprecation")
	private void adapteScreen(WebView webview) {
		WindowManager windowmanager = getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		windowmanager.getDefaultDisplay().getMetrics(outMetrics);
		int width = outMetrics.widthPixels;
		if (width > 650) {
			webview.setInitialScale(185);
		} else if (width > 520) {
			webview.setInitialScale(160);
		} else if (width > 450) {
			webview.setInitialScale(140);
		} else if (width > 300) {
			webview.setInitialScale(120);
		} else {
			webview.setInitialScale(100);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebViewDetail() {
		// WebView
		webView_detail.getSettings().setBuiltInZoomControls(false);
		webView_detail.getSettings().setSupportZoom(false);
		adapteScreen(webView_detail);
		WebSettings wSet = webView_detail.getSettings();
		// JavaScript stays off, so the page shows only the markup and styles built here.
		wSet.setJavaScriptEnabled(false);// 不启用js脚本
		wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wSet.setDisplayZoomControls(true);
		wSet.setLoadWithOverviewMode(true);
		// The description is inserted into the page as raw HTML.
		String detail_html = mProductDetailsBean.getDescription();
		String summary = "<!DOCTYPE html> <html><head><meta charset=\"utf-8\" /><meta name=\"viewport\" "
				+ "content=\"user-scalable=no, width=device-width, initial-scale=1.0, maximum-scale=1.0\" />"
				+ "<style type=\"text/css\">";
		// The root font size is 31.25vw, so 1rem tracks the screen width; 0.12rem works out to
		// 3.75vw.
		summary += "html{font-size: 31.25vw;} img { width:100%}";
		summary += "body {font-family: '雅黑';" + " font-size: 0.06rem; color: #8d8d8d; margin: 0px;} "
				+ "p{ padding:0.05rem 0px 0px; line-height:0.14rem;font-size:0.12rem;}"
				+ ".detail p:nth-child(1) strong{line-height:0.2rem;}";
		summary += ".detail{width:100%;padding-bottom: 1rem} .detail table{font-size: "
				+ "0.12rem!important;width: 100%!important;line-height:0.14rem!important;}" + " .di{text-align: center;"
				+ "font-size: 0.1rem;color: #999;}</style></head>";

		// The description sits in a "detail" div and ends with a centred end-of-content line.
		summary += "<body style=" + "\"padding-bottom:0.1rem\"><div class=" + "'detail'>" + detail_html
				+ "<br/><div class=" + "'di'>------ 已经到底了 ------</div></div></body></html>";
		File files = new File(FILE_PATH, "des_webview.html");
		if (files.exists()) {
			files.delete();
		}
		// On Wi-Fi, every occurrence of the text !596x596 is removed from the page before saving.
		boolean isWifi = NetUtil.isWiFiActive(mActivity);
		if (isWifi) {
			if (summary.contains("!596x596")) {
				summary = summary.replace("!596x596", "");
			}
		}

		// A failed save is only printed; the load below still points at the same path.
		try {
			FileUtil.localSave(summary, FILE_PATH, "des_webview.html");
		} catch (Exception e) {
			e.printStackTrace();
		}
		webView_detail.loadUrl("file://" + FILE_PATH + "des_webview.html");
	}

	/**
	 * Loads the fixed attribute page with JavaScript off. It runs on the first selection of tab02.
	 */
	final void loadWebViewAttr() {
		// WebView
		webView_attr.getSettings().setBuiltInZoomControls(false);
		webView_attr.getSettings().setSupportZoom(false);
		WebSettings wSet1 = webView_attr.getSettings();
		wSet1.setJavaScriptEnabled(false);
		wSet1.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView_attr.loadUrl("http://m.shop.example/h5/pages/628");
	}

	/**
	 * Builds the label row: the label content first, with its background chosen by label type
	 * "SPECIAL" or otherwise, followed by every tip. Labels are set only when at least one exists.
	 * It returns early if the activity is gone or finishing.
	 */
	private void loadTips() {
		// 加载tips
		if ((mActivity == null) || (mActivity.isFinishing())) {
			return;
		}
		LabelsView labelsView = (LabelsView) findViewById(R.id.labesview_);
		ArrayList<String> dataList = new ArrayList<String>();
		String tempString = mProductDetailsBean.getLabelContent();
		if (tempString != null && !("").equals(tempString)) {
			dataList.add(tempString);
			if (mProductDetailsBean.getLabelType().equals("SPECIAL")) {
				labelsView.setLabelBackgroundResource(R.drawable.tips_shape_bg1);
			} else {
				labelsView.setLabelBackgroundResource(R.drawable.tips_shape_bg2);
			}
		}

		if ((mProductDetailsBean.getTips() != null) && (mProductDetailsBean.getTips().length > 0)) {
			String[] tips = mProductDetailsBean.getTips();
			for (int i = 0; i < tips.length; i++) {
				dataList.add(tips[i]);
			}

		}

		if (dataList.size() > 0)
			labelsView.setLabels(dataList);
	}

	/**
	 * Opens the URL's stream on the calling thread and decodes it into a Bitmap. An IOException is
	 * printed and null is returned. Android forbids network access on the main thread, so this
	 * belongs on a worker thread.
	 */
	public static Bitmap getHttpBitmap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			InputStream is = myFileUrl.openStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Passes the first photo, or an empty string when the product has none.
	 */
	public void ShareButtonClick(View v) {

		// The share report goes out before the check, so it is sent even when sharing is refused.
		String tempName = "";
		if (mProductDetailsBean != null) {
			tempName = mProductDetailsBean.getName();
		}
		ReportDataUtilNew.mHashMap.clear();
		ReportDataUtilNew.mHashMap.put("productName", tempName);
		ReportDataUtilNew.mHashMap.put("productId", item_id);
		ReportDataUtilNew.upReportData(mActivity, "app_product_share", ReportDataUtilNew.mHashMap);
		if ((mProductDetailsBean != null) && (!TextUtils.isEmpty(mProductDetailsBean.getName()))) {

			// Passes share type 4, the product name, the first photo, the landed price and the
			// savings as strings, and the product id.
			ShareActivity.onStar(this, 4, mProductDetailsBean.getName(), SpecialphotosArrayList.length > 0 ? SpecialphotosArrayList[0] : "", "",
					"" + mlast_price, "" + sp_price, mProductDetailsBean.getId(), null);
		} else {
			// A missing bean or empty name means the product never loaded, so the user is asked to
			// retry.
			com.lorlara.utils.T.showShort(mActivity, "网络不好使，请稍候再试...");
		}

	}

	/**
	 * Jumps the outer scroll view straight to the top, with no animation.
	 */
	public void clickToTop(View v) {
		mScrollViewExtend.scrollTo(0, 0);

	}

	public void OnBackClick(View v) {
		MobclickAgent.onEvent(mActivity, "detail_back");
		finish();
	}

	public void GotoShoppingCart(View v) {
		MobclickAgent.onEvent(mActivity, "detail_to_shopping_cart");
		startActivity(new Intent(this, ShoppingCartActivity.class));
	}

	/**
	 * Only when the home screen's bottom bar exists: it switches to tab index 4, logs the click,
	 * then pops every tracked activity 30 ms later so the home screen ends up in front.
	 */
	public void OnBeiLouClick(View v) {
		MobclickAgent.onEvent(mActivity, "detail_mine");
		if (HomePageActivity.mBarBottom != null) {
			HomePageActivity.mBarBottom.setCurrentItem(4);
			ReportDataUtil.updataClick(SpecialProductDetailsActivity.this, "product_toolbar_my_profile", null, null,
					null);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					MyActivityManager.getActivityManager().popAllActivity();
				}
			}, 30);
		}
	}

	/**
	 * Opens the support chat page. A logged-in user with a nickname gets a URL-encoded info
	 * parameter built from their id, the nickname's first character and their phone. Other users
	 * get the base URL.
	 */
	public void ToKefu(View v) {
		String tempName = "";
		if (mProductDetailsBean != null) {
			tempName = mProductDetailsBean.getName();
		}
		ReportDataUtilNew.mHashMap.clear();
		ReportDataUtilNew.mHashMap.put("productName", tempName);
		ReportDataUtilNew.mHashMap.put("productId", item_id);
		ReportDataUtilNew.upReportData(mActivity, "app_product_service", ReportDataUtilNew.mHashMap);
		String kefu_url = "https://chat8.live800.com/live800/chatClient/chatbox.jsp?companyID=COMPANY_ID&configID=CONFIG_ID&jid=JID";
		String id = mUserCookie.getString("id", "");
		String name = mUserCookie.getString("nickname", "");
		String phone = mUserCookie.getString("phone", "");
		if (ShoppingCartNewHelper.iSLogined() && !TextUtils.isEmpty(name)) {
			// Only the first character of the nickname is sent.
			char surname = name.charAt(0);


			String infoValue = null;
			try {
				// UTF-8 is always supported, so the catch never runs in practice and the info
				// parameter is always appended.
				infoValue = URLEncoder.encode("userId=" + id + "&name=" + surname + " " + phone + " id:" + id, "UTF-8");
				kefu_url = kefu_url + "&info=" + infoValue;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}



		KeFuWebViewActivity.onStar(this, kefu_url, "");

	}

	/**
	 * Opens the full comment screen for this product; offline it only shows a toast.
	 */
	public void OnCommentClick(View v) {
		MobclickAgent.onEvent(mActivity, "detail_commonts");
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			ReportDataUtil.updataClick(SpecialProductDetailsActivity.this, "product_toolbar_comment", null, null, null);
			Intent it = new Intent(this, CommentActivity.class);
			it.putExtra("id", item_id);
			startActivity(it);
		} else {
			showToast("网络不可用...");
		}

	}

	/**
	 * Serves prebuilt slide views from mImagePageViewList. instantiateItem adds the view and
	 * returns it as the page key, so isViewFromObject can compare by identity. No state is saved
	 * or restored.
	 */
	private class SlideImageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// A null list, which is the case after onDestroy, counts as zero pages.
			return mImagePageViewList == null ? 0 : mImagePageViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		// 返回图片的位置
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		// 设置自动轮播序列图
		@Override
		public void destroyItem(View view, int i, Object obj) {
			((ViewPager) view).removeView(mImagePageViewList.get(i));
		}

		@Override
		public Object instantiateItem(View view, int i) {
			((ViewPager) view).addView(mImagePageViewList.get(i));
			return mImagePageViewList.get(i);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	/**
	 * 切换图片的监听器处理类
	 * 
	 */
	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Passes the new index to the slide layout, then turns that dot on and every other dot
		 * off.
		 */
		@Override
		public void onPageSelected(int index) {
			mSlideLayout.setPageIndex(index);
			for (int i = 0; i < mImageCircleViews.length; ++i) {
				mImageCircleViews[index].setBackgroundResource(R.drawable.bl_home_page_on);
				if (index != i)
					mImageCircleViews[i].setBackgroundResource(R.drawable.bl_home_page_off);
			}
		}
	}

	/**
	 * Removes the web view's children before destroy, as the platform expects. A null view is
	 * skipped.
	 */
	private void destroyWeb(WebView webView) {
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
	}

	/**
	 * activity生命周期结束时调用
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending hide step so it cannot run after destruction.
		if (notifyHandler != null) {
			notifyHandler.removeCallbacks(notifyRunnable);
			notifyHandler = null;
		}

		// Clears queued replies on the handlers this screen holds directly. LoadMoreHandler,
		// ComtReportHandler, NotifyOrderHandle and LikeStateHandler check for a missing or
		// finishing activity themselves.
		mCmtRequestHandler.removeCallbacksAndMessages(null);
		mLikeHandler.removeCallbacksAndMessages(null);
		if (mRequestHandler != null) {
			mRequestHandler.removeCallbacksAndMessages(null);
		}
		if (mLikeStatehandler != null) {
			mLikeStatehandler.removeCallbacksAndMessages(null);
		}
		// Destroys both web views, then cancels the order timer so its task stops posting to the
		// UI.
		destroyWeb(webView_detail);
		destroyWeb(webView_attr);
		endRandomTask();
		notifyRunnable = null;
		// Static fields are cleared so the next detail screen starts without this product's bean
		// and offers.
		mProductDetailsBean = null;
		imageLoader = null;
		mImagePageChangeListener = null;
		mSlideImageAdapter = null;
		mScrollViewExtend = null;
		mImagePageViewList = null;
		offers = null;
	}

	/**
	 * Called after returning from login with a 401 on record. After an account login or account
	 * change, a pending like toggle (statue 1) is sent again. currentCode is reset in every case,
	 * so onResume does not retry twice.
	 */
	@Override
	protected void reInitData() {
		// Other login states skip the retry, but currentCode is still reset below.
		switch (MyApplication.currentLoginNumber) {
		case ControlJumpUtil.CHANGE_ACCOUNT_LOGIN:
		case ControlJumpUtil.ACCOUNT_LOGIN:
			switch (statue) {
			case 1:
				isLikeToServer();
				break;
			default:
				break;

			}

		}
		currentCode = 0;
	}

	/**
	 * true hides the network error view. false shows it and rebinds the reload button to repeat
	 * the product and like-state requests; the listener is replaced on each call.
	 */
	private void loadNetWork(boolean flag) {
		if (mNetWorkErroView == null) {
			mNetWorkErroView = (LinearLayout) findViewById(R.id.reload_view);
		}
		if (flag) {
			mNetWorkErroView.setVisibility(View.GONE);
		} else {
			mNetWorkErroView.setVisibility(View.VISIBLE);
			if (mReloadButton == null) {
				mReloadButton = (Button) mNetWorkErroView.findViewById(R.id.reload_btn);
			}
			// 重新加载
			mReloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						loadDataFromServer();
						getLikeState();
					} catch (JSONException e) {
					}
				}
			});
		}
	}

	/**
	 * Runs once a second on the Timer thread. timeIndex counts seconds and lastedTaskTime is the
	 * running sum of delays. With delays {9, 12, 10}, messages appear at seconds 9, 21 and 31, and
	 * the task ends on the next tick. Showing is handed to the UI thread.
	 */
	public class MyRandomTask extends TimerTask {
		@Override
		public void run() {
			timeIndex += 1;
			// Nothing happens until setRandomTime has built the array.
			if (randomArray != null) {
				if (actinIndex < randomLength) {
					// The first deadline is the first delay itself; later deadlines add each
					// following delay.
					if (actinIndex == 0) {
						lastedTaskTime = randomArray[actinIndex];
					}
					// An exact match is needed: the counter moves by one per tick, so each
					// deadline is hit once.
					if (timeIndex == lastedTaskTime) {
						final int showIndex = actinIndex;
						actinIndex += 1;
						// The next deadline is added only while delays remain; after the last
						// message, actinIndex equals randomLength.
						if (actinIndex < randomLength)
							lastedTaskTime += randomArray[actinIndex];
						// 每隔预置时间任务消失，就去换成下一个

						// UI线程操作
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Fallback text, used when showIndex has run past the messages
								// received from the server.
								String str = "最新订单来自北京市,100****0000,7秒前";
								// Messages are shown in arrival order by index; an index past the
								// received count keeps the fallback text above.
								if (showIndex < orderListLength) {
									str = orderLists.get(showIndex);
								}
								dealOrderRemationAnim(str);
							}
						});
					}
				} else if (actinIndex >= randomLength) {
					// Reached on the tick after the last message, or on the first tick when there
					// are no messages, since 0 >= 0.
					endRandomTask();
				}
			}
		}
	}

	/**
	 * Handles the orderMsg reply. With body code 200 it takes optional maxTime and minTime,
	 * appends each message text, and starts the timer only when a "data" array is present.
	 */
	static class NotifyOrderHandle extends Handler {
		SoftReference<SpecialProductDetailsActivity> wrfAct;

		public NotifyOrderHandle(SpecialProductDetailsActivity activity) {
			this.wrfAct = new SoftReference<SpecialProductDetailsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SpecialProductDetailsActivity act = wrfAct.get();
			if (act == null || act.isFinishing())
				return;
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				try {
					String jsonString = (String) msg.obj;
					JSONObject json = JsonHelper.loadJSON(jsonString);
					// A JSONException, such as a missing "code", is printed and nothing starts.
					if (json.getInt("code") == 200) {
						if (json.has("maxTime")) {
							act.maxTime = json.getInt("maxTime");
						}
						if (json.has("minTime")) {
							act.minTime = json.getInt("minTime");
						}
						if (json.has("data")) {
							JSONArray jsonArray = JsonHelper.getJSONArray(json, "data");
							if (jsonArray != null) {
								int length = jsonArray.length();
								for (int i = 0; i < length; i++) {
									JSONObject temepObj = JsonHelper.getJSONObject(jsonArray, i);
									String notifyMsg = JsonHelper.getString(temepObj, "msg");
									// Appends without clearing, so orderLists grows if replies
									// repeat.
									act.orderLists.add(notifyMsg);
								}
								act.orderListLength = act.orderLists.size();
								// Starts even for an empty array; MyRandomTask then ends on its
								// first tick.
								act.beginRandomTask();
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Created with the instance on the main thread, so header updates run on the UI thread.
	 */
	private ListViewHandler mListHandler = new ListViewHandler(this);
	UnLikeHandler mUnLikeHandler;
	/**
	 * Created eagerly because isLikeToServer and onDestroy use it without a null check.
	 */
	LikeHandler mLikeHandler = new LikeHandler(this);
	private LikeStateHandler mLikeStatehandler;
	/**
	 * Page name given to the analytics page-start call in onResume.
	 */
	private String Tag = "SpecialProductDetailsActivity";
	RequestHandler mRequestHandler;
	private NotifyOrderHandle mNotifyOrderHandle;

	/**
	 * Handles the product reply. Body code 200 calls initData, a parse error or any other body
	 * code closes the screen, and transport codes 400, 404, 403, 500, 600 and 2046 each show a
	 * message and finish.
	 */
	static class RequestHandler extends Handler {
		SoftReference<SpecialProductDetailsActivity> wActivitys;

		public RequestHandler(SpecialProductDetailsActivity activitys) {
			this.wActivitys = new SoftReference<SpecialProductDetailsActivity>(activitys);
		}

		@Override
		public void handleMessage(Message msg) {
			// what 0, 200 and 201 mean a body was delivered; the body's own "code" decides
			// success.
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// A "code" that is missing or unreadable leaves SyncFlag at 0, which takes the
					// data error branch and finishes.
					if (SyncFlag == 200) {
						try {
							wActivitys.get().initData(jsonString);

						} catch (JSONException e1) {
							// A missing required key in initData lands here and closes the screen
							// without a message.
							wActivitys.get().dismissWaitingDialog();
							wActivitys.get().finish();
						}
					} else {
						wActivitys.get().dismissWaitingDialog();
						wActivitys.get().showToast("数据错误");
						wActivitys.get().finish();
					}

					// Dismisses the dialog for each delivered body.
					wActivitys.get().dismissWaitingDialog();
				}
				break;
			// 400 and 404 are both reported as a product that does not exist.
			case 400:
			case 404:
				wActivitys.get().showToast("该商品不存在...");
				wActivitys.get().finish();
				break;
			case 403:
				wActivitys.get().showToast("服务器异常");
				wActivitys.get().finish();
				break;
			case 500:
				wActivitys.get().showToast("服务器异常");
				wActivitys.get().finish();
				break;
			case 600:
				wActivitys.get().showToast("政策原因，服务器只读不可操作");
				wActivitys.get().finish();
				break;
			// 2046 is shown as a network failure.
			case 2046:
				wActivitys.get().showToast("网络不给力，加载失败");
				wActivitys.get().finish();
				break;
			default:
				break;
			}
			// Dismisses the dialog for every reply, including unhandled codes.
			wActivitys.get().dismissWaitingDialog();
			super.handleMessage(msg);
		}
	}

	/**
	 * 服务器加载图标状态
	 * 
	 */
	static class LikeStateHandler extends Handler {
		public SoftReference<SpecialProductDetailsActivity> wActivitys;

		public LikeStateHandler(SpecialProductDetailsActivity activity) {
			this.wActivitys = new SoftReference<SpecialProductDetailsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SpecialProductDetailsActivity activity = wActivitys.get();
			// Replies after the activity is gone or finishing are dropped before the dialog call.
			if (activity == null || activity.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						// 喜欢
						activity.isLiked = true;
						activity.likebtn.setBackground(
								activity.getResources().getDrawable(R.drawable.bl_sd_icon_like_02));
					} else if (SyncFlag == 404) {
						// 不喜欢
						activity.isLiked = false;
						activity.likebtn.setBackground(activity.getResources().getDrawable(R.drawable.bl_sd_icon_like));
					} else {
						// Other codes mark the product as not liked but keep the current icon.
						activity.isLiked = false;
					}

				}
				break;
			}

			activity.dismissWaitingDialog();
			super.handleMessage(msg);
		}
	}

	/**
	 * Handles the PUT that likes the product. Body code 200 sets isLiked and the filled icon. 401
	 * goes to UrlUtil.ConvertErrorInfo with the activity. Other codes show the error text from
	 * "data".
	 */
	static class LikeHandler extends Handler {
		SoftReference<SpecialProductDetailsActivity> wActivitys;

		public LikeHandler(SpecialProductDetailsActivity activitys) {
			this.wActivitys = new SoftReference<SpecialProductDetailsActivity>(activitys);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						// Storing the reply code is what lets onResume see 401 and call reInitData
						// after login.
						wActivitys.get().currentCode = SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Only code 200 changes isLiked, so a failed request leaves the state as it
					// was.
					if (SyncFlag == 200) {
						// 喜欢
						wActivitys.get().isLiked = true;
						wActivitys.get().likebtn.setBackground(
								wActivitys.get().mActivity.getResources().getDrawable(R.drawable.bl_sd_icon_like_02));

					} else {
						try {
							// The break leaves the switch at once; the dialog dismissal after the
							// switch still runs.
							if (SyncFlag == 401) { // 未登录
								UrlUtil.ConvertErrorInfo(wActivitys.get());
								break;
							}
							// "data" is read only for non-401 failures; its text passes through
							// UrlUtil.ConvertErrorInfo for display.
							String dataString = messageContents_obj.getString("data");
							wActivitys.get().showToast(UrlUtil.ConvertErrorInfo(dataString));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
				break;
			}
			wActivitys.get().dismissWaitingDialog();
			super.handleMessage(msg);
		}
	}

	/**
	 * Mirror of LikeHandler for the DELETE that removes the like. Code 200 clears isLiked and
	 * restores the outline icon.
	 */
	static class UnLikeHandler extends Handler {
		SoftReference<SpecialProductDetailsActivity> wActivitys;

		public UnLikeHandler(SpecialProductDetailsActivity activitys) {
			this.wActivitys = new SoftReference<SpecialProductDetailsActivity>(activitys);
		}

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						// Writes currentCode the same way as LikeHandler, so a 401 here also
						// triggers the retry in reInitData.
						wActivitys.get().currentCode = SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						// 不喜欢
						wActivitys.get().isLiked = false;
						wActivitys.get().likebtn
								.setBackground(wActivitys.get().mActivity.getResources().getDrawable(R.drawable.bl_sd_icon_like));
					} else {
						try {
							// A 401 hands the activity to UrlUtil.ConvertErrorInfo and skips the
							// error toast.
							if (SyncFlag == 401) { // 未登录
								UrlUtil.ConvertErrorInfo(wActivitys.get());
								break;
							}
							String dataString = messageContents_obj.getString("data");
							wActivitys.get().showToast(UrlUtil.ConvertErrorInfo(dataString));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}
			// Runs after every reply, whatever its code.
			wActivitys.get().dismissWaitingDialog();
			super.handleMessage(msg);
		}
	}

}
