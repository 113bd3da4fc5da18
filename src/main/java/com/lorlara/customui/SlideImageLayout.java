/*
 * Builds the views of a full-width image carousel and opens a full-screen viewer when a slide is
 * tapped. getSlideImageLayout makes one square slide per image URL, loaded through GlideUtil, and
 * getCircleImageLayout makes the page indicator dots, which need setCircleImageLayout to size
 * their array first. Every slide's listener reads the shared pageIndex and the static
 * CurrentViewFlag at tap time, so the caller must keep pageIndex in step with the visible page and
 * set the flag before a tap.
 */
package com.lorlara.customui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorlara.R;
import com.lorlara.ui.ProductDetailsActivity;
import com.lorlara.ui.groupbuy.GroupBuyDetailActivity;
import com.lorlara.ui.imageviewer.ImagePagerActivity;
import com.lorlara.ui.special.SpecialProductDetailsActivity;
import com.lorlara.ui.wantbuy.ToBuyDetailsActivity;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.ScreenUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SlideImageLayout {

	/**
	 * Each slide ImageView built by getSlideImageLayout is appended here in creation order.
	 */
	private ArrayList<ImageView> mImageList=null;
	private Activity mActivity=null;
	private GlideUtil mGlideUtil;
	private ImageView[] mImageViews = null;
	private ImageView mImageView = null;
	private int pageIndex = 0;
	private int Height = 0;
	private int Width = 0;
	/**
	 * 1=ProductDetailsActivity
	 * 2=SpecialProductDetailsActivity
	 * 3=ToBuyDetailsActivity
	 * 4=GroupBuyDetailActivity
	 */
	public static int CurrentViewFlag=0;

	public SlideImageLayout(Activity context) {
		mActivity = context;
		mImageList=new ArrayList<ImageView>();
		mGlideUtil = GlideUtil.getInstance();
	}

	public View getSlideImageLayout(String imageUrl) {
		LinearLayout imageLinerLayout = new LinearLayout(mActivity);
		ImageView iv = new ImageView(mActivity);
		int screenWidth = ScreenUtil.getWidth(mActivity);
		// Width and height are both the screen width, so a 1080-pixel-wide screen gives a 1080 by
		// 1080 slide.
		LinearLayout.LayoutParams imageLinerLayoutParames = new LinearLayout.LayoutParams(screenWidth, screenWidth, 1.0f);
		setParentWidth(screenWidth);
		setParentHeight(screenWidth);
		// When the activity is finishing or destroyed the image load is skipped, but the empty
		// slide is still built and returned.
		if(!mActivity.isDestroyed() && !mActivity.isFinishing()){
			mGlideUtil.displayImage(mActivity, imageUrl, iv, false);
		}
		// Each slide gets its own listener, but all of them read the same pageIndex field rather
		// than a per-slide position.
		iv.setOnClickListener(new ImageOnClickListener());
		imageLinerLayout.addView(iv, imageLinerLayoutParames);
		mImageList.add(iv);
		return imageLinerLayout;
	}
	public int getParentWidth() {
		return Width;
	}

	public void setParentWidth(int Width) {
		this.Width = Width;
	}

	public int getParentHeight() {
		return Height;
	}

	public void setParentHeight(int Height) {
		this.Height = Height;
	}
	public View  getLinearLayout(View view,int width,int height) {
		LinearLayout linerLayout = new LinearLayout(mActivity);
		LinearLayout.LayoutParams linerLayoutParames = new LinearLayout.LayoutParams(width, height, 1.0f);
		linerLayout.setPadding(10, 0, 10, 0);
		linerLayout.addView(view, linerLayoutParames);
		return linerLayout;
	}
	public void setCircleImageLayout(int size){
		// Must run before getCircleImageLayout; valid indices are then 0 to size minus one.
		mImageViews = new ImageView[size];
	}
	public ImageView getCircleImageLayout(int index) {

		mImageView = new ImageView(mActivity);

		// Dots are 10 by 10 pixels. Index 0 gets the "on" drawable and every later index gets
		// "off", so the first page shows as selected.
		mImageView.setLayoutParams(new ViewGroup.LayoutParams(10 ,10));
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		mImageViews[index] = mImageView;

		if (index == 0) {
			mImageViews[index].setBackgroundResource(R.drawable.bl_home_page_on);
		} else {
			mImageViews[index].setBackgroundResource(R.drawable.bl_home_page_off);
		}

		return mImageViews[index];
	}
	public void setPageIndex(int index){
		pageIndex = index;
	}
	private class ImageOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(mActivity, "DetailPageClickBigImage");

			imageBrower(pageIndex);
		}
	}
	/**
	 * 打开图片查看器
	 */
	private void imageBrower(int position) {
		Intent intent = new Intent(mActivity, ImagePagerActivity.class);
		// Only flags 1 to 4 start the viewer. Each one passes that screen's static photo list
		// under "image_urls" and the position under "image_index". Any other value, including the
		// default 0, leaves a tap doing nothing beyond the analytics event.
		if(CurrentViewFlag==1) {
			intent.putExtra("image_urls", ProductDetailsActivity.photosArrayList);
			intent.putExtra("image_index", position);
			mActivity.startActivity(intent);
		}else if(CurrentViewFlag==2) {
			intent.putExtra("image_urls", SpecialProductDetailsActivity.SpecialphotosArrayList);
			intent.putExtra("image_index", position);
			mActivity.startActivity(intent);
		}else if(CurrentViewFlag==3) {
			intent.putExtra("image_urls", ToBuyDetailsActivity.photosArrayList);
			intent.putExtra("image_index", position);
			mActivity.startActivity(intent);
		}else if(CurrentViewFlag==4) {
			intent.putExtra("image_urls", GroupBuyDetailActivity.groupPhotosArrayList);
			intent.putExtra("image_index", position);
			mActivity.startActivity(intent);
		}
	}
}
