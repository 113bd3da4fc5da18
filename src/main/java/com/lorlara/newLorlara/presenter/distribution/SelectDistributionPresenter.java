/*
 * Loads the delivery options for a checkout id from the server, hands them to a list adapter and
 * to the view callback, and keeps a parallel list of SubmitDistributionBean entries that
 * getSubmitResult turns into JSON. setListener must be called first: it stores the callback and
 * creates the submit list, and without a callback loadServerData sends no request. After a
 * successful load, creatorSubmitData rebuilds the submit list from each item's default option.
 * setSelectDistribution and onActivityResult then edit single entries, locating them through
 * submitIndexOf, because the submit list leaves out items with no default option. isAlter records
 * whether any entry was edited since the last rebuild.
 */
package com.lorlara.newLorlara.presenter.distribution;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.lorlara.newLorlara.adapters.distribution.DistributionAdapter;
import com.lorlara.newLorlara.core.ApiRequestListener;
import com.lorlara.newLorlara.core.AppApi;
import com.lorlara.newLorlara.models.distribution.SelectDistributionBean;
import com.lorlara.newLorlara.models.distribution.SubmitDistributionBean;
import com.lorlara.newLorlara.utils.GsonUtils;
import com.lorlara.newLorlara.view.distribution.SelectDistributionActivity;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.NetUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectDistributionPresenter {

    /**
     * Last successful response; only its items list is read after it is stored.
     */
    private SelectDistributionBean selectDistributionBean;

    /**
     * Stays null until setListener; loadServerData only sends a request when this is set.
     */
    private ISelectDistributionCallback selectDistributionCallback;//回调接口
    private List<SelectDistributionBean.ItemsBean> itemsBeanList;//从接口获取的配送集合
    private Activity mActivity;//上下文对象
    /**
     * Set false by creatorSubmitData when it builds an entry, and set true when
     * setSelectDistribution or onActivityResult edits one; read through getIsAlter.
     */
    private boolean isAlter = false;//是否发生改变

    /**
     * Created on the first response that has items and reused afterwards, so later loads only call
     * setData on the same adapter.
     */
    private DistributionAdapter distributionAdapter;//配送方式适配器

    /**
     * Has one entry per item that has a default distribution, so an entry's index can be lower
     * than the item's group position; submitIndexOf converts between the two. It is null until
     * setListener runs.
     */
    private List<SubmitDistributionBean> submitDistribution;//将id转换成实体类进行存储

    public SelectDistributionPresenter(Activity activity) {
        // The activity is the Context for the network check, the Toast, the API call and the
        // adapter.
        mActivity=activity;
    }

    /**
     * 设置回调接口
     *
     * @param selectDistributionCallback
     */
    public void setListener(ISelectDistributionCallback selectDistributionCallback) {
        this.selectDistributionCallback = selectDistributionCallback;
        // Because the list is created here, setListener has to run before setSelectDistribution or
        // onActivityResult, which both call size() on it.
        submitDistribution= new ArrayList<>();
    }

    /**
     * 加载网络数据
     *
     * @param checkoutId
     */
    public void loadServerData(String checkoutId) {
        // When offline, the view gets netError and a toast, and no request is made.
        if (!NetUtil.isNetworkConnected(mActivity)) {
            if (selectDistributionCallback != null) {
                selectDistributionCallback.netError();
            }
            Toast.makeText(mActivity, "网络不稳定...!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Without a registered callback nothing is requested and no loading dialog is shown.
        if (selectDistributionCallback != null) {
            selectDistributionCallback.showDialogLoding();
            AppApi.selectBistribution(mActivity, checkoutId, new ApiRequestListener() {
                @Override
                public void onSuccess(AppApi.Action method, Object obj) {
                    LogsUtil.d("-----method---onSuccess-->" + method + "-----obj------>" + obj);

                    // Any result that is not a SelectDistributionBean, including null, is reported
                    // as empty data.
                    if (obj != null && obj instanceof SelectDistributionBean) {
                        selectDistributionBean = (SelectDistributionBean) obj;
                        itemsBeanList = selectDistributionBean.getItems();
                        if (selectDistributionCallback != null) {
                            // A response whose items list is null shows nothing and leaves the
                            // submit list as it was, but the dialog and refresh are still ended
                            // below.
                            if (itemsBeanList != null) {
                                if (distributionAdapter == null) {
                                    distributionAdapter = new DistributionAdapter(mActivity, SelectDistributionPresenter.this);
                                }
                                distributionAdapter.setData(itemsBeanList);
                                // The view receives the adapter before showData is called.
                                selectDistributionCallback.onCompleteCallback(distributionAdapter);
                                selectDistributionCallback.showData();

                                //将配送id转换成提交格式
                                creatorSubmitData();
                            }
                        }
                    }else{
                        selectDistributionCallback.emptyData();
                    }

                    // Runs after both the data branch and the empty branch, so each successful
                    // response ends the loading dialog and the refresh.
                    selectDistributionCallback.dismissDialogLoding();
                    selectDistributionCallback.stopRefresh();
                }

                @Override
                public void onError(AppApi.Action method, Object obj) {
                    LogsUtil.d("-----method---onError-->" + method + "-----obj------>" + obj);

                    // Errors and network failures end the same way: the dialog is dismissed,
                    // netError is reported and the refresh stops.
                    selectDistributionCallback.dismissDialogLoding();
                    selectDistributionCallback.netError();
                    selectDistributionCallback.stopRefresh();
                }

                @Override
                public void onNetworkFailed(AppApi.Action method) {
                    LogsUtil.d("-----method---onNetworkFailed-->" + method);

                    selectDistributionCallback.dismissDialogLoding();
                    selectDistributionCallback.netError();
                    selectDistributionCallback.stopRefresh();
                }
            });
        }
    }

    /**
     * 加载提交的数据设置结构
     */
    private void creatorSubmitData(){
        // One SubmitDistributionBean is built per item that has a default distribution. Items that
        // are null or have no default are skipped, and group positions are mapped past the same
        // skipped items. The list is built on the thread that delivers the response and replaces
        // the previous one, so a reload never appends to it.
        List<SubmitDistributionBean> built = new ArrayList<>();
        for (int i=0;i<itemsBeanList.size();i++){
            SelectDistributionBean.ItemsBean itemsBean=itemsBeanList.get(i);
            if (itemsBean!=null) {

                SelectDistributionBean.ItemsBean.DefaultDistributionBean defaultDistributionBean = itemsBean.getDefaultDistribution();
                if (defaultDistributionBean != null) {

                    // When the default option has no default time, the entry's times and freight
                    // stay unset.
                    SelectDistributionBean.ItemsBean.DefaultDistributionBean.DayMapsBean dayMapsBean = defaultDistributionBean.getDefaultTime();

                    //提交的数据设置结构
                    SubmitDistributionBean distributionBean = new SubmitDistributionBean();
                    // All fields are stored as strings through String.valueOf, and getSubmitResult
                    // serializes them in that form.
                    distributionBean.setDistributionType(String.valueOf(defaultDistributionBean.getType()));
                    distributionBean.setPackageId(String.valueOf(itemsBean.getId()));
                    distributionBean.setSupplierType(String.valueOf(itemsBean.getSupplierType()));

                    if (dayMapsBean != null) {
                        distributionBean.setEndTime(String.valueOf(dayMapsBean.getEndTime()));
                        distributionBean.setFreight(String.valueOf(dayMapsBean.getFreight()));
                        distributionBean.setStartTime(String.valueOf(dayMapsBean.getStartTime()));
                    }
                    isAlter = false;

                    built.add(distributionBean);
                }
            }
        }
        submitDistribution = built;
    }

    /**
     * 设置配送方式
     *
     * @param groupPosition      组的位置
     * @param distributionBean
     */
    public void setSelectDistribution(int groupPosition, SelectDistributionBean.ItemsBean.DistributionBean distributionBean ) {
        // A null choice is ignored. So is a group position that is out of range or that points at
        // an item with no default distribution, because submitIndexOf returns -1 for it.
        if(distributionBean!=null) {
            int submitIndex = submitIndexOf(groupPosition);
            if (submitIndex>=0&&submitIndex < submitDistribution.size()) {
                SubmitDistributionBean submitDistributionBean = submitDistribution.get(submitIndex);
                //设置提交的数据结构
                submitDistributionBean.setDistributionType(String.valueOf(distributionBean.getType()));

                SelectDistributionBean.ItemsBean.DistributionBean.DayMapsBean dayMapsBean = distributionBean.getDefaultTime();
                if (dayMapsBean != null){
                    submitDistributionBean.setEndTime(String.valueOf(dayMapsBean.getEndTime()));
                    submitDistributionBean.setFreight(String.valueOf(dayMapsBean.getFreight()));
                    submitDistributionBean.setStartTime(String.valueOf(dayMapsBean.getStartTime()));
                }
                isAlter = true;
            }
        }
    }



    /**
     * Counts the items that have a default distribution before groupPosition. Example: items [A
     * with default, B without, C with default] and groupPosition 2: A raises index to 1, B is
     * skipped, C returns 1. groupPosition 1 returns -1, because B is never counted.
     */
    private int submitIndexOf(int groupPosition) {
        if (itemsBeanList == null || groupPosition < 0 || groupPosition >= itemsBeanList.size()) {
            return -1;
        }
        int index = 0;
        for (int i = 0; i <= groupPosition; i++) {
            SelectDistributionBean.ItemsBean itemsBean = itemsBeanList.get(i);
            if (itemsBean != null && itemsBean.getDefaultDistribution() != null) {
                if (i == groupPosition) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    /**
     * 设置在date页面改版数据返回的监听
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){

        LogsUtil.d("--------requestCode----->"+requestCode+"------resultCode----->"+resultCode+"--------data------->"+data);
        // Only the time-picking request code is handled; any other code is ignored.
        switch (requestCode) {
            case SelectDistributionActivity.GET_CONTRIBUTION_TIME_CODE:
                if (data != null) {

                    if (distributionAdapter != null) {
                        // The adapter is told which option group and time slot were picked;
                        // missing extras read as 0.
                        distributionAdapter.setDefaultTime(data.getIntExtra("select_group", 0),
                                data.getIntExtra("select_time", 0));
                    }

                    //获取到最新的时间
                    long startTime = data.getLongExtra("start_time", 0);
                    long endTime = data.getLongExtra("end_time", 0);
                    long freightPrice = data.getLongExtra("freightPrice", 0);

                    int groupPosition=data.getIntExtra("position", 0);
                    // Maps the item's group position to its submit entry, as setSelectDistribution
                    // does.
                    int submitIndex = submitIndexOf(groupPosition);
                    if (submitIndex>=0&&submitIndex < submitDistribution.size()) {
                        SubmitDistributionBean distributionBean = submitDistribution.get(submitIndex);
                        //保存待提交的信息
                        distributionBean.setStartTime(String.valueOf(startTime));
                        distributionBean.setFreight(String.valueOf(freightPrice));
                        distributionBean.setEndTime(String.valueOf(endTime));
                        isAlter = true;
                    }
                    // The new times are also written into the response's default time so the
                    // adapter redraws them; freight is not copied there.
                    if (groupPosition>=0&&groupPosition < itemsBeanList.size()) {
                        SelectDistributionBean.ItemsBean itemsBean=itemsBeanList.get(groupPosition);
                        if (itemsBean!=null) {
                            SelectDistributionBean.ItemsBean.DefaultDistributionBean defaultDistributionBean = itemsBean.getDefaultDistribution();
                                if (defaultDistributionBean != null) {
                                    if (distributionAdapter==null){
                                        // Returns without redrawing, but the submit entry above
                                        // has already been updated.
                                        return;
                                    }

                                    SelectDistributionBean.ItemsBean.DefaultDistributionBean.DayMapsBean dayMapsBean = defaultDistributionBean.getDefaultTime();
                                    if (dayMapsBean != null) {
                                        dayMapsBean.setStartTime(startTime);
                                        dayMapsBean.setEndTime(endTime);
                                    }
                                    LogsUtil.d("<--------startTime------>" + startTime + "<--------endTime------>" + endTime);
                                    distributionAdapter.notifyDataSetChanged();
                                }
                        }
                    }

                }
                break;
        }
    }

    /**
     * 获取提交到服务器的json格式
     *
     * @return
     */
    public String getSubmitResult() {
        // Serializes the current submit list; before any successful load this is the empty list
        // that setListener created.
        String submitResult = GsonUtils.listToJson(submitDistribution);
        LogsUtil.d("------------submitResult------------->" + submitResult);
        return submitResult;
    }

    /**
     * 获取是否改变了
     * @return
     */
    public boolean getIsAlter(){
        return isAlter;
    }

    /**
     * 回调
     */
    public interface ISelectDistributionCallback {
        /**
         * Called with the adapter each time a response with items arrives, before showData.
         */
        void onCompleteCallback(DistributionAdapter distributionAdapter);
        void emptyData();
        void showData();
        void netError();
        void stopRefresh();
        void showDialogLoding();
        void dismissDialogLoding();
    }
}
