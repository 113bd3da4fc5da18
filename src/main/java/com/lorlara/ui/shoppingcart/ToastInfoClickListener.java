package com.lorlara.ui.shoppingcart;

import android.view.View;

/**
 * Passes each click of tv_cancel_scan to the activity's closeDialogAndFinish, which closes the
 * dialog and finishes the page. It holds the activity, keeping it reachable while the view holds
 * this listener.
 */
final class ToastInfoClickListener implements View.OnClickListener {
  private final CartSecondViewActivity activity;

  private ToastInfoClickListener(CartSecondViewActivity activity) {
    this.activity = activity;
  }

  private static View.OnClickListener create(CartSecondViewActivity activity) {
    return new ToastInfoClickListener(activity);
  }

  public static View.OnClickListener newInstance(CartSecondViewActivity activity) {
    return new ToastInfoClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.closeDialogAndFinish(view);
  }
}
