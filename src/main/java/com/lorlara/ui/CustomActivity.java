/*
 * Shows one custom template page: the id and title come from the launching intent, and a missing
 * or empty id closes the activity at once. Otherwise a CustomTemplate is built around the list
 * view and the network handler, and is asked to load from the server. Messages with what 0 or 1 on
 * that handler swap the list for a network error view and back. The error view's reload button and
 * the list's pull to refresh both call the template's refreshData. Each resume and pause reports
 * page start and end to Umeng and to ReportDataUtil under the template id.
 */
package com.lorlara.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorlara.R;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.homeview.CustomTemplate;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.ReportDataUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;

public class CustomActivity extends BaseActivity implements MyListView.MyListViewListener {
	public MyListView mListView;
	private CustomTemplate mTemplate;
	private Button mReloadButton;
	private TitleBar mTitleBar;
	private ImageView toTop;
	private String mTitle;
	private String currentId;
	private ViewStub mNetErrorStub;
	private LinearLayout mNetWorkErroView;
	private int currentCode = 0;
	private String Tag = "CustomActivity"; // 做umeng的统计 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom);
		currentId= getIntent().getStringExtra("id");
		// An empty id is treated like a missing one, and nothing else is set up on this path,
		// which is why onDestroy checks mTemplate for null.
		if(currentId==null||"".equals(currentId)){
			finish();//不能打开
		}else{
			mNetErrorStub=(ViewStub) findViewById(R.id.network_erro_customr);
			mListView = (MyListView) this.findViewById(R.id.list);
			mListView.setListViewListener(this);
			mListView.setHeaderDividersEnabled(false);
			mListView.setFooterDividersEnabled(false);
			mListView.setCanLoadMore(false);
			mTitle = getIntent().getStringExtra("title");
			// mNetWorkhandler is set by a field initializer, so it already exists when onCreate
			// runs.
			mTemplate = new CustomTemplate(currentId,"0", this, 0, mListView,mNetWorkhandler,null,null);
			mTemplate.loadDataFromServer();
			titleBar();
		}
	}
	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		// The intent's title is shown first; the listener below replaces it whenever the template
		// supplies a title.
		mTitleBar.setPageTitle(mTitle,0);
		mTemplate.setTitleListener(new CustomTemplate.OnSetTitleInterfaceListener() {
			public void setTitle(String title) {
				mTitleBar.setPageTitle(title);
			}
		});
		mTitleBar
				.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar
				.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
					@Override
					public void onClick(View view,
							TitleBar.TITLE_CHILDVIEW_FLAG titleChildFlag) {
						switch (titleChildFlag) {
						case CHILD_LEFT_BUTTON:
							finish();
							break;
						default:
							break;
						}
						
					}
				});
		toTop = (ImageView) findViewById(R.id.toTop);
		toTop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Jumps to the first list position and records the click under the template path.
				mListView.setSelection(0);
				ReportDataUtil.updataClick(CustomActivity.this, "click_to_top", "/template/"+currentId, null, null);
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(Tag); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// 行为
		ReportDataUtil.updataBrowse(this, "begin", "/custom_template/"+currentId);
		if(currentCode==401){ //再次登入
			reInitData();
		}
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(Tag);
		MobclickAgent.onPause(this);
		// 行为
		ReportDataUtil.updataBrowse(this, "end", "/custom_template/"+currentId);
	}
	public void onDestroy() {
		super.onDestroy();
		if (mTemplate != null) {
			mTemplate.onDestroy();
		}
	}

	@Override
	public void onBeforeChangeHeight() {

	}

	@Override
	public void reInitData() {
		switch (MyApplication.currentLoginNumber) {
		default:
			break;
		}
	}
	
	/**
	 * Static launcher; FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context such as the
	 * application.
	 */
	public final static void onStar(Context mContext,String title,String id){
		Intent intent=new Intent(mContext,CustomActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("id", id);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Without a template there is nothing to reload, so the list's refresh indicator is
		// stopped directly.
		if(mTemplate!=null){
			ReportDataUtil.statsRefreshAction(this, "/custom_template/"+currentId, "pull_refresh");
			mTemplate.refreshData();
		}else{
			mListView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {

	}

	private NetWorkhandler mNetWorkhandler = new NetWorkhandler(this);

	/**
	 * Static and holding only a SoftReference, so queued messages do not keep a strong reference
	 * to the activity.
	 */
	static class NetWorkhandler extends Handler {
		SoftReference<CustomActivity> wrfAct;

		public NetWorkhandler(CustomActivity activity) {
			wrfAct = new SoftReference<CustomActivity>(activity);
		}

		public void handleMessage(Message msg) {
			CustomActivity mActivity = wrfAct.get();
			// Messages that arrive after the activity was reclaimed or began finishing are
			// dropped, since its views may no longer be usable.
			if(mActivity!=null&&!mActivity.isFinishing()){
				switch (msg.what) {
				case 0:
					mActivity.loadNetWork(false);
					break;
				case 1:
					mActivity.loadNetWork(true);
					break;	
				default:
					break;
				}
				super.handleMessage(msg);
			}
		}
	}

	private void loadNetWork(boolean isLoad) {
		// A ViewStub can be inflated only once, so the inflated error layout is cached and reused
		// on later calls.
		if (mNetWorkErroView == null) {
			mNetWorkErroView = (LinearLayout) mNetErrorStub.inflate();
		}
		if (isLoad) {
			mListView.setVisibility(View.VISIBLE);
			mNetWorkErroView.setVisibility(View.GONE);
		} else {// 网络出错
			mListView.setVisibility(View.GONE);
			mNetWorkErroView.setVisibility(View.VISIBLE);
			if (mReloadButton == null) {
				mReloadButton = (Button) mNetWorkErroView
						.findViewById(R.id.reload_btn);
			}
			// The listener is set again on every error, replacing the earlier one with an
			// equivalent.
			mReloadButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mTemplate.refreshData();
				}
			});
		}
	}
	public final static int LIST_VIEW_TO_STOP_REFRESH = 5;
	public final static int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;
}
