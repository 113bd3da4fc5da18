/*
 * Base layout for a single widget: both constructors store the context and then call the
 * subclass's loadResources. notifyEvent wraps data in WidgetEventArgs, with this widget as source,
 * for the one registered listener, if any.
 */
package com.lorlara.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 相当于单纯的View组件。一个而不是一组。
 * 注意和Activity等区别。
 * */
public abstract class UIWidget extends LinearLayout{

	protected Context mContext;
	protected IWidgetEventListener mListener = null;
	
	public UIWidget(Context context) {
		super(context);
		mContext = context;
		
		// This runs before subclass field initializers, so loadResources can't rely on them.
		loadResources();
	}
	
	public UIWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		loadResources();
	}
	
	/**
	 * Only one listener is kept; a new one replaces the old.
	 */
	public void setListener(IWidgetEventListener aListener) {
		mListener = aListener;
	}
	
	public void removeListener() {
		mListener = null;
	}

	protected abstract void loadResources();
	
	protected void notifyEvent(Object aData) {
		if (mListener != null) {
			mListener.onEventOccured(new WidgetEventArgs(this, aData));
		}
	}
}
