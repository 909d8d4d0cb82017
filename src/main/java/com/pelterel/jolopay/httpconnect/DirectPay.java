/*
 * Creates a payment order. directPay adds the order signature to the base parameters, and send
 * appends channel, order, card and amount fields; Recharge reuses send with its own action.
 * onStart fires synchronously before the request. On the main thread a null reply goes to
 * onNetError, a nonzero code to onFail, and code 0 to onSuccess with the server order id,
 * alipayOrder and tn.
 */
package com.pelterel.jolopay.httpconnect;

import com.pelterel.jolopay.units.OrderBean;

import java.util.Map;

/**
 * 在支付服务器上创建支付订单。成功时交回服务器订单号, 以及渠道所需的支付宝订单串或交易流水号 (tn)。
 */
public class DirectPay {

	public interface onDirectPay {
		void onStart();

		void onSuccess(String channel, String jolopayorderid, String alipayOrder, String tn);

		void onNetError();

		/** @param error 服务器的错误号 */
		void onFail(int error);
	}

	public static void directPay(OrderBean order, String channel, String joloorder, String joloorderSign, String cardno,
			String cardpwd, int amount, onDirectPay listener) {
		Map<String, String> params = JoloHttp.params(order);
		params.put("sign", joloorderSign);
		send("pay", params, channel, joloorder, cardno, cardpwd, amount, listener);
	}

	static void send(String action, Map<String, String> params, final String channel, String joloorder, String cardno,
			String cardpwd, int amount, final onDirectPay listener) {
		params.put("channel", channel);
		params.put("order", joloorder);
		params.put("cardno", cardno);
		params.put("cardpwd", cardpwd);
		// Sent as the decimal string of the int, so 600 becomes "600".
		params.put("amount", String.valueOf(amount));
		listener.onStart();
		JoloHttp.post(action, params, new JoloHttp.Answer() {
			@Override
			public void onAnswer(Map<String, String> resp) {
				if (resp == null) {
					listener.onNetError();
				} else if (JoloHttp.code(resp) != 0) {
					// A missing or non-numeric code is -1 from JoloHttp.code and so arrives as
					// onFail(-1).
					listener.onFail(JoloHttp.code(resp));
				} else {
					listener.onSuccess(channel, resp.get("orderid"), resp.get("alipayOrder"), resp.get("tn"));
				}
			}
		});
	}
}
