/*
 * Passes messages to android.util.Log only after init has opened logging, and only when the
 * configured level is at or below the message's level. With LEVEL_DEBUG both i and e print; with
 * Log.ERROR only e prints.
 */
package com.pelterel.jolopay.utils;

import android.util.Log;

/**
 * 日志: init 打开后按级别输出
 */
public class SLog {

	public static final int LEVEL_DEBUG = Log.DEBUG;

	private static boolean open = false;
	private static int level = LEVEL_DEBUG;

	public static void init(boolean isOpen, boolean toFile, int logLevel, boolean withThread) {
		open = isOpen;
		level = logLevel;
	}

	public static void i(String tag, String msg) {
		if (open && level <= Log.INFO) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (open && level <= Log.ERROR) {
			Log.e(tag, msg);
		}
	}
}
