/*
 * Static helpers that wrap Bouncy Castle's Hex encoder: bytes to hex character bytes, and hex text
 * back to bytes.
 */
package app.ui;

import org.bouncycastle.util.encoders.Hex;

/**
 * Hex text of binary values.
 */
public final class BinaryCodec {

	private BinaryCodec() {
	}

	public static byte[] encode(byte[] data) {
		return Hex.encode(data);
	}

	public static byte[] decode(String hex) {
		return Hex.decode(hex);
	}
}
