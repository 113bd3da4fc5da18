/*
 * Tracks how far a ListView has scrolled and uses that distance to show or hide a floating bottom
 * view. `onScrollXY` records the first visible row's height and top under its adapter position,
 * and `getScrollYs` turns those records into a pixel offset. `scrollControlBottom` compares that
 * offset with per-row heights from `setListViewHeightBasedOnChildren` and with `listviewH`, the
 * usable height fixed in the constructor. The records and the current first position are shared
 * instance state, so `getScrollYs` only reflects rows that `onScrollXY` has already seen.
 */
package com.lorlara.newLorlara.utils;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorlara.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类目的是解决评论滚动距离与listview总高度问题
 */
public class ListViewScrollUtils {
	// 根据不同需求状况，常量自取
	private int titlebar = 88;// 对齐title
	private int bottomfloatview = 100;// 对齐布局上方及上一条卖家自动回复和浮动标签
	private int bottomview = 100;// 对齐底部浮动布局

	private int windowH;// 屏幕高度
	/**
	 * Derived once: for a 1920 px screen it is 1920 - 88 - 100 - 100 = 1632.
	 */
	private int listviewH;// listview展示高度,即除去标题和底部浮动布局的高度
	/**
	 * Maps adapter position to an ItemRecod; entries stay after rows scroll away, so heights of
	 * rows above the current one keep adding up.
	 */
	private SparseArray recordSp = new SparseArray(0);
	int mCurrentfirstVisibleItem = 0;

	public ListViewScrollUtils(Activity mActivity) {
		windowH = ConvertUtils.getScreenHight(mActivity);
		listviewH = windowH - titlebar - bottomview - bottomfloatview;
	}

	/**
	 * 滚动计算
	 * @param view	ListView对象
	 * @param firstVisibleItem 	第一行展示的position
	 * @param visibleItemCount	屏幕展示的行数
	 * @param totalItemCount	adapter总数
	 * @return ListView 第一条item到当前滚动距离
	 */
	public int onScrollXY(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Stored before the null check, so a later `getScrollYs` call uses this position even when
		// no child view exists yet.
		mCurrentfirstVisibleItem = firstVisibleItem;
		int ScrollYs = 0;
		// Child 0 is the topmost shown row; its top is relative to the ListView, so it goes
		// negative as the row slides out above.
		View firstView = view.getChildAt(0);// 获取第一个可视item
		if (firstView != null) {
			ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
			if (itemRecord == null) {
				itemRecord = new ItemRecod();
			}
			itemRecord.height = firstView.getHeight();
			itemRecord.top = firstView.getTop();// item距离listview顶部的距离
			// For a position already recorded, this replaces the old record rather than adding a
			// second one.
			recordSp.append(firstVisibleItem, itemRecord);
			ScrollYs = getScrollYs();// 获取listview滚动的高度
		}
		return ScrollYs;
	}

