/*
 * loadWith throttles through shouldRefresh and, via startLoad, hands at most one request at a time
 * to a CacheOwner, marking refreshing. The backend answers through updateAndFinish or setError,
 * which store the item or failure via setItem and end with finishLoad, clearing refreshing and
 * calling notifyAll. Callers that need data wait in getBlocking or getImmediate, which use
 * Timing.await on this monitor until RefreshCondition finds needsLoad false. getItem then serves
 * the cached item, upgraded to its latest readable version, or throws the stored failure.
 */
package app.ui;

import java.util.Collections;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Caches a meta data object fetched from the backend, with event
 * notification and 'load, refresh and wait to be notified' semantics.
 */
public abstract class Item implements ItemEntity, QueryContext {

	final static Logger log = LoggerFactory.getLogger(Item.class);

	private final AsyncListenerDispatcher listeners = new AsyncListenerDispatcher();

	private Asn1Reader entry;

	/**
	 * Volatile so getItem can read it without the lock; written under the lock in setItem and
	 * clear.
	 */
	private volatile ChildrenRoot cachedItem;

	/** Last set error, if none then null. */
	private Failure lastError;

	/**
	 * Local cached refresh policy, to prevent repeated refresh to storage management
	 */
	private long lastRefreshTime;

	private boolean refreshing;

	public Item(Asn1Reader entry) {
		assert entry != null;
		this.entry = entry;

		// Starting 4000 ms in the past lets the first shouldRefresh call pass for any milliTime of
		// at least -4000.
		lastRefreshTime = -4000L;
	}

	/**
	 * For subclasses that don't have something over which they are persisted.
	 */
	public Item() {
		assert (this instanceof Session2);
	}

	public UserServiceFacade getBackendPolicy() {
		return AppContext.getBackendPolicy();
	}

	public Failure getError() {
		return lastError;
	}

	public FolderRef getKey() {
		return entry.getKeyRef();
	}

	public Asn1Reader getEntryObject() {
		return entry;
	}

	public FolderRef getParentKey() {
		return entry.getParentKeyRef();
	}

	@Override
	public int hashCode() {
		return getKey().hashCode();
	}

	@Override
	public boolean equals(Object other) {
		// Items are equal when their keys are equal, matching hashCode.
		if ((other instanceof Item) && getKey().equals(((Item) other).getKey())) {
			return true;
		} else {
			return false;
		}
	}

	public int getVersionNumber() {
		return getItem().getVersion();
	}

	/**
	 * Returns the cached item, upgraded to its latest readable version, or
	 * throws the last error.
	 */
	public ChildrenRoot getItem() {
		ChildrenRoot cached = cachedItem;
		if (cached != null) {
			assert cached.isReadable() : getEntryObject();
			try {
				// The services callback, when set, is told about every read of a cached item.
				if (getServices().getCallback() != null) {
					getServices().getCallback().accept(this);
				}
				ChildrenRoot current = cached.getLatest();
				// A newer version replaces the cache only if readable; otherwise the older cached
				// one is returned.
				if (current != cached && current.isReadable()) {
					cached = current;
					cachedItem = current;
				}
				assert cached.isReadable() : "item not readable: " + getEntryObject();
				return cached;
			} catch (DeletedFailure failure) {
				throw Errors.wrap(failure);
			}
		} else {
			// With nothing cached, the stored failure is thrown, or a NotLoadedFailure if none was
			// recorded.
			Failure problem = lastError;
			if (problem == null) {
				throw Errors.wrap(new NotLoadedFailure(getEntryObject()));
			} else {
				throw Errors.wrap(problem);
			}
		}
	}

	public boolean isDeleted() {
		return lastError instanceof DeletedFailure;
	}

	public boolean isDirty() {
		return getItem().isChangedFrom(getItem().getSnapshot());
	}

	public boolean isCached() {
		if (cachedItem != null) {
			return true;
		} else {
			return false;
		}
	}

	public boolean needsLoad(boolean forceRefetch) {
		// A forced refetch keeps waiting while a load is in flight; otherwise a load is needed
		// only with nothing cached and no failure other than NotLoadedFailure, so a recorded error
		// such as a deletion ends the wait.
		if (refreshing && forceRefetch) {
			return true;
		} else if (!isCached() && (lastError == null || lastError instanceof NotLoadedFailure)) {
			return true;
		} else {
			return false;
		}
	}

	public void addListeners(ActionPaneListener... listeners) {
		if (listeners != null) {
			for (ActionPaneListener listener : listeners) {
				getListeners().add(listener);
			}
			boolean ok;
			synchronized (this) {
				// Listeners added to an already loaded item get a GENERAL event at once, outside
				// the lock; otherwise they wait for the next setItem.
				ok = !needsLoad(false);
			}
			if (ok) {
				for (ActionPaneListener listener : listeners) {
					listener.onEvent(this, ChangeType.GENERAL, null);
				}
			}
		}
	}

	/**
	 * Empties the cached item and the last error.
	 */
	public void clear() {
		synchronized (this) {
			if (cachedItem != null) {
				log.warn("Had to clear " + this + " on login");
			}
			lastError = null;
			cachedItem = null;
		}
	}

