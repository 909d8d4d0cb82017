/*
 * Shows a notice in an AlertDialog whose OK button just closes it. When a qq value is given, a
 * line built from the jolo_adv_qq format string is appended.
 */
package com.pelterel.account.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.pelterel.account.util.ResourceUtil;

/**
 * 游戏公告框, 带客服 QQ
 */
public class JoloAdvDlg {
	private final Activity activity;
	/**
	 * Holds the last dialog shown so dismiss can close it.
	 */
	private AlertDialog dialog;

	public JoloAdvDlg(Activity activity) {
		this.activity = activity;
	}

	public void showAdvDlg(String title, String content, String qq) {
		if (!TextUtils.isEmpty(qq)) {
			// The resource string is a format string that takes qq as its argument; the result
			// goes on a new line after the content.
			content += "\n" + activity.getString(ResourceUtil.getStringResIDByName(activity, "jolo_adv_qq"), qq);
		}
		dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(content)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	public void dismiss() {
		if (null != dialog) {
			dialog.dismiss();
		}
	}
}
