package app.ui;

/**
 * The content cache of the client, as Main registered it.
 */
public class DefaultCache extends SharedCache {

	public DefaultCache() {
		super(registered());
	}

	private static Cache registered() {
		Cache cache = AppContext.getService(Cache.class);
		if (cache == null) {
			throw new IllegalStateException("no content cache registered");
		}
		return cache;
	}
}
