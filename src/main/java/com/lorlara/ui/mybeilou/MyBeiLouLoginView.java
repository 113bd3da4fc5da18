/*
 * Builds the signed-in user's profile page inside a swipe-to-refresh fragment: a header with
 * avatar and nickname, balance, coupon, score and growth figures, a level progress bar, member
 * cards, a navigation grid and a footer list. The first selection of the fragment calls
 * getMainViewData, whose handler parses typed content blocks into the navigation, list and
 * operation bean lists and then calls getDataByloginState. When logged in, that method starts the
 * integral request, whose parsed result fills the score and card views. Shared fields such as
 * mUserCookies, cardId, mStatue and currentCode carry state between the click handlers, the
 * Handler subclasses, onResume and the broadcast receiver. Avatar changes run as one chain of
 * activity results: camera or gallery, then crop, then upload.
 */
package com.lorlara.ui.mybeilou;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorlara.R;
import com.lorlara.customui.LoginUserImageView;
import com.lorlara.customui.TemplateRecyclerView;
import com.lorlara.data.beans.CustomerInfoBean;
import com.lorlara.data.beans.MemberAssetBean;
import com.lorlara.data.beans.MemberCardBean;
import com.lorlara.data.beans.MemberInfoBean;
import com.lorlara.data.beans.PersonCenterBean;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.custom.DialogUtils;
import com.lorlara.newLorlara.custom.NetAndDataStateView;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.newLorlara.view.personal.LoginActivity;
import com.lorlara.newLorlara.view.personal.RegisterActivity;
import com.lorlara.ui.ControlJumpUtil;
import com.lorlara.ui.WebViewActivity;
import com.lorlara.ui.home.BaseFragment;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.homeview.bean.HomeNavigationBean;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.ui.mybeilou.adapter.MyBeilouGridAdapter;
import com.lorlara.ui.mybeilou.adapter.SaveCardAdapter;
import com.lorlara.ui.mywallet.MyWalletActivity;
import com.lorlara.utils.ActivityUtil;
import com.lorlara.utils.DialogUtil;
import com.lorlara.utils.FileManager;
import com.lorlara.utils.FileUtil;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.ImageUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.PermissionUtil;
import com.lorlara.utils.PreferencesService;
import com.lorlara.utils.ReportDataUtilNew;
import com.lorlara.utils.ScreenUtil;
import com.lorlara.utils.SharePreferenceUtil;
import com.lorlara.utils.T;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.net.RequestHandler;
import com.lorlara.view.NodeProgressBar;
import com.lorlara.view.WrapperGridView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的页面
 */
