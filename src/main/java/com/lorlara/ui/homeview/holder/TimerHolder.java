/*
 * Binds one home-list row that shows up to four timed sale slots and runs a one-second countdown
 * for them. setContent reads a HomeTestBean, fills each slot's start time and status text, builds
 * a RunffishClass record for every slot whose status text is non-empty, sets up the horizontal
 * product lists and installs the slot click handlers. The first setContent after construction or
 * refresh() also restarts the Timer. Each MyTimerTask tick is posted through the Handler,
 * recomputes every record's remaining time from its own advancing server clock, writes the result
 * into views found by tag under the MyListView, and flips a slot's status when its boundary
 * passes. The Timer stops once no record has time left, and the per-slot serverTime fields carry
 * ticked clocks across later binds.
 */
package com.lorlara.ui.homeview.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.customui.TemplateRecyclerView;
import com.lorlara.data.beans.HomeTestBean;
import com.lorlara.data.beans.RunffishActivityBean;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.utils.ActivityUtil;
import com.lorlara.utils.ReportDataUtilNew;
import com.lorlara.utils.TimeUtils;
import com.lorlara.view.RunffishActAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TimerHolder {
    /**
     * Used to build adapters and layout managers, to resolve colours and resources, and to send
     * the refresh broadcast.
     */
    private Context mContext;
    /**
     * Root of every findViewWithTag lookup in MyTimerTask; the tick writes only to views it finds
     * there by tag, never to this holder's view fields.
     */
    private MyListView mListView;

    /**
     * Null whenever no countdown is running; endRemainTime sets it back to null so the next
     * beginRemainingTime builds a new Timer.
     */
    private Timer mTimer;
   
    /**
     * Only the most recently created layout manager ends up here; every setLayoutManager call in
     * this class is handed a freshly built instance.
     */
    private LinearLayoutManager manager;
    /**
     * Rebuilt on every setContent and read on every tick, so a rebind changes which records the
     * running countdown sees from its next tick on.
     */
    private List<RunffishClass> runItems;
    /**
     * Last ticked server clock for each slot, read back when setContent runs again.
     */
    private long serverTime=0;
    /**
     * serverTime to serverTime4 belong to slots 0 to 3 in that order; savedServerTime reads them
     * by slot index and the tick writes them after each advance. A value of 0 means nothing is
     * saved.
     */
    private long serverTime2=0;
    private long serverTime3=0;
    private long serverTime4=0;
    /**
     * Server time taken from the bean on the first bind after a reset; a later bind's records are
     * matched against it to decide whether they resume from a saved clock.
     */
    private long initServerTime=0;
    
    /**
     * 1 when the slot's status text was "正在抢购" at bind time or the tick has since moved it there,
     * 0 when it was other non-empty text. The tick reads it to choose between marking the slot in
     * progress and marking it ended.
     */
    private int activityOneState;
    private int activityTwoState;
    private int activityThreeState;
    private int activityFourState;
    
    /**
     * Set true by setContent for a slot whose status text is empty and reset only by refresh(), so
     * once set it stays set across later binds. While true, the tick sends no refresh broadcast
     * when that slot reaches zero.
     */
    boolean oneDataIsNull=false;
    boolean twoDataIsNull=false;
    boolean threeDataIsNull=false;
    boolean fourDataIsNull=false;
    
    /**
     * True when exactly one slot had status text; setContent then turns panel two into a disabled
     * end marker instead of giving it a click handler.
     */
    boolean isLastActivity=false;

    /**
     * Counts setContent calls since construction or refresh(). Only the call that makes it 1
     * restarts the Timer, and the tick only tries to resume saved clocks when it is above 1.
     */
    private int indexCount=0;
    
    /**
     * Each adapter is created once, on first bind or first click of its panel, and is afterwards
     * fed new data through setProducts.
     */
    RunffishActAdapter mRunffishAdapterOne;
    RunffishActAdapter mRunffishAdapterTwo;
    RunffishActAdapter mRunffishAdapterThree;
    RunffishActAdapter mRunffishAdapterFour;
    
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * constructed this holder; the tick uses it to leave the Timer's background thread before
     * touching views.
     */
    Handler handler=new Handler();

    /**
     * Finds every slot view under convertView and gives the countdown, status and remaining-time
     * labels per-slot string tags, which is how MyTimerTask locates them later. If convertView is
     * null every view field stays null and the holder is not tagged, so setContent would fail on
     * its first view access.
     */
    public TimerHolder(View convertView,Context context,MyListView listview) {
        mContext = context;
        mListView=listview;
        if (convertView != null) {
            ll_title_layout = (LinearLayout) convertView.findViewById(R.id.ll_title_layout);
            title = (TextView) convertView.findViewById(R.id.titie);
            subTitle = (TextView) convertView.findViewById(R.id.subtitle);
            ll_flash_container=(LinearLayout) convertView.findViewById(R.id.ll_flash_container);
            rl_flash_bg_one=(RelativeLayout) convertView.findViewById(R.id.rl_flash_bg_one);
            rl_flash_bg_two=(RelativeLayout) convertView.findViewById(R.id.rl_flash_bg_two);
            image_buy_icon=(ImageView) convertView.findViewById(R.id.image_buy_icon);
            image_buy_icon2=(ImageView) convertView.findViewById(R.id.image_buy_icon2);
            rl_flash_bg_three=(RelativeLayout) convertView.findViewById(R.id.rl_flash_bg_three);
            rl_flash_bg_four=(RelativeLayout) convertView.findViewById(R.id.rl_flash_bg_four);
            tv_start_time1=(TextView) convertView.findViewById(R.id.tv_start_time1);
            tv_start_time2=(TextView) convertView.findViewById(R.id.tv_start_time2);
            tv_start_time3=(TextView) convertView.findViewById(R.id.tv_start_time3);
            tv_start_time4=(TextView) convertView.findViewById(R.id.tv_start_time4);
            
            tv_start_txt1=(TextView) convertView.findViewById(R.id.tv_start_txt1);
            tv_start_txt2=(TextView) convertView.findViewById(R.id.tv_start_txt2);
            tv_start_txt3=(TextView) convertView.findViewById(R.id.tv_start_txt3);
            tv_start_txt4=(TextView) convertView.findViewById(R.id.tv_start_txt4);
            
            iv_falsh_cursor_1=(ImageView) convertView.findViewById(R.id.iv_falsh_cursor_1);
            iv_falsh_cursor_2=(ImageView) convertView.findViewById(R.id.iv_falsh_cursor_2);
            iv_falsh_cursor_3=(ImageView) convertView.findViewById(R.id.iv_falsh_cursor_3);
            iv_falsh_cursor_4=(ImageView) convertView.findViewById(R.id.iv_falsh_cursor_4);
            
            hlv_runffish_list1=(TemplateRecyclerView) convertView.findViewById(R.id.hlv_runffish_list1);
            hlv_runffish_list2=(TemplateRecyclerView) convertView.findViewById(R.id.hlv_runffish_list2);
            hlv_runffish_list3=(TemplateRecyclerView) convertView.findViewById(R.id.hlv_runffish_list3);
            hlv_runffish_list4=(TemplateRecyclerView) convertView.findViewById(R.id.hlv_runffish_list4);
            rl_falsh_container=(LinearLayout) convertView.findViewById(R.id.rl_falsh_container);
            
            tv_runffish_time1=(TextView) convertView.findViewById(R.id.tv_runffish_time1);
            tv_runffish_time2=(TextView) convertView.findViewById(R.id.tv_runffish_time2);
            tv_runffish_time3=(TextView) convertView.findViewById(R.id.tv_runffish_time3);
            tv_runffish_time4=(TextView) convertView.findViewById(R.id.tv_runffish_time4);
            
            tv_runffish_time_remain=(TextView) convertView.findViewById(R.id.tv_runffish_time_remain);
            tv_runffish_time_remain2=(TextView) convertView.findViewById(R.id.tv_runffish_time_remain2);
            tv_runffish_time_remain3=(TextView) convertView.findViewById(R.id.tv_runffish_time_remain3);
            tv_runffish_time_remain4=(TextView) convertView.findViewById(R.id.tv_runffish_time_remain4);
            
            // These tag strings must match the literals in MyTimerTask exactly; changing one here
            // without the other stops that slot's label from updating.
            tv_runffish_time1.setTag("tag_one");
            tv_runffish_time2.setTag("tag_two");
            tv_runffish_time3.setTag("tag_three");
            tv_runffish_time4.setTag("tag_four");

            tv_start_txt1.setTag("one_begin_over");
            tv_start_txt2.setTag("two_begin_over");
            tv_start_txt3.setTag("three_begin_over");
            tv_start_txt4.setTag("four_begin_over");
            
            tv_runffish_time_remain.setTag("remain_timer_one");
            tv_runffish_time_remain2.setTag("remain_timer_two");
            tv_runffish_time_remain3.setTag("remain_timer_three");
            tv_runffish_time_remain4.setTag("remain_timer_four");
           
            // Stored as the row view's tag so an adapter can fetch this holder back when the row
            // is reused.
            convertView.setTag(TimerHolder.this);
        }
    }

    public LinearLayout ll_title_layout;
    public TextView title;
    public TextView subTitle;
    public LinearLayout ll_flash_container;
    public RelativeLayout rl_flash_bg_one;
    public RelativeLayout rl_flash_bg_two;
    public ImageView image_buy_icon;
    public ImageView image_buy_icon2;
    public RelativeLayout rl_flash_bg_three;
    public RelativeLayout rl_flash_bg_four;

    public TextView tv_start_time1;
    public TextView tv_start_time2;
    public TextView tv_start_time3;
    public TextView tv_start_time4;
    
    public TextView tv_start_txt1;
    public TextView tv_start_txt2;
    public TextView tv_start_txt3;
    public TextView tv_start_txt4;

    public ImageView iv_falsh_cursor_1;
    public ImageView iv_falsh_cursor_2;
    public ImageView iv_falsh_cursor_3;
    public ImageView iv_falsh_cursor_4;
    
    public TemplateRecyclerView hlv_runffish_list1;
    public TemplateRecyclerView hlv_runffish_list2;
    public TemplateRecyclerView hlv_runffish_list3;
    public TemplateRecyclerView hlv_runffish_list4;
    public LinearLayout rl_falsh_container;
    
    public TextView tv_runffish_time1;
    public TextView tv_runffish_time2;
    public TextView tv_runffish_time3;
    public TextView tv_runffish_time4;
    
    public TextView tv_runffish_time_remain;
    public TextView tv_runffish_time_remain2;
    public TextView tv_runffish_time_remain3;
    public TextView tv_runffish_time_remain4;
    
    /**
     * 设置控件的显示内容
     * 
     * @param bean
     * @param position
     */
    public void setContent(final HomeTestBean bean, int position) {
        // setContent expects getRunFfishListOne() to return a non-null list and, when that list
        // has items, the other three list getters too, since their sizes are read directly. The
        // position argument is not read.
        dealTitle(bean.getTitle(), bean.getSubTitle(), ll_title_layout, title, subTitle);
        // The list object is kept and cleared rather than replaced, so a Timer that is already
        // running keeps reading the same list.
        if(runItems==null){
            runItems=new ArrayList<TimerHolder.RunffishClass>();
        }else{
            runItems.clear();
        }
        
        String prepareBeginTxt1=bean.getPrepareBeginTxt1();
        String prepareBeginTxt2=bean.getPrepareBeginTxt2();
        String prepareBeginTxt3=bean.getPrepareBeginTxt3();
        String prepareBeginTxt4=bean.getPrepareBeginTxt4();
        
        // Only slots with non-empty status text get a record, in slot order, each tagged with its
        // slot index. Example: texts "正在抢购", empty, "即将开始", "即将开始" give records for slots 0, 2 and
        // 3, and twoDataIsNull becomes true.
        for(int i=0;i<4;i++){
            if(i==0){
                 if(!TextUtils.isEmpty(bean.getPrepareBeginTxt1())){
                         RunffishClass itemBean=new RunffishClass();
                         itemBean.serveTime=bean.getServerTime();
                         itemBean.startTime=bean.getStartTimeOne();
                         itemBean.endTime=bean.getEndTimeOne();
                         itemBean.status=bean.getPrepareBeginTxt1();
                         itemBean.slot=0;
                         runItems.add(itemBean);
                 }else{
                     oneDataIsNull=true;
                 }
            }
            
            if(i==1){
                if(!TextUtils.isEmpty(bean.getPrepareBeginTxt2())){
                    RunffishClass itemBean=new RunffishClass();
                    itemBean.serveTime=bean.getServerTime();
                    itemBean.startTime=bean.getStartTimeTwo();
                    itemBean.endTime=bean.getEndTimeTwo();
                    itemBean.status=bean.getPrepareBeginTxt2();
                    itemBean.slot=1;
                    runItems.add(itemBean);
            }else{
                 twoDataIsNull=true;
            }
            }
            
            if(i==2){
                if(!TextUtils.isEmpty(bean.getPrepareBeginTxt3())){
                    RunffishClass itemBean=new RunffishClass();
                    itemBean.serveTime=bean.getServerTime();
                    itemBean.startTime=bean.getStartTimeThree();
                    itemBean.endTime=bean.getEndTimeThree();
                    itemBean.status=bean.getPrepareBeginTxt3();
                    itemBean.slot=2;
                    runItems.add(itemBean);
            }else{
                threeDataIsNull=true;
            }
          }
            
            if(i==3){
                if(!TextUtils.isEmpty(bean.getPrepareBeginTxt4())){
                    RunffishClass itemBean=new RunffishClass();
                    itemBean.serveTime=bean.getServerTime();
                    itemBean.startTime=bean.getStartTimeFour();
                    itemBean.endTime=bean.getEndTimeFour();
                    itemBean.status=bean.getPrepareBeginTxt4();
                    itemBean.slot=3;
                    runItems.add(itemBean);
            }else{
                fourDataIsNull=true;
            }
            }
          }
        // Example: if only the first slot has status text, runItems holds one record and panel two
        // becomes the last-session marker further down.
        if(runItems.size()==1){
            isLastActivity=true;
        }else{
            isLastActivity=false;
        }
        // When TimeUtils.getTimeOfDay24Format returns an empty string, the start-time label shows
        // "24:00" instead.
        String startTime1=TimeUtils.getTimeOfDay24Format(bean.getStartTimeOne());
        String startTime2=TimeUtils.getTimeOfDay24Format(bean.getStartTimeTwo());
        String startTime3=TimeUtils.getTimeOfDay24Format(bean.getStartTimeThree());
        String startTime4=TimeUtils.getTimeOfDay24Format(bean.getStartTimeFour());
        if(!TextUtils.isEmpty(startTime1)){
            tv_start_time1.setText(startTime1);
        }else{
            tv_start_time1.setText("24:00");
            
        }
        if(!TextUtils.isEmpty(startTime2)){
            tv_start_time2.setText(startTime2);
        }else{
            tv_start_time2.setText("24:00");
        }
        if(!TextUtils.isEmpty(startTime3)){
            tv_start_time3.setText(startTime3);
        }else{
            tv_start_time3.setText("24:00");
        }
        if(!TextUtils.isEmpty(startTime4)){
            tv_start_time4.setText(startTime4);
        }else{
            tv_start_time4.setText("24:00");
        }
        // Status text "正在抢购" sets the state to 1 and the remaining-time label to the until-end
        // wording; any other non-empty text sets state 0 and the until-start wording. Empty text
        // only shows "即将开始" and leaves state and label as the previous bind set them.
        if(!TextUtils.isEmpty(prepareBeginTxt1)){
            tv_start_txt1.setText(prepareBeginTxt1);
            
            if(prepareBeginTxt1.equals("正在抢购")){
                activityOneState=1;
                tv_runffish_time_remain.setText("距本次抢购结束还有：");
            }else{
                activityOneState=0;
                tv_runffish_time_remain.setText("距本次抢购开始还有：");
            }
        }else{
            tv_start_txt1.setText("即将开始");
        }
        if(!TextUtils.isEmpty(prepareBeginTxt2)){
            tv_start_txt2.setText(prepareBeginTxt2);
            if(prepareBeginTxt2.equals("正在抢购")){
                activityTwoState=1;
                tv_runffish_time_remain2.setText("距本次抢购结束还有：");
            }else{
                activityTwoState=0;
                tv_runffish_time_remain2.setText("距本次抢购开始还有：");
            }
        }else{
            tv_start_txt2.setText("即将开始");
        }
        if(!TextUtils.isEmpty(prepareBeginTxt3)){
            tv_start_txt3.setText(prepareBeginTxt3);
            
            if(prepareBeginTxt3.equals("正在抢购")){
                activityThreeState=1;
                tv_runffish_time_remain3.setText("距本次抢购结束还有：");
            }else{
                activityThreeState=0;
                tv_runffish_time_remain3.setText("距本次抢购开始还有：");
            }
        }else{
            tv_start_txt3.setText("即将开始");
        }
        if(!TextUtils.isEmpty(prepareBeginTxt4)){
            tv_start_txt4.setText(prepareBeginTxt4);
            if(prepareBeginTxt4.equals("正在抢购")){
                activityFourState=1;
                tv_runffish_time_remain4.setText("距本次抢购结束还有：");
            }else{
                activityFourState=0;
                tv_runffish_time_remain4.setText("距本次抢购开始还有：");
            }
        }else{
            tv_start_txt4.setText("即将开始");
        }
        // Panel one is set up and selected only when its product list has items; with an empty
        // list this block is skipped and no panel is selected by this bind.
        if(bean.getRunFfishListOne().size()>0){
            if(mRunffishAdapterOne==null){
                mRunffishAdapterOne=new RunffishActAdapter(mContext,bean.getRunFfishListOne());
                hlv_runffish_list1.setAdapter(mRunffishAdapterOne);
                manager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);   
                hlv_runffish_list1.setLayoutManager(manager);
                // The item click handler is registered only when the adapter is created, because
                // the adapter object is kept and reused on later binds.
                mRunffishAdapterOne.setOnRunffishItemClick(new RunffishActAdapter.RunffishItemClickListener() {
                    
                    @Override
                    public void onItemClick(View v,RunffishActivityBean activityBean) {
                        String targetUrl=activityBean.getTargetUrl();
                        if(!TextUtils.isEmpty(targetUrl)){
                            // The shared static map is cleared first so the click report carries
                            // only the "target" entry, and navigation follows only when the item
                            // has a non-empty target URL.
                            ReportDataUtilNew.mHashMap.clear();
                            ReportDataUtilNew.mHashMap.put("target", targetUrl);
                            ReportDataUtilNew.upReportData(mContext, "app_operation_click",
                                    ReportDataUtilNew.mHashMap);
                            ActivityUtil.GoToOtherView(mContext, targetUrl);
                        }
                        
                    }
                });
            }else{
                // On rebinds the existing adapter gets the new product list and is attached again
                // with a new horizontal layout manager.
                mRunffishAdapterOne.setProducts(bean.getRunFfishListOne());
                manager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);   
                hlv_runffish_list1.setLayoutManager(manager);
                hlv_runffish_list1.setAdapter(mRunffishAdapterOne);
            }
            // Selecting panel one here hides the other three product lists and countdown labels,
            // so panel one is the one shown after a bind.
            dealRunffishItemBg(1);
            if(bean.getRunFfishListTwo().size()==0){
                rl_flash_bg_two.setVisibility(View.GONE);
            }
            // Panels three and four are shown or hidden by whether their product lists have items.
            if(bean.getRunFfishListThree().size()==0){
                rl_flash_bg_three.setVisibility(View.GONE);
            }else{
                rl_flash_bg_three.setVisibility(View.VISIBLE);
            }if(bean.getRunFfishListFour().size()==0){
                rl_flash_bg_four.setVisibility(View.GONE);
            }else{
                rl_flash_bg_four.setVisibility(View.VISIBLE);
            }
        }
        // Lists two to four each get a new horizontal layout manager on every bind, whether or not
        // their adapter exists yet; their adapters are only created when the panel is first
        // clicked.
        if(mRunffishAdapterTwo!=null){
             manager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);   
            hlv_runffish_list2.setLayoutManager(manager);
        }else{
            manager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);   
            hlv_runffish_list2.setLayoutManager(manager);
            
        }
        if(mRunffishAdapterThree!=null){
            manager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);   
            hlv_runffish_list3.setLayoutManager(manager);
        }else{
            manager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);   
            hlv_runffish_list3.setLayoutManager(manager);
            
        }
        if(mRunffishAdapterFour!=null){
             manager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);   
            hlv_runffish_list4.setLayoutManager(manager);
        }else{
            manager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);   
            hlv_runffish_list4.setLayoutManager(manager);
            
        }
        
        // Each panel click selects that panel's look first, then creates its adapter on first use
        // or pushes the bean's current list into the existing one. The handler captures the bean
        // of the bind that installed it.
        rl_flash_bg_one.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dealRunffishItemBg(1);
                if(mRunffishAdapterOne==null){
                    mRunffishAdapterOne=new RunffishActAdapter(mContext,bean.getRunFfishListOne());
                    hlv_runffish_list1.setAdapter(mRunffishAdapterOne);
                    manager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);   
                    hlv_runffish_list1.setLayoutManager(manager);
                    mRunffishAdapterOne.setOnRunffishItemClick(new RunffishActAdapter.RunffishItemClickListener() {
                        
                        @Override
                        public void onItemClick(View v,RunffishActivityBean activityBean) {
                            String targetUrl=activityBean.getTargetUrl();
                            if(!TextUtils.isEmpty(targetUrl)){
                                ReportDataUtilNew.mHashMap.clear();
                                ReportDataUtilNew.mHashMap.put("target", targetUrl);
                                ReportDataUtilNew.upReportData(mContext, "app_operation_click",
                                        ReportDataUtilNew.mHashMap);
                                ActivityUtil.GoToOtherView(mContext, targetUrl);
                            }
                        }
                    });
                }else{
                    mRunffishAdapterOne.setProducts(bean.getRunFfishListOne());
                    manager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);   
                    hlv_runffish_list1.setLayoutManager(manager);
                }
            }
        });
        // Panel two gets a click handler only when more than one slot has status text; in the
        // single-slot case it is disabled below instead.
        if(!isLastActivity){
            rl_flash_bg_two.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dealRunffishItemBg(2);
                if(mRunffishAdapterTwo==null){
                    mRunffishAdapterTwo=new RunffishActAdapter(mContext,bean.getRunFfishListTwo());
                    hlv_runffish_list2.setAdapter(mRunffishAdapterTwo); 
                    manager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);   
                    hlv_runffish_list2.setLayoutManager(manager);
                    mRunffishAdapterTwo.setOnRunffishItemClick(new RunffishActAdapter.RunffishItemClickListener() {
                        
                        @Override
                        public void onItemClick(View v,RunffishActivityBean activityBean) {
                            String targetUrl=activityBean.getTargetUrl();
                            if(!TextUtils.isEmpty(targetUrl)){
                                ReportDataUtilNew.mHashMap.clear();
                                ReportDataUtilNew.mHashMap.put("target", targetUrl);
                                ReportDataUtilNew.upReportData(mContext, "app_operation_click",
                                        ReportDataUtilNew.mHashMap);
                                ActivityUtil.GoToOtherView(mContext, targetUrl);
                            }
                            
                        }
                    });
                }else{
                    mRunffishAdapterTwo.setProducts(bean.getRunFfishListTwo());
                    manager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);   
                    hlv_runffish_list2.setLayoutManager(manager);
                    hlv_runffish_list2.setAdapter(mRunffishAdapterTwo);
                }
            }
        });
          }
        // Panel three follows the same create-or-update steps as panel two, with the adapter
        // re-attached on every update.
        rl_flash_bg_three.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dealRunffishItemBg(3);
                if(mRunffishAdapterThree==null){
                    mRunffishAdapterThree=new RunffishActAdapter(mContext,bean.getRunFfishListThree());
                    hlv_runffish_list3.setAdapter(mRunffishAdapterThree); 
                    manager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false); 
                    hlv_runffish_list3.setLayoutManager(manager);
                    mRunffishAdapterThree.setOnRunffishItemClick(new RunffishActAdapter.RunffishItemClickListener() {
                        
                        @Override
                        public void onItemClick(View v,RunffishActivityBean activityBean) {
                            String targetUrl=activityBean.getTargetUrl();
                            if(!TextUtils.isEmpty(targetUrl)){
                                ReportDataUtilNew.mHashMap.clear();
                                ReportDataUtilNew.mHashMap.put("target", targetUrl);
                                ReportDataUtilNew.upReportData(mContext, "app_operation_click",
                                        ReportDataUtilNew.mHashMap);
                                ActivityUtil.GoToOtherView(mContext, targetUrl);
                            }
                        }
                    });
                }else{
                    mRunffishAdapterThree.setProducts(bean.getRunFfishListThree());
                    manager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);  
                    hlv_runffish_list3.setLayoutManager(manager);
                    hlv_runffish_list3.setAdapter(mRunffishAdapterThree);
                }
            }
        });
        // Panel four follows the same steps, reading the target URL from the bean each time it is
        // needed.
        rl_flash_bg_four.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dealRunffishItemBg(4);
                if(mRunffishAdapterFour==null){
                    mRunffishAdapterFour=new RunffishActAdapter(mContext,bean.getRunFfishListFour());
                    hlv_runffish_list4.setAdapter(mRunffishAdapterFour); 
                    manager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);  
                    hlv_runffish_list4.setLayoutManager(manager);
                    mRunffishAdapterFour.setOnRunffishItemClick(new RunffishActAdapter.RunffishItemClickListener() {
                        
                        @Override
                        public void onItemClick(View v,RunffishActivityBean activityBean) {
                            if(!TextUtils.isEmpty(activityBean.getTargetUrl())){
                                ReportDataUtilNew.mHashMap.clear();
                                ReportDataUtilNew.mHashMap.put("target", activityBean.getTargetUrl());
                                ReportDataUtilNew.upReportData(mContext, "app_operation_click",
                                        ReportDataUtilNew.mHashMap);
                                ActivityUtil.GoToOtherView(mContext, activityBean.getTargetUrl());
                            }
                        }
                    });
                }else{
                    mRunffishAdapterFour.setProducts(bean.getRunFfishListFour());
                    manager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);   
                    hlv_runffish_list4.setLayoutManager(manager);
                    hlv_runffish_list4.setAdapter(mRunffishAdapterFour); 
                }
            }
        });
        // With only one live slot, panel two stays visible but shows "<-已是最后一场", hides its start
        // time and is disabled so it takes no clicks. Otherwise its enabled state, visibility and
        // start time are restored, since an earlier bind may have changed them.
        if(isLastActivity){
            rl_flash_bg_two.setVisibility(View.VISIBLE);
            tv_start_txt2.setText("<-已是最后一场");
            rl_flash_bg_two.setEnabled(false);
            tv_start_time2.setVisibility(View.GONE);
            
        }else{
            rl_flash_bg_two.setEnabled(true);
            rl_flash_bg_two.setVisibility(View.VISIBLE);
            tv_start_time2.setVisibility(View.VISIBLE);
        }
        // The Timer is restarted only on the first call; later calls leave the running Timer alone
        // and rely on its ticks picking up the rebuilt runItems.
        indexCount++;
        if(indexCount==1){
            endRemainTime();
            // endRemainTime sets initServerTime to 0, so the bean's server time has to be stored
            // after it and before the countdown starts.
            initServerTime=bean.getServerTime();
            beginRemainingTime();  
        }
    }
    /**
     * 处理抢购采购状态图
     * @param index
     */
    private void dealRunffishItemBg(int index){
        // Resets all four panels to the unselected look, hides every product list and countdown
        // label, then highlights only the chosen panel. Panels one and two are highlighted by icon
        // and red text, panels three and four by a red background.
        image_buy_icon.setBackgroundResource(R.drawable.icon_qianggou_n);
        image_buy_icon2.setBackgroundResource(R.drawable.icon_yugao_n);
        tv_start_time1.setTextColor(Color.parseColor("#999999"));
        tv_start_txt1.setTextColor(Color.parseColor("#999999"));
        tv_start_time2.setTextColor(Color.parseColor("#999999"));
        tv_start_txt2.setTextColor(Color.parseColor("#999999"));
        rl_flash_bg_three.setBackgroundColor(mContext.getResources().getColor(R.color.black));
        rl_flash_bg_four.setBackgroundColor(mContext.getResources().getColor(R.color.black));
        iv_falsh_cursor_1.setVisibility(View.INVISIBLE);
        iv_falsh_cursor_2.setVisibility(View.INVISIBLE);
        iv_falsh_cursor_3.setVisibility(View.INVISIBLE);
        iv_falsh_cursor_4.setVisibility(View.INVISIBLE);
        hlv_runffish_list1.setVisibility(View.GONE);
        hlv_runffish_list2.setVisibility(View.GONE);
        hlv_runffish_list3.setVisibility(View.GONE);
        hlv_runffish_list4.setVisibility(View.GONE);
        tv_runffish_time1.setVisibility(View.GONE);
        tv_runffish_time2.setVisibility(View.GONE);
        tv_runffish_time3.setVisibility(View.GONE);
        tv_runffish_time4.setVisibility(View.GONE);
        tv_runffish_time_remain.setVisibility(View.GONE);
        tv_runffish_time_remain2.setVisibility(View.GONE);
        tv_runffish_time_remain3.setVisibility(View.GONE);
        tv_runffish_time_remain4.setVisibility(View.GONE);
        // An index outside 1 to 4 leaves every panel unselected and every product list hidden.
        switch (index) {
        case 1:
            image_buy_icon.setBackgroundResource(R.drawable.icon_qianggou_s);
            tv_start_time1.setTextColor(Color.parseColor("#aa3232"));
            tv_start_txt1.setTextColor(Color.parseColor("#aa3232"));
            iv_falsh_cursor_1.setVisibility(View.VISIBLE);
            hlv_runffish_list1.setVisibility(View.VISIBLE);
            tv_runffish_time1.setVisibility(View.VISIBLE);
            tv_runffish_time_remain.setVisibility(View.VISIBLE);
            break;
        case 2:
            image_buy_icon2.setBackgroundResource(R.drawable.icon_yugao_s);
            tv_start_time2.setTextColor(Color.parseColor("#aa3232"));
            tv_start_txt2.setTextColor(Color.parseColor("#aa3232"));
            iv_falsh_cursor_2.setVisibility(View.VISIBLE);
            hlv_runffish_list2.setVisibility(View.VISIBLE);
            tv_runffish_time2.setVisibility(View.VISIBLE);
            tv_runffish_time_remain2.setVisibility(View.VISIBLE);
            break;
        case 3:
            rl_flash_bg_three.setBackgroundColor(mContext.getResources().getColor(R.color.color_fc323d));
            iv_falsh_cursor_3.setVisibility(View.VISIBLE);
            hlv_runffish_list3.setVisibility(View.VISIBLE);
            tv_runffish_time3.setVisibility(View.VISIBLE);
            tv_runffish_time_remain3.setVisibility(View.VISIBLE);
            break;
        case 4:
            rl_flash_bg_four.setBackgroundColor(mContext.getResources().getColor(R.color.color_fc323d));
            iv_falsh_cursor_4.setVisibility(View.VISIBLE);
            hlv_runffish_list4.setVisibility(View.VISIBLE);
            tv_runffish_time4.setVisibility(View.VISIBLE);
            tv_runffish_time_remain4.setVisibility(View.VISIBLE);
            break;
        }
    }
    /**
     * 重置倒计时状态
     */
    public void refresh() {
        // Resets the bind counter so the next setContent restarts the countdown with a fresh
        // initServerTime, and stops the current Timer. The empty-slot flags are cleared only here,
        // never in setContent.
        indexCount=0;
        endRemainTime();
        oneDataIsNull=false;
          twoDataIsNull=false;
          threeDataIsNull=false;
          fourDataIsNull=false;
    }

    /***
     * 开始倒计时
     */
    public void beginRemainingTime() {
        // Expects mTimer to be null, as endRemainTime leaves it; setContent only calls this right
        // after endRemainTime.
        if (mTimer == null) {
            mTimer = new Timer();    
        }   
        // With delay 0 the first tick runs as soon as the Timer thread picks it up; later ticks
        // are spaced 1000 ms apart, matching the 1000 ms that each tick adds to every record's
        // server clock.
        mTimer.scheduleAtFixedRate(new MyTimerTask(), 0,1000);// 每隔一秒执行一次MyTimerTask
    }

    /**
     * 结束倒计时
     */
    public void endRemainTime() {
        // Zeroing the saved clocks means a later bind has nothing to resume from, so its records
        // start from the bean's server time.
        initServerTime=0;
        serverTime=0;
        serverTime2=0;
        serverTime3=0;
        serverTime4=0;
        // A cancelled java.util.Timer cannot take new tasks, so the reference is dropped and
        // beginRemainingTime builds a new one.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    /**
     * Maps slot index 0, 1 or 2 to its saved clock; 3 and any other value fall through to
     * serverTime4. 0 means no clock is saved for that slot.
     */
    private long savedServerTime(int i){
        if(i==0){
            return serverTime;
        }else if(i==1){
            return serverTime2;
        }else if(i==2){
            return serverTime3;
        }
        return serverTime4;
    }

    
    /**
     * 执行定时器定义的任务代码
     * 
     */
    private class MyTimerTask extends TimerTask{
        /**
         * Runs on the Timer's background thread and only posts the real work, so the loop over
         * runItems and every view update happen on the Handler's thread.
         */
        @Override
        public void run() {
            handler.post(new Runnable() {
                public void run() {
                    // Stays true unless some record still has positive time left or has just moved
                    // from waiting to in progress.
                    boolean isOver=true;
                    int size=runItems.size();
                    // runItems holds only the slots whose status text was non-empty, in slot
                    // order. i is the item's own slot number minus one, so each item drives the
                    // views tagged for its own slot.
                    for(int n=0;n<size;n++){
                        boolean judgeTime=false;
                        RunffishClass runffishBean=runItems.get(n);
                        // If a record were null the list position would stand in for the slot
                        // index, but that record is then skipped by the null check below.
                        int i=runffishBean!=null?runffishBean.slot:n;
                        long lastTime=0;
                        if(runffishBean!=null){
                            String status=runffishBean.status;
                            if(!TextUtils.isEmpty(status)&&status.equals("正在抢购")){
                                //再次设置内容后，沿用上次计时到的服务器时间
                                if(indexCount>1&&runffishBean.serveTime==initServerTime&&savedServerTime(i)!=0){
                                    if(i==0){
                                        runffishBean.serveTime=serverTime;
                                    }else if(i==1){
                                        runffishBean.serveTime=serverTime2;
                                    }else if(i==2){
                                        runffishBean.serveTime=serverTime3;
                                    }else if(i==3){
                                        runffishBean.serveTime=serverTime4;
                                    }
                                }
                                // An in-progress record counts down to its end time. Example:
                                // endTime 1,060,000 and serveTime 1,000,000 give 60,000 ms, shown
                                // through TimeUtils.setTime; sixty ticks later the difference
                                // reaches 0.
                                lastTime=runffishBean.endTime-runffishBean.serveTime;
                                // A record with an end or start time of 0 or less never counts
                                // down; it falls through to the zero or negative handling below.
                                if(runffishBean.endTime>0){
                                    judgeTime=true;
                                }
                            }else{
                              //再次设置内容后，沿用上次计时到的服务器时间
                                if(indexCount>1&&runffishBean.serveTime==initServerTime&&savedServerTime(i)!=0){
                                    if(i==0){
                                        runffishBean.serveTime=serverTime;
                                    }else if(i==1){
                                        runffishBean.serveTime=serverTime2;
                                    }else if(i==2){
                                        runffishBean.serveTime=serverTime3;
                                    }else if(i==3){
                                        runffishBean.serveTime=serverTime4;
                                    }
                                }
                                // A record that is not in progress, including one already marked
                                // ended, counts down to its start time instead.
                                lastTime=runffishBean.startTime-runffishBean.serveTime;
                                if(runffishBean.startTime>0){
                                judgeTime=true;
                                }
                            }
                            
                            // Positive time left: only the slot's countdown label is updated, and
                            // the Timer is kept running.
                            if(judgeTime&&lastTime>0){
                                isOver=false;
                                String time=TimeUtils.setTime(lastTime);                              
                                if(i==0){
                                    // The lookup goes through the list view by tag, so when no
                                    // view under it currently carries the tag the slot is skipped
                                    // for this tick and its clock still advances.
                                    TextView tv=(TextView) mListView.findViewWithTag("tag_one");
                                    mListView.findViewWithTag("");
                                    if(tv!=null){
                                        tv.setText(time);
                                    }
                                }
                                if(i==1){
                                    TextView tv=(TextView) mListView.findViewWithTag("tag_two");
                                    if(tv!=null){
                                        tv.setText(time);
                                    }
                                }
                                if(i==2){
                                    TextView tv=(TextView) mListView.findViewWithTag("tag_three");
                                    if(tv!=null){
                                        tv.setText(time);
                                    }
                                } 
                                if(i==3){
                                    TextView tv=(TextView) mListView.findViewWithTag("tag_four");
                                    if(tv!=null){
                                        tv.setText(time);
                                    }
                                }  
                                
                            }else if(TimeUtils.setTime(lastTime).equals("00:00:00")){
                               
                                // Boundary reached, detected when TimeUtils.setTime formats the
                                // difference as "00:00:00": the label is pinned at zero and the
                                // status is flipped.
                                if(i==0){
                                    TextView tv=(TextView) mListView.findViewWithTag("tag_one");
                                    TextView tv_txt=(TextView) mListView.findViewWithTag("one_begin_over");
                                    TextView tv_remain=(TextView) mListView.findViewWithTag("remain_timer_one");
                                    if(tv!=null){
                                        tv.setText("00:00:00");
                                        if(tv_txt!=null){
                                            // The refresh broadcast goes out only for a slot that
                                            // had status text in every bind since the last
                                            // refresh().
                                            if(!oneDataIsNull){
                                                sendBrocastRefreshData();
                                            }
                                            // A waiting slot becomes in progress and its state
                                            // moves to 1, so from the next tick it counts down to
                                            // its end time; a slot already at state 1 is marked
                                            // "已结束".
                                            if(activityOneState==0){
                                                tv_txt.setText("正在抢购");
                                                runffishBean.status="正在抢购";
                                                activityOneState=1;
                                            }else{
                                                tv_txt.setText("已结束");
                                                runffishBean.status="已结束";
                                            }
                                            
                                        }
                                        // After either flip the label uses the until-end wording.
                                        if(tv_remain!=null){
                                            tv_remain.setText("距本次抢购结束还有：");
                                        }
                                    }
                                } 
                                if(i==1){
                                    TextView tv=(TextView) mListView.findViewWithTag("tag_two");
                                    TextView tv_txt=(TextView) mListView.findViewWithTag("two_begin_over");
                                    TextView tv_remain=(TextView) mListView.findViewWithTag("remain_timer_two");
                                    if(tv!=null){
                                        tv.setText("00:00:00");
                                        if(!twoDataIsNull){
                                            sendBrocastRefreshData();
                                        }
                                        if(tv_txt!=null){
                                            if(activityTwoState==0){
                                                tv_txt.setText("正在抢购");
                                                 runffishBean.status="正在抢购";
                                                 activityTwoState=1;
                                            }else{
                                                tv_txt.setText("已结束");
                                                 runffishBean.status="已结束";
                                            }
                                            
                                        }
                                        if(tv_remain!=null){
                                            tv_remain.setText("距本次抢购结束还有：");
                                        }
                                    }
                                }
                                if(i==2){
                                    TextView tv=(TextView) mListView.findViewWithTag("tag_three");
                                    TextView tv_txt=(TextView) mListView.findViewWithTag("three_begin_over");
                                    TextView tv_remain=(TextView) mListView.findViewWithTag("remain_timer_three");
                                    if(tv!=null){
                                        tv.setText("00:00:00");
                                        if(!threeDataIsNull){
                                            sendBrocastRefreshData();
                                        }
                                        if(tv_txt!=null){
                                            if(activityThreeState==0){
                                                tv_txt.setText("正在抢购");
                                                runffishBean.status="正在抢购";
                                                activityThreeState=1;
                                            }else{
                                                tv_txt.setText("已结束");
                                                runffishBean.status="已结束";
                                            }
                                            
                                        }
                                        if(tv_remain!=null){
                                            tv_remain.setText("距本次抢购结束还有：");
                                        }
                                    }
                                }
                                if(i==3){
                                    TextView tv=(TextView) mListView.findViewWithTag("tag_four");
                                    TextView tv_txt=(TextView) mListView.findViewWithTag("four_begin_over");
                                    TextView tv_remain=(TextView) mListView.findViewWithTag("remain_timer_four");
                                    if(tv!=null){
                                        tv.setText("00:00:00");
                                        if(tv_txt!=null){
                                            if(!fourDataIsNull){
                                                sendBrocastRefreshData();
                                            }
                                            if(activityFourState==0){
                                                tv_txt.setText("正在抢购");
                                                runffishBean.status="正在抢购";
                                                activityFourState=1;
                                            }else{
                                                tv_txt.setText("已结束");
                                                runffishBean.status="已结束";
                                            }
                                            
                                        }
                                        if(tv_remain!=null){
                                            tv_remain.setText("距本次抢购结束还有：");
                                        }
                                    }
                                }
                            }else if(lastTime<0){
                                // Time already past: the same flip as the zero case, without the
                                // refresh broadcast. A record marked ended computes against its
                                // start time again, which is past, so it is written as ended on
                                // each later tick while the Timer runs.
                                if(i==0){
                                    TextView tv=(TextView) mListView.findViewWithTag("tag_one");
                                    TextView tv_txt=(TextView) mListView.findViewWithTag("one_begin_over");
                                    TextView tv_remain=(TextView) mListView.findViewWithTag("remain_timer_one");
                                    if(tv!=null){
                                        tv.setText("00:00:00");
                                        if(tv_txt!=null){
                                            if(activityOneState==0){
                                                tv_txt.setText("正在抢购");
                                                runffishBean.status="正在抢购";
                                                activityOneState=1;
                                            }else{
                                                tv_txt.setText("已结束");
                                                runffishBean.status="已结束";
                                            }
                                             
                                        }
                                        if(tv_remain!=null){
                                            tv_remain.setText("距本次抢购结束还有：");
                                        }                               
                                    }
                                } 
                                if(i==1){
                                    TextView tv=(TextView) mListView.findViewWithTag("tag_two");
                                    TextView tv_txt=(TextView) mListView.findViewWithTag("two_begin_over");
                                    TextView tv_remain=(TextView) mListView.findViewWithTag("remain_timer_two");
                                    if(tv!=null){
                                        tv.setText("00:00:00");
                                        if(tv_txt!=null){
                                            if(activityTwoState==0){
                                                tv_txt.setText("正在抢购");
                                                runffishBean.status="正在抢购";
                                                activityTwoState=1;
                                            }else{
                                                tv_txt.setText("已结束");
                                                runffishBean.status="已结束";
                                            }
                                        }
                                        if(tv_remain!=null){
                                            tv_remain.setText("距本次抢购结束还有：");
                                        }
                                    }
                                }
                                if(i==2){
                                    TextView tv=(TextView) mListView.findViewWithTag("tag_three");
                                    TextView tv_txt=(TextView) mListView.findViewWithTag("three_begin_over");
                                    TextView tv_remain=(TextView) mListView.findViewWithTag("remain_timer_three");
                                    if(tv!=null){
                                        tv.setText("00:00:00");
                                        if(tv_txt!=null){
                                            if(activityThreeState==0){
                                                tv_txt.setText("正在抢购");
                                                runffishBean.status="正在抢购";
                                                activityThreeState=1;
                                            }else{
                                                tv_txt.setText("已结束");
                                                runffishBean.status="已结束";
                                            }
                                        }
                                        if(tv_remain!=null){
                                            tv_remain.setText("距本次抢购结束还有：");
                                        } 
                                    }
                                }  
                                if(i==3){
                                    TextView tv=(TextView) mListView.findViewWithTag("tag_four");
                                    TextView tv_txt=(TextView) mListView.findViewWithTag("four_begin_over");
                                    TextView tv_remain=(TextView) mListView.findViewWithTag("remain_timer_four");
                                    if(tv!=null){
                                        tv.setText("00:00:00");
                                        if(tv_txt!=null){
                                            if(activityFourState==0){
                                                tv_txt.setText("正在抢购");
                                                runffishBean.status="正在抢购";
                                                activityFourState=1;
                                            }else{
                                                tv_txt.setText("已结束");
                                                runffishBean.status="已结束";
                                            }
                                        }
                                        if(tv_remain!=null){
                                            tv_remain.setText("距本次抢购结束还有：");
                                        }
                                    }
                                }  
                            }
                            // A slot that has just started now counts down to its end time, so
                            // the timer keeps running for it.
                            if(!"正在抢购".equals(status)&&"正在抢购".equals(runffishBean.status)){
                                isOver=false;
                            }
                            if(i==0&&lastTime==0&&i==1&&lastTime==0&&i==2&&lastTime==0&&i==3&&lastTime==0){
                                isOver=true;
                            }
                            // Each tick advances the record's own copy of the server clock by 1000
                            // ms instead of reading the device clock, so countdowns stay relative
                            // to the server time the bean carried.
                            runffishBean.serveTime+=1000;
                            // Saving the advanced clock per slot is what lets a later bind resume
                            // the countdown through the check near the top of this loop.
                            if(i==0){
                                 serverTime=runffishBean.serveTime;
                            }else if(i==1){
                                 serverTime2=runffishBean.serveTime;
                            }else if(i==2){
                                 serverTime3=runffishBean.serveTime;
                            }else if(i==3){
                                 serverTime4=runffishBean.serveTime;
                            }
                        }
                    }
                    // Stops once no item has time left and none has just started. With an empty runItems
                    // the first tick already stops the timer. A later setContent restarts it only
                    // after refresh() resets indexCount.
                    if(isOver){
                        endRemainTime();
                    }    
                }
            });
        }   
    }
    /**
     * 处理title的显示
     * @param title
     * @param subTitle
     */
    private void dealTitle(String title,String subTitle,LinearLayout titleArea,TextView titleView,TextView subTitleView){
        // Hides the whole title area when both texts are empty; otherwise shows it with a 15-pixel
        // top margin and shows only the texts that are non-empty, hiding the other view.
        if(TextUtils.isEmpty(title) && TextUtils.isEmpty(subTitle)){
            titleArea.setVisibility(View.GONE);
        }else{
            titleArea.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(subTitle)){
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT);
                // The area's layout params are replaced with LinearLayout params on every call, so
                // any params it had before are lost.
                params1.setMargins(0, 15, 0, 0);
                titleArea.setLayoutParams(params1);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
                subTitleView.setVisibility(View.VISIBLE);
                subTitleView.setText(subTitle);
            }else{
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT);
                params1.setMargins(0, 15, 0, 0);
                titleArea.setLayoutParams(params1);
                if(!TextUtils.isEmpty(title)){
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(title);
                }else{
                    titleView.setVisibility(View.GONE);
                }
                if(!TextUtils.isEmpty(subTitle)){
                    subTitleView.setVisibility(View.VISIBLE);
                    subTitleView.setText(subTitle);
                }else{
                    subTitleView.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * setPackage limits delivery to receivers inside the com.lorlara package.
     */
    private void sendBrocastRefreshData(){
        // Sent with the action "first_launch_to_change" each time a slot with status text reaches
        // zero exactly, so a receiver for that action can reload the data.
        Intent notifyIntent=new Intent();
        notifyIntent.setAction("first_launch_to_change");  
        notifyIntent.setPackage("com.lorlara");  
        mContext.sendBroadcast(notifyIntent); 
    }
    /**
     * One countdown record per slot with status text. The tick mutates status and serveTime in
     * place, so its state lives only until the next setContent rebuilds runItems.
     */
    class RunffishClass{
        //状态 正在抢购 即将开始
        String status;
        //当前时间
        long serveTime;
        //开始时间
        long startTime;
        //结束时间
        long endTime;
        // slot number minus one
        int slot;
    }
}