	/**
	 * 计算item第一条到item到当前滚动距离
	 * @return
	 */
	public int getScrollYs() {
		// Example: rows 0 and 1 recorded at 200 and 150 px, first visible row 2 with top -30 gives
		// 200 + 150 - (-30) = 380.
		int height = 0;
		for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
			ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
			// A position never recorded (skipped during a fast fling) adds nothing to the sum.
			if (itemRecod != null) {
				height += itemRecod.height;
			}
		}
		ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
		// With no record the top counts as 0, so the result is just the summed heights.
		if (itemRecod == null) {
			itemRecod = new ItemRecod();
		}
		return height - itemRecod.top;
	}

	/**
	 * 获取Itemlist 的每个Item的高度，Adapter为空时返回null
	 * @param listView
	 * @return
	 */
	public static List<Integer> setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Allocated before the adapter check, yet a null adapter still returns null rather than an
		// empty list.
		List<Integer> heightList = new ArrayList<Integer>();

		if (listAdapter == null) {
			return null;
		}

		int len = listAdapter.getCount(); // listAdapter.getCount()返回数据项的数目
		for (int i = 0; i < len; i++) {
			// Passing null as the recycled view makes the adapter build a fresh row for every
			// position; list index i matches adapter position i.
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 记录每个子项的高度
			heightList.add(listItem.getMeasuredHeight());
		}

		return heightList;
	}
	
	/**
	 * 根据滚动距离和各item高度控制底部浮动布局的显示与隐藏
	 * @param absListView
	 * @param firstVisibleItem
	 * @param visibleItemCount
	 * @param totalItemCount
	 * @param heightList 各item的高度
	 * @param bottom_float_view
	 * @param isListOneGeneral 第一条是否有评论
	 * @param noGeneralTradeSize
	 */
	public void scrollControlBottom(ListView absListView,int firstVisibleItem, int visibleItemCount,
			int totalItemCount,List<Integer> heightList,View bottom_float_view,boolean isListOneGeneral,int noGeneralTradeSize) {
		int	scrollH = onScrollXY(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
		// A null or empty height list leaves the view's visibility as it was.
		if(heightList != null && heightList.size() > 0){
			// Only sizes 3, 4 and 5 are handled and only indices 1 to 3 are read; other sizes
			// leave visibility unchanged.
			int count = heightList.size();
			if(isListOneGeneral){// 第一条是普通交易评价
				switch (count) {
				case 3://1条：顾客交易评论：h[1]
					int h1 = heightList.get(1);
					// Shown only while a row taller than the usable height has not yet had its
					// bottom scrolled into view: with h1 = 2000 and listviewH = 1632 it stays
					// visible while scrollH < 368.
					if(h1 > listviewH && scrollH < h1-listviewH){
						bottom_float_view.setVisibility(View.VISIBLE);
					}else{
						bottom_float_view.setVisibility(View.GONE);
					}
					break;
				case 4://2条：1（1.1）顾客交易评论：h[1]
						//2.1 顾客交易评论：h[2] 2.2 商家自动回复：40
					h1 = heightList.get(1);
					int h2 = heightList.get(2);
					if((h1 > listviewH && scrollH < h1-listviewH)
							||(h2 > listviewH && scrollH < h1+h2+40-listviewH && scrollH >= h1)){
						bottom_float_view.setVisibility(View.VISIBLE);
					}else{
						bottom_float_view.setVisibility(View.GONE);
					}
					break;
				case 5://3条：
						//3.1 顾客交易评论：h[3] 3.2商家自动回复：40
					h1 = heightList.get(1);
					h2 = heightList.get(2);
					int h3 = heightList.get(3);
					if((h1 > listviewH && scrollH < h1-listviewH)
							||(h2+h3 > listviewH && scrollH < h1+h2+h3+40-listviewH && scrollH >= h1+40)){
						bottom_float_view.setVisibility(View.VISIBLE);
					}else{
						bottom_float_view.setVisibility(View.GONE);
					}
					break;

				default:
					break;
				}
			}else{//第一条为第二条重复交易拆分出的普通交易
			
				switch (count) {
				case 3://1条：顾客交易评论：h[1]
					int h1 = heightList.get(1);
					if(h1 > listviewH && scrollH < h1-listviewH){
						bottom_float_view.setVisibility(View.VISIBLE);
					}else{
						bottom_float_view.setVisibility(View.GONE);
					}
					break;
				case 4://2条：
					h1 = heightList.get(1);
					int h2 = heightList.get(2);
					// More than one entry counted by noGeneralTradeSize makes rows 1 and 2 one
					// block; otherwise each is judged separately as in the other branch.
					if(noGeneralTradeSize > 1){
						 if((h1+h2 > listviewH && scrollH < h1+h2-listviewH)){
							 bottom_float_view.setVisibility(View.VISIBLE);
						 }else{
							 bottom_float_view.setVisibility(View.GONE);
						 }
					}else{
						if((h1 > listviewH && scrollH < h1-listviewH)
								||(h2 > listviewH && scrollH < h1+h2+40-listviewH && scrollH >= h1)){
							bottom_float_view.setVisibility(View.VISIBLE);
						}else{
							bottom_float_view.setVisibility(View.GONE);
						}
					}
					break;
				case 5://3条：
					//3.1 顾客交易评论：h[3] 3.2商家自动回复：40
					h1 = heightList.get(1);
					h2 = heightList.get(2);
			        int h3 = heightList.get(3);
			        // Rows 1 and 2 form one block; row 3 with its 40 px reply area is judged on
			        // its own after that block.
			        if((h1+h2 > listviewH && scrollH < h1+h2-listviewH)
			        		||(h3 > listviewH && scrollH < h1+h2+h3+40-listviewH && scrollH >= h1+h2)){
			        	bottom_float_view.setVisibility(View.VISIBLE);
			        }else{
			        	bottom_float_view.setVisibility(View.GONE);
			        }
					break;

				default:
					break;
				}
			}
			
		}
	}

	/**
	 * Height and top of a row as last seen by `onScrollXY`; both default to 0.
	 */
	class ItemRecod {
		int height = 0;
		int top = 0;
	}
}
