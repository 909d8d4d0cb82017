/*
 * Posts a bindphone request with userCode, phone and authCode. The reply is parsed into a bare
 * AbstractNetData, so the callback sees only code and msg.
 */
package com.pelterel.account.ui.datamgr;

import android.content.Context;

import com.pelterel.account.net.AbstractNetData;
import com.pelterel.account.net.AccountNet;

/**
 * 绑定手机请求, 结果(AbstractNetData)在主线程回调
 */
public class BindPhoneDataMgr {
	private final DataManagerCallBack callBack;

	/**
	 * The context is not kept.
	 */
	public BindPhoneDataMgr(Context context, DataManagerCallBack callBack) {
		this.callBack = callBack;
	}

	public void bindPhone(String userCode, String phone, String authCode) {
		AccountNet.post("bindphone", AccountNet.params("userCode", userCode, "phone", phone, "authCode", authCode),
				new AbstractNetData() {}, callBack);
	}
}
