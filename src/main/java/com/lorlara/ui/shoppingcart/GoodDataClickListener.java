package com.lorlara.ui.shoppingcart;

import android.view.View;

/**
 * Passes each click of the single-good row each_good_show to the activity's
 * openGoodListFromSingleGoodRow, which opens the shop's good list. It holds the activity,
 * keeping it reachable while the view holds this listener.
 */
final class GoodDataClickListener implements View.OnClickListener {
  private final CartSecondViewActivity activity;

  private GoodDataClickListener(CartSecondViewActivity activity) {
    this.activity = activity;
  }

  private static View.OnClickListener create(CartSecondViewActivity activity) {
    return new GoodDataClickListener(activity);
  }

  public static View.OnClickListener newInstance(CartSecondViewActivity activity) {
    return new GoodDataClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.openGoodListFromSingleGoodRow(view);
  }
}
