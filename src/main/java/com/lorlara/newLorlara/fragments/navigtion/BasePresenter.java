/*
 * Keeps a presenter's context between attach and detach and reports whether that context is a
 * running activity.
 */
package com.lorlara.newLorlara.fragments.navigtion;

import android.app.Activity;
import android.content.Context;

public abstract class BasePresenter {
    protected Context mContext;

    public void attach(Context context){
        mContext = context;
    }

    public void detach(){
        mContext = null;
    }

    /**
     * False after detach, for a non-activity context, or once the activity is finishing.
     */
    protected boolean isActivityAlive() {
        if(mContext instanceof Activity){
            Activity activity = (Activity) mContext;
            return !activity.isFinishing();
        }
        return false;
    }
}
