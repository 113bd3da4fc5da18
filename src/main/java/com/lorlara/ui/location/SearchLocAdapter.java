/*
 * Backs a list of location search results whose rows slide sideways inside a HorizontalScrollView
 * to reveal a delete label. Each row's content is stretched to the screen width, so the delete
 * label starts off-screen and shows only when the row is swiped. Two fields shared by all rows,
 * the last released row and whether it was left closed, decide on finger-up whether a row snaps
 * open or shut. Tapping a row's content first reports the bean to the click listener and then,
 * unless adding a new product, writes it to the history database. setDbService must be called
 * before a row is tapped unless setAddNewProduct(true) was set.
 */
package com.lorlara.ui.location;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.SearchLocationBean;
import com.lorlara.logic.lochistory.LocationDBService;

import java.util.List;

public class SearchLocAdapter extends BaseAdapter {
	private Context mContext;
	private List<SearchLocationBean> mList;
	/**
	 * Row that last got ACTION_UP; the next ACTION_DOWN on any row scrolls this one shut.
	 */
	private View view;
	/**
	 * True when the last released row was left closed; it picks which threshold applies on the
	 * next release.
	 */
	private boolean isClose = true;
	private int screenWidth;
	private boolean isAddNewProduct = false;
	public onSearchItemClickListener sListener;
	public onDeleteItemListener deleteListener;
	private LocationDBService dbService;
	  
	public SearchLocAdapter(Context context,List<SearchLocationBean> list){
		this.mContext = context;
		this.mList = list;
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// Screen width in pixels, read once here and used to size every row's content.
		screenWidth = dm.widthPixels;
	}
	 
	public void setAddNewProduct(boolean isAddNewProduct) {
		this.isAddNewProduct = isAddNewProduct;
	}
	 
	public void setDeleteListener(onDeleteItemListener deleteListener){
		this.deleteListener = deleteListener;
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows instead of throwing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public SearchLocationBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_location_history_list, parent, false);
			holder = new ViewHolder();
			holder.hsv = (HorizontalScrollView) convertView.findViewById(R.id.hsv_scrollview);
			holder.tv_location_delete_item = (TextView)convertView.findViewById(R.id.tv_location_delete_item);
			holder.tv_location_detail = (TextView) convertView.findViewById(R.id.tv_location_detail);
			holder.rl_item_locat_content = (RelativeLayout) convertView.findViewById(R.id.rl_item_locat_content);
			ViewGroup.LayoutParams lp = holder.rl_item_locat_content.getLayoutParams();
			// Making the content exactly as wide as the screen pushes the delete label past the
			// right edge, so it appears only after a sideways scroll.
			lp.width = screenWidth;
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.tv_location_detail.setText(mList.get(position).getName());
		holder.rl_item_locat_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SearchLocationBean searchLocationBean = mList.get(position);
				if(sListener!=null){
					sListener.onSearchClick(searchLocationBean);
				}
				// A bean is stored only when its uid is not already in the database; in the
				// add-product flow nothing is stored.
				if (!isAddNewProduct && !dbService.hasDataByUid(mList.get(position).getUid())) {// 检测是否已经存在
					
					// With more than 19 stored rows, deleteLastData removes one first, so a full
					// table of 20 stays at 20 after the insert.
					if(dbService.getDBSize()>19){
						//删除最后一个数据    
						dbService.deleteLastData();
						//再插入数据
						dbService.insertData(searchLocationBean);
					}else {
						dbService.insertData(searchLocationBean);
					}
				}
			}
		});  
		//点击实现删除的功能
		holder.tv_location_delete_item.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// position is the one captured when the row was bound; notifyDataSetChanged
				// rebinds all rows so later taps see updated positions.
				mList.remove(position);
				notifyDataSetChanged();
			}
		});
		//触摸事件，实现展示item和缩回的效果
		convertView.setOnTouchListener(new View.OnTouchListener(){
			// Touch-down coordinates, kept per row listener and compared on each move.
			private int x;
			private int y;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 switch (event.getAction()) {
				 case MotionEvent.ACTION_DOWN:
						// A new touch first scrolls the previously released row shut; if that was
						// a different row, isClose is reset so this row uses the opening
						// threshold.
						if (view != null) {
							ViewHolder viewHolder = (ViewHolder) view.getTag();
							viewHolder.hsv.smoothScrollTo(0, 0);
							if (view != v) {
								isClose = true;
							}
						}
						x = (int) event.getX();
						y = (int) event.getY();
					 break;
				 case MotionEvent.ACTION_UP:
					 ViewHolder viewHolder = (ViewHolder) v.getTag();
					 view = v;
					 int scrollX = viewHolder.hsv.getScrollX();
					 int actionW = viewHolder.tv_location_delete_item.getWidth();
					 // A closed row opens once scrolled at least a fifth of the delete width, and
					 // an open row stays open unless scrolled back below four fifths; with a 100
					 // px label, opening needs scrollX >= 20 and closing needs scrollX < 80.
					 if(isClose){
						  if(scrollX<actionW/5){
							  isClose = true;
							  viewHolder.hsv.smoothScrollTo(0, 0);
							}else{
							  isClose = false;
							  viewHolder.hsv.smoothScrollTo(actionW, 0);
							}
					 }else{
						  if(scrollX<(actionW*4.0/5.0)){
							  isClose = true;
							  viewHolder.hsv.smoothScrollTo(0, 0);
						  }else{
							  isClose = false;
							  viewHolder.hsv.smoothScrollTo(actionW, 0);
						  }
					 }
					   // Only ACTION_UP is reported as consumed; every other action returns false
					   // so normal handling continues.
					   return true;
				 case MotionEvent.ACTION_MOVE:
					 int moveX = (int) event.getX();
					 int moveY = (int) event.getY();
					 //横向滑动大于纵向滑动且超过20像素时，不让父控件拦截事件
	                  if (Math.abs(y - moveY) < Math.abs(x - moveX) && Math.abs(x - moveX) > 20) {  
	                      //通知父控件不进行事件拦截  
	                	  ViewGroup vg = (ViewGroup) v;  
	                      // Example: a move of 30 px across and 10 px down qualifies, while 15 px
	                      // across does not, however small the vertical change.
	                      vg.requestDisallowInterceptTouchEvent(true);  
	                  }  
					 break;
				 }
				return false;
			}
		});
		// A recycled row may still carry the scroll offset of the row it showed before, so it is
		// reset to appear closed.
		if(holder.hsv.getScrollX()!=0)
			holder.hsv.scrollTo(0, 0);
		return convertView;
	}
	
	 /**
	  * Child views cached in the row's tag so recycled rows skip findViewById; tv_location_region
	  * is not assigned in this adapter.
	  */
	 public class ViewHolder{
		  public HorizontalScrollView hsv;
		  public RelativeLayout rl_item_locat_content;
		  public TextView tv_location_delete_item;
		  public TextView tv_location_detail;
		  public TextView tv_location_region;
		}
	 /**
	  * Delete callback type, stored through setDeleteListener.
	  */
	 public interface onDeleteItemListener{
		 void onDelete(int position,SearchLocationBean mBean);
	 }
	 public interface onSearchItemClickListener {
		 void onSearchClick(SearchLocationBean searchLocationBean);
	 }
	 public void setsListener(onSearchItemClickListener sListener) {
		this.sListener = sListener;
	}

	public LocationDBService getDbService() {
		return dbService;
	}

	public void setDbService(LocationDBService dbService) {
		this.dbService = dbService;
	}
}
