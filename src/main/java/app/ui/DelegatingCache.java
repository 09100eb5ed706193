/*
 * Base for caches that forward every Cache method to one wrapped cache. Subclasses override only
 * the calls they change and reach the wrapped cache through the protected field.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;

/**
 * A cache that hands every call to the content cache it wraps.
 */
public abstract class DelegatingCache implements Cache {

	/**
	 * Set once in the constructor; every forwarded call goes to this instance.
	 */
	protected final Cache cache;

	protected DelegatingCache(Cache cache) {
		this.cache = cache;
	}

	public Cache getDelegate() {
		return cache;
	}

	@Override
	public CacheStats getStats() {
		return cache.getStats();
	}

	@Override
	public void setListener(Context listener) {
		cache.setListener(listener);
	}

	@Override
	public Transfer readStream(InputStream from) throws IOException {
		return cache.readStream(from);
	}

	@Override
	public void putData(StreamData data, ContentKey key) {
		cache.putData(data, key);
	}

	@Override
	public void putBytes(ByteData data, ContentKey key) {
		cache.putBytes(data, key);
	}

	@Override
	public CacheReader2 createEntry(ContentKey key, long size) {
		return cache.createEntry(key, size);
	}

	/**
	 * Disposing the wrapper disposes the wrapped cache too, so any other holder of that cache
	 * loses it as well.
	 */
	@Override
	public void dispose() {
		cache.dispose();
	}

	@Override
	public UploadControl getReadThroughput() {
		return cache.getReadThroughput();
	}

	@Override
	public UploadControl getWriteThroughput() {
		return cache.getWriteThroughput();
	}
}
