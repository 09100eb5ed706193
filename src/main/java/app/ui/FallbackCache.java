package app.ui;

/**
 * The cache used while no user is logged in. Its content stays in the cache it wraps, which
 * saveChanges keeps.
 */
public class FallbackCache extends SharedCache {

	public FallbackCache(Cache cache) {
		super(cache);
	}

	/** Ends the use of this cache; what was put into it stays in the wrapped cache. */
	public void saveChanges() {
		dispose();
	}
}
