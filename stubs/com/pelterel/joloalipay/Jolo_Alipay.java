/*
 * Stand-in, not the real library: the Alipay billing library, which this repo does not hold.
 * pay(order) shows nothing and answers on the main thread that the payer did not pay, unless a
 * test's own call (payerPays) said the next payment is paid.
 */
package com.pelterel.joloalipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Jolo_Alipay {

	private static boolean nextPaid = false;
	private final JoloAliPayListener listener;

	/** The test's own call: the next payment is paid. */
	public static void payerPays() {
		nextPaid = true;
	}

	public Jolo_Alipay(Activity activity, JoloAliPayListener listener, boolean test) {
		this.listener = listener;
	}

	public void pay(String alipayOrder) {
		final boolean paid = nextPaid;
		nextPaid = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.payNotify(paid);
			}
		});
	}
}
