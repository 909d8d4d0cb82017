/*
 * Loads the native library libplugin_phone.so, preferring a copy bundled in assets under a per-ABI
 * folder over the system loader. loadSoLibrary calls checkAbi to pick the folder and then checks
 * whether that asset exists. If it does, the asset is copied into the app's private "lib"
 * directory and loaded by path; otherwise System.loadLibrary is used. The single instance holds
 * the context, so setContext must be called before loadSoLibrary.
 */
package com.bramelio.plugin.manager.so;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import com.bramelio.plugin.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * so引擎加载管理类
 */
public class SoManager {

	private Context context = null;
	
	private SoManager() { }
	
	/**
	 * The holder class is initialized, and the single instance created, only when getInstance is
	 * first called.
	 */
	private static class SingletonHolder {
		private static SoManager instance = new SoManager();
	};
	
	public static SoManager getInstance() { return SingletonHolder.instance; }
	
	public SoManager setContext(Context context) {
		this.context = context;
		return this;
	}
	
	private final String ASSETS_ROOT = "so" + File.separator;
	
	private final String ARM64_V8A = "arm64-v8a";
	private final String ASSETS_ARM64_V8A = ASSETS_ROOT + ARM64_V8A;
	
	private final String ARMEABI = "armeabi";
	private final String ASSETS_ARMEABI = ASSETS_ROOT + ARMEABI;
	
	private final String ARMEABI_V7A = "armeabi-v7a";
	private final String ASSETS_ARMEABI_V7A = ASSETS_ROOT + ARMEABI_V7A;
	
	private final String MIPS = "mips";
	private final String ASSETS_MIPS = ASSETS_ROOT + MIPS;
	
	private final String MIPS64 = "mips64";
	private final String ASSETS_MIPS64 = ASSETS_ROOT + MIPS64;
	
	private final String X86 = "x86";
	private final String ASSETS_X86 = ASSETS_ROOT + X86;
	
	private final String X86_64 = "x86_64";
	private final String ASSETS_X86_64 = ASSETS_ROOT + X86_64;
	
	private final String SO_FILE = "libplugin_phone.so";
	
	/**
	 * Set by checkAbi during canDynamicLoading; dynamicLoading reads it, so it relies on that
	 * check having run first.
	 */
	private String CURRENT_ASSETS_FILE = null;
	private String CPU_TYPE = null;
	
	public void loadSoLibrary() {
		if (canDynamicLoading())
			dynamicLoading();
		else
			System.loadLibrary("plugin_phone");
	}
	
	/**
	 * 判断当前 assets/ 中是否是自己适用的 .so 
	 */
	private boolean canDynamicLoading() {
		checkAbi();
		
		AssetManager assetManager = context.getAssets();
		InputStream is = null;
		try {
			is = assetManager.open(CURRENT_ASSETS_FILE + File.separator + SO_FILE);
			is.close();
			return true;
			
		} catch (IOException e) {
			return false;
		}
	}

	private void dynamicLoading() {
		File dir = context.getDir("lib", Context.MODE_PRIVATE);
		File soFile = new File(dir, SO_FILE);
		
		// An existing copy is reused as is, so the asset is extracted only on the first load.
		if (!soFile.exists()) {
			FileUtils.assetToFile(context, CURRENT_ASSETS_FILE + File.separator + SO_FILE, soFile);
		}
		
		System.load(soFile.getAbsolutePath());
	}

	/**
	 * Compares Build.CPU_ABI case-insensitively with each known ABI in turn; an unrecognized value
	 * falls back to arm64-v8a.
	 */
	private void checkAbi() {
		if (Build.CPU_ABI.equalsIgnoreCase(ARM64_V8A)) {
			CPU_TYPE = ARM64_V8A;
			CURRENT_ASSETS_FILE = ASSETS_ARM64_V8A;
		} else if (Build.CPU_ABI.equalsIgnoreCase(ARMEABI)) {
			CPU_TYPE = ARMEABI;
			CURRENT_ASSETS_FILE = ASSETS_ARMEABI;
		} else if (Build.CPU_ABI.equalsIgnoreCase(ARMEABI_V7A)) {
			CPU_TYPE = ARMEABI_V7A;
			CURRENT_ASSETS_FILE = ASSETS_ARMEABI_V7A;
		} else if (Build.CPU_ABI.equalsIgnoreCase(MIPS)) {
			CPU_TYPE = MIPS;
			CURRENT_ASSETS_FILE = ASSETS_MIPS;
		} else if (Build.CPU_ABI.equalsIgnoreCase(MIPS64)) {
			CPU_TYPE = MIPS64;
			CURRENT_ASSETS_FILE = ASSETS_MIPS64;
		} else if (Build.CPU_ABI.equalsIgnoreCase(X86)) {
			CPU_TYPE = X86;
			CURRENT_ASSETS_FILE = ASSETS_X86;
		} else if (Build.CPU_ABI.equalsIgnoreCase(X86_64)) {
			CPU_TYPE = X86_64;
			CURRENT_ASSETS_FILE = ASSETS_X86_64;
		} else {
			CPU_TYPE = ARM64_V8A;
			CURRENT_ASSETS_FILE = ASSETS_ARM64_V8A;
		}
	}
	
}
