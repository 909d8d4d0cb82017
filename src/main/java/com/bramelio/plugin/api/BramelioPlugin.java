/*
 * Public entry point: pay checks the calling thread, the arguments and app permissions before
 * handing the message to IPPlugin.run, and reports each failure with a toast.
 */
package com.bramelio.plugin.api;

import android.app.Activity;
import android.widget.Toast;

import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.core.EnvScanner;

public class BramelioPlugin {

	public static void pay(Activity visitor, String msg) {
		if (EnvScanner.checkThreadType()) {
			// 检查参数
			if (null == visitor || null == msg || msg.equals("")) {
				// 没有 Activity 时无法显示提示
				if (visitor != null) {
					Toast.makeText(visitor, "传入参数不能为空", Toast.LENGTH_SHORT).show();
				}
				// A null or empty message returns here, before the permission check and before any
				// plugin loading.
				return;
			}
			if (!EnvScanner.checkPermissionOfApp(visitor)) {
				Toast.makeText(visitor, "缺少权限", Toast.LENGTH_SHORT).show();
				return;
			}
			// check end .

			IPPlugin.run(visitor, msg);
		} else if (visitor != null) {
			// 子线程没有 Looper，提示交给主线程显示
			visitor.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(visitor, "请在主线程中调用", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void setShowConfirmDialog(boolean showOrNot) {
		PluginConfig.mht_flag.showConfirmDialog = showOrNot;
	}

}
