package app.ui;

/**
 * A handle on a cache that others use as well: disposing the handle leaves the cache open.
 */
public class SharedCache extends DelegatingCache {

	private volatile boolean disposed;

	public SharedCache(Cache cache) {
		super(cache);
	}

	public boolean isDisposed() {
		return disposed;
	}

	@Override
	public void dispose() {
		disposed = true;
	}
}
