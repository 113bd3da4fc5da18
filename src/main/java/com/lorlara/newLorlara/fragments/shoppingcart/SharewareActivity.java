/*
 * Consent screen that shows the mobile number held in ShopCardPresenter, lets the user tick two
 * agreements and open the page linked to each, and sends the consent to the server once both are
 * ticked. Each tick image toggles its state field between 0 and 1 and swaps its icon, and each
 * underlined text opens its page through ActivityUtil. Submit shows the waiting dialog, and every
 * callback of the request dismisses it.
 */
package com.lorlara.newLorlara.fragments.shoppingcart;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlara.R;
import com.lorlara.newLorlara.base.BaseActivity;
import com.lorlara.newLorlara.core.ApiRequestListener;
import com.lorlara.newLorlara.core.AppApi;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.presenter.shoppingcart.ShopCardPresenter;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.ActivityUtil;

public class SharewareActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarView title_view;
    private TextView view_click1;
    private TextView view_click2;

    private View submit_view;
    private ImageView img_click1;
    private ImageView img_click2;
    private TextView user_name_id;
    /**
     * Both start at 0, the int default, so neither box counts as ticked until tapped; submit needs
     * both to be 1.
     */
    private int state1,state2; //1为同意

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shareware_activity);
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        title_view = findViewById(R.id.title_view);
        user_name_id = findViewById(R.id.user_name_id);
        view_click1 = findViewById(R.id.view_click1);
        view_click2 = findViewById(R.id.view_click2);
        img_click1 = findViewById(R.id.img_click1);
        img_click2 = findViewById(R.id.img_click2);
        submit_view = findViewById(R.id.submit_view);
        // Shows whatever value the static ShopCardPresenter.mobile holds at this moment; a null
        // value shows as empty text.
        user_name_id.setText(ShopCardPresenter.mobile);
        view_click1.setOnClickListener(this);
        view_click2.setOnClickListener(this);
        img_click1.setOnClickListener(this);
        img_click2.setOnClickListener(this);
        submit_view.setOnClickListener(this);

        // setFlags replaces every paint flag with underline alone, which is why anti-aliasing is
        // turned back on in the next line.
        view_click1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG) ; //下划线
        view_click1.getPaint().setAntiAlias(true);//抗锯齿

        view_click2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG) ; //下划线
        view_click2.getPaint().setAntiAlias(true);//抗锯齿

        // The left button closes the screen; the right one is hidden and its callback does
        // nothing.
        title_view.setTitle("一指遥全球购").setLiftIsShow(View.VISIBLE).setLeftViewIcon(R.drawable.icon_back).setRightIsShow(View.GONE).setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
            @Override
            public void onLeftOnClick() {
                finish();
            }

            @Override
            public void onRightOnClick() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_click1:
                // Toggle example: state1 at 0 becomes 1 and shows icon_agree; a second tap returns
                // it to 0 with icon_disagree.
                if(state1 == 0){
                    state1 = 1;
                    img_click1.setBackgroundResource(R.drawable.icon_agree);
                }else{
                    state1 = 0;
                    img_click1.setBackgroundResource(R.drawable.icon_disagree);
                }
                break;
            case R.id.view_click1:
                // Opens the linked page by passing the route string to ActivityUtil.GoToOtherView;
                // the tick state does not change.
                ActivityUtil.GoToOtherView(this,"type=PAGE&target=946");
                break;
            case R.id.img_click2:
                if(state2 == 0){
                    state2 = 1;
                    img_click2.setBackgroundResource(R.drawable.icon_agree);
                }else{
                    state2 = 0;
                    img_click2.setBackgroundResource(R.drawable.icon_disagree);
                }
                break;
            case R.id.view_click2:
                ActivityUtil.GoToOtherView(this,"type=PAGE&target=947");
                break;
            case R.id.submit_view:
                // If either box is unticked, the tap does nothing and shows no message.
                if(state1 == 1 && state2 == 1){
                    showWaitingDialog();
                    // On success the screen shows a toast, sets the application's
                    // IS_UPDATE_SHOPCART flag and closes; on error it shows a retry toast and also
                    // closes.
                    AppApi.updateStateProtocol(this, new ApiRequestListener() {
                        @Override
                        public void onSuccess(AppApi.Action method, Object obj) {
                            dismissWaitingDialog();
                            Toast.makeText(SharewareActivity.this, "授权成功!", Toast.LENGTH_SHORT).show();
                            MyApplication.getInstance().IS_UPDATE_SHOPCART = true;
                            finish();
                        }

                        @Override
                        public void onError(AppApi.Action method, Object obj) {
                            dismissWaitingDialog();
                            Toast.makeText(SharewareActivity.this, "请稍后重试!", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        @Override
                        public void onNetworkFailed(AppApi.Action method) {
                            // On network failure the screen stays open with both boxes still
                            // ticked, so the user can submit again.
                            dismissWaitingDialog();
                        }
                    });
                }
                break;
        }

    }
}
