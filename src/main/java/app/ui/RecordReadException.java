package app.ui;

/**
 * A record whose checksum does not match; size is the whole record's length on disk.
 */
public class RecordReadException extends CorruptionException {
	private final int size;

	public RecordReadException(String message, int size) {
		super(message);
		this.size = size;
	}

	public int getSize() {
		return size;
	}
}
