/*
 * Stand-in, not the real SDK: the Baidu wallet billing SDK's callback (see BaiduPay).
 */
package com.baidu.android.pay;

public interface PayCallBack {
	/** stateCode 0 paid, 1 paying, other not paid */
	void onPayResult(int stateCode, String payDesc);

	boolean isHideLoadingDialog();
}
