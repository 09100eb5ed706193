package app.ui;

/**
 * Handles the records loaded for it; a failed load is passed over.
 */
public abstract class EventListener implements Entity {

	public abstract void handleEvent(ChildrenRoot record);

	@Override
	public void onResult(ChildrenRoot root) {
		handleEvent(root);
	}

	@Override
	public void onError(Failure failure) {
	}
}
