/*
 * Computes the MD5 of a string's UTF-8 bytes as 32 lowercase hex digits.
 */
package com.bramelio.plugin.core.encrypt;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 *@ClassName    MD5Util
 *@Description  MD5签名辅助类
 */
public class MD5Util
{
	/** UTF-8 字节的 MD5，小写十六进制 */
	public static String md5(String data)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
			{
				// The mask turns the signed byte into 0 to 255, so byte -1 prints as "ff" and not
				// as a sign-extended value.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		}
		catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
