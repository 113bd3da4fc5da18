/*
 * Shows each stored-value card of the wallet as a list row, with its balance and card face number.
 * Each row also gets two buttons: one opens the recharge screen, the other opens the record screen
 * for balance changes. convert fills one row per CardBean; the click handlers need only the
 * Context kept at construction.
 */
package com.lorlara.ui.mywallet.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorlara.R;
import com.lorlara.data.beans.CardBean;
import com.lorlara.newLorlara.base.CommonAdapter;
import com.lorlara.newLorlara.base.CommonHolder;
import com.lorlara.ui.mybeilou.RechardRecoderActivity;
import com.lorlara.ui.mybeilou.SavingsCenterActivity;

import java.util.List;

/**
 * 我的钱包页面储值卡列表适配器
 * 
 */
public class WalletSaveCartAdapter extends CommonAdapter<CardBean> {
	private Context mContext;

	public WalletSaveCartAdapter(Context context, List<CardBean> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		mContext = context;

	}

	@Override
	public void convert(CommonHolder helper, CardBean item, final int position) {
		// 给控件赋值
		helper.setText(R.id.tv_wallert_balance, "¥" + (item.balance / 100.0));
		helper.setText(R.id.tv_wallert_num, "NO." + item.cardFaceNo);
		helper.getView(R.id.bt_item_recharge).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								SavingsCenterActivity.class);
						// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not
						// an Activity, such as an application context.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				});
		helper.getView(R.id.bt_item_show_spend_hstory).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								RechardRecoderActivity.class);
						// These extras do not depend on position or item, so every row's history
						// button opens the same record screen with index 1 and this title.
						intent.putExtra("index", 1);
						intent.putExtra("title", "余额变更记录");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);

					}
				});
	}
}
