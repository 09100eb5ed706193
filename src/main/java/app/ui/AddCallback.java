package app.ui;

/**
 * Answers the fetch of an id of a sync's first phase: a container's children are fetched in turn,
 * anything else, or a failure, completes the id.
 */
class AddCallback implements Entity {

	final SyncSession session;

	AddCallback(SyncSession session) {
		this.session = session;
	}

	@Override
	public void onResult(ChildrenRoot root) {
		if (root instanceof Container) {
			session.fetchDeferred((Container) root);
		} else {
			session.onCompleted(new Failure("synced").setKey(root.getKey()));
		}
	}

	@Override
	public void onError(Failure failure) {
		session.onCompleted(failure);
	}
}
