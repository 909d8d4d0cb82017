/*
 * Sends account-server requests and reports their results. Callers build the arguments with params
 * and pass them to post with a reply object, often an empty AbstractNetData subclass. post fills
 * that object off the main thread and hands it back with a flag on the main thread, where accepted
 * checks it and shows a toast. Both the request body and the reply are form-encoded strings
 * converted by PluginTools.
 */
package com.pelterel.account.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bramelio.plugin.utils.HttpUtil;
import com.bramelio.plugin.utils.PluginTools;
import com.pelterel.account.ui.datamgr.DataManagerCallBack;
import com.pelterel.account.util.ResourceUtil;
import com.pelterel.account.util.ToastUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 账号服务器: 请求与应答都是 key=value&key=value
 */
public class AccountNet {
	/** 账号服务器地址 */
	public static final String ACCOUNT_SERVER_URL = "http://127.0.0.1:18866/account";

	public static final int FLAG_SUCCESS = 100;
	public static final int FLAG_FAILED = 110;

	/** 通讯失败(网络错误)或服务器未接受(服务器的说明)时提示用户并返回 false */
	public static boolean accepted(Context context, int flag, AbstractNetData data) {
		// On a transport failure the reply may not have been parsed, so only a generic
		// network-error toast is shown and data is not read.
		if (FLAG_SUCCESS != flag) {
			ToastUtils.showToast(context, ResourceUtil.getStringResIDByName(context, "jolo_toast_net_error"));
		} else if (!data.isAccepted()) {
			ToastUtils.showToast(context, data.responseMsg);
		} else {
			return true;
		}
		return false;
	}

	/** 参数: key, value, key, value ... */
	public static Map<String, String> params(String... keyValues) {
		// LinkedHashMap keeps the argument order in the encoded body.
		Map<String, String> params = new LinkedHashMap<String, String>();
		// Pairs are read two at a time and an odd trailing key is dropped, so params("a", "1",
		// "b") gives {a=1}.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		return params;
	}

	/**
	 * 在工作线程中发送, 在主线程回调: FLAG_SUCCESS 时 data 已读出应答, 通讯失败时 FLAG_FAILED
	 */
	public static void post(final String action, final Map<String, String> params, final AbstractNetData data,
			final DataManagerCallBack callBack) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				int flag = FLAG_FAILED;
				String resp = HttpUtil.post(ACCOUNT_SERVER_URL + "/" + action, PluginTools.createLinkString(params, false, true));
				// A null reply means the HTTP call failed and leaves flag at FLAG_FAILED.
				if (null != resp) {
					try {
						data.parse(PluginTools.parseQString(resp, true));
						flag = FLAG_SUCCESS;
					} catch (RuntimeException e) {
						flag = FLAG_FAILED;
					}
				}
				// Copied into a final local so the main-thread Runnable can capture it.
				final int result = flag;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// reqid and reqSender are always 0 here; obj is the same data object the
						// caller passed in.
						callBack.onBack(result, 0, 0, data);
					}
				});
			}
		}.start();
	}
}
