/*
 * Lazily creates one synchronized, process-wide instance holding the application's display metrics
 * and reports the screen size in pixels. The Context passed on the first call decides the
 * instance, and later contexts are ignored.
 */
package com.pelterel.jolopay.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 客户端信息: 屏幕尺寸 (像素)
 */
public class ClientInfo {

	private static ClientInfo instance;
	private final DisplayMetrics metrics;

	private ClientInfo(Context context) {
		metrics = context.getApplicationContext().getResources().getDisplayMetrics();
	}

	public static synchronized ClientInfo getInstance(Context context) {
		if (instance == null) {
			instance = new ClientInfo(context);
		}
		return instance;
	}

	public int getScreenWidth() {
		return metrics.widthPixels;
	}

	public int getScreenHeight() {
		return metrics.heightPixels;
	}
}
