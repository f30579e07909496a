// Stand-in for kObjects' org.kobjects.base64.Base64 (not served by Maven Central): hands on to
// java.util.Base64.
package org.kobjects.base64;

public class Base64 {
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	// the MIME decoder skips line breaks and other characters outside the alphabet
	public static byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
