package app.ui;

/**
 * Whether the selection of a view is the one its window acts on: so while the view has the focus.
 */
public class SelectionTracker {

	private final FileTableView view;
	private volatile boolean active;

	SelectionTracker(FileTableView view) {
		this.view = view;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
		if (active) {
			view.controller.selectionChanged();
		}
	}
}
