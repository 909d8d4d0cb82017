/*
 * Copies the fields the payment screen shows out of a parsed game order, turning the amount string
 * into an int number of fen.
 */
package com.pelterel.jolopay.units;

import com.pelterel.jolopay.utils.ClientInfo;
import com.pelterel.jolopay.utils.JoloPayJoloOrder;

/**
 * 支付界面使用的订单: 金额以分计
 */
public class OrderBean {

	public int amount;
	public String productname;
	public String gamename;
	public String gamecode;
	public String gameorderid;
	public String usercode;
	public String sessionid;

	public OrderBean(JoloPayJoloOrder order, ClientInfo info) {
		try {
			// A null, empty or non-integer amount such as "6.00" makes parseInt throw
			// NumberFormatException, and the amount becomes 0 instead of the constructor failing.
			amount = Integer.parseInt(order.amount);
		} catch (NumberFormatException e) {
			amount = 0;
		}
		productname = order.productname;
		gamename = order.gamename;
		gamecode = order.gamecode;
		gameorderid = order.gameorderid;
		usercode = order.usercode;
		sessionid = order.sessionid;
	}
}
