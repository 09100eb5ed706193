package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A disk store seen as a plain cache: an entry that cannot be read back counts as absent.
 */
public class KeyValueCache {
	private static final Logger log = LoggerFactory.getLogger(KeyValueCache.class);

	private final DiskCache store;

	public KeyValueCache(DiskCache store) {
		this.store = store;
	}

	public void put(Object key, Object value) {
		store.put(key, value);
	}

	public Object get(Object key) {
		try {
			return store.get(key);
		} catch (DeserializationException e) {
			log.warn("Dropping unreadable entry " + key, e);
			store.remove(key);
			return null;
		}
	}

	/**
	 * Lets go of the store; its entries stay on disk for the next start.
	 */
	public void clear2() {
		store.close();
	}
}
