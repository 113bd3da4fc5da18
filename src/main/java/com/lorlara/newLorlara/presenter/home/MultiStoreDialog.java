/*
 * Shows a dialog that lists stores as HomeTab rows, each with a check image, shop name and
 * distance in metres, and lets the user pick one. The calls must come in order. createFuncDialog
 * builds the dialog and list view, setData attaches the list and checks the tab matching the
 * default id, and showDialog opens the dialog only for a non-empty list. Tapping a row checks only
 * that tab, passes it to the callback and dismisses the dialog one second later.
 */
package com.lorlara.newLorlara.presenter.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.newLorlara.models.home.HomeTab;

import java.util.List;

public class MultiStoreDialog {

    private View dialogView;
    private Dialog dialog;

    private MultiStoreAdapter multiStoreAdapter;
    private Context mContext;

    private ListView select_store_lv;
    private TextView content_text;

    /**
     * Holds the caller's own list, so the check flags set here change those same objects.
     */
    private List<HomeTab> homeTabs;

    public MultiStoreDialog(Context context) {
        this.mContext = context;
    }

    private InOnCallBack callBack;

    public void setOnItemCallBack(InOnCallBack callBack) {
        this.callBack = callBack;
    }

    public interface InOnCallBack {
        void onCallBack(HomeTab homeTab);
    }

    /*
     * 默认选中的tabId
     * */
    private int defiltTabId;

    /**
     * Only setData reads this value, so it must be set before setData to take effect; it defaults
     * to 0.
     */
    public void setdefiltTabId(int tabId) {
        this.defiltTabId = tabId;
    }

    /**
     * 自定义风格dialog
     */
    public void createFuncDialog(Context context, int resourceId,
                                 int gravity, boolean isCancelable) {
        // Must run before setData and showDialog, which use the list view and dialog created here.
        // resourceId must be a layout containing select_store_lv and content_text.
        LayoutInflater infla = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 初始化自定view
        dialogView = infla.inflate(resourceId, null);

        select_store_lv = (ListView) dialogView.findViewById(R.id.select_store_lv);
        content_text = (TextView) dialogView.findViewById(R.id.content_text);

        dialog = new Dialog(context, R.style.dialog_psw);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(isCancelable);
        Window window = dialog.getWindow();
        // 设置窗口外边框距离
        window.getDecorView().setPadding(0, 0, 0, 0);
        // With zero decor padding and wrap-content size, the dialog takes the size of the inflated
        // view.
        window.setContentView(dialogView);
        window.setGravity(gravity);// 可以设置显示的位置

        // 设置宽度
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        select_store_lv.setOnItemClickListener((adapterView, view, i, l) -> {
            // The bounds check ignores taps before setData. Unchecking every tab first keeps a
            // single selection, and the tapped row always ends checked.
            if (i >= 0 && i < homeTabs.size() && multiStoreAdapter != null) {
                for (HomeTab homeTab : homeTabs) {
                    homeTab.setCheck(false);
                }
                HomeTab homeTab = homeTabs.get(i);
                if (homeTab != null) {
                    homeTab.setCheck(!homeTab.isCheck());
                    multiStoreAdapter.notifyDataSetChanged();

                    if (callBack != null) {
                        callBack.onCallBack(homeTab);
                    }
                    // The one-second delay keeps the new check mark visible before the dialog
                    // closes; the Handler posts to the looper of the thread that handles the
                    // click.
                    new Handler().postDelayed(() -> {
                        dismissDialog();
                    }, 1000);
                }

            }
        });
    }

    public void setData(List<HomeTab> homeTabs) {
        this.homeTabs = homeTabs;
        // With a single tab no default is applied, and its flag is left as given. If several tabs
        // share defiltTabId, the last one wins, because each match clears all flags first.
        if (homeTabs != null && homeTabs.size() > 1) {
            for (int j = 0; j < homeTabs.size(); j++) {
                HomeTab homeTab = homeTabs.get(j);
                if (homeTab != null && homeTab.getTabId() == defiltTabId) {
                    for (HomeTab homeTab1 : homeTabs) {
                        homeTab1.setCheck(false);
                    }
                    homeTab.setCheck(true);
                }
            }
        }


        // The adapter is created once and reads homeTabs live, so a later setData only needs a
        // refresh.
        if (multiStoreAdapter == null) {
            multiStoreAdapter = new MultiStoreAdapter();
            select_store_lv.setAdapter(multiStoreAdapter);
        }
        multiStoreAdapter.notifyDataSetChanged();
    }

    public void showDialog() {
        // Nothing is shown for a null or empty list or before createFuncDialog has run. The
        // message embeds the store count, for example 3 for three tabs.
        if (homeTabs != null && homeTabs.size() > 0 && content_text != null) {
            content_text.setText("您选择的收货地址共有" + homeTabs.size() + "家门店可以为你提供及时达配送服务请你选择门店");
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private class MultiStoreAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return MultiStoreDialog.this.homeTabs == null ? 0 : MultiStoreDialog.this.homeTabs.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Rows are recycled through the ViewHolder kept in the view's tag; a null tab leaves
            // the recycled row's earlier content in place.
            ViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.multi_store_itme_view, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            if (MultiStoreDialog.this.homeTabs != null && position < MultiStoreDialog.this.homeTabs.size()) {
                HomeTab homeTab = MultiStoreDialog.this.homeTabs.get(position);
                if (homeTab != null) {
                    holder.check_box_btn.setBackgroundResource(homeTab.isCheck() ? R.drawable.btn__default_s : R.drawable.btn__default_n);
                    holder.store_name_text.setText(homeTab.getShopName());
                    // The distance gets an "m" suffix, so a value of 350 is shown as "350m".
                    holder.distance_text.setText(String.format("%sm", homeTab.getDistance()));
                }
            }
            return view;
        }

        public class ViewHolder {
            public ImageView check_box_btn;
            public TextView store_name_text, distance_text;

            public ViewHolder(View converView) {
                check_box_btn = converView.findViewById(R.id.check_box_btn);
                store_name_text = converView.findViewById(R.id.store_name_text);
                distance_text = converView.findViewById(R.id.distance_text);
            }
        }
    }
}
