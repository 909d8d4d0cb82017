/*
 * Asks the payment server for an order's status. It adds the payment order id to the order's base
 * parameters and calls onStart synchronously. On the main thread it maps status to one listener
 * method, and a null reply means the request itself failed.
 */
package com.pelterel.jolopay.httpconnect;

import com.pelterel.jolopay.units.JoloOrderResult;
import com.pelterel.jolopay.units.OrderBean;

import java.util.Map;

/**
 * 向支付服务器查询订单状态: paid 已支付, paying 支付中, unknown 无此订单, 其他为失败
 */
public class CheckOrder {

	public interface onCheckOrder {
		void onStart();

		void onSuccess(JoloOrderResult result);

		void onPaying();

		void onOrderNotExits();

		void onNetError();

		void onFail(JoloOrderResult result);
	}

	public static void checkOrder(OrderBean order, String jolopayorderid, final onCheckOrder listener) {
		Map<String, String> params = JoloHttp.params(order);
		params.put("orderid", jolopayorderid);
		listener.onStart();
		JoloHttp.post("check", params, new JoloHttp.Answer() {
			@Override
			public void onAnswer(Map<String, String> resp) {
				if (resp == null) {
					listener.onNetError();
					return;
				}
				String status = resp.get("status");
				// The result is built before status is examined, so tiptype and gbao must be
				// numeric for every status, or parseByte and parseInt throw.
				JoloOrderResult result = new JoloOrderResult(resp.get("msg"), Byte.parseByte(resp.get("tiptype")),
						Integer.parseInt(resp.get("gbao")), resp.get("result"), resp.get("sign"));
				// Any other status, including a missing one, goes to onFail with the result.
				if ("paid".equals(status)) {
					listener.onSuccess(result);
				} else if ("paying".equals(status)) {
					listener.onPaying();
				} else if ("unknown".equals(status)) {
					listener.onOrderNotExits();
				} else {
					listener.onFail(result);
				}
			}
		});
	}
}
