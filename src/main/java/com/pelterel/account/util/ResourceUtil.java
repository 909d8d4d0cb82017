/*
 * Looks up layout, string and id resource ids by name through AndroidUtils, so resources merged
 * into the host app's package are found by their names.
 */
package com.pelterel.account.util;

import android.content.Context;

import com.pelterel.jolopay.utils.AndroidUtils;

/**
 * 按名字取资源 id(资源并入游戏的包)
 */
public class ResourceUtil {

	public static int getLayoutResIDByName(Context context, String name) {
		return AndroidUtils.getLayoutResIDByName(context, name);
	}

	public static int getStringResIDByName(Context context, String name) {
		return AndroidUtils.getStringResIDByName(context, name);
	}

	public static int getIdResIDByName(Context context, String name) {
		return AndroidUtils.getIdResIDByName(context, name);
	}
}
