/*
 * Shared by the payment request classes. params builds the base order fields, post sends and
 * decodes on a new thread and returns the decoded map through a main-looper Handler, and code
 * reads the error number.
 */
package com.pelterel.jolopay.httpconnect;

import android.os.Handler;
import android.os.Looper;

import com.bramelio.plugin.utils.HttpUtil;
import com.bramelio.plugin.utils.PluginTools;
import com.pelterel.jolopay.units.OrderBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 与支付服务器通讯: 表单 POST 到 NetworkDef.URL/接口名, 应答也是表单串 (code 0 为成功, 其他为错误号)。
 * 请求在后台线程发出, 应答在主线程交回。
 */
class JoloHttp {

	interface Answer {
		/** @param resp 应答, 通讯失败时为 null */
		void onAnswer(Map<String, String> resp);
	}

	/** 订单中的用户和游戏信息 */
	static Map<String, String> params(OrderBean order) {
		// A mutable map that callers add their own keys to; HashMap does not fix the order of
		// fields in the body.
		Map<String, String> params = new HashMap<String, String>();
		params.put("usercode", order.usercode);
		params.put("sessionid", order.sessionid);
		params.put("gamecode", order.gamecode);
		params.put("gameorderid", order.gameorderid);
		params.put("productname", order.productname);
		return params;
	}

	static void post(final String action, final Map<String, String> params, final Answer answer) {
		// Bound to the main looper, so post may be called from any thread.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				String text = HttpUtil.post(NetworkDef.URL + "/" + action, PluginTools.createLinkString(params, false, true));
				// Decoding happens on the worker thread, so the main-thread answer receives only a
				// map or null.
				final Map<String, String> resp = text == null ? null : PluginTools.parseQString(text, true);
				main.post(new Runnable() {
					@Override
					public void run() {
						answer.onAnswer(resp);
					}
				});
			}
		}.start();
	}

	/** 应答的错误号, 0 为成功 */
	static int code(Map<String, String> resp) {
		try {
			// A missing code makes parseInt(null) throw NumberFormatException, so the result is
			// -1, the same as for text such as "ok".
			return Integer.parseInt(resp.get("code"));
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
