/*
 * Watches the SMS inbox. On any change it queries only the body column of the newest message,
 * sorted by date descending, and posts the first run of four to eight digits to the handler. The
 * handler also serves as the observer's callback handler, so onChange runs on its thread.
 * setContentResolver must be called before changes arrive, or they are ignored.
 */
package com.pelterel.account.sms;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 收件箱有新短信时读出最新一条中的验证码, 发给 handler (what = MSG_AUTH_CODE, obj = 验证码)
 */
public class SMSContentObserver extends ContentObserver {
	public static final int MSG_AUTH_CODE = 1001;
	private static final Uri INBOX = Uri.parse("content://sms/inbox");
	/**
	 * Only the first match is used, so "code 123456, valid 5 min" yields 123456, and a run of nine
	 * digits yields its first eight.
	 */
	private static final Pattern CODE = Pattern.compile("\\d{4,8}");
	private final Handler handler;
	private android.content.ContentResolver resolver;

	public SMSContentObserver(Handler handler) {
		super(handler);
		this.handler = handler;
	}

	/** 由注册它的界面给出 */
	public void setContentResolver(android.content.ContentResolver resolver) {
		this.resolver = resolver;
	}

	@Override
	public void onChange(boolean selfChange) {
		if (null == resolver) {
			return;
		}
		Cursor cursor = resolver.query(INBOX, new String[] { "body" }, null, null, "date desc");
		if (null == cursor) {
			return;
		}
		try {
			if (cursor.moveToFirst()) {
				Matcher m = CODE.matcher(cursor.getString(cursor.getColumnIndex("body")));
				if (m.find()) {
					handler.obtainMessage(MSG_AUTH_CODE, m.group()).sendToTarget();
				}
			}
		} finally {
			// Closed in finally so that an exception while reading the row still releases the
			// cursor.
			cursor.close();
		}
	}
}
