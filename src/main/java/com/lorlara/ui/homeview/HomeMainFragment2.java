/*
 * Builds one scrollable home tab as a fragment and hands list loading, refreshing and paging to a
 * CustomTemplate created for the tab id and shop id. The list view reports pull-to-refresh,
 * load-more and scroll direction back here; refresh and load-more are forwarded to the template,
 * and scroll deltas go to an outside listener. Separately, a coupon-message feed is fetched with a
 * GET request into NotifyOrderHandle, which fills orderLists and starts a Timer. That timer shows
 * each message as a short slide-up banner at random intervals. When the list runs out it fetches
 * the feed again, unless the last response was empty. Handlers hold the fragment through soft
 * references, and onDestroy stops the timer and clears their queues.
 */
package com.lorlara.ui.homeview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.HomeTestBean;
import com.lorlara.data.beans.ProductBean;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.home.BaseFragment;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.SharePreferenceUtil;
import com.lorlara.utils.UrlUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list view calls back into this fragment for refresh, load-more, header height changes and
 * scroll direction.
 */
public class HomeMainFragment2 extends BaseFragment  implements MyListView.MyListViewListener,MyListView.ScrollUpOrDownListener{

	private static final String Tag=HomeMainFragment2.class.getSimpleName();
	private List<HomeTestBean> homeBeans;
	private MainListViewScrollListener mScrollListener;
	private MyListView mListView;
	private View mMainview;
	private CustomTemplate mTemplate;
	private List<HomeTestBean> allData = new ArrayList<HomeTestBean>();
	/**
	 * Names passed to SharePreferenceUtil; the timer-activity name gets "_" plus the tab id
	 * appended in onCreate, giving each tab its own store.
	 */
	public static String PREFERENCES_FILE_NAME = "home_file_2";
	public static String PREFERENCES_FILE_NAME_NEW = "home_file_3";
	public static String PREFERENCES_UPDATE_TIME = "homeview_last_updatetime";
	public static String PREFERENCES_HAS_TIMER = "home_has_timer_activity";
	private int resPosition = -1;
	private String currentId;
	private int currentCode = 0;
	/**
	 * Message codes that RefreshListHandler acts on: 3 refreshes the "last updated" header text
	 * and 5 stops both refresh and load-more.
	 */
	public static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;
	public static final int LIST_VIEW_TO_STOP_REFRESH = 5;
	List<String> tabIds = new ArrayList<String>();
	private SharePreferenceUtil sharePreferenceUpdateTime = null;
	private SharePreferenceUtil sharePreferenceTimerActivity = null;
	private LinearLayout mNetWorkErroView;
	private Button mReloadButton;
	private boolean isRefresh = true;
	private Context mContext;
	private long mUpdateDateTime;
	private SimpleDateFormat mDateFormat;
	private List<ProductBean> allProduct = new ArrayList<ProductBean>();
	/**
	 * Three hours in milliseconds, 10,800,000.
	 */
	private final static long DIFF_UPDATE_TIME = 3 * 60 * 60 * 1000;
	private boolean isSelectFragment;
	private int fromActivity = 1;
	private ImageView toTop;
	private int currentPage = 3;
	private View rl_notify_layout;
	private TextView tv_order_txt;
	private int orderListLength = 0;
	private int[] startLocation = new int[2];
	private int currentLocation = 0;
	private boolean noitifyCouponIsNull;
	private List<String> orderLists = new ArrayList<String>();
	private String mShopIdArray = "0";
	/**
	 * Each handler keeps this fragment only through a SoftReference and ignores messages once it
	 * has been cleared.
	 */
	private RefreshListHandler mRefreshListHandler = new RefreshListHandler(this);
    private NetWorkhandler mNetWorkhandler = new NetWorkhandler(this);
    private NotifyOrderHandle mNotifyOrderHandle = new NotifyOrderHandle(this);
	/**
	 * The timer's first tick comes 3000 ms after scheduling, then one tick every 1000 ms, so tick
	 * counts in MyRandomTask are roughly seconds.
	 */
	private long delayTime = 3000;
	private long periodTime = 1000;
	/**
	 * Holds the gaps, in ticks, between banners; setRandomTime fills it and randomLength mirrors
	 * its length.
	 */
	public int[] randomArray = null;
	private Timer randomTimer;
	private int randomLength;
	private MyRandomTask task;
	/**
	 * Timer state: timeIndex counts ticks, actinIndex is the next message to show, and
	 * lastedTaskTime is the cumulative tick at which it is due.
	 */
	int timeIndex = 0;
	int actinIndex = 0;
	int lastedTaskTime = 0;
	/** 判断广播是否已经注册 */
	private boolean hasRegist = false;
	private final static int INIT_CURRENT_PAGE_INDEX = 3;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// getString returns null when the key is absent, so a bundle without "id" or "shopId"
		// leaves these fields null rather than at their defaults.
		currentId = bundle != null ? bundle.getString("id") : "";
		mShopIdArray = bundle != null ? bundle.getString("shopId") : "0";
		mContext = getActivity();
		sharePreferenceUpdateTime = new SharePreferenceUtil(mContext,
				PREFERENCES_UPDATE_TIME);
		// Keyed by currentId, so the id must be read from the arguments before this line.
		sharePreferenceTimerActivity = new SharePreferenceUtil(mContext, PREFERENCES_HAS_TIMER + "_" + currentId);
		mDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Bundle bundle = getArguments();
		// The arguments are read again here, so the values stay set even if the view is built
		// without onCreate running first on this instance.
		currentId = bundle != null ? bundle.getString("id") : "";
		mShopIdArray = bundle != null ? bundle.getString("shopId") : "0";
		mMainview = inflater.inflate(R.layout.home_main_view, null);
		toTop = (ImageView) mMainview.findViewById(R.id.toTop);
		toTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toTop();
			}
		});
		return mMainview;
	}

	/**
	 * Factory that puts the tab id, title and shop id into the arguments that onCreate and
	 * onCreateView read back.
	 */
	public static HomeMainFragment2 newInstance(String bundleId,String title,String sId) {
		HomeMainFragment2 articleFragment = new HomeMainFragment2();
		Bundle bundle = new Bundle();
		bundle.putString("id", bundleId);
		bundle.putString("name", title);
		bundle.putString("shopId", sId);
		articleFragment.setArguments(bundle);
		return articleFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		System.gc();
		homeBeans = new ArrayList<HomeTestBean>();
		mListView = (MyListView) mMainview.findViewById(R.id.list);
		rl_notify_layout = mMainview.findViewById(R.id.rl_notify_layout);
		tv_order_txt = (TextView) mMainview.findViewById(R.id.tv_order_txt);
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(false);
		mListView.setListViewListener(this);
		mListView.setScrollUpOrDownListener(this);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		LinearLayout load_foot_view = (LinearLayout) inflater.inflate(R.layout.list_foot_view, null);
		LinearLayout load_more_view = (LinearLayout) inflater.inflate(R.layout.load_more_view, null);
		load_foot_view.setGravity(Gravity.CENTER);
		rl_notify_layout = mMainview.findViewById(R.id.rl_notify_layout);
		tv_order_txt = (TextView) mMainview.findViewById(R.id.tv_order_txt);
		mListView.setLoadMoreView(load_more_view);
		mListView.setCanLoadMore(true);
		// The template gets the list view, the network handler and the banner views. It is built
		// before the first loads, and onRefresh, onLoadMore and the reload button all depend on
		// it.
		mTemplate = new CustomTemplate(currentId , mShopIdArray, getActivity(),
				1, mListView, mNetWorkhandler, rl_notify_layout, tv_order_txt);
		Log.d("2222222222","开始请求数据");
		mTemplate.loadPreDataFirst();
		mTemplate.loadDataFromServer();
		// The scroll listener is attached only after the first loads have been started.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
				//当显示最后一条避免只有1像素隐藏也进行了加载
                if (view.getLastVisiblePosition() == view.getCount() - 2)
                {
                    // Fires when the item before the last one becomes the last visible item; for
                    // example, with 22 items it fires at position 20. It only runs on a
                    // scroll-state change, not on every scroll frame.
                    onLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount)
            {
            }
        });
	}


	private void toTop() {
		mListView.setSelection(0);
	}

	
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(Tag);
//		判断请求数据code是401时 调用reInitData方法
		if (isSelectFragment && currentCode == 401)
			reInitData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(Tag);
	}

	/**
	 * Chooses the header text from the time since mUpdateDateTime, using integer division. For
	 * example, 30 s shows 1 minute, 90 s shows 1 minute and 7,200 s shows 2 hours. Anything from
	 * 86,400 to 89,999 s counts as exactly one day, and longer gaps show the stored date in
	 * month-day form.
	 */
	private void updateTextTime() {
		if (mUpdateDateTime == 0) {
			mListView.setRefreshTime(getResources().getString(
					R.string.listview_header_last_time));
		} else {
			long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
			if (diffTimeSecs < 60 * 60) {// 1小时内
				Resources resources = getResources();
				// Only this branch guards against missing resources; the other branches call
				// getResources directly.
				if (resources != null) {
					mListView
							.setRefreshTime(resources
									.getString(
											R.string.listview_header_last_time_for_min,
											(diffTimeSecs < 60 ? 1
													: (diffTimeSecs / 60))));
				}
			} else {
				long diffTimeHours = diffTimeSecs / (60 * 60);
				if (diffTimeHours < 24) { // 24小时内
					mListView
							.setRefreshTime(getResources()
									.getString(
											R.string.listview_header_last_time_for_hour,
											diffTimeHours));
				} else if (diffTimeHours == 24) {// 1天
					mListView.setRefreshTime(getResources().getString(
							R.string.listview_header_last_time_for_day, 1));
				} else {
					mListView.setRefreshTime(getResources().getString(
							R.string.listview_header_last_time_for_date,
							mDateFormat.format(new Date(mUpdateDateTime))));
				}
			}
		}
	}

	/**
	 * Switches between the list and the reload view. The error view and button are looked up once
	 * and then cached, but a new click listener is set on every call with false.
	 */
	private void loadNetWork(boolean isNet) {
		if (mNetWorkErroView == null) {
			mNetWorkErroView = (LinearLayout) mMainview
					.findViewById(R.id.reload_view);
		}
		if (isNet) {
			mListView.setVisibility(View.VISIBLE);
			mNetWorkErroView.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.GONE);
			mNetWorkErroView.setVisibility(View.VISIBLE);
			if (mReloadButton == null) {
				mReloadButton = (Button) mNetWorkErroView
						.findViewById(R.id.reload_btn);
			}
			mReloadButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//开始刷新数据
					mTemplate.refreshData();
				}
			});
		}
	}

	/**
	 * fragment刷新初始化
	 */
	public void reInitData() {
		currentCode = 0;
	}

	/**
	 * 停止刷新
	 */
	private void stopListRefresh() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onSelectedFragment(boolean isSelected) {
		isSelectFragment = false;
	}

	@Override
	public void onBeforeChangeHeight() {
		updateTextTime();
	}

	@Override
	public void onRefresh() {
		if (NetUtil.checkNet(mContext)) {
			if (mTemplate != null) {
				mTemplate.refreshData();
			}else{
				stopListRefresh();
			}
		} else {
			showToast("请检查网络..");
			stopListRefresh();
		}
		GlideUtil.getInstance().clearMemory(mContext);
	}

	@Override
	public void onLoadMore() {
		MobclickAgent.onEvent(getActivity(), "FirstLoadMore");
		if (NetUtil.checkNet(mContext)) {
			if (mTemplate != null) {
				mTemplate.loadMoreData();
			}else{
				mListView.stopLoadMore();
			}
		} else {
			showToast("请检查网络..");
			stopListRefresh();
		}
	}

	/**
	 * Also sets the shared UrlUtil.isConnected flag as a side effect. The response arrives through
	 * mNotifyOrderHandle, which may start the banner timer again.
	 */
	private void loadNotifyOrderData() {
		UrlUtil.isConnected = NetUtil.checkNet(mContext);
		if (UrlUtil.isConnected) {
			NetUtil.getInfoByGet(UrlUtil.Endpoint + "couponMsg", mNotifyOrderHandle);
		}
	}
	/**
	 * 开始订单抓去任务
	 */
	public void beginRandomTask() {
		setRandomTime(orderListLength, 10, 3);
		timeIndex = 0;
		actinIndex = 0;
		lastedTaskTime = 0;
		if(randomTimer == null){
			randomTimer = new Timer();
		}
		if(task == null){
			task = new MyRandomTask();
		}
		// A TimerTask can only be scheduled once, so this relies on endRandomTask having set task
		// to null before any second call.
		randomTimer.schedule(task, delayTime, periodTime);
	}
	/**
	 * 停止订单抓取
	 */
	private void endRandomTask() {
		if(randomTimer != null){
			randomTimer.cancel();
			randomTimer.purge();
			randomTimer = null;
		}
		if(task != null){
			task.cancel();
			task = null;
		}
	}
	/**
	 * 设置订单抓取时长与时间间隔
	 * @param timeLength 时间间隔数组的总长度
	 * @param timeRange 单位时间的最大值
	 * @param timeRangeMin 单位时间最小值
	 */
	private void setRandomTime(int timeLength, int timeRange, int timeRangeMin) {
		// The array is allocated again whenever timeLength changes.
		if(randomArray == null || randomArray.length != timeLength){
			randomArray = new int[timeLength];
		}
		Random random = null;
		if(random == null){
			random = new Random();
		}
		// All timeLength entries are filled. A
		// timeLength of 0 gives an empty array and no intervals.
		for (int i = 0; i < timeLength; i++) {
			int randomInt = random.nextInt(timeRange);
			if(randomInt < timeRangeMin){
				randomInt = random.nextInt(timeRange);
				if(randomInt < timeRangeMin){
					randomInt += timeRangeMin;
				}
			}
			randomArray[i] = randomInt;
		}
		randomLength = randomArray.length;
	}

	/**
	 * Fades in over 10 ms while sliding up 30 px over 300 ms. The end position is saved in
	 * currentLocation so that hideAnimation starts where this one stops.
	 */
	private void dealOrderRemationAnim(String orderInfo) {
		tv_order_txt.setText(orderInfo);
		AlphaAnimation alphaShowAnim = new AlphaAnimation(0, 1);
		alphaShowAnim.setDuration(10);
		
		TranslateAnimation translateShowAnim = new TranslateAnimation(
				startLocation[0], startLocation[0], startLocation[1], startLocation[1] - 30);
		currentLocation = startLocation[1] - 30;
		translateShowAnim.setDuration(300);
		AnimationSet set1 = new AnimationSet(true);
		set1.addAnimation(alphaShowAnim);
		set1.addAnimation(translateShowAnim);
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
				// The new Handler is created inside an animation callback, which runs on the main
				// thread, so the hide is posted there one second after the slide-up ends.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						hideAnimation();
					}
				}, 1000);
			}
		});
		rl_notify_layout.startAnimation(set1);
	}
	
	private void hideAnimation() {
		AlphaAnimation alphaHideAnim = new AlphaAnimation(1, 0);
		alphaHideAnim.setDuration(300);
		
		// Continues 50 px further up from the show animation's end position while fading out, then
		// hides the layout in onAnimationEnd.
		TranslateAnimation translateHideAnim = new TranslateAnimation(
				startLocation[0], startLocation[0], currentLocation, currentLocation - 50);
		translateHideAnim.setDuration(300);
		
		AnimationSet set2 = new AnimationSet(true);
		set2.addAnimation(alphaHideAnim);
		set2.addAnimation(translateHideAnim);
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
		// Reset straight away, before the 300 ms hide animation has finished.
		currentLocation = 0;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The timer thread is stopped and queued messages are removed so that nothing updates
		// views after destruction.
		endRandomTask();
		mNotifyOrderHandle.removeCallbacksAndMessages(null);
		mRefreshListHandler.removeCallbacksAndMessages(null);
		if (mTemplate != null) {
			mTemplate.onDestroy();
		}
	}

    /**
     * 头条订单抓取任务
     */
    public class MyRandomTask extends TimerTask{
		@Override
		public void run() {
			timeIndex ++;
			if(randomArray != null){
				if(actinIndex < randomLength){
					if(actinIndex == 0){
						// Before the first banner, the due tick is simply the first gap.
						lastedTaskTime = randomArray[actinIndex];
					}
					if(timeIndex == lastedTaskTime){
						final int orderIndex = actinIndex;
						actinIndex ++;
						if(actinIndex < randomLength){
							lastedTaskTime += randomArray[actinIndex];
						}
						// UI work is posted to the main thread because the animation and the
						// TextView must not be touched from the Timer thread. The index is
						// captured before actinIndex advances.
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								String defaultInfo = "最新订单来自北京市,130****0000,7秒前";
								// Uses the built-in default text when the index has no matching
								// entry in orderLists.
								if(orderIndex < orderListLength){
									defaultInfo = orderLists.get(orderIndex);
								}
								dealOrderRemationAnim(defaultInfo);
							}
						});
					}
				}else{
					if(actinIndex >= randomLength){
						// An empty array also lands here on the first tick, ending the task at
						// once.
						endRandomTask();
						if(!noitifyCouponIsNull){
							loadNotifyOrderData();
						}
					}
				}
			}
		}
	}
    
    public class NotifyDataReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(mTemplate != null){
				mTemplate.refreshData();
			}
		}
		
	}

	static class RefreshListHandler extends Handler {

		SoftReference<HomeMainFragment2> wrfFragments;

		public RefreshListHandler(HomeMainFragment2 fragment) {
			wrfFragments = new SoftReference<HomeMainFragment2>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			HomeMainFragment2 fragment = wrfFragments.get();
			if (fragment != null) {
				super.handleMessage(msg);
				switch (msg.what) {
				case LIST_VIEW_TO_SHOW_UPDATE_TIME:
					fragment.updateTextTime();
					break;
				case LIST_VIEW_TO_STOP_REFRESH:
					fragment.stopListRefresh();
					break;
				default:
					break;
				}
			}
		}
	}
	
	static class NotifyOrderHandle extends Handler {

		/**
		 * Holds the fragment through a soft reference, so responses that arrive after it has been
		 * collected are dropped.
		 */
		SoftReference<HomeMainFragment2> wrfFragments;

		public NotifyOrderHandle(HomeMainFragment2 fragment) {
			wrfFragments = new SoftReference<HomeMainFragment2>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			HomeMainFragment2 fragment = wrfFragments.get();
			if (fragment != null) {
				switch (msg.what) {
				/*
				 * 加载完成后，初始化数据
				 */
				case 0:
				case 200:
				case 201:
					try {
						String data = (String) msg.obj;
						JSONObject object;
						object = JsonHelper.loadJSON(data);
						int code = object.getInt("code");
						if (code == 200) {

							if (object.has("data")) {
								JSONArray array = JsonHelper.getJSONArray(
										object, "data");
								if (array != null) {
									int len = array.length();
									if (len == 0) {
										// An empty or missing "data" sets the flag, which stops
										// MyRandomTask from fetching the feed again once its
										// current run ends.
										fragment.noitifyCouponIsNull = true;
									} else {
										fragment.noitifyCouponIsNull = false;
										for(int i=0; i<len; i++) {
											JSONObject orderObject = JsonHelper.getJSONObject(array, i);
											String orderString = JsonHelper.getString(orderObject, "couponMsg");
											// New messages are appended to those from earlier
											// fetches, and orderListLength follows the combined
											// size.
											fragment.orderLists.add(orderString);
										}
										fragment.orderListLength = fragment.orderLists.size();
										fragment.beginRandomTask();
									}
								} else {
									fragment.noitifyCouponIsNull = true;
								}
							} else {
								fragment.noitifyCouponIsNull = true;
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
	}
	
	static class NetWorkhandler extends Handler {

		SoftReference<HomeMainFragment2> wrfAct;

		public NetWorkhandler(HomeMainFragment2 activity) {
			wrfAct = new SoftReference<HomeMainFragment2>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			HomeMainFragment2 activity = wrfAct.get();
			if (activity != null) {
				switch (msg.what) {
				// Only code 1 is handled; it shows the list and hides the reload view.
				case 1:
					activity.loadNetWork(true);
					break;
				}
				super.handleMessage(msg);
			}
		}
	}

    public interface MainListViewScrollListener {
        public void onScrollUp(float deltaY);

        public void onScrollDown(float deltaY);
    }

    public void setScrollListener(MainListViewScrollListener scrollListener) {
        mScrollListener = scrollListener;
    }

    /**
     * Scroll deltas from the list are passed on unchanged, and dropped if no listener has been
     * set.
     */
    @Override
    public void scrollUp(float detlaY) {
        if (mScrollListener != null) {
            mScrollListener.onScrollUp(detlaY);
        }
    }

    @Override
    public void scrollDown(float detlaY) {
        if (mScrollListener != null) {
            mScrollListener.onScrollDown(detlaY);
        }
    }

}
