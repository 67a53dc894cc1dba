package com.quarilia.mit_atrade.commons.util.crypto;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 加密工具类：DES 加密（DES/ECB/PKCS5Padding，密钥取 key 的 UTF-8 字节的前 8 个），结果做 Base64 编码。
 * 用于资金密码提交前加密。
 */
public final class CipherUtil
{

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private CipherUtil()
	{
	}

	/**
	 * 加密文本
	 *
	 * @param text 明文（按 UTF-8 取字节）
	 * @param key  密钥，至少 8 个字节
	 * @return 密文的 Base64 编码（不换行）的字节，调用方以 new String(...) 得到字符串
	 */
	public static byte[] encrypt(String text, String key) throws Exception
	{
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = factory.generateSecret(new DESKeySpec(key.getBytes(UTF_8)));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		byte[] encrypted = cipher.doFinal(text.getBytes(UTF_8));
		return Base64.encode(encrypted, Base64.NO_WRAP);
	}
}
