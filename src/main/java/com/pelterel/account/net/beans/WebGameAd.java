/*
 * Immutable title and body of one game notice, built by SdkAdvInfo.parse; the content may be null
 * when a title arrives without one.
 */
package com.pelterel.account.net.beans;

/**
 * 游戏的公告
 */
public class WebGameAd {
	private final String adTitle;
	private final String adContent;

	public WebGameAd(String adTitle, String adContent) {
		this.adTitle = adTitle;
		this.adContent = adContent;
	}

	public String getAdTitle() {
		return adTitle;
	}

	public String getAdContent() {
		return adContent;
	}
}
