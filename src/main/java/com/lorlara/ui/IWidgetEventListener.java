/*
 * Single-method callback through which a widget event is delivered as WidgetEventArgs.
 */
package com.lorlara.ui;

public interface IWidgetEventListener {

	public void onEventOccured(WidgetEventArgs args);
}
