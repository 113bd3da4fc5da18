/*
 * Loads the native library cross_unionpay_plugin, preferring a copy bundled in assets under
 * so/<abi>/ and falling back to System.loadLibrary when no such asset exists. A single instance,
 * held by a lazily initialised holder class, keeps the Context given by setContext. setContext
 * must be called before loadSoLibrary, since canDynamicLoading reads assets through that Context.
 * loadSoLibrary calls canDynamicLoading, which first runs checkAbi to fill CURRENT_ASSETS_FILE.
 * dynamicLoading then copies the asset into a private directory and loads it by absolute path.
 */
package com.bramelio.unionpay.plugin.manager.so;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import com.bramelio.unionpay.plugin.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class SoManager{
	// 描述：使用单例模式
	private Context context = null;
	
	private SoManager(){}
	


	/**
	 * The holder class is initialised on the first call only, so the JVM's class initialisation
	 * creates the instance exactly once.
	 */
	public static SoManager getInstance() {
		return SingletonHolder.instance;
	}

	private static class SingletonHolder{
		private static SoManager instance=new SoManager();
	}
	/**
	 * @Description 设置当前上下文
	 * @param context 上下文
	 * @return 当前实例
	 */
	public SoManager setContext(Context context) {
		// Returns this so calls can be chained, as in
		// getInstance().setContext(ctx).loadSoLibrary().
		this.context = context;
		return this;
	}
	
	/**
	 * @Description 加载SO库
	 * @return 动态加载路径总是返回true，否则返回System.loadLibrary是否成功
	 */
	public boolean loadSoLibrary(){
		// 首先判断是否可以通过动态加载
		boolean flag = false;
		if(canDynamicLoading()){
			dynamicLoading();
			flag = true;
		}else{
			try{
				System.loadLibrary("cross_unionpay_plugin");
				flag = true;
			}catch(Throwable t){
			}
		}
		return flag;
	}
	
	private boolean canDynamicLoading(){
		// This call must come first: until checkAbi sets CURRENT_ASSETS_FILE it is null, and the
		// asset path would begin with the text null.
		checkAbi() ;
		AssetManager assetManager = context.getAssets() ;
		boolean dynamicLoading = false ;
		try {
			// The stream is opened only to test that the asset exists. On an x86 device the name
			// is so/x86/libcross_unionpay_plugin.so.
			InputStream is = assetManager.open(CURRENT_ASSETS_FILE+File.separator+SO_FILE) ;
			is.close() ;
			dynamicLoading = true ;
		} catch (IOException e) {
			dynamicLoading = false ;
		}
		return dynamicLoading ;
		
	}
	
	/*动态加载*/
	private boolean dynamicLoading(){
		boolean flag = false ;
		File pubLibDir = context.getDir("lib", Context.MODE_PRIVATE);
		File pubSoPathFile = new File(pubLibDir,SO_FILE);
		// An existing copy is reused as it is, so the asset is copied only when the file is
		// absent.
		if (!pubSoPathFile.exists()) {
			FileUtils.assetToFile(context, CURRENT_ASSETS_FILE + File.separator + SO_FILE, pubSoPathFile);
		}
		try {
			// Any Throwable, including UnsatisfiedLinkError, is caught and turned into false.
			System.load(pubSoPathFile.getAbsolutePath());
			flag = true;
		} catch (Throwable e) {
			flag = false ;
		} 
		return flag ;
	}
	
	private String CPU_TYPE ;
	private final String ASSETS_ROOT = "so"+File.separator ;
	private final String ARM64_V8A = "arm64-v8a" ;
	private final String ASSETS_FILE1 = ASSETS_ROOT+ARM64_V8A ;
	
	private final String ARMEABI = "armeabi" ;
	private final String ASSETS_FILE2 = ASSETS_ROOT+ARMEABI ;
	
	private final String ARMEABI_V7A = "armeabi-v7a" ;
	private final String ASSETS_FILE3 = ASSETS_ROOT+ARMEABI_V7A ;
	
	private final String MIPS = "mips" ;
	private final String ASSETS_FILE4 = ASSETS_ROOT+MIPS ;
	
	private final String MIPS64 = "mips64" ;
	private final String ASSETS_FILE5 = ASSETS_ROOT+MIPS64 ;
	
	private final String X86 = "x86" ;
	private final String ASSETS_FILE6 = ASSETS_ROOT+X86 ;
	
	private final String X86_64 = "x86_64" ;
	private final String ASSETS_FILE7 = ASSETS_ROOT+X86_64 ;
	
	private final String SO_FILE = "libcross_unionpay_plugin.so" ;
	
	private String CURRENT_ASSETS_FILE = null;
	/**
	 * @Description 确定加载哪个ABI的SO库，未知ABI默认使用arm64-v8a
	 */
	private void checkAbi(){
		// Build.CPU_ABI holds the device's primary ABI, and each branch compares it without regard
		// to case.
		if(Build.CPU_ABI.equalsIgnoreCase(ARM64_V8A)){
			CPU_TYPE = ARM64_V8A ;
			CURRENT_ASSETS_FILE = ASSETS_FILE1 ;
		}else if(Build.CPU_ABI.equalsIgnoreCase(ARMEABI)){
			CPU_TYPE = ARMEABI ;
			CURRENT_ASSETS_FILE = ASSETS_FILE2 ;
		}else if(Build.CPU_ABI.equalsIgnoreCase(ARMEABI_V7A)){
			CPU_TYPE = ARMEABI_V7A ;
			CURRENT_ASSETS_FILE = ASSETS_FILE3 ;
		}else if(Build.CPU_ABI.equalsIgnoreCase(MIPS)){
			CPU_TYPE = MIPS ;
			CURRENT_ASSETS_FILE = ASSETS_FILE4 ;
		}else if(Build.CPU_ABI.equalsIgnoreCase(MIPS64)){
			CPU_TYPE = MIPS64 ;
			CURRENT_ASSETS_FILE = ASSETS_FILE5 ;
		}else if(Build.CPU_ABI.equalsIgnoreCase(X86)){
			CPU_TYPE = X86 ;
			CURRENT_ASSETS_FILE = ASSETS_FILE6 ;
		}else if(Build.CPU_ABI.equalsIgnoreCase(X86_64)){
			CPU_TYPE = X86_64 ;
			CURRENT_ASSETS_FILE = ASSETS_FILE7 ;
		}else{
			CPU_TYPE = ARM64_V8A ;
			CURRENT_ASSETS_FILE = ASSETS_FILE1 ;
		}
	}
	
	/**
	 * @Description 释放上下文引用
	 */
	public void clear() {
		// After this call, loadSoLibrary throws NullPointerException until setContext is called
		// again.
		this.context = null;
	}
}
