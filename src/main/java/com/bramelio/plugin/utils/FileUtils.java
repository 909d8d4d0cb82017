/*
 * Copies a file from the app's assets to a target file and reports success as a boolean, logging
 * any IOException through L.
 */
package com.bramelio.plugin.utils;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtils
{
	/** 复制 assets 中的文件 */
	public static boolean assetToFile(Context context, String assetPath, File target)
	{
		try
		{
			InputStream in = context.getAssets().open(assetPath);
			OutputStream out = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			// Copies in 8 KB chunks until read returns -1 at end of stream.
			for (int n; (n = in.read(buf)) != -1;)
			{
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return true;
		}
		catch (java.io.IOException e)
		{
			// The boolean result is the only failure signal the caller gets.
			L.e("复制 " + assetPath + " 失败:" + e);
			return false;
		}
	}
}
