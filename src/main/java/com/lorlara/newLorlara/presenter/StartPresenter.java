/*
 * Fetches the activity-tab configuration and keeps the latest result under the "tabData"
 * preference. The stored value is cleared before each request and again on any error or network
 * failure, so readers see either the fresh server string or an empty string, never an older
 * response.
 */
package com.lorlara.newLorlara.presenter;

import android.content.Context;

import com.lorlara.newLorlara.core.ApiRequestListener;
import com.lorlara.newLorlara.core.AppApi;
import com.lorlara.utils.PreferencesService;

public class StartPresenter {

    private Context mContext;
    private int count;

    public StartPresenter(Context context){
        this.mContext = context;
    }

    public void getActivityTabData() {
         // Cleared first so a failed or pending request leaves nothing from an earlier launch.
         PreferencesService.getInstance(mContext).putString("tabData", "");
         AppApi.activityTabData(mContext, requestListener);
    }

    private ApiRequestListener requestListener = new ApiRequestListener() {
        @Override
        public void onSuccess(AppApi.Action method, Object data) {
            count++;
            // Only a non-null ACTIVITY_TAB_DATA response is stored. The cast assumes the API layer
            // delivers that action's data as a String.
            if (method == AppApi.Action.ACTIVITY_TAB_DATA && data!=null) {
                String tabInfo = (String)data;
                PreferencesService.getInstance(mContext).putString("tabData", tabInfo);
            }
        }

        @Override
        public void onError(AppApi.Action method, Object data) {
            PreferencesService.getInstance(mContext).putString("tabData", "");
        }

        @Override
        public void onNetworkFailed(AppApi.Action method) {
            PreferencesService.getInstance(mContext).putString("tabData", "");
        }
    };

}
