/*
 * Full-screen image viewer: the URLs come from the intent extra "image_urls", and the pager starts
 * at "image_index". Each page is a new ImageView filled by the shared image loader. Selecting a
 * page updates the position text, and a tap on any image closes the screen.
 */
package com.lorlara.ui.imageviewer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlara.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 商品大图浏览：左右翻看"image_urls"里的图片，从"image_index"那张开始，点图片关闭。
 */
public class ImagePagerActivity extends Activity {
    private String[] mUrls;
    private TextView mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_pager_activity);
        mUrls = getIntent().getStringArrayExtra("image_urls");
        // A missing extra becomes an empty array, so the adapter and the indicator read a length
        // instead of null.
        if (mUrls == null) {
            mUrls = new String[0];
        }
        mIndicator = (TextView) findViewById(R.id.image_pager_indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
        pager.setAdapter(new ImageAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        int index = getIntent().getIntExtra("image_index", 0);
        pager.setCurrentItem(index);
        // The page listener covers later changes; this call fills the indicator for the starting
        // page.
        showIndicator(index);
    }

    private void showIndicator(int position) {
        // Positions are zero-based, so position 2 of 5 URLs reads "3/5".
        mIndicator.setText((position + 1) + "/" + mUrls.length);
    }

    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mUrls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the ImageView itself, hence the identity check.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are not reused: destroyItem removes each one, and a new view is built when the
            // page comes back.
            ImageView image = new ImageView(ImagePagerActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            ImageLoader.getInstance().displayImage(mUrls[position], image);
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
