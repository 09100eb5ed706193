package app.ui;

/**
 * How much a cache holds.
 */
public class CacheStats {
	private final long size;

	public CacheStats(long size) {
		this.size = size;
	}

	public long getSize() {
		return size;
	}
}
