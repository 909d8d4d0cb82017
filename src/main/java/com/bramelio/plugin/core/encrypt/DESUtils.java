/*
 * Encrypts and decrypts byte arrays with Triple DES in ECB mode with PKCS5 padding; both public
 * methods go through doFinal.
 */
package com.bramelio.plugin.core.encrypt;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 *@ClassName    DESUtils
 *@Description  3DES(DESede/ECB/PKCS5Padding)，16字节密钥按 K1K2K1 扩展为24字节，较短的补零
 */
public class DESUtils
{
	public static byte[] Union3DesEncrypt(byte[] key, byte[] data)
	{
		return doFinal(Cipher.ENCRYPT_MODE, key, data);
	}

	public static byte[] Union3DesDecrypt(byte[] key, byte[] data)
	{
		return doFinal(Cipher.DECRYPT_MODE, key, data);
	}

	private static byte[] doFinal(int mode, byte[] key, byte[] data)
	{
		// A key of 17 to 23 bytes is only zero-filled, without the K1 copy. A key longer than 24
		// bytes is cut to its first 24.
		byte[] key24 = Arrays.copyOf(key, 24);
		if (key.length == 16)
		{
			System.arraycopy(key, 0, key24, 16, 8);
		}
		try
		{
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key24, "DESede"));
			return cipher.doFinal(data);
		}
		catch (Exception e)
		{
			// Bad key lengths, bad padding and provider errors all surface as
			// IllegalArgumentException.
			throw new IllegalArgumentException("3DES failed", e);
		}
	}
}
