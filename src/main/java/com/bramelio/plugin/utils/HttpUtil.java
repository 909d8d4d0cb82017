/*
 * Sends a form-encoded POST body as UTF-8 and returns the response body decoded as UTF-8. It
 * returns null on any status other than 200 and on any exception, logging both through L.
 */
package com.bramelio.plugin.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 通讯
 */
public class HttpUtil
{
	/**
	 * In milliseconds, applied separately to connecting and to each read, so a slow reply can take
	 * longer than 15 s in total.
	 */
	private static final int TIME_OUT = 15000;

	/**
	 * POST 发送数据
	 * @return 响应内容，通讯失败时为null
	 */
	public static String post(String url, String data)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(data.getBytes("UTF-8"));
			out.close();
			// Any status other than exactly 200, including other 2xx codes, gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				L.e("HTTP " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;)
			{
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		}
		catch (Exception e)
		{
			L.e("通讯失败:" + e);
			return null;
		}
		finally
		{
			// Runs on every path, including the early null return and exceptions.
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}
}
