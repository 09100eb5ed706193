package app.ui;

import java.util.Base64;

/**
 * URL-safe text form of binary keys.
 */
public class Codec {
	public static String encode(byte[] data) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
	}

	public static byte[] decode(String text) {
		return Base64.getUrlDecoder().decode(text);
	}
}
