/*
 * Game-parameters reply: beyond code and msg it builds a WebGameAd only when adTitle is present,
 * so getWebGameAd is null when no notice is sent, and it keeps the qq value in gameQQ.
 */
package com.pelterel.account.net.beans;

import com.pelterel.account.net.AbstractNetData;

import java.util.Map;

/**
 * 游戏参数应答: 公告(可无)与客服 QQ
 */
public class SdkAdvInfo extends AbstractNetData {
	private WebGameAd webGameAd;
	public String gameQQ;

	@Override
	public void parse(Map<String, String> resp) {
		super.parse(resp);
		if (null != resp.get("adTitle")) {
			webGameAd = new WebGameAd(resp.get("adTitle"), resp.get("adContent"));
		}
		gameQQ = resp.get("qq");
	}

	public WebGameAd getWebGameAd() {
		return webGameAd;
	}
}
