/*
 * Sends an event key and value to the stats/touch endpoint when UrlUtil reports a connection, and
 * resends the same pair once if the reply carries a failure code. The static fields hold the last
 * key and value so that Retry can rebuild the URL. Each request's own handler copies its sent pair
 * back into those fields before delegating to requestHandler. A retry therefore repeats the pair
 * that failed, even if a later call overwrote the fields. A retry reports to retryHandler, which
 * does not retry again.
 */
package com.lorlara.datastatistics;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;

public class DataStatistics {
	private static Context mContext = null;
	private static String mKey;
	private static String mValue;
	private static String mNewValue;

	public static void uploadEventStatus(Context context, String key, String value) {
		mContext = context;
		mKey = key;
		mValue = value;
		
		if(UrlUtil.isConnected){
			LogsUtil.i("comments", UrlUtil.Endpoint + "stats/touch?"+key+"="+value);
	    	try {
	    		final String sentKey = key;
	    		final String sentValue = value;
	    		NetUtil.downloadString(UrlUtil.Endpoint + "stats/touch?"+key+"="+value, null, new Handler(requestHandler.getLooper()){
	    			@Override
	    			public void handleMessage(Message msg){
	    				// A later uploadEventStatus call may have overwritten mKey and mValue
	    				// before this reply arrives, so the pair this request sent is restored for
	    				// Retry.
	    				mKey = sentKey;
	    				mValue = sentValue;
	    				requestHandler.handleMessage(msg);
	    			}
	    		});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private static Handler requestHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// Only what codes 404, 500, 600 and 2046 cause one resend; any other code is passed on
			// unhandled.
			switch (msg.what) {
			case 404:
			case 500:
			case 600:
			case 2046:
			    // the upload failed, send it once more
			    Retry();
			    break;
			}
			super.handleMessage(msg);
		}
	};
	
	private static Handler retryHandler  = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
		}
	};
	
	private static Handler newRequestHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
		}
	};
	
	private static void newretryUpload(){
		NetUtil.downloadString(UrlUtil.Endpoint + "stats/v1?"+mNewValue, null, newRequestHandler);
	}
	
	private static void Retry(){
		NetUtil.downloadString(UrlUtil.Endpoint + "stats/touch?"+mKey+"="+mValue, null, retryHandler);
	}
	
	public static void uploadNewEventStatus(Context context, String value) {
	}
}
