package com.lorlara.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.customui.TitleHeighView;
import com.jauker.widget.BadgeView;

/**
 * Title bar built from title_layout; every side button reports to one OnTitleClickListener, tagged
 * left or right.
 */
public class TitleBar extends LinearLayout implements View.OnClickListener {

	private Button mBtnLeft;
	private Button mBtnRight;
	private ImageButton mBtnImgLeft;
	private ImageButton mBtnImgRight;
	private TextView mTxtPageTitle;
	private ImageView title_img_pageTitle;
	private Context mContext;
	private View mMainView;
	/**
	 * Stays null until setRigthButtonStyle(TYPE_COMMUNITY_MSG) creates it, so the badge setters
	 * below do nothing before that call.
	 */
	private BadgeView mBadgeView;
	private TitleHeighView layout_bg;
	private OnTitleClickListener mLstMyClick;

	/**
	 * 设置根背景
	 * 
	 * @param color
	 */
	public void setTitleBarBackground(int color) {
		if (mMainView != null) {
			mMainView.setBackgroundColor(color);
		}
	}

	/**
	 * 设置未读消息数量
	 * 
	 * @param count
	 */
	public void setBadgeViewCount(int count) {
		if (mBadgeView != null) {
			mBadgeView.setBadgeCount(count);
		}
	}
	
	/**
	 * 设置未读消息数量
	 * 
	 * @param str
	 */
	public void setBadgeViewText(String str) {
		if (mBadgeView != null) {
			mBadgeView.setText(str);
		}
	}
	
