/*
 * Reads screen size and density from the system-wide display metrics.
 */
package com.bramelio.plugin.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenUtils
{
	/** 屏幕宽高(px) */
	public static int[] getScreenWH()
	{
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static int dip2px(float dip)
	{
		// Adding 0.5 before truncation rounds to the nearest pixel: 3 dip at density 1.5 is 4.5,
		// plus 0.5 gives 5.
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
