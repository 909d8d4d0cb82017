/*
 * Recognises payment channel codes by comparing them, ignoring case, against fixed literals. Each
 * predicate calls equalsIgnoreCase on the literal, so a null or unknown code gives false rather
 * than throwing.
 */
package com.pelterel.jolopay.units;

/**
 * 支付渠道编号: 0_GB G宝, 1_SZX/1_UNICOM/1_TELECOM 手机充值卡, 2_ALIPAY 支付宝, 3_DNA 银联,
 * 4_BAIDU 百度钱包, 5_WEIXIN 微信
 */
public class JoloPayChannel {

	public static boolean isGBAO(String channel) {
		return "0_GB".equalsIgnoreCase(channel);
	}

	public static boolean isMobileCard(String channel) {
		// Three different card codes all count as a mobile card, so a caller that needs the
		// operator must still compare the exact code, as DialogHelper.createSelDialog does.
		return "1_SZX".equalsIgnoreCase(channel) || "1_UNICOM".equalsIgnoreCase(channel)
				|| "1_TELECOM".equalsIgnoreCase(channel);
	}

	public static boolean isAlipay(String channel) {
		return "2_ALIPAY".equalsIgnoreCase(channel);
	}

	public static boolean isVISA(String channel) {
		return "3_DNA".equalsIgnoreCase(channel);
	}

	public static boolean isBaidu(String channel) {
		return "4_BAIDU".equalsIgnoreCase(channel);
	}

	public static boolean isWeiXin(String channel) {
		return "5_WEIXIN".equalsIgnoreCase(channel);
	}
}
