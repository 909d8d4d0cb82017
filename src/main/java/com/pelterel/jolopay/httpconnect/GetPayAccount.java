/*
 * Requests the balance with the order's base parameters. onStart fires synchronously, and on the
 * main thread a null reply or nonzero code goes to onFail; otherwise gbao is parsed and passed to
 * onSuccess.
 */
package com.pelterel.jolopay.httpconnect;

import com.pelterel.jolopay.units.OrderBean;

import java.util.Map;

/**
 * 取用户的 G宝余额 (分)
 */
public class GetPayAccount {

	public interface onGetPayAccount {
		void onStart();

		void onSuccess(int gbao);

		void onFail();
	}

	public static void getPayAccount(OrderBean order, final onGetPayAccount listener) {
		listener.onStart();
		JoloHttp.post("account", JoloHttp.params(order), new JoloHttp.Answer() {
			@Override
			public void onAnswer(Map<String, String> resp) {
				if (resp == null || JoloHttp.code(resp) != 0) {
					listener.onFail();
				} else {
					listener.onSuccess(Integer.parseInt(resp.get("gbao")));
				}
			}
		});
	}
}
