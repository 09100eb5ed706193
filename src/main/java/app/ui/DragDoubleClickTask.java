package app.ui;

/**
 * A single click on the favorite mark of a row, when no second click followed: the item's mark
 * is switched.
 */
class DragDoubleClickTask implements Runnable {

	private final DragStartListener listener;

	DragDoubleClickTask(DragStartListener listener) {
		this.listener = listener;
	}

	public void run() {
		FileNode file = listener.dragFile;
		if (file != null && !listener.view.isDisposed()) {
			listener.dragFile = null;
			Favorites.toggle(file);
			listener.view.refreshView();
		}
	}
}
