/*
 * Alert dialog with a single OK button that cannot be cancelled by back or an outside touch, so
 * the button is the only way to close it. The optional listener is told after the dialog is
 * dismissed.
 */
package com.pelterel.jolopay.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 只有一个"确定"按钮的提示框; 点击时通知 listener (可为 null)
 */
public class OKDialog extends AlertDialog {

	public interface OnOKClickListener {
		void onOKClick();
	}

	public OKDialog(Context context, String title, String msg, final OnOKClickListener listener) {
		super(context);
		// With a null title no title is set at all.
		if (title != null) {
			setTitle(title);
		}
		setMessage(msg);
		setCancelable(false);
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Dismiss comes before the callback, so a listener that opens another dialog or
				// finishes the activity does so after this one has closed.
				dialog.dismiss();
				if (listener != null) {
					listener.onOKClick();
				}
			}
		});
	}
}
