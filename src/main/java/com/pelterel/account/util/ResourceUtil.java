package com.pelterel.account.util;

import android.content.Context;

/**
 * 按名字取资源 id(资源并入游戏的包)
 */
public class ResourceUtil {

	public static int getLayoutResIDByName(Context context, String name) {
		return getResID(context, name, "layout");
	}

	public static int getStringResIDByName(Context context, String name) {
		return getResID(context, name, "string");
	}

	public static int getIdResIDByName(Context context, String name) {
		return getResID(context, name, "id");
	}

	private static int getResID(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
