/*
 * Stand-in, not the real SDK: UnionPay's pay screen. It shows nothing and hands back
 * pay_result "cancel" (not paid), unless a test's own call (payerPays) said the next payment is
 * paid ("success").
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	private static boolean nextPaid = false;

	/** The test's own call: the next payment is paid. */
	public static void payerPays() {
		nextPaid = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", nextPaid ? "success" : "cancel"));
		nextPaid = false;
		finish();
	}
}
