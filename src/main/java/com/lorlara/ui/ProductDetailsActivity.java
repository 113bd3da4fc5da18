/*
 * Shows one product's detail screen. onCreate reads the product id from the Intent and starts
 * three asynchronous requests: the product itself, the user's like state and the product feed.
 * requestHandler passes a successful product response to initData. initData parses it into static
 * fields that other screens read (mProductDetailsBean, offers, photosArrayList, commentBean_list,
 * mlast_price, sp_price), then calls initUiData for prices and buttons and loadComments for the
 * comment rows. It also writes the description as an HTML file for the WebView, builds the photo
 * carousel and calls setProductState. Like, support and oppose clicks record their kind in statue
 * before sending, and their handlers store the server code in currentCode. When that code is 401,
 * onResume calls reInitData, which repeats the recorded action after the user has logged in.
 */
package com.lorlara.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.customui.FormSiteLogo;
import com.lorlara.customui.ScrollViewExtend;
import com.lorlara.customui.SlideImageLayout;
import com.lorlara.customui.UserIconLayout;
import com.lorlara.data.beans.CommentBean;
import com.lorlara.data.beans.CurrencyBean;
import com.lorlara.data.beans.Offerbean;
import com.lorlara.data.beans.ProductDetailsBean;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.view.personal.LoginActivity;
import com.lorlara.ui.comment.CommentActivity;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.homeview.HomeMainFragment;
import com.lorlara.ui.imageviewer.ImagePagerActivity;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.ui.msg.KeFuWebViewActivity;
import com.lorlara.utils.FileUtil;
import com.lorlara.utils.HttpsUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情界面
 */
public class ProductDetailsActivity extends BaseActivity  implements ControlJumpUtil{
	/**
	 * SharedPreferences file that holds only the "kefu_guide_details" flag, which decides whether
	 * the one-time guide overlay is shown.
	 */
	private static final String PREFS_NAME = "KefuPrefsFile";
	public static final String TO_PRODUCTDETAIL = "to_productdetai;";
	/**
	 * Directory where initData writes webview.html for the WebView to load. With the usual "/data"
	 * data directory this resolves to /data/data/com.lorlara/lorlara/localhtml/.
	 */
	private final String FILE_PATH = Environment.getDataDirectory() + "/data/com.lorlara/lorlara/localhtml/";
	/**
	 * Prefixes "/data" to the data directory, so with the usual "/data" value it points under the
	 * same /data/data/com.lorlara root. getRatesFromLoacl reads the cached rate file "tempdata1"
	 * from here.
	 */
	private final String FILE_PATH_MAIN = "/data" + Environment.getDataDirectory() + "/com.lorlara/lorlara/tempfile/";
	private ScrollViewExtend mScrollViewExtend;

	/**
	 * Product id from the "id" extra. Each request URL in this class embeds it, and onResume and
	 * onPause trim surrounding whitespace from it.
	 */
	private String item_id;
	/**
	 * Holds one prebuilt view per photo, in photo order. SlideImageAdapter adds and removes these
	 * same instances by position and never creates new ones.
	 */
	private ArrayList<View> mImagePageViewList = null;
	private ViewPager mViewPager = null;
	private WebView webView;
	/**
	 * Index of the carousel page last selected, kept current by ImagePageChangeListener. Tapping
	 * any picture opens the viewer at this index, not at the index the view was built with.
	 */
	private int pageIndex = 0;
	private LinearLayout mNetWorkErroView;
	private LinearLayout mImageCircleView = null;
	/**
	 * Indicator dots, one per photo, so their length equals photosArrayList.length after initData.
	 */
	private ImageView[] mImageCircleViews = null ;
	// 顶部轮播图片实现部分
	private SlideImageLayout mSlideLayout = null;
	// 点赞按钮
	private ImageButton likebtn = null;
	// 是否已经点赞
	private Boolean isLiked = false;
	private Button mReloadButton;
	
	/**
	 * After initData, startStamp holds the server's start time and endStamp holds end minus start,
	 * a duration rather than an absolute time.
	 */
	private long startStamp ;
	private long endStamp ;
	
	private LinearLayout hanfaner_listview;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared listener that fades an image in only the first time its URI finishes loading.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Display options for comment avatars, built in onCreate before loadComments can use them.
	 */
	DisplayImageOptions options ;
	/**
	 * Rate list used to find the product's currency. initUiData points it at an application-wide
	 * or home-screen list, and SetRateInfo clears it or creates it before refilling.
	 */
	private List<CurrencyBean> CurrencyBeans;
	public CurrencyBean mCurrencyItem = null;
	private Button comments_btn;
	// 评论列表
	public static  ArrayList<CommentBean> commentBean_list;
	Button supportscnt ;
	Button opposedscnt;
	private int comments_count = 0;
	/**
	 * Value of the "from" extra, 0 when absent. A value of 1 makes initData open TobuyActivity as
	 * soon as the product has been parsed.
	 */
	private int from_flag;
	public Activity mActivity;
	private RelativeLayout rl_notify_layout;
	private TextView tv_order_txt;
	
	private RelativeLayout PriceArea2_layout1_1;
	private RelativeLayout PriceArea2_layout1;
	private RelativeLayout shelves_layout_1;
	private RelativeLayout shelves_layout;
	private LinearLayout layout_djs;
	private RelativeLayout feed_layout;
	private TextView shelves_txt_1;
	private TextView shelves_txt;
	private TextView value_djs;
	/**
	 * Final price after Util.floatToFloat. It is shown as the "about" price and is the minuend's
	 * counterpart when computing sp_price.
	 */
	private Float Last_value;
	
		/**
		 * Business channel from the Intent, reset on each onCreate. Static so other screens can
		 * read it.
		 */
		public static String buzChannel = "";
		/**
		 * Parsed from "checkoutRule" in initData. A value of 1 labels both buy buttons as an
		 * immediate order; any other value labels them as add-to-cart.
		 */
		public static int checkoutRule = 0;
		
		/**
		 * Static product state shared with other screens: the offer list, the parsed bean and the
		 * photo URLs, each replaced by initData on a successful load.
		 */
		public static List<Offerbean> offers;
		public static ProductDetailsBean mProductDetailsBean;
		private Offerbean mOfferbean;
		public static 	String[] photosArrayList;
		/**
		 * Final price taken from the first offer's totalPrice (0 when there is none), and the
		 * reference price minus that final price rounded to one decimal. ShareButtonClick sends
		 * both.
		 */
		public static Float mlast_price;
		public static Float sp_price;
		
	   private ImageView Kefu_guider;
	   private ImageView Kefu_guider_cover;
	   /**
	    * Opened in onCreate with MODE_PRIVATE. The guide cover's click listener writes false into
	    * it.
	    */
	   private SharedPreferences mKefuguider = null;
	   
	   /**
	    * Records which action was last sent so reInitData can repeat it after login: 1 like or
	    * unlike, 2 support, 3 oppose, 0 nothing yet.
	    */
	   private int statue = 0 ;   //点赞
	   /**
	    * Set from "isActive", and true when that key is missing. When false, setProductState shows
	    * the shelves layouts and hides the price areas.
	    */
	   private boolean shelves = true;
	   private boolean isSale = true;
	   private int orderListLength = 0;
	   private Button buy_it_btn;
	   private Button buy_it_btn_2;
	   
	   private int currentIndex = 0 ;
	   private String Tag = "ProductDetailsActivity";
	   
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// Layout inflation must happen before any findViewById below. The network requests
			// started later deliver their results through Handlers on the main thread.
			super.onCreate(savedInstanceState);
			setContentView(R.layout.product_details_view);

			/* 评论页面的东西 给评论页面的变量赋值 */
			comments_btn = (Button) findViewById(R.id.comments_count);

			// Sets a static flag on SlideImageLayout before initData creates any slide views from
			// it.
			SlideImageLayout.CurrentViewFlag = 1;
			// 获得当前Activity
			mActivity = this;
			
