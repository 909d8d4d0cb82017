/*
 * Drives a fetch-code button and a code field. fetchAuthCode checks the phone, registers an SMS
 * observer once, disables the button and posts an smscode request. An accepted reply starts a
 * 60-second countdown that shows the seconds left on the button and restores its label at the end.
 * A refused or failed request re-enables the button at once. Codes found in incoming messages are
 * written into the field through handler, and free must be called when the screen closes to stop
 * the timer and unregister the observer.
 */
package com.pelterel.account.ui.util;

import android.app.Activity;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.pelterel.account.net.AbstractNetData;
import com.pelterel.account.net.AccountNet;
import com.pelterel.account.sms.SMSContentObserver;
import com.pelterel.account.ui.datamgr.DataManagerCallBack;
import com.pelterel.account.util.ResourceUtil;
import com.pelterel.account.util.ToastUtils;

/**
 * 获取短信验证码: 按钮倒计时 60 秒, 收到的短信中的验证码自动填入
 */
public class FetchAuthCodeUtil {
	private final Activity activity;
	private final Button fetchBtn;
	private final EditText authCodeET;
	private final CharSequence fetchText;
	private CountDownTimer countDown;
	private SMSContentObserver smsObserver;

	/**
	 * Bound to the Looper of the thread that constructs this object, which must have one; observer
	 * callbacks and the field update run there.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (SMSContentObserver.MSG_AUTH_CODE == msg.what) {
				authCodeET.setText((String) msg.obj);
			}
		}
	};

	public FetchAuthCodeUtil(Activity activity, Button fetchBtn, EditText authCodeET) {
		this.activity = activity;
		this.fetchBtn = fetchBtn;
		this.authCodeET = authCodeET;
		// Saved before the countdown overwrites the label so onFinish can put it back.
		fetchText = fetchBtn.getText();
	}

	/**
	 * @param type 1: 手机注册, 2: 绑定手机, 3: 找回密码
	 */
	public void fetchAuthCode(int type, String phone) {
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showToast(activity, ResourceUtil.getStringResIDByName(activity, "jolo_input_phone"));
			return;
		}
		// Registered only on the first request, so repeated fetches do not stack observers.
		if (null == smsObserver) {
			smsObserver = new SMSContentObserver(handler);
			smsObserver.setContentResolver(activity.getContentResolver());
			activity.getContentResolver().registerContentObserver(Uri.parse("content://sms/inbox"), true, smsObserver);
		}
		// Disabled before the request so a second tap cannot send a duplicate while one is in
		// flight.
		fetchBtn.setEnabled(false);
		AccountNet.post("smscode", AccountNet.params("phone", phone, "type", String.valueOf(type)), new AbstractNetData() {},
				new DataManagerCallBack() {
					@Override
					public void onBack(int flag, int reqid, int reqSender, Object obj) {
						AbstractNetData data = (AbstractNetData) obj;
						if (AccountNet.accepted(activity, flag, data)) {
							startCountDown();
						} else {
							fetchBtn.setEnabled(true);
						}
					}
				});
	}

	private void startCountDown() {
		countDown = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 59,400 ms left shows "59s".
				fetchBtn.setText(millisUntilFinished / 1000 + "s");
			}

			@Override
			public void onFinish() {
				fetchBtn.setText(fetchText);
				fetchBtn.setEnabled(true);
			}
		}.start();
	}

	public void free() {
		if (null != countDown) {
			countDown.cancel();
		}
		if (null != smsObserver) {
			activity.getContentResolver().unregisterContentObserver(smsObserver);
		}
	}
}
