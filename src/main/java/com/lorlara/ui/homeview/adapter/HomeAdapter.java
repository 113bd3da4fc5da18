/*
 * Feeds a home-screen list whose rows use many different templates. Each row's HomeTestBean
 * reports a data type through getItemDataType, and that type picks one of fourteen view types.
 * getView inflates the layout for that type only when no recycled view is passed in, and otherwise
 * reads the holder back from the recycled view's tag. It then calls the holder's setContent with
 * the bean, and with the position for most types. The holder fields are shared across rows, so
 * refresh can only reach the TimerHolder used last.
 */
package com.lorlara.ui.homeview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorlara.R;
import com.lorlara.data.beans.HomeTestBean;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.homeview.holder.ActivitysHolder;
import com.lorlara.ui.homeview.holder.BannerHolderNew;
import com.lorlara.ui.homeview.holder.BaoPinHolder;
import com.lorlara.ui.homeview.holder.ItemImageHolder;
import com.lorlara.ui.homeview.holder.NavigationHolder;
import com.lorlara.ui.homeview.holder.NewActivityHolder;
import com.lorlara.ui.homeview.holder.NewProductsHolder;
import com.lorlara.ui.homeview.holder.NewThreeHolder;
import com.lorlara.ui.homeview.holder.OperationHolder;
import com.lorlara.ui.homeview.holder.OverlappHolder;
import com.lorlara.ui.homeview.holder.ProductsHolder;
import com.lorlara.ui.homeview.holder.SlidingHoder;
import com.lorlara.ui.homeview.holder.TimerHolder;

import java.util.List;

public class HomeAdapter extends BaseAdapter {

	/**
	 * These values come straight from HomeTestBean.getItemDataType, and ListView uses them as
	 * indices, so each must lie in 0 to getViewTypeCount() - 1, that is 0..13.
	 */
	public static final int ITEM_TYPE_BANNER = 0;
	public static final int ITEM_TYPE_NAVIGATION = 1;
	public static final int ITEM_TYPE_LIST_PIC = 2;
	public static final int ITEM_TYPE_PRODUCTS = 3;
	public static final int ITEM_TYPE_OPERATION=4;
	public static final int ITEM_TYPE_BAOPIN = 5;
	public static final int ITEM_TYPE_SINGLE_TEMPLATE = 6; // 通用的，只显示一个商品的模板
	public static final int ITEM_TYPE_OVERLAPP = 7; // 通用的，多个商品的模板
	public static final int ITEM_TYPE_SLIDING = 8; // 通用的，滑动的模板
	public static final int ITEM_TYPE_ACTIVITYS = 9; // 通用的，活动的模板
	public static final int ITEM_TYPE_RUFFIAN = 10; // 疯狂抢活动的模板
	public static final int ITEM_TYPE_NEWACTIVITY = 11;//新的模板
	public static final int ITEM_TYPE_PRODUCTSNEW = 12;//模板三白线
	public static final int ITEM_TYPE_PRODUCTSFIVE = 13;//商品分类5和1列表，3和2列表
	/**
	 * Must be one more than the largest type constant (13). Otherwise ListView's recycler could
	 * index past its per-type scrap lists.
	 */
	private static final int ITEM_TYPE_MAX_COUNT = 14 ;
	/**
	 * Each holder field is overwritten on every getView call of its type. With three timer rows on
	 * screen, tHolder refers only to whichever was bound last.
	 */
	NavigationHolder nHolder = null;
	BannerHolderNew bHolder = null;
	OperationHolder oHolder = null;
	ItemImageHolder iHolder = null;
	ProductsHolder pHolder = null;
	OverlappHolder olHolder = null;
	SlidingHoder sHolder = null;
	TimerHolder tHolder = null;
	BaoPinHolder bpHolder = null;
	ActivitysHolder aHolder = null;
	NewActivityHolder newActivityHolder = null;//新新的活动模板
	NewProductsHolder newProductsHolder = null;//新的模板三白线
	NewThreeHolder newThreeHolder = null;//新的模板三
	/**
	 * May be null, in which case getCount reports no rows.
	 */
	private List<HomeTestBean> beans;
	private Context mContext;
	private MyListView mListView;
	protected String currentId;
	protected int preSelImgIndex;
	private String supplierId;

	public HomeAdapter(List<HomeTestBean> beans, Context context,
			MyListView mListView,String currentId) {
		this.beans = beans;
		this.mContext = context;
		this.mListView = mListView;
		this.currentId = currentId;
	}

	/**
	 * Only swaps the list reference. The list redraws with the new rows once notifyDataSetChanged
	 * is called, which this method does not do.
	 */
	public void setData(List<HomeTestBean> beans) {
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans == null ? 0 : beans.size();
	}

	@Override
	public HomeTestBean getItem(int position) {
		// Throws for positions outside the list; ListView only asks for positions below
		// getCount().
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Each bean decides its own layout. ListView hands getView a convertView of the same type,
		// so the casts in getView match the inflated layout.
		return getItem(position).getItemDataType();
	}

