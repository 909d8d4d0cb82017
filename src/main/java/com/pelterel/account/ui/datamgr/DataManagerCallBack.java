/*
 * Result callback used by AccountNet.post; obj is the reply object that was passed to post.
 */
package com.pelterel.account.ui.datamgr;

/**
 * 请求结果, 在主线程回调. flag: 100 成功, 110 失败
 */
public interface DataManagerCallBack {
	void onBack(int flag, int reqid, int reqSender, Object obj);
}
