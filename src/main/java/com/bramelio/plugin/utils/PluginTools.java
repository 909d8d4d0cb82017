/*
 * Builds and parses key=value&key=value strings. createLinkString can sort keys and drop empty
 * values to produce the text to sign, and can URL-encode values as UTF-8. parseQString splits such
 * a string back into a map, optionally URL-decoding values.
 */
package com.bramelio.plugin.utils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 插件工具：请求与应答的 key=value&key=value 形式
 */
public class PluginTools
{
	/**
	 * 插件常量(IU: 正式地址, ITU: 测试地址, MK: MD5 密钥)，由 plugin_phone 提供
	 */
	public static native String getConstant(String name);

	/**
	 * @param params   参数
	 * @param isSign   用于签名：按键排序，跳过空值
	 * @param isEncode 值做 URL 编码
	 */
	public static String createLinkString(Map<String, String> params, boolean isSign, boolean isEncode)
	{
		// Keys are copied into a list, so sorting never touches the caller's map.
		List<String> keys = new ArrayList<String>(params.keySet());
		if (isSign)
		{
			// Natural String order is case-sensitive: keys "b", "a" and "B" sort to "B", "a", "b".
			Collections.sort(keys);
		}
		StringBuilder link = new StringBuilder();
		for (String key : keys)
		{
			String value = params.get(key);
			// Empty values are skipped only when signing. For example, {b=2, a=1, c=""} gives
			// "a=1&b=2".
			if (isSign && (value == null || value.length() == 0))
			{
				continue;
			}
			if (link.length() > 0)
			{
				link.append('&');
			}
			// When not encoding, a null value is appended as the text "null". When encoding,
			// encode turns it into "".
			link.append(key).append('=').append(isEncode ? encode(value) : value);
		}
		return link.toString();
	}

	/**
	 * @param text     key=value&key=value
	 * @param isDecode 值做 URL 解码
	 */
	public static HashMap<String, String> parseQString(String text, boolean isDecode)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		for (String pair : text.split("&"))
		{
			int eq = pair.indexOf('=');
			// Drops pairs without '=' and pairs with an empty key. For example, "a=1&=2&x" gives
			// {a=1}.
			if (eq <= 0)
			{
				continue;
			}
			// The split is at the first '=', so "s=a=b" maps s to "a=b". A repeated key keeps its
			// last value.
			String value = pair.substring(eq + 1);
			params.put(pair.substring(0, eq), isDecode ? decode(value) : value);
		}
		return params;
	}

	private static String encode(String value)
	{
		try
		{
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static String decode(String value)
	{
		try
		{
			// Besides %XX escapes, URLDecoder also turns '+' into a space.
			return URLDecoder.decode(value, "UTF-8");
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
