package app.ui;

/**
 * Answers the fetch of an id of a sync's second phase: a loaded item is attached, a failure just
 * acknowledged.
 */
class LoadCallback implements Entity {

	final SyncSession session;

	LoadCallback(SyncSession session) {
		this.session = session;
	}

	@Override
	public void onResult(ChildrenRoot root) {
		session.onCreated(new AccessorRef(root.getKey(), root.getRights()));
	}

	@Override
	public void onError(Failure failure) {
		session.onAcknowledged(failure);
	}
}
