/*
 * Holds the payment server base URL used by JoloHttp.post and a logging switch that always returns
 * true.
 */
package com.pelterel.jolopay.httpconnect;

/**
 * 支付服务器的设置
 */
public class NetworkDef {

	/** 支付服务器地址 */
	public static final String URL = "http://127.0.0.1:18866/jolopay";

	/** 是否输出日志 */
	public static boolean isOpenLog() {
		return true;
	}
}
