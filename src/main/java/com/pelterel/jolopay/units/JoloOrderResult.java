/*
 * Immutable result that CheckOrder builds from the check reply's msg, tiptype, gbao, result and
 * sign fields before it knows the status, so onSuccess and onFail both receive one.
 */
package com.pelterel.jolopay.units;

/**
 * 订单查询结果: 服务器提示及其显示方式 (1 对话框, 其他 toast), G宝余额 (分), 支付结果串及其签名
 */
public class JoloOrderResult {

	private final String successRespMsg;
	/**
	 * Parsed with Byte.parseByte, so the server value must fit in -128 to 127.
	 */
	private final byte tipType;
	private final int gbao;
	private final String orderResult;
	private final String orderResultSign;

	public JoloOrderResult(String successRespMsg, byte tipType, int gbao, String orderResult, String orderResultSign) {
		this.successRespMsg = successRespMsg;
		this.tipType = tipType;
		this.gbao = gbao;
		this.orderResult = orderResult;
		this.orderResultSign = orderResultSign;
	}

	public String getSuccessRespMsg() {
		return successRespMsg;
	}

	public byte getTipType() {
		return tipType;
	}

	public int getGBao() {
		return gbao;
	}

	public String getOrderResult() {
		return orderResult;
	}

	public String getOrderRusultSign() {
		return orderResultSign;
	}
}
