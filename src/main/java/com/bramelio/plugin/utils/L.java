/*
 * Writes info and error messages through android.util.Log under one fixed tag.
 */
package com.bramelio.plugin.utils;

import android.util.Log;

/**
 * 插件日志
 */
public class L
{
	private static final String TAG = "BramelioPlugin";

	public static void i(String msg)
	{
		Log.i(TAG, msg);
	}

	public static void e(String msg)
	{
		Log.e(TAG, msg);
	}
}
