package com.lorlara.ui.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.newLorlara.models.ActivityTabBean;
import com.lorlara.newLorlara.utils.GsonUtils;
import com.lorlara.newLorlara.utils.fresco.ImageLoadBuilder;
import com.lorlara.utils.PreferencesService;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * <pre>
 *
 *模块介绍： 首页 底部 自定义 Tabbar, 自己实现整套逻辑.
 *
 *实现类: HomePageActivity.java
 *
 * </pre>
 */

public class HomePageBottomBar extends RelativeLayout implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Needed only by setTabImg, as the context for preferences and image loading; set it through
     * setHomePageActivity before calling setTabImg.
     */
    private HomePageActivity mActivity;
    /**
     * ViewPager
     */
    private ViewPager mViewPager;
    /**
     * ViewPager mListener
     */
    private ViewPager.OnPageChangeListener mListener;

    private RadioButton rbSpecial;
    private RadioButton rbCategory;
    private RadioButton rbMain;//默认标识
    private RadioButton rbCartList;
    private RadioButton rbMyBeilou;

    //首页tab图片
    private SimpleDraweeView default_img;
    private SimpleDraweeView select_img;
    private RelativeLayout top_view_three;
    //首页tab栏隐藏标识
    private int  visibility;

    private TextView mTxtMessageUnread;

    public HomePageBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomePageBottomBar(Context context) {
        super(context);
        initView(context);
    }

    public HomePageBottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    private void initView(Context context) {// 初始化控件

        // Inflated with a null parent, so the layout params from the XML root are not applied;
        // they are set explicitly below.
        View view = LayoutInflater.from(context).inflate(
                R.layout.home_bottom_bar, null);
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);

        // The badge is found on the inflated view itself, so this works before addView.
        mTxtMessageUnread = (TextView) view.findViewById(R.id.txt_message_unread);

        addView(view);
        // initControl uses this view's findViewById, which only finds children after addView has
        // attached the inflated layout.
        initControl();
        initSkin(context, view);
    }

    private void initSkin(Context context , View view) {

    }

    private void initControl() {
        rbSpecial = (RadioButton) findViewById(R.id.rb_special);
        rbCategory = (RadioButton) findViewById(R.id.rb_category);
        rbMain = (RadioButton) findViewById(R.id.rb_main);
        rbCartList = (RadioButton) findViewById(R.id.rb_cartlist);
        rbMyBeilou = (RadioButton) findViewById(R.id.rb_mybeilou);


        select_img= (SimpleDraweeView) findViewById(R.id.select_img);
        default_img= (SimpleDraweeView) findViewById(R.id.default_img);
        top_view_three= (RelativeLayout) findViewById(R.id.top_view_three);

        rbSpecial.setOnClickListener(this);
        rbCategory.setOnClickListener(this);
        rbCartList.setOnClickListener(this);
        rbMyBeilou.setOnClickListener(this);
        rbMain.setOnClickListener(this);

    }

    /**
     * 绑定viewpager
     *
     * @param viewPager
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Passing null only clears the field. No listener is removed from a pager that was bound
        // earlier.
        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(this);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * All three pager callbacks are only forwarded, so the pager drives mListener through this
     * bar.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            this.mListener.onPageScrollStateChanged(state);
        }
    }



    //获取首页activity
    public void setHomePageActivity(HomePageActivity activity) {
        mActivity = activity;
    }
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        if (mListener != null) {
            this.mListener.onPageScrolled(position, positionOffset,
                    positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mListener != null) {
            this.mListener.onPageSelected(position);
        }
    }

    /**
     * OnClickListener TabButton
     */
    @Override
    public void onClick(View v) {
        //当前底部TabButton的Index
        int selectIndex = 2;



        switch (v.getId()) {
            case R.id.rb_special:

                selectIndex = 0;
                //显示默认图片
                default_img.setVisibility(visibility);
                //隐藏tab选中图片
                select_img.setVisibility(View.GONE);

                break;
            case R.id.rb_category:
                //显示默认图片
                default_img.setVisibility(visibility);
                //隐藏tab选中图片
                select_img.setVisibility(View.GONE);

                selectIndex = 1;
                break;

            case R.id.rb_main:
                selectIndex = 2;
                //隐藏默认图片
                default_img.setVisibility(View.GONE);
                //显示tab选中图片
                select_img.setVisibility(visibility);


                break;
            case R.id.rb_cartlist:
                selectIndex = 3;
                //显示默认图片
                default_img.setVisibility(visibility);
                //隐藏tab选中图片
                select_img.setVisibility(View.GONE);

                break;
            case R.id.rb_mybeilou:
                selectIndex = 4;
                //显示默认图片
                default_img.setVisibility(visibility);
                //隐藏tab选中图片
                select_img.setVisibility(View.GONE);

                break;
        }
        // The radio button is checked here as well, because setCurrentItem does nothing when no
        // ViewPager is bound.
        setSelectedControl(selectIndex);
        setCurrentItem(selectIndex);
    }

    /**
     * 设置选中项 只负责选中不做ViewPager的实体设置
     *
     * @param index
     */
    private void setSelectedControl(int index) {
        switch (index) {
            case 0:
                rbSpecial.setChecked(true);
                break;
            case 1:
                rbCategory.setChecked(true);

                break;
            case 2:
                rbMain.setChecked(true);

                break;
            case 3:
                rbCartList.setChecked(true);

                break;
            case 4:
                rbMyBeilou.setChecked(true);

                break;
        }
    }


    /**
     * 设置默认显示
     *
     * @param item
     */
    public void setCurrentItem(int item) {

        // 防止越界报错
        if (item < 0 || item > 5) {
            return;
        }
        // 防止越界报错
        if (null != mViewPager && null != mViewPager.getAdapter()
                && item >= mViewPager.getAdapter().getCount()) {
            return;
        }
        if (mViewPager != null) {

            setSelectedControl(item);
            // ViewPager does not call onPageSelected when the page is already current, so it is
            // called by hand to let mListener still react to a repeat selection.
            if (mViewPager.getCurrentItem() == item) {
                this.onPageSelected(item);
            }
            // Passing false switches pages without the smooth-scroll animation.
            mViewPager.setCurrentItem(item, false);
        }
    }

    /**
     * 获取当前选中的tab
     */
    public int getCurrentItem() {
        // If no button is checked, 0 is returned.
        int currItem = 0;
        if (rbSpecial.isChecked())
            currItem = 0;
        else if (rbCategory.isChecked())
            currItem = 1;
        else if (rbMain.isChecked())
            currItem = 2;
        else if (rbCartList.isChecked())
            currItem = 3;
        else if (rbMyBeilou.isChecked())
            currItem = 4;

        return currItem;
    }

    /**
     * 设置消息未读数量
     *
     * @param num
     */
    public void setMessageUnreadNum(int num) {
        if (num <= 0) {
            // INVISIBLE keeps the badge's space in the layout. The number is still written into
            // the text below, even for 0 or a negative count.
            mTxtMessageUnread.setVisibility(View.INVISIBLE);
        } else {
            mTxtMessageUnread.setVisibility(View.VISIBLE);
        }
        mTxtMessageUnread.setText(String.valueOf(num));
    }

    private OnBarClickListener mClickListener;

    public interface OnBarClickListener {

        void onClick_Add();
    }

    public void setOnBarClickLitener(
            OnBarClickListener onBarClickListener) {
        mClickListener = onBarClickListener;
    }

    /**
     * 设置某项Fragment是否可见
     *
     * @param item    第Item项
     * @param visivle : GONE 或者 View.Visibility =8 对应于GONE ,VISIVLE 或者 View.Visibility
     *                =0 对应于VISIVLE
     */
    public void setItemFragmentHide(int item, int visivle) {
        switch (item) {
            case 0:
                rbSpecial.setVisibility(visivle);
                break;
            case 1:
                rbCategory.setVisibility(visivle);
                break;
            case 2:
                rbMain.setVisibility(visivle);
                //设置选择图标隐藏或者显示
                select_img.setVisibility(visivle);
                //设置默认选中图标标识为隐藏或者显示
                top_view_three.setVisibility(visivle);
                //首页tab图片隐藏标识对应于隐藏或者显示
                visibility=visivle;
                break;
            case 3:
                rbCartList.setVisibility(visivle);
                break;
            case 4:
                rbMyBeilou.setVisibility(visivle);
                break;

            default:
                break;
        }
    }




    //底部tab图片
    private String selectedImageUrl;
    private String imageUrl;
    private Bitmap selectedImageUrlBitmap;
    private Bitmap imageUrlBitmap;


    /**
     * 设置底部tab 图片
     */
    public void setTabImg() {
        //获取系统缓存Tab数据
        String tabDatajson = PreferencesService.getInstance(mActivity).getString("tabData", "");
        // The prefs lookup falls back to "", so this check alone does not stop an empty string
        // from reaching the parser. The null check on dataBean covers a failed parse.
        if (tabDatajson != null) {
            ActivityTabBean dataBean = GsonUtils.GsonToDataBean(tabDatajson, ActivityTabBean.class);
            if (dataBean != null) {
                if (dataBean.getTabInfo() != null) {
                    imageUrl = dataBean.getTabInfo().getImageUrl();
                    selectedImageUrl = dataBean.getTabInfo().getSelectedImageUrl();
                    //设置默认状态和选中状态网络图片
                    ImageLoadBuilder.Start(mActivity, select_img, selectedImageUrl).buildGif();
                    ImageLoadBuilder.Start(mActivity, default_img, imageUrl).buildGif();

                }
            }

        }

    }

}
