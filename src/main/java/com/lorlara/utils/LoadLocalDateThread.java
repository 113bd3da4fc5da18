/*
 * Reads a local file through FileUtil on a background thread, then hands the text to a Handler as
 * the obj of a message whose what is the code given at construction.
 */
package com.lorlara.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

public class LoadLocalDateThread  extends AsyncTask<Void, Void, String> {

	private String fileName;

	private Context mContext;

	private Handler handler;

	private int msgWhat = -1;

	public LoadLocalDateThread(Context context, String fileName, int msgWhat,
			Handler handler) {
		this.mContext = context;
		this.fileName = fileName;
		this.msgWhat = msgWhat;
		this.handler = handler;
	}

	@Override
	protected String doInBackground(Void... arg0) {
		// Runs off the main thread, and whatever FileUtil returns is passed to onPostExecute.
		return FileUtil.loadLocalFile(mContext, fileName);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// onPostExecute runs on the main thread, so the handler gets the message only after the
		// background read has finished.
		Message msg = handler.obtainMessage();
		msg.what = msgWhat;
		msg.obj = result;
		handler.sendMessage(msg);
	}
}
