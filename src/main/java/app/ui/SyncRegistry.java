package app.ui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The items a sync attached to: the listener of each, until the sync detaches or a removal or an
 * invalidation drops it.
 */
public class SyncRegistry {

	private final Map attached = new ConcurrentHashMap();

	public void attach(AccessorRef ref, SyncListener listener) {
		attached.put(ref.getId(), listener);
	}

	public boolean isAttached(FolderRef id) {
		return attached.containsKey(id);
	}

	/** The removed item leaves the registry, and its listener is told. */
	public void applyRemoval(Removal removal) {
		SyncListener listener = (SyncListener) attached.remove(removal.getId());
		if (listener != null) {
			listener.onDetached(removal.getId());
		}
		Item item = QueryDispatcher.getInstance().getStore().findItem(removal.getId());
		if (item != null) {
			item.setError(new DeletedFailure(removal.getId() + " was removed").setKey(removal.getId()));
		}
	}

	/** The item must be loaded again. */
	public void invalidate(FolderRef id) {
		attached.remove(id);
		Item item = QueryDispatcher.getInstance().getStore().findItem(id);
		if (item != null && item.isCached()) {
			item.loadWith(QueryDispatcher.getInstance().getContext(), null);
		}
	}
}
