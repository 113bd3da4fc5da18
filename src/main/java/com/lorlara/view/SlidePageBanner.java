/*
 * Shows a list of image URLs as a looping, auto-advancing pager with one indicator dot per image.
 * Callers set the data and any sizes, then call commit, which builds the pages, then the dots,
 * then the timer; nothing is drawn until commit, so setData and the setters must come first. The
 * page list wraps the real images with a copy of the last image in front and a copy of the first
 * at the end. When scrolling stops, the scroll listener jumps from a copy to the matching real
 * page. The banner itself is the Runnable that the handler reposts to turn pages, and
 * releaseResource stops that loop.
 */
package com.lorlara.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorlara.R;
import com.lorlara.ui.homeview.banner.BannerPagerAdapter;
import com.lorlara.utils.GlideUtil;
import com.lorlara.view.handlers.SafeHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义多页面广告与图片切换
 */

public class SlidePageBanner extends FrameLayout implements Runnable {
    private View mContentView; // 布局视图
    private ViewPager mViewPager; // 页卡视图
    private LinearLayout mLlDots; // 下标容器

    private List<View> mViewList; // 布局数组
    private BannerPagerAdapter mAdapter; // 中间图片适配器

    private List<String> mImageBeanList; // 图片地址集合

    /**
     * Number of real images; the pager holds mCount + 2 pages, so positions 1 to mCount show real
     * images.
     */
    private int mCount; // 个数
    /**
     * Dot size and spacing are read only when commit builds the dots, so a later change shows
     * after the next commit.
     */
    private int mDotSize = 12;  // 点大小 px
    private int mDotSpace = 12;  // 点间隔 px
    /**
     * Read each time the next step is posted, so a new value applies from the next post on.
     */
    private int mDelay = 3000;   // 图片切换间隔时间 ms

    /**
     * Pager position that run advances from; the scroll listener resyncs it whenever the pager
     * goes idle.
     */
    private int currentItem; // 当前页卡编号

    /**
     * Cleared while the user drags, so run waits instead of turning the page.
     */
    private boolean isAutoPlay; // 是否自动播放
    private Context mContext;
    private SafeHandler<SlidePageBanner> mHandler;
    /**
     * Kept so a later commit can remove it before adding a new one; otherwise each commit would
     * stack another listener on the pager.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener; // 页卡切换监听

    public SlidePageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public SlidePageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidePageBanner(Context context) {
        this(context, null);
    }

    private void initView() {
        // With attachToRoot true, inflate returns this banner itself, so the lookups below search
        // the inflated children.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.item_banner, this, true);
        mViewPager = (ViewPager) mContentView.findViewById(R.id.vp_image_title);
        mLlDots = (LinearLayout) mContentView.findViewById(R.id.ll_dot);
    }


    /**
     * 设置点大小(单位 px)
     */
    public void setDotSize(int dotSize) {
        mDotSize = dotSize;
    }

    /**
     * 设置点间隔(单位 px)
     */
    public void setDotSpace(int dotSpace) {
        mDotSpace = dotSpace;
    }

    /**
     * 设置图片切换间隔时间(单位 ms)
     */
    public void setDelay(int delay) {
        mDelay = delay;
    }

    /**
     * 设置图片集合
     */
    public void setData(List<String> imageTitleBeanList) {
        // Keeps the caller's list by reference; nothing is shown until commit.
        mImageBeanList = imageTitleBeanList;
    }

    public void refreshData() {
        // Only tells the current adapter to redraw; it does not rebuild pages from the image list,
        // which only commit does.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public BannerPagerAdapter getAdapter() {
        return this.mAdapter;
    }

    /**
     * 执行显示
     */
    public void commit() {
        if (mImageBeanList != null) // 容错
        {
            // Must be set before setViewPager and setIndicator, since both read it.
            mCount = mImageBeanList.size();

            setViewPager(mImageBeanList);
            setIndicator();
            starPlay();
        }
    }

