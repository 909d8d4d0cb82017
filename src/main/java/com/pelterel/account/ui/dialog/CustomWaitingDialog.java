/*
 * Keeps at most one progress dialog in a static field, shared by every screen.
 */
package com.pelterel.account.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

import com.pelterel.account.util.ResourceUtil;

/**
 * 请求时的等待框, 同一时间只有一个
 */
public class CustomWaitingDialog {
	private static ProgressDialog waitDlg;

	public static void showWaitDlg(Activity activity) {
		// Closing any earlier dialog first keeps a repeated show from leaving an older one on
		// screen with no reference to it.
		dismissWaitDlg();
		waitDlg = ProgressDialog.show(activity, null,
				activity.getString(ResourceUtil.getStringResIDByName(activity, "jolo_waiting")));
	}

	public static void dismissWaitDlg() {
		if (null != waitDlg) {
			waitDlg.dismiss();
			// Cleared so a second dismiss does nothing.
			waitDlg = null;
		}
	}
}