	@Override
	public int getViewTypeCount() {
		return ITEM_TYPE_MAX_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup complexview) {
		int itemType = getItemViewType(position);
		HomeTestBean bean = getItem(position);
		// There is no default case. A type without a branch returns the convertView unchanged,
		// which is null for a fresh row.
		switch (itemType) {
		case ITEM_TYPE_BANNER:
			// A new row: inflate the template's layout and build its holder, which binds the row's
			// child views.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.home_list_header_new, null);
				bHolder = new BannerHolderNew(convertView,mContext,bean);
			} else {
				// A recycled row: the holder comes from the view's tag. If the tag is not set, the
				// field becomes null and the null check below skips binding.
				bHolder = (BannerHolderNew) convertView.getTag();
			}
			if (bHolder != null) {
				bHolder.setContent(bean);
			} 
			break;
		case ITEM_TYPE_NAVIGATION:
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_navigation_home, null);
				nHolder = new NavigationHolder(convertView, mContext,bean);
			} else {
				nHolder = (NavigationHolder) convertView.getTag();
			}
			if (nHolder != null) {
				nHolder.setContent(bean);
			}
			break;
		case ITEM_TYPE_LIST_PIC:
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_single_home, null);
				iHolder = new ItemImageHolder(convertView,mContext);
			} else {
				iHolder = (ItemImageHolder) convertView.getTag();
			}
			if (iHolder != null) {
				iHolder.setContent(bean);
			}
			break;
		case ITEM_TYPE_PRODUCTS:
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_product_home, null);
				// Unlike the other holders, this one receives the whole bean list rather than just
				// this row's bean. setContent then gets the position to locate the row in that
				// list.
				pHolder = new ProductsHolder(convertView,mContext,beans);
			} else {
				pHolder = (ProductsHolder) convertView.getTag();
			}
			if (pHolder != null) {
				pHolder.setContent(bean,position);
			}
			break;
		case ITEM_TYPE_OPERATION:
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_operation_home, null);
				oHolder = new OperationHolder(convertView,mContext);
			} else {
				oHolder = (OperationHolder) convertView.getTag();
			}
			if (oHolder != null) {
				oHolder.setContent(bean);
			}
			break;
		case ITEM_TYPE_BAOPIN:
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.home_baopin_adapter, null);
				bpHolder = new BaoPinHolder(convertView,mContext);
			} else {
				bpHolder = (BaoPinHolder) convertView.getTag();
			}
			if (bpHolder != null) {
				bpHolder.setContent(bean,position);
			}
			break;
		case ITEM_TYPE_OVERLAPP:
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_overlapp_home, null);
				olHolder = new OverlappHolder(convertView,mContext,bean);
			} else {
				olHolder = (OverlappHolder) convertView.getTag();
			}
			if (olHolder != null) {
				olHolder.setContent(bean,position);
			}
			break;
		case ITEM_TYPE_SLIDING:
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_sliding_home, null);
				sHolder = new SlidingHoder(convertView,mContext,bean);
			} else {
				sHolder = (SlidingHoder) convertView.getTag();
			}
			if (sHolder != null) {
				sHolder.setContent(bean,position);
			}
			break;
		case ITEM_TYPE_ACTIVITYS:
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_activity_home, null);
				aHolder = new ActivitysHolder(convertView,mContext,bean);
			} else {
				aHolder = (ActivitysHolder) convertView.getTag();
			}
			if (aHolder != null) {
				aHolder.setContent(bean,position);
			}
			break;
		case ITEM_TYPE_RUFFIAN:
			if (convertView == null) {
				convertView = View.inflate(mContext,R.layout.item_runffish_activity_layout,null);
				// The timer holder is given the list view itself rather than the bean; the bean
				// arrives only in setContent.
				tHolder = new TimerHolder(convertView,mContext,mListView);
			} else {
				tHolder = (TimerHolder) convertView.getTag();
			}
			if (tHolder != null) {
				tHolder.setContent(bean,position);
			}
			break;
		case ITEM_TYPE_NEWACTIVITY://新模板四活动
			if (convertView == null) {
				convertView = View.inflate(mContext,R.layout.item_newactivity_layout,null);
				newActivityHolder = new NewActivityHolder(convertView,mContext,bean);
			} else {
				newActivityHolder = (NewActivityHolder) convertView.getTag();
			}
			if (newActivityHolder != null) {
				newActivityHolder.setContent(bean,position);
			}
			break;
		case ITEM_TYPE_PRODUCTSNEW://商品模板三白线模板
			if (convertView == null) {
				convertView = View.inflate(mContext,R.layout.layout_a_line_view,null);
				newProductsHolder = new NewProductsHolder(convertView,mContext,bean);
			} else {
				newProductsHolder = (NewProductsHolder) convertView.getTag();
			}
			if (newProductsHolder != null) {
				newProductsHolder.setContent(bean,position);
			}
			break;
		case ITEM_TYPE_PRODUCTSFIVE://商品模板五和一
			if (convertView == null) {
				convertView = View.inflate(mContext,R.layout.item_newthree_layout,null);
				newThreeHolder = new NewThreeHolder(convertView,mContext,bean);
			} else {
				newThreeHolder = (NewThreeHolder) convertView.getTag();
			}
			if (newThreeHolder != null) {
				newThreeHolder.setContent(bean,position);
			}
			break;
		}
		// Returns the inflated or recycled row, now bound to this position's bean.
		return convertView;
	}





	/**
	 * Forwards to the most recently bound TimerHolder only. Nothing happens if no timer row has
	 * been shown yet.
	 */
	public void refresh() {
		if (null != tHolder) {
			tHolder.refresh();
		}
	}

	/**
	 * supplierId is only stored and returned here; getView does not read it.
	 */
	public String getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
	}



}
