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
		byte[] des3 = DESUtils.Union3DesEncrypt(key.getBytes() , data.getBytes());
		
		return des3;
	}
	
	public static String decrypt(byte[] key, byte[] data)
	{
		byte[] decrypt_result = DESUtils.Union3DesDecrypt(key, data);
		return new String(decrypt_result);
	}
}
