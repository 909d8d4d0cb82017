/*
 * Each call sends the order's base parameters, calls onStart synchronously and returns the cached
 * list at once. On the main thread a failed or nonzero-code reply goes to onFail; otherwise the
 * channel string is parsed, the cache is replaced, the image addresses are stored and onSuccess
 * gets the new list.
 */
package com.pelterel.jolopay.httpconnect;

import android.content.Context;

import com.pelterel.jolopay.bean.PayChannel;
import com.pelterel.jolopay.units.OrderBean;
import com.pelterel.jolopay.utils.CommonPreferences;

import java.util.ArrayList;
import java.util.Map;

/**
 * 取支付渠道: 先返回上次取到的列表, 服务器的列表在 onSuccess 中到达; 应答中的广告图地址存入 CommonPreferences。
 * 渠道串为 "渠道,是否优惠,优惠说明" 以 ';' 相隔。
 */
public class GetChannels {

	public interface OnGetChannels {
		void onStart();

		void onSuccess(ArrayList<PayChannel> channels);

		void onFail();
	}

	/**
	 * Shared across calls, and null until the first successful reply in this process.
	 */
	private static ArrayList<PayChannel> channels = null;

	public static ArrayList<PayChannel> getPayChannels(OrderBean order, final Context context, final OnGetChannels listener) {
		listener.onStart();
		JoloHttp.post("channels", JoloHttp.params(order), new JoloHttp.Answer() {
			@Override
			public void onAnswer(Map<String, String> resp) {
				if (resp == null || JoloHttp.code(resp) != 0) {
					listener.onFail();
					return;
				}
				ArrayList<PayChannel> list = new ArrayList<PayChannel>();
				for (String entry : resp.get("channels").split(";")) {
					// A limit of 3 keeps commas inside the description, so "10,1,save 5,000" gives
					// name 10, flag 1 and description "save 5,000"; every entry needs at least two
					// commas.
					String[] f = entry.split(",", 3);
					list.add(new PayChannel(f[0], "1".equals(f[1]) ? 1 : 0, f[2]));
				}
				channels = list;
				CommonPreferences.setImages(context, resp.get("smallimg"), resp.get("bigimg"));
				listener.onSuccess(list);
			}
		});
		// This is the list from before this call; the new one arrives later through onSuccess.
		return channels;
	}
}
