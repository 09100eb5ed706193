package app.ui;

import java.security.MessageDigest;

/**
 * Feeds byte arrays into one SHA-1 digest, starting from a seed.
 */
public class DigestBuilder {
	private MessageDigest md = Digest.sha1();

	public DigestBuilder(byte[] seed) {
		md.update(seed);
	}

	public void update(byte[] data) {
		md.update(data);
	}

	public Digest build() {
		return new Digest(md.digest());
	}

	public void dispose() {
		md = null;
	}
}