			// 评论头像的显示配置
			options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.bl_sppl_head)
					.showImageOnFail(R.drawable.bl_sppl_head).cacheInMemory(false).cacheOnDisk(true)
					.resetViewBeforeLoading(true).build();
			mScrollViewExtend = (ScrollViewExtend) findViewById(R.id.ScrollView);
			webView = (WebView) findViewById(R.id.webView);
			Button gotoWebSite = (Button) findViewById(R.id.gotoWebsite);
			Button gotoWebSite_1 = (Button) findViewById(R.id.gotoWebsite_1);
			rl_notify_layout = (RelativeLayout) findViewById(R.id.rl_notify_p_layout);
			tv_order_txt = (TextView) findViewById(R.id.tv_order_p_txt);
	
			/* 喜欢按钮的代码 */
			likebtn = (ImageButton) findViewById(R.id.like_btn);
			// Refreshes the shared UrlUtil.isConnected flag on every tap. A logged-in user toggles
			// the like on the server; anyone else is sent to LoginActivity, and the like is not
			// retried from here.
			likebtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UrlUtil.isConnected = NetUtil.isNetworkConnected(ProductDetailsActivity.this);
					if (UrlUtil.isConnected) {
						if(ShoppingCartNewHelper.iSLogined()){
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

			// 打开商品原网页
			gotoWebSite.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {

					MobclickAgent.onEvent(mActivity, "offical_website_link");
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// FLAG_ACTIVITY_CLEAR_TOP together with the "WebSiteUrl" extra is the contract
					// WebViewActivity receives. The second button below builds the same Intent.
					intent.putExtra("WebSiteUrl", mProductDetailsBean.getUrl());
					intent.setClass(ProductDetailsActivity.this,
							WebViewActivity.class);
					startActivity(intent);
				}
			});

			// 打开商品原网页
			gotoWebSite_1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {

					MobclickAgent.onEvent(mActivity, "offical_website_link");
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("WebSiteUrl", mProductDetailsBean.getUrl());
					intent.setClass(ProductDetailsActivity.this,
							WebViewActivity.class);
					startActivity(intent);
				}
			});

			// 获取ID
			Intent intent = getIntent();
			// getStringExtra returns null rather than throwing when "buzChannel" is absent, so
			// buzChannel can end up null even with the catch in place.
			if (intent != null) {
				 item_id = intent.getStringExtra("id");
				 from_flag = intent.getIntExtra("from", 0);
				try {
					buzChannel = intent.getStringExtra("buzChannel");
				} catch (Exception e) {
					buzChannel = "";
				}
			}
			
			// Both calls only queue requests, and their results arrive later in requestHandler and
			// getLikeStateHandler. The catch covers the JSONException these methods declare.
			try {
				loadDataFromServer();
				getLikeState();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			//新手教程
			mKefuguider = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			Kefu_guider  =(ImageView)findViewById(R.id.kefu_guider);
			Kefu_guider_cover  =(ImageView)findViewById(R.id.kefu_guider_cover);
			if(mKefuguider == null || mKefuguider.getBoolean("kefu_guide_details", true)){
				Kefu_guider_cover.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						SharedPreferences.Editor editor = mKefuguider.edit();
						editor.putBoolean("kefu_guide_details", false);
						editor.commit();
						Kefu_guider.setVisibility(View.GONE);
						Kefu_guider_cover.setVisibility(View.GONE);								
					}
				});
				Kefu_guider.setVisibility(View.VISIBLE);
				Kefu_guider_cover.setVisibility(View.VISIBLE);
			}else{
				Kefu_guider.setVisibility(View.GONE);
				Kefu_guider_cover.setVisibility(View.GONE);	
			}
			
			// The feed request is sent even when the product request above could not be sent.
			// loadFeedFromServer makes its own connectivity check.
			loadFeedFromServer();
		}
		//加载feed
		private void loadFeedFromServer() {
			// Sends a GET to umeng/feeds with the product id as a query parameter, and
			// feedRequestHandler receives the result. When offline it only shows a toast.
			UrlUtil.isConnected = NetUtil.isNetworkConnected(ProductDetailsActivity.this);
			if (UrlUtil.isConnected) {
				NetUtil.downloadString(UrlUtil.Endpoint
						+ "umeng/feeds?productId=" + item_id, null,
						feedRequestHandler);
				
			} else {
				showToast("请检查网络...");
			}
		}
		
		@Override
		protected void onRestoreInstanceState(Bundle savedInstanceState) {
			super.onRestoreInstanceState(savedInstanceState);
			SharedPreferences mUserCookies = getSharedPreferences("LoginCookies", MODE_PRIVATE);
			if (mUserCookies != null) {
				String cookie = mUserCookies.getString("Cookies", "");
				if (cookie != null && !"".equals(cookie)) {
					HttpsUtil.cookies_value = cookie;
					MyApplication.cookies_value = cookie;
				}
			}
		}
		
		/**
		 * Builds a fixed two-entry list. Both entries are the same CommentBean instance, so
		 * changing one changes the other.
		 */
		public ArrayList<CommentBean> getCommentsData() {
			ArrayList<CommentBean> list = new ArrayList<CommentBean>();

			CommentBean comment = new CommentBean();
			comment.setAvatar("../res/drawable/ic_launcher.png");
			comment.setContent("hello world");
			comment.setCreated("1小时前");
			comment.setNickname("sample_user");
			list.add(comment);
			list.add(comment);
			return list;
		}
		
		/**
		 * Removes every existing row first, so calling it again does not duplicate comments. It
		 * then inflates one row per entry in commentBean_list.
		 */
		public void loadComments(){
			LayoutInflater inflater2 = LayoutInflater.from(this);
			LinearLayout comments = (LinearLayout)findViewById(R.id.product_commts_list);
			comments.removeAllViews();
			for (int i = 0; i < commentBean_list.size(); i++) {
				RelativeLayout layout =(RelativeLayout)inflater2.inflate(R.layout.comment_item_adapter, null);
								
				UserIconLayout usericonlayout = (UserIconLayout) layout.findViewById(R.id.sItemIcon);
				imageLoader.displayImage(commentBean_list.get(i).getAvatar(),
						usericonlayout, options, animateFirstListener);
				
				TextView username = (TextView) layout.findViewById(R.id.user_name);
				
					username.setText(commentBean_list.get(i).getNickname());
				TextView createtime = (TextView) layout.findViewById(R.id.create_time);
				
					createtime.setText(commentBean_list.get(i).getCreated());

				TextView content = (TextView) layout.findViewById(R.id.content);
				
					content.setText(commentBean_list.get(i).getContent());
				
				comments.addView(layout);
				// A divider goes between rows only, never after the last. For example, 3 comments
				// produce 3 rows and 2 dividers, and an empty list leaves the container empty.
				if (i < commentBean_list.size()-1) {
				ImageView devideline = new ImageView(this);
				devideline.setMaxHeight(1);
				devideline.setPadding(20, 0, 20, 0);
				// 添加line
				devideline.setImageDrawable(this.getResources().getDrawable(R.drawable.bl_line_30));
				comments.addView(devideline);
				}
			}

		}
		/* 获取喜欢状态 */ 
		private void getLikeState() throws JSONException {

			UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
			if (UrlUtil.isConnected) {
				NetUtil.downloadString(UrlUtil.Endpoint + "user/likes/"
						+ item_id, null, getLikeStateHandler);

			}
		}

		@Override
		public void onResume() {
			super.onResume();
			if (item_id != null)
				item_id = item_id.trim();
			
			// 增加购物车显示
					Button mCartCountBtn = (Button) findViewById(R.id.cart_count);
					int cartCount = ShoppingCartNewHelper.CartCount;
					if (cartCount != 0) {
						mCartCountBtn.setVisibility(View.VISIBLE);
						mCartCountBtn.setText(String.valueOf(cartCount));
					} else {
						mCartCountBtn.setVisibility(View.INVISIBLE);
					}
				
					//未登录时登录后重新执行操作
				if(currentCode == 401){
			    	reInitData();
			    }
		}

		@Override
		public void onPause() {
			super.onPause();
			if (item_id != null)
				item_id = item_id.trim();
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Clears the children of hanfaner_listview, if the field has been set, when the
			// activity is destroyed.
			if(hanfaner_listview!= null){
				if(hanfaner_listview.getChildCount()>0)
					hanfaner_listview.removeAllViews();
			}
		}

		/**
		 * Shows the waiting dialog before checking connectivity. The offline branch therefore has
		 * to dismiss it itself and shows the reload view instead of sending a request.
		 */
		public void loadDataFromServer() throws JSONException {

			showWaitingDialog("加载中...");
			UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
			if (UrlUtil.isConnected) {
				loadNetWork(true);
				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("lastItemID", "Action");
				jsonObject.put("timestamp", "Login");
				params.add(new BasicNameValuePair("json", jsonObject.toString()));
				showWaitingDialog("加载中...");
				// Sends a GET to products/{item_id}, answered on the main thread by
				// requestHandler, which parses the body and builds the whole screen.
				NetUtil.downloadString(UrlUtil.Endpoint + "products/" + item_id,
						null, requestHandler);
			} else {
				loadNetWork(false);
				dismissWaitingDialog();
				showToast("网络不可用...");
			}
		}
		/*******************************************************
		 * 获取商品详情
		 *******************************************************/
		private Handler requestHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String jsonString;
				switch (msg.what) {
				case 0:
				case 200:
				case 201:
					jsonString = (String) msg.obj;
					if (jsonString != null) {
						JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
						int code = 0;
						try {
							code = messageContents_obj.getInt("code");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						if (code == 200) {
							try {
								// Only a JSONException from initData is caught here; it closes the
								// screen, for example when a required key such as "sku" is absent.
								initData(jsonString);	
							} catch (JSONException e) {
								finish();
							}
						} else {
							showToast("该商品不存在...");
							finish();
						}
					}
					dismissWaitingDialog();
					break;
				case 2046:// 网络不给力
					showToast("网络不给力，加载失败");
					finish();
					break;
				case 400:// 不正确的请求
				case 404:// 错误的请求
					showToast("该商品不存在...");
					finish();
					break;
				case 500:// 服务器异常
					showToast("服务器异常");
					finish();
					break;
				case 403:// 403禁止
					showToast("服务器异常");
					finish();
					break;
				case 600:
					showToast("政策原因，服务器只读不可操作");
					finish();
					break;
				default:
					break;
				}
				// Dismisses the dialog on every branch, including the error statuses and the
				// default case that the case bodies do not cover.
				dismissWaitingDialog();
				super.handleMessage(msg);
			}
		};
		
		@SuppressLint("HandlerLeak")
		private Handler  LikeHandler= new  Handler(){
			@Override
			public void handleMessage(Message msg) {
				String jsonString;
				switch (msg.what) {
				case 0:
				case 200:
				case 201:
					jsonString = (String) msg.obj;
					if (jsonString != null) {
						JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
						int code = 0;
						try {
							code = messageContents_obj.getInt("code");
							currentCode = code;
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						if (code == 200) {
							isLiked = true;
							likebtn.setBackgroundDrawable(mActivity.getResources().getDrawable(
									R.drawable.bl_sd_icon_like_02));
						} else {
							try {
								// On 401, the activity itself is handed to
								// UrlUtil.ConvertErrorInfo. For any other code, the body's "data"
								// text is converted and shown as a toast; a missing "data" key
								// raises the JSONException caught below.
								if(code == 401){
									UrlUtil.ConvertErrorInfo(ProductDetailsActivity.this);
									
								}else{
								 String  dataString = messageContents_obj.getString("data");
								 showToast(UrlUtil.ConvertErrorInfo(dataString));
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
				dismissWaitingDialog();
				super.handleMessage(msg);
			}
			
		};
		
		/**
		 * Answers the DELETE that removes a like and mirrors LikeHandler: code 200 marks the
		 * product not liked and restores the outline icon.
		 */
		private Handler  UnLikeHandler= new  Handler(){
			@Override
			public void handleMessage(Message msg) {
				String jsonString;
				switch (msg.what) {
				case 0:
				case 200:
				case 201:
					jsonString = (String) msg.obj;
					if (jsonString != null) {
						JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
						
						int code = 0;
						try {
							code = messageContents_obj.getInt("code");
							currentCode = code;
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						if (code == 200) {
							isLiked = false;
							likebtn.setBackgroundDrawable(mActivity.getResources().getDrawable(
									R.drawable.bl_sd_icon_like));
						} else {
							try {
								if(code == 401){
									UrlUtil.ConvertErrorInfo(ProductDetailsActivity.this);
									
								}else{
								 String  dataString = messageContents_obj.getString("data");
								 showToast(UrlUtil.ConvertErrorInfo(dataString));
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
				dismissWaitingDialog();
				super.handleMessage(msg);
			}
			
		};
		
		/*******************************************************
		 * 获取当前点赞状态
		 *******************************************************/
		@SuppressLint("HandlerLeak")
		private Handler  getLikeStateHandler= new  Handler(){
			@Override
			public void handleMessage(Message msg) {
				
				String jsonString;
				
				switch (msg.what) {
				case 0:
				case 200:
				case 201:
					jsonString = (String) msg.obj;
					if (jsonString != null) {
						JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
						int code = 0;
						try {
							code = messageContents_obj.getInt("code");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						if (code == 200) {
							isLiked = true;
							likebtn.setBackgroundDrawable(mActivity.getResources().getDrawable(
									R.drawable.bl_sd_icon_like_02));
						} else {
							if (code == 404) {
								isLiked = false;
								likebtn.setBackgroundDrawable(mActivity.getResources().getDrawable(
										R.drawable.bl_sd_icon_like));
								
							} else {
								isLiked = false;
							}
						}
						
					} 
					break;

				default:
					break;
				}
				dismissWaitingDialog();
				super.handleMessage(msg);
			}
		};

		/**
		 * Reads an asset as text by joining its lines without separators, so an asset containing
		 * "a", a newline and "b" yields "ab". Any failure, including a missing asset, yields "".
		 */
		public String getFromAssets(String fileName) {
			String Result = "";
			try {

				InputStreamReader inputReader = new InputStreamReader(
						getResources().getAssets().open(fileName));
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
		
		
		/**
		 * The body must be an object whose "data" string is itself JSON. Each direct getString or
		 * getInt below throws JSONException when its key is missing, which makes requestHandler
		 * finish the activity.
		 */
		public void initData(String jsonString) throws JSONException {
			JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);					
			String  dataString = messageContents_obj.getString("data");
			JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
			mProductDetailsBean = new ProductDetailsBean();
			JSONArray option1_values;
			JSONArray option2_values;
			JSONArray photos_list;
			JSONArray offer_list;
			final String detail_html;
			
						mProductDetailsBean.setId(dataString_obj.getString("id"));
						mProductDetailsBean.setName(dataString_obj.getString("name"));					
						mProductDetailsBean.setTags(dataString_obj.getString("tags"));
						mProductDetailsBean.setRating(dataString_obj.getInt("rating"));
						mProductDetailsBean.setPrice(dataString_obj.getString("price"));
						mProductDetailsBean.setSalePrice(dataString_obj.getString("salePrice"));
						mProductDetailsBean.setReferencePrice(dataString_obj.getString("referencePrice"));
						mProductDetailsBean.setUrl(dataString_obj.getString("url"));					
						mProductDetailsBean.setSku(dataString_obj.getString("sku"));
						// Tax and tariff arrive as strings and are converted with Float.valueOf. A
						// non-numeric value throws NumberFormatException, which is not a
						// JSONException.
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
						
						option1_values = dataString_obj.getJSONArray("option1Values");
						option2_values = dataString_obj.getJSONArray("option2Values");
						offer_list = dataString_obj.getJSONArray("offers");
						offers = new ArrayList<Offerbean>();
						
						comments_count = mProductDetailsBean.getComments();
						
						// Comment badge rules: 0 hides it, 100 or more shows "...", and anything
						// else shows the number, for example 37 shows "37".
						if(comments_count == 0){
							
							comments_btn.setVisibility(View.INVISIBLE);
							
						}
						else if(comments_count >= 100){
							comments_btn.setVisibility(View.VISIBLE);
							comments_btn.setText("...");
							}
						
						else{
							comments_btn.setVisibility(View.VISIBLE);
							comments_btn.setText(comments_count+"");
						}

						// offers is rebuilt from scratch, so entries from an earlier load never
						// remain. Offer fields go through JsonHelper getters instead of direct
						// JSONObject calls, and a failure reading totalPrice stores "0".
						int offerList_length = offer_list.length();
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
							try{
							mOfferbean.setTotalPrice(JsonHelper.getString(obj, "totalPrice"));
							}catch(Exception e){
								mOfferbean.setTotalPrice("0");
							}
							offers.add(mOfferbean);
						}
						
						
						String option1_Values[] = new String[option1_values.length()]; 
						String option2_Values[] = new String[option2_values.length()];
						for (int i = 0 ;i<option1_values.length();i++) {
							option1_Values[i] = JsonHelper.getStringFromArray(option1_values, i);
						}
						for (int i = 0 ;i<option2_values.length();i++) {
							option2_Values[i] = JsonHelper.getStringFromArray(option2_values, i);
						}
						
						mProductDetailsBean.setOption1Values(option1_Values);
						mProductDetailsBean.setOption2Values(option2_Values);
							
						mProductDetailsBean.setOpposedCount(dataString_obj.getInt("opposed"));
						mProductDetailsBean.setSupportedCount(dataString_obj.getInt("supported"));
						 
						// Must run after the offers loop and before the checkoutRule block below.
						// initUiData reads offers.get(0) for the final price and is also where
						// buy_it_btn and buy_it_btn_2 are first assigned.
						initUiData();//数据解析第一步
						
						//加载图片
						photos_list = dataString_obj.getJSONArray("photos");
						// Photo URLs are kept in a static array so ImagePagerActivity and the
						// share call can reuse them. An empty "photos" array gives an empty
						// carousel with no dots.
						photosArrayList = new String[photos_list.length()];	
						
						for (int i = 0; i < photos_list.length(); i++) {
							photosArrayList[i] = JsonHelper.getStringFromArray(photos_list, i);
							
						}
						
						mProductDetailsBean.setDescription(dataString_obj.getString("description"));
						
						// Each selected comment nests its avatar and nickname inside an "author"
						// object, while content and created time sit at the top level of the
						// comment.
						JSONArray commentbean_lists = dataString_obj.getJSONArray("selectedComments");
						commentBean_list = new  ArrayList<CommentBean>();
						
						int commentbeanList_length = commentbean_lists.length();
						for (int i = 0; i < commentbeanList_length; i++) {
							CommentBean commentb = new CommentBean();
							JSONObject obj = JsonHelper.getJSONObject(commentbean_lists, i);
							JSONObject objauthor = JsonHelper.getJSONObject(obj, "author");
							commentb.setAvatar(JsonHelper.getString(objauthor, "avatar"));
							commentb.setNickname(JsonHelper.getString(objauthor, "nickname"));
							commentb.setContent(JsonHelper.getString(obj, "content"));
							commentb.setCreated(JsonHelper.getString(obj, "created"));
							commentBean_list.add(commentb);			
						}
						loadComments();//数据解析第二步
					
						// 设置webView
						webView.getSettings().setBuiltInZoomControls(false);
						webView.getSettings().setSupportZoom(false);
						WebSettings wSet = webView.getSettings();
						wSet.setJavaScriptEnabled(false);// 禁用JS  
						wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
						wSet.setDisplayZoomControls(true);
						wSet.setLoadWithOverviewMode(true);
						adapteScreen(webView);
						
						
						detail_html = mProductDetailsBean.getDescription();
						// Wraps the raw description in a full HTML page. Images and tables are
						// forced to 100% width and the body is padded at the bottom so the end of
						// the text is not cut off.
						String summary = "<!DOCTYPE html> <html><head><meta charset=\"utf-8\" />"
								+ "<meta name=\"viewport\" content=\"user-scalable=no, width=device-width, initial-scale=1.0, maximum-scale=1.0\" />"
								+ "<style type=\"text/css\">";
						// 针对不同体验度的更换以下即可
						summary += "img { width:100% }";
						summary += "table { width:100% }";
						summary += "body {font-family: \"雅黑\"; "
								+ "font-size: 12px; color: #8d8d8d; margin: 0px;}";
						summary += "p { padding:10px 0px 0px; line-height:18px}\n";
						summary += "</style></head><body style=\"padding-bottom:20px\">"
								+ detail_html + "<br><br><br><br>" + "</body></html>";

						File files = new File(FILE_PATH, "webview");
						
						if (files.exists()) {
							files.delete();
						}
						// wifi下去掉缩略图后缀 !596x596，加载原图
						boolean isWifi = NetUtil.isWiFiActive(mActivity);
						// String.replace removes every occurrence of the suffix, so all images in
						// the description switch to the unsuffixed URL on Wi-Fi.
						if(isWifi && summary.contains("!596x596")){
							summary = summary.replace("!596x596", "");
						}
						
						try {
							// On a save failure the partly written file is deleted. The WebView
							// then loads a missing file instead of a truncated one.
							FileUtil.localSave(summary, FILE_PATH, "webview.html");
						} catch (Exception e1) {
							e1.printStackTrace();
							new File(FILE_PATH, "webview.html").delete();
						}

						// Loads whatever webview.html is on disk. If localSave failed above, there
						// is no file.
						webView.loadUrl("file://" + FILE_PATH + "webview.html");
									
						/***************************************************************************
						 * 图片自动切换
						 **************************************************************************/
						mImagePageViewList = new ArrayList<View>();
						LayoutInflater inflater2 = getLayoutInflater();
						mViewPager = (ViewPager)findViewById(R.id.image_slide_page);
						RelativeLayout top_pic_area = (RelativeLayout) findViewById(R.id.top_pic_area);
						mViewPager.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								

							}

						});
						int length = photosArrayList.length;
						mImageCircleViews = new ImageView[length];
						mImageCircleView  = (LinearLayout)findViewById(R.id.layout_circle_images);	
						mSlideLayout = new SlideImageLayout(this);
						mSlideLayout.setCircleImageLayout(length);
						for (int i = 0; i < length; i++) {
							View pic_view = mSlideLayout.getSlideImageLayout(photosArrayList[i]);
							pic_view.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									imageBrower(pageIndex);
								}
							});
							int picHeight = pic_view.getHeight();
							int pidWidth = pic_view.getWidth();
							
							mImagePageViewList.add(pic_view);
							/*********************** 添加圆点******************/
							mImageCircleViews[i] = mSlideLayout.getCircleImageLayout(i);
							mImageCircleView.addView(mSlideLayout.getLinearLayout(mImageCircleViews[i], 10, 10));
						}
						
						// The pager's own LayoutParams object is resized to SlideImageLayout's
						// parent dimensions and then given to both the surrounding area and the
						// pager, so the two share the same size.
						ViewGroup.LayoutParams laParams = mViewPager.getLayoutParams();		
							laParams.width = mSlideLayout.getParentWidth();
							laParams.height = mSlideLayout.getParentHeight();
					
							top_pic_area.setLayoutParams(laParams);
							mViewPager.setLayoutParams(laParams);
							
						mViewPager.setAdapter(new SlideImageAdapter());				
						mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
						checkoutRule = JsonHelper.getInt(dataString_obj, "checkoutRule");
						String businessLogo = JsonHelper.getString(dataString_obj, "businessLogo");
						startStamp = JsonHelper.getLong(dataString_obj, "startStamp");
						// Stores a duration, not a timestamp: for example startStamp 1000 and
						// endStamp 4600 leave 3600 here.
						endStamp = JsonHelper.getLong(dataString_obj,"endStamp") - startStamp;
						Log.e("end222222", endStamp+"");
						// A missing "isActive" key forces shelves to true, so products without the
						// flag show their prices.
						shelves = JsonHelper.getBoolean(dataString_obj, "isActive");
						if(!dataString_obj.has("isActive")){
							shelves = true;
						}
						mProductDetailsBean.setBusinessLogo(businessLogo);
						mProductDetailsBean.setCheckoutRule(checkoutRule);
						// buy_it_btn and buy_it_btn_2 are non-null here only because initUiData
						// assigned them earlier in this method.
						if (checkoutRule == 1) {
							buy_it_btn.setText("立即下单");
							buy_it_btn_2.setText("立即下单");
						} else {
							buy_it_btn.setText("加入购物车");
							buy_it_btn_2.setText("加入购物车");
							
						}
						layout_djs = (LinearLayout) findViewById(R.id.layout_djs);
						value_djs = (TextView) findViewById(R.id.value_djs);
						
						// A caller that passes "from" = 1 goes straight to the quantity and
						// purchase screen, and this screen stays below it in the back stack.
						if (from_flag == 1) {// 直接加入购物车 调整数量页面，加入购物车/直接购买
							Intent intent = new Intent(ProductDetailsActivity.this, TobuyActivity.class);
							intent.putExtra("xd_from", 0);
							startActivity(intent);
						}
						
						setProductState();
		}

		
		/**
		 * Chooses an initial WebView zoom from the screen width in pixels, for example 720 gives
		 * 185, 600 gives 160, 480 gives 140, 360 gives 120 and 300 gives 100.
		 */
		private void  adapteScreen(WebView webview){
			 WindowManager manager = this.getWindowManager();
			    DisplayMetrics outMetrics = new DisplayMetrics();
			    manager.getDefaultDisplay().getMetrics(outMetrics);
	            int width = outMetrics.widthPixels;
	            // 华为/荣耀机型单独设置缩放
	            String brand = Build.BRAND;
	            if(width >650){
            	   webview.setInitialScale(185);
	            }else if (width >520 ){
	                webview.setInitialScale(160);  
	            }else if (width >450 ){  
	                webview.setInitialScale(140);  
	            }else if(width >300 ){  
	                webview.setInitialScale(120);  
	            }else{  
	                webview.setInitialScale(100);  
	            } 
	            // For the brand strings listed, 115 replaces whatever the width steps chose. The
	            // comparison is case-sensitive, which is why two spellings of one brand appear.
	            if(brand.equals("HUAWEI") || brand.equals("HONOR") || brand.equals("honor")){
	            	webview.setInitialScale(115);
	            }
		}
		//设置 商品 状态
		private void setProductState() {
			PriceArea2_layout1_1 = (RelativeLayout) findViewById(R.id.PriceArea2_layout1_1);
			PriceArea2_layout1 = (RelativeLayout) findViewById(R.id.PriceArea2_layout1);
			shelves_layout_1 = (RelativeLayout) findViewById(R.id.shelves_layout_1);
			shelves_layout = (RelativeLayout) findViewById(R.id.shelves_layout);
			shelves_txt_1 = (TextView) findViewById(R.id.shelves_txt_1);
			shelves_txt = (TextView) findViewById(R.id.shelves_txt);
			if(!shelves){
			shelves_layout_1.setVisibility(View.VISIBLE);
			shelves_layout.setVisibility(View.VISIBLE);
			PriceArea2_layout1_1.setVisibility(View.GONE);
			PriceArea2_layout1.setVisibility(View.GONE);
			
			}else{
				shelves_layout_1.setVisibility(View.GONE);
				shelves_layout.setVisibility(View.GONE);
				PriceArea2_layout1_1.setVisibility(View.VISIBLE);
				PriceArea2_layout1.setVisibility(View.VISIBLE);
			}
			
		}
		
		
		/**
		 * Reads the cached rate file in 2048-byte chunks and passes its trimmed text to
		 * SetRateInfo. A missing file or any exception leaves CurrencyBeans unchanged.
		 */
		private void getRatesFromLoacl() {
			try {
				String rateString_local = "";
				String rates_result = "";
				File files = new File(FILE_PATH_MAIN, "tempdata1");
				if (files.exists()) {
				 InputStream instreamChannelInfo = new FileInputStream(
						FILE_PATH_MAIN + "/tempdata1");
				 
				 byte[] buffer = new byte[2048];
					ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
					int readBytes = -1;
					try {
						while ((readBytes = instreamChannelInfo.read(buffer)) > 0) {
							byteStream.write(buffer, 0, readBytes);
						}
					} finally {
						instreamChannelInfo.close();
					}
					// ByteArrayOutputStream.toString() decodes using the platform default charset.
					rateString_local = byteStream.toString();
					
					rates_result = rateString_local.trim().toString();
					
					SetRateInfo(rates_result);
				}

			} catch (Exception e) {
				
			}
		}
		
		
		/**
		 * Expects an object whose "data" holds a "rates" value, which is parsed again as JSON and
		 * must contain a "currencies" array. The existing list object is cleared and refilled
		 * rather than replaced, so any other holder of the same reference sees the new content.
		 */
		public void SetRateInfo(String jsonString)throws JSONException {
			JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);					
			String  dataString = messageContents_obj.getString("data");
			JSONObject ratesString_obj = JsonHelper.loadJSON(JsonHelper.loadJSON(dataString).getString("rates"));
			if(CurrencyBeans == null)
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
		
		//加载货币比率 头
		private void initUiData() {
			String currency_tv = mProductDetailsBean.getCurrency().trim();
			String currency_logo = "";
			// 赋值 以后使用 ，也方便显示
			if (HomeMainFragment.mCurrencyBeans != null) {
				for (int i = 0; i < HomeMainFragment.mCurrencyBeans.size(); i++) {
					if (currency_tv.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans.get(i).getCode())) {
						currency_logo = HomeMainFragment.mCurrencyBeans.get(i).getSymbol();
						HomeMainFragment.mCurrencyBeans.get(i).getRefePrice();
					}
				}
			}else if(MyApplication.mCurrencyBeans!= null){
				for (int i = 0; i < MyApplication.mCurrencyBeans.size(); i++) {
					if (currency_tv.equalsIgnoreCase(MyApplication.mCurrencyBeans.get(i).getCode())) {
						currency_logo = MyApplication.mCurrencyBeans.get(i).getSymbol();
						MyApplication.mCurrencyBeans.get(i).getRefePrice();
					}
				}
			}
			else {
				// In the built-in fallback, USD and HKD both map to "$", and both "GRP" and "GBP"
				// map to "£".
				if (currency_tv.equalsIgnoreCase("USD")) {
					currency_logo  ="$";
				}else if (currency_tv.equalsIgnoreCase("HKD")) {
					currency_logo = "$";
				}  else if (currency_tv.equalsIgnoreCase("JPY")) {
					currency_logo  ="円";
				}else if(currency_tv.equalsIgnoreCase("EUR")){
					currency_logo = "€";
				}else if(currency_tv.equalsIgnoreCase("RMB")){
					currency_logo = "¥";
				}else if(currency_tv.equalsIgnoreCase("GRP") || currency_tv.equalsIgnoreCase("GBP")){
					currency_logo = "£";
				}else if(currency_tv.equalsIgnoreCase("KRW")){
					currency_logo = "₩";
				}
			}
			
			TextView mProduct_title_tv = (TextView) findViewById(R.id.sItemTitle); // 商品名称
			TextView mDiscountPrice_tv = (TextView) findViewById(R.id.sdiscountPrice); // 优惠价格
			TextView mOriginalPrice_tv = (TextView) findViewById(R.id.soriginalPrice); // 原价格
			TextView mlast_price_tv = (TextView) findViewById(R.id.slast_Price); // 最终价格
			TextView mReference_Price = (TextView) findViewById(R.id.sReference_Price); // 参考价格
			FormSiteLogo mFormSiteLogo = (FormSiteLogo) findViewById(R.id.from_site); //来自网站
			
			//第二种布局给第一种布局赋值
			TextView mDiscountPrice_tv_2 = (TextView) findViewById(R.id.sdiscountPrice_1);
			TextView mOriginalPrice_tv_2 = (TextView) findViewById(R.id.soriginalPrice_1);	
			//第三种布局 来自下部分
			int Rating = Integer.valueOf(String.valueOf(mProductDetailsBean.getRating())); //评分
			 // 参考价-底价   
			TextView  mSp_price_tv = (TextView) findViewById(R.id.sp_price);
			
			//第三种布局 来自下部分
			 // 参考价-底价   
			TextView  mlast_price_tv_2 = (TextView) findViewById(R.id.slast_Price_1);
			TextView  mReference_Price_2 = (TextView) findViewById(R.id.sReference_Price_1); //参考价格
			 TextView  mSp_price_tv_2 = (TextView) findViewById(R.id.sp_price_1);
			 mSp_price_tv.getPaint().setFakeBoldText(true);
			 mSp_price_tv_2.getPaint().setFakeBoldText(true);
			
			TextView mFrom_city_tv = (TextView) findViewById(R.id.from_city); //来自哪儿
			TextView mFrom_city_tv_1 = (TextView) findViewById(R.id.from_city_1);	//来自哪儿
			TextView mUpdate_time_tv = (TextView) findViewById(R.id.update_time); 	//更新时间
																					
			TextView view1 = (TextView) findViewById(R.id.weight_value);
			TextView mPrice_detail = (TextView) findViewById(R.id.price_detail);//价格明细
			TextView mPrice_detail_2 = (TextView) findViewById(R.id.price_detail_1);	//价格明细
			TextView mDiscount_value = (TextView) findViewById(R.id.discount_value);
			
			
			mProduct_title_tv.setText(mProductDetailsBean.getName());
									
			// The buy buttons are looked up and wired here, which is why initData can set their
			// labels only after calling this method. Only the first button also sends an analytics
			// event.
			buy_it_btn = (Button) findViewById(R.id.buy_it);
			buy_it_btn_2 = (Button) findViewById(R.id.buy_it_1);
			//立即购买
			buy_it_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("e_id", item_id);
					MobclickAgent.onEvent(mActivity, "pro_d_order_now",map);
					Intent intent = new Intent(ProductDetailsActivity.this, TobuyActivity.class);
					intent.putExtra("xd_from", 0);
					startActivity(intent);
					ReportDataUtil.updataClick(ProductDetailsActivity.this, "product_add_cart_popup", item_id, null, null);
				} 
			});
			buy_it_btn_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("e_id", item_id);
					//立即购买
					Intent intent = new Intent(ProductDetailsActivity.this, TobuyActivity.class);
					intent.putExtra("xd_from", 0);
					startActivity(intent);
					ReportDataUtil.updataClick(ProductDetailsActivity.this, "product_add_cart_popup", item_id, null, null);
				}
			});
			
			/****************** 价格动态分配*************************/
			String SalePrice = mProductDetailsBean.getSalePrice();
			String Price = mProductDetailsBean.getPrice();
			
			 // The comparison ignores case, and the two strings must match exactly: "100" and
			 // "100.0" count as different, so the struck-through price stays visible.
			 if (SalePrice.equalsIgnoreCase(Price)) {
				 mOriginalPrice_tv.setVisibility(View.INVISIBLE);
				 mOriginalPrice_tv_2.setVisibility(View.INVISIBLE);
				 mDiscount_value.setVisibility(View.GONE);
			 }
			
			 //价格判断
			if (currency_tv.equalsIgnoreCase("JPY")) {
				Float Sprice_JPY = Util.floatToFloat(Float.valueOf(SalePrice)/10000,100);
				if (Sprice_JPY>1) {
					mDiscountPrice_tv.setText(Sprice_JPY+"万"+ currency_logo);
					mDiscountPrice_tv_2.setText(Sprice_JPY+"万"+ currency_logo);
					
				}else {
					// Values that end with ".0" are printed exactly as received, and others go
					// through Util.StringToFloat with 10.
					if (String.valueOf(SalePrice).endsWith(".0")) {
						mDiscountPrice_tv.setText(SalePrice+currency_logo);
						mDiscountPrice_tv_2.setText(SalePrice+currency_logo);
						
					} else {
						float SalePrice_float = Util.StringToFloat(SalePrice, 10);
						mDiscountPrice_tv.setText(SalePrice_float + currency_logo);
						mDiscountPrice_tv_2.setText(SalePrice_float + currency_logo);
					}
				}
				mOriginalPrice_tv.getPaint().setFlags(mOriginalPrice_tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				mOriginalPrice_tv_2.getPaint().setFlags(mOriginalPrice_tv_2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				
				Float price_JPY = Util.floatToFloat(Float.valueOf(Price)/10000,100);
				if(price_JPY>1){
					mOriginalPrice_tv.setText("原价:"+price_JPY+"万"+ currency_logo);
					mOriginalPrice_tv_2.setText("原价:"+price_JPY+"万"+ currency_logo);
				}else {
					if (String.valueOf(Price).endsWith(".0")) {
						mOriginalPrice_tv.setText("原价:"+Price+currency_logo);
					 mOriginalPrice_tv_2.setText("原价:"+Price+currency_logo);
					} else {
						float SalePrice_float = Util.StringToFloat(Price, 10);
						mOriginalPrice_tv.setText("原价:"+SalePrice_float + currency_logo);
						mOriginalPrice_tv_2.setText("原价:"+SalePrice_float + currency_logo);
					}
				}
			} else {
				
				// Outside yen, a value whose scaled result exceeds 1 is shown by its integer part
				// only, for example "12345.67" becomes "12345" because the point sits at index 5.
				// A string without a point is shown whole.
				if(Util.floatToFloat(Float.valueOf(SalePrice)/10000, 100) > 1){
					if(SalePrice.contains(".")){
						int pointIndex = SalePrice.indexOf(".");
						CharSequence integerPart = SalePrice.subSequence(0,pointIndex);
						if(pointIndex >4){
							mDiscountPrice_tv.setText(currency_logo+integerPart);
							mDiscountPrice_tv_2.setText(currency_logo+integerPart);
						}
					} else {
						mDiscountPrice_tv.setText(currency_logo+SalePrice);
						mDiscountPrice_tv_2.setText(currency_logo+SalePrice);
					}
				} else {
					if (String.valueOf(SalePrice).endsWith(".0")) {
						mDiscountPrice_tv.setText(currency_logo+SalePrice);
						mDiscountPrice_tv_2.setText(currency_logo+SalePrice);
					} else {
						float SalePrice_float = Util.StringToFloat(SalePrice, 10);
						mDiscountPrice_tv.setText(currency_logo+SalePrice_float);
						mDiscountPrice_tv_2.setText(currency_logo+SalePrice_float);
					}
				}
				mOriginalPrice_tv.getPaint().setFlags(mOriginalPrice_tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				mOriginalPrice_tv_2.getPaint().setFlags(mOriginalPrice_tv_2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				
				// For large original prices this branch prints no "原价:" prefix, unlike the
				// smaller-price branch below.
				if(Util.floatToFloat(Float.valueOf(Price)/10000, 100) > 1){
					if(Price.contains(".")){
						int pointIndex = Price.indexOf(".");
						CharSequence integerPart = Price.subSequence(0,pointIndex);
						if(pointIndex >4){
							mOriginalPrice_tv.setText(currency_logo+integerPart);
						 mOriginalPrice_tv_2.setText(currency_logo+integerPart);
						}
					} else {
						mOriginalPrice_tv.setText(currency_logo+Price);
						mOriginalPrice_tv_2.setText(currency_logo+Price);
					}
				} else {
					if (String.valueOf(Price).endsWith(".0")) {
						mOriginalPrice_tv.setText("原价:"+currency_logo+Price);
						mOriginalPrice_tv_2.setText("原价:"+currency_logo+Price);
					} else {
						float SalePrice_float = Util.StringToFloat(Price, 10);
						mOriginalPrice_tv.setText("原价:"+currency_logo+SalePrice_float);
						mOriginalPrice_tv_2.setText("原价:"+currency_logo+SalePrice_float);
					}
				}	
			}
			// Adding STRIKE_THRU_TEXT_FLAG with a bitwise OR again has no further effect, so the
			// repeated calls leave the same strike-through.
			mOriginalPrice_tv.getPaint().setFlags(mOriginalPrice_tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			mOriginalPrice_tv_2.getPaint().setFlags(mOriginalPrice_tv_2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			
			// Shows the percentage off, truncated toward zero: sale 80 against price 100 gives a
			// ratio of 80 and shows 20, while a ratio of 79.5 becomes 79 and shows 21.
			Float discountRatio = Float.valueOf(SalePrice)/Float.valueOf(Price)*100;
			mDiscount_value.setText(String.valueOf(100-discountRatio.intValue()));
			mDiscountPrice_tv.getPaint().setFakeBoldText(true);
			mDiscountPrice_tv_2.getPaint().setFakeBoldText(true);

			// 增加国际运费 获值显示
			String currency = mProductDetailsBean.getCurrency();
			// The application-wide list is tried first, then the home screen's list, and the local
			// cache file only when both are null. If no list contains the code, mCurrencyBean
			// stays a fresh bean whose null name hides the rate text.
			CurrencyBeans = MyApplication.mCurrencyBeans;
			CurrencyBean mCurrencyBean = new CurrencyBean();
			if (CurrencyBeans != null) {
				for (CurrencyBean p : CurrencyBeans) { // 寻找货币种类
					if (currency.equalsIgnoreCase(p.getCode())) {
						mCurrencyBean = p;
					}
				}
			} else { // 否则就从data中取rates
			
				CurrencyBeans = HomeMainFragment.mCurrencyBeans;
				if (CurrencyBeans == null) {
					// 从本地缓存读取汇率
					getRatesFromLoacl();

				}
				if (CurrencyBeans != null) {
					for (CurrencyBean p : CurrencyBeans) { // 寻找货币种类
						if (currency.equalsIgnoreCase(p.getCode())) {
							mCurrencyBean = p;
						}
					}
				}
			}

			
			Float weight = Float.valueOf(mProductDetailsBean.getWeight());
			TextView  currency_textview  = (TextView)findViewById(R.id.currency_tv);
			TextView  currency_textview2  = (TextView)findViewById(R.id.currency_tv_1);
			if (mCurrencyBean.getName() == null) {
				currency_textview.setVisibility(View.INVISIBLE);
				currency_textview2.setVisibility(View.INVISIBLE);
			} else {
				// Divides the weight by 1000 and rounds to two decimals: 1234 gives 1.234,
				// Math.round(123.4) is 123, and the result is 1.23.
				Float weight_f = (float) (Math.round(weight/1000 * 100)) / 100;
				currency_textview.setText(String.format(this.getString(R.string.currency),
						currency_logo,mCurrencyBean.getRefePrice(),weight_f));
				currency_textview2.setText(String.format(this.getString(R.string.currency),
						currency_logo,mCurrencyBean.getRefePrice(),weight_f));
			}

			
			//运费相关
			Float internationalFreight = Float.valueOf(mProductDetailsBean.getInternationalFreight());
			Float overseasFreight= Float.valueOf(mProductDetailsBean.getOverseasFreight());
			Float homeFreight = Float.valueOf(mProductDetailsBean.getHomeFreight());
			
			// 增加消费税关税获取
			Float tax = mProductDetailsBean.getTax(); //消费税
			Float tariff = mProductDetailsBean.getTariff(); // 关税
			
			Float mWeight = weight/1000; //商品重量
			
			// Rounds the weight divided by 1000 up to a whole number: 1.2 gives 2, and 3.0 stays
			// 3.
			int weightCeil = mWeight > Float.valueOf(String.valueOf(mWeight.intValue())) ? mWeight.intValue() + 1: mWeight.intValue();
			//最终价格 先取服务器返回的信息
			 String  totalPrice = offers.isEmpty() ? null : offers.get(0).getTotalPrice();
			 if(totalPrice == null || "".equals(totalPrice)){
				 mlast_price = 0f;
			 }else{
				 mlast_price = Float.parseFloat(totalPrice);
			 }
			 Last_value = Util.floatToFloat(mlast_price);
			mlast_price_tv.setText(String.format(this.getString(R.string.last_price_about),String.valueOf(Last_value)));
			mlast_price_tv_2.setText(String.format(this.getString(R.string.last_price_about),String.valueOf(Last_value)));
							
			float mReference_price = Util.StringToFloat(mProductDetailsBean.getReferencePrice(), 10);
			//服务器返回的信息 参考价格
			mReference_Price.setText(String.format(this.getString(R.string.reference_price),
					String.valueOf(mReference_price)));
			
			mReference_Price_2.setText(String.format(this.getString(R.string.reference_price),
					String.valueOf(mReference_price)));
			
			
			 // Subtracts through BigDecimal built from each float's decimal string, then rounds to
			 // one decimal. For example reference 200.0 and final 150.26 give 49.74, then 497.4,
			 // rounded to 497, which shows ¥49.7.
			 BigDecimal referenceDecimal =new   BigDecimal (Float. toString(mReference_price));
		     BigDecimal lastDecimal =new   BigDecimal (Float. toString( Last_value));
			 
			 sp_price = (referenceDecimal.subtract(lastDecimal)).floatValue();
			
			 sp_price = Math.round(sp_price*10.0f) / 10.0f ;
			 
			 mSp_price_tv.setText("¥"+sp_price);			
			 mSp_price_tv_2.setText("¥"+sp_price);
			 
			
			//国际运费
			Float totalFreight = internationalFreight*weight/500 + overseasFreight;//国际运费
			
			mFrom_city_tv.setText("从"+mProductDetailsBean.getCountry()+"发出\n"+"国际运费:¥"+totalFreight);
			mFrom_city_tv_1.setText("从"+mProductDetailsBean.getCountry()+"发出\n"+"国际运费:¥"+totalFreight);
			
			// The update time comes from the home screen's static field, not from this product's
			// response.
			mUpdate_time_tv.setText(String.format(this.getString(R.string.update_time),HomeMainFragment.updateTime));
			
			Boolean isFreightFree = false;
			Boolean isTaxFree = false;
			Boolean isTariffFree = false;
			
			// A fee counts as free only when its float prints as "0.0". The formula text then adds
			// consumption tax, logistics and tariff terms only for the fees that are not free.
			if(String.valueOf(internationalFreight).equals("0.0") && String.valueOf(overseasFreight).equals("0.0")&&String.valueOf(homeFreight).equals("0.0")){
				isFreightFree = true;
			}
			if(String.valueOf(tax).equals("0.0")){
				isTaxFree = true;
			}
			if(String.valueOf(tariff).equals("0.0")){
				isTariffFree = true;
			}
			String price_detail_tv = "到手价 = 商品总价 × 汇率 ";
			if(!isTaxFree){
				price_detail_tv = price_detail_tv+"+ 消费税 ";
			}
			if(!isFreightFree){
				price_detail_tv = price_detail_tv + "+ 物流 ";
			}
			if(!isTariffFree){
				price_detail_tv = price_detail_tv + "+ 关税 ";
			}
			mPrice_detail.setText(price_detail_tv);
			mPrice_detail_2.setText(price_detail_tv);
			
			imageLoader.displayImage(mProductDetailsBean.getSupplierLogo(),mFormSiteLogo);
			
			supportscnt=(Button)findViewById(R.id.comment_support_bnt1);
			opposedscnt=(Button)findViewById(R.id.comment_opposed_bnt2);
			supportscnt.setText(mProductDetailsBean.getSupportedCount() + "");
			opposedscnt.setText(mProductDetailsBean.getOpposedCount() + "");
			// Support and oppose need a login. Without one, the user is sent to LoginActivity, and
			// nothing is sent now.
			supportscnt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(ShoppingCartNewHelper.iSLogined()){
				    	ding();
				    }else{
				    	Intent intent = new Intent(mActivity, LoginActivity.class);
						mActivity.startActivity(intent); 
				    }						
				}
			});
			//踩按钮的事件
			opposedscnt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(ShoppingCartNewHelper.iSLogined()){
				    	cai();
				    }else{
				    	Intent intent = new Intent(mActivity, LoginActivity.class);
						mActivity.startActivity(intent);
				    }
				}  
			});
			
		}
		
		/*******************************************************
		 * 顶
		 *******************************************************/
		private void ding() {
		
			UrlUtil.isConnected = NetUtil.isNetworkConnected(ProductDetailsActivity.this);
			if (UrlUtil.isConnected) {
				//需要区分是顶，还是踩
				statue = 2;//顶
				ReportDataUtil.updataClick(ProductDetailsActivity.this, "product_support", "1", null, null);
				NetUtil.putData(UrlUtil.Endpoint + "products/" + item_id
						+ "/supported", null, SupportHandler);
			} else {
				showToast("操作失败。请检查网络...");
			}
		}
		
		/*************************
		 * 踩
		 ******************************/
		private void cai() {
			UrlUtil.isConnected = NetUtil.isNetworkConnected(ProductDetailsActivity.this);
			if (UrlUtil.isConnected) {
				//需要区分是顶，还是踩
				statue = 3;//踩
				ReportDataUtil.updataClick(ProductDetailsActivity.this, "product_support", "0", null, null);
				NetUtil.putData(UrlUtil.Endpoint + "products/" + item_id
						+ "/opposed", null, OpposedHandler);
			} else {
				showToast("操作失败。请检查网络...");
			}
		}
		
		
		/*******************************************************
		 *  顶handler
		 *******************************************************/
		private Handler SupportHandler = new Handler() {
			 @Override 
			 public void handleMessage(Message msg) {
			 	 String jsonString;
			 	 switch (msg.what) {
			 	 case 0:
			 	 case 200:
			 	 case 201:
			 		 jsonString = (String) msg.obj;
			 		 
			 		 if (jsonString != null) {
			 			 int code = 0;
			 			 JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
			 			 try {
			 				 code = messageContents_obj.getInt("code");
			 				 currentCode = code;
			 			 } catch (JSONException e1) {
			 				 e1.printStackTrace();
			 			 }
			 			 if (code == 200) {
			 				 int cnt = mProductDetailsBean.getSupportedCount() + 1;
			 				 supportscnt.setText(cnt + "");
			 			 } else {
			 				try {
			 					if(code == 401){
			 						UrlUtil.ConvertErrorInfo(ProductDetailsActivity.this);									
			 					}else{
			 						showToast("只可以顶或踩一次哦！");
			 					}
								} catch (Exception e) {
									e.printStackTrace();
								}
			 			 }
			 		 }
			 		 break;
			 	 default:
			 		 break;
			 	 }
			 	 dismissWaitingDialog();
			 	 super.handleMessage(msg);
			 } 
		};

		/*******************************************************
		 * 踩handler
		 *******************************************************/
		private Handler OpposedHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String jsonString;
				switch (msg.what) {
				case 0:
				case 200:
				case 201:
					jsonString = (String) msg.obj;
					if (jsonString != null) {
						int code = 0;
			 			 JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
			 			 try {
			 				 code = messageContents_obj.getInt("code");
			 				 currentCode = code;
			 			 } catch (JSONException e1) {
			 				 e1.printStackTrace();
			 			 }
			 			 if (code == 200) {
			 				 int cnt = mProductDetailsBean.getOpposedCount() + 1;
			 				 opposedscnt.setText(cnt + "");
			 			 } else {
							try {
								if(code == 401){
									UrlUtil.ConvertErrorInfo(ProductDetailsActivity.this);									
								}else{
									showToast("只可以顶或踩一次哦！");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
			 			 }
					}
					break;
				default:
					break;
				}
				dismissWaitingDialog();
				super.handleMessage(msg);
			}
		};
		
		
		/**
		 * Hands the full photo URL array and the start position to ImagePagerActivity.
		 */
		private void imageBrower(int position) {
			Intent intent = new Intent(this, ImagePagerActivity.class);
			// 图片url,小图url
			intent.putExtra("image_urls",photosArrayList);
			intent.putExtra("image_index", position);
			startActivity(intent);
		}
		
		/* 分享按钮的处理代码 */
		public void ShareButtonClick(View v) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("e_id", item_id);
			MobclickAgent.onEvent(mActivity, "product_share_qq",map);
			// 此处需填写服务器返回过来的数据 产品名称 分享的网址
			ShareActivity.onStar(this, 1,
					mProductDetailsBean.getName(), photosArrayList.length > 0 ? photosArrayList[0] : "",
					"", mlast_price+"",sp_price+"",mProductDetailsBean.getId(),null);
		}
