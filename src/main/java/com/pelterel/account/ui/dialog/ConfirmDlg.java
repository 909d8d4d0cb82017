/*
 * Builds a dialog in code with a line of text above two buttons. Each button's tag holds its
 * label, so the single listener tells them apart by v.getTag(). The dialog is dismissed before the
 * listener runs.
 */
package com.pelterel.account.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 两个按钮的确认框, 按钮的 tag 是它的文字
 */
public class ConfirmDlg {
	private final Activity activity;
	/**
	 * Replaced on each show, so dismissConfirmDlg closes only the latest dialog.
	 */
	private Dialog dialog;

	public ConfirmDlg(Activity activity) {
		this.activity = activity;
	}

	public void showConfirmDlg(String content, String okText, String cancelText, final View.OnClickListener listener) {
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView contentTV = new TextView(activity);
		contentTV.setText(content);
		root.addView(contentTV);
		// Both buttons share one listener, so passing the same text for both makes their tags
		// equal and the listener cannot tell them apart.
		for (String text : new String[] { okText, cancelText }) {
			Button btn = new Button(activity);
			btn.setText(text);
			btn.setTag(text);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissConfirmDlg();
					listener.onClick(v);
				}
			});
			root.addView(btn);
		}
		dialog = new Dialog(activity);
		// Back or an outside touch cannot close it; only a button does.
		dialog.setCancelable(false);
		dialog.setContentView(root);
		dialog.show();
	}

	public void dismissConfirmDlg() {
		if (null != dialog) {
			dialog.dismiss();
		}
	}
}