    /**
     * 设置指示器
     */
    private void setIndicator() {
        mLlDots.removeAllViews();
        for (int i = 0; i < mCount; i++) {
            ImageView image = new ImageView(mContext);
            image.setBackgroundResource(R.drawable.bl_home_page_off);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mDotSize, mDotSize);
            // Each side gets half the space, so two neighbours sit mDotSpace apart: 12 gives 6 +
            // 6, and an odd 13 also gives 6 + 6 through integer division.
            layoutParams.leftMargin = mDotSpace / 2;
            layoutParams.rightMargin = mDotSpace / 2;
            layoutParams.topMargin = mDotSpace / 2;
            layoutParams.bottomMargin = mDotSpace / 2;
            mLlDots.addView(image, layoutParams);
        }
        // The first dot starts highlighted because the pager starts on position 1, the first real
        // image. An empty list has no dot.
        if (mCount > 0) {
            mLlDots.getChildAt(0).setBackgroundResource(R.drawable.bl_home_page_on);
        }
    }

    /**
     * 开始自动播放(少于两张时不播放)
     */
    private void starPlay() {
        // One image has nothing to cycle to, and an empty list has no pages.
        if (mCount < 2) {
            isAutoPlay = false;
        } else {
            isAutoPlay = true;
            if (mHandler == null) {
                mHandler = new SafeHandler<SlidePageBanner>(this);
            }
            // Clears any earlier post, so repeated commits keep a single timer loop.
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, mDelay);
        }
    }

    /**
     * 滑动到下一页
     */
    @Override
    public void run() {
        if (isAutoPlay) {
            // With mCount 3, positions go 1 to 2 to 3; then 3 % 4 + 1 = 4 exceeds mCount and
            // becomes 1, so auto play never lands on a copy page.
            currentItem = currentItem % (mCount + 1) + 1;
            if (currentItem > mCount) {
                currentItem = 1;
            }
            mViewPager.setCurrentItem(currentItem, false);
            mHandler.postDelayed(this, mDelay);
        } else {
            // While a drag has paused auto play, the loop keeps polling every 5000 ms. It resumes
            // once the listener turns auto play back on.
            mHandler.postDelayed(this, 5000);
        }
    }

    /**
     * 设置页卡
     */
    private void setViewPager(List<String> imageTitleBeanList) {
        // 因为要实现循环滚动所以需要在前后各加一个图片
        setViewList(imageTitleBeanList);

        mAdapter = new BannerPagerAdapter(mViewList);

        mViewPager.setAdapter(mAdapter);
        // Starts on the first real image, just past the leading copy.
        currentItem = 1;
        mViewPager.setCurrentItem(1);
        if (mPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager.addOnPageChangeListener(mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < mLlDots.getChildCount(); i++) {
                    // Page position p lights dot p - 1. The copy pages 0 and mCount + 1 match no
                    // dot, and the jump made when scrolling stops selects the real page and lights
                    // its dot.
                    if (i == (position - 1)) {
                        mLlDots.getChildAt(i).setBackgroundResource(R.drawable.bl_home_page_on);
                    } else {
                        mLlDots.getChildAt(i).setBackgroundResource(R.drawable.bl_home_page_off);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // 设置图片滚动在第一张图片时，闪转位置到倒数第二张图片
                        if ((mViewPager.getCurrentItem()) == 0) {
                            // Position 0 holds a copy of the last image, so it is swapped without
                            // animation for the real last image at mCount.
                            mViewPager.setCurrentItem(mCount, false);
                        }
                        // 设置图片滚动在倒数第一张图片时，闪转位置到正数第二张图片上
                        else if (mViewPager.getCurrentItem() == (mCount + 1)) {
                            // Position mCount + 1 holds a copy of the first image, whose real page
                            // is 1.
                            mViewPager.setCurrentItem(1, false);
                        }
                        // Makes run step on from wherever the user left the pager.
                        currentItem = mViewPager.getCurrentItem();
                        isAutoPlay = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        // Pauses run while the user's finger moves the pager.
                        isAutoPlay = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        isAutoPlay = true;
                        break;
                }
            }
        });
    }

    /**
     * 设置view数组
     */
    private void setViewList(List<String> imageTitleBeanList) {
        // Builds mCount + 2 pages as [last, all images, first]. For example, A, B, C give C, A, B,
        // C, A. This needs mCount already set; an empty list gives no pages.
        mViewList = new ArrayList<>();
        for (int i = 0; mCount > 0 && i < (mCount + 2); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_banner_image, null);
            ImageView ivImage = (ImageView) view.findViewById(R.id.iv_banner_image);
            // Page 0 shows the last image, page mCount + 1 shows the first, and each page i in
            // between shows image i - 1.
            if (i == 0) {
                // 在数组开头增加图片
                GlideUtil.getInstance().displayImage(mContext, ivImage, mImageBeanList.get(mCount - 1), R.drawable.default_header_icon, R.drawable.default_header_icon, false);
            } else if (i == (mCount + 1)) {
                // 在数组末尾增加图片
                GlideUtil.getInstance().displayImage(mContext, ivImage, mImageBeanList.get(0), R.drawable.default_header_icon, R.drawable.default_header_icon, false);
            } else {
                // 设置普通图片
                GlideUtil.getInstance().displayImage(mContext, ivImage, mImageBeanList.get(i - 1), R.drawable.default_header_icon, R.drawable.default_header_icon, false);
            }
            mViewList.add(view);
        }
    }

    /**
     * 释放广告资源
     * <p>
     * 必须在Activity的ondestroy()释放
     */
    public void releaseResource() {
        if (mHandler != null) {
            // Removing every pending post ends the run loop, which otherwise reposts itself on
            // each call.
            mHandler.removeCallbacksAndMessages(null);
        }
        mContext = null;
    }
}
