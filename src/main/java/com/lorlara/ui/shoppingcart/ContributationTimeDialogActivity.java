/*
 * Shows a two-column picker of delivery time slots: the left list holds days and the right list
 * holds the slots of the selected day. Both lists come from a JSON array of per-day arrays passed
 * in the intent as "day_json". onCreate builds one menu label per day. init(index) parses the
 * whole string again on each call and returns one day's slots, and setData2View builds the slot
 * adapter on its first call and swaps its data on later calls. The selected day and slot positions
 * are fields that both adapters' convert methods read to highlight rows. Tapping a slot returns
 * its times, freight and indexes with RESULT_OK and closes the screen.
 */
package com.lorlara.ui.shoppingcart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.DayTimeBean;
import com.lorlara.data.beans.TimeMenuBean;
import com.lorlara.logic.homeview.FlexibleListView;
import com.lorlara.newLorlara.base.CommonAdapter;
import com.lorlara.newLorlara.base.CommonHolder;
import com.lorlara.utils.ConvertUtils;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.TimeUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContributationTimeDialogActivity extends Activity {
	/**
	 * Page name passed to MobclickAgent in onResume and onPause, so the start and end events pair
	 * up.
	 */
	private static final String Tag = ContributationTimeDialogActivity.class.getSimpleName();
	
	/**时间段适配器，用于每天的时间段的显示*/
	private CommonAdapter<DayTimeBean> mAdapter;
	
	/**上一个界面传递过来的日期的字符串*/
	private String dayJsonData;
	
	/**传值*/
	private int groupPosition;
	
	/**具体的天*/
	private int dayCount;
	
	/**当前选中的下标值*/
	private int selectMenuPosition = 0;
	/**
	 * Slot position that gets the checkmark; it starts from the caller's "select_time" and is set
	 * again when a slot is tapped.
	 */
	private int selectTimePostion = 0;
	
	/**显示日期的菜单适配器*/
	private CommonAdapter<TimeMenuBean> sAdapter;
	
	/**控制天tab的数组*/
	private List<TimeMenuBean> menuArray;
	
	private Activity mActivity;
	
	/**用于创建界面*/
	private FlexibleListView rightTimeList,leftMenuList;
	
	private RelativeLayout  llRootView;
	
	/** 配送的种类 **/
	private int mConstributionType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dailog_distribution_time_activity);
		mActivity = this;
		Intent intent=getIntent();
		dayJsonData=intent.getStringExtra("day_json");
		dayCount=intent.getIntExtra("day_count", -1);
		mConstributionType = intent.getIntExtra("constribution_type",1);
		selectMenuPosition=intent.getIntExtra("select_menu", 0);
		selectTimePostion=intent.getIntExtra("select_time",0);
       
		// Not used on this screen; it is sent back unchanged as "position" so the caller knows
		// which of its rows the chosen slot belongs to.
		groupPosition=intent.getIntExtra("position", 0);
		if(dayCount!= -1)
		{
			menuArray=new ArrayList<TimeMenuBean>();
			leftMenuList = (FlexibleListView) this.findViewById(R.id.flv_distribution_time_menu);
			rightTimeList = (FlexibleListView) this.findViewById(R.id.flv_distribution_time_times);
			llRootView = (RelativeLayout) this.findViewById(R.id.ll_distribution_root);
			
			// Stretches the root to the full screen width and lets its height follow the content.
			ViewGroup.LayoutParams params = llRootView.getLayoutParams();
			params.width = ConvertUtils.getScreenWidth(mActivity);
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			llRootView.setLayoutParams(params);
			
			
			//获取每一天的日期作为菜单
			JSONArray jsonData=JsonHelper.loadJsonArray(dayJsonData);
			// A null or empty array leaves menuArray empty, and init then returns null, so
			// setData2View leaves the slot list without an adapter.
			if(jsonData!=null && jsonData.length()>0){
				int length=jsonData.length();
				for(int i=0;i<length;i++)
				{
					try {
						
						// A day's menu label is the startTime of the first slot in that day's
						// array. An empty day array throws here and gets a row without a label, so
						// menu positions stay the days' indexes that init() reads.
						String s=TimeUtils.formatTime2Day(JsonHelper.getLong((JSONObject)jsonData.getJSONArray(i).get(0),"startTime"));
						TimeMenuBean menuBean=new TimeMenuBean();
						menuBean.time=s;
						menuArray.add(menuBean);
					} catch (JSONException e) {
						e.printStackTrace();
						menuArray.add(new TimeMenuBean());
					}

				}
			}
			
			// Fills the right list for the caller's preselected day before either adapter or
			// listener exists.
			setData2View(init(selectMenuPosition),selectMenuPosition);
			
			sAdapter = new CommonAdapter<TimeMenuBean>(mActivity, menuArray, R.layout.item_contribution_menu) {
				@Override
				public void convert(CommonHolder helper, TimeMenuBean item,
						int position) {
					
					TextView tvTxt=(TextView)helper.getView(R.id.tv_contribution_menu_txt);
					
					
					helper.setText(R.id.tv_contribution_menu_txt, item.time);
					// The selected day's row gets a white background and the base text color, and
					// other rows get the footer and subtitle colors; both branches set colors
					// because rows are recycled.
					if(position==selectMenuPosition){
						helper.getConvertView().setBackgroundColor(ContributationTimeDialogActivity.this.getResources().getColor(R.color.white));
						tvTxt.setTextColor(ContributationTimeDialogActivity.this.getResources().getColor(R.color.fix_base_color));
					}else{
						helper.getConvertView().setBackgroundColor(ContributationTimeDialogActivity.this.getResources().getColor(R.color.mszy_footer));
						tvTxt.setTextColor(ContributationTimeDialogActivity.this.getResources().getColor(R.color.msg_subtitle));
					}
				}
			};
			leftMenuList.setAdapter(sAdapter);

			//左边菜单目录的点击事件
			
			leftMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The field is updated before notifyDataSetChanged so that convert repaints
					// the highlight on the tapped day; the slots for that day are then reloaded
					// into the right list.
					selectMenuPosition=position;
					sAdapter.notifyDataSetChanged();
					
					setData2View(init(position),selectMenuPosition);
				}
				
			});
			//右边时间段的点击事件，返回选中的时间段
			rightTimeList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {

					selectTimePostion = position;
					// Parses the day again so the tapped position indexes the same list the
					// adapter shows.
					ArrayList<DayTimeBean> dataList = init(selectMenuPosition);

					long startTime = dataList.get(selectTimePostion).startTime;
					long endTime = dataList.get(selectTimePostion).endTime;
					long freightPrice = dataList.get(selectTimePostion).freight;
					// Example: tapping the third slot of the second day sends select_group 1,
					// select_time 2, that slot's start and end times and freight, and the
					// untouched groupPosition.
					Intent intent = new Intent();
					intent.putExtra("select_group",selectMenuPosition);
					intent.putExtra("select_time",selectTimePostion);
					intent.putExtra("start_time", startTime);
					intent.putExtra("end_time", endTime);
					intent.putExtra("freightPrice",freightPrice);
					intent.putExtra("position",groupPosition);

					setResult(Activity.RESULT_OK, intent);
					finish();
				}

			});

		}	
		
	}
	
	
	@Override
    protected void onResume() {
        super.onResume();
		//统计时长
		MobclickAgent.onPageStart(Tag);
		MobclickAgent.onResume(this);

    }
    
    
    @Override
    protected void onPause() {
        super.onPause();
		//统计时长
		MobclickAgent.onPageEnd(Tag);
		MobclickAgent.onPause(this);
    }
    
	
	/**
	 * Parses dayJsonData on every call and collects only the slots of the day at index. An index
	 * past the last day gives an empty list, and a null or empty array gives null. If a
	 * JSONException is thrown, it is logged and the list is returned with the slots added before
	 * it.
	 */
	private ArrayList<DayTimeBean> init(int index)
	{
		ArrayList<DayTimeBean> list=new ArrayList<DayTimeBean>();

		JSONArray jsonData=JsonHelper.loadJsonArray(dayJsonData);
		if(jsonData!=null && jsonData.length()>0){
			int length=jsonData.length();
			for(int i=0;i<length;i++){
				if(i==index){
					try {
						JSONArray arrayItem=jsonData.getJSONArray(i);
						int dayArrayLength=arrayItem.length();
						for(int j=0;j<dayArrayLength;j++)
						{
							JSONObject jsonObj=JsonHelper.getJSONObject(arrayItem,j);
							DayTimeBean timebean=new DayTimeBean();
							timebean.startTime=JsonHelper.getLong(jsonObj,"startTime");
							timebean.endTime=JsonHelper.getLong(jsonObj,"endTime");
							timebean.freight=JsonHelper.getInt(jsonObj,"freight");
							timebean.dayType=JsonHelper.getInt(jsonObj,"dayType");
							// Records the day index on each slot; convert uses it to find the
							// first slot of the first day and to match the highlight.
							timebean.groupIndex=i;
							list.add(timebean);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}else{
			list=null;
		}

		return list;
	}
	
	private void setData2View(final ArrayList<DayTimeBean> data,final int groupIndex)
	{
		// A null list leaves the right column as it was.
		if(data!=null){
			//显示时间段的数据
			if(mAdapter == null)
			{
				// The adapter is created once, with the first list; later calls hand it the new
				// day through setProducts.
				mAdapter = new CommonAdapter<DayTimeBean>(ContributationTimeDialogActivity.this, data,R.layout.item_contribution_time) 
				{
					@Override
					public void convert(CommonHolder helper, DayTimeBean item,
							int position) {
						
						TextView tvTime = (TextView)helper.getView(R.id.tv_item_time_txt);
						TextView tvFee = (TextView)helper.getView(R.id.tv_item_time_fee);
						
						// Only the first slot of the first day can show "立即送出" instead of a time
						// range. Example: with mConstributionType 1 and endTime 30 minutes from
						// now, the difference is 1,800,000 ms, which is below 3,600,000, so the
						// label is used; a slot that has already ended also qualifies.
						if(item.groupIndex == 0 && position == 0)
						{
							if((item.endTime - System.currentTimeMillis()) < 60*60*1000 && mConstributionType == 1)
							{
								tvTime.setText("立即送出");
							}
							else
							{
								tvTime.setText(TimeUtils.getTimeOfDay24Format(item.startTime) + "-" + TimeUtils.getTimeOfDay24Format(item.endTime));
							}
						}
						else
						{
							tvTime.setText(TimeUtils.getTimeOfDay24Format(item.startTime) + "-" + TimeUtils.getTimeOfDay24Format(item.endTime));
						}
						if(mConstributionType == 1)
						{
							// The slot freight comes in yuan, so a freight of 6 shows "¥6".
							tvFee.setText("¥"+item.freight + " 配送费");
						}else
						{
							// For any delivery type other than 1, the fee always shows as zero,
							// whatever the slot's freight.
							tvFee.setText("¥"+"0.0" + " 配送费");
						}

						
							
						// Every item from init(i) carries groupIndex i, and setData2View receives
						// the same i, so this test reduces to position == selectTimePostion.
						if(item.groupIndex==groupIndex&&selectTimePostion == position)
						{
							tvTime.setTextColor(ContributationTimeDialogActivity.this.getResources().getColor(R.color.fix_base_color));
							tvFee.setTextColor(ContributationTimeDialogActivity.this.getResources().getColor(R.color.fix_base_color));
							Drawable drawable=ContributationTimeDialogActivity.this.getResources().getDrawable(R.drawable.bl_android_hf_gsfb_gou);
							// setCompoundDrawables draws only within the bounds already set on the
							// drawable, so the bounds are set to its minimum size first.
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							tvFee.setCompoundDrawables(null, null, drawable, null);
						}
						else
						{
							tvTime.setTextColor(ContributationTimeDialogActivity.this.getResources().getColor(R.color.msg_subtitle));
							tvFee.setTextColor(ContributationTimeDialogActivity.this.getResources().getColor(R.color.msg_subtitle));
							// Clears the checkmark on a recycled row that showed one before.
							tvFee.setCompoundDrawables(null, null, null, null);
						}

					}

				};
			    rightTimeList.setAdapter(mAdapter);
				
			}else
			{
				mAdapter.setProducts(data);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Any touch that reaches the activity without a child view handling it closes the screen
		// without setting a result.
		finish();
		return true;
	}

}