	/**
	 * 设置小红点是否隐藏
	 * 
	 * @param isVisiable
	 */
	public void setBadgeViewVisiable(boolean isVisiable) {
		if (mBadgeView != null) {
			if(isVisiable){
				mBadgeView.setVisibility(View.VISIBLE);
			}else{
				mBadgeView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * true selects bl_profile_msg_icon_many, false selects bl_profile_msg_icon.
	 */
	public void setBadgeViewBackground(boolean isSoMany) {
		if (mBadgeView != null) {
			if (isSoMany) {
				mBadgeView.setBackground(getResources().getDrawable(
						R.drawable.bl_profile_msg_icon_many));
			} else {
				mBadgeView.setBackground(getResources().getDrawable(
						R.drawable.bl_profile_msg_icon));
			}
		}
	}

	/**
	 * 左右两侧按钮样式
	 */
	public static enum STYLES_LEFT_BUTTON {
		TYPE_BACK, TYPE_CANNEL, TYPE_KEFU
	}

	public static enum STYLES_RIGHT_BUTTON {
		TYPE_TOPIC_FIRST, TYPE_TOPIC_TWO, TYPE_REGISTER, TYPE_NONE,TYPE_FINISH, TYPE_COMMUNITY_MSG, TYPE_EDIT, TYPE_SUBMIT, TYPE_LOGOUT, TYPE_SCANCODE, TYPE_SEARCH, TYPE_SHARE, TYPE_ORDERMANGER, TYPE_ADDRESS_ADD, TYPE_DELETE, TYPE_XIANGCE, TYPE_INPUTCODE, TYPE_CANCLE_ORDER, TYPE_SELECT,TYPE_APPLY_AGAIN,TYPE_APPLY_GOON,TYPE_COMMIT_FEED,CREATE_FEED,TYPE_RETURN_GOODS,TYPE_EXCHANGE_RECORD,TO_SCAN_CODE
	}

	public static enum TITLE_CHILDVIEW_FLAG {
		CHILD_LEFT_BUTTON, CHILD_RIGHT_BUTTON
	}

	// 通用spinner事件接口
	public static interface OnSpinnerItemSelectedListener {
		public void onItemClick(int position, View v);
	}

	public static interface OnTitleClickListener {
		public void onClick(View view, TITLE_CHILDVIEW_FLAG flag);
	}

	public TitleBar(Context context) {
		super(context);
		initView(context);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		// With a null root the layout's own root params are dropped, so match-width and
		// wrap-height are set here before addView.
		mMainView = LayoutInflater.from(context).inflate(R.layout.title_layout,
				null);
		LinearLayout.LayoutParams params = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mMainView.setLayoutParams(params);
		addView(mMainView);
		// findControl must follow addView, because findViewById only searches children already
		// added.
		findControl();
		initControl();
	}

	private void findControl() {
		mBtnLeft = (Button) findViewById(R.id.title_btn_left);
		mBtnRight = (Button) findViewById(R.id.title_btn_right);
		mBtnImgLeft = (ImageButton) findViewById(R.id.title_imgbtn_left);
		mBtnImgRight = (ImageButton) findViewById(R.id.title_imgbtn_right);
		mTxtPageTitle = (TextView) findViewById(R.id.title_txt_pageTitle);

		title_img_pageTitle = (ImageView) findViewById(R.id.title_img_pageTitle);
		layout_bg = (TitleHeighView) findViewById(R.id.layout_bg);
	}

	private void initControl() {
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
		mBtnImgLeft.setOnClickListener(this);
		mBtnImgRight.setOnClickListener(this);
		// The title text has a listener too, but onClick has no case for its id, so taps on it
		// never reach mLstMyClick.
		mTxtPageTitle.setOnClickListener(this);
	}

	// 提供接口出来给页面，设置监听器
	public void setOnTitleClickListener(OnTitleClickListener l) {
		this.mLstMyClick = l;
	}

	@Override
	public void onClick(View v) {
		// The text and image button on one side send the same flag; check view.getId() to tell
		// them apart.
		switch (v.getId()) {
		case R.id.title_imgbtn_left:
			onTitleClick(v, TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON);
			break;
		case R.id.title_btn_left:
			onTitleClick(v, TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON);
			break;
		case R.id.title_btn_right:
			onTitleClick(v, TITLE_CHILDVIEW_FLAG.CHILD_RIGHT_BUTTON);
			break;
		case R.id.title_imgbtn_right:
			onTitleClick(v, TITLE_CHILDVIEW_FLAG.CHILD_RIGHT_BUTTON);
			break;
		}
	}

	private void onTitleClick(View view, TITLE_CHILDVIEW_FLAG flag) {
		if (mLstMyClick != null) {
			mLstMyClick.onClick(view, flag);
		}
	}

	/**
	 * 设置标题栏中间标题
	 * 
	 * @param title
	 *            字符，当res大于0时，此项无效
	 * @param res
	 *            drawable的资源ID
	 */
	public void setPageTitle(String title, int res) {
		// Any res above 0 shows the image and ignores title; 0 or a negative value shows the text,
		// with null shown as "".
		if (res > 0) {
			title_img_pageTitle.setImageResource(res);
			title_img_pageTitle.setVisibility(View.VISIBLE);
			mTxtPageTitle.setVisibility(View.GONE);
		} else {
			if (title == null) title = "";
			mTxtPageTitle.setText(title);
			title_img_pageTitle.setVisibility(View.GONE);
			mTxtPageTitle.setVisibility(View.VISIBLE);
		}

	}
	

	public void setPageTitleColor(){
		mTxtPageTitle.setTextColor(getContext().getResources().getColor(R.color.black));
		
	}
	/**
	 * 设置标题栏中间标题,字符
	 * 
	 * @param title
	 *            字符
	 */
	public void setPageTitle(String title) {
			if (title == null) title = "";
			mTxtPageTitle.setText(title);
			title_img_pageTitle.setVisibility(View.GONE);
			mTxtPageTitle.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置标题栏中间标题,res
	 * 
	 * @param res
	 *            字符串的资源ID
	 */
	public void setPageTitle(int res) {
		// Unlike the other overloads this one leaves visibility unchanged, so an image title set
		// earlier stays on screen.
		String title = getContext().getResources().getString(res);
		mTxtPageTitle.setText(title);

		
	}

	/**
	 * 设置左边按钮的类型（背景,字符....）
	 * 
	 * @param style
	 *            要设置的类型
	 */
	public void setLeftButtonStyle(STYLES_LEFT_BUTTON style) {
		// Both left buttons are hidden first so that exactly one, the one the chosen style turns
		// on, ends up visible.
		mBtnLeft.setVisibility(View.GONE);
		mBtnImgLeft.setVisibility(View.GONE);
		switch (style) {
		case TYPE_BACK:
			mBtnImgLeft.setImageResource(R.drawable.back_btn_selector);
			mBtnImgLeft.setVisibility(View.VISIBLE);
			break;
		case TYPE_CANNEL:
			mBtnLeft.setText(R.string.cancel);
			mBtnLeft.setVisibility(View.VISIBLE);
			break;
		case TYPE_KEFU:
			mBtnImgLeft.setImageResource(R.drawable.title_kefu_buttom);
			mBtnImgLeft.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void setPageTitleMaxEms(int maxems) {
		mTxtPageTitle.setMaxEms(maxems);
	}

	/**
	 * 设置右边按钮类型（背景，文字等
	 * 
	 * @param style
	 */
	public void setRigthButtonStyle(STYLES_RIGHT_BUTTON style) {
		// Both right buttons are hidden and any animation on the image button stopped; a null
		// style leaves the right side empty.
		mBtnRight.setVisibility(View.GONE);
		mBtnImgRight.setVisibility(View.GONE);
		mBtnImgRight.clearAnimation();
		if (style != null) {
			switch (style) {
			case TYPE_EXCHANGE_RECORD:
				mBtnRight.setText("兑换记录");
				mBtnRight.setVisibility(View.VISIBLE);
				break;
			case TYPE_FINISH:
				mBtnRight.setText("完成");
				mBtnRight.setVisibility(View.VISIBLE);
				break;
			case TYPE_EDIT:
				mBtnRight.setText("编辑");
				mBtnRight.setVisibility(View.VISIBLE);
				break;
			case TYPE_SUBMIT:
				mBtnRight.setText("提交");
				mBtnRight.setVisibility(View.VISIBLE);
				break;
			case TYPE_LOGOUT:
				mBtnRight.setText("退出");
				mBtnRight.setVisibility(View.VISIBLE);
				break;
			case TYPE_ORDERMANGER:
				mBtnRight.setText("订单管理");
				mBtnRight.setVisibility(View.VISIBLE);
				break;
			case TYPE_CANCLE_ORDER:
				mBtnRight.setText("取消订单");
				mBtnRight.setVisibility(View.VISIBLE);
				break;
			case TYPE_ADDRESS_ADD:
				mBtnRight.setText("新增");
				mBtnRight.setVisibility(View.VISIBLE);
				break;
			case TYPE_XIANGCE:
				mBtnRight.setText("相册");
				mBtnRight.setVisibility(View.VISIBLE);
				break;
			case TYPE_INPUTCODE:
				mBtnRight.setText("手动输入");
				mBtnRight.setVisibility(View.VISIBLE);
				break;
			case TYPE_DELETE:
				mBtnRight.setText("删除");
				mBtnRight.setVisibility(View.VISIBLE);
				break;
			case TYPE_SELECT:
				mBtnRight.setText("筛选");
				mBtnRight.setVisibility(View.VISIBLE);
				break;
			case TYPE_SCANCODE:
				mBtnImgRight.setImageResource(R.drawable.title_scancode_buttom);
				mBtnImgRight.setVisibility(View.VISIBLE);
				break;
			case TYPE_SHARE:
				mBtnImgRight.setImageResource(R.drawable.bl_web_share);
				mBtnImgRight.setVisibility(View.VISIBLE);
				break;
			case TYPE_RETURN_GOODS:
				mBtnRight.setText("退货管理");
				mBtnRight.setVisibility(View.VISIBLE);
				break;
				
			case TYPE_APPLY_AGAIN:
				mBtnRight.setText("再次申请");
				mBtnRight.setVisibility(View.VISIBLE);
				break;
			case TYPE_APPLY_GOON:
				mBtnRight.setText("继续操作");
				mBtnRight.setVisibility(View.VISIBLE);
				break;
			case TYPE_COMMIT_FEED:
				mBtnRight.setText("返回");
				mBtnRight.setVisibility(View.VISIBLE);
				break;
			case CREATE_FEED:
				mBtnRight.setText("发表");
				mBtnRight.setVisibility(View.VISIBLE);
				break;
			case TO_SCAN_CODE:
				mBtnRight.setText("切换扫码");
				mBtnRight.setVisibility(View.VISIBLE);
				break;	
			case TYPE_TOPIC_FIRST:
				mBtnImgRight
						.setImageResource(R.drawable.bi_android_720_hanfan_huati_xiaotu_tab_icon_biglist);
				mBtnImgRight.setVisibility(View.VISIBLE);
				break;
			case TYPE_TOPIC_TWO:
				mBtnImgRight
						.setImageResource(R.drawable.bi_android_hanfan_huati_xiaotu_tab_icon_list);
				mBtnImgRight.setVisibility(View.VISIBLE);
				break;
			case TYPE_SEARCH:
				mBtnImgRight.setImageResource(R.drawable.bl_pl_icon_search);
				mBtnImgRight.setVisibility(View.VISIBLE);
				break;
			case TYPE_COMMUNITY_MSG:
				mBtnImgRight.setImageResource(R.drawable.title_kefu_buttom);
				mBtnImgRight.setVisibility(View.VISIBLE);
				// Each TYPE_COMMUNITY_MSG call builds a new BadgeView on mBtnImgRight and replaces
				// the reference, so the earlier count is not carried over.
				mBadgeView = new BadgeView(mContext);
				mBadgeView.setTargetView(mBtnImgRight);
				mBadgeView.setBadgeGravity(Gravity.END | Gravity.TOP);
				mBadgeView.setTextColor(Color.BLACK);
				mBadgeView.setBadgeMargin(0, 0, 4, 0);
				break;
			case TYPE_REGISTER:
				mBtnRight.setText("注册");
				mBtnRight.setVisibility(View.VISIBLE);
			// TYPE_REGISTER falls through to here, which does nothing further.
			default:
				break;
			}
		}
	}
}
