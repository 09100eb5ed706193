package app.ui;

/**
 * Where in the content a reader starts.
 */
public class ReaderOptions {
	private final long offset;

	public ReaderOptions(long offset) {
		this.offset = offset;
	}

	public long getOffset() {
		return offset;
	}
}
