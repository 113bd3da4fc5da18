/*
 * Lets the user pick one return reason from a list and sends the choice back to the calling
 * activity. The caller starts it through onStar, passing the reason list, the name of the reason
 * already chosen and its detail text. initUI builds one row per reason and marks the row whose
 * content equals that name. A row whose bean needs a picture also shows the linear_bad section
 * with the etContent text field. Every exit, whether the title buttons or the back key, goes
 * through backData. backData packs the chosen name, the entered text and the needs-picture flag
 * into the result and finishes.
 */
package com.lorlara.ui.returngoods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.ControlJumpUtil;
import com.lorlara.ui.TitleBar;
import com.lorlara.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 退货：选择退货原因页面
 */
public class ReturnReasonActivity extends BaseActivity implements View.OnClickListener, ControlJumpUtil{
	/**
	 * 传递过来的退货原因列表
	 */
	private static final String ORDER = "orderItemId";
	private static final String NAME = "name";
	private static final String VALUE = "value";
	/**
	 * Static, so every instance of this page shares it, and each call to init replaces it with the
	 * list from the current intent.
	 */
	private static List<ReturnTypeBean> mlist = null;
	private EditText etContent;
	private TitleBar mTitleBar;
	private LinearLayout linear_bad;
	private LinearLayout item;
	private List<TextView> listTextView = new ArrayList<TextView>();
	private List<ImageView> listImageView = new ArrayList<ImageView>();
	private List<TextView> listImageViewLine = new ArrayList<TextView>();
	List<ReturnTypeBean> mList;
	private String contentName = "";
	private String contentValue = "";
	/**
	 * True when the chosen reason needs a picture; backData returns it as "return_reason_flag".
	 */
	private boolean isShhow = false;
	private String name;
	private String value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.return_reason);
		init();
		click();
		titleBar();
	}

	/**
	 * 头部初始化
	 */
	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("选择退货原因", 0);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_FINISH);
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

			@Override
			public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
				switch (flag) {
				case CHILD_LEFT_BUTTON:
					backData();
					break;
				case CHILD_RIGHT_BUTTON:

					backData();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 初始化
	 */
	private void init() {
		linear_bad = (LinearLayout) findViewById(R.id.linear_bad);
		etContent = (EditText) findViewById(R.id.etContent);
		item = (LinearLayout) findViewById(R.id.item);
		// The extra is cast without checking its element type. If it is absent, the page shows a
		// toast and finishes without setting a result.
		mlist = (List<ReturnTypeBean>) getIntent().getSerializableExtra(ORDER);
		if(mlist==null){
			showToast("退货原因无数据");
			finish();
		}else{
		   name = getIntent().getStringExtra(NAME);
		   value = getIntent().getStringExtra(VALUE);
		   initUI();
		}
		
	}

	private void click() {
	}

	public void onResume() {
		super.onResume();
		// Copies whatever the user has typed into value before initUI rebuilds the rows, so the
		// rebuild writes that text back into etContent instead of the value passed in the intent.
		value = etContent.getText().toString();
		initUI();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * Resets every row to its unselected look: black text, hidden check mark and visible divider
	 * line. This relies on the three lists having the same length, which initUI keeps by adding to
	 * all three together.
	 */
	private void setStatus() {
		for (int i = 0; i < listTextView.size(); i++) {
			TextView tv = listTextView.get(i);
			ImageView img = listImageView.get(i);
			TextView line = listImageViewLine.get(i);
			if (tv != null && img != null) {
				tv.setTextColor(getResources().getColor(R.color.black));
				img.setVisibility(View.INVISIBLE);
				line.setVisibility(View.VISIBLE);

			}
		}
	}

	private void initUI() {
		if (mlist == null || mlist.size() < 1) {
			return;
		}
		// The three lists and the item container are emptied first, so repeated calls from
		// onCreate and onResume do not stack duplicate rows.
		listTextView.clear();
		listImageView.clear();
		listImageViewLine.clear();
		if (item!=null&&item.getChildCount()>0) {
			item.removeAllViews();
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		
		for (int i = 0; i < mlist.size(); i++) {
		final	int position=i;
			final ReturnTypeBean bean = mlist.get(i);
			if (bean == null)
				continue;
			LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.package_status_item, null);
			RelativeLayout layout1 = (RelativeLayout) layout
					.findViewById(R.id.lay_clicl);
			final TextView status_name = (TextView) layout
					.findViewById(R.id.status_name);
			final ImageView img_click = (ImageView) layout
					.findViewById(R.id.img_click);
			final TextView txt_line = (TextView) layout
					.findViewById(R.id.txt_line);
			img_click.setVisibility(View.INVISIBLE);
			status_name.setText(bean.getContent());
			listTextView.add(status_name);
			listImageView.add(img_click);
			listImageViewLine.add(txt_line);
			// Reset to the incoming name on every row, so if no bean's content matches,
			// contentName still ends up holding that name.
			contentName = name;
			if(name!=null&&!"".equals(name.trim())){
				if(name.equals(bean.getContent())){
					contentName = bean.getContent();
					img_click.setVisibility(View.VISIBLE);
					status_name.setTextColor(getResources().getColor(
							R.color.title_bg));
					if (bean.isNeedPic()) {
						isShhow = true;
						linear_bad.setVisibility(View.VISIBLE);
						// The divider is hidden only under the last row. For example, with three
						// reasons the match at position 2 equals size minus one, so its txt_line
						// is set to GONE.
						if (position==mlist.size()-1) {
							txt_line.setVisibility(View.GONE);
						}
						etContent.setText(value);
					}else {
						isShhow = false;
						linear_bad.setVisibility(View.GONE);
						contentValue = "";
						etContent.setText("");
					}
				}else{
					img_click.setVisibility(View.GONE);
				}
			}	
			// A tap clears all rows through setStatus and then marks this one. It also updates
			// both contentName and name, so a later rebuild in onResume selects the same row
			// again.
			layout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					setStatus();
						img_click.setVisibility(View.VISIBLE);
						status_name.setTextColor(getResources().getColor(
								R.color.title_bg));
						contentName = bean.getContent();
						name = contentName;
						if (bean.isNeedPic()) {
							isShhow = true;
							linear_bad.setVisibility(View.VISIBLE);
							if (position==mlist.size()-1) {
								txt_line.setVisibility(View.GONE);
							}
						}else {
							isShhow = false;
							linear_bad.setVisibility(View.GONE);
							contentValue = "";
							etContent.setText("");
						}
				}
			});
			item.addView(layout);

		}
	}

	/***
	 * 开启页面 需要传递信息列表
	 * 
	 * @param context
	 * @param mList
	 */
	public static final void onStar(Activity context,
			List<ReturnTypeBean> mList,String name,String value) {
		Intent intent = new Intent(context, ReturnReasonActivity.class);
		// The cast fails with ClassCastException at runtime if the given list is not Serializable.
		intent.putExtra(ORDER, (Serializable) mList);
		intent.putExtra(NAME, name);
		intent.putExtra(VALUE, value);
		context.startActivityForResult(intent,
				ApplyReturnActivity.RETURN_REASON_CODE);
	}

	@Override
	public void reInitData() {
		
	}

	private void backData() {
		Util.hiddenWindowToken(this, etContent);
		// Reads the field at exit time. When the chosen reason needs no picture, the field was
		// cleared, so an empty string is returned.
		contentValue = etContent.getText().toString();
		Intent intent = new Intent(this,ApplyReturnActivity.class);
		intent.putExtra("return_reason_name", contentName);
		intent.putExtra("return_reason_value", contentValue);
		intent.putExtra("return_reason_flag", isShhow);
		// Result code 10002 equals the request code used in onStar.
		setResult(10002, intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Each back-key press goes through backData, so the result is set before the page closes.
		// Returning false leaves the event unconsumed.
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {  
			backData();
		}  
		return false;
	}
}
