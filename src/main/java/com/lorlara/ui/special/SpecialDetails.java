/*
 * Shows a topic page for the id passed in the launch intent: it fetches the topic, puts its
 * picture and one channel bar in a list header, and flattens each block into a name row plus rows
 * of product pairs. A second copy of the channel bar sits outside the list and is shown once the
 * list has scrolled past its first positions. Picking a channel in either bar or in the popup grid
 * stores currentPosition, marks that channel in both bars and scrolls the list to the block.
 * handleData must have run before select or the popup, since they read channels and the positions
 * it records.
 */
package com.lorlara.ui.special;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.main.BaseListViewActivity;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ScreenUtil;
import com.lorlara.utils.UrlUtil;
import com.lorlara.view.HorizontalNavigationBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SpecialDetails extends BaseListViewActivity implements ApiRequestListener, View.OnClickListener, HorizontalNavigationBar.OnHorizontalNavigationSelectListener {
    /**
     * The first bar lives in the list header and scrolls away; the second comes from the activity
     * layout and is the one shown and hidden by the scroll listener.
     */
    private MyHorizontalNavigationBar horizontalNavigationBar, horizontalNavigationBar2;
    private static final String PREFERENCES_FILE_NAME = "activity_update_times";
    private MyListView mListView;
    private SpecialAdapter mSpecialAdapter;
    private NetAndDataStateView mNodate_view;
    public Vector<ProductBean> mLoadMoreDatas;
    private PopupWindow mPopupWindow;
    private View headerView;
    private int toc_pic_hight;
    private ImageView top_pic;
    private TitleBarView title_view;
    private String item_id;
    private ImageView view_more_show_image, view_more_show_image2;
    private View view_more_show, view_more_show2, view_line_show;
    private View horizontal_navigation_view, horizontal_navigation_view2;
    private int horizontal_navigation_width, screen_width;
    /**
     * Flat adapter data: for each named block, a row holding only the name, followed by rows
     * holding up to two products each.
     */
    List<SpecialDataTow> specialDataTowList;
    /**
     * One entry per named block, in block order; each entry stores the count of rows in
     * specialDataTowList just after its name row was added.
     */
    ArrayList<Channel> channels = new ArrayList<>();
    private PopupWindow popupWindow;
    private View click_disspopwindow;
    /**
     * Index of the selected channel, shared by select, the popup grid's item clicks and the grid's
     * highlight.
     */
    private int currentPosition;
    /**
     * Lets the scroll listener show the pinned bar; handleData sets it true only when there are at
     * least two channels.
     */
    public boolean isViewShow =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_detail_listview);

        Eyes.setStatusBarLightMode(this, Color.WHITE);
        Intent intent = getIntent();
        if (intent != null) {
            // Without an "id" extra item_id stays null and is passed to AppApi.getSpecial as is.
            item_id = intent.getStringExtra("id");
        }
        titleBar();
        mListView = (MyListView) findViewById(R.id.category_list);
        headerView = LayoutInflater.from(this).inflate(R.layout.special_listview_head, null);
        view_line_show=findViewById(R.id.view_line_show);

        // Added before handleData sets the adapter, so every adapter row sits one list position
        // after its index.
        mListView.addHeaderView(headerView);
        mNodate_view = (NetAndDataStateView) findViewById(R.id.nodate_view);

        top_pic = (ImageView) headerView.findViewById(R.id.top_pic);
        view_more_show = headerView.findViewById(R.id.view_more_show);
        // These three views come from the activity layout, not the header, so they stay in place
        // while the list scrolls.
        view_more_show2 = findViewById(R.id.view_more_show2);
        view_more_show.setOnClickListener(this);
        view_more_show2.setOnClickListener(this);
        horizontal_navigation_view = headerView.findViewById(R.id.horizontal_navigation_view);
        horizontal_navigation_view2 = findViewById(R.id.horizontal_navigation_view2);
        view_more_show_image = (ImageView) headerView.findViewById(R.id.view_more_show_image);
        view_more_show_image2 = (ImageView) findViewById(R.id.view_more_show_image2);
        horizontalNavigationBar = (MyHorizontalNavigationBar) headerView.findViewById(R.id.horizontal_navigation);
        horizontalNavigationBar2 = (MyHorizontalNavigationBar) findViewById(R.id.horizontal_navigation2);


        // Only one request is made per creation, so pull to refresh is off and nothing reloads the
        // page.
        mListView.setPullRefreshEnable(false);
        loadDataFromServer();


        mListView.setScrollYListener(new MyListView.ScrollYListener() {
            @Override
            public void scrollY(float scrollY) {
                Log.e("****************", scrollY + "");
                // Measured on the first positive scroll, when top_pic has been laid out, and kept
                // from then on.
                if (toc_pic_hight == 0 && scrollY > 0) {
                    toc_pic_hight = top_pic.getHeight();
                }
                Log.e("********tocpichight", toc_pic_hight + "");
                Log.e("****irstVisiblePosition", mListView.getFirstVisiblePosition() + "");
                int firstVisiblePosition = mListView.getFirstVisiblePosition();
                // While position 0 or 1 is first visible the pinned bar is hidden; beyond that it
                // is shown only if isViewShow allows channels.
                if (firstVisiblePosition > 1) {
                    if (isViewShow){
                        horizontal_navigation_view2.setVisibility(View.VISIBLE);
                        view_line_show.setVisibility(View.VISIBLE);
                    }
                } else {
                    horizontal_navigation_view2.setVisibility(View.GONE);
                    view_line_show.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * 从服务器获取数据
     */
    public void loadDataFromServer() {
        // Stores the result in a static field of UrlUtil, visible to other code reading it.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            // With no network no request is made and no dialog is shown; the list stays empty.
            showWaitingDialog("加载中...");
            // This activity is its own listener, so the reply arrives in onSuccess, onError or
            // onNetworkFailed, each of which closes the dialog.
            AppApi.getSpecial(this, item_id, this);
        }
    }

    @Override
    public void onSuccess(AppApi.Action method, Object obj) {
        switch (method) {
            // Only the getSpecial reply is handled; other actions fall through without closing the
            // dialog.
            case getSpecial:
                dismissWaitingDialog();
                // A null or differently typed body closes the dialog but leaves the page without
                // rows.
                if (obj != null && obj instanceof SpecialData) {
                    handleData((SpecialData) obj);
                }
                break;
        }
    }

    @Override
    public void onError(AppApi.Action method, Object obj) {
        dismissWaitingDialog();
    }

    @Override
    public void onNetworkFailed(AppApi.Action method) {
        dismissWaitingDialog();
    }


    /**
     * 处理专题数据，生成列表行和频道
     */
    private void handleData(SpecialData specialData) {
        title_view.setTitle(specialData.getName());
        GlideUtil.getInstance().displayImage(this, specialData.getPhoto(), top_pic, false);
        List<SpecialData.BlocksBean> blocksBeanList = specialData.getBlocks();
        // Rebuilt each time, while channels is a field and is appended to rather than cleared.
        specialDataTowList = new ArrayList<>();
        if (blocksBeanList != null && blocksBeanList.size() > 0) {

            for (SpecialData.BlocksBean blocksBean : blocksBeanList) {
                String name = blocksBean.getName();
                if (!TextUtils.isEmpty(name)) {
                    // A name row carries no products; blocks with an empty name get no name row
                    // and no channel but still add their product rows.
                    SpecialDataTow specialDataTow = new SpecialDataTow(name, null, null);
                    specialDataTowList.add(specialDataTow);
                    Channel channel = new Channel();
                    channel.setChannelName(name);
                    // Stores the list size after the name row is added, i.e. the name row's index
                    // plus one. With a first block of name and three product rows, its channel
                    // gets 1 and the next block's channel gets 5.
                    channel.setPosition(specialDataTowList.size());
                    channels.add(channel);
                }

                List<SpecialData.BlocksBean.ProductsBean> productsBeanList = blocksBean.getProducts();
                if (productsBeanList != null && productsBeanList.size() > 0) {
                    int size = productsBeanList.size();
                    int count;
                    // Rounds up to pair the products: 5 products give count 3, rows (0,1), (2,3)
                    // and (4); 4 products give count 2.
                    if (size % 2 == 0) {
                        count = productsBeanList.size() / 2;
                    } else {
                        count = productsBeanList.size() / 2 + 1;
                    }
                    for (int i = 0; i < count; i++) {
                        SpecialDataTow specialDataTow;
                        specialDataTow = new SpecialDataTow();
                        SpecialData.BlocksBean.ProductsBean productsBean = productsBeanList.get(i * 2);
                        specialDataTow.setProductsBean1(productsBean);
                        // On the last row of an odd count the second slot stays unset, leaving
                        // that row half filled.
                        if ((i * 2 + 1) < size) {
                            //数组不会越界
                            SpecialData.BlocksBean.ProductsBean productsBean2 = productsBeanList.get(i * 2 + 1);
                            specialDataTow.setProductsBean2(productsBean2);
                        }
                        specialDataTowList.add(specialDataTow);
                    }
                }
            }
            // A single channel gives nothing to switch between, so both bars are set up only for
            // two or more.
            if (channels.size() >= 2) {
                horizontalNavigationBar.setItems(channels);
                horizontalNavigationBar.addOnHorizontalNavigationSelectListener(this);
                horizontalNavigationBar.setCurrentChannelItem(0);

                horizontalNavigationBar2.setItems(channels);
                horizontalNavigationBar2.addOnHorizontalNavigationSelectListener(this);
                horizontalNavigationBar2.setCurrentChannelItem(0);
                isViewShow=true;

            } else {
                // Hides the containers, not just the bars, and clears isViewShow so the scroll
                // listener will not bring the pinned bar back.
                horizontal_navigation_view.setVisibility(View.GONE);
                horizontal_navigation_view2.setVisibility(View.GONE);
                isViewShow=false;
            }
            // Only reached when the topic has at least one block; with none the list keeps no
            // adapter.
            mSpecialAdapter = new SpecialAdapter(this, specialDataTowList, R.layout.item_special_adapter_two);
            mListView.setAdapter(mSpecialAdapter);
        }
    }

    private void titleBar() {
        //初始化标题
        title_view = (TitleBarView) findViewById(R.id.title_view);
        // Left icon closes this screen; right icon opens the shopping cart without finishing this
        // one.
        title_view.setLiftIsShow(View.VISIBLE).setLeftViewIcon(R.drawable.icon_back)
                .setRightIsShow(View.VISIBLE)
                .setRightViewIcon(R.drawable.cart_gray)
                .setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
                    @Override
                    public void onLeftOnClick() {
                        finish();
                    }

                    @Override
                    public void onRightOnClick() {
                        Intent intent = new Intent(SpecialDetails.this, ShoppingCartActivity.class);
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // A popup still showing when the activity's window goes away would leak that window, so it
        // is closed first.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }

    /**
     * * 获取频道数据
     */
    private ArrayList<Channel> getData(List<SpecialData.BlocksBean> blocksBeanList) {
        // Builds channels from the named blocks without setting their positions; a null list
        // throws on size().
        ArrayList<Channel> items = new ArrayList<>();
        int j = blocksBeanList.size();
        for (int i = 0; i < j; i++) {
            String str = blocksBeanList.get(i).getName();

            if (!TextUtils.isEmpty(str)) {
                Channel channel = new Channel();
                channel.setChannelName(str);
                items.add(channel);
            }
        }
        return items;
    }

    /**
     * 同步两个导航栏的选中频道，并将列表滚动到该频道所在位置
     */
    @Override
    public void select(View view, int index) {
        // Stored before scrolling so the popup grid highlights the same channel when it is next
        // opened.
        currentPosition = index;
        switch (view.getId()) {
            case R.id.horizontal_navigation2:
                horizontalNavigationBar.setCurrentChannelItem(index);
                if (index == 0) {
                    // Positions count the header view ahead of adapter rows; for the first block's
                    // channel with position 1 this selects list position 2.
                    mListView.setSelection(channels.get(index).getPosition() + 1);

                } else {
                    mListView.setSelection(channels.get(index).getPosition() + 1);
                }
                break;
            case R.id.horizontal_navigation:

                // Marks the same channel in the other bar so both show the selection whichever one
                // was tapped.
                horizontalNavigationBar2.setCurrentChannelItem(index);

                if (index == 0) {
                    mListView.setSelection(channels.get(index).getPosition() + 1);
                } else {
                    mListView.setSelection(channels.get(index).getPosition() + 1);
                }
                // A pick in the header bar turns isViewShow on, so the pinned bar can show once
                // the list scrolls past the header.
                isViewShow=true;
                break;
        }

    }

    @Override
    public void onWindowFocusChanged (boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //判断有没有获得焦点
        if(hasFocus){
            // Read once the window has focus, after layout, so the bar's content width is known;
            // only the header bar is measured and both buttons follow it.
            horizontal_navigation_width = horizontalNavigationBar.viewContainer_width();
            screen_width = ScreenUtil.getWidth(this);
            if (horizontal_navigation_width > screen_width) {
                view_more_show.setVisibility(View.VISIBLE);
                view_more_show2.setVisibility(View.VISIBLE);
            } else {
                view_more_show.setVisibility(View.GONE);
                view_more_show2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_more_show2:
                // The icon is switched to the folded state; the dismiss listener in
                // showPopupWindow switches it back.
                view_more_show_image2.setImageResource(R.drawable.icon_fold2);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    showPopupWindow(2);
                }
                break;
            case R.id.view_more_show:

                view_more_show_image.setImageResource(R.drawable.icon_fold2);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    showPopupWindow(1);
                    // The header button is hidden while its popup is open and made visible again
                    // by the dismiss listener for type 1.
                    view_more_show.setVisibility(View.INVISIBLE);
                }
                break;

            // A view inside the popup's content, wired to this handler in showPopupWindow, closes
            // the popup when tapped.
            case R.id.click_disspopwindow:

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
        }
    }


    /**
     * Type 1 opens under the header picture and shows the header button again on dismiss. Any other
     * type opens under the title bar. Both buttons' icons are restored, since either may close it.
     */
    private void showPopupWindow(int type) {
        // A new content view, adapter and PopupWindow are built on each call, replacing the
        // popupWindow field.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_showmenu, null);
        GridView gridView = (GridView) contentView.findViewById(R.id.menu_grideview);
        click_disspopwindow = contentView.findViewById(R.id.click_disspopwindow);
        click_disspopwindow.setOnClickListener(this);
        CommonAdapter<Channel> commonAdapter = new CommonAdapter<Channel>(this, channels, R.layout.horizontal_bar_layout2) {
            @Override
            public void convert(final CommonHolder helper, Channel item, int position) {

                    TextView horizontal_bar_channel_title = (TextView) helper.getView(R.id.horizontal_bar_channel_title);
                    horizontal_bar_channel_title.setText(item.getChannelName());
                    // Highlights the grid cell matching the current channel and draws all others
                    // in gray.
                    if (currentPosition == position) {
                        {
                            horizontal_bar_channel_title.setTextColor(getResources().getColor(R.color.color_fff));
                            horizontal_bar_channel_title.setBackgroundResource(R.drawable.bg_ka_rectangle);
                        }
                    } else {
                        horizontal_bar_channel_title.setTextColor(getResources().getColor(R.color.color_666666));
                        horizontal_bar_channel_title.setBackgroundResource(R.drawable.bg_gray_rectangle);
                    }

            }
        };
        gridView.setAdapter(commonAdapter);

        gridView.setOnItemClickListener((parent, view, position, id) -> {

           // Updates currentPosition first so the adapter redraw marks the new cell and the list
           // scroll uses it.
           currentPosition = position;
            horizontalNavigationBar.setCurrentChannelItem(position);
            horizontalNavigationBar2.setCurrentChannelItem(position);
            commonAdapter.notifyDataSetChanged();
            popupWindow.dismiss();
            if (currentPosition == 0) {
                mListView.setSelection(channels.get(currentPosition).getPosition() + 1);
            } else {
                mListView.setSelection(channels.get(currentPosition).getPosition() + 1);
            }
        });


        // The last argument makes the popup not focusable, so touches reach the window around it.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

        popupWindow.setOnDismissListener(() -> {
            view_more_show_image.setImageResource(R.drawable.icon_unfold2);
            view_more_show_image2.setImageResource(R.drawable.icon_unfold2);
            if (type == 1) {
                view_more_show.setVisibility(View.VISIBLE);
            }
        });
        // Lets a touch outside the popup dismiss it, which also runs the dismiss listener that
        // restores the icons.
        popupWindow.setOutsideTouchable(true);
        if (type == 1) {
            popupWindow.showAsDropDown(top_pic);
        } else {
            popupWindow.showAsDropDown(title_view);
        }
    }
}
