/*
 * Gets one location fix through a shared AMap location client and hands it to registered
 * listeners. The single instance builds the client on the application context with high-accuracy
 * mode, address lookup and an 8 second HTTP timeout. `start` checks the network, stores the
 * full-result listener and starts the client. The first callback stops the client and passes the
 * result to both listeners. The listeners stay set between calls.
 */
package com.lorlara.newLorlara.utils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.T;

public class LocationGaoDeUtil {

	private static LocationGaoDeUtil instance;
	MyLocationListener mLocationListener = new MyLocationListener();
	GDStrLocationListener gdStrLocatinListener;// 定位结果监听
	// 定位相关
	private AMapLocationClient mLocationClient = null;
	public AMapLocationClientOption mLocationOption = null;
	GDAllLocationSuccessListener gdLocationListener;
	/**
	 * SDK定位服务监听器
	 * 
	 */
	public class MyLocationListener implements AMapLocationListener {
		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			// The client is stopped before the result is examined, so a null result also ends the
			// request.
			stopLocation();// 停止定位
			// A null location is dropped and neither listener is called.
			if (aMapLocation != null) {
				if (gdLocationListener != null) {
					gdLocationListener.onLocationResult(aMapLocation);
				}
				if (gdStrLocatinListener != null) {
					gdStrLocatinListener.onLocationResult(aMapLocation.getLatitude(), aMapLocation.getLongitude(),
							aMapLocation.getAddress());
				}
			}
		}

	}

	/**
	 * 定位监听器，返回完整的定位结果
	 */
	public interface GDAllLocationSuccessListener {
		void onLocationResult(AMapLocation gdLocation);
	}

	/**
	 * 定位结果监听器：纬度、经度，地址
	 */
	public interface GDStrLocationListener {
		void onLocationResult(double lat, double lng, String add);
	}

	/**
	 * 对外提供
	 */
	public static LocationGaoDeUtil getInstance() {
		// Double-checked locking: the lock is taken only while no instance exists, and the second
		// check stops two threads from each creating one.
		if (instance == null) {
			synchronized (LocationGaoDeUtil.class) {
				if (instance == null) {
					instance = new LocationGaoDeUtil();
				}
			}
		}
		return instance;
	}

	private LocationGaoDeUtil() {
		/* 初始化定位信息 */
		if (mLocationClient == null) {
			initClient();
		}
	}

	/**
	 * 初始化定位
	 */
	private void initClient() {

		if (mLocationClient == null) {
			// Uses the application instance as context, so the client is not tied to any Activity.
			mLocationClient = new AMapLocationClient(MyApplication.getInstance());
		}
		// 设置定位监听
		mLocationClient.setLocationListener(mLocationListener);
		// 设置定位参数
		initLocationOption();
	}

	/**
	 * 定位参数设置
	 */
	public void initLocationOption() {
		// Each call builds a fresh option object and applies it, replacing any earlier settings.
		mLocationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置返回地址信息
		mLocationOption.setNeedAddress(true);
		// 网络请求超时时间，单位是毫秒
		mLocationOption.setHttpTimeOut(1000 * 8);
		mLocationClient.setLocationOption(mLocationOption);
	}

	/**
	 * Sets the same full-result field that `start` overwrites with its argument.
	 */
	public void setBDLocationSuccessListener(
			GDAllLocationSuccessListener gdLocationListener) {
		this.gdLocationListener = gdLocationListener;
	}
	
	/**
	 * This listener is not touched by `start`, so it keeps receiving results until it is replaced.
	 */
	public void setgdLocationListener(GDStrLocationListener mListener) {
		gdStrLocatinListener = mListener;
	}

	/**
	 * 开始定位
	 * 
	 * @param gdListener
	 */
	public void start(GDAllLocationSuccessListener gdListener) {

		// Without a network a toast is shown, the stored listener is kept and the client is not
		// started.
		if (!NetUtil.checkNet(MyApplication.getInstance())) {
			T.showShort(MyApplication.getInstance(),
					"网络状况不佳，请开启网络再试");
		} else {
			this.gdLocationListener = gdListener;
			// 设置定位监听
			if (mLocationClient == null) {
				initClient();
			}
			if (null != mLocationClient) {
				mLocationClient.startLocation();
			}
		}
	}

	/**
	 * 停止定位
	 */
	public void stopLocation() {
		// 停止定位
		if (mLocationClient != null && mLocationClient.isStarted()) {
			// The `isStarted` check skips the stop call when the client is idle.
			mLocationClient.stopLocation();
		}
	}

}
