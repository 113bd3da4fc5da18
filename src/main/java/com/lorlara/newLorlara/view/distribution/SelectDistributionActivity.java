/*
 * Shows the delivery options for one checkout, as a list whose adapter is built by a presenter.
 * onCreate reads the "checkoutId" extra, then sets up the list, creates the presenter with its
 * callback, starts the server request and wires the title bar, in that order. From then on the
 * presenter drives the screen through the callback: it swaps between the list and the state view,
 * shows and hides the waiting dialog, and supplies the adapter. Leaving via the back icon hands
 * the presenter's submit result and alter flag back to the caller.
 */
package com.lorlara.newLorlara.view.distribution;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.lorlara.R;
import com.lorlara.newLorlara.adapters.distribution.DistributionAdapter;
import com.lorlara.newLorlara.base.BaseActivity;
import com.lorlara.newLorlara.custom.NetAndDataStateView;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.interfaces.IFixedMethod;
import com.lorlara.newLorlara.presenter.distribution.SelectDistributionPresenter;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.utils.LogsUtil;

public class SelectDistributionActivity extends BaseActivity implements IFixedMethod{
    private TitleBarView title_view;
    private MyListView select_list_view;
    private NetAndDataStateView state_data_view;
    /**
     * The empty default is overwritten in onCreate by the intent extra, which is null when the
     * caller sent no "checkoutId"; whatever is read goes unchanged to every server load.
     */
    private String checkoutId="";

    private SelectDistributionPresenter selectDistributionPresenter;

    public static final int GET_CONTRIBUTION_TIME_CODE=11101;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_distribution);
        Eyes.setStatusBarLightMode(SelectDistributionActivity.this, Color.WHITE);
        // Must be read before initData, because initData passes it straight to loadServerData.
        checkoutId=getIntent().getStringExtra("checkoutId");
        // initView has to run first: the presenter callback writes to the list and state views, so
        // they must be found before the first request starts in initData.
        initView();
        initData();
        setLinsener();
        loadData();
    }


    @Override
    public void initView() {
        title_view = (TitleBarView) findViewById(R.id.title_bar);
        select_list_view = (MyListView) findViewById(R.id.selet_list_view);
        state_data_view = (NetAndDataStateView) findViewById(R.id.state_data_view);
        // The list shows one unpaged result, since load-more and pull refresh are both switched
        // off below.
        select_list_view.setHeaderDividersEnabled(false);
        select_list_view.setFooterDividersEnabled(false);
        select_list_view.setListViewListener(listViewListener);
        select_list_view.setCanLoadMore(false);
        select_list_view.setPullRefreshEnable(false);


    }

    @Override
    public void initData() {
        selectDistributionPresenter=new SelectDistributionPresenter(this);
        // The callback is set before loadServerData so that the first request's results and states
        // reach this screen.
        selectDistributionPresenter.setListener(selectDistributionCallback);
        selectDistributionPresenter.loadServerData(checkoutId);

    }

    @Override
    public void setLinsener() {
        title_view.setTitle("选择配送方式")
                  .setLiftIsShow(View.VISIBLE)
                  .setLeftViewIcon(R.drawable.icon_back)
                  .setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
                      @Override
                      public void onLeftOnClick() {
                          // If the presenter is null no result is set, and the caller receives the
                          // default canceled result with no extras.
                          if (selectDistributionPresenter!=null){
                              String submitResult=selectDistributionPresenter.getSubmitResult();
                              boolean isAlter=selectDistributionPresenter.getIsAlter();
                              LogsUtil.d(">>>>>"+submitResult);
                              Intent intent = new Intent();
                              // The calling screen reads the "submitResult" and "isAlter" extras
                              // from this result.
                              intent.putExtra("submitResult", submitResult);
                              intent.putExtra("isAlter",isAlter);
                              setResult(RESULT_OK, intent);
                          }


                          // Runs whether or not a result was set, so the back icon always closes
                          // the screen.
                          finish();
                      }

                      @Override
                      public void onRightOnClick() {

                      }
                  });

    }

    @Override
    public void loadData() {

    }


    SelectDistributionPresenter.ISelectDistributionCallback selectDistributionCallback=new SelectDistributionPresenter.ISelectDistributionCallback() {
        @Override
        public void onCompleteCallback(DistributionAdapter distributionAdapter) {
            // The presenter builds the adapter, and each completed load replaces the adapter on
            // the list.
            select_list_view.setAdapter(distributionAdapter);
        }

        @Override
        public void showDialogLoding() {
            showWaitingDialog("加载中...");
        }

        @Override
        public void dismissDialogLoding() {
            dismissWaitingDialog();
        }

        @Override
        public void emptyData() {
            // DATA_JSON_NULL is the empty state and REREQUEST_DATA_NOW the network-error state, as
            // in HomeTabActivity.
            state_data_view.setStateShow(NetAndDataStateView.DATA_JSON_NULL);
            // The state view and the list are shown one at a time; showData reverses this pair of
            // calls.
            state_data_view.setVisibility(View.VISIBLE);
            select_list_view.setVisibility(View.GONE);


        }

        @Override
        public void netError() {
            state_data_view.setStateShow(NetAndDataStateView.REREQUEST_DATA_NOW);
            state_data_view.setVisibility(View.VISIBLE);
            select_list_view.setVisibility(View.GONE);
        }

        @Override
        public void showData() {
            state_data_view.setVisibility(View.GONE);
            select_list_view.setVisibility(View.VISIBLE);
        }

        @Override
        public void stopRefresh() {
            select_list_view.stopRefresh();

        }
    };


    private MyListView.MyListViewListener listViewListener=new MyListView.MyListViewListener() {
        @Override
        public void onBeforeChangeHeight() {

        }

        @Override
        public void onRefresh() {
            // Repeats the initial request for the same checkoutId; the null check covers a refresh
            // arriving before initData has created the presenter.
            if (selectDistributionPresenter!=null){
                selectDistributionPresenter.loadServerData(checkoutId);
            }
        }

        @Override
        public void onLoadMore() {

        }
    };


 @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
      // The activity does not look at requestCode itself; every result is passed to the presenter,
      // which decides what to do with it.
      if (selectDistributionPresenter!=null){
          selectDistributionPresenter.onActivityResult(requestCode,resultCode,data);
      }


    }

}
