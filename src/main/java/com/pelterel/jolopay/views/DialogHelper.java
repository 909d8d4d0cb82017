/*
 * Builds the toasts, the non-cancelable progress dialog and the list dialog for choosing a card
 * face value, using AndroidUtils for resource names and prices.
 */
package com.pelterel.jolopay.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.pelterel.jolopay.utils.AndroidUtils;

/**
 * 提示、等待框与充值卡面值选择框
 */
public class DialogHelper {

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static ProgressDialog createProgressDialog(Context context, int msgId) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(msgId));
		// The wait box cannot be dismissed by the user, so the caller must dismiss it itself when
		// the work ends.
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * 列出所选运营商的面值, 顺序与 AndroidUtils 中的面值表相同 (点击位置即表中下标)
	 */
	public static AlertDialog createSelDialog(Context context, DialogInterface.OnClickListener listener, String channel) {
		int[] values;
		// Only the exact unicom and telecom codes choose their own tables; any other value,
		// including "1_SZX", null or an unknown code, falls back to szxCard.
		if ("1_UNICOM".equalsIgnoreCase(channel)) {
			values = AndroidUtils.unicom;
		} else if ("1_TELECOM".equalsIgnoreCase(channel)) {
			values = AndroidUtils.telecom;
		} else {
			values = AndroidUtils.szxCard;
		}
		String yuan = context.getString(AndroidUtils.getStringResIDByName(context, "jolopay_amount_danwei"));
		String[] items = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			// Each label is the price in yuan plus the unit string, for example 30000 fen becomes
			// "300" followed by the jolopay_amount_danwei text.
			items[i] = AndroidUtils.convertToYuan(values[i]) + yuan;
		}
		// The listener receives the clicked position, which the caller maps back into the same
		// table the channel chose.
		return new AlertDialog.Builder(context).setItems(items, listener).create();
	}
}
