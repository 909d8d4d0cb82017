/*
 * Static helpers shared by the payment screens. Resources are looked up by name at run time
 * instead of through generated R fields. The price tables in fen feed DialogHelper's selection
 * lists and convertToYuan turns them into yuan labels. A TextWatcher groups card numbers into
 * blocks of four digits.
 */
package com.pelterel.jolopay.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 按名字取资源 id, 各渠道的面值表 (分) 及输入框工具
 */
public class AndroidUtils {

	/** 价格表 (分) 与其显示文字, 两者一一对应 */
	public static final int[] alipay = { 1000, 2000, 3000, 5000, 10000, 20000, 30000, 50000 };
	/**
	 * Entry i of alipay and alipayStr describe the same price, so both arrays must change together
	 * and keep the same length.
	 */
	public static final String[] alipayStr = { "10元", "20元", "30元", "50元", "100元", "200元", "300元", "500元" };

	/** 充值卡面值 (分): 移动神州行, 联通, 电信 */
	public static final int[] szxCard = { 1000, 2000, 3000, 5000, 10000, 30000, 50000 };
	public static final int[] unicom = { 2000, 3000, 5000, 10000, 30000, 50000 };
	public static final int[] telecom = { 1000, 2000, 3000, 5000, 10000 };

	public static int getLayoutResIDByName(Context context, String name) {
		return getResIDByName(context, name, "layout");
	}

	public static int getIdResIDByName(Context context, String name) {
		return getResIDByName(context, name, "id");
	}

	public static int getStringResIDByName(Context context, String name) {
		return getResIDByName(context, name, "string");
	}

	public static int getDrawableResIDByName(Context context, String name) {
		return getResIDByName(context, name, "drawable");
	}

	private static int getResIDByName(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource of that name and type exists in the app's
		// package, so callers receive 0 for a misspelled name rather than an exception.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** 分转元: 1000 为 "10", 1050 为 "10.5" */
	public static String convertToYuan(int fen) {
		// Whole yuan print without a decimal point; otherwise the division by 100.0 yields a
		// double, so 1005 fen prints as "10.05".
		return fen % 100 == 0 ? String.valueOf(fen / 100) : String.valueOf(fen / 100.0);
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isAppExist(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 卡号输入时每四位加一个空格; 有内容时显示清除按钮
	 */
	public static void fillBankNumSpeace(final EditText editText, final ImageView clearBtn) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button follows the current text, including the spaces this watcher
				// inserts.
				clearBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
				// Existing spaces are stripped first, so re-grouping also works after deletes and
				// pastes: typing "123456789" becomes "1234 5678 9".
				String digits = s.toString().replaceAll(" ", "");
				StringBuilder spaced = new StringBuilder();
				for (int i = 0; i < digits.length(); i++) {
					if (i > 0 && i % 4 == 0) {
						spaced.append(' ');
					}
					spaced.append(digits.charAt(i));
				}
				// 只在文字变化时重设, 重设会再次进入这里
				if (!spaced.toString().equals(s.toString())) {
					editText.setText(spaced);
					// Puts the cursor back at the end after setText, so an edit in the middle of
					// the number also leaves the cursor at the end.
					editText.setSelection(spaced.length());
				}
			}
		});
	}
}
