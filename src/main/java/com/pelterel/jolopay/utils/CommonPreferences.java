/*
 * Stores and reads two image URLs in a private preferences file named "jolopay". The getters
 * return null until setImages has run once.
 */
package com.pelterel.jolopay.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存支付渠道应答中的广告图地址 (小图为广告条, 大图为点击后显示)
 */
public class CommonPreferences {

	private static final String NAME = "jolopay";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void setImages(Context context, String smallImg, String bigImg) {
		// Both keys go into one editor and one apply(), so the small and big URLs are always
		// replaced together; apply writes to disk asynchronously.
		prefs(context).edit().putString("small_img", smallImg).putString("big_img", bigImg).apply();
	}

	public static String getSmallImg(Context context) {
		return prefs(context).getString("small_img", null);
	}

	public static String getBigImg(Context context) {
		return prefs(context).getString("big_img", null);
	}
}
