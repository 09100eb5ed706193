package app.ui;

/**
 * Hashes serialized keys to index buckets. The hash is stored on disk, so it must never change.
 */
public class KeyHasher {
	public int hash(byte[] key) {
		int h = 0x811c9dc5;
		for (byte b : key) {
			h ^= b & 0xff;
			h *= 0x01000193;
		}
		return h;
	}
}
