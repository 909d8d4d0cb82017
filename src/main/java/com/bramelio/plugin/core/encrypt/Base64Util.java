/*
 * Thin wrappers over android.util.Base64 with the DEFAULT flag, which wraps output lines and
 * appends a newline; the string variants convert with the platform default charset both ways.
 */
package com.bramelio.plugin.core.encrypt;

import android.util.Base64;

import java.nio.charset.Charset;

/** 
 *@ClassName    Base64Util
 *@Description  Base64加密辅助类
 *
 */
public class Base64Util 
{
	
	public static String encodeByStr(String data)
	{
		return Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
	}
	
	public static String decodeByStr(String data)
	{
		return new String(Base64.decode(data, Base64.DEFAULT), Charset.defaultCharset());
	}
	
	public static String encodeByBytes(byte[] data)
	{
		return Base64.encodeToString(data, Base64.DEFAULT);
	}

}
