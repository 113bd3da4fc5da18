/*
 * Shows a topic page: the blocks of the topic named by the "id" extra are fetched, the title and
 * header image are set, and each block becomes a row of a list inside a scroll view. Named blocks
 * become channels in two navigation bars kept on the same selection, the second shown once the
 * page scrolls past the header image. Choosing a channel in either bar or the popup grid scrolls
 * to the header height plus that channel's measured offset. Offsets come from measuring every
 * adapter row once, on whichever of data arrival or window focus finds channels and adapter ready.
 */
package com.lorlara.ui.special;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.ProductBean;
import com.lorlara.newLorlara.base.CommonAdapter;
import com.lorlara.newLorlara.base.CommonHolder;
import com.lorlara.newLorlara.core.ApiRequestListener;
import com.lorlara.newLorlara.core.AppApi;
import com.lorlara.newLorlara.custom.NetAndDataStateView;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.fragments.shoppingcart.ShoppingCartActivity;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.main.BaseListViewActivity;
import com.lorlara.ui.shoppingcart.ListViewForScrollView;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ScreenUtil;
import com.lorlara.utils.UrlUtil;
import com.lorlara.view.HorizontalNavigationBar;
import com.lorlara.view.YScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 专题详情
 */
public class SpecialDetails3 extends BaseListViewActivity implements ApiRequestListener,View.OnClickListener,
        HorizontalNavigationBar.OnHorizontalNavigationSelectListener,YScrollView.OnScrollListener{
    private TitleBarView title_view;
    private ListViewForScrollView mListView;
    private ImageView top_pic;
    private String item_id;
    private SpecialAdapter3 mSpecialAdapter;
    private NetAndDataStateView mNodate_view;
    public Vector<ProductBean> mLoadMoreDatas;
    private YScrollView scroll_View;
    private MyHorizontalNavigationBar horizontalNavigationBar,horizontalNavigationBar2;
    private View view_more_show,horizontal_navigation_view,view_more_show2,horizontal_navigation_view2;
    /**
     * Named floors in block order; stays null until a non-empty block list arrives, which the
     * scroll and measure callbacks check before use.
     */
    ArrayList<Channel> channels;
    /**
     * The same list the adapter shows, so index i here is list row i when offsets are measured.
     */
    private List<SpecialData.BlocksBean> mBlocks;
    private ImageView view_more_show_image,view_more_show_image2;
    /**
     * toc_pic_hight is the header image height read on window focus; it is 0 until then, so an
     * earlier channel jump uses the floor offset alone.
     */
    private int toc_pic_hight,horizontal_navigation_width,screen_width;
    private PopupWindow mPopupWindow;
    private static final String PREFERENCES_FILE_NAME = "activity_update_times";
    int scrollY=0;
    /**
     * Selected channel index, written by bar selection and grid clicks and read by the popup
     * adapter to highlight that cell.
     */
    private int currentPosition;
    /**
     * Replaced each time the grid popup opens; the toggle clicks and onDestroy check only the
     * latest instance.
     */
    private PopupWindow popupWindow;
    /**
     * Ensures floor offsets are measured only once, as soon as data and the adapter are present.
     */
    private boolean isComplete = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_detail_listview3);
        Eyes.setStatusBarLightMode(SpecialDetails3.this, Color.WHITE);
        Intent intent = getIntent();
        if (intent != null){
            item_id = intent.getStringExtra("id");
        }
        titleBar();
        mListView = (ListViewForScrollView) findViewById(R.id.category_list);
        mNodate_view = (NetAndDataStateView) findViewById(R.id.nodate_view);
        top_pic = (ImageView) findViewById(R.id.top_pic);
        scroll_View = (YScrollView) findViewById(R.id.scroll_view);
        view_more_show = findViewById(R.id.view_more_show);
        view_more_show2 = findViewById(R.id.view_more_show2);
        view_more_show.setOnClickListener(this);
        view_more_show2.setOnClickListener(this);

        horizontal_navigation_view = findViewById(R.id.horizontal_navigation_view);
        horizontal_navigation_view2 = findViewById(R.id.horizontal_navigation_view2);
        view_more_show_image = (ImageView) findViewById(R.id.view_more_show_image);
        view_more_show_image2 = (ImageView) findViewById(R.id.view_more_show_image2);
        scroll_View.setOnScrollListener(this);
        horizontalNavigationBar = (MyHorizontalNavigationBar) findViewById(R.id.horizontal_navigation);
        horizontalNavigationBar2 = (MyHorizontalNavigationBar) findViewById(R.id.horizontal_navigation2);
        // Loading starts only after all views are bound, because the result callbacks write
        // straight into them.
        loadDataFromServer();
    }

    public void loadDataFromServer(){
        // The result is also stored in the shared UrlUtil flag; when offline no dialog is shown
        // and no request is sent, so the page stays empty.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            showWaitingDialog("加载中...");
            AppApi.getSpecial(this,item_id,this);
        }
    }

    @Override
    public void onSuccess(AppApi.Action method, Object obj) {
        switch (method){
            case getSpecial:
                // The dialog closes before the type check, so a payload of another type still
                // clears it but leaves the page unchanged.
                dismissWaitingDialog();
                if (obj != null && obj instanceof SpecialData){
                    SpecialData specialData = (SpecialData) obj;
                    handleData(specialData);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(AppApi.Action method, Object obj) {
        // Failures only close the waiting dialog; the page keeps its empty initial state.
        dismissWaitingDialog();
    }

    @Override
    public void onNetworkFailed(AppApi.Action method) {
        dismissWaitingDialog();
    }

    private void handleData(SpecialData specialData){
        title_view.setTitle(specialData.getName());
        GlideUtil.getInstance().displayImage(this, specialData.getPhoto(),  top_pic,false);
        // Title and header image are set for any payload; bars, adapter and offsets are built only
        // when the block list is non-empty.
        List<SpecialData.BlocksBean> blocksBeanList = specialData.getBlocks();
        if (blocksBeanList != null && blocksBeanList.size() > 0){
            mBlocks = blocksBeanList;
            channels = getData(blocksBeanList);
            // One named floor needs no navigation, so both bar containers are hidden; with two or
            // more, each bar gets the full channel list, this activity as listener and the first
            // item selected.
            if (channels.size() >= 2){
                horizontalNavigationBar.setItems(channels);
                horizontalNavigationBar.addOnHorizontalNavigationSelectListener(this);
                horizontalNavigationBar.setCurrentChannelItem(0);

                horizontalNavigationBar2.setItems(channels);
                horizontalNavigationBar2.addOnHorizontalNavigationSelectListener(this);
                horizontalNavigationBar2.setCurrentChannelItem(0);
            }else {
                horizontal_navigation_view.setVisibility(View.GONE);
                horizontal_navigation_view2.setVisibility(View.GONE);
            }
            // The adapter gets every block, named or not, so the row count can exceed the channel
            // count.
            mSpecialAdapter = new SpecialAdapter3(this, blocksBeanList, R.layout.item_special_adapter3);
            mListView.setAdapter(mSpecialAdapter);
            // Measuring here covers focus arriving before the data; if focus comes later, its call
            // returns through the isComplete guard.
            measureFloorOffsets();
        }
    }

    private void titleBar(){
        title_view = (TitleBarView) findViewById(R.id.title_view);
        title_view
                .setLiftIsShow(View.VISIBLE)
                .setLeftViewIcon(R.drawable.icon_back)
                .setRightIsShow(View.VISIBLE)
                .setRightViewIcon(R.drawable.cart_gray)
                .setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
                    @Override
                    public void onLeftOnClick() {
                        SpecialDetails3.this.finish();
                    }

                    @Override
                    public void onRightOnClick() {
                        Intent intent = new Intent(SpecialDetails3.this, ShoppingCartActivity.class);
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // A popup still showing when the activity goes away would leak its window, so it is closed
        // first.
        if (popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 根据楼层名称生成导航栏目,名称为空的楼层跳过
     */
    private ArrayList<Channel> getData(List<SpecialData.BlocksBean> blocksBeanList) {
        // Channel order follows block order, so channel k is the k-th named block;
        // measureFloorOffsets relies on this.
        ArrayList<Channel> items = new ArrayList<Channel>();
        int j = blocksBeanList.size();
        for (int i = 0; i < j ; i++){
            String str = blocksBeanList.get(i).getName();
            if (!TextUtils.isEmpty(str)){
                Channel channel = new Channel();
                channel.setChannelName(str);
                items.add(channel);
            }
        }
        return items;
    }

    @Override
    public void select(View view, int position) {
        // Stored so the popup grid highlights the same channel when it is opened later.
        currentPosition = position;
        switch (view.getId()) {
            case R.id.horizontal_navigation:
                // Mirrors the choice on the other bar so the in-page and pinned bars agree.
                horizontalNavigationBar2.setCurrentChannelItem(position);
                if (position == 0){
                    //滚动到顶部头图片位置
                    scroll_View.scrollTo(0,toc_pic_hight);
                }else {
                    //滚动到对应的楼层
                    scrollY = toc_pic_hight+channels.get(position-1).getItemHightToTop();
                    // itemHightToTop of channel position-1 is the top of the floor of channel
                    // position; header 300 with rows 200 and 150 gives 300+350=650
                    // for position 2.
                    scroll_View.scrollTo(0,scrollY);
                }
                break;
            case R.id.horizontal_navigation2:
                horizontalNavigationBar.setCurrentChannelItem(position);
                if (position == 0){
                    //滚动到顶部头图片位置
                    scroll_View.scrollTo(0,toc_pic_hight);
                }else {
                    //滚动到对应的楼层
                    scrollY = toc_pic_hight+channels.get(position-1).getItemHightToTop();
                    scroll_View.scrollTo(0,scrollY);
                }
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //top_pic的高度加载完成
        if (hasFocus){
            // These values are read again on every focus gain, such as after returning from the
            // cart screen, so they follow later layout changes.
            toc_pic_hight = top_pic.getHeight();
            horizontal_navigation_width = horizontalNavigationBar.viewContainer_width();
            screen_width = ScreenUtil.getWidth(SpecialDetails3.this);
            // The "more" buttons appear only when the channel strip is wider than the screen, e.g.
            // a 1200 px strip on a 1080 px screen shows them.
            if(horizontal_navigation_width > screen_width){
                view_more_show.setVisibility(View.VISIBLE);
                view_more_show2.setVisibility(View.VISIBLE);
            }else {
                view_more_show.setVisibility(View.GONE);
                view_more_show2.setVisibility(View.GONE);
            }
            measureFloorOffsets();
            // Each focus gain resets the page to the top, while the channel offsets keep their
            // first measured values.
            scroll_View.scrollTo(0,0);
        }
    }

    /**
     * Stores in each channel the summed height of all rows up to the start of the next named
     * floor, or of all rows for the last channel. For blocks A named 200, B unnamed 100, C named
     * 150: reaching C gives channel 0 the value 300, and after the loop channel 1 gets 450.
     */
    private void measureFloorOffsets(){
        // Needs channels and adapter from handleData; isComplete keeps later focus changes from
        // measuring again.
        if (channels!=null && channels.size() > 0 && mSpecialAdapter !=null && !isComplete){
            int my_itemHightToTop = 0;
            int c = 0;
            int j = mBlocks.size();
            for (int i = 0;i<j;i++){
                // List row i is block i; channel c-1 ends where the next named floor starts.
                if (!TextUtils.isEmpty(mBlocks.get(i).getName())){
                    if (c > 0){
                        channels.get(c-1).setItemHightToTop(my_itemHightToTop);
                    }
                    c++;
                }
                View view = mSpecialAdapter.getView(i,null,mListView);
                // measure(0,0) passes UNSPECIFIED specs for both sides, so each row reports its
                // unconstrained height.
                view.measure(0,0);
                int h = view.getMeasuredHeight();
                my_itemHightToTop +=h;
            }
            // A non-empty channel list means at least one named block was seen, so c is at least 1
            // here and the last channel receives the total height.
            channels.get(c-1).setItemHightToTop(my_itemHightToTop);
            isComplete =true;
        }
    }

    @Override
    public void onScrollStateChanged(YScrollView view, final int scrollState) {

    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // With fewer than two channels the visibility set in handleData is left alone.
        if (channels!=null && channels.size() >=2 ){
            //显示置顶的商品界面
            if(t > toc_pic_hight){
                horizontal_navigation_view2.setVisibility(View.VISIBLE);
            }else {
                horizontal_navigation_view2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBottomArrived() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.view_more_show:
                // The arrow turns to the folded icon before the toggle; closing the popup restores
                // it through the dismiss listener.
                view_more_show_image.setImageResource(R.drawable.icon_fold2);
                if (popupWindow !=null && popupWindow.isShowing()){
                    popupWindow.dismiss();
                }else {
                    showPopupWindow(1);
                }
                break;
            case R.id.view_more_show2:
                view_more_show_image2.setImageResource(R.drawable.icon_fold2);
                if (popupWindow !=null && popupWindow.isShowing()){
                    popupWindow.dismiss();
                }else {
                    showPopupWindow(2);
                }
                break;
        }
    }

    private void showPopupWindow(final  int type){
        LayoutInflater inflater = LayoutInflater.from(this);
        // 引入窗口配置文件
        View contentView = inflater.inflate(R.layout.popupwindow_showmenu, null);
        GridView gridView = (GridView) contentView.findViewById(R.id.menu_grideview);
        //创建适配器
        final CommonAdapter commonAdapter= new CommonAdapter<Channel>(this, channels, R.layout.horizontal_bar_layout2) {
            @Override
            public void convert(CommonHolder helper, Channel item, int position) {
                TextView horizontal_bar_channel_title = helper.getView(R.id.horizontal_bar_channel_title);
                horizontal_bar_channel_title.setText(item.getChannelName());
                if(currentPosition == position)
                {
                    horizontal_bar_channel_title.setTextColor(getResources().getColor(R.color.color_fff));
                    horizontal_bar_channel_title.setBackgroundResource(R.drawable.bg_ka_rectangle);
                }
                else {
                    horizontal_bar_channel_title.setTextColor(getResources().getColor(R.color.color_666666));
                    horizontal_bar_channel_title.setBackgroundResource(R.drawable.bg_gray_rectangle);
                }
            }
        };
        gridView.setAdapter(commonAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both bars and the grid highlight are updated before scrolling, which uses the
                // same offset rule as select.
                currentPosition = position;
                horizontalNavigationBar.setCurrentChannelItem(position);
                horizontalNavigationBar2.setCurrentChannelItem(position);
                commonAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
                if (currentPosition == 0){
                    //滚动到顶部头图片位置
                    scroll_View.scrollTo(0,toc_pic_hight);
                }else {
                    //滚动到对应的楼层
                    scrollY = toc_pic_hight+channels.get(position-1).getItemHightToTop();
                    scroll_View.scrollTo(0,scrollY);
                }
            }
        });

        // 创建PopupWindow实例

        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Both arrows are restored, since either button may close the popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //显示下拉图片
                view_more_show_image.setImageResource(R.drawable.icon_unfold2);
                view_more_show_image2.setImageResource(R.drawable.icon_unfold2);
            }
        });
        popupWindow.setOutsideTouchable(true);
        // Type 1 anchors the popup under the in-page bar, type 2 under the pinned bar.
        if (type==1){
            popupWindow.showAsDropDown(horizontal_navigation_view);

        }else {
            popupWindow.showAsDropDown(horizontal_navigation_view2);
        }
    }
}
