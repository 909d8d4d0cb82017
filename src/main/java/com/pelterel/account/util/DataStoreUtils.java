/*
 * Reads and writes string values in one private SharedPreferences file. saveLocalInfo uses commit,
 * which writes synchronously before returning.
 */
package com.pelterel.account.util;

import android.content.Context;

/**
 * 本地保存的键值(SharedPreferences)
 */
public class DataStoreUtils {
	private static final String PREFS_NAME = "jolo_account";

	public static void saveLocalInfo(Context context, String key, String value) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** 没有保存时为 null */
	public static String readLocalInfo(Context context, String key) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
	}
}
