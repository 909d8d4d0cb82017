/*
 * Hands out a fresh view id through View.generateViewId.
 */
package com.bramelio.plugin.utils;

import android.view.View;

/**
 * 版本兼容
 */
public class SdkCompatibleTools
{
	public static int generateViewId()
	{
		return View.generateViewId();
	}
}
