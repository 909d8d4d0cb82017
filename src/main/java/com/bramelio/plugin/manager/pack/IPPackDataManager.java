/*
 * Builds the query strings sent for the B001, B002 and MQ001 calls and parses responses back into
 * maps. Only MQ001 is signed here, while B001 extends a string the caller has already prepared.
 */
package com.bramelio.plugin.manager.pack;

import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.core.encrypt.MD5Util;
import com.bramelio.plugin.utils.PluginTools;

import java.util.HashMap;

public class IPPackDataManager {
	public static String packToB001InitPlugin(final String preSignStr) {
		final StringBuffer temp = new StringBuffer();
		temp.append(preSignStr);
		// The result is the caller's string unchanged, with funcode=B001 and deviceType=01 added
		// at the end.
		temp.append("&funcode=").append("B001");
		temp.append("&deviceType=").append("01");
		return temp.toString();
	}

	public static String packToB002GetVoucher(final String appId,
			final String nowPayOrderNo, final String orderSysReserveSign,
			final String payChannelType) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcode", "B002");
		params.put("appId", appId);
		params.put("nowPayOrderNo", nowPayOrderNo);
		params.put("orderSysReserveSign", orderSysReserveSign);
		params.put("payChannelType", payChannelType);
		return PluginTools.createLinkString(params, false, false);
	}

	public static String packToMQ001QueryTradeStatus(final String appId,
			final String mhtOrderNo) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcode", "MQ001");
		params.put("appId", appId);
		params.put("mhtOrderNo", mhtOrderNo);
		params.put("mhtCharset", "UTF-8");
		// The signature covers only funcode, appId, mhtOrderNo and mhtCharset, because
		// mhtSignature and mhtSignType are added after it is computed.
		params.put("mhtSignature", IPPackDataManager.getSignature(params));
		params.put("mhtSignType", "MD5");
		return PluginTools.createLinkString(params, false, true);
	}
	
	private static String getSignature(final HashMap<String, String> params) {
		final String preSignStr = PluginTools.createLinkString(params, true,
				false);
		// The signature is the MD5 of the link string joined by & to the MD5 of the configured
		// key.
		return MD5Util.md5(preSignStr + "&"
				+ MD5Util.md5(PluginConfig.keys.md5_key));
	}

	public static HashMap<String, String> unpackBramelioResp(final String resp) {
		return PluginTools.parseQString(resp, true);
	}

}
