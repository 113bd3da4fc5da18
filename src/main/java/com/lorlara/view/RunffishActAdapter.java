/*
 * Adapts a list of RunffishActivityBean to a RecyclerView of item_runffish cards that show the
 * sale price, a struck-through list price, the name, an image and a no_goods marker. The list is
 * the caller's own object: refresh clears it in place and setProducts replaces it, but only
 * refresh notifies the view. Image taps check connectivity, store the result in the static
 * UrlUtil.isConnected, and forward the tapped bean to the listener set through
 * setOnRunffishItemClick.
 */
package com.lorlara.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.RunffishActivityBean;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.T;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.Util;

import java.util.List;

public class RunffishActAdapter extends RecyclerView.Adapter<RunffishActAdapter.ViewHolder> {

	private List<RunffishActivityBean> runffishDatas;

	private LinearLayoutManager manager;

	private Context mContext;

	private LayoutInflater mInflater;

	/**
	 * Optional; taps are dropped while it is null.
	 */
	RunffishItemClickListener mRunffishItemClickListener;

	public interface RunffishItemClickListener {
		void onItemClick(View view, RunffishActivityBean bean);

	}

	public RunffishActAdapter(Context context, List<RunffishActivityBean> datas) {
		runffishDatas = datas;
		this.mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	// 设置布局方式
	public void setLayoutOrientation(RecyclerView recyclerView) {
		// 设置布局管理器
		// 默认是VERTICAL
		this.manager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
		// Lays the list out horizontally and not reversed; a new manager is built on each call.
		recyclerView.setLayoutManager(manager);
	}

	public void refresh(){
		// A null or empty list is left alone, so no redundant redraw happens.
		if (runffishDatas != null && runffishDatas.size() > 0) {
			runffishDatas.clear();
			notifyDataSetChanged();
		}
	}

	public void setProducts(List<RunffishActivityBean> list) {
		// A null or empty argument keeps the current data, so this cannot empty the adapter;
		// refresh does that. No notify happens here.
		if (list == null || list.size() == 0) {
			return;
		}
		runffishDatas = list;
	}

	@Override
	public int getItemCount() {
		return runffishDatas == null ? 0 : runffishDatas.size();
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {

		final RunffishActivityBean item = runffishDatas.get(position);

		// The fullwidth ￥ is swapped for ¥, so "￥25" shows as "¥25"; getSalePrice must not return
		// null here.
		holder.tv_runffish_price.setText(
				  item.getSalePrice().replace("￥", "¥"));

		if (Util.isSpecialOriginal(item.getSalePrice(), item.getPrice())) {
			holder.tv_runffish_discount.setText(item.getPrice().replace("￥", "¥"));
			//设置中间横线
			holder.tv_runffish_discount.getPaint().setFlags(holder.tv_runffish_discount.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			holder.tv_runffish_discount.setText("");
		}

		holder.tv_runffish_txt.setText(item.getName());

		int totalAmount = item.getTotalAmount();
		// INVISIBLE rather than GONE keeps the marker's space in the layout; the marker shows when
		// totalAmount is zero or below.
		if (totalAmount > 0) {
			holder.iv_runffish_no_goods.setVisibility(View.INVISIBLE);
		} else {
			holder.iv_runffish_no_goods.setVisibility(View.VISIBLE);
		}

		GlideUtil.getInstance().displayImage(mContext, holder.iv_runffish_item, runffishDatas.get(position).getPhoto(),
				  R.drawable.default_icon, R.drawable.default_icon, false);

		holder.iv_runffish_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check result is written to the static UrlUtil.isConnected, so any other code
				// reading that flag sees it.
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
				if (UrlUtil.isConnected) {
					if (mRunffishItemClickListener != null) {
						mRunffishItemClickListener.onItemClick(v, runffishDatas.get(position));
					}
				} else {
					T.showShort(mContext, "加载失败，请检查网络再试...");
				}

			}
		});
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View convertView = mInflater.inflate(R.layout.item_runffish, null);
		return new ViewHolder(convertView);
	}

	public void setOnRunffishItemClick(RunffishItemClickListener listener) {
		mRunffishItemClickListener = listener;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		ImageView iv_runffish_item;

		ImageView iv_runffish_no_goods;

		TextView tv_runffish_discount;

		TextView discount_price;

		TextView tv_runffish_price;

		TextView tv_runffish_txt;

		public ViewHolder(View itemView) {
			super(itemView);
			iv_runffish_item = (ImageView) itemView.findViewById(R.id.iv_runffish_item);
			tv_runffish_discount = (TextView) itemView.findViewById(R.id.tv_runffish_discount);
			tv_runffish_price = (TextView) itemView.findViewById(R.id.tv_runffish_price);
			tv_runffish_txt = (TextView) itemView.findViewById(R.id.tv_runffish_txt);
			iv_runffish_no_goods = (ImageView) itemView.findViewById(R.id.iv_runffish_no_goods);
		}

	}
}
