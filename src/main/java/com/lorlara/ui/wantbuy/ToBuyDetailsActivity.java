/*
 * Shows one wish topic: a photo slideshow, the topic's header text, like and share buttons, an
 * optional buy button and a paged comment list where users can post and report comments. On create
 * the replies are requested first. getCommentStateHandler passes them to initData, which fills
 * mProductBeans and then requests the topic itself; that response reaches initCommentData, which
 * builds the header and slideshow and asks for the like state. Most requests record their kind in
 * statue, and most response handlers copy the server's code into currentCode, so that after a 401
 * onResume can call reInitData to repeat the last request. mHandler updates the pull-to-refresh
 * list's time label and refresh indicator, and the last update time is kept in shared preferences.
 */
package com.lorlara.ui.wantbuy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.customui.MyWebView;
import com.lorlara.customui.ScrollViewExtend;
import com.lorlara.customui.SlideImageLayout;
import com.lorlara.customui.SquareLayout2;
import com.lorlara.data.beans.CommentBean;
import com.lorlara.data.beans.CurrencyBean;
import com.lorlara.data.beans.Offerbean;
import com.lorlara.data.beans.ToBuyListBean;
import com.lorlara.logic.homeview.CommentItemAdapter;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.view.personal.LoginActivity;
import com.lorlara.ui.ControlJumpUtil;
import com.lorlara.ui.ProductDetailsActivity;
import com.lorlara.ui.ShareActivity;
import com.lorlara.ui.TitleBar;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.comment.ParseEmojiMsgUtil;
import com.lorlara.ui.main.BaseListViewActivity;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.CoderUtils;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.KeywordFilter;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToBuyDetailsActivity extends BaseListViewActivity implements
		MyListView.MyListViewListener, ControlJumpUtil {
	/**
	 * 页面本地HTML的存放路径
	 */
	private final String FILE_PATH = Environment.getDataDirectory()
			+ "/data/com.lorlara/lorlara/localhtml/";
	private final String FILE_PATH_MAIN = "/data"
			+ Environment.getDataDirectory()
			+ "/com.lorlara/lorlara/tempfile/";
	/**
	 * Photo URLs of the loaded topic, filled by initCommentData. It is static, so every instance
	 * of this activity shares it; the share button uses the first entry as its image, or an empty
	 * string when the topic has no photos.
	 */
	public static String[] photosArrayList;
	/**
	 * Scratch bean reused while parsing reply arrays. Each reply gets a new bean that is assigned
	 * here and then appended to a list.
	 */
	public static CommentBean mProductItem = null;
	public static Float mlast_price;
	public static Float currency_value;
	public static Float sp_price;
	public static List<Offerbean> offers;
	// Comment
	public static ArrayList<CommentBean> mProductBeans;
	private LinearLayout empty_view;//
	/**
	 * Holds only the replies from the latest load-more page. It is cleared before each page is
	 * parsed and then appended to mProductBeans.
	 */
	public ArrayList<CommentBean> mLoadMoreDatas;// 加载更多返回内容
	private String mProductId;
	/**
	 * Topic parsed by initCommentData. It is static and is read by initHeaderViewData,
	 * initNoCommentView and the share and buy click handlers, so those must run only after a topic
	 * response has been parsed.
	 */
	public static ToBuyListBean mProductDetailsBean;
	private CommentItemAdapter mAdapter;//
	private boolean mCanLoadMore;
	private LinearLayout no_comment_view;
	private Offerbean mOfferbean;
	private ScrollViewExtend mScrollViewExtend;
	private ProgressDialog mWaitDialog;
	private String statas_flag;
	/**
	 * Header view added to the comment list. The title texts, the buy button, the slide pager and
	 * the dot container are looked up inside it rather than in the activity layout.
	 */
	private View view;

	private ArrayList<View> mImagePageViewList = null;// 页面集合
	private ViewGroup mMainView = null;
	private ViewPager mViewPager = null;
	/**
	 * Index of the slide currently shown, updated by ImagePageChangeListener and passed to
	 * imageBrower when the picture area is tapped.
	 */
	private int pageIndex = 0;
	private LinearLayout mImageCircleView = null;// 圆点视图容器
	private ImageView[] mImageCircleViews = null;// 图片视图集合
	private TextView mSlideTitle = null;// 标题
	private SlideImageLayout mSlideLayout = null;
	private MyWebView webView;
	private String TopicStatus;
	private String item_id;
	private Activity mActivity;
	private EditText etContent;
	private ImageButton likebtn;
	/**
	 * Current like state, set from the server by getLikeStateHandler, LikeHandler and
	 * UnLikeHandler. commitLike reads it to choose between removing and adding the vote.
	 */
	private Boolean isLiked = false;
	// ImageLoader
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	// CurrencyObj
	public CurrencyBean mCurrencyItem = null;
	private TitleBar mTitleBar;
	/** 清除数据再加载标志 */
	private Boolean RefreshFlag = false;
	/**
	 * Set by initData: true when the replies response had at least one entry. initCommentData
	 * reads it afterwards to decide whether to fill the no-comment view.
	 */
	private Boolean HasRePly;
	private MyListView mList;
	private String Tag = "ToBuyDetailsActivity";

	/** 页面更新时间 */
	private long mUpdateDateTime;

	/**
	 * Used both as the preferences file name and as the key under which the last update time in
	 * milliseconds is stored.
	 */
	private static final String PREFERENCES_FILE_NAME = "comment_update_times";
	/** 通知下拉刷新图标的刷新 */
	private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;

	private static final int DATE_CHANGE_NOTIFY = 1;
	private static final int DATE_CHANGE_FAIL = 4;
	private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;
	private static final int LIST_VIEW_TO_STOP_REFRESH = 5;
	/**
	 * 2160000 ms is 36 minutes; check2UpdateListView starts a list refresh once this much time has
	 * passed since the last stored update.
	 */
	private static final long DIFF_UPDATE_TIME = 2160000L;
	/**
	 * 60000 ms is one minute, the threshold checkTimeIsOver applies when its isListRefresh
	 * argument is true.
	 */
	private static final long DIFF_LIST_REFRESH_UPDATE_TIME = 60000;
	private SharedPreferences mPreferences;
	private SimpleDateFormat mDateFormat;
	private Handler mHandler;

	/**
	 * Kind of the last request, used by reInitData to repeat it: 2 like toggle, 3 post comment, 4
	 * load replies, 5 load more, 6 report.
	 */
	private int statue = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view must be set before any findViewById call below, or those lookups return
		// null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.to_buy_product_details_view);
		/** Activity初始化 */
		mActivity = this;

		SlideImageLayout.CurrentViewFlag = 3;
		etContent = (EditText) findViewById(R.id.etContent);
		no_comment_view = (LinearLayout) findViewById(R.id.header_view);
		SquareLayout2 mSquareLayout2 = (SquareLayout2) no_comment_view
				.findViewById(R.id.top_pic_area);
		mSquareLayout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showToast("点击了");
				imageBrower(pageIndex);
			}
		});
		// The topic id from the "id" extra is used in every request URL. If the extra is missing,
		// item_id stays null and is concatenated into the URLs as text.
		Intent intent = getIntent();
		if (intent != null) {
			item_id = intent.getStringExtra("id");
			TopicStatus = intent.getStringExtra("status");
		}
		mList = (MyListView) findViewById(R.id.comment_list);
		// 设置监听
		mList.setListViewListener(this);
		// 禁止头、尾分割线
		mList.setHeaderDividersEnabled(false);
		mList.setFooterDividersEnabled(false);
		// The list gets a header (topic and slideshow), a footer and a load-more view. List
		// positions therefore include the header at position 0.
		mList.setDivider(getResources().getDrawable(R.drawable.bl_line_30));
		// 添加headerView
		view = LayoutInflater.from(this).inflate(R.layout.comment_list_head,
				null);
		mList.addHeaderView(view);
		// 页面底部
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout load_foot_view = (LinearLayout) inflater.inflate(
				R.layout.list_foot_view, null);
		LinearLayout load_more_view = (LinearLayout) inflater.inflate(
				R.layout.load_more_view, null);
		empty_view = (LinearLayout) findViewById(R.id.empty_view);
		load_foot_view.setGravity(Gravity.CENTER);
		// 添加页面底部
		mList.addFooterView(load_foot_view);

		mList.setCanLoadMore(true);
		// 添加加载更多
		mList.setLoadMoreView(load_more_view);
		mList.setAdapter(mAdapter);

		// A long press on a comment asks for confirmation and then calls reportComment. The index
		// stored here subtracts one from the list position to account for the header view.
		mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				index = arg2 - 1;
				AlertDialog.Builder ab = new AlertDialog.Builder(mActivity);
				ab.setMessage("确认举报该条评论吗？");
				ab.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								reportComment();
							}
						});
				ab.setNegativeButton("取消", null);
				ab.create().show();
				return false;
			}
		});
		// 日期格式
		if (mDateFormat == null) {
			mDateFormat = new SimpleDateFormat("MM月dd日");
		}
		// 更新时间的存储
		mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME,
				Activity.MODE_PRIVATE);
		// Message handler for list display updates on the UI thread. The codes are: stop refresh,
		// refresh success (stop, scroll past the header, update the time label), show the refresh
		// indicator, update the time label only, and refresh failure.
		if (mHandler == null) {
			mHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case LIST_VIEW_TO_STOP_REFRESH:
						stopListRefresh();
						break;
					case DATE_CHANGE_NOTIFY: // 数据刷新成功
						stopListRefresh();
						mList.setSelection(1);
						updateTextTime();// 改变时间
						break;

					case LIST_VIEW_TO_SHOW_REFRESH:
						// 显示刷新图标
						mList.setSelection(0);
						mList.startRefresh(true);
						break;

					case LIST_VIEW_TO_SHOW_UPDATE_TIME:
						// 更新时间
						updateTextTime();
						break;

					case DATE_CHANGE_FAIL: // 数据刷新失败
						mList.stopRefresh();
						break;
					}
				}

			};
		}
		// 获取上一次更新时间
		mUpdateDateTime = getUpdateDateTime();
		// 是否联网
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
		if (UrlUtil.isConnected) {
			try {
				showWaitingDialog("正在加载...");
				// Only the replies are requested here. The topic itself is loaded when the replies
				// response reaches initData, so the header fills in after the comments arrive.
				getComment();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			showToast("加载数据失败，请检查网络再试...");
		}
		titleBar();
	}

	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("心愿详情", 0);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		// Only the left back button is handled; it closes the screen. Every other title bar click
		// is ignored.
		mTitleBar
				.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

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
	 * 获取喜欢状态
	 * 
	 * @throws JSONException
	 */
	private void getLikeState() throws JSONException {
		// The response goes to getLikeStateHandler, which uses likebtn. This call must therefore
		// come after initHeaderViewData has assigned the button.
		NetUtil.downloadString(UrlUtil.Endpoint + "user/topics/voted/"
				+ item_id, null, getLikeStateHandler);
	}

	/**
	 * 评论
	 * 
	 * @throws JSONException
	 */
	private void getComment() throws JSONException {
		// Recorded before the request so that reInitData can repeat the replies request after the
		// user logs in.
		statue = 4;
		NetUtil.downloadString(UrlUtil.Endpoint + "topics/" + item_id
				+ "/replies/", null, getCommentStateHandler);

	}

	@Override
	public void onResume() {
		super.onResume();
		// currentCode holds the last server code copied in by a response handler. A 401 means
		// login was required, so on returning here the last recorded request is replayed.
		if (currentCode == 401) {
			reInitData();
		}
	}

	/**
	 * Requests the topic details; the response goes to requestHandler. Without connectivity it
	 * only closes the waiting dialog and shows a toast. The time label update is queued through
	 * mHandler rather than run inline.
	 */
	public void loadDataFromServer() throws JSONException {
		// 刷新更新时间显示
		reflush2UpdateTextTime();
		if (UrlUtil.isConnected) {
			new ArrayList<Object>();
			NetUtil.downloadString(UrlUtil.Endpoint + "topics/" + item_id,
					null, requestHandler);
		} else {
			dismissWaitingDialog();
			showToast("加载数据失败，请检查网络再试...");
		}
	}

	public void initData(String jsonString) throws JSONException {
		// The response's data field is read as text and parsed a second time to reach the replies
		// array. A missing data or replies field throws JSONException to the caller.
		JSONArray reply_list = JsonHelper.loadJSON(JsonHelper.loadJSON(jsonString).getString("data")).getJSONArray(
				"replies");
		int reply_length = reply_list.length();
		// mProductBeans is static and is reused across loads. It is cleared here so a refresh
		// replaces the replies instead of adding duplicates.
		if (mProductBeans == null) {
			mProductBeans = new ArrayList<CommentBean>();
		} else {
			mProductBeans.clear();
		}
		// With no replies, the no-comment header is shown and load-more is turned off, so the list
		// never asks for a next page that has no cursor to start from.
		if (reply_length == 0) {
			no_comment_view.setVisibility(View.VISIBLE);
			mList.setCanLoadMore(false);
			HasRePly = false;
		} else {
			HasRePly = true;
			no_comment_view.setVisibility(View.INVISIBLE);
			mList.setCanLoadMore(true);
			if (reply_length == 0)
				mList.setVisibility(View.GONE);
			else
				mList.setVisibility(View.VISIBLE);
			// Each reply becomes a CommentBean holding id, author nickname and avatar, creation
			// time, content and cursor. The cursor of the last bean becomes the start point for
			// the next load-more page.
			for (int i = 0; i < reply_length; i++) {
				mProductItem = new CommentBean();
				JSONObject obj = JsonHelper.getJSONObject(reply_list, i);
				mProductItem.setId(JsonHelper.getString(obj, "id"));
				JSONObject author_obj = JsonHelper.loadJSON(obj.getString("author"));
				mProductItem.setNickname(JsonHelper.getString(author_obj,
						"nickname"));
				mProductItem.setAvatar(JsonHelper.getString(author_obj, "avatar"));
				mProductItem.setCreated(JsonHelper.getString(obj, "created"));
				mProductItem.setContent(JsonHelper.getString(obj, "content"));
				mProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
				mProductBeans.add(mProductItem);
			}
		}
		// Chains the topic request after the replies are parsed. The call also runs on every
		// refresh and after a comment is posted, because both paths go through getComment and its
		// handler.
		loadDataFromServer();
	}

	/**
	 * Copies the topic's title, creation time, author nickname and content into the no-comment
	 * view, which is shown in place of the list header when a topic has no replies. It reads
	 * mProductDetailsBean, so it may only run after initCommentData has set it.
	 */
	private void initNoCommentView() {
		mList.setCanLoadMore(false);
		TextView mProduct_title_tv = (TextView) no_comment_view
				.findViewById(R.id.sItemTitle);
		TextView mUpdate_time_tv = (TextView) no_comment_view
				.findViewById(R.id.time_text);
		TextView author_text = (TextView) no_comment_view
				.findViewById(R.id.author_text);
		TextView desc_details = (TextView) no_comment_view
				.findViewById(R.id.details);
		mProduct_title_tv.setText(mProductDetailsBean.getTitle());
		mUpdate_time_tv.setText(mProductDetailsBean.getCreated());
		author_text.setText(mProductDetailsBean.getNickname());
		desc_details.setText(mProductDetailsBean.getContent());
	}

	/**
	 * Parses the topic response into a new static mProductDetailsBean, fills the header, builds
	 * the slideshow unless RefreshFlag is set, and then requests the like state. A JSONException
	 * thrown here makes requestHandler close the screen.
	 */
	public void initCommentData(String jsonString) throws JSONException {
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		JSONObject obj = JsonHelper.loadJSON(messageContents_obj.getString("data"));
		mProductDetailsBean = new ToBuyListBean();
		mProductDetailsBean.setId(JsonHelper.getString(obj, "id"));
		mProductDetailsBean.setTitle(JsonHelper.getString(obj, "title"));
		JSONObject author_obj = JsonHelper.loadJSON(obj.getString("author"));
		mProductDetailsBean.setNickname(JsonHelper.getString(author_obj,
				"nickname"));
		mProductDetailsBean.setUserId(JsonHelper.getString(author_obj, "id"));

		mProductDetailsBean.setAvatar(JsonHelper.getString(author_obj,
				"avatar"));
		mProductDetailsBean.setEmail(JsonHelper
				.getString(author_obj, "email"));
		mProductDetailsBean.setPhone(JsonHelper
				.getString(author_obj, "phone"));
		mProductDetailsBean.setAvatar(JsonHelper
				.getString(author_obj, "avatar"));
		mProductDetailsBean.setContent(JsonHelper.getString(obj, "content"));
		mProductDetailsBean.setLink(JsonHelper.getString(obj, "link"));
		// Price, freight, country, currency, weight, tax and tariff come from the nested product
		// object. The topic's own fields, such as title, photos, votes and status, come from obj.
		JSONObject product_obj = JsonHelper.loadJSON(obj.getString("product"));
		mProductDetailsBean.setItemID(JsonHelper.getString(product_obj, "id"));
		mProductDetailsBean.setLikeCount(JsonHelper.getInt(product_obj,
				"likeCount"));
		mProductDetailsBean.setTime(JsonHelper.getString(product_obj, "time"));
		mProductDetailsBean.setOriginalPrice(JsonHelper.getString(product_obj,
				"price"));
		mProductDetailsBean.setDiscountPrice(JsonHelper.getString(product_obj,
				"salePrice"));
		mProductDetailsBean.setShippingDescription(JsonHelper.getString(
				product_obj, "internationalFreight"));
		mProductDetailsBean.setOverseasFreight(JsonHelper.getString(product_obj,
				"overseasFreight"));
		mProductDetailsBean.setHomeFreight(JsonHelper.getString(product_obj,
				"homeFreight"));
		mProductDetailsBean.setFromSiteImgUrl(JsonHelper.getString(product_obj,
				"supplierLogo"));
		mProductDetailsBean.setCountry(JsonHelper.getString(product_obj,
				"country"));
		mProductDetailsBean.setCurrency(JsonHelper.getString(product_obj,
				"currency"));
		mProductDetailsBean.setWeight(JsonHelper.getString(product_obj,
				"weight"));
		mProductDetailsBean.setTax(JsonHelper.getString(product_obj,
				"tax"));
		mProductDetailsBean.setTariff(JsonHelper.getString(product_obj,
				"tariff"));
		JSONArray PhotoArray = obj.getJSONArray("photos");
		photosArrayList = new String[PhotoArray.length()];
		for (int i = 0; i < PhotoArray.length(); i++) {
			photosArrayList[i] = JsonHelper.getStringFromArray(PhotoArray, i);
		}
		mProductDetailsBean.setPhotosArrayList(photosArrayList);
		mProductDetailsBean.setVotes(JsonHelper.getInt(obj, "votes"));
		mProductDetailsBean.setRates(JsonHelper.getInt(obj, "rates"));
		mProductDetailsBean.setReports(JsonHelper.getInt(obj, "reports"));
		mProductDetailsBean.setCursor(JsonHelper.getLong(obj, "cursor"));
		// The status must be set before initHeaderViewData runs, because that method reads it to
		// decide whether to show the buy button.
		mProductDetailsBean.setStatus(JsonHelper.getString(obj, "status"));
		mProductDetailsBean.setReason(JsonHelper.getString(obj, "reason"));
		mProductDetailsBean.setCreated(JsonHelper.getString(obj, "created"));
		mProductDetailsBean.setModified(JsonHelper.getString(obj, "modified"));
		initHeaderViewData();
		// The pager, dots and page views are built only while RefreshFlag is false. onRefresh and
		// commitClick set the flag to true, so later loads keep the slideshow that already exists.
		if (!RefreshFlag) {
			JSONArray photos_list = obj.getJSONArray("photos");
			photosArrayList = new String[photos_list.length()];
			for (int i = 0; i < photos_list.length(); i++) {
				photosArrayList[i] = JsonHelper
						.getStringFromArray(photos_list, i);
			}

			mImagePageViewList = new ArrayList<View>();
			// Layout Init
			getLayoutInflater();

			// The pager and the dot container live inside the list header view, so they are looked
			// up there rather than on the activity.
			mViewPager = (ViewPager) view.findViewById(R.id.image_slide_page);
			// SquareLayout2
			RelativeLayout top_pic_area = (RelativeLayout) findViewById(R.id.top_pic_area);

			// 热点个数
			int length = photosArrayList.length;
			mImageCircleViews = new ImageView[length];
			mImageCircleView = (LinearLayout) view
					.findViewById(R.id.layout_circle_images);

			// 幻灯片区域
			mSlideLayout = new SlideImageLayout(this);
			mSlideLayout.setCircleImageLayout(length);
			// For each photo, one pager page and one dot are made. For example, three photo URLs
			// give three pages and three dots, indexed 0 to 2 in both mImagePageViewList and
			// mImageCircleViews.
			for (int i = 0; i < length; i++) {
				View pic_view = mSlideLayout
						.getSlideImageLayout(photosArrayList[i]);
				pic_view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				pic_view.getHeight();
				pic_view.getWidth();
				mImagePageViewList.add(pic_view);

				mImageCircleViews[i] = mSlideLayout.getCircleImageLayout(i);
				mImageCircleView.addView(mSlideLayout.getLinearLayout(
						mImageCircleViews[i], 10, 10));
			}

			// The pager's own LayoutParams object is resized to the slide layout's parent size and
			// then assigned to both the picture area and the pager, so the two share one size.
			ViewGroup.LayoutParams laParams = mViewPager.getLayoutParams();
			laParams.width = mSlideLayout.getParentWidth();
			laParams.height = mSlideLayout.getParentHeight();
			top_pic_area.setLayoutParams(laParams);
			mViewPager.setLayoutParams(laParams);

			mViewPager.setAdapter(new SlideImageAdapter());
			mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
			RefreshFlag = false;
		}
		// Must follow initHeaderViewData, which assigns likebtn; getLikeStateHandler changes that
		// button's background.
		getLikeState();

		if (!HasRePly) {
			initNoCommentView();
		}
	}

	/**
	 * Keeps pageIndex and the dots in step with the pager.
	 */
	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// The selected dot gets the "on" drawable and every other dot the "off" drawable. For
			// example, with three dots and index 1, dot 1 is on and dots 0 and 2 are off.
			pageIndex = index;
			mSlideLayout.setPageIndex(index);
			for (int i1 = 0; i1 < mImageCircleViews.length; i1++) {

				mImageCircleViews[index]
						.setBackgroundResource(R.drawable.bl_home_page_on);

				if (index != i1) {
					mImageCircleViews[i1]
							.setBackgroundResource(R.drawable.bl_home_page_off);
				}
			}
		}
	}

	/**
	 * Has the public void method(View) signature that Android's android:onClick layout attribute
	 * requires. It logs an analytics event and passes the current slide index on.
	 */
	public void onClickPicArea(View view) {
		MobclickAgent.onEvent(ToBuyDetailsActivity.this, "tobuy_detail_click_image");
		showToast("详情页点击大图");
		imageBrower(pageIndex);
	}

	private void imageBrower(int position) {
	}

	/**
	 * Callback from MyListView; it refreshes the "last updated" label.
	 */
	@Override
	public void onBeforeChangeHeight() {
		updateTextTime();
	}

	/**
	 * Pull-to-refresh: sets RefreshFlag so the slideshow is not rebuilt, stops any load-more in
	 * progress, and reloads both the topic and the replies. The replies response later requests
	 * the topic again through initData.
	 */
	@Override
	public void onRefresh() {
		RefreshFlag = true;
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
		if (UrlUtil.isConnected) {
			try {
				mList.stopLoadMore();
				loadDataFromServer();
				getComment();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			showToast("刷新失败，请检查网络再试...");
		}
	}

	/**
	 * Position 0 is the list header, so this scrolls to the top of the topic.
	 */
	public void clickToTop(View v) {
		mList.setSelection(0);
	}

	public void OnBackClick(View v) {
		finish();
	}



	/**
	 * Requests the next page of replies, starting after the cursor of the last loaded reply. For
	 * example, if that reply has cursor 1234, the URL ends in /replies/?cursor=1234. With no
	 * replies loaded, the load-more indicator is only stopped.
	 */
	private void LoadMoreDataFromServer() {
		if (UrlUtil.isConnected) {
			// Set before the list check so that reInitData can repeat a load-more after login.
			statue = 5;
			if (mProductBeans != null && mProductBeans.size() != 0) {
				Long last_curser = mProductBeans.get(mProductBeans.size() - 1)
						.getCursor();
				NetUtil.downloadString(UrlUtil.Endpoint + "topics/" + item_id
						+ "/replies/?cursor=" + last_curser, null,
						LoadMoreHandler);
			} else {
				mList.stopLoadMore();
			}
		} else {
			showToast("网络不可用...");
		}
	}

	/**
	 * 改变时间
	 */
	private void updateTextTime() {
		if (mUpdateDateTime == 0) {
			mList.setRefreshTime(getResources().getString(
					R.string.listview_header_last_time));
		} else {
			long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
			if (diffTimeSecs < 3600) {
				Resources resources = getResources();
				if (resources != null) {
					mList.setRefreshTime(resources.getString(
							R.string.listview_header_last_time_for_min,
							diffTimeSecs < 60 ? 1
									: diffTimeSecs / 60));
				}
			} else {
				long diffTimeHours = diffTimeSecs / 3600;
				if (diffTimeHours < 24) {
					mList.setRefreshTime(getResources().getString(
							R.string.listview_header_last_time_for_hour,
							diffTimeHours));
				} else {
					if (diffTimeHours == 24) {
						mList.setRefreshTime(getResources().getString(
								R.string.listview_header_last_time_for_day, 1));
					} else {
						mList.setRefreshTime(getResources().getString(
								R.string.listview_header_last_time_for_date,
								mDateFormat.format(new Date(mUpdateDateTime))));
					}
				}
			}
		}
	}

	/**
	 * True once at least one minute (list refresh) or 36 minutes (otherwise) has passed since
	 * mUpdateDateTime. With mUpdateDateTime at 0, it is always true on a real clock.
	 */
	private boolean checkTimeIsOver(boolean isListRefresh) {
		long diffUpdateTime = 0;
		if (isListRefresh) {
			diffUpdateTime = DIFF_LIST_REFRESH_UPDATE_TIME;
		} else {
			diffUpdateTime = DIFF_UPDATE_TIME;
		}
		return (System.currentTimeMillis() - mUpdateDateTime) >= diffUpdateTime;
	}

	/**
	 * Stops the pull-to-refresh indicator, scrolls to position 1 (the first row after the header)
	 * and stops the load-more indicator.
	 */
	private void stopListRefresh() {
		mList.stopRefresh();
		mList.setSelection(1);
		// 停止加载更多
		mList.stopLoadMore();
	}

	/**
	 * 跳转执行更新
	 */
	public void check2UpdateListView() {
		// Uses the 36-minute threshold. It only updates the label and calls
		// startRefreshNot2OnRefresh; it does not call onRefresh in this class.
		if ((System.currentTimeMillis() - mUpdateDateTime) >= DIFF_UPDATE_TIME) {
			updateTextTime();
			mList.startRefreshNot2OnRefresh();
		}
	}

	/**
	 * Removing any pending message first collapses repeated calls into one queued label update.
	 */
	private void reflush2UpdateTextTime() {
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
	}

	/**
	 * Same removal of any pending message before sending, for the show-refresh message.
	 */
	private void reflush2UpdateListView() {
		mHandler.removeMessages(LIST_VIEW_TO_SHOW_REFRESH);
		mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_REFRESH);
	}

	/**
	 * 获取上次更新时间
	 */
	private long getUpdateDateTime() {
		return mPreferences.getLong(PREFERENCES_FILE_NAME, 0);
	}

	/**
	 * The in-memory time changes only when the preferences commit succeeds, so the label and the
	 * stored value agree.
	 */
	private void setUpdateDateTime(long nowTime) {

		if (mPreferences.edit().putLong(PREFERENCES_FILE_NAME, nowTime)
				.commit()) {
			mUpdateDateTime = nowTime;
		}
	}

	@Override
	public void onLoadMore() {
		// Refreshes the shared connectivity flag that LoadMoreDataFromServer checks before it
		// makes the request.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
		if (UrlUtil.isConnected) {
			LoadMoreDataFromServer();
		}
	}

	public void GotoBuy(View v) {
	}

	/**
	 * Handles the result of removing the vote. A body code of 200 marks the topic as not liked and
	 * restores the plain icon. A code of 401 goes to UrlUtil.ConvertErrorInfo with this activity;
	 * any other code shows the converted data text. If "code" is missing, SyncFlag stays 0 and the
	 * data-text branch runs.
	 */
	private Handler UnLikeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) (msg.obj);
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						currentCode = SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						isLiked = false;
						likebtn.setBackgroundDrawable(mActivity.getResources()
								.getDrawable(R.drawable.bl_android_720_wxm_icon_zan_1));
					} else {

						try {
							if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(ToBuyDetailsActivity.this);
							} else {
								showToast(UrlUtil.ConvertErrorInfo(messageContents_obj.getString("data")));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};

	public void OnCommitClick(View v) {
		commitClick();
	}

	/**
	 * Rejects blank input after trimming and input that KeywordFilter flags. Otherwise it posts
	 * the untrimmed text as "content". Users who are not logged in are sent to LoginActivity with
	 * from=3 instead.
	 */
	private void commitClick() {
		String string = etContent.getText().toString();
		if (string.trim().equalsIgnoreCase("")) {
			showToast("评论不得为空...");
		} else if (KeywordFilter.getResults(this, string.trim())) {
			showToast("评论中包含敏感词...");
		} else {
			String msg = etContent.getText().toString();

			new Message();
			ParseEmojiMsgUtil.convertToMsg(etContent.getText(), this);

			CoderUtils.utf8ToUnicode(msg);
			if (ShoppingCartNewHelper.iSLogined()) {
				UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
				if (UrlUtil.isConnected) {
					// statue 3 lets reInitData post again after login. RefreshFlag stops the
					// reload that follows a successful post from rebuilding the slideshow.
					statue = 3;
					RefreshFlag = true;
					showWaitingDialog("提交中，请稍候...");
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("content", msg);
					NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "topics/"
							+ item_id + "/replies/", map, commitHandler);

				} else {
					showToast("网络不可用...");
				}
			} else {
				Intent intent = new Intent();
				intent.putExtra("from", 3);
				intent.setClass(mActivity, LoginActivity.class);
				startActivity(intent);
				showToast("请先登录...");
			}
		}
	}

	/**
	 * 填充头部视图并设置分享、喜欢、购买按钮
	 */
	private void initHeaderViewData() {
		TextView mProduct_title_tv = (TextView) view
				.findViewById(R.id.sItemTitle);
		TextView mUpdate_time_tv = (TextView) view.findViewById(R.id.time_text);
		TextView author_text = (TextView) view.findViewById(R.id.author_text);
		TextView desc_details = (TextView) view.findViewById(R.id.details);
		mProduct_title_tv.setText(mProductDetailsBean.getTitle());
		mUpdate_time_tv.setText(mProductDetailsBean.getCreated());
		author_text.setText(mProductDetailsBean.getNickname());
		desc_details.setText(mProductDetailsBean.getContent());
		ImageButton share_btn = (ImageButton) findViewById(R.id.share_btn);
		share_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("e_id", item_id);
				MobclickAgent.onEvent(mActivity, "tobuy_detail_share", map);
				ShareActivity.onStar(ToBuyDetailsActivity.this,2,
						"我要海淘这个神器!", photosArrayList.length > 0 ? photosArrayList[0] : "", "", "", "",mProductDetailsBean.getId(), null);
			}
		});
		likebtn = (ImageButton) findViewById(R.id.like_btn);
		likebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commitLike();
			}
		});
		Button buy_it_btn = (Button) view.findViewById(R.id.buy_it);
		// The buy button is shown only when the topic's status is PURCHASABLE (any case). Links
		// open this page without a status extra, so the loaded topic's own status is read.
		if (mProductDetailsBean.getStatus().equalsIgnoreCase("PURCHASABLE")) {
			buy_it_btn.setVisibility(View.VISIBLE);
		} else {
			buy_it_btn.setVisibility(View.GONE);
		}
		buy_it_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("e_id", mProductDetailsBean.getItemID());
				MobclickAgent.onEvent(mActivity, "tobuy_order_now", map);
				startActivity((new Intent(ToBuyDetailsActivity.this,
						ProductDetailsActivity.class)).putExtra("id",
								mProductDetailsBean.getItemID()));

			}
		});
	}

	/**
	 * Reads whether the user already voted for this topic. A body code of 200 means voted and 404
	 * means not voted; any other code leaves isLiked and the icon unchanged. Unlike the other
	 * handlers, it does not update currentCode.
	 */
	private Handler getLikeStateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) (msg.obj);
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						isLiked = true;
						likebtn.setBackgroundDrawable(mActivity.getResources()
								.getDrawable(R.drawable.bl_android_720_wxm_icon_zan_2));
					} else if (SyncFlag == 404) {
						isLiked = false;
						likebtn.setBackgroundDrawable(mActivity.getResources()
								.getDrawable(R.drawable.bl_android_720_wxm_icon_zan_1));
					}
				}

				break;
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};

	/**
	 * Handles the result of adding a vote. A body code of 200 sets isLiked and the filled icon;
	 * error codes are handled the same way as in UnLikeHandler.
	 */
	private Handler LikeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) (msg.obj);
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						currentCode = SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						isLiked = true;
						likebtn.setBackgroundDrawable(mActivity.getResources()
								.getDrawable(R.drawable.bl_android_720_wxm_icon_zan_2));
					} else {
						try {
							if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(ToBuyDetailsActivity.this);
							} else {
								showToast(UrlUtil.ConvertErrorInfo(messageContents_obj.getString("data")));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				break;
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};

	/**
	 * 举报
	 */
	private void reportComment() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
		if (UrlUtil.isConnected) {
			showWaitingDialog("正在提交...");
			HashMap<String, String> map = new HashMap<String, String>();
			statue = 6;
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "comments/report/"
					+ mAdapter.mModels.get(index - 1).getId(), map,
					reportHandler);
		} else {
			showToast("无网络连接...");
		}
	}

	/**
	 * Transport codes 0, 200 and 201 carry a body whose own code decides the outcome: 200 shows
	 * the success toast. Transport codes 404, 500 and 600 show a plain failure toast.
	 */
	private Handler reportHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				dismissWaitingDialog();
				String jsonString = (String) (msg.obj);
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						currentCode = SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						showToast("举报成功");
					} else {
						try {
							if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(ToBuyDetailsActivity.this);
							} else {
								showToast(UrlUtil.ConvertErrorInfo(messageContents_obj.getString("data")));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
				break;
			case 404:
			case 500:
			case 600:
				dismissWaitingDialog();
				showToast("举报失败");
				break;
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};

	/**
	 * Toggles the vote on the same URL: a DELETE when already liked and a PUT otherwise. The
	 * result updates isLiked in the matching handler, so a second tap before a response arrives
	 * still sees the old state.
	 */
	private void commitLike() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			if (ShoppingCartNewHelper.iSLogined()) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("e_id", item_id);
				MobclickAgent.onEvent(mActivity, "collect_special_produ", map);
				statue = 2;
				if (isLiked) {
					NetUtil.deleteData(UrlUtil.Endpoint + "user/topics/voted/"
							+ item_id, null, UnLikeHandler);
				} else {
					NetUtil.putData(UrlUtil.Endpoint + "user/topics/voted/"
							+ item_id, null, LikeHandler);
				}
			} else {
				mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
			}
		} else {
			showToast("操作失败。请检查网络...");
		}
	}

	/** 用于请求的handler */
	private Handler requestHandler = new Handler() {
		// Handles the topic response. A body code of 200 parses the topic, and any parse failure
		// closes the screen. Transport codes 600, 403, 500, 2046 and 400 each show a toast and
		// close the screen, since there is no topic to display.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				dismissWaitingDialog();

				String jsonString = (String) (msg.obj);
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						currentCode = SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {
							initCommentData(jsonString);
						} catch (JSONException e) {
							finish();
						}

					} else {
						try {
							if (SyncFlag == 401) {

								UrlUtil.ConvertErrorInfo(ToBuyDetailsActivity.this);
							} else {
								showToast(UrlUtil.ConvertErrorInfo(messageContents_obj.getString("data")));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
				break;
			case 600:
				showToast("政策原因，服务器只读不可操作");
				finish();
				break;
			case 403:
				showToast("服务器异常");
				finish();
				break;
			case 500:
				showToast("服务器异常");
				finish();
				break;
			case 2046:
				showToast("网络不给力，加载失败");
				finish();
				break;
			case 400:
				showToast("服务器异常");
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Handles the replies response. It records the update time, stops the refresh indicator and
	 * hides the keyboard, so a freshly posted comment leaves the input closed. It then parses the
	 * replies, which chains the topic request, and rebuilds the adapter from mProductBeans.
	 */
	private Handler getCommentStateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				
				dismissWaitingDialog();
				setUpdateDateTime(System.currentTimeMillis());
				mList.stopRefresh();
				String jsonString = (String) (msg.obj);
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						currentCode = SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {
							InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
							if (imm.isActive()) {
								imm.hideSoftInputFromWindow(
										etContent.getWindowToken(), 0);
							}
							setUpdateDateTime(System.currentTimeMillis());
							// If parsing fails, the exception is ignored and the adapter below is
							// still built from whatever mProductBeans already holds.
							initData(jsonString);
						} catch (JSONException e) {
						}
						// 设置适配
						mAdapter = new CommentItemAdapter(mActivity,
								mProductBeans);
						mAdapter.clean();
						mList.setAdapter(mAdapter);
						if (null != mProductBeans) {
							for (int i = 0; i < mProductBeans.size(); i++) {
								mAdapter.addProduct(mProductBeans.get(i)
										.getId(),
										mProductBeans.get(i).getNickname(),
										mProductBeans.get(i).getCreated(),
										mProductBeans.get(i).getContent(),
										mProductBeans.get(i).getAvatar());
							}
						} else {
							return;
						}
					} else {
						try {
							if (SyncFlag == 401) {

								UrlUtil.ConvertErrorInfo(ToBuyDetailsActivity.this);
							} else {
								showToast(UrlUtil.ConvertErrorInfo(messageContents_obj.getString("data")));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
				break;
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};

	/**
	 * Parses one page of replies into mLoadMoreDatas, appends it to mProductBeans so the next page
	 * starts from the new last cursor, adds the same rows to the existing adapter and then stops
	 * the load-more indicator. A parse failure only stops the indicator.
	 */
	private Handler LoadMoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) (msg.obj);
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						currentCode = SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {
							JSONArray reply_list = JsonHelper.loadJSON(
									messageContents_obj.getString("data")).getJSONArray("replies");
							int reply_length = reply_list.length();
							if (mLoadMoreDatas == null) {
								mLoadMoreDatas = new ArrayList<CommentBean>();
							} else {
								mLoadMoreDatas.clear();
							}
							for (int i = 0; i < reply_length; i++) {

								mProductItem = new CommentBean();
								JSONObject obj = JsonHelper.getJSONObject(reply_list, i);
								mProductItem.setId(JsonHelper.getString(obj,
										"id"));
								JSONObject author_obj = JsonHelper
										.loadJSON(obj.getString("author"));
								mProductItem.setNickname(JsonHelper.getString(
										author_obj, "nickname"));
								mProductItem.setAvatar(JsonHelper.getString(
										author_obj, "avatar"));
								mProductItem.setCreated(JsonHelper.getString(
										obj, "created"));
								mProductItem.setContent(JsonHelper.getString(
										obj, "content"));
								mProductItem.setCursor(JsonHelper.getLong(obj,
										"cursor"));
								mLoadMoreDatas.add(mProductItem);
							}
							// Appending here matters: LoadMoreDataFromServer takes the cursor from
							// the last entry of mProductBeans, so without it the same page would
							// be requested again.
							mProductBeans.addAll(mLoadMoreDatas);
							// 设置适配
							if (null != mProductBeans) {
								for (int i = 0; i < mLoadMoreDatas.size(); i++) {
									mAdapter.addProduct(mLoadMoreDatas.get(i)
											.getId(), mLoadMoreDatas.get(i)
											.getNickname(), mLoadMoreDatas.get(
											i).getCreated(), mLoadMoreDatas
											.get(i).getContent(),
											mLoadMoreDatas.get(i).getAvatar());
								}
								mAdapter.notifyDataSetChanged();
								mList.stopLoadMore();
							} else {
								return;
							}
						} catch (JSONException e) {
							mList.stopLoadMore();
						}
					} else {
						try {
							if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(ToBuyDetailsActivity.this);
							} else {
								showToast(UrlUtil.ConvertErrorInfo(messageContents_obj.getString("data")));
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
	};

	/** 用于请求的handler */
	private Handler commitHandler = new Handler() {
		// On a body code of 200 it clears the input and reloads both the topic and the replies, so
		// the new comment appears. Transport codes 404, 500 and 600 show a failure toast that
		// mentions unsupported emoji.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				dismissWaitingDialog();
				String jsonString = (String) (msg.obj);
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						currentCode = SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						etContent.setText("");
						showToast("评论成功...");
						try {
							showWaitingDialog("正在更新评论");
							loadDataFromServer();
							getComment();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						try {
							if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(ToBuyDetailsActivity.this);
							} else {
								showToast(UrlUtil.ConvertErrorInfo(messageContents_obj.getString("data")));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 404:
			case 500:
			case 600:
				showToast("评论失败，可能含有不支持的表情，请重试...");
				dismissWaitingDialog();
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Row index set by the long-click listener (list position minus the header) and read by
	 * reportComment to pick the comment.
	 */
	private int index;

	@Override
	public void reInitData() {
		// Replays the request kind saved in statue. For ACCOUNT_LOGIN it repeats that request; for
		// CHANGE_ACCOUNT_LOGIN it always closes the screen; for NO_LOGIN it closes only when
		// statue is 1.
		switch (MyApplication.currentLoginNumber) {
		case NO_LOGIN:
			if (statue == 1) {
				finish();
			}
			break;
		case CHANGE_ACCOUNT_LOGIN:
			finish();
			break;
		case ACCOUNT_LOGIN:
			if (statue == 1) {
				try {
					loadDataFromServer();
				} catch (JSONException e) {

				}
			}
			if (statue == 2) {
				commitLike();
			}
			if (statue == 3) {
				commitClick();
			}
			if (statue == 4) {
				try {
					getComment();
				} catch (JSONException e) {

				}
			}
			if (statue == 5) {
				LoadMoreDataFromServer();
			}
			if (statue == 6) {
				reportComment();
			}
			break;
		}
		// Clearing the code stops onResume from calling reInitData again on the next resume.
		currentCode = 0;
	}

	/**
	 * Serves the prebuilt photo page views. instantiateItem adds the view for a position and
	 * returns the view itself as the key, which is why isViewFromObject can compare by identity.
	 * destroyItem removes the same view, so each page view is reused rather than recreated.
	 */
	private class SlideImageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mImagePageViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View view, int arg1, Object arg2) {
			((ViewPager) view).removeView(mImagePageViewList.get(arg1));
		}

		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(mImagePageViewList.get(position));
			return mImagePageViewList.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no saved state of its own for this adapter.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued refresh and time-label messages on mHandler so they do not touch the list
		// after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}
}
