/*
 * Computes a SHA-256 digest of a file's bytes, keeps it as a hex string, and compares later files
 * against it by hashing them again. Equality and hashing go by that hex string alone, so two
 * instances built from identical files are interchangeable as map keys.
 */
package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.bouncycastle.util.encoders.Hex;

/**
 * The SHA-256 digest of a file's content, hex encoded.
 */
public class ContentChecksum {
	private final String hex;

	public ContentChecksum(String hex) {
		this.hex = hex;
	}

	public static ContentChecksum of(File file) throws IOException {
		MessageDigest digest = newDigest();
		// The file is hashed in 64 KiB chunks, so its size does not bound the memory used.
		byte[] buffer = new byte[65536];
		try (InputStream in = new FileInputStream(file)) {
			int n;
			// read returns -1 at end of stream, which ends the loop; each positive count is hashed
			// as it arrives.
			while ((n = in.read(buffer)) > 0) {
				digest.update(buffer, 0, n);
			}
		}
		return new ContentChecksum(Hex.toHexString(digest.digest()));
	}

	static MessageDigest newDigest() {
		try {
			return MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			// SHA-256 must be present in every Java platform, so this unchecked wrap only covers a
			// broken runtime.
			throw new IllegalStateException(e);
		}
	}

	/** Whether the file has this content; an unreadable file does not. */
	public boolean matches(File file) {
		try {
			// The file is read and hashed again on every call. A checksum with a null hex matches
			// no file.
			return hex != null && hex.equals(of(file).hex);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ContentChecksum && String.valueOf(hex).equals(((ContentChecksum) o).hex);
	}

	@Override
	public int hashCode() {
		// String.valueOf lets a null hex hash as the text "null" instead of throwing.
		return String.valueOf(hex).hashCode();
	}

	@Override
	public String toString() {
		return hex;
	}
}
