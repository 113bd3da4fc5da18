/*
 * Shows home navigation entries as a grid of fixed-size icons with titles, and routes a tap by the
 * entry's target URL. Each tap logs a Umeng event and a report through ReportDataUtilNew, then
 * adjusts the URL for CLASSIFY and TO_TAB targets. It then either opens the scan prompt or hands
 * the URL to ActivityUtil.GoToOtherView. The scan prompt is shown only inside HomePageActivity and
 * runs the camera permission checks before scanning or sending the user to settings.
 */
package com.lorlara.ui.homeview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.customui.MsgImg;
import com.lorlara.newLorlara.utils.ActivityUtils;
import com.lorlara.newLorlara.utils.SubStringUtil;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.homeview.bean.HomeNavigationBean;
import com.lorlara.utils.ActivityUtil;
import com.lorlara.utils.DialogUtil;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.PermissionUtil;
import com.lorlara.utils.ReportDataUtilNew;
import com.lorlara.utils.ScreenUtil;
import com.lorlara.utils.SharePreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeGridViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Starts as the adapter's own copy of the constructor list. setData can swap in a caller's
	 * list, after which appends and clears change that list too.
	 */
	public List<HomeNavigationBean> mModels = new ArrayList<HomeNavigationBean>();
	private Context mContext;
	/**
	 * Icon side length in pixels, converted from 20 dp.
	 */
	private int itemH;

	public HomeGridViewAdapter(Context context,
			List<HomeNavigationBean> beans) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		itemH = ScreenUtil.dp2px(mContext, 20);
		if (beans != null && beans.size() > 0) {
			mModels.addAll(beans);
		}
	}

	/**
	 * Swaps the list reference without notifying; call notifyDataSetChanged afterwards so the grid
	 * redraws.
	 */
	public void setData(List<HomeNavigationBean> datas) {
		this.mModels = datas;
	}

	/**
	 * Null or empty input is ignored; otherwise the items are appended at the end and the grid
	 * redraws.
	 */
	public void addDataToFooter(List<HomeNavigationBean> data) {
		if (data != null && data.size() != 0) {
			if (mModels == null) {
				mModels = new ArrayList<HomeNavigationBean>();
			}
			mModels.addAll(mModels.size(), data);
			notifyDataSetChanged();
		}
	}

	public void clean() {
		if(mModels != null && mModels.size()> 0){
			mModels.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces the contents in place. Null or empty input still notifies, so the grid shows as
	 * empty.
	 */
	public void updateListViewData(ArrayList<HomeNavigationBean> lists) {
		if (mModels == null) {
			mModels = new ArrayList<HomeNavigationBean>();
		}
		mModels.clear();
		if (lists == null || lists.size() <= 0) {
			notifyDataSetChanged();
			return;
		}
		mModels.addAll(lists);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mModels == null ? 0 : mModels.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null.
		return position >= getCount() ? null : mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.bl_my_beilou_grid_item, null);
			mViewHolder.mImageView = (MsgImg) convertView
					.findViewById(R.id.grid_image);
			// The icon is sized to an itemH square only when the cell is inflated; recycled cells
			// keep that size.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewHolder.mImageView
					.getLayoutParams();
			params.width = itemH;
			params.height = itemH;
			mViewHolder.mImageView.setLayoutParams(params);
			mViewHolder.mTitle = (TextView) convertView
					.findViewById(R.id.grid_textview);
			mViewHolder.mRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.grid_layout);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}		
		
		final  HomeNavigationBean bean = mModels.get(position);
		if(bean != null){			
			GlideUtil.getInstance().displayImage(mContext, mViewHolder.mImageView, bean.getIcon(), R.color.community_loading_color, R.color.community_loading_color,false);
			mViewHolder.mTitle.setText(bean.getName());
			mViewHolder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("e_id", bean.getTargetURL());
					MobclickAgent.onEvent(mContext, "navigation_click", map);
					String name = bean.getName();
					String targetURL = bean.getTargetURL();
					// mHashMap is a shared static map, so it is cleared first to keep keys from
					// earlier reports out of this one.
					ReportDataUtilNew.mHashMap.clear();
                    ReportDataUtilNew.mHashMap.put("targetName", name);
                    ReportDataUtilNew.mHashMap.put("target", targetURL);
                    ReportDataUtilNew.upReportData(mContext, "app_navigation_click", ReportDataUtilNew.mHashMap);
                    LogsUtil.d("---------------->" + targetURL + " name:" + bean.getName());
                    // Classification targets carry the entry name along: type=CLASSIFY&id=3 named
                    // Shoes becomes type=CLASSIFY&id=3&tempName=Shoes.
                    if (!TextUtils.isEmpty(name) && targetURL != null && targetURL.contains("CLASSIFY")) {
                        targetURL = targetURL + "&tempName=" + name;
                    }
                    // TO_TAB targets open a home tab screen using the URL's target parameter. The
                    // URL is still passed to GoToOtherView below, because only the scan case is
                    // excluded there.
                    if (!TextUtils.isEmpty(name) && targetURL != null && targetURL.contains("TO_TAB")) {
                        Map<String, String> parame = SubStringUtil.getKeyValue(targetURL);
                        if (parame != null && parame.containsKey("target")) {
                            String tabId = parame.get("target");
                            ActivityUtils.startHomeTabActivity(mContext, name, tabId);
                        }
                    }
					// Only the exact string type=SCAN_QR_CODE opens the scan dialog.
					if ("type=SCAN_QR_CODE".equals(targetURL)) {
					    showToScanDialog();
					} else {
					    ActivityUtil.GoToOtherView(mContext, targetURL);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Does nothing unless the context is a HomePageActivity.
	 */
	public void showToScanDialog() {
        final Activity mActivity = (Activity) mContext;
        if (mActivity instanceof HomePageActivity) {
            View dialogV = DialogUtil.createCommonDialog(mActivity, "扫一扫，购全球", true);
            TextView tvSure = (TextView) dialogV.findViewById(R.id.tv_sure_scan);
            TextView tvCancel = (TextView) dialogV.findViewById(R.id.tv_cancel_scan);

            tvSure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The prompt is dismissed before any permission request or settings dialog
                    // appears.
                    DialogUtil.dismissDialog(0);
                    // When PermissionUtil.isRequestPermission is false, scanning starts with no
                    // checks. A granted permission still needs a usable camera; otherwise the
                    // settings dialog appears.
                    if (PermissionUtil.isRequestPermission()) {
                        if (PermissionUtil.hasPermission(mActivity, Manifest.permission.CAMERA)) {
                            if (PermissionUtil.camerayIsCanUse()) {
                                toScan(mActivity);
                            } else {
                                openSetting(mActivity);
                            }
                        } else {
                        	// On API 23 and up, a true rationale flag means the user has declined
                        	// before, so the settings dialog is shown. Otherwise the system
                        	// request is made with code 101, and its result goes to the activity's
                        	// onRequestPermissionsResult. Below API 23 nothing further happens.
                        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        		// 已拒绝过则引导去设置，否则申请相机权限
                                if(mActivity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)){
                                    openSetting(mActivity);
                                }else{
                                	mActivity.requestPermissions(
                                            new String[]{Manifest.permission.CAMERA},101);
                                }
                        	}
                            
                        }
                    } else {
                        toScan(mActivity);
                    }
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DialogUtil.dismissDialog(0);
                }
            });
        }
    }

    /**
     * Builds a dialog saying the permission is needed and passes it to DialogUtil.openSetting.
     */
    private void openSetting(Activity mActivity) {
        View dialogView = DialogUtil.createCommonDialog(mActivity, "请允许该权限，否则无法使用该功能", true);
        DialogUtil.openSetting(mActivity, dialogView, 0, true);
    }

    public void toScan(Activity mActivity) {
        SharePreferenceUtil preUserUtil = new SharePreferenceUtil(mActivity,
                "selected_location_file");
        preUserUtil.getInteger("supplierId", 0);
    }
	 /**
	  * Caches a grid cell's icon, title and clickable container, and is stored as the cell's tag.
	  */
	 static class ViewHolder {
		MsgImg mImageView;
		TextView mTitle;
		RelativeLayout mRelativeLayout;
	}
}
