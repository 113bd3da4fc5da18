package com.lorlara.ui.shoppingcart;

import android.view.View;

/**
 * Passes each click of the many-goods row many_good_show to the activity's
 * openGoodListFromManyGoodsRow, which opens the shop's good list. It holds the activity,
 * keeping it reachable while the view holds this listener.
 */
final class GoodDataClickListener2 implements View.OnClickListener {
  private final CartSecondViewActivity activity;

  private GoodDataClickListener2(CartSecondViewActivity activity) {
    this.activity = activity;
  }

  private static View.OnClickListener create(CartSecondViewActivity activity) {
    return new GoodDataClickListener2(activity);
  }

  public static View.OnClickListener newInstance(CartSecondViewActivity activity) {
    return new GoodDataClickListener2(activity);
  }

  @Override
  public void onClick(View view) {
    activity.openGoodListFromManyGoodsRow(view);
  }
}
