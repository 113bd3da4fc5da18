/*
 * Binds promotional product rows (image, title, sale price, struck-through list price and status
 * text) into a list, and runs a one-second countdown over them. addDataToFooter appends beans,
 * copies the whole list into remainingTimeList and restarts the Timer. Each tick posts to handler,
 * advances every bean's remainingTime by 1000 and rewrites the countdown text of rows it finds by
 * their offerItemId tag. getView and statue set each row's badges and status text from the bean's
 * promotion flags and stock counts. The tick moves beans from upcoming to in progress or drops
 * finished ones, and stops the timer once the list is empty.
 */
package com.lorlara.ui.homeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.HomeBaoPinBean;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.utils.TimeUtils;
import com.lorlara.utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeBaoPinAdapter extends BaseAdapter {

	private Context mContext;
	public List<HomeBaoPinBean> mList;
	/**
	 * Beans still counting down. It is rebuilt from mList on each append, and the tick removes
	 * beans whose sale has finished, so it can be shorter than mList.
	 */
	public List<HomeBaoPinBean> remainingTimeList = new ArrayList<HomeBaoPinBean>();
	private List<String> idList = new ArrayList<String>();
	private DisplayImageOptions options;// 图片加载参数
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Null whenever no countdown runs. endRemainingTime cancels and nulls it so that
	 * beginRemainingTime creates a fresh Timer, because a cancelled Timer throws if asked to
	 * schedule again.
	 */
	public Timer mTimer = null;
	private onItemClickLinster onItemClick;
	/**
	 * listview is searched for the tagged countdown views; mListview only supplies isMovingStop,
	 * so ticks skip view updates while it reports scrolling.
	 */
	private ListView listview;
	private MyListView mListview;
	/**
	 * When false, the tick never writes to views, though each bean's remainingTime still advances.
	 */
	private boolean countryTime;

	/**
	 * Created on the constructing thread, normally the UI thread, so ticks posted through it can
	 * touch views.
	 */
	Handler handler = new Handler();

	public HomeBaoPinAdapter(Context pContext, ImageLoader pImageLoader,
			ListView listView, MyListView myListView, boolean pCountryTime) {
		mContext = pContext;
		countryTime = pCountryTime;
		// Images are cached on disk only, decoded as RGB_565 and scaled exactly to the view; a
		// grey color fills the loading, empty-URI and failed cases.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.grey_color_1)
				.showImageForEmptyUri(R.color.grey_color_1)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.color.grey_color_1).cacheInMemory(false)
				.cacheOnDisk(true).build();
		imageLoader = pImageLoader;
		listview = listView;
		mListview = myListView;
	}

	/**
	 * Null or empty input is ignored. Otherwise it appends to mList, then refills
	 * remainingTimeList with all of mList so older rows keep counting too. It ends the timer
	 * before beginning it so only one tick task is scheduled.
	 */
	public void addDataToFooter(List<HomeBaoPinBean> pList) {
		if (pList != null && pList.size() != 0) {
			if (mList == null) {
				mList = new ArrayList<HomeBaoPinBean>();
			}
			mList.addAll(mList.size(), pList);
			if (remainingTimeList != null && remainingTimeList.size() > 0) {
				remainingTimeList.clear();
			}
			remainingTimeList.addAll(mList);
			endRemainingTime();
			beginRemainingTime();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList != null && mList.size() > 0 ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a position past the end or for a null element.
		if (position < mList.size() && mList.get(position) != null) {
			return mList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pPosition, View pConvertView,
			ViewGroup arg2) {
		ViewHolder mViewHolder;
		// Holder pattern: the row is inflated once, its child views are cached in the tag, and
		// they are reused when the row is recycled.
		if (pConvertView == null) {
			pConvertView = LayoutInflater.from(mContext).inflate(
					R.layout.home_baopin_adapter, null);
			mViewHolder = new ViewHolder();
			mViewHolder.img = (ImageView) pConvertView
					.findViewById(R.id.img);
			mViewHolder.txt_remaining_time = (TextView) pConvertView
					.findViewById(R.id.txt_remaining_time);
			mViewHolder.txt_title = (TextView) pConvertView
					.findViewById(R.id.txt_title);
			mViewHolder.txt_now_prie = (TextView) pConvertView
					.findViewById(R.id.txt_now_prie);
			mViewHolder.txt_other_prie = (TextView) pConvertView
					.findViewById(R.id.txt_other_prie);
			mViewHolder.to_buy = (ImageView) pConvertView
					.findViewById(R.id.to_buy);
			mViewHolder.img_over = (ImageView) pConvertView
					.findViewById(R.id.img_over);
			mViewHolder.img_jjks = (ImageView) pConvertView
					.findViewById(R.id.img_jjks);
			mViewHolder.txt_1 = (TextView) pConvertView
					.findViewById(R.id.txt_1);
			pConvertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) pConvertView.getTag();
		}
		if (mList != null && pPosition < mList.size()) {
			final HomeBaoPinBean model = mList.get(pPosition);
			if (model != null) {
				// Tagging the countdown view with the offer id lets the timer find this row's view
				// with findViewWithTag. A recycled row takes the new bean's id, so beans scrolled
				// out of view are not found.
				mViewHolder.txt_remaining_time.setTag(model.getOfferItemId());
				// A recycled view may still show another bean's badges, so both are hidden before
				// statue decides.
				mViewHolder.img_over.setVisibility(View.GONE);
				mViewHolder.img_jjks.setVisibility(View.GONE);
				statue(model, mViewHolder);

				// Outside a promotion, the sold-out badge follows realTotalAmount: zero or below
				// shows img_over.
				if (!model.isInPromotion()) {
					if (model.getRealTotalAmount() <= 0) {
						mViewHolder.img_jjks.setVisibility(View.GONE);
						mViewHolder.img_over.setVisibility(View.VISIBLE);
					} else {
						mViewHolder.img_over.setVisibility(View.GONE);
					}
				}
				String currency = model.getCurrency();
				mViewHolder.txt_title.setText(model.getName());// 标题
				String saleprice = Util.setPrice(model.getSaleprice()); // 现在的价格
				mViewHolder.txt_now_prie
						.setText(getCurrency(currency, saleprice));
				String price = Util.setPrice(model.getPrice());// 非优惠的价格
				mViewHolder.txt_other_prie.setText(getCurrency(currency, price));
				// OR-ing in the strike-through flag keeps the paint's existing flags.
				mViewHolder.txt_other_prie.getPaint().setFlags(
						mViewHolder.txt_other_prie.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 非优惠的价格有中划线
				imageLoader.displayImage(model.getPhoto(), mViewHolder.img,
						options, animateFirstListener);
				// Listeners are replaced on every bind so that they capture this position's bean.
				pConvertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (onItemClick != null) {
							onItemClick.onClick_img(model, pPosition);
						}
					}
				});
				mViewHolder.to_buy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (onItemClick != null) {
							onItemClick.onClick_cart(model, pPosition);
						}
					}
				});
			}
		}
		return pConvertView;
	}

	/**
	 * Stops the countdown before clearing so that no tick runs over emptied data; it notifies only
	 * if mList had items.
	 */
	public void clearData() {
		endRemainingTime();
		if (idList != null && idList.size() > 0) {
			idList.clear();
		}
		if (mList != null && mList.size() > 0) {
			mList.clear();
			notifyDataSetChanged();
		}
	}

	public onItemClickLinster getOnItemClick() {
		return onItemClick;
	}

	public void setOnItemClick(onItemClickLinster onItemClick) {
		this.onItemClick = onItemClick;
	}

	/**
	 * Ticks start at once and repeat every 1000 ms at a fixed rate. Each call schedules another
	 * task on the same Timer, so addDataToFooter ends the timer first to keep a single task.
	 */
	public void beginRemainingTime() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		mTimer.scheduleAtFixedRate(new MyTimerTask(), 0, 1000);
	}

	/**
	 * cancel drops the scheduled tasks and purge releases them; nulling the field lets
	 * beginRemainingTime build a new Timer.
	 */
	public void endRemainingTime() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}

	/**
	 * Runs on the Timer's background thread, so it only posts the real work to handler.
	 */
	class MyTimerTask extends TimerTask {

		TextView tv;

		@Override
		public void run() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					boolean isOver = true;
					for (int i = 0; i < remainingTimeList.size(); i++) {
						HomeBaoPinBean bean = remainingTimeList.get(i);
						if (bean != null) {
							// View text is written only when countryTime is set and the MyListView
							// reports that it has stopped moving; the bean's time still advances
							// below either way.
							if (mListview != null && mListview.isMovingStop && countryTime) {
								tv = (TextView) listview.findViewWithTag(bean.getOfferItemId());
								if (tv != null) {
									boolean isComing = bean.getIsComing();
									boolean judgeTime;
									long lastTime;
									if (isComing) {
										// remainingTime grows by 1000 each tick, so stamp minus
										// remainingTime shrinks by one second per tick. For
										// example, startStamp 5000 with remainingTime 2000 gives
										// 3000 to format.
										lastTime = bean.getStartStamp() - bean.getRemainingTime();
										judgeTime = bean.getStartStamp() > 0;
									} else {
										lastTime = bean.getEndStamp() - bean.getRemainingTime();
										// An in-progress bean only keeps counting while
										// totalAmount is above zero; at zero it goes to the
										// finished branch.
										judgeTime = bean.getEndStamp() > 0 && bean.getTotalAmount() > 0;
									}

									// A lastTime of exactly 0 still counts as running for this
									// tick.
									if (judgeTime && lastTime >= 0) {
										isOver = false;
										String time = TimeUtils.setTime(lastTime);
										if (tv != null) {
											tv.setText(time);
											tv.setTextColor(mContext.getResources().getColor(R.color.title_bg));
										}
									} else {
										// An upcoming sale that reached its start becomes in
										// progress and stays in the list. remainingTime restarts
										// at 1000 so the end countdown runs from endStamp (the
										// increment below then makes it 2000), and the rebind lets
										// statue redraw the row.
										if (isComing) {
											bean.setIsComing(false);
											bean.setInPromotion(true);
											bean.setRemainingTime(1000L); // 即将开始的活动已开始，重新计时
											notifyDataSetChanged();
										} else {
											if (tv != null) {
												// Here a lastTime above 0 means the stamp or stock
												// test failed rather than time running out, so the
												// promotion flag is left as it is.
												if (lastTime > 0) {
													if (bean.getTotalAmount() == 0) {
														tv.setText("活动已结束");
													} else {
														tv.setText("已恢复平时售价");
													}
												} else {
													// Time ran out: the bean leaves the promotion, and
													// realTotalAmount chooses the ended text over the
													// normal-price text.
													bean.setInPromotion(false);
													if (bean.getRealTotalAmount() == 0) {
														tv.setText("活动已结束");
													} else {
														tv.setText("已恢复平时售价");
													}
												}
												tv.setTextColor(mContext.getResources().getColor(R.color.mszy_hui));
											}
											// Removing at i and stepping i back keeps the next
											// bean, now shifted into slot i, from being skipped.
											remainingTimeList.remove(i--);
										}
									}
								}
							}
								bean.setRemainingTime(bean.getRemainingTime()
								+ 1000L);
						}
					}
					// The timer stops itself once no bean is left to count.
					if (remainingTimeList != null
							&& remainingTimeList.size() > 0) {
						isOver = false;
					}
					if (isOver) {
						endRemainingTime();
					}
				}
			});
		}
	}

	// 构造监听器
	public interface onItemClickLinster {
		/**
		 * 点击图片
		 * 
		 * @param clickPosition
		 */
		void onClick_img(HomeBaoPinBean model, int clickPosition);

		/**
		 * 点击购物车图标
		 * 
		 * @param clickPosition
		 */
		void onClick_cart(HomeBaoPinBean model, int clickPosition);
	}

	/**
	 * Finds the symbol for a currency code, matched case-insensitively after trimming. The shared
	 * HomeMainFragment.mCurrencyBeans list is used when it is loaded, and the last matching code
	 * wins; otherwise the fixed table below is used. An unknown code leaves the symbol empty, so
	 * the bare price is returned.
	 */
	private String getCurrency(String currency, String price) {
		String currency_tv = currency.trim();
		String currency_logo = "";

		if (HomeMainFragment.mCurrencyBeans != null) {
			for (int ii = 0; ii < HomeMainFragment.mCurrencyBeans.size(); ii++) {
				if (currency_tv
						.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans
								.get(ii).getCode())) {
					currency_logo = HomeMainFragment.mCurrencyBeans.get(ii)
							.getSymbol();
				}
			}
		} else {
			if (currency_tv.equalsIgnoreCase("USD")) {
				currency_logo = "$";
			} else if (currency_tv.equalsIgnoreCase("HKD")) {
				currency_logo = "$";
			} else if (currency_tv.equalsIgnoreCase("JPY")) {
				currency_logo = "円";
			} else if (currency_tv.equalsIgnoreCase("EUR")) {
				currency_logo = "€";
			} else if (currency_tv.equalsIgnoreCase("RMB")) {
				currency_logo = "¥";
			} else if (currency_tv.equalsIgnoreCase("GRP") || currency_tv.equalsIgnoreCase("GBP")) {
				currency_logo = "£";
			} else if (currency_tv.equalsIgnoreCase("KRW")) {
				currency_logo = "₩";
			}
			
		}

		// Yen puts the symbol after the number, so JPY with 1000 gives 1000円; other codes put it
		// first, so usd with 12.00 gives $12.00.
		if (currency_tv.equalsIgnoreCase("JPY")) {
			return price + currency_logo;
		} else {
			return currency_logo + price;
		}
	}

	/**
	 * Sets the status text, prefix label and badges for a bean's state. A bean not in promotion
	 * shows ended or normal-price text, chosen by realTotalAmount. An upcoming bean shows the
	 * start badge and the start prefix. An in-progress bean shows the end prefix, or ended or
	 * normal-price text when it has no stock or no time left. The countdown digits are left for
	 * the timer to write.
	 */
	private void statue(HomeBaoPinBean model, ViewHolder mViewHolder) {
		if (!model.isInPromotion()) {
			mViewHolder.img_jjks.setVisibility(View.GONE);
			mViewHolder.txt_1.setVisibility(View.GONE);
			if (model.getRealTotalAmount() == 0) {
				mViewHolder.img_over.setVisibility(View.VISIBLE);
				mViewHolder.txt_remaining_time.setText("活动已结束");
				mViewHolder.txt_remaining_time
						.setTextColor(mContext.getResources().getColor(
								R.color.mszy_hui));
			} else {
				mViewHolder.img_over.setVisibility(View.GONE);
				mViewHolder.txt_remaining_time.setText("已恢复平时售价");
				mViewHolder.txt_remaining_time
						.setTextColor(mContext.getResources().getColor(
								R.color.mszy_hui));
			}
		} else {
			// 在销售中，显示距离结束还有
			if (model.getIsComing()) {
				model.setInPromotion(true);
				mViewHolder.img_jjks.setVisibility(View.VISIBLE);
				mViewHolder.img_over.setVisibility(View.GONE);
				mViewHolder.txt_1.setText("距离开始还有:");
				// 未开始
				if (model.getRealTotalAmount() == 0) {
					// With no stock, an upcoming sale whose start time has passed is shown as
					// ended instead of counting.
					if (model.getStartStamp() - model.getRemainingTime() > 0) {
						// 显示剩余时间
						mViewHolder.txt_1.setVisibility(View.VISIBLE);
						mViewHolder.txt_remaining_time
								.setTextColor(mContext.getResources().getColor(
										R.color.title_bg));
					} else {
						mViewHolder.txt_1.setVisibility(View.GONE);
						mViewHolder.txt_remaining_time.setText("活动已结束");
						mViewHolder.txt_remaining_time
								.setTextColor(mContext.getResources().getColor(
										R.color.mszy_hui));
					}
				} else {
					// 显示剩余时间
					mViewHolder.txt_1.setVisibility(View.VISIBLE);
					mViewHolder.txt_remaining_time
							.setTextColor(mContext.getResources().getColor(
									R.color.title_bg));
				}
			} else {
				// 正在销售
				model.setInPromotion(true);
				mViewHolder.img_jjks.setVisibility(View.GONE);
				if (model.getTotalAmount() == 0) {
					mViewHolder.img_over.setVisibility(View.VISIBLE);
					mViewHolder.txt_1.setText("距离结束还有:");
					mViewHolder.txt_1.setVisibility(View.GONE);
					mViewHolder.txt_remaining_time.setText("活动已结束");
					mViewHolder.txt_remaining_time
							.setTextColor(mContext.getResources().getColor(
									R.color.mszy_hui));
				} else {
					mViewHolder.img_over.setVisibility(View.GONE);
					if (model.getEndStamp() - model.getRemainingTime() > 0) {
						// 显示剩余时间
						mViewHolder.txt_1.setVisibility(View.VISIBLE);
						mViewHolder.txt_1.setText("距离结束还有:");
						mViewHolder.txt_remaining_time
								.setTextColor(mContext.getResources().getColor(
										R.color.title_bg));
					} else {
						mViewHolder.txt_1.setVisibility(View.GONE);
						mViewHolder.txt_remaining_time
								.setTextColor(mContext.getResources().getColor(
										R.color.mszy_hui));
						mViewHolder.txt_remaining_time.setText("已恢复平时售价");
					}
				}
			}
		}
	}

	/**
	 * displayedImages is static, so each URI fades in over 500 ms only the first time any adapter
	 * in the process shows it; later loads appear at once.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		final static List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Caches a row's child views and is stored as the row's tag.
	 */
	protected static class ViewHolder {
		ImageView img;
		TextView txt_remaining_time;
		TextView txt_title;
		TextView txt_now_prie;
		TextView txt_other_prie;
		public ImageView to_buy;
		public ImageView img_over;// 活动已结束
		public ImageView img_jjks;// 即将开始
		TextView txt_1;
	}
}