	/**
	 * Sets the changed object or the error and notifies listeners.
	 * 
	 * @param item
	 * @param type
	 * @param details
	 */
	public void setItem(ChildrenRoot item, ChangeType type, Object details) {
		synchronized (this) {
			// A readable item replaces the cache and leaves lastError as it was.
			if (item != null && item.isReadable()) {
				assert item.isReadable();
				cachedItem = item;
			} else if (type == ChangeType.LOGOUT || type == ChangeType.ERROR
					|| type == ChangeType.DELETED) {
				lastError = (Failure) details;
				// A ProgressFailure is recorded but keeps the cached item, so getItem still serves
				// it; other failures clear the cache.
				if (!(details instanceof ProgressFailure)) {
					cachedItem = null;
				}
			} else if (item != null) {
				log.error("Event strangity: " + type + ", " + item + ", " + item.getKey() + ", " + item.isReadable(), new Exception());
			}
			// Wakes threads waiting in waitFor; the event is fired only after the lock is
			// released.
			notifyAll();
		}
		fireEvent(type, details);
	}

	public void fireEvent(ChangeType type, Object details) {
		listeners.onEvent(this, type, details);
	}

	public AsyncListenerDispatcher getListeners() {
		return listeners;
	}

	public Destination getDestination() {
		FolderRef appKey = getItem().getParentKey();
		return getServices().wrapToken(appKey);
	}

	public boolean isOwnedByCurrentUser() {
		return getParentKey().equals(QueryDispatcher.getSession().getParentKey());
	}

	public synchronized Item getImmediate(int timeoutMs) {
		return waitFor(timeoutMs, false);
	}

	public synchronized Item getBlocking(int timeoutMs) {
		return waitFor(timeoutMs, true);
	}

	private synchronized Item waitFor(int timeoutMs, boolean refetch) {
		// Returns at once when nothing needs loading; a timeout while waiting becomes
		// StorageException2.
		if (needsLoad(refetch)) {
			try {
				Timing.await(this, timeoutMs, new RefreshCondition(this, refetch));
			} catch (TimeoutException exception) {
				throw new StorageException2(exception, "Timeout while waiting for item " + this);
			}
			assert (!needsLoad(refetch));
		}
		return this;
	}

	public abstract FileNode getFolder();

	public void load(CacheOwner conn, Command2 dispatcher) {
		loadWith(conn, dispatcher.getDetails() == null ? null : new CommandTarget(dispatcher));
	}

	protected boolean shouldRefresh() {
		long time = Timing.milliTime();
		// Throttles loads to one per 5000 ms: a call at 10000 allows the next at 15000, so one at
		// 12000 returns false.
		if (time >= lastRefreshTime) {
			lastRefreshTime = time + 5000L;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Starts a load once the refresh interval has passed, otherwise hands the
	 * cached item to the target and falls back to a load if that fails.
	 */
	public void loadWith(CacheOwner conn, LoadTarget target) {
		if (shouldRefresh()) {
			startLoad(conn, target);
		} else if (target != null) {
			try {
				// Inside the throttle window the cached item is handed over; if none can be read,
				// a load is started anyway.
				target.deliver(getItem());
			} catch (MissingConfigException | StorageException2 exception) {
				startLoad(conn, target);
			}
		}
	}

	public QueryDispatcher getServices() {
		return QueryDispatcher.getInstance();
	}

	private synchronized void startLoad(CacheOwner conn, LoadTarget target) {
		// Only one load runs at a time; calls made while refreshing are dropped, target included.
		if (!refreshing) {
			refreshing = true;
			conn.request(target, getEntryObject(), this);
		}
	}

	protected synchronized void finishLoad() {
		refreshing = false;
		notifyAll();
	}

	/**
	 * Locally upgrade without fetching from the backend.
	 * 
	 * @param current
	 */
	public void update(ChildrenRoot current) {
		// Only a newer version is applied: a cached version 3 and a current version 3 leave the
		// cache unchanged.
		if (cachedItem == null || current.getVersion() > cachedItem.getVersion()) {
			try {
				// A successful update clears any stored failure before notifying.
				lastError = null;
				setItem(current, ChangeType.GENERAL, null);
			} catch (ClassCastException exception) {
				log.error(current.getKey() + ", " + cachedItem + ", " + getKey() + ", " + current.getParentKey() + ", " + current.getRef(), exception);
			}
		}
	}

	public void updateAndFinish(ChildrenRoot current) {
		update(current);
		finishLoad();
	}

	public void setError(Failure error) {
		// With an item cached, only a deletion replaces it with the failure; other errors keep the
		// cached item in service. finishLoad runs in every case.
		if (cachedItem == null) {
			setItem(null, error.getChangeType(), error);
		} else if (error instanceof DeletedFailure) {
			setItem(null, error.getChangeType(), error);
		}
		finishLoad();
	}

	/**
	 * Forces a refetch of the item and waits until it is loaded.
	 * 
	 * @param target
	 */
	public void refreshAsync(LoadTarget target) {
		// Resetting the timestamp forces the next shouldRefresh to start a load; getBlocking then
		// waits with refetch until refreshing ends.
		lastRefreshTime = -4000L;
		loadWith(getServices().getContext(), target);
		getBlocking(0);
	}

	public void refreshSync(LoadTarget target) throws InterruptedException {
		AppContext.getInstance().getSyncService().invalidate(getParentKey());
		// Invalidates the parent in the sync service before forcing the load.
		lastRefreshTime = 0L;
		loadWith(getServices().getContext(), target);
		getBlocking(0);
	}

	public void refresh() {
		// Asks the sync service to refresh just this key under its parent and posts the entry on
		// the event bus; no local state changes here.
		AppContext.getInstance().getSyncService().requestRefresh(getParentKey(), Collections.singleton(getKey()), null, null, null);
		AppContext.getInstance().getEventBus().post(null, getEntryObject(), this);
	}

	@Override
	public String toString() {
		try {
			// Falls back to the key and the exception when the item cannot be read.
			return getItem().toString();
		} catch (StorageException2 ex) {
			return getKey() + ": " + ex;
		}
	}
}
