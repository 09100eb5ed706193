package app.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners what is selected in a view, and when the view gains or loses the focus.
 */
public class SelectionTracker {

	private final FileTableView view;
	private volatile Node selection;
	private final List<SelectionListener> listeners = new CopyOnWriteArrayList<SelectionListener>();

	SelectionTracker(FileTableView view) {
		this.view = view;
	}

	public void setActive(boolean active) {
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
