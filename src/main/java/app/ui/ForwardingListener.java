package app.ui;

/**
 * Forwards a removal notice to each listener it is given.
 */
class ForwardingListener implements Consumer {
	final ClearPendingSyncTask owner;

	ForwardingListener(ClearPendingSyncTask owner) {
		this.owner = owner;
	}

	public void notifyRemoved(SyncListener2 listener) {
		// syncedItems is read when notified, not when this object is built.
		listener.onItemsRemoved(owner.owner.syncedItems);
	}

	/**
	 * The argument must be a SyncListener2, or the cast throws ClassCastException.
	 */
	public void accept(final Object o) {
		this.notifyRemoved((SyncListener2) o);
	}
}
