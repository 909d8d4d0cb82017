package com.pelterel.jolopay.httpconnect;

import com.pelterel.jolopay.units.OrderBean;

/**
 * 在支付服务器上创建 G宝充值订单, 应答同 DirectPay
 */
public class Recharge {

	public interface onRecharge extends DirectPay.onDirectPay {
	}

	public static void recharge(OrderBean order, String channel, String joloorder, String cardno, String cardpwd,
			int amount, onRecharge listener) {
		// Same as directPay but with the recharge action and no sign parameter; the listener is
		// the DirectPay listener under its own name.
		DirectPay.send("recharge", JoloHttp.params(order), channel, joloorder, cardno, cardpwd, amount, listener);
	}
}
