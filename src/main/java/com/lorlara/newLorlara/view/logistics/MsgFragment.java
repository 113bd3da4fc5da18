/*
 * Renders one package of an order: product count, supplier logo, last express state, courier,
 * package number and a list of the courier's updates. Its data comes only through setArguments,
 * which LogisticsMsgActivity calls before the fragment is shown, so tracksBean and orderType are
 * set when onCreateView runs. A button passes the package's products as JSON to the shop goods
 * list screen.
 */
package com.lorlara.newLorlara.view.logistics;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.newLorlara.adapters.logistics.LogisticsAdapter;
import com.lorlara.newLorlara.utils.ActivityUtils;
import com.lorlara.newLorlara.utils.GsonUtils;
import com.lorlara.ui.shoppingcart.ProductsBean;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.LogsUtil;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

/**
 * 商品信息
 */
public class MsgFragment extends Fragment {
    /**
     * Set in setArguments rather than read from getArguments() in onCreateView.
     */
    private MegInfoBeanForBaoguo.DataBean.TracksBean tracksBean;       //物流信息
    private int orderType;
    private ListView logistics_lv;
    private LogisticsAdapter logisticsAdapter;
    private ImageView image_good;
    private TextView tv_name, tv_state, tv_whose, tv_order_number;
    private AutoLinearLayout msg_logistics_btn;
    View mView;

    @Override
    public void setArguments(Bundle args) {
        // args must be non-null and carry "tracksBean"; "orderType" falls back to 0 when absent.
        super.setArguments(args);
        tracksBean = (MegInfoBeanForBaoguo.DataBean.TracksBean) args.getSerializable("tracksBean");
        orderType = args.getInt("orderType");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout is not attached to container here.
        mView = inflater.inflate(R.layout.msgfragment_layout, null);
        logistics_lv = (ListView) mView.findViewById(R.id.logistics_lv);
        image_good = (ImageView) mView.findViewById(R.id.image_good);
        tv_name = (TextView) mView.findViewById(R.id.tv_name);
        tv_state = (TextView) mView.findViewById(R.id.tv_state);
        tv_whose = (TextView) mView.findViewById(R.id.tv_whose);
        tv_order_number = (TextView) mView.findViewById(R.id.tv_order_number);
        msg_logistics_btn = (AutoLinearLayout) mView.findViewById(R.id.msg_logistics_btn);
        // final so the click listener below can capture it.
        final List<ProductsBean> productBeanList = tracksBean.getProducts();//商品列表信息
        if (productBeanList != null) {
            // Two products give "2件商品"; a null list leaves the layout's default text.
            tv_name.setText(productBeanList.size() + "件商品");
        }
        View linear_view2 = mView.findViewById(R.id.linear_view2);
        View linear_view3 = mView.findViewById(R.id.linear_view3);
        // orderType 0 hides both extra rows; any other value shows them.
        if (orderType == 0) {
            linear_view2.setVisibility(View.GONE);
            linear_view3.setVisibility(View.GONE);
        } else {
            linear_view2.setVisibility(View.VISIBLE);
            linear_view3.setVisibility(View.VISIBLE);
        }
        GlideUtil.getInstance().displayImage(getActivity(), tracksBean.getSupplierLogoUrl(), image_good, true);
        tv_state.setText(tracksBean.getLastExpressState());
        tv_whose.setText(tracksBean.getExpressCompany());
        tv_order_number.setText(tracksBean.getPackageNumber());
        if (tracksBean != null) {
            // The courier's update list backs the ListView through LogisticsAdapter.
            logisticsAdapter = new LogisticsAdapter(getActivity(), tracksBean.getExpressInfos());
            logistics_lv.setAdapter(logisticsAdapter);
        }
        msg_logistics_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null product list makes the button do nothing.
                if (productBeanList != null && productBeanList.size() > 0) {
                    String productsList = GsonUtils.listToJson(productBeanList);
                    LogsUtil.d("<--->" + productsList);
                    // The serialized list is passed on only when it is non-empty.
                    if (productsList != null && productsList.length() > 0) {
                        ActivityUtils.startShopGoodListActivity(getActivity(), productsList, true);
                    }
                }
            }
        });
        return mView;
    }
}
