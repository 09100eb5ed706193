package app.ui;

/**
 * Receipt of one block stored in its bucket.
 */
public class StoredBlock {
	private final byte bucket;

	public StoredBlock(byte bucket) {
		this.bucket = bucket;
	}

	@Override
	public String toString() {
		return "bucket " + bucket;
	}
}
