/*
 * Computes the MD5 digest of a string's UTF-8 bytes and renders it as 32 hex characters, lowercase
 * unless uppercase is requested. A null input, or any exception during hashing, returns the empty
 * string.
 */
package frame.util;

import java.security.MessageDigest;

/**
 * 
 * MD5加密工具类
 * 
 */
public class Md5Util {

	// 字节 -> 十六进制字符转换
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * 
	 * 把原始字符串采用MD5算法加密，返回32位的加密串
	 * 
	 * @param strSrc 需要加密的字符串
	 */
	public static String md5(String strSrc) {
		return md5(strSrc, false);
	}

	/**
	 * 
	 * 把原始字符串采用MD5算法加密，返回32位的加密串
	 * 
	 * @param strSrc 需要加密的字符串 
	 * @param upperCase 是否大写
	 */
	public static String md5(String strSrc, boolean upperCase) {
		
		String result = "";
		
		if (strSrc == null) {
			return result;
		}
		
		try {
			
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(strSrc.getBytes("utf-8"));

			result = toHexString(messageDigest.digest());

			if (upperCase) {
				
				result = result.toUpperCase();
			}

		} catch (Exception e) {
			
			e.printStackTrace();
		}

		return result;
	}

	public static String toHexString(byte[] bytes) {
	
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
		
			// Masking with 0xf0 before the unsigned shift removes sign extension: byte 0xAB (-85)
			// gives 10, which is 'a', and the next line gives 0xb, which is 'b'.
			sb.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[bytes[i] & 0xf]);
		}
		return sb.toString();
	}
}