/**
 * 点击回到顶部
 */
		public void clickToTop(View v){
			mScrollViewExtend.scrollTo(0, 0);
		}

		
		public void OnBackClick(View v) {
			/* 返回键的操作代码 */
			MobclickAgent.onEvent(mActivity, "pro_d_back");
			finish();
		}
		
		/**
		 * When the home activity's bottom bar exists, switches it to tab index 3 and clears the
		 * activity stack 60 ms later. This screen finishes in either case.
		 */
		public void GotoShoppingCart(View v) {
			MobclickAgent.onEvent(mActivity, "pro_d_shopping_cart");
			if (HomePageActivity.mBarBottom != null) {
				HomePageActivity.mBarBottom.setCurrentItem(3);
				ReportDataUtil.updataClick(ProductDetailsActivity.this, "product_toolbar_cart", null, null, null);
                new Handler().postDelayed(new Runnable() {					
					@Override
					public void run() {
						// 清空所有页面					
						MyActivityManager.getActivityManager().popAllActivity();			
					}
				}, 60);
				
			}
			finish();
		}
		
		/**
		 * Same flow as GotoShoppingCart, but for tab index 4 and a 30 ms delay.
		 */
		public void OnBeiLouClick(View v) {
			MobclickAgent.onEvent(mActivity, "pro_d_mine");
			if (HomePageActivity.mBarBottom != null) {
				HomePageActivity.mBarBottom.setCurrentItem(4);
				ReportDataUtil.updataClick(ProductDetailsActivity.this, "product_toolbar_my_profile", null, null, null);
				 new Handler().postDelayed(new Runnable() {					
					@Override
					public void run() {
						// 清空所有页面					
						MyActivityManager.getActivityManager().popAllActivity();			
					}
				}, 30);
			}
			finish();
		}

		// 打开在线客服页面
		public void ToKefu(View v) {
			ReportDataUtil.updataClick(ProductDetailsActivity.this, "product_toolbar_customservice", null, null, null);
			String kefuUrl = "http://chat8.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID";
			KeFuWebViewActivity.onStar(this, kefuUrl, "");
		}
		
		/**
		 * Opens the full comment list for this item only when the device is online. Otherwise it
		 * only shows a toast.
		 */
		public void OnCommentClick(View v) {
			MobclickAgent.onEvent(mActivity, "pro_d_comments");
			UrlUtil.isConnected = NetUtil.isNetworkConnected(ProductDetailsActivity.this);
			if(UrlUtil.isConnected){
				ReportDataUtil.updataClick(ProductDetailsActivity.this, "product_toolbar_comment", null, null, null);
				Intent it = new Intent(ProductDetailsActivity.this,CommentActivity.class);
				it.putExtra("id", item_id);
				startActivity(it);
			}else{
				 showToast("网络不可用...");
			}
		}
		
		
		/**
		 * 喜欢/取消喜欢
		 */
		private void isLikeToServer() {
			UrlUtil.isConnected = NetUtil.isNetworkConnected(ProductDetailsActivity.this);
			if (UrlUtil.isConnected) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("name", mProductDetailsBean.getName());
				map.put("e_id", item_id);
				MobclickAgent.onEvent(mActivity, "special_d_sale_collect", map);
				if (isLiked) {
					NetUtil.deleteData(UrlUtil.Endpoint + "user/likes/"
							+ item_id, null, UnLikeHandler);
					statue = 1;//点赞
					ReportDataUtil.updataClick(ProductDetailsActivity.this, "product_like", "1", null, null);
				} else {
					statue = 1;//点赞
					NetUtil.putData(UrlUtil.Endpoint + "user/likes/" + item_id, null,
							LikeHandler);
					
					ReportDataUtil.updataClick(ProductDetailsActivity.this, "product_like", "0", null, null);

				}
			} else {
			showToast("操作失败。请检查网络...");
			}
		}
		
		/*******************************************************
		 * 轮播图适配器
		 *******************************************************/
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
				return null;
			}

			@Override
			public void startUpdate(View arg0) {

			}

			@Override
			public void finishUpdate(View arg0) {

			}
		}
		
		/*******************************************************
		 * 图片指示器
		 *******************************************************/
		private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int index) {
				pageIndex = index;
				mSlideLayout.setPageIndex(index);// 指明滑动的小红点位置
				
				for (int i1 = 0; i1 < mImageCircleViews.length; i1++) {
					mImageCircleViews[index].setBackgroundResource(R.drawable.bl_home_page_on);
					if (index != i1) {
						mImageCircleViews[i1].setBackgroundResource(R.drawable.bl_home_page_off);
					}
				}
				
			}

		}
		/*******************************************************
		 * 图片加载第一次显示监听器
		 *******************************************************/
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
		
		
		/**
		 * true hides the reload view. false shows it and sets a listener that repeats the product,
		 * like-state and feed requests; each call replaces the previous listener, and a
		 * JSONException from the retry is ignored.
		 */
		private void loadNetWork(boolean flag) {
			if (mNetWorkErroView == null)
				mNetWorkErroView = (LinearLayout) findViewById(R.id.reload_view);
			if (flag) {
				mNetWorkErroView.setVisibility(View.GONE);
			} else {
				mNetWorkErroView.setVisibility(View.VISIBLE);
				if (mReloadButton == null)
					mReloadButton = (Button) findViewById(R.id.reload_btn);
				mReloadButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
							loadDataFromServer();
							getLikeState();
							loadFeedFromServer();
						} catch (JSONException e) {
						}
					}
				});
			}
		}

		/**
		 * 加载feed数据
		 */
		private Handler feedRequestHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String jsonString;
				switch (msg.what) {
				case 0:
				case 200:
				case 201:
					jsonString = (String) msg.obj;
					if (jsonString != null) {
						JSONObject messageContents_obj = JsonHelper
								.loadJSON(jsonString);
						if (messageContents_obj == null) {
							return;
						}
						int code = 0;
						try {
							code = messageContents_obj.getInt("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (code == 200) {
							JSONArray dataString_array = JsonHelper
									.getJSONArray(messageContents_obj, "data");
							if (dataString_array != null) {
								List<String> feedIdList = new ArrayList<String>();
								int length = dataString_array.length();
								for (int i = 0; i < length; i++) {
									String feedId = JsonHelper.getString(
											JsonHelper.getJSONObject(
													dataString_array, i),
											"feed");
									feedIdList.add(feedId);
								}
								if (feedIdList != null && feedIdList.size() > 0) {
								}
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

		@Override
		public void reInitData() {
			
			switch (MyApplication.currentLoginNumber) {
			
			case CHANGE_ACCOUNT_LOGIN:
			case ACCOUNT_LOGIN:
				
			     switch (statue) {
			     case 1:
			    	 isLikeToServer();
			    	 break;
			     
			     case 2:
			    	 ding();
			    	 break;
			    	 
			     case 3:     
			       cai();
			       break;
			     default:
			     }
			     break;

			default:
				break;
			}
			//重置状态  
			currentCode = 0;
		}
}
