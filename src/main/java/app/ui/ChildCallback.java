package app.ui;

/**
 * Answers the fetch of a child of a container a sync went into.
 */
class ChildCallback implements Entity {

	final SyncSession session;

	ChildCallback(SyncSession session) {
		this.session = session;
	}

	@Override
	public void onResult(ChildrenRoot root) {
		session.onResolved(new Failure("resolved").setKey(root.getKey()));
	}

	@Override
	public void onError(Failure failure) {
		session.onResolved(failure);
	}
}
