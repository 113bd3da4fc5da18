/*
 * Sets up a process-wide cart list and reads a stored cart file. Each construction replaces the
 * static CartGroupBeans with a new empty list, then reads the file cartdata under FILE_PATH into a
 * local builder. A missing file is skipped and any exception is swallowed, so construction never
 * throws.
 */
package com.lorlara.logic.homeview;

import android.content.Context;
import android.os.Environment;

import com.lorlara.data.beans.CartGroupBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CartDataStore {
	private final String FILE_PATH = Environment.getDataDirectory() + "/data/com.lorlara/lorlara/cart/";//设置存储目录位置.
	/**
	 * Static, so every instance and the static getter and setter share this one list.
	 */
	public static List<CartGroupBean> CartGroupBeans;// 该店铺的集合
	public static CartGroupBean mCartGroupBean;
	 
	public CartDataStore(Context mContext) { 
		CartGroupBeans = new ArrayList<CartGroupBean>();
		LoadCartData();
	}

	public static List<CartGroupBean> getCartGroupBeans() {
		return CartGroupBeans;
	}

	public static void setCartGroupBeans(List<CartGroupBean> cartGroupBeans) {
		CartGroupBeans = cartGroupBeans;
	}
	

	public void UpdateCartData(){
	}

	private void LoadCartData(){
		try{
			//判断该目录下的目录的文件是否存在..
			File files = new File(FILE_PATH,"cartdata");
			if(files.exists()){
				InputStream instreamChannelInfo = new FileInputStream(FILE_PATH + "/cartdata");
				try {
				byte[] buffer = new byte[2048];
				int readBytes = 0;
				StringBuilder sBuilder = new StringBuilder();
				// read returns -1 at end of file, which ends the loop; each chunk of up to 2048
				// bytes is decoded with the platform default charset.
				while ((readBytes = instreamChannelInfo.read(buffer)) > 0) {
					sBuilder.append(new String(buffer, 0, readBytes));
				}
				} finally {
					// Closed in finally so the stream is released even when a read throws.
					instreamChannelInfo.close();
				}
			}
			
			 
		}catch(Exception e){
			
		}
	}
}
