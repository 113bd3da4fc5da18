/*
 * Drives the delivery-option screen's list, with one row per shipment group showing its goods,
 * freight, delivery text and a horizontal row of delivery options. getView recycles rows and calls
 * bindGroupAdapter, which builds a fresh GoodsItemAdapter for multi-good groups and a fresh
 * SelectItemAdapter for the options on every bind. Tapping an option calls back into
 * selectItemPosition, which rewrites the group's check flags, rebinds the whole list and reports
 * the choice to the presenter. The time button calls selectDistributionTime, which launches a
 * dialog activity for result, and setDefaultTime stores the indices that the next launch passes
 * in. The item beans are shared by reference with the inner adapters, so their check flags hold
 * the selection state.
 */
package com.lorlara.newLorlara.adapters.distribution;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.newLorlara.models.distribution.SelectDistributionBean.ItemsBean;
import com.lorlara.newLorlara.presenter.distribution.SelectDistributionPresenter;
import com.lorlara.newLorlara.utils.ActivityUtils;
import com.lorlara.newLorlara.utils.GsonUtils;
import com.lorlara.newLorlara.utils.fresco.ImageLoadBuilder;
import com.lorlara.newLorlara.view.distribution.SelectDistributionActivity;
import com.lorlara.ui.shoppingcart.ContributationTimeDialogActivity;
import com.lorlara.ui.shoppingcart.ProductsBean;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.TimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class DistributionAdapter extends BaseAdapter{

    /**
     * Kept as an Activity, not just a Context, because it starts activities, including
     * startActivityForResult for the time dialog.
     */
    private Activity mActivity;
    private LayoutInflater inflater;
    private List<ItemsBean> itemsBeanList;
    /**
     * Told of each option pick after the list is refreshed; if null, picks only update the beans.
     */
    private SelectDistributionPresenter selectDistributionPresenter;
    /**
     * Set true by setData and false by the first option pick; while true, every bind resets each
     * option's check flag to match the group's default type.
     */
    private boolean isOneLoad;//一进来赋值给一个默认选项
    //保存对应Item选择点选该和对应项的值
    private int distributionType;//邮寄方式类型
    /**
     * Both indices are adapter-wide, not per group, so every group's dialog opens with the last
     * values given to setDefaultTime; they start at 0.
     */
    private int contributionGroupIndex;//选择的天
    private int contributionTimeIndex;//选择的时间段
    /**
     * JSON of the checked option's day maps, rebuilt on each dialog launch and sent as "day_json".
     */
    private String contributionDayJson;
    private int daysCount = 0;//总送货日期
    private int count;

    public DistributionAdapter(Activity avtivity, SelectDistributionPresenter selectDistributionPresenter) {
        mActivity = avtivity;
        this.inflater = LayoutInflater.from(avtivity);
        this.selectDistributionPresenter = selectDistributionPresenter;
    }

    /**
     * Keeps the caller's list by reference and does not call notifyDataSetChanged itself; it also
     * turns the first-load flag reset back on.
     */
    public void setData(List<ItemsBean> data) {
        itemsBeanList = data;
        isOneLoad = true;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return itemsBeanList == null ? 0 : itemsBeanList.size();
    }

    /**
     * Returns null for every position; row data is read from itemsBeanList by position in
     * bindGroupAdapter instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Always 0, so ids do not tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodle hodle;
        // Inflating with a null parent skips the parent's layout params; AutoUtils.autoSize runs
        // only on newly inflated rows, since recycled ones were scaled already.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.distribution_group_item_view, null, false);
            hodle = new ViewHodle(convertView);
            convertView.setTag(hodle);
            AutoUtils.autoSize(convertView);
        }else{
            hodle = (ViewHodle) convertView.getTag();
        }
        // Binding runs for new and recycled rows alike, so any view state set only conditionally
        // in bindGroupAdapter can carry over from the group the row showed before.
        bindGroupAdapter(hodle,position);
        return convertView;
    }


    /**
     * Fills one row from itemsBeanList at position; a null holder, an empty list or an
     * out-of-range position leaves the row unchanged. Installs click listeners that capture this
     * position and this group's goods list.
     */
    public void bindGroupAdapter(ViewHodle hodle, int position) {
        if (hodle != null) {
            if (itemsBeanList != null && itemsBeanList.size() > 0) {
                if (position >= 0 && position < itemsBeanList.size()) {
                    ItemsBean itemsBean = itemsBeanList.get(position);
                    hodle.title_name_text.setText(itemsBean.getName());

                    ItemsBean.DefaultDistributionBean defaultDistributionBean = itemsBean.getDefaultDistribution();
                    List<ItemsBean.DistributionBean> distributionBeans = itemsBean.getDistribution();
                    if (defaultDistributionBean != null) {
                        // This field is shared by all rows and holds the type of the row bound
                        // last. The first-load pass below reads this row's default type directly.
                        distributionType = defaultDistributionBean.getType();
                        ItemsBean.DefaultDistributionBean.DayMapsBean defaultTimeBean = defaultDistributionBean.getDefaultTime();
                        // Freight example: 12 gives "运费：12元"; a missing default time or a freight
                        // of zero or less shows "免邮".
                        if (defaultTimeBean != null && defaultDistributionBean.getDefaultTime().getFreight() > 0) {
                            hodle.freight_text.setText("运费："+defaultDistributionBean.getDefaultTime().getFreight()+"元");
                        }else{
                            hodle.freight_text.setText("免邮");
                        }

                        // Type 99 shows a fixed transportation date and tip with no time picker;
                        // types 1 and 2 show the picker and a time range from the default time;
                        // any other type leaves these three views untouched.
                        if (defaultDistributionBean.getType() == 99 ){
                            hodle.select_timer_btn.setVisibility(View.GONE);
                            hodle.estimate_send_to.setText(defaultDistributionBean.getTransportationDate());
                            hodle.delivery_time.setText(defaultDistributionBean.getTip());
                            hodle.estimate_send_to.setVisibility(View.VISIBLE);
                        }else if(defaultDistributionBean.getType() == 1 || defaultDistributionBean.getType() == 2){
                            hodle.select_timer_btn.setVisibility(View.VISIBLE);
                        if (defaultTimeBean != null) {
                            long startTime = defaultTimeBean.getStartTime();
                            long endTime = defaultTimeBean.getEndTime();
                            // Start is formatted with formatTime2EDay and end with
                            // formatTime2Temp; if the default time is null, delivery_time keeps
                            // its previous text.
                            hodle.delivery_time.setText("送货时间："+TimeUtils.formatTime2EDay(startTime)+"-"+TimeUtils.formatTime2Temp(endTime));
                                hodle.estimate_send_to.setVisibility(View.GONE);
                        }
                        }

                    }

                    List<ItemsBean.DataBean> dataBeans = itemsBean.getData();
                    if (dataBeans != null) {
                        int dataSize = dataBeans.size();
                        if (dataSize > 0) {
                            // One good shows its photo and name inline; two or more switch to the
                            // horizontal list with a count, e.g. 3 goods give "共3件". A null or
                            // empty list leaves both layouts' visibility as it was.
                            if (dataSize > 1) {
                                //每个分组下商品数多于1时
                                hodle.goods_count_one.setVisibility(View.GONE);
                                hodle.goods_counts.setVisibility(View.VISIBLE);

                                hodle.goods_count.setText(String.format("共%d件",dataSize));

                                // A new adapter and layout manager on each bind keep a recycled
                                // row from showing the previous group's goods.
                                GoodsItemAdapter goodsItemAdapter = new GoodsItemAdapter(mActivity);
                                goodsItemAdapter.setData(dataBeans);

                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
                                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                hodle.goods_list_rv.setLayoutManager(linearLayoutManager);
                                hodle.goods_list_rv.setAdapter(goodsItemAdapter);
                            }else{
                                hodle.goods_count_one.setVisibility(View.VISIBLE);
                                hodle.goods_counts.setVisibility(View.GONE);

                                ImageLoadBuilder.Start(mActivity,hodle.goods_img_id,dataBeans.get(0).getPhoto()).build();
                                hodle.goods_name.setText(dataBeans.get(0).getName());
                            }
                        }
                    }


                    if (distributionBeans != null && distributionBeans.size() > 0) {
                        SelectItemAdapter selectItemAdapter = new SelectItemAdapter(mActivity,DistributionAdapter.this);
                        //遍历判断一进来认为设置成true，不然前面选中会一起变化
                        if (isOneLoad == true) {
                            // Marks each option checked exactly when its type equals the default
                            // type, so a group with no default has none checked and several
                            // options sharing the default type would all be checked; null entries
                            // are skipped.
                            for (int b = 0; b < distributionBeans.size(); b ++) {
                                if (distributionBeans.get(b) != null) {
                                    distributionBeans.get(b).setCheck(defaultDistributionBean != null && distributionBeans.get(b).getType() == defaultDistributionBean.getType());
                                    LogsUtil.d("---111----" + b +"---->" + distributionBeans.get(b).isCheck());
                                }
                            }
                        }

                        // The list is passed by reference, so SelectItemAdapter reads the same
                        // check flags, and the group position is what it reports back on a tap.
                        selectItemAdapter.setData(distributionBeans);
                        selectItemAdapter.setGroupPosition(position);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
                        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        hodle.select_distribution_rv.setLayoutManager(linearLayoutManager);
                        hodle.select_distribution_rv.setAdapter(selectItemAdapter);
                    } else {
                        // Clearing the adapter stops a recycled row from showing the previous
                        // group's options.
                        hodle.select_distribution_rv.setAdapter(null);
                    }

                    // Opens the goods list page: each DataBean is copied into a ProductsBean, with
                    // numeric id, quantity and product id turned into strings, and the whole list
                    // is sent as JSON.
                    hodle.goods_count.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<ProductsBean> listProducts = new ArrayList<>();
                            for (ItemsBean.DataBean dataBean : dataBeans) {
                                ProductsBean goods = new ProductsBean();
                                goods.setCurrencySymbol(dataBean.getCurrencySymbol());
                                goods.setId(String.valueOf(dataBean.getId()));
                                goods.setName(dataBean.getName());
                                goods.setOption1(dataBean.getOption1());
                                goods.setOption2(dataBean.getOption2());
                                goods.setOption1Value(dataBean.getOption1Value());
                                goods.setOption2Value(dataBean.getOption2Value());
                                goods.setOriginalPrice(dataBean.getOriginalPrice());
                                goods.setPrice(dataBean.getPrice());
                                goods.setPhoto(dataBean.getPhoto());
                                goods.setTotalPrice(dataBean.getTotalPrice());
                                goods.setTotalWeight(dataBean.getTotalWeight());
                                goods.setSupplierType(dataBean.getSupplierType());
                                goods.setQuantity(String.valueOf(dataBean.getQuantity()));
                                goods.setProductId(String.valueOf(dataBean.getProductId()));
                                listProducts.add(goods);
                            }
                            String shop_goods_list = GsonUtils.listToJson(listProducts);
                            ActivityUtils.startShopGoodListActivity(mActivity,shop_goods_list,false);
                        }
                    });

                    // Captures this bind's position, so the dialog opens for the group this row
                    // currently shows.
                    hodle.select_timer_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectDistributionTime(position);
                        }
                    });
                }
            }
        }
    }

    /**
     * Uses the first checked option of the group; a group with no checked option, or whose checked
     * option has no day maps, launches nothing. The dialog receives the day maps as JSON, the day
     * count, the type, the group position and the last indices from setDefaultTime.
     */
    public void selectDistributionTime(int groupPosition) {
        if (itemsBeanList != null && itemsBeanList.size() > 0) {
            if (groupPosition >= 0 && groupPosition < itemsBeanList.size()) {
                ItemsBean itemsBean = itemsBeanList.get(groupPosition);
                if (itemsBean != null) {
                    List<ItemsBean.DistributionBean> distributionBeans = itemsBean.getDistribution();
                    if (distributionBeans != null)
                    for (ItemsBean.DistributionBean distributionBean : distributionBeans) {
                        if (distributionBean.isCheck()) {
                            List<List<ItemsBean.DistributionBean.DayMapsBeanX>> dayMapsBeans = distributionBean.getDayMaps();
                            if (dayMapsBeans != null && dayMapsBeans.size() > 0) {
                                // Stored in the shared fields before launch, overwriting whatever
                                // the last bind put in distributionType.
                                distributionType = distributionBean.getType();
                                daysCount = distributionBean.getDistributionDays();
                                contributionDayJson = GsonUtils.listToJson(dayMapsBeans);
                                Intent intent = new Intent(mActivity, ContributationTimeDialogActivity.class);
                                intent.putExtra("day_json", contributionDayJson);
                                intent.putExtra("day_count", daysCount);
                                intent.putExtra("constribution_type", distributionType);
                                intent.putExtra("position",groupPosition);
                                intent.putExtra("select_menu",contributionGroupIndex);
                                intent.putExtra("select_time",contributionTimeIndex);
                                // The result goes to the activity's onActivityResult under request
                                // code GET_CONTRIBUTION_TIME_CODE, not to this adapter.
                                mActivity.startActivityForResult(intent, SelectDistributionActivity.GET_CONTRIBUTION_TIME_CODE);
                            }
                            // Stops after the first checked option even when that option launched
                            // nothing.
                            break;
                        }
                    }

                }
            }
        }
}

    /**
     * Stores the day and time-slot indices that the next launch sends as "select_menu" and
     * "select_time"; the same values serve every group.
     */
    public void setDefaultTime(int selectMenu,int selectTime){
        contributionGroupIndex = selectMenu;
        contributionTimeIndex = selectTime;
    }

    /**
     * Runs when option position of group groupPosition is tapped in a SelectItemAdapter; a null
     * bean, empty list or bad group position does nothing.
     */
    public void selectItemPosition(ItemsBean.DistributionBean dataBean, int groupPosition, int position) {
        if (dataBean != null) {
            if (itemsBeanList != null && itemsBeanList.size() > 0) {
                if (groupPosition >= 0 && groupPosition < itemsBeanList.size()) {
                    // Cleared before rebinding so the bind pass keeps the user's flags instead of
                    // resetting them to the default type.
                    isOneLoad = false;
                    ItemsBean itemsBean = itemsBeanList.get(groupPosition);
                    itemsBean.setArriveDate(dataBean.getArriveDate());
                    //重新刷新数据
                    List<ItemsBean.DistributionBean> distributionBeans = itemsBean.getDistribution();

                    // Copies the chosen option's start and end into the group's default time, only
                    // when both time objects exist, so the rebind shows the new range; the
                    // default's type and freight stay as before, so the freight text and type
                    // branch do not change.
                    if (itemsBean.getDefaultDistribution() !=  null) {
                        ItemsBean.DefaultDistributionBean.DayMapsBean dayMapsBeans = itemsBean.getDefaultDistribution().getDefaultTime();
                        if (dayMapsBeans != null && dataBean.getDefaultTime() != null) {
                            dayMapsBeans.setStartTime(dataBean.getDefaultTime().getStartTime());
                            dayMapsBeans.setEndTime(dataBean.getDefaultTime().getEndTime());
                        }
                    }

                    // Leaves exactly the tapped index checked, e.g. tapping index 1 of 3 options
                    // gives false, true, false.
                    for (int i = 0; i < distributionBeans.size(); i++) {
                        if (position == i) {
                            distributionBeans.get(i).setCheck(true);
                        }else{
                            distributionBeans.get(i).setCheck(false);
                        }
                        LogsUtil.d("<----"+i+"---->" + distributionBeans.get(i).isCheck());
                    }
                    // Rebinds every row; the tapped row gets a new SelectItemAdapter that reads
                    // the updated flags.
                    notifyDataSetChanged();
                    // The presenter hears of the pick only after the list refresh has been
                    // requested.
                    if (selectDistributionPresenter != null)
                        selectDistributionPresenter.setSelectDistribution(groupPosition,dataBean);
                }
            }
        }
    }

    /**
     * Holds a row's subviews, looked up once per inflation; kept as the row's tag and reused when
     * the row is recycled.
     */
    public class ViewHodle {
        /**
         * 标题名称
         */
        public TextView title_name_text;
        /**
         * 预计送达
         */
        public TextView estimate_send_to;
        /**
         * 选择方式的列表
         */
        public RecyclerView select_distribution_rv;
        /**
         * 送货时间
         */
        public TextView delivery_time;
        /**
         * 选择配送时间按钮
         */
        public TextView select_timer_btn;

        /**
         * 运费
         */
        public TextView freight_text;

        /**
        * 商品只有一个的布局
        */
        public AutoRelativeLayout goods_count_one;
        /**
         * Photo and name of the lone good, filled only when the group holds exactly one item.
         */
        public SimpleDraweeView goods_img_id;
        public TextView goods_name;

        /**
         * 商品大于1个的布局
         */
        public AutoLinearLayout goods_counts;
        /**
         * Horizontal goods list and the count label, which also opens the full goods page when
         * tapped.
         */
        public RecyclerView goods_list_rv;
        public TextView goods_count;

        public ViewHodle(View view) {
            title_name_text = (TextView) view.findViewById(R.id.title_name_text);
            estimate_send_to = (TextView) view.findViewById(R.id.estimate_send_to);
            select_distribution_rv = (RecyclerView) view.findViewById(R.id.select_distribution_rv);
            delivery_time = (TextView) view.findViewById(R.id.delivery_time);
            select_timer_btn = (TextView) view.findViewById(R.id.select_timer_btn);
            freight_text = (TextView) view.findViewById(R.id.freight_text);
            //只有一个商品
            goods_count_one = (AutoRelativeLayout) view.findViewById(R.id.goods_count_one);
            goods_img_id = (SimpleDraweeView) view.findViewById(R.id.goods_img_id);
            goods_name = (TextView) view.findViewById(R.id.goods_name);
            //多个商品
            goods_counts = (AutoLinearLayout) view.findViewById(R.id.goods_counts);
            goods_list_rv = (RecyclerView) view.findViewById(R.id.goods_list_rv);
            goods_count = (TextView) view.findViewById(R.id.goods_count);
        }
    }

}
