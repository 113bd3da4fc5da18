/*
 * Lays out text-label children left to right and wraps to a new row when a label no longer fits,
 * keeping 10-pixel gaps between labels and between rows. addLable and addLables inflate one
 * TextView per string from special_tips_textview and keep the strings in datas. onMeasure walks
 * the children to count rows and derives the height from the first child's height. onLayout
 * repeats a similar walk with a running x offset and a row index to place each child.
 */
package com.lorlara.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlara.R;

import java.util.ArrayList;
import java.util.List;

public class MultiLineLayout extends ViewGroup {

	//布局的水平间隔与行间隔
	private final static int LEFT_RIGHT_SPACE = 10;
	/**
	 * Both gaps are raw pixel values passed straight into the arithmetic, so they look smaller on
	 * denser screens.
	 */
	private final static int ROW_SPACE = 10;

	private List<String> datas;
	FrameLayout frameLayout;

	public MultiLineLayout(Context context) {
		super(context);
	}
	public MultiLineLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Null or empty labels are dropped before anything is stored or inflated; isSpecial only picks
	 * between the two background drawables.
	 */
	public void addLable(Context context,String lable,boolean isSpecial){
		if (TextUtils.isEmpty(lable)) {
			return;
		}
		if (datas==null) {
			datas=new ArrayList<String>();
		}
		datas.add(lable);
		TextView view = (TextView) View.inflate(context, R.layout.special_tips_textview, null);
		view.setText(lable);
		if(isSpecial){
			view.setBackgroundResource(R.drawable.tips_shape_bg1);
		}else {
			view.setBackgroundResource(R.drawable.tips_shape_bg2);
		}
		addView(view);
	}

	public void addLables(Context context, List<String> labels){
		if (datas==null) {
			datas=new ArrayList<String>();
		}
		if(labels==null||labels.size()==0){
			return;
		}
		// The caller's list becomes datas itself and replaces any strings stored earlier, while
		// views already added stay as children.
		datas=labels;
		for(int i=0,length = datas.size();i<length;i++){
			TextView view = (TextView) View.inflate(context, R.layout.special_tips_textview, null);
			view.setText(datas.get(i));
			addView(view);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children are measured first because the row count below reads each child's measured
		// width.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		//高度测量模式
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		//获取高度
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		//获取宽度
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		
		//	总高度
		int totalHeight;
		//	根据测量模式获取控件的长宽.
		if(heightMode==MeasureSpec.EXACTLY){
			totalHeight = heightSize;
		}else{
			// Without an EXACTLY height, the height is derived from how many rows the children
			// need.
			int childCount = getChildCount();
			if(childCount==0)
				totalHeight=0;
			else{

				int lineCount = 1;   //处于第几行
				// Example with width 300 and three 120-wide labels: 300 becomes 180, then 170
				// after the gap; 170 becomes 50, then 40; 40 is less than 120, so a second row
				// starts with 300-120-10 = 170 left, giving lineCount 2.
				int sumWidth = widthSize;  //当前行剩余宽度
				for(int i=0;i<childCount;i++){
					View itemView = getChildAt(i);
					int itemWidth = itemView.getMeasuredWidth();//获取子元素的measureWidth
					//控件达到行最大值,就换行.
					if(sumWidth>=itemWidth)
						sumWidth -= itemWidth;
					else{
						lineCount++;
						sumWidth = widthSize-itemWidth;
					}
					sumWidth -= LEFT_RIGHT_SPACE;//因为这里不仅仅是最后一个view需要处理,所以这里直接减去水平间隔.
				}
				View firstView = getChildAt(0);
				// With lineCount 2 and a first child 40 high, the height is 2*40 + 1*10 = 90,
				// because gaps only fall between rows.
				totalHeight = lineCount * firstView.getMeasuredHeight()+(lineCount-1) * ROW_SPACE;
			}
		}
		//设置最终控件的长度
		setMeasuredDimension(widthSize, totalHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		//获取其内部的view属性
		int controlWidth = 0;
		// Zero-based index of the row being filled; it drives each child's vertical position.
		int cuLine = 0;
		int cuBottom;
		int left,top,right,bottom;
		int childCount = getChildCount();

		for(int i=0;i<childCount;i++){

			//获取宽高
			View itemView = getChildAt(i);
			int itemWidth = itemView.getMeasuredWidth();
			int itemHeight = itemView.getMeasuredHeight();

			//控件右边的最大值位置
			controlWidth+= itemWidth;
			//控件下边的最长位置
			cuBottom = (itemHeight+ROW_SPACE)*cuLine +itemHeight;
			//换行判断
			if(controlWidth>(r-l)){
				//换行了,总宽度变成新的item.width
				controlWidth = itemWidth;
				//行数加一, 位置变化
				cuLine++;
				// After a wrap the item starts at x 0 and drops one row: a 40-high item in row 1
				// gets bottom (40+10)*1+40 = 90 and top 50.
				cuBottom = (itemHeight+ROW_SPACE)*cuLine +itemHeight;
			}
			//确定位置,依次放置
			left = controlWidth-itemWidth;
			// controlWidth is this item's right edge; the gap is added only after placement, so it
			// separates items and counts toward the next wrap check.
			right = controlWidth;
			bottom = cuBottom;
			top = cuBottom-itemHeight;
			//需要设置水平间隔.
			controlWidth += LEFT_RIGHT_SPACE;
			//设置view放置的位置.
			itemView.layout(left, top, right, bottom);
		}

	}

}
