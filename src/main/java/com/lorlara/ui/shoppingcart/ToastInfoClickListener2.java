package com.lorlara.ui.shoppingcart;

import android.view.View;

/**
 * Passes each click of tv_sure_scan to the activity's closeDialog, which only closes the
 * dialog. It holds the activity, keeping it reachable while the view holds this listener.
 */
final class ToastInfoClickListener2 implements View.OnClickListener {
  private final CartSecondViewActivity activity;

  private ToastInfoClickListener2(CartSecondViewActivity activity) {
    this.activity = activity;
  }

  private static View.OnClickListener create(CartSecondViewActivity activity) {
    return new ToastInfoClickListener2(activity);
  }

  public static View.OnClickListener newInstance(CartSecondViewActivity activity) {
    return new ToastInfoClickListener2(activity);
  }

  @Override
  public void onClick(View view) {
    activity.closeDialog(view);
  }
}
