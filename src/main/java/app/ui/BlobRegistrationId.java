/*
 * Wraps a ContentKey as the id of a registration. It is read from and written to a buffer in the
 * key's own form, and it compares, hashes and prints by that key alone.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * The content key a registration is asked for.
 */
public class BlobRegistrationId {
	private final ContentKey key;

	public BlobRegistrationId(ContentKey key) {
		this.key = key;
	}

	public static BlobRegistrationId fromBuffer(ByteBuffer buffer) {
		return new BlobRegistrationId(ContentKey.fromBuffer(buffer));
	}

	public void toBytes(ByteBuffer buffer) {
		key.toBytes(buffer);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BlobRegistrationId && ((BlobRegistrationId) o).key.equals(key);
	}

	@Override
	public int hashCode() {
		// Hashes as the key does, so equal ids get equal hashes.
		return key.hashCode();
	}

	@Override
	public String toString() {
		return "registration of " + key;
	}
}
