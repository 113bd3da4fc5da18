/*
 * Shows a product's comment list and lets the user page through it, post a new comment and report
 * an existing one. Each network call is started with NetUtil and answered on its own static
 * Handler: RequestDataHandler for the full list, LoadMoreHandler for the next page,
 * RequestHandler1 for posting and ReportHandler for reporting. The statue field records which
 * request was last sent, and currentCode records the last server code. When a 401 leaves
 * currentCode set, onResume calls reInitData, which replays that request according to the login
 * outcome. The time of the last successful load is kept in SharedPreferences and drives the "last
 * updated" label in the pull-to-refresh header.
 */
package com.lorlara.ui.comment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorlara.R;
import com.lorlara.data.beans.CommentBean;
import com.lorlara.logic.homeview.CommentItemAdapter;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.newLorlara.view.personal.LoginActivity;
import com.lorlara.ui.ControlJumpUtil;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.main.BaseListViewActivity;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.DialogUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.KeywordFilter;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.UrlUtil;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list rows come from mCommentBeans, which a full load rebuilds and each load-more extends, so
 * its last item always supplies the paging cursor.
 */
public class CommentActivity extends BaseListViewActivity implements MyListView.MyListViewListener
{
    private Activity mActivity;
    private MyListView mList;
    private String mProductId;
    private CommentItemAdapter mAdapter;
    private LinearLayout empty_view;
    private EditText etContent;
    /**
     * Holds whichever bean was parsed last, because both parse loops assign each new CommentBean
     * here before adding it to their list.
     */
    public CommentBean mProductItem = null;
    private TitleBarView titleview;
    /**
     * Set to 1 for a full load, 2 for a load-more and 3 for a comment post, just before each
     * request is sent, so reInitData knows which request to repeat.
     */
    private int statue = 0;
    /**
     * Each handler is created while the activity is constructed, so it binds to that thread's
     * looper and handles its replies there.
     */
    private RefreshHandler mRefreshHandler = new RefreshHandler(this);
    private String Tag = "CommentActivity";
    private RequestDataHandler mRequestDataHandler = new RequestDataHandler(this);
    private ReportHandler mReportHandler = new ReportHandler(this);
    private LoadMoreHandler mLoadMoreHandler = new LoadMoreHandler(this);
    private RequestHandler1 mRequestHandler1 = new RequestHandler1(this);
    private static final int DATE_CHANGE_NOTIFY = 1;
    private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;
    private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;
    private static final int DATE_CHANGE_FAIL = 4;
    private static final int LIST_VIEW_TO_STOP_REFRESH = 5;
    /**
     * 1000 * 60 * 36 = 2,160,000 ms, which is 36 minutes.
     */
    private static final long DIFF_UPDATE_TIME = 1000 * 60 * 36;
    private SimpleDateFormat mDateFormat;
    private long mUpdateDateTime;
    private SharedPreferences mPreferences;
    /**
     * The same string serves as both the preferences file name and the key that stores the last
     * update time.
     */
    private static final String PREFERENCES_FILE_NAME = "comment_update_times";
    /**
     * Keeps the long-pressed list position for the report dialog's click listener, which runs
     * later; each new long press overwrites it.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commentview);
      //初始化状态栏
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        mActivity = this;
        etContent = (EditText) this.findViewById(R.id.etContent);
        // mProductId stays null when no intent or no "id" extra is present, and that null then
        // goes into every request URL.
        Intent intent = this.getIntent();
        if (intent != null)
        {
            mProductId = intent.getStringExtra("id");
        }
        mList = (MyListView) findViewById(R.id.like_list);
        mList.setDivider(getResources().getDrawable(R.drawable.bl_line_30));
        
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout load_foot_view = (LinearLayout) inflater.inflate(R.layout.list_foot_view, null);
        LinearLayout load_more_view = (LinearLayout) inflater.inflate(R.layout.load_more_view, null);
        empty_view = (LinearLayout) findViewById(R.id.empty_view);

        load_foot_view.setGravity(Gravity.CENTER);
        // The footer adds a list position after the comment rows, so the long-press check below
        // rejects positions past mModels.size().
        mList.addFooterView(load_foot_view);
                
        // Paging is enabled here, but LoadMoreDataFromServer only sends a request once at least
        // one comment has been loaded.
        mList.setCanLoadMore(true);
        mList.setLoadMoreView(load_more_view);
        mList.setListViewListener(this);
        mList.setHeaderDividersEnabled(false);
        mList.setFooterDividersEnabled(false);
        mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // List position 1 maps to mModels index 0, so position 0 and anything past the
                // last model (such as the footer) are ignored. For example, with 3 comments,
                // positions 1 to 3 are accepted and position 4 is not.
                if (mAdapter == null || position < 1 || position > mAdapter.mModels.size()) {
                    return false;
                }
                // A position passed the check, so index - 1 is a valid mModels index at the time
                // of the press.
                index = position;
                final View daialog2 = DialogUtil.createCommonDialog(mActivity, "确认举报该条评论吗？", true);
                View tvSure2 = DialogUtil.getView(daialog2, R.id.tv_sure_scan);
                tvSure2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        DialogUtil.dismissDialog(0);
                        if(NetUtil.checkNet(mActivity)){
                            showWaitingDialog("正在提交...");
                            HashMap<String, String> map = new HashMap<String, String>();
                            // The report URL ends with the id of the comment at index - 1, read
                            // from the current adapter when the user confirms. An empty map is
                            // posted.
                            NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "comments/report/" + mAdapter.mModels.get(index -1).getId(), map, mReportHandler);
                        }else{
                            showToast("无网络连接...");
                        }
                    }
                });
                // Returning false leaves the long press unconsumed, whether or not the dialog was
                // shown.
                return false;
            }
        });
        if (mDateFormat == null)
        {
            // The date pattern is used only for refresh labels older than one day.
            mDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        }

        mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME, MODE_PRIVATE);

        // Reads 0 when no load has ever succeeded, which updateTextTime shows as the plain "last
        // time" label.
        mUpdateDateTime = getUpdateDateTime();

        // The connection state is shared through UrlUtil.isConnected, which loadDataFromServer
        // reads again right away.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
        if (UrlUtil.isConnected)
        {
            try
            {
                showWaitingDialog("正在加载...");
                loadDataFromServer();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            showToast("加载数据失败，请检查网络再试...");
        }
        // The title bar is set up after the first request is sent, so it does not wait on the
        // network.
        titleBar();
    }

    /**
     * The left icon closes the screen. The right view is hidden and its callback does nothing.
     */
    private void titleBar() {
        titleview = findViewById(R.id.titleview);
        titleview.setTitle("商品评论").setLiftIsShow(View.VISIBLE)
                .setLeftViewIcon(R.drawable.icon_back)
                .setRightIsShow(View.GONE).setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
            @Override
            public void onLeftOnClick() {
                finish();
            }

            @Override
            public void onRightOnClick() {

            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // currentCode is 401 only after a handler recorded that code from a response. reInitData
        // resets it to 0, so a second resume does not retry again.
        if(currentCode==401){
        	reInitData();
        }
    }

    /**
     * Refreshes the header label first, then requests the first page with no cursor. The
     * JSONException in the signature is never thrown by this body.
     */
    public void loadDataFromServer() throws JSONException{
        reflush2UpdateTextTime();
        if(UrlUtil.isConnected){
            showWaitingDialog("loading..");
            // Marks a full load, so a 401 on this request is replayed as a full load by
            // reInitData.
            statue = 1;
            NetUtil.downloadString(UrlUtil.Endpoint + "products/" + mProductId + "/comments/", null, mRequestDataHandler);
        }else{
            dismissWaitingDialog();
            showToast("加载数据失败，请检查网络再试...");
        }
    }

    /**
     * mLoadMoreDatas holds only the latest page and is cleared before each page is parsed.
     * mCommentBeans holds every comment shown.
     */
    public ArrayList<CommentBean> mLoadMoreDatas;
    public ArrayList<CommentBean> mCommentBeans;
    /**
     * Replaces mCommentBeans with the comments in the response's "data" array and switches between
     * the list and empty_view. It does not touch the adapter.
     */
    public void initData(String jsonString) throws JSONException
    {

        JSONObject baseJSONObject = JsonHelper.loadJSON(jsonString);
        // This throws if "data" is missing or not an array. That happens before the clear below,
        // so the caller then rebuilds the list from the previous comments.
        JSONArray product_list = baseJSONObject.getJSONArray("data");
        if (mCommentBeans == null)
        {
            mCommentBeans = new ArrayList<CommentBean>();
        }
        else
        {
            mCommentBeans.clear();
        }
        int product_length = product_list.length();
        // For example, an empty "data" array hides the list and shows empty_view, while one or
        // more items show the list.
        if (product_length == 0)
        {
            mList.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
        }
        else
        {
            mList.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
        }

        for (int i = 0; i < product_length; i++)
        {
            mProductItem = new CommentBean();
            JSONObject obj = JsonHelper.getJSONObject(product_list, i);
            mProductItem.setId(JsonHelper.getString(obj, "id"));
            // The author value is read as text and then parsed into its own object before nickname
            // and avatar are taken from it. A missing "author" throws and stops the loop, keeping
            // the items parsed so far.
            String AuthorInfoString = obj.getString("author");
            JSONObject author_obj = JsonHelper.loadJSON(AuthorInfoString);
            mProductItem.setNickname(JsonHelper.getString(author_obj, "nickname"));
            mProductItem.setAvatar(JsonHelper.getString(author_obj, "avatar"));
            mProductItem.setCreated(JsonHelper.getString(obj, "created"));
            mProductItem.setContent(JsonHelper.getString(obj, "content"));
            // The cursor kept here is what LoadMoreDataFromServer sends to request the page after
            // this item.
            mProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
            mCommentBeans.add(mProductItem);
        }

    }
    @Override
    public void onBeforeChangeHeight()
    {
        updateTextTime();
    }

    @Override
    public void onRefresh()
    {
        // Checks the network again on each pull instead of relying on the value saved at start-up.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
        if (UrlUtil.isConnected)
        {
            ReportDataUtil.statsRefreshAction(this, "/product/comment/" + mProductId, "pull_refresh");
            try
            {
                // Ends any load-more in progress, since a full reload replaces the rows it would
                // append to.
                mList.stopLoadMore();
                loadDataFromServer();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            showToast("刷新失败，请检查网络再试...");
        }
    }

    public void clickToTop(View v)
    {
        // Position 0 is the top of the list.
        mList.setSelection(0);
    }

    public void OnBackClick(View v)
    {
        finish();
    }

    /**
     * Requests the page after the last held comment and sets statue to 2, so a 401 can repeat it.
     * The reply goes to LoadMoreHandler, which appends to the current adapter.
     */
    private void LoadMoreDataFromServer()
    {
        if(UrlUtil.isConnected){
            // The next page is requested from the cursor of the last comment held. This needs at
            // least one loaded comment in mCommentBeans.
            if (mCommentBeans == null || mCommentBeans.isEmpty())
            {
                mList.stopLoadMore();
                return;
            }
            // For example, if the last comment's cursor is 1234, the request ends with
            // "comments/?cursor=1234".
            Long last_curser = mCommentBeans.get(mCommentBeans.size()-1).getCursor();
            statue = 2;
            NetUtil.downloadString(UrlUtil.Endpoint + "products/" + mProductId + "/comments/?cursor=" + last_curser, null, mLoadMoreHandler);
        }else{
            showToast("网络不可用...");
        }

    }

    /**
     * Chooses the header label from the age of mUpdateDateTime, rounding down to whole minutes or
     * hours.
     */
    private void updateTextTime()
    {
        // A value of 0 means no successful load has been recorded.
        if (mUpdateDateTime == 0)
        {
            mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time));
        }
        else
        {
            // The age is measured in whole seconds from the device clock.
            long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
            if (diffTimeSecs < 3600)
            {
                Resources resources = getResources();
                if (resources != null)
                {
                    // Anything under 60 seconds shows as 1 minute. For example, 45 s shows as 1
                    // and 600 s shows as 10.
                    mList.setRefreshTime(resources.getString(R.string.listview_header_last_time_for_min, diffTimeSecs < 60 ? 1L : diffTimeSecs / 60));
                }
            }
            else
            {
                // For example, 7,200 s gives 2 hours. Exactly 24 hours shows as 1 day, and 25
                // hours or more shows the "MM月dd日" date of the last update.
                long diffTimeHours = diffTimeSecs / 3600;
                if (diffTimeHours < 24)
                {
                    mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_hour, diffTimeHours));
                }
                else if (diffTimeHours == 24)
                {
                    mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_day, 1));
                }
                else
                {
                    mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_date, mDateFormat.format(new Date(mUpdateDateTime))));
                }
            }
        }
    }

    /**
     * Ends both header refresh and footer load-more, and scrolls to position 1, which is past
     * position 0.
     */
    private void stopListRefresh(){
        mList.stopRefresh();
        mList.setSelection(1);
        mList.stopLoadMore();
    }

    /**
     * Starts the refresh display only when at least 36 minutes (DIFF_UPDATE_TIME) have passed
     * since the last recorded load. For example, with 40 minutes since the last load, the label
     * updates and refreshing starts; with 10 minutes, nothing happens.
     */
    public void check2UpdateListView()
    {
        // With mUpdateDateTime at 0, the difference is the whole clock value, so this condition
        // holds.
        if (System.currentTimeMillis() - mUpdateDateTime >= DIFF_UPDATE_TIME)
        {
            updateTextTime();
            mList.startRefreshNot2OnRefresh();
        }
    }

    /**
     * Removing the pending message first keeps at most one label update queued, however often this
     * is called.
     */
    private void reflush2UpdateTextTime()
    {
        mRefreshHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
        mRefreshHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
    }

    /**
     * Drives list refresh states through message codes. It is static and holds the activity only
     * through a SoftReference, so a queued message does not keep the activity alive by itself.
     */
    static class RefreshHandler extends Handler
    {
        SoftReference<CommentActivity> wrfAct;

        public RefreshHandler(CommentActivity activity)
        {
            wrfAct = new SoftReference<CommentActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // get() returns null once the reference has been cleared. Messages that arrive while
            // the activity is finishing are dropped.
            CommentActivity activity = wrfAct.get();
            if (activity == null || activity.isFinishing())
            {
                return;
            }
            switch (msg.what)
            {
                // Stops refreshing, returns to position 1 and refreshes the label. stopListRefresh
                // already selects position 1.
                case DATE_CHANGE_NOTIFY:
                    activity.stopListRefresh();
                    activity.mList.setSelection(1);
                    activity.updateTextTime();
                    break;
                case DATE_CHANGE_FAIL:
                    activity.mList.stopRefresh();
                    break;
                case LIST_VIEW_TO_STOP_REFRESH:
                    activity.stopListRefresh();
                    break;
                case LIST_VIEW_TO_SHOW_UPDATE_TIME:
                    activity.updateTextTime();
                    break;
                case LIST_VIEW_TO_SHOW_REFRESH:
                    activity.mList.setSelection(0);
                    activity.mList.startRefresh(true);
                    break;

                default:
                    break;
            }
        }
    }

    private long getUpdateDateTime()
    {
        // The key is PREFERENCES_FILE_NAME, inside the file of the same name, with 0 as the
        // default.
        return mPreferences.getLong(PREFERENCES_FILE_NAME, 0);
    }

    private void setUpdateDateTime(long nowTime)
    {
        // commit() writes synchronously, and the in-memory time changes only when the write
        // reports success.
        if (mPreferences.edit().putLong(PREFERENCES_FILE_NAME, nowTime).commit())
        {
            mUpdateDateTime = nowTime;
        }
    }
    
    

    @Override
    public void onLoadMore()
    {
        // With no network, nothing is requested and no message is shown from here.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
        if (UrlUtil.isConnected)
        {
            ReportDataUtil.statsRefreshAction(this, "/product/comment/" + mProductId, "drag_load_more");
            LoadMoreDataFromServer();
        }

    }
    /**
     * Sends the user back to HomePageActivity instead of starting a new instance.
     */
    public void GotoBuy(View v)
    {
        Intent it = new Intent(mActivity, HomePageActivity.class);
        // CLEAR_TOP removes activities above an existing HomePageActivity, and SINGLE_TOP lets
        // that instance receive the intent instead of being recreated.
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mActivity.startActivity(it);
    }
    public void OnCommitClick(View v)
    {
        commitComment();
    }
    /**
     * Checks the text, the login state and the network in that order, then posts the comment. It
     * is also called again by reInitData, which rereads the text box, still filled because it is
     * cleared only on success.
     */
    private void commitComment(){
        String content = etContent.getText().toString();
        // Whitespace-only input counts as empty.
        if (content.trim().equalsIgnoreCase(""))
        {
            showToast("评论不得为空...");
        }
        else if (KeywordFilter.getResults(this, content.trim()))
        {// 不符合规范
            showToast("评论中包含敏感词...");
        }
        else
        {
            // The posted content is the untrimmed text, although the checks above used the trimmed
            // text.
            String msg = etContent.getText().toString();
            // A user who is not logged in is sent to LoginActivity with "from" set to 3, and
            // nothing is posted.
            if (ShoppingCartNewHelper.iSLogined())
            {
                UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
                if (UrlUtil.isConnected)
                {
                    showWaitingDialog("提交中，请稍候...");

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("content", msg);
                    // Marks a comment post, so a 401 makes reInitData call commitComment again.
                    statue = 3;
                    ReportDataUtil.updataClick(this, "product_confirm_comment", "1", null, null);
                    NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "products/" + mProductId + "/comments/", map, mRequestHandler1);
                }
                else
                {
                    showToast("网络不可用...");
                }
            }
            else
            {
                Intent intent = new Intent();
                intent.putExtra("from", 3);
                intent.setClass(mActivity, LoginActivity.class);
                startActivity(intent);
                showToast("请先登录...");
            }
        }
    }
	/**
	 * Handles the reply to a comment report. A JSON "code" of 200 shows success; any other code, a
	 * missing code or a transport error of 404, 500 or 600 shows failure.
	 */
	static class ReportHandler extends Handler
	{
		SoftReference<CommentActivity> wrfAct;

		public ReportHandler(CommentActivity activity)
		{
			wrfAct = new SoftReference<CommentActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			CommentActivity activity = wrfAct.get();
			if (activity == null || activity.isFinishing())
			{
				return;
			}
			switch (msg.what)
			{
				// Message codes 0, 200 and 201 mean a body arrived. The result still depends on
				// the "code" field inside it.
				case 0:
				case 200:
				case 201:
					activity.dismissWaitingDialog();
					String jsonString = (String) msg.obj;
					if (jsonString != null)
					{
						JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
						// Stays 0 when "code" cannot be read, which leads to the failure toast.
						int SyncFlag = 0;
						try
						{
							SyncFlag = messageContents_obj.getInt("code");

						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						if (SyncFlag == 200)
						{
							activity.showToast("举报成功");
						}
						else
						{
							activity.showToast("举报失败");
						}

					}
					break;
				case 404:
				case 500:
				case 600:
					activity.dismissWaitingDialog();
					activity.showToast("举报失败");
					break;
				default:
					break;

			}
			// The waiting dialog is dismissed for every message code, including ones the switch
			// ignores.
			activity.dismissWaitingDialog();
			super.handleMessage(msg);

		}
	}
    /**
     * Handles the reply to posting a comment. A "code" of 200 clears the input and reloads the
     * list; a 401 is recorded in currentCode for onResume; other codes show the converted "data"
     * text.
     */
    static class RequestHandler1 extends Handler
    {
        SoftReference<CommentActivity> wrfAct;

        public RequestHandler1(CommentActivity activity)
        {
            wrfAct = new SoftReference<CommentActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            CommentActivity activity = wrfAct.get();
            if (activity == null || activity.isFinishing())
            {
                return;
            }
            switch (msg.what)
            {
                case 0:
                case 200:
                case 201:
                    activity.dismissWaitingDialog();
                    String jsonString = (String) msg.obj;
                    if (jsonString != null)
                    {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        int LoginFlag = 0;
                        try
                        {
                            LoginFlag = messageContents_obj.getInt("code");
                            // Recording the code lets onResume see a 401 and call reInitData,
                            // which resends the comment through commitComment.
                            activity.currentCode = LoginFlag;
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        if (LoginFlag == 200)
                        {
                            
                            // The box is cleared only on success, so a failed post keeps the text
                            // for a retry.
                            activity.etContent.setText("");
                            activity.showToast("评论成功...");
                            try
                            {
                                activity.showWaitingDialog("正在更新评论");
                                // The reload sets statue to 1, so a later 401 repeats the full
                                // load and not the post.
                                activity.loadDataFromServer();
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else
                        {

                            try
                            {
                               	// 401 is passed to UrlUtil.ConvertErrorInfo with the activity.
                               	// Other codes read "data", and if it is missing the JSONException
                               	// skips the toast.
                               	if(LoginFlag==401){
                               		UrlUtil.ConvertErrorInfo(activity);
                               	}else{
                                   	String dataString = messageContents_obj.getString("data");
                                    activity.showToast(UrlUtil.ConvertErrorInfo(dataString));
                                    
                               	}
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 404:
                case 500:
                case 600:

                    // Transport failures 404, 500 and 600 show a failure message. Other message
                    // codes fall to default and change nothing.
                    activity.showToast("评论失败，可能含有不支持的表情，请重试...");
                    activity.dismissWaitingDialog();
                    break;
                default:
                    break;

            }
            
            super.handleMessage(msg);
        }
    }
    
    /**
     * Handles a full list load by recording the update time, parsing into mCommentBeans, and
     * building a new adapter from it. Non-200 codes are converted into messages or recorded for a
     * 401 retry.
     */
    static class RequestDataHandler extends Handler
    {
        SoftReference<CommentActivity> wrfAct;

        public RequestDataHandler(CommentActivity activity)
        {
            wrfAct = new SoftReference<CommentActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            CommentActivity activity = wrfAct.get();
            if (activity == null || activity.isFinishing())
            {
                return;
            }
            switch (msg.what)
            {
                case 0:
                case 200:
                case 201:
                    activity.dismissWaitingDialog();
                    // The update time is stored as soon as a body arrives, before its "code" is
                    // checked.
                    activity.setUpdateDateTime(System.currentTimeMillis());
                    activity.mList.stopRefresh();
                    String jsonString = (String) msg.obj;
                    if (jsonString != null)
                    {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        int SyncFlag = 0;
                        try
                        {
                            SyncFlag = messageContents_obj.getInt("code");
                            // Recording the code lets onResume retry this load through reInitData
                            // after a 401.
                            activity.currentCode = SyncFlag;
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        if (SyncFlag == 200)
                        {
                            try
                            {

                                // The keyboard is hidden after each successful load, which also
                                // covers the reload that follows a new comment.
                                InputMethodManager imm=(InputMethodManager)activity.getSystemService(INPUT_METHOD_SERVICE);
                                if(imm.isActive()){
                                    
                                    //如果开启,隐藏键盘
                                    imm.hideSoftInputFromWindow(activity.etContent.getWindowToken(), 0);
                                }
                                activity.setUpdateDateTime(System.currentTimeMillis());
                                // If parsing throws, the catch is empty and the adapter is still
                                // built from whatever mCommentBeans holds.
                                activity.initData(jsonString);
                            }
                            catch (JSONException e)
                            {
                            }
                            // Each full load builds a new adapter and fills it again from
                            // mCommentBeans. The report action reads comments back from this
                            // adapter's mModels.
                            activity.mAdapter = new CommentItemAdapter(activity, activity.mCommentBeans);
                            activity.mAdapter.clean();
                            activity.mList.setAdapter(activity.mAdapter);
                            // mCommentBeans is null only when the first parse failed before
                            // creating it. The early return leaves the list without rows.
                            if (activity.mCommentBeans != null)
                            {
                                for (int i = 0; i < activity.mCommentBeans.size(); i++)
                                {
                                    activity.mAdapter.addProduct(activity.mCommentBeans.get(i).getId(), activity.mCommentBeans.get(i).getNickname(), activity
                                            .mCommentBeans.get(i).getCreated(), activity.mCommentBeans.get(i).getContent(), activity.mCommentBeans.get(i).getAvatar());
                                }
                            }
                            else
                            {
                                return;
                            }

                        }
                        else
                        {

                            try
                            {
                            	// On a 401, ConvertErrorInfo gets the activity; other codes show
                            	// the converted "data" text.
                            	if(SyncFlag==401){
                            		UrlUtil.ConvertErrorInfo(activity);
                            	}else{
                                	String dataString = messageContents_obj.getString("data");
                                    activity.showToast(UrlUtil.ConvertErrorInfo(dataString));
                                    
                            	}
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Any message code other than 0, 200 or 201 stops the header refresh and shows the
                // load-failure message.
                default:
                    activity.mList.stopRefresh();
                    activity.showToast("加载数据失败，请检查网络再试...");
                    break;

            }
            // Runs for every message, including the early break paths.
            activity.dismissWaitingDialog();
            super.handleMessage(msg);
        }
    }


    /**
     * Handles a load-more reply by parsing the page into mLoadMoreDatas, appending it to
     * mCommentBeans and the existing adapter, and then notifying the list.
     */
    static class LoadMoreHandler extends Handler
    {
        SoftReference<CommentActivity> wrfAct;

        public LoadMoreHandler(CommentActivity activity)
        {
            wrfAct = new SoftReference<CommentActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            CommentActivity activity = wrfAct.get();
            if (activity == null || activity.isFinishing())
            {
                return;
            }
            switch (msg.what)
            {
                case 0:
                case 200:
                case 201:
                    String jsonString = (String) msg.obj;
                    if (jsonString != null)
                    {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        int SyncFlag = 0;
                        try
                        {
                            SyncFlag = messageContents_obj.getInt("code");
                            activity.currentCode = SyncFlag;
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        if (SyncFlag == 200)
                        {
                            try
                            {
                                JSONArray product_list = messageContents_obj.getJSONArray("data");
                                // The same list object is reused for each page, so only the latest
                                // page is kept here.
                                if (activity.mLoadMoreDatas == null)
                                {
                                    activity.mLoadMoreDatas = new ArrayList<CommentBean>();
                                }
                                else
                                {
                                    activity.mLoadMoreDatas.clear();
                                }
                                int product_length = product_list.length();
                                for (int i = 0; i < product_length; i++)
                                {
                                    activity.mProductItem = new CommentBean();
                                    JSONObject obj = JsonHelper.getJSONObject(product_list, i);
                                    activity.mProductItem.setId(JsonHelper.getString(obj, "id"));
                                    // A missing "author" throws here. The catch is empty, so the
                                    // items parsed before it are still appended below.
                                    String AuthorInfoString = obj.getString("author");
                                    JSONObject author_obj = JsonHelper.loadJSON(AuthorInfoString);
                                    activity.mProductItem.setNickname(JsonHelper.getString(author_obj, "nickname"));
                                    activity.mProductItem.setAvatar(JsonHelper.getString(author_obj, "avatar"));
                                    activity.mProductItem.setCreated(JsonHelper.getString(obj, "created"));
                                    activity.mProductItem.setContent(JsonHelper.getString(obj, "content"));
                                    activity.mProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
                                    activity.mLoadMoreDatas.add(activity.mProductItem);

                                }
                            }
                            catch (JSONException e)
                            {
                            }
                            // Appending the page to mCommentBeans keeps its last item as the
                            // cursor source for the following load-more. If parsing stopped part
                            // way, the items parsed before the error are still appended.
                            activity.mCommentBeans.addAll(activity.mLoadMoreDatas);
                            if (activity.mCommentBeans != null)
                            {
                                for (int i = 0; i < activity.mLoadMoreDatas.size(); i++)
                                {
                                    activity.mAdapter.addProduct(activity.mLoadMoreDatas.get(i).getId(),activity. mLoadMoreDatas.get(i).getNickname(),activity. mLoadMoreDatas
                                            .get(i).getCreated(),activity. mLoadMoreDatas.get(i).getContent(),activity. mLoadMoreDatas.get(i).getAvatar());
                                }
                            }
                            else
                            {
                                return;
                            }
                            activity.mAdapter.notifyDataSetChanged();
                            // The load-more footer is stopped here and again after the switch, so
                            // a failed code or transport error also ends it.
                            activity.mList.stopLoadMore();

                        }
                        else
                        {
                            try
                            {
                            	if(SyncFlag==401){
                            		UrlUtil.ConvertErrorInfo(activity);
                            	}else{
                                	String dataString = messageContents_obj.getString("data");
                                    activity.showToast(UrlUtil.ConvertErrorInfo(dataString));
                                    
                            	}
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                default:
                    break;

            }
            // Ends load-more for every message, whether it succeeded, failed or had an unhandled
            // code.
            activity.mList.stopLoadMore();
            super.handleMessage(msg);
        }
    }

    /**
     * Replays the request recorded in statue according to MyApplication.currentLoginNumber, and
     * then clears currentCode so onResume does not repeat it.
     */
    @Override
    protected void reInitData() {
    // Retry after a login result, keyed on statue. Under NO_LOGIN, only a full load finishes the
    // screen. Under CHANGE_ACCOUNT_LOGIN, both a full load and a load-more are redone as a full
    // reload. Under ACCOUNT_LOGIN, the load-more itself is retried. Both CHANGE_ACCOUNT_LOGIN and
    // ACCOUNT_LOGIN resend a pending comment post.
    switch (MyApplication.currentLoginNumber) {
        case ControlJumpUtil.NO_LOGIN:
            if(statue == 1){
                finish();
            }
            break;
        case ControlJumpUtil.CHANGE_ACCOUNT_LOGIN:
            if(statue == 1){
                try {
                    loadDataFromServer();
                } catch (JSONException e1) {
                }
            }
            if(statue == 2){
                try {
                    loadDataFromServer();
                } catch (JSONException e1) {
                }
            }
            
            if(statue == 3){
                commitComment();
            }
            break;
        case ControlJumpUtil.ACCOUNT_LOGIN:
            if(statue == 1){
                try {
                    loadDataFromServer();
                } catch (JSONException e1) {
                }
            }
            if(statue == 2){
                LoadMoreDataFromServer();
            }
            if(statue == 3){
                commitComment();
            }
            break;

        default:
            break;
    }
    // Reset happens whatever the login result and whichever request was replayed.
    currentCode = 0;
}

@Override
protected void onDestroy() {
    super.onDestroy();
    // Removes every queued message from all five handlers, so no reply is handled after the screen
    // is destroyed.
    mRefreshHandler.removeCallbacksAndMessages(null);
    mReportHandler.removeCallbacksAndMessages(null);
    mRequestDataHandler.removeCallbacksAndMessages(null);
    mRequestHandler1.removeCallbacksAndMessages(null);
    mLoadMoreHandler.removeCallbacksAndMessages(null);
    
}
}
