/*
 * Caches the host app's version name in a singleton created on first use. The first call reads it
 * from the PackageManager, and later calls return the same instance whatever context they pass.
 */
package com.pelterel.account.beans;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 游戏客户端信息
 */
public class ClientInfo {
	private static ClientInfo instance;
	public String apkVerName;

	public static ClientInfo getInstance(Context context) {
		if (instance == null) {
			instance = new ClientInfo();
			try {
				instance.apkVerName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				// An unknown package leaves an empty version name rather than null.
				instance.apkVerName = "";
			}
		}
		return instance;
	}
}
