/*
 * Turns a string into a 32-character lowercase hex MD5 digest, which ImageLoader uses as a cache
 * file name; it returns "" if MD5 is unavailable.
 */
package demo.test.activityGroup.utils;

import java.security.MessageDigest;

public class Md5Utils {
	public static String computeMd5(String s){
		MessageDigest messageDigest;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		
		
		char[] charArray = s.toCharArray();
		int len = charArray.length;
		byte[] byteArray = new byte[len];
		for (int index = 0; index < len; index++) {
			// Each char is cast to one byte, keeping only its low 8 bits.
			byteArray[index] = (byte) charArray[index];
		}
		
		byte[] md5Bytes = messageDigest.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		for (int index = 0; index < md5Bytes.length; index++) {
			int val = md5Bytes[index] & 0xff;
			// Pads single-digit values so each byte gives two hex digits: a byte of 10 becomes
			// "0a", not "a".
			if (val < 16)
			hexValue.append("0");
			hexValue.append(Integer.toHexString(val));
		}
		
		return hexValue.toString();		
	}
}
