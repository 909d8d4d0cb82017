/*
 * Stand-in, not the real SDK: the Baidu wallet billing SDK. doPay shows nothing and answers on the
 * main thread "not paid" (stateCode 2), unless a test's own call (payerPays) said the next payment
 * is paid (stateCode 0).
 */
package com.baidu.paysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.android.pay.PayCallBack;

import java.util.Map;

public class BaiduPay {

	private static final BaiduPay instance = new BaiduPay();
	private static boolean nextPaid = false;

	/** The test's own call: the next payment is paid. */
	public static void payerPays() {
		nextPaid = true;
	}

	public static BaiduPay getInstance() {
		return instance;
	}

	public void doPay(Context context, String tn, final PayCallBack callback, Map<String, String> params) {
		final boolean paid = nextPaid;
		nextPaid = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onPayResult(paid ? 0 : 2, paid ? "支付成功" : "用户取消");
			}
		});
	}
}
