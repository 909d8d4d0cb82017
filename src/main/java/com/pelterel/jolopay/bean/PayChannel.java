/*
 * Immutable payment channel that GetChannels builds from one "name,discount,description" entry;
 * discountSupport is 1 only when the second field is exactly "1", otherwise 0.
 */
package com.pelterel.jolopay.bean;

/**
 * 服务器下发的一个支付渠道: 渠道编号, 是否有优惠 (1 有), 优惠说明
 */
public class PayChannel {

	private final String payChannelName;
	private final int discountSupport;
	private final String discountDesc;

	public PayChannel(String payChannelName, int discountSupport, String discountDesc) {
		this.payChannelName = payChannelName;
		this.discountSupport = discountSupport;
		this.discountDesc = discountDesc;
	}

	public String getPayChannelName() {
		return payChannelName;
	}

	public int getDiscountSupport() {
		return discountSupport;
	}

	public String getDiscountDesc() {
		return discountDesc;
	}
}
