package app.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whether the selection of a view is the one its window acts on: so while the view has the focus.
 */
public class SelectionTracker {

	private final FileTableView view;
	private volatile boolean active;
	private volatile Node selection;
	private final List<SelectionListener> listeners = new CopyOnWriteArrayList<SelectionListener>();

	SelectionTracker(FileTableView view) {
		this.view = view;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
		for (SelectionListener l : listeners) {
			l.onActiveChanged(active);
		}
		if (active) {
			view.controller.selectionChanged();
		}
	}

	public void addListener(SelectionListener listener) {
		listeners.add(listener);
	}

	public void removeListener(SelectionListener listener) {
		listeners.remove(listener);
	}

	/** The navigation whose page the view lists. */
	public NavigationController getModel() {
		return view.actions.getNavigator();
	}

	/** The view lists another page, or other rows are selected in it. */
	void selectionChanged(Node current) {
		Node previous = selection;
		selection = current;
		for (SelectionListener l : listeners) {
			l.onSelectionChanged(previous, current);
		}
	}
}