public class MyBeiLouLoginView extends BaseFragment implements
		OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	private static final String TAG = MyBeiLouLoginView.class.getSimpleName();

	/**
	 * Directory that the crop step writes userhead.jpg into and that upDataPic uploads from, so
	 * both must use this same path.
	 */
	private final String FILE_PATH = Environment.getExternalStorageDirectory()
			+ "/lorlara/tempfile/";

	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Block type codes read from the "type" field of each entry in the my_profile response by
	 * initOperationData.
	 */
	public static final int NAVIGATION = 1;
	public static final int LIST = 2;
	public static final int OPERATION = 3;
	public static final int FIX_PERSONAL_INFO = 4;
	/**
	 * Request codes for startActivityForResult that are routed in onActivityResult; they share the
	 * values 1 to 3 with the block types but are compared only against request codes.
	 */
	public static final int PHOTOHRAPH = 1;
	public static final int PHOTOZOOM = 2;
	public static final int PHOTORESOULT = 3;

	/**
	 * Passed to DialogUtil.dismissDialog and DialogUtil.openSetting wherever this fragment closes
	 * or opens a shared common dialog.
	 */
	private static final int NONE = 0;

	/****************
	 * 为页面绑定数据所用到的成员
	 ****************/
	public ArrayList<HomeNavigationBean> mNavigationBeans;
	/**
	 * Refilled in place by jsonListData; bindFooterData builds one footer row per non-null entry.
	 */
	public ArrayList<HomeNavigationBean> mListBeans;
	/**
	 * Refilled in place by jsonOperationData; bindFooterData loads these into the single footer
	 * image view.
	 */
	public ArrayList<HomeNavigationBean> mOperationBeans;

	/**
	 * Login data store ("LoginCookies") holding nickname, avatar, id and phone; it is read for
	 * display and request parameters, written after nickname and avatar updates, and blanked on
	 * logout.
	 */
	private SharedPreferences mUserCookies = null;

	/**
	 * Holds the code of the last nickname-update response; onResume calls reInitData when it is
	 * 401, and reInitData sets it back to 0.
	 */
	private int currentCode = 0;
	/**
	 * True until the fragment is first selected; that first selection loads the page data and
	 * shows the refresh spinner, while later selections only scroll to the top.
	 */
	private boolean firstClick = true;
	private Button on_line;
	private Button line;
	private Button pre_line;
	private LinearLayout line_btn_view;

	/**
	 * 请求状态标识 1:设置头像 2:请求积分
	 */
	private int mStatue = 0;

	private MyBeilouGridAdapter mGridAdapter;
	
	private LinearLayout mFooterLinearLayout;
	private RelativeLayout mLoginRelativeLayout, mUnLoginRelativeLayout;

	private TextView mUserName, mFinishButton, mNoticeMsgTextView, tvLogout;
	private Button mLoginButton, mRegisterButton, mReloadButton;
	private ImageView mDialogDismissButton, mNickNameDeleteText, mIvBarCode;
	private LoginUserImageView mUserHeaderIcon;
	private EditText mNickNameEditText;
	private WrapperGridView mGridView;

	private RelativeLayout mDialogView;
	private ImageView mFooterImageView;
	private Dialog mNickNameDialog = null;
	private SwipeRefreshLayout mRefreshView;

	private boolean mSelected;

	private NetAndDataStateView mNodata_state;

	private LinearLayout llBalance, llCoupon, llGrow, llScore, llGrowArea,
			llCartArea;
	private TextView tvBalance, tvCoupon, tvScore, tvGrowValue;
	private ScrollView mScrollView;

	/**
	 * Static switch checked by onResume: while it is false, the next resume reloads the view by
	 * login state and sets it back to true.
	 */
	public static boolean flag = true;

	private LinearLayout scoreContainerView;
	private NodeProgressBar mScoreProgress;
	/**
	 * Growth thresholds for up to four member levels as strings, filled by initScoreView and
	 * parsed by setCurrProgress on every animation frame.
	 */
	private String[] mNodeArrays;
	private TextView tvGrowDiff;

	private int couponCount;
	private DialogUtils dialogBarCode, dialogSetImg;
	private String nextMember;

	private TemplateRecyclerView cardRecyclerView;
	private SaveCardAdapter mCardAdapter;
	private TextView tvCurrGrow;
	/**
	 * Id of the card last tapped in the card list; CheckPswHasHandler reads it when the password
	 * check answers, so it must be set before checkHasPsw runs.
	 */
	private String cardId;
	GetBeilouDataHandler mGetBeilouDataHandler;

	SharePreferenceUtil spUtil;
	UMShareAPI umLoginController;
	/**
	 * Static flag set by initScoreView, true when the asset reports a non-empty card info list.
	 */
	public static boolean haveCardInfo;

	private TextView tvLevelDesc;

	private ViewStub mNetWorkErroView;
	private Activity mActivity;
	private View mMainView;
	private View mLinearLayoutView;

	/**
	 * Caches the host activity so that code running before or outside the view lifecycle, such as
	 * initData, has a context.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		mActivity = getActivity();

	}

	/**
	 * The layout is inflated without a parent, and the two function dialogs are built here, before
	 * onViewCreated binds any views.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.bl_my_beilou, null);
		initData();
		return mMainView;
	}

	/**
	 * Builds the barcode dialog, centred horizontally, and the avatar-source dialog, anchored to
	 * the bottom; showBarCodeDialog and showIconDialog later fill their views and show them.
	 */
	public void initData() {
		dialogBarCode = new DialogUtils();
		dialogSetImg = new DialogUtils();
		dialogBarCode.createFuncDialog(mActivity,
				R.layout.mine_bar_code_dialog, Gravity.CENTER_HORIZONTAL, true);
		dialogSetImg.createFuncDialog(mActivity,
				R.layout.dialog_sex_fix_layout, Gravity.BOTTOM, true);
	}

	/**
	 * Order matters here: the preference stores must exist before views are bound, and the
	 * receiver registered last is unregistered in onDestroy.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View mView, Bundle savedInstanceState) {
		super.onViewCreated(mView, savedInstanceState);
		// The "selected_location_file" store is opened into spUtil; mUserCookies is the store that
		// the rest of the fragment reads.
		mUserCookies = mActivity.getSharedPreferences("LoginCookies",
				Context.MODE_PRIVATE);
		spUtil = new SharePreferenceUtil(mActivity, "selected_location_file");
		/**
		 * 初始化页面
		 */
		findMainView();
		setLinsenter();
		/**
		 * 注册广播接收器
		 */
		registerReciver();

	}

	/**
	 * 初始化主页面
	 * 
	 */
	private void findMainView() {
		// Looks up every page view and attaches this fragment as click and refresh listener; the
		// host switch buttons are bound here and given their listeners in setLinsenter.
		mGridView = (WrapperGridView) mMainView
				.findViewById(R.id.my_beilou_gridview);

		mRefreshView = (SwipeRefreshLayout) mMainView
				.findViewById(R.id.srl_refresh_layout);
		scoreContainerView = (LinearLayout) mMainView
				.findViewById(R.id.ll_score_info_container);
		mScoreProgress = (NodeProgressBar) mMainView
				.findViewById(R.id.npb_grows_progress);
		tvGrowDiff = (TextView) mMainView.findViewById(R.id.tv_grows_diff);

		tvBalance = (TextView) mMainView.findViewById(R.id.tv_my_balance);
		tvGrowValue = (TextView) mMainView.findViewById(R.id.tv_my_grow_value);
		tvCoupon = (TextView) mMainView.findViewById(R.id.tv_my_coupon);
		tvScore = (TextView) mMainView.findViewById(R.id.tv_my_integrate);

		llBalance = (LinearLayout) mMainView.findViewById(R.id.ll_mine_balance);
		llCoupon = (LinearLayout) mMainView.findViewById(R.id.ll_mine_coupon);
		llGrow = (LinearLayout) mMainView.findViewById(R.id.ll_mine_grow);
		llScore = (LinearLayout) mMainView.findViewById(R.id.ll_mine_score);
		tvLogout = (TextView) mMainView.findViewById(R.id.tv_log_out);
		mIvBarCode = (ImageView) mMainView.findViewById(R.id.iv_mine_bar);
		llGrowArea = (LinearLayout) mMainView
				.findViewById(R.id.ll_curr_grow_area);
		llCartArea = (LinearLayout) mMainView
				.findViewById(R.id.ll_mine_cart_area);

		llBalance.setOnClickListener(this);
		llCoupon.setOnClickListener(this);
		llGrow.setOnClickListener(this);
		llScore.setOnClickListener(this);
		tvLogout.setOnClickListener(this);
		mRefreshView.setOnRefreshListener(this);
		mIvBarCode.setOnClickListener(this);

		mRefreshView.setColorSchemeResources(R.color.fix_base_color);

		cardRecyclerView = (TemplateRecyclerView) mMainView
				.findViewById(R.id.trv_deposit_container);
		cardRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity,
				LinearLayoutManager.HORIZONTAL, false));
		tvCurrGrow = (TextView) mMainView.findViewById(R.id.tv_curr_grows);
		tvLevelDesc = (TextView) mMainView.findViewById(R.id.tv_member_level);
		mScrollView = (ScrollView) mMainView.findViewById(R.id.scroll_view);

		/** 初始化顶部用户登录部分 */
		initHeaderView();

		mFooterLinearLayout = (LinearLayout) mMainView
				.findViewById(R.id.footer_list);

		tvGrowDiff.setOnClickListener(this);
		tvLevelDesc.setOnClickListener(this);
		mNodata_state = (NetAndDataStateView) mMainView
				.findViewById(R.id.nodata_state);

		on_line = (Button) mMainView.findViewById(R.id.on_line_view);
		line = (Button) mMainView.findViewById(R.id.line_view);
		pre_line = (Button) mMainView.findViewById(R.id.pre_line_view);
		line_btn_view = (LinearLayout) mMainView
				.findViewById(R.id.line_btn_view);

		// The host switch row is shown only when MyApplication.isHostView is set.
		if (MyApplication.isHostView) {
			line_btn_view.setVisibility(View.VISIBLE);
		} else {
			line_btn_view.setVisibility(View.GONE);
		}
		// The stored HOST_TYPE selects which of the three buttons looks checked: 0 checks line, 1
		// checks pre_line, 2 checks on_line. Any other value leaves all three as the layout
		// defines them; onClick writes the same mapping back.
		switch (PreferencesService.getInstance(mActivity).getInt(
				"HOST_TYPE")) {
		case 0:
			on_line.setBackgroundResource(R.drawable.checkbox_uncheck);
			line.setBackgroundResource(R.drawable.checkbox_check);
			pre_line.setBackgroundResource(R.drawable.checkbox_uncheck);
			break;
		case 1:

			on_line.setBackgroundResource(R.drawable.checkbox_uncheck);
			line.setBackgroundResource(R.drawable.checkbox_uncheck);
			pre_line.setBackgroundResource(R.drawable.checkbox_check);
			break;
		case 2:
			on_line.setBackgroundResource(R.drawable.checkbox_check);
			line.setBackgroundResource(R.drawable.checkbox_uncheck);
			pre_line.setBackgroundResource(R.drawable.checkbox_uncheck);
			break;

		default:
			break;
		}
	}

	/**
	 * Click routing for the three host buttons goes through onClick, which updates both the
	 * checkbox images and the stored HOST_TYPE.
	 */
	private void setLinsenter() {
		on_line.setOnClickListener(this);
		line.setOnClickListener(this);
		pre_line.setOnClickListener(this);
	}

	/**
	 * Binds the header views for both the logged-in and logged-out states; onClick routes the
	 * login, register and avatar taps.
	 */
	private void initHeaderView() {
		mUserHeaderIcon = (LoginUserImageView) mMainView
				.findViewById(R.id.user_header_icon);

		mLoginRelativeLayout = (RelativeLayout) mMainView
				.findViewById(R.id.login_rel);
		mUnLoginRelativeLayout = (RelativeLayout) mMainView
				.findViewById(R.id.unlogin_rel);
		mUserName = (TextView) mMainView.findViewById(R.id.user_name);
		mLoginButton = (Button) mMainView.findViewById(R.id.loginButton);
		mRegisterButton = (Button) mMainView.findViewById(R.id.wantBuyButton);

		mNetWorkErroView = (ViewStub) mMainView
				.findViewById(R.id.mybeilou_network_erro);
		mFooterImageView = (ImageView) mMainView.findViewById(R.id.footer_image);
		mRegisterButton.setOnClickListener(this);
		mLoginButton.setOnClickListener(this);
		mUserHeaderIcon.setOnClickListener(this);
	}

	/**
	 * Does nothing when mListBeans is null or empty, so in that case neither the footer rows nor
	 * the footer image visibility are updated.
	 */
	private void bindFooterData() {
		LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
		if (mListBeans != null && mListBeans.size() > 0) {
			if (mFooterLinearLayout != null) {
				RelativeLayout layoutProduct;
				ImageView itemImage;
				TextView itemTextView;
				int size = mListBeans.size();
				// Old rows are removed first, so repeated responses replace the footer instead of
				// appending to it.
				mFooterLinearLayout.removeAllViews();
				for (int i = 0; i < size; i++) {
					final HomeNavigationBean bean = mListBeans.get(i);
					if (bean != null) {
						layoutProduct = (RelativeLayout) layoutInflater.inflate(
								R.layout.bl_my_beilou_list_item, null);
						itemImage = (ImageView) layoutProduct
								.findViewById(R.id.list_item_image);
						itemTextView = (TextView) layoutProduct
								.findViewById(R.id.list_item_text);

						GlideUtil.getInstance().displayImage(mActivity,
								itemImage, bean.getIcon(),
								R.color.community_loading_color,
								R.color.community_loading_color, false);

						itemTextView.setText(bean.getName());
						layoutProduct.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View view) {
								ActivityUtil.GoToOtherView(mActivity, bean.getTargetURL());

							}
						});
						mFooterLinearLayout.addView(layoutProduct);
					}
				}
				// A fixed cache-clearing row is appended after the server rows; tapping it opens a
				// confirmation dialog, and clearCache runs only from the confirm button.
				layoutProduct = (RelativeLayout) layoutInflater.inflate(
						R.layout.bl_my_beilou_list_item, null);
				itemImage = (ImageView) layoutProduct
						.findViewById(R.id.list_item_image);
				itemTextView = (TextView) layoutProduct
						.findViewById(R.id.list_item_text);
				itemImage.setImageResource(R.drawable.clean_cache);
				itemTextView.setText("清理缓存");
				layoutProduct.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						View dialogView = DialogUtil.createCommonDialog(
								mActivity, "清理缓存会导致流量使用增多", true);
						DialogUtil.getView(dialogView, R.id.tv_cancel_scan)
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										DialogUtil.dismissDialog(NONE);
									}
								});
						DialogUtil.getView(dialogView, R.id.tv_sure_scan)
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										DialogUtil.dismissDialog(NONE);
										clearCache();
									}
								});
					}
				});
				mFooterLinearLayout.addView(layoutProduct);
			}
			// The operation banner is shown only for logged-in users.
			if (ShoppingCartNewHelper.iSLogined()) {
				mFooterImageView.setVisibility(View.VISIBLE);
				if (mOperationBeans != null && mOperationBeans.size() > 0) {
					// All operation beans target the same image view, so the icon and click target
					// left in place come from the last bean in the list.
					for (int i = 0; i < mOperationBeans.size(); i++) {
						final HomeNavigationBean bean = mOperationBeans.get(i);
						Glide.with(getActivity()).load(bean.getIcon())
								.placeholder(R.color.community_loading_color)
								.diskCacheStrategy(DiskCacheStrategy.ALL)
								.into(mFooterImageView);
						mFooterImageView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View view) {
								ActivityUtil.GoToOtherView(mActivity, bean.getTargetURL());
							}
						});
					}

				}
			} else {
				mFooterImageView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The toast is shown whether or not the image cache directory held anything. Glide requires
	 * disk-cache clearing off the main thread and memory clearing on it, which is why the two
	 * calls run on different threads.
	 */
	private void clearCache() {

		if (FileUtil.getDirSize(new File(FileManager.getImageCachePath(mActivity))) > 0) {
			new Thread() {
				@Override
				public void run() {
					GlideUtil.getInstance().clearDiskCache(
							getActivity().getApplicationContext());
				}
			}.start();
			GlideUtil.getInstance().clearMemory(
					getActivity().getApplicationContext());

			T.showShort(mActivity, "已成功清理缓存");
		} else {
			T.showShort(mActivity, "已成功清理缓存");
		}
	}

	// 绑定网格数据
	protected void initAdapter() {
		// The adapter is created once, around the mNavigationBeans instance; later responses clear
		// and refill that same list object and reattach this adapter.
		if (mNavigationBeans != null && mNavigationBeans.size() > 0) {
			if (mGridAdapter == null) {
				mGridAdapter = new MyBeilouGridAdapter(getActivity(),
						mNavigationBeans);
			}
			mGridView.setAdapter(mGridAdapter);
		}
	}

	/**
	 * 初始化并显示修改昵称Dialog
	 */
	public void showDialog() {

		// A new nickname dialog is built on each call and stored in mNickNameDialog, which
		// NickNameHandler dismisses after a successful update.
		mNickNameDialog = new Dialog(getActivity());
		mNickNameDialog.setContentView(R.layout.bl_update_username);
		mNickNameDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		mNickNameDialog.setCanceledOnTouchOutside(true);

		Window dialogWindow = mNickNameDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The window is sized to 85% of the screen height and the full screen width; for example,
		// a 1920-pixel-tall screen gives a height of 1632.
		lp.height = (int) (ScreenUtil.getHeight(mActivity) * 0.85);
		lp.width = ScreenUtil.getWidth(mActivity);
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);

		initDialog(mNickNameDialog);
		if (!mNickNameDialog.isShowing()) {
			mNickNameDialog.show();
		}

	}

	/**
	 * Binds the dialog views to fields shared with onClick and NickNameHandler, then fills the
	 * edit box with the stored nickname.
	 */
	private void initDialog(Dialog dialog) {
		mDialogView = (RelativeLayout) dialog.findViewById(R.id.main_view);

		mDialogDismissButton = (ImageView) dialog.findViewById(R.id.img_del);
		mNickNameDeleteText = (ImageView) dialog
				.findViewById(R.id.username_clear);
		mNoticeMsgTextView = (TextView) dialog.findViewById(R.id.warning_text);
		mNickNameEditText = (EditText) dialog
				.findViewById(R.id.username_edittext);
		mNickNameEditText.setSelection(0, mNickNameEditText.length());
		mNickNameEditText.setText(mUserCookies.getString("nickname", ""));
		mFinishButton = (TextView) dialog.findViewById(R.id.nick_finish);
		dialogOnclick();
	}

	/**
	 * Dialog文本框的事件的监听
	 */
	private void dialogOnclick() {

		mDialogDismissButton.setOnClickListener(this);
		mNickNameDeleteText.setOnClickListener(this);
		mFinishButton.setOnClickListener(this);

		// The watcher reacts only after edits: a non-empty value shows the clear button, while an
		// empty value hides it and restores the length hint and the normal input background.
		mNickNameEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable editText) {

				String value = mNickNameEditText.getText().toString();
				if (value != null && !value.equals("")) {
					mNickNameDeleteText.setVisibility(View.VISIBLE);

				} else {
					mNoticeMsgTextView.setText("请输入长度为1-18个字符的昵称");
					mNoticeMsgTextView.setTextColor(Color.BLACK);
					mNickNameEditText
							.setBackground(getActivity().getResources()
									.getDrawable(R.drawable.bl_sou_input));
					mNickNameDeleteText.setVisibility(View.GONE);

				}
			}
		});
	}

	/**
	 * 设置用户信息
	 */
	private void setUserMessage() {
		// Sets the default head image first, so it stays in place when the stored avatar is empty
		// or fails to load; the name also becomes the tap target for the nickname dialog.
		if (mUserCookies != null) {
			mUserHeaderIcon.setImageResource(R.drawable.bl_login_head);
			mUserName.setOnClickListener(this);
			mUserName.setText(mUserCookies.getString("nickname", ""));

			GlideUtil.getInstance().displaySelfAvator(mActivity,
					mUserHeaderIcon, mUserCookies.getString("avatar", ""));
		}

	}

	/**
	 * 跳转至登录界面
	 */
	public void toLoginView() {
		MobclickAgent.onEvent(mActivity, "login");
		Intent intent = new Intent();
		// Tells LoginActivity, through the "from" extra, that it was opened from this page.
		intent.putExtra("from", 2);
		intent.setClass(mActivity, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * 跳转至注册界面
	 */
	public void regist() {
		// Clear-top means an existing RegisterActivity in the back stack is brought forward rather
		// than a second one stacked on top.
		MobclickAgent.onEvent(mActivity, "regist");
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(getActivity(), RegisterActivity.class);
		startActivity(intent);

	}

	/**
	 * 获取积分信息
	 */
	@SuppressLint("HandlerLeak")
	private void getBeiLouData() {
		// Refreshes the global connectivity flag before deciding whether to send the request; the
		// user id comes from the login store and is empty when none is saved.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected) {
			String id = "";
			if (mUserCookies != null) {
				id = mUserCookies.getString("id", "");
			}
			// Marks the integral request as the last one made. reInitData with ACCOUNT_LOGIN
			// refetches only in this state.
			mStatue = 2;
			// The request carries an empty form map, with the user id appended to the path.
			NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/integralInfo/" + id, 
					new HashMap<String, String>(),
					new RequestHandler<MyBeiLouLoginView>(this){

				@Override
				public void onSuccess(String result) {
					dismissWaitingDialog();
					initBeiLouData(result);
				}

				@Override
				public void onNetError(String error, int errNetCode) {
					dismissWaitingDialog();
					stopRefresh();
					llCartArea.setVisibility(View.GONE);
					showToast("网络错误，请稍后再试..");
				}

				@Override
				public void onResultError(String error, int errorCode) {
					dismissWaitingDialog();
					llCartArea.setVisibility(View.GONE);
					stopRefresh();
					// A 401 response is treated as an expired login: the error is converted for
					// the user and a logout request is sent.
					if(errorCode == 401){
						UrlUtil.ConvertErrorInfo(mActivity);
						logOutRequest();
					}else{
						showToast(error);
					}
				}
				
			});
		} else {
			showToast("加载数据失败，请检查网络再试...");
		}

	}

	/**
	 * Clears the pull-to-refresh spinner; callers use it after every request outcome so the
	 * spinner does not stay visible.
	 */
	private void stopRefresh() {
		if (mRefreshView.isRefreshing()) {
			mRefreshView.setRefreshing(false);
		}
	}

	/**
	 * Gson maps the integral response onto PersonCenterBean. With code 200, cards and asset are
	 * bound separately, and a missing part shows a server-error toast without blocking the other.
	 * Any exception thrown in this block ends the method silently, before stopRefresh.
	 */
	private void initBeiLouData(String data) {
		Gson gson = new Gson();
		try {
			PersonCenterBean personCenterBean = gson.fromJson(data,
					PersonCenterBean.class);
			if (personCenterBean.getCode() == 200) {
				CustomerInfoBean asset = personCenterBean.getData().asset;
				List<MemberCardBean> cards = personCenterBean.getData().cards;
				couponCount = personCenterBean.getData().couponCount;
				nextMember = personCenterBean.getData().nextMember;
				MemberInfoBean member = personCenterBean.getData().member;

				if (cards != null) {
					initCardsView(cards);
				} else {
					T.showShort(mActivity, "服务器异常，请稍后再试");
				}
				if (asset != null) {
					initScoreView(asset, member);
				} else {
					T.showShort(mActivity, "服务器异常，请稍后再试");
				}
			} else {
				T.showShort(mActivity, "服务器异常，请稍后再试");
			}
			stopRefresh();
		} catch (Exception e) {

		}
	}

	/**
	 * 设置积分部分
	 * 
	 * @param asset
	 */
	private void initScoreView(CustomerInfoBean asset, MemberInfoBean member) {
		// A balance longer than seven characters is drawn at 12sp, otherwise at 16sp; for example
		// "12345.67" has 8 characters and gets 12sp, while "99.50" gets 16sp.
		String balance = asset.getBalance();

		int memberLevel = asset.getMemberLevel();
		if (!TextUtils.isEmpty(balance)) {
			if (balance.length() > 7) {
				tvBalance.setTextSize(12);
			} else {
				tvBalance.setTextSize(16);
			}
		}
		// Both arrays have four slots. Members past the fourth are ignored, and with fewer than
		// four members the remaining slots stay null.
		mNodeArrays = new String[4];
		String[] descArray = new String[4];

		List<MemberAssetBean> allMember = asset.getAllMember();
		if (allMember != null && allMember.size() > 0) {
			int size = allMember.size();
			for (int i = 0; i < size; i++) {
				if (i < 4) {
					String needScore = allMember.get(i).needScore;
					String nodeDesc = allMember.get(i).levelDesc;
					mNodeArrays[i] = needScore;
					descArray[i] = nodeDesc;
				}
			}
		}

		// Node labels and thresholds are handed to the progress bar before the animation below
		// starts reading mNodeArrays.
		mScoreProgress.setNodeValues(descArray, mNodeArrays);

		tvBalance.setText("¥" + balance);
		tvGrowValue.setText(asset.getGrows() + "");
		tvScore.setText(asset.getScore() + "");
		tvCoupon.setText(couponCount + "张");
		tvCurrGrow.setText("当前成长值  " + asset.getGrows());
		tvGrowDiff.setText(Html.fromHtml("还需<font color='#fff000'>" + asset.getGapScore()
				+ "</font>成长值即可成为" + nextMember));
		tvLevelDesc.setText(member.levelDesc);

		tvLevelDesc.setCompoundDrawables(null, null,
				getLevelDrawable(memberLevel), null);

		// The animation target is the growth value raised to at least 61; for example, a growth
		// value of 20 animates from 0 to 61, while 300 animates from 0 to 300 over 1.5 seconds.
		int progress = asset.getGrows();
		if (progress <= 61) {
			progress = 61;
		}
		ValueAnimator anim = ValueAnimator.ofFloat(0, progress);
		anim.setDuration(1500);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue();
				setCurrProgress(value, mNodeArrays);
			}
		});
		anim.start();

		boolean cardInfoIsNull = false;

		// haveCardInfo is false when the card info list is null or empty, and true otherwise.
		if (asset.getCardInfo() == null || asset.getCardInfo().size() == 0) {
			cardInfoIsNull = true;
		}
		haveCardInfo = !cardInfoIsNull;
	}

	/**
	 * 初始化卡等级显示
	 * 
	 * @param level
	 * @return
	 */
	private Drawable getLevelDrawable(int level) {
		// Levels 1 to 3 map to the first three icons through level - 1, and level 4 or higher maps
		// to the last icon.
		int[] drawableIds = { R.drawable.pro_nomal_flag_icon,
				R.drawable.pro_silver_flag_icon, R.drawable.pro_gold_flag_icon,
				R.drawable.pro_diamonds_flag_icon };
		Drawable drawable;

		if (level < drawableIds.length) {
			drawable = getResources().getDrawable(drawableIds[level - 1]);
		} else {
			drawable = getResources().getDrawable(
					drawableIds[drawableIds.length - 1]);
		}
		// Bounds are set to half the drawable's minimum size, because setCompoundDrawables draws
		// with the bounds already on the drawable.
		drawable.setBounds(0, 0, drawable.getMinimumWidth() / 2,
				drawable.getMinimumHeight() / 2);
		return drawable;
	}

	/**
	 * Maps an animated growth value onto 0 to 100 in three 33-point bands using thresholds arr[1]
	 * to arr[3]; arr[0] is not read. With thresholds 0/100/500/1000: 50 gives 50/100*33 = 16; 300
	 * gives 300/500*33+33 = 52; 800 gives 800/1000*33+66 = 92; anything above 1000 gives 100.
	 */
	private void setCurrProgress(float currIndex, String[] arr) {
		int tempIndex = 0;
		if (arr.length >= 4) {
			if (currIndex >= 0 && currIndex <= Integer.valueOf(arr[1])) {
				tempIndex = (int) (currIndex / (Integer.valueOf(arr[1])) * 33);
			} else if (currIndex > Integer.valueOf(arr[1])
					&& currIndex <= Integer.valueOf(arr[2])) {
				tempIndex = (int) (currIndex / (Integer.valueOf(arr[2])) * 33 + 33);
			} else if (currIndex > Integer.valueOf(arr[2])
					&& currIndex <= Integer.valueOf(arr[3])) {
				tempIndex = (int) (currIndex / (Integer.valueOf(arr[3])) * 33 + 66);
			} else if (currIndex < 0) {
				tempIndex = 0;
			} else if (currIndex > Integer.valueOf(arr[3])) {
				tempIndex = 100;
			}
			mScoreProgress.setProgressAndIndex(tempIndex);
		}
	}

	// 设置存取卡模块
	private void initCardsView(final List<MemberCardBean> cards) {
		// With no cards, the card area is hidden and the grid gets a 3dp top margin to close the
		// gap left behind.
		if (cards == null || cards.size() == 0) {
			llCartArea.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = ScreenUtil.dp2px(mActivity, 3);
			mGridView.setLayoutParams(params);
		} else {
			llCartArea.setVisibility(View.VISIBLE);
			// A new adapter is built around the list passed on each later call. The
			// click listener is rebound on every call with the list passed that time.
			if (mCardAdapter == null) {
				mCardAdapter = new SaveCardAdapter(mActivity, cards);
				cardRecyclerView.setAdapter(mCardAdapter);
			} else {
				mCardAdapter = new SaveCardAdapter(mActivity, cards);
				cardRecyclerView.setAdapter(mCardAdapter);
				mCardAdapter.notifyDataSetChanged();
			}
			// Each tap reports the card denomination, stores the card id in cardId and then asks
			// the server whether a payment password exists.
			mCardAdapter.setItemClickListener(new SaveCardAdapter.onItemCardClickListener() {
                @Override
                public void onItemClick(int position) {
                    ReportDataUtilNew.mHashMap.clear();
                    ReportDataUtilNew.mHashMap.put("cardPrice", cards.get(position).denomination);
                    ReportDataUtilNew.upReportData(mActivity, "app_card_buy", ReportDataUtilNew.mHashMap);
                    cardId = cards.get(position).id;
                    checkHasPsw();
                }
            });
		}
	}

	/**
	 * The handler is created lazily once and reused; it holds the fragment through a
	 * SoftReference.
	 */
	private void checkHasPsw() {
		if (NetUtil.checkNet(mActivity)) {
			if(pswHandler == null){
				pswHandler = new CheckPswHasHandler(this);
			}
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint+"vip/payPassSetCheck",new HashMap<String, String>(),pswHandler);
		} else {
			T.showShort(mActivity, "请检查网络再试...");
		}
	}

	/**
	 * Reused for every password check, so a late response from an earlier tap still reads the
	 * current cardId.
	 */
	CheckPswHasHandler pswHandler;
	
	/**
	 * Handles the payment-password check: message codes 0, 200 and 201 carry a JSON string in
	 * msg.obj. With code 200, a true "data" value opens DepositCartActivity with the card id. A
	 * false value opens SetPayPswActivity with from_flag 1, so the deposit flow can continue after
	 * a password is set.
	 */
	static class CheckPswHasHandler extends Handler{
		SoftReference<MyBeiLouLoginView>mFragments;

		public CheckPswHasHandler(MyBeiLouLoginView fragment) {
			mFragments = new SoftReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					
					if (SyncFlag == 200) {
						boolean hasPsw = JsonHelper.getBoolean(messageContents_obj, "data");
						if(hasPsw){
							Intent intent = new Intent(mFragments.get().mActivity, DepositCartActivity.class);
							intent.putExtra("card_id", mFragments.get().cardId);
							mFragments.get().startActivity(intent);
						}else{
							Intent intent = new Intent(mFragments.get().mActivity, SetPayPswActivity.class);
							intent.putExtra("from_flag", 1);
							intent.putExtra("card_id", mFragments.get().cardId);
							mFragments.get().startActivity(intent);
						}
					} else {
						T.showShort(mFragments.get().mActivity, "服务器异常，请稍候再试..");
					}
				}
				break;
			}
		}
	}
	
	/**
	 * 请求数据
	 */
	private void getMainViewData() {
		// Hides the no-data state before loading; when offline, it shows the retry state and a
		// toast instead.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected) {
			showWaitingDialog("加载中...");
			mNodata_state.setVisibility(View.GONE);
			if (mGetBeilouDataHandler == null) {
				mGetBeilouDataHandler = new GetBeilouDataHandler(this);
			}
			// The spinner is turned on here only for the first load; pull-to-refresh loads turn it
			// on themselves.
			if (firstClick) {
				mRefreshView.setRefreshing(true);
			}
			// The response is delivered to GetBeilouDataHandler on the main thread, which parses
			// it and saves a copy.
			NetUtil.downloadString(UrlUtil.Endpoint + "my_profile", null,
					mGetBeilouDataHandler);
		} else {
			loadLocalResource();
			showToast("加载数据失败，请检查网络再试...");
		}
	}

	/**
	 * Shows the retry state view and wires its tap to getMainViewData, which runs only after the
	 * network is confirmed again; no saved data is read here.
	 */
	private void loadLocalResource() {
		if (mNodata_state != null) {
			// Tapping the retry state retries getMainViewData once the network is back.
			mNodata_state.setStateShow(NetAndDataStateView.REREQUEST_DATA_NOW);
			mNodata_state.setVisibility(View.VISIBLE);
			mNodata_state.setTypeLisenter(new NetAndDataStateView.OnTypeClickListenter() {

				@Override
				public void onTypeCallback(View view, int type) {
					switch (type) {
					case NetAndDataStateView.REREQUEST_DATA_NOW:
						UrlUtil.isConnected = NetUtil
								.isNetworkConnected(getActivity());
						if (UrlUtil.isConnected) {
							getMainViewData();
						} else {
							showToast("加载数据失败，请检查网络再试...");
						}
						break;

					default:
						break;
					}
				}
			});
		}
	}

	/**
	 * Handles the my_profile response. Codes 0, 200 and 201 carry JSON: with code 200, the blocks
	 * are parsed and the raw string is saved as "mybeilou_data". Any other code shows the server
	 * message and the retry state. Other message types go straight to the retry state. If the
	 * fragment reference has been cleared, the message is dropped.
	 */
	static class GetBeilouDataHandler extends Handler {
		SoftReference<MyBeiLouLoginView> wFragments;

		public GetBeilouDataHandler(MyBeiLouLoginView fragment) {
			wFragments = new SoftReference<MyBeiLouLoginView>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			MyBeiLouLoginView beiLouLoginView = wFragments.get();

			if (beiLouLoginView != null) {
				// The waiting dialog shown by getMainViewData is closed before any branch runs.
				beiLouLoginView.dismissWaitingDialog();
				switch (msg.what) {
				case 0:
				case 200:
				case 201:
					String jsonString = (String) msg.obj;
					if (jsonString != null) {
						JSONObject messageContents_obj = JsonHelper
								.loadJSON(jsonString);
						int SyncFlag = 0;
						try {
							SyncFlag = messageContents_obj.getInt("code");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						// Parsing runs before saving, so a JSON error in initOperationData is
						// logged and the raw response is still written to disk.
						if (SyncFlag == 200) {
							try {
								beiLouLoginView.initOperationData(jsonString);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								FileUtil.localSave(jsonString,
										FileUtil.FILE_DATA_PATH,
										"mybeilou_data");
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// On a non-200 code, the "data" field is read as the error text; if it
							// is missing, the JSONException is logged and the retry state is not
							// shown.
							try {
								String dataString = messageContents_obj
										.getString("data");
								beiLouLoginView.showToast(UrlUtil
										.ConvertErrorInfo(dataString));
								beiLouLoginView.loadLocalResource();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					break;
				// Network or transport failures land here and show the retry state.
				default:
					beiLouLoginView.loadLocalResource();
					break;
				}
				super.handleMessage(msg);
			}
		}
	}

	/**
	 * Analytics page tracking starts here and ends in onPause. A 401 stored by the nickname
	 * handler takes priority; otherwise a cleared static flag triggers a reload by login state.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		if (currentCode == 401) {
			reInitData();
		} else if (!flag) {
			getDataByloginState();
			flag = true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	/**
	 * Unregisters the broadcast receiver that was registered in onViewCreated.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		cancleReciver();

	}

	/**
	 * Only non-cancelled results pass. Gallery and crop results need an intent, but the camera
	 * result may arrive without one because the photo is read from the file passed as
	 * EXTRA_OUTPUT.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		if (resultCode != Activity.RESULT_CANCELED
				&& (requestCode == PHOTOHRAPH || data != null)) {
			// Camera and gallery both lead into startPhotoZoom, and the crop result triggers the
			// upload, so a new avatar takes three activity results.
			switch (requestCode) {
			case PHOTOHRAPH:
				File picture = new File(Environment
						.getExternalStorageDirectory() + "/temp.jpg");
				Uri uri;
				// The camera output temp.jpg is addressed through the FileProvider authority above
				// API 23 and by a plain file URI on older versions.
				if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
					uri = FileProvider.getUriForFile(mActivity, "com.lorlara.fileProvider",picture);
				}else{
					uri = Uri.fromFile(picture);
				}
					
				startPhotoZoom(uri);
				break;
			// The gallery hands back the chosen image URI in the result intent.
			case PHOTOZOOM:
				Uri picUri = data.getData();
				startPhotoZoom(picUri);
				break;
			// The cropped file is uploaded only when FileUtil reports an SD card.
			case PHOTORESOULT:
				if (FileUtil.hasSDCard()) {
					upDataPic();
				}
				break;
			}
			// The superclass is called only for results that passed the filter above.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 上传头像
	 */
	private void upDataPic() {
		// Uploads the cropped userhead.jpg. On success, the "data" field is stored as the new
		// avatar URL and redisplayed from the store. A 401 converts the error for the user; other
		// errors show the server's data message.
		if (NetUtil.checkNet(mActivity)) {
			try {
				NetUtil.uploadFile(FILE_PATH + "userhead.jpg",
						UrlUtil.Endpoint + "user/avatar",
						new RequestHandler<MyBeiLouLoginView>(this) {

							@Override
							public void onSuccess(String result) {
								String dataString = JsonHelper.getString(JsonHelper.loadJSON(result), "data");
								SharedPreferences.Editor editor = mUserCookies
										.edit();
								editor.putString("avatar",dataString);
								editor.commit();
								GlideUtil.getInstance().displayWithAvator(
										mActivity,
										mUserHeaderIcon,
										mUserCookies.getString("avatar", ""));
							}

							@Override
							public void onNetError(String error, int errNetCode) {
								showToast("网络错误，请稍候再试");
							}

							@Override
							public void onResultError(String error, int errorCode) {
								if (errorCode == 401) {
									UrlUtil.ConvertErrorInfo(getActivity());
								} else {
									String dataString = JsonHelper.getString(JsonHelper.loadJSON(error), "data");
									showToast(UrlUtil.ConvertErrorInfo(dataString));
								}
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else {
			T.showShort(mActivity, "网络错误，请稍候再试");
		}
	}

	/**
	 * Starts the system crop activity on the picked or captured image, with a 1:1 frame and
	 * 200x200 output. return-data is false, so the result is written to userhead.jpg under
	 * FILE_PATH and read from there by upDataPic.
	 */
	public void startPhotoZoom(Uri uri) {
		// 文件目录
		File file = new File(FILE_PATH, "userhead.jpg");
		// Creates the temp directory first, so the crop activity has somewhere to write its
		// output.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1：1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * Lazily created and reused across nickname updates; it holds the fragment through a
	 * SoftReference.
	 */
	NickNameHandler mNickNameHandler;

	/**
	 * Sends the edit box text as a JSON body {"nickName": value}; callers check its length (1 to
	 * 18 characters) first.
	 */
	private void updateNickName() throws JSONException {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected) {
			if (mNickNameHandler == null) {
				mNickNameHandler = new NickNameHandler(this);
			}

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("nickName", mNickNameEditText.getText().toString());

			Gson gson = new Gson();
			String data_str = gson.toJson(map);

			showWaitingDialog("");
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v2/user/nickName/modify", data_str, mNickNameHandler);

		} else {
			dismissWaitingDialog();
			showToast("网络不给力.");
		}
	}

	/**
	 * Handles the nickname update. Any parsed code is copied to currentCode for onResume. With
	 * 200, the new nickname from "data" is stored, the header is refreshed and the dialog is
	 * closed. A 401 converts the error for the user; other codes show the server text inside the
	 * dialog and shake it.
	 */
	public static class NickNameHandler extends Handler {
		SoftReference<MyBeiLouLoginView> wFragments;

		public NickNameHandler(MyBeiLouLoginView fragment) {
			wFragments = new SoftReference<MyBeiLouLoginView>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						// Stored even when it is not 401, so currentCode tracks only the most
						// recent nickname response.
						wFragments.get().currentCode = SyncFlag;
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					wFragments.get().dismissWaitingDialog();
					// The waiting dialog is closed before branching, so it closes on both success
					// and error.
					if (SyncFlag == 200) {
						try {
							String dataString = messageContents_obj
									.getString("data");
							SharedPreferences.Editor editor = wFragments.get().mUserCookies
									.edit();
							editor.putString("nickname", dataString);
							editor.commit();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						wFragments.get().setUserMessage();
						wFragments.get().mNickNameDialog.dismiss();
					} else {
						try {
							if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(wFragments.get().mActivity);
							} else {
								String dataString = messageContents_obj
										.getString("data");
								wFragments.get().mNoticeMsgTextView
										.setText(dataString);
								wFragments.get().nickNameErro(dataString);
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
			super.handleMessage(msg);
		}
	}

	/**
	 * 重新刷新数据
	 */
	public void reInitData() {
		// CHANGE_ACCOUNT_LOGIN refreshes both the header and the integral data. ACCOUNT_LOGIN
		// refetches integral data only if that was the last request. currentCode is cleared
		// either way.
		switch (MyApplication.currentLoginNumber) {
		// 登录
		case ControlJumpUtil.CHANGE_ACCOUNT_LOGIN:
			setUserMessage();
			getBeiLouData();
			break;
		case ControlJumpUtil.ACCOUNT_LOGIN:
			if (mStatue == 2) {
				getBeiLouData();
			}
			break;
		default:
			break;
		}
		currentCode = 0;
	}

	/**
	 * Records the selection and, when selected, sets a light status bar with a brown colour and
	 * clears any leftover waiting dialog.
	 */
	@Override
	public void onSelectedFragment(boolean state) {
		mSelected = state;
		if (state) {
			if(mActivity != null){
				Eyes.setStatusBarLightMode(mActivity,Color.parseColor("#5b3719"));
			}
			dismissWaitingDialog();
			if (firstClick) {// 第一次点击的时候去刷新数据，第二次点击的时候滚动到顶部
				getMainViewData();
				firstClick = false;
			} else {
				if (mScrollView != null) {
					mScrollView.scrollTo(0, 0);
				}
			}
		}
	}

	/**
	 * Switches between the logged-in and logged-out headers and sections. When logged in, it also
	 * refreshes the header and requests integral data. The grid, footer and scroll reset run in
	 * both cases, using whatever bean lists are already loaded.
	 */
	private void getDataByloginState() {
		if (!ShoppingCartNewHelper.iSLogined()) {
			// Visibility changes apply only when both header layouts are bound; the other sections
			// are toggled inside the same check.
			if (mLoginRelativeLayout != null && mUnLoginRelativeLayout != null) {
				mLoginRelativeLayout.setVisibility(View.GONE);
				mUnLoginRelativeLayout.setVisibility(View.VISIBLE);
				scoreContainerView.setVisibility(View.GONE);
				mGridView.setVisibility(View.GONE);
				llGrowArea.setVisibility(View.GONE);
			}
			stopRefresh();
		} else {
			if (mLoginRelativeLayout != null && mUnLoginRelativeLayout != null) {
				mLoginRelativeLayout.setVisibility(View.VISIBLE);
				mUnLoginRelativeLayout.setVisibility(View.GONE);
				mGridView.setVisibility(View.VISIBLE);
				mGridView.setBackgroundColor(Color.WHITE);
				scoreContainerView.setVisibility(View.VISIBLE);
				llGrowArea.setVisibility(View.VISIBLE);
			}
			setUserMessage();
			getBeiLouData();
		}
		// initAdapter and bindFooterData return early when their bean lists are null or empty.
		initAdapter();
		// 绑定底部列表数据
		bindFooterData();
		mScrollView.smoothScrollTo(0, 0);
	}

	/**
	 * The "data" array holds typed blocks: type 1 fills the grid list, 2 the footer list and 3 the
	 * operation list. Unknown types are skipped. After the loop, the page is rebuilt for the
	 * current login state.
	 */
	private void initOperationData(String jsonString) throws JSONException {
		JSONArray blockList = JsonHelper.loadJSON(jsonString).getJSONArray(
				"data");
		for (int j = 0; j < blockList.length(); j++) {
			JSONObject obj = JsonHelper.getJSONObject(blockList, j);
			int type = JsonHelper.getInt(obj, "type");
			// A repeated block type replaces the list built from the earlier block, because each
			// parse method clears its list first.
			switch (type) {
			case NAVIGATION:
				JSONArray navigaContentList = JsonHelper.getJSONArray(obj,
						"content");
				jsonNavigationData(navigaContentList);
				break;
			case LIST:
				JSONArray listContentList = JsonHelper.getJSONArray(obj,
						"content");
				jsonListData(listContentList);
				break;
			case OPERATION:
				JSONArray operationContentList = JsonHelper.getJSONArray(obj,
						"content");
				jsonOperationData(operationContentList);
				break;
			default:
				break;
			}
		}
		getDataByloginState();
	}

	/**
	 * Reuses the existing list object, so any adapter built around it keeps the same instance.
	 */
	private void jsonNavigationData(JSONArray contentList) {

		if (mNavigationBeans == null) {
			mNavigationBeans = new ArrayList<HomeNavigationBean>();
		} else {
			mNavigationBeans.clear();
		}
		jsonCommonData(contentList, mNavigationBeans);
	}

	/**
	 * Appends one bean per entry, copying icon, name and targetUrl; for example, two entries give
	 * two beans in their array order.
	 */
	private void jsonCommonData(JSONArray contentList,
			ArrayList<HomeNavigationBean> list) {
		HomeNavigationBean bean;
		for (int i = 0; i < contentList.length(); i++) {
			bean = new HomeNavigationBean();
			JSONObject obj = JsonHelper.getJSONObject(contentList, i);
			bean.setIcon(JsonHelper.getString(obj, "icon"));
			bean.setName(JsonHelper.getString(obj, "name"));
			bean.setTargetURL(JsonHelper.getString(obj, "targetUrl"));
			list.add(bean);
		}
	}

	/**
	 * Clears mListBeans before refilling it, so each response replaces the footer data.
	 */
	private void jsonListData(JSONArray contentList) {

		if (mListBeans == null) {
			mListBeans = new ArrayList<HomeNavigationBean>();
		} else {
			mListBeans.clear();
		}
		jsonCommonData(contentList, mListBeans);
	}

	/**
	 * Clears mOperationBeans before refilling it, so only the latest operation banners are kept.
	 */
	private void jsonOperationData(JSONArray contentList) {

		if (mOperationBeans == null) {
			mOperationBeans = new ArrayList<HomeNavigationBean>();
		} else {
			mOperationBeans.clear();
		}
		jsonCommonData(contentList, mOperationBeans);
	}

	/**
	 * 点击事件合集
	 */
	@Override
	public void onClick(View view) {
		// One dispatcher handles the page views, the host switch buttons and the nickname dialog
		// views, since all of them register this fragment as their listener.
		switch (view.getId()) {
		case R.id.user_header_icon:
			showIconDialog();// 设置头像
			break;
		case R.id.line_view:

			on_line.setBackgroundResource(R.drawable.checkbox_uncheck);
			line.setBackgroundResource(R.drawable.checkbox_check);
			pre_line.setBackgroundResource(R.drawable.checkbox_uncheck);

			PreferencesService.getInstance(mActivity).setInt("HOST_TYPE",
					0);

			break;

		case R.id.on_line_view:

			on_line.setBackgroundResource(R.drawable.checkbox_check);
			line.setBackgroundResource(R.drawable.checkbox_uncheck);
			pre_line.setBackgroundResource(R.drawable.checkbox_uncheck);
			PreferencesService.getInstance(mActivity).setInt("HOST_TYPE",
					2);
			break;

		case R.id.pre_line_view:

			on_line.setBackgroundResource(R.drawable.checkbox_uncheck);
			line.setBackgroundResource(R.drawable.checkbox_uncheck);
			pre_line.setBackgroundResource(R.drawable.checkbox_check);
			PreferencesService.getInstance(mActivity).setInt("HOST_TYPE",
					1);

			break;

		case R.id.user_name:// 修改昵称
			showDialog();
			break;
		case R.id.tv_member_level:// 查看会员等级详情
		case R.id.tv_grows_diff:
			toShowMemberWeb();
			break;
		case R.id.iv_mine_bar:
			showBarCodeDialog();
			break;
		case R.id.tv_log_out:
			loginOut();
			break;
		case R.id.loginButton:
			toLoginView();
			break;
		case R.id.wantBuyButton:
			regist();
			break;
		case R.id.username_clear:
			mNickNameEditText.setText("");
			break;
		case R.id.nick_finish:
			String nickName = mNickNameEditText.getText().toString();
			// Names from 1 to 18 characters are sent; an empty or longer name shakes the dialog
			// with the length hint.
			if (nickName.length() > 0 && nickName.length() <= 18) {
				try {
					updateNickName();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				nickNameErro("请输入长度为1-18个字符的昵称");
			}
			break;
		case R.id.img_del:
			if (mNickNameDialog != null && mNickNameDialog.isShowing()) {
				mNickNameDialog.dismiss();
			}
			// Closing the dialog also sets the activity's soft input mode to pan with the keyboard
			// always hidden.
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
							| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			break;
		// A reload tap re-checks the network before requesting the page again.
		case R.id.reload_btn:
			UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
			if (UrlUtil.isConnected) {
				getMainViewData();
			} else {
				showToast("加载数据失败，请检查网络再试...");
			}
			break;
		// The index extra tells the record screen what it lists: 1 balance, 2 growth and 4 score
		// changes, each with its own title; 3 opens the wallet with an empty title.
		case R.id.ll_mine_balance:
			jumpDepositActivity(RechardRecoderActivity.class, 1, "余额变更记录");
			break;
		case R.id.ll_mine_grow:
			jumpDepositActivity(RechardRecoderActivity.class, 2, "成长值记录");
			break;
		case R.id.ll_mine_coupon:
            ReportDataUtilNew.upReportData(mActivity, "app_mine_promotion");
			jumpDepositActivity(MyWalletActivity.class, 3, "");
			break;
		case R.id.ll_mine_score:
			jumpDepositActivity(RechardRecoderActivity.class, 4, "积分变更记录");
			break;
		}
	}

	/**
	 * Requires a stored phone number, which is rendered as a 200x60dp barcode image in the dialog;
	 * mDismissed stays false until the dialog's dismiss callback fires.
	 */
	private void showBarCodeDialog() {
		String phoneNum = mUserCookies.getString("phone", "");
		if (!TextUtils.isEmpty(phoneNum) && dialogBarCode != null) {
			mDismissed = false;
			ImageView barCodeIcon = (ImageView) dialogBarCode
					.getView(R.id.iv_bar_code);

			Bitmap barcodeImg = ImageUtil.creatBarcode(mActivity, phoneNum,
					ScreenUtil.dp2px(mActivity, 200),
					ScreenUtil.dp2px(mActivity, 60), false);
			barCodeIcon.setBackground(new BitmapDrawable(getResources(),
					barcodeImg));
			dialogBarCode.showDialog();
			dialogBarCode.setDialogListener(new DialogUtils.DismisListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mDismissed = true;
				}
			});
		}
	}

	/**
	 * Opens the member level page in the web view with the session id in the query; without a
	 * network or a session id, nothing happens.
	 */
	private void toShowMemberWeb() {
		if (NetUtil.checkNet(mActivity)) {
			String sessionId = NetUtil.getSessionId();
			if (!TextUtils.isEmpty(sessionId)) {
				String urlStr = UrlUtil.WEBURL_NEW
						+ "member/toMemberDesc?sessionId=" + sessionId;

				Intent intent = new Intent(mActivity, WebViewActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("WebSiteUrl", urlStr);
				intent.putExtra("title", "会员等级说明");
				startActivity(intent);
			}
		}
	}

	/**
	 * Passes the record type and title as extras to the target screen.
	 */
	private void jumpDepositActivity(
			@SuppressWarnings("rawtypes") Class clazz, int index, String title) {
		Intent intent = new Intent(mActivity, clazz);
		intent.putExtra("index", index);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	/**
	 * Sets mStatue to 1, marking avatar setting as the last request type, so an ACCOUNT_LOGIN
	 * reInitData skips the integral refetch. It then fills the shared bottom dialog with the
	 * avatar options.
	 */
	private void showIconDialog() {
		mStatue = 1;
		if (dialogSetImg != null) {
			TextView tvTitle = (TextView) dialogSetImg
					.getView(R.id.tv_dialog_3_title);
			TextView tvPics = (TextView) dialogSetImg
					.getView(R.id.tv_dialog_3_two);
			TextView tvPhoto = (TextView) dialogSetImg
					.getView(R.id.tv_dialog_3_three);
			TextView tvCancel = (TextView) dialogSetImg
					.getView(R.id.tv_dialog_3_four);

			tvTitle.setTextSize(20);
			tvTitle.setText("设置头像");
			tvPics.setText("拍照");
			tvPhoto.setText("选择本地图片");
			tvCancel.setText("取消");

			dialogSetImg.showDialog();
			tvCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					dialogSetImg.dismissDialog();
				}
			});
			tvPics.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtil.dismissDialog(NONE);
					dialogSetImg.dismissDialog();
					checkCameraPermission();
				}
			});
			tvPhoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtil.dismissDialog(NONE);
					dialogSetImg.dismissDialog();

					Intent intent;
					// Below API 19, a generic content picker with an image type is used; from 19
					// up, the media store image picker is used. Both return to PHOTOZOOM.
					if (android.os.Build.VERSION.SDK_INT < 19) {
						intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");
					}else {
						intent = new Intent(
								Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					}
					startActivityForResult(intent, PHOTOZOOM);
				}
			});
		}
	}
	/**
	 * When PermissionUtil says runtime permissions apply, the camera opens only if permission is
	 * granted and the camera is usable; every other case shows the settings dialog. Otherwise the
	 * camera opens directly.
	 */
	private void checkCameraPermission() {
		if (PermissionUtil.isRequestPermission()) {
			if(PermissionUtil.hasPermission(mActivity, Manifest.permission.CAMERA)){
				if(PermissionUtil.camerayIsCanUse()){
					takePhotoHeaderImg();
				}else{
					openSetting(getResources().getString(R.string.camery_permission_desc));
				}
			}else{
				if(shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)){
					openSetting(getResources().getString(R.string.camery_permission_desc));
				}else{
					openSetting(getResources().getString(R.string.camery_permission_desc));
				}
			}
		}else{
			takePhotoHeaderImg();
		}
	}
	
	/**
	 * Request code 101 opens the camera when the first result is granted and shows the settings
	 * dialog otherwise; other codes go to the superclass.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 101:
			if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
				takePhotoHeaderImg();
			}else{
				openSetting(getResources().getString(R.string.camery_permission_desc));
			}
			break;

		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}
	
	/**
	 * Shows the common dialog with the given text and lets DialogUtil wire it to the system
	 * settings.
	 */
	private void openSetting(String desc){
		View dialogView = DialogUtil.createCommonDialog(mActivity, desc, true);
		DialogUtil.openSetting(mActivity, dialogView, NONE, true);
	}
	
	/**
	 * The camera writes to temp.jpg at the root of external storage, the same file
	 * onActivityResult reads for PHOTOHRAPH; read permission is granted on the FileProvider URI.
	 */
	private void takePhotoHeaderImg() {
		File file = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
		Uri imageUri = FileProvider.getUriForFile(mActivity, "com.lorlara.fileProvider", file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivityForResult(intent, PHOTOHRAPH);
	}

	/**
	 * Shows a confirmation dialog; the server logout runs only from the confirm button.
	 */
	private void loginOut() {
		View dialogView = DialogUtil.createCommonDialog(mActivity, "确认退出当前应用?",		true);
		TextView tvSure = DialogUtil.getView(dialogView, R.id.tv_sure_scan);
		TextView tvCancel = DialogUtil.getView(dialogView, R.id.tv_cancel_scan);
		tvSure.setText("确定");
		tvCancel.setText("取消");
		tvSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				logOutRequest();
			}
		});
		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.dismissDialog(NONE);
			}
		});
	}

	/**
	 * Flags the cart for refresh and closes the confirm dialog before the request is sent. On code
	 * 200, the cookies are cleared, cart and registration state are reset, nickname, avatar and id
	 * are blanked, social authorisation is revoked and analytics signs off. The page is then
	 * rebuilt and the unread badge is zeroed.
	 */
	@SuppressLint("HandlerLeak")
	private void logOutRequest() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
		if (UrlUtil.isConnected) {
			showWaitingDialog("处理中...");
			MyApplication.getInstance().IS_UPDATE_SHOPCART = true;// 退出后更新购物车数据
			DialogUtil.dismissDialog(NONE);
			HashMap<String, String> map = new HashMap<String, String>();
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "logout", map,
					new RequestHandler<MyBeiLouLoginView>(this) {
						@Override
						public void onSuccess(String result) {
							dismissWaitingDialog();
							JSONObject messageContents_obj = JsonHelper
									.loadJSON(result);
							int SyncFlag = 0;
							try {
								SyncFlag = messageContents_obj.getInt("code");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							if (SyncFlag == 200) {
								NetUtil.clearCookie(mActivity);
								MyApplication.REGIST_ACTION = 0;
								synCookies(mActivity);
								ShoppingCartNewHelper.CartCount = 0;
								// 清除登录信息
								SharedPreferences.Editor editor = mUserCookies
										.edit();
								editor.putString("nickname", "");
								editor.putString("avatar", "");
								editor.putString("id", "");
								// apply writes the blanked fields to memory at once, so
								// getDataByloginState below reads empty values when it refreshes
								// the header.
								editor.apply();

								deleteAuthVarify();

								MobclickAgent.onProfileSignOff();
								mFirstSelected = true;
								showToast("退出成功");
								getDataByloginState();
								HomePageActivity.mBarBottom.setMessageUnreadNum(0);
							} else {
								try {
									String dataString = messageContents_obj
											.getString("data");
									showToast(UrlUtil
											.ConvertErrorInfo(dataString));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onNetError(String error, int errNetCode) {
							dismissWaitingDialog();
							showToast("网络错误，请稍候再试");
						}

						@Override
						public void onResultError(String error, int errCode) {
							dismissWaitingDialog();
							showToast("服务器错误，请稍候再试");
						}

					});
		} else {
			showToast("网络不给力");
		}
	}

	/**
	 * Runs only when umLoginController is set, and revokes the first of the three social platforms
	 * found authorised.
	 */
	private void deleteAuthVarify() {
		if (umLoginController != null) {
			if (umLoginController.isAuthorize(mActivity, SHARE_MEDIA.QQ)) {
				umLoginController.deleteOauth(mActivity, SHARE_MEDIA.QQ,
						new LoginUmListener());
			} else if (umLoginController
					.isAuthorize(mActivity, SHARE_MEDIA.WEIXIN)) {
				umLoginController.deleteOauth(mActivity, SHARE_MEDIA.WEIXIN,
						new LoginUmListener());
			} else if (umLoginController.isAuthorize(mActivity, SHARE_MEDIA.SINA)) {
				umLoginController.deleteOauth(mActivity, SHARE_MEDIA.SINA,
						new LoginUmListener());
			}
		}
	}

	/**
	 * Of the authorisation callbacks, only errors produce output, as a toast with the error
	 * message.
	 */
	private class LoginUmListener implements UMAuthListener {

		@Override
		public void onCancel(SHARE_MEDIA arg0, int arg1) {
		}

		@Override
		public void onComplete(SHARE_MEDIA arg0, int arg1,
							   Map<String, String> arg2) {
		}

		@Override
		public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {
			T.showShort(mActivity, arg2.getMessage());
		}

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    }

	/**
	 * 清除Cookies
	 * 
	 * @param context
	 */
	private void synCookies(Context context) {
		// Removes the WebView session cookies and syncs the store, so web pages no longer see the
		// old login.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Marks the nickname input with the focus background, shakes the dialog and shows the error
	 * text in the base colour.
	 */
	private void nickNameErro(String erroInfo) {
		Animation shake = AnimationUtils.loadAnimation(getActivity(),
				R.anim.shake);
		mNickNameEditText.setBackground(getActivity().getResources()
				.getDrawable(R.drawable.bl_sou_input_focus));
		mDialogView.startAnimation(shake);
		mNoticeMsgTextView.setText(erroInfo);
		mNoticeMsgTextView.setTextColor(getActivity().getResources().getColor(
				R.color.fix_base_color));
	}

	/**
	 * Created with the fragment, registered in onViewCreated and set to null after unregistering
	 * in onDestroy.
	 */
	MyReceiver myReceiver = new MyReceiver();

	// 广播接收器
	public class MyReceiver extends BroadcastReceiver {
		/**
		 * Any broadcast with the registered action triggers reInitData, which refreshes the data
		 * according to MyApplication.currentLoginNumber.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			reInitData();
		}
	}

	/**
	 * Unregisters through the host activity, which must still be attached when onDestroy runs.
	 */
	private void cancleReciver() {
		getActivity().unregisterReceiver(myReceiver);
		myReceiver = null;
	}

	/**
	 * Listens only for the action "android.intent.action.MY_BROADCAST_FZO".
	 */
	private void registerReciver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.MY_BROADCAST_FZO");
		getActivity().registerReceiver(myReceiver, filter);
	}

	/**
	 * Set back to true by a successful logout.
	 */
	private boolean mFirstSelected = true;
	/**
	 * False while the barcode dialog is showing; set to true by its dismiss callback.
	 */
	private boolean mDismissed = true;

	/**
	 * A pull reloads the whole page; without a network, the spinner is stopped here because no
	 * request will stop it.
	 */
	@Override
	public void onRefresh() {
		if (NetUtil.checkNet(mActivity)) {
			getMainViewData();
		} else {
			showToast("请检查网络..");
			mRefreshView.setRefreshing(false);
		}
	}
}
