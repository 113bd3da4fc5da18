/*
 * Compound view that shows an image and an optional action button for empty or failed states,
 * chosen by an integer type code. The constructors inflate the layout and find the two children;
 * setStateShow picks the image and button text for a code and remembers it, and the listener set
 * through setTypeLisenter reports the remembered code when the button is tapped.
 */
package com.lorlara.newLorlara.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;

public class NetAndDataStateView extends RelativeLayout {
    private ImageView mImageView;
    private TextView mTextView;
    /**3==空购物车，2==空购物，1==地址为空，4 == 空搜索，
     * 5==网络请求，6==已购为空，7==未有一元购，8==数据为空*/
    public static final int SHOPPING_CAR_GO = 3, SHOPPING_GO = 2, ADDRESS_NULL = 1, SEARCH_RESULT_NULL = 4,
            REREQUEST_DATA_NOW = 5 , DOTHAVE_BUY_NULL = 6 , NOHAVE_ONEPAPER_NULL = 7 , DATA_JSON_NULL = 8 ;
    /**
     * Last code passed to setStateShow, read at click time; it stays 0 until setStateShow runs,
     * which matches none of the constants.
     */
    private int type ;
    public NetAndDataStateView(Context context) {
        super(context);
        initView(context, null);
    }

    public NetAndDataStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        // attachToRoot is true, so the layout's views become children of this RelativeLayout,
        // which lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.state_net_data_view, this, true);

        mImageView = (ImageView) findViewById(R.id.state_image_show);
        mTextView = (TextView) findViewById(R.id.state_btn_show);

    }
    private  OnTypeClickListenter mlisenter ;
    /**
     * The click handler reads type when the button is tapped, not when the listener is set, so a
     * later setStateShow call still reports the new code.
     */
    public void setTypeLisenter(final OnTypeClickListenter mlisenter) {
        this.mlisenter = mlisenter;
        mTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mlisenter.onTypeCallback(v , type);
            }
        });
    }
    /**
     * Codes 4, 7 and 8 only change the image, so the button keeps whatever text and visibility an
     * earlier call gave it; unknown codes change only the stored type.
     */
    public void setStateShow(int type){
        this.type = type ;
        switch (type){
            case SHOPPING_CAR_GO:
                mImageView.setImageResource(R.drawable.gouwuche_new);
                setBtnTextStr("去购物");
                break;
            case SHOPPING_GO:
                mImageView.setImageResource(R.drawable.dingdan_new);
                setBtnTextStr("去购物");
                break;
            case ADDRESS_NULL:
                mImageView.setImageResource(R.drawable.dizhi_new);
                setBtnTextStr("添加地址");
                break;
            case SEARCH_RESULT_NULL:
                mImageView.setImageResource(R.drawable.sousuo_new);
                break;
            case REREQUEST_DATA_NOW:
                mImageView.setImageResource(R.drawable.wangluo_new);
                setBtnTextStr("重新加载");
                break;
            case DOTHAVE_BUY_NULL :
                mImageView.setImageResource(R.drawable.xihuan_new);
                setBtnTextStr("去购物");
                break;
            case NOHAVE_ONEPAPER_NULL :
                mImageView.setImageResource(R.drawable.youhuiquan_new);
                break;
            case DATA_JSON_NULL :
                mImageView.setImageResource(R.drawable.data_page_null);
                break;
            default:
                break;
        }
    }

    /**
     *如果不调用这个设置按钮内容,会使用默认值
     */
    public void setBtnTextStr(String str){
        // Null or empty text leaves the button's text and visibility unchanged; nothing here hides
        // the button again.
        if(!TextUtils.isEmpty(str)){
            mTextView.setText(str);
            mTextView.setVisibility(VISIBLE);
        }
    }
    public interface OnTypeClickListenter{
        void onTypeCallback(View view , int type);
    }
}
