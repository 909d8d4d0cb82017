/*
 * Builder for a dialog that back presses and outside taps cannot close. It always has the confirm
 * button and adds the cancel button only when a negative listener is given.
 */
package com.bramelio.plugin.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 *  对话框封装
 */
public class CommonAlertDialog extends AlertDialog.Builder {

	public CommonAlertDialog(Context context, String title, String msg,
			DialogInterface.OnClickListener clickPositive,
			DialogInterface.OnClickListener clickNegative) {
		super(context);
		setTitle(title);
		setMessage(msg);
		setCancelable(false);
		setPositiveButton("确定", clickPositive);
		if (null != clickNegative)
			setNegativeButton("取消", clickNegative);
	}
	
}
