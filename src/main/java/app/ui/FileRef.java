package app.ui;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A 128-bit AES key. encode and decode run AES in counter mode with the ints of the nonce as the
 * start of the counter, so each sequence number gets its own stream.
 */
public class FileRef {
	private static final SecureRandom random = new SecureRandom();

	private final byte[] key;

	public FileRef(byte[] key) {
		this.key = key;
	}

	/** The key's bytes. */
	public byte[] getKey() {
		return key.clone();
	}

	public static FileRef create() {
		byte[] key = new byte[16];
		random.nextBytes(key);
		return new FileRef(key);
	}

	public ByteBuffer encode(ByteBuffer data, int[] nonce) {
		return crypt(Cipher.ENCRYPT_MODE, data, nonce);
	}

	public ByteBuffer decode(ByteBuffer data, int[] nonce) {
		return crypt(Cipher.DECRYPT_MODE, data, nonce);
	}

	private ByteBuffer crypt(int mode, ByteBuffer data, int[] nonce) {
		ByteBuffer iv = ByteBuffer.allocate(16);
		for (int i = 0; i < nonce.length && i < 3; i++)
			iv.putInt(nonce[i]);
		try {
			Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
			cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv.array()));
			ByteBuffer out = ByteBuffer.allocate(data.remaining());
			cipher.doFinal(data, out);
			out.flip();
			return out;
		}
		catch (GeneralSecurityException e) {
			throw new IllegalStateException("AES is not available", e);
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof FileRef && Arrays.equals(((FileRef) o).key, key);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(key);
	}
}
