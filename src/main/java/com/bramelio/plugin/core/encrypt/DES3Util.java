/*
 * Triple-DES wrappers that delegate to DESUtils, converting strings to and from bytes with the
 * platform default charset.
 */
package com.bramelio.plugin.core.encrypt;

/**
 *@ClassName    DES3Util
 *@Description  用于DES3加密的算法辅助类
 *
 */
public class DES3Util 
{
	
	public static byte[] encrypt(String key, String data)
	{
		return DESUtils.Union3DesEncrypt(key.getBytes() , data.getBytes());
	}
	
	public static String decrypt(byte[] key, byte[] data)
	{
		return new String(DESUtils.Union3DesDecrypt(key, data));
	}
}
