/*
 * Shows suppliers as a list of icons, each loaded from the bean's V5 photo URL through the
 * ImageLoader passed in, with a fixed placeholder drawable when that URL is missing. Rows are
 * appended with addProduct or addDataToFooter and removed with clean. Tapping an icon checks
 * network connectivity, then either opens the supplier results screen for that entry's name and id
 * or shows a short toast.
 */
package com.lorlara.logic.homeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorlara.R;
import com.lorlara.customui.SupplierIconLayout;
import com.lorlara.data.beans.CategoryBean;
import com.lorlara.ui.searchview.SuppliersResultsActivity;
import com.lorlara.utils.AsyncBitmapLoader;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SearchSupplierAdapter extends BaseAdapter {

	private ImageLoadingListener animateFirstListener =new AnimateFirstDisplayListener();

	private ArrayList<CategoryBean> mModels = new ArrayList<CategoryBean>();

	private LayoutInflater mInflater;

	private AsyncBitmapLoader asyncBitmapLoader;
	private Context mContext;

	DisplayImageOptions options;
	private ImageLoader mImageLoader;
	public SearchSupplierAdapter(Context context,ImageLoader imageLoader) {
		mInflater = LayoutInflater.from(context);
		asyncBitmapLoader = new AsyncBitmapLoader();
		mImageLoader = imageLoader;
		mContext = context;
		// Unlike the product adapter, images are cached in memory as well as on disk, and only the
		// loading state has a placeholder.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.bi_android_hanfan_huati_xiaotu_mengceng)
			.cacheInMemory(true)						// 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true) 							// 设置下载的图片是否缓存在SD卡中
			.resetViewBeforeLoading(true)  				// 设置图片在下载前是否重置，复位
			.build(); 									// 构建完成

	}

	/**
	 * Appends one entry without notifying, so the caller must call notifyDataSetChanged for the
	 * list to show it.
	 */
	public void addProduct(String id,String name,String position,String photo) {
		CategoryBean model = new CategoryBean();
		model.id = id;
		model.name = name;
		model.position = position;
		model.photo = photo;
		
		mModels.add(model);

	}	
	
	public void addDataToFooter(List<CategoryBean> data) {

		if (data != null) {
			if (mModels == null) {
				mModels = new ArrayList<CategoryBean>();
			}
			mModels.addAll(mModels.size(), data);
			this.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Notifies even when the list was already empty.
	 */
	public void clean(){
		if(mModels != null && mModels.size() > 0){
			mModels.clear();
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mModels.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= getCount()) {
			return null;
		}

		return mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = new ViewHolder();
		// When a row is recycled, the holder comes from the view's tag and the newly created one
		// is discarded.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.supplier_item, null);
			mViewHolder.itemImage = (SupplierIconLayout) convertView.findViewById(R.id.image_item);
			
			convertView.setTag(mViewHolder);

		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		final CategoryBean model = mModels.get(position);
		
		// A null model, or a null or empty V5 photo, shows the placeholder directly instead of
		// going through the loader.
		if(model != null && model.getPhotoV5() != null && !("").equals(model.getPhotoV5()))
			mImageLoader.displayImage(model.getPhotoV5(), mViewHolder.itemImage	, options, animateFirstListener);
		else
			mViewHolder.itemImage.setImageResource(R.drawable.bi_android_hanfan_huati_xiaotu_mengceng);
		
		// A new listener is set on every bind, so a recycled view opens the entry now at this
		// position, captured in the final model variable.
		mViewHolder.itemImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The result is also stored in the static UrlUtil.isConnected, so other code
				// reading it sees this latest check.
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
				if(UrlUtil.isConnected){
					SuppliersResultsActivity.onStar(mContext,model.getName(),model.getId());
				}else{
					Toast.makeText(mContext, "加载失败，请检查网络再试...", Toast.LENGTH_SHORT).show();
				}				
			}
		});
		return convertView;
	}

	/**
	 * Typed variant of getItem: returns null when the list is null or the position is past the
	 * end.
	 */
	public CategoryBean getDataByPosition(int position){
		if(mModels != null && position < mModels.size()){
			return mModels.get(position);
		}
		return null;
	}
	
	static class ViewHolder {
		SupplierIconLayout itemImage;
	}
	
	/**
	 * Same fade-in-once behaviour as in SearchResultstemAdapter, but with its own static URI list,
	 * so an image first shown there still fades in here.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
