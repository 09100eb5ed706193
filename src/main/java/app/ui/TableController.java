package app.ui;

import java.util.List;

/**
 * What the file list does for the user: opens and shows the properties of what is selected,
 * finds a row by the first letters of its name, and tells the window what is selected.
 */
public class TableController implements ActionTarget {

	private final FileTableView view;
	private final SelectionTracker tracker;

	TableController(FileTableView view) {
		this.view = view;
		this.tracker = new SelectionTracker(view);
	}

	public SelectionTracker getTracker() {
		return tracker;
	}

	/** The navigation whose page the view lists. */
	public NavigationController getModel() {
		return tracker.getModel();
	}

	/** Opens what is selected: a folder is shown. */
	public void activate() {
		selectionChanged();
		view.actions.getButtons().getOpen(null).execute();
	}

	/** Shows the properties of what is selected. */
	public void accept() {
		selectionChanged();
		view.actions.getButtons().getAccept(null).execute();
	}

	public void clearSelection() {
		view.table.deselectAll();
		selectionChanged();
	}

	/** Selects the first row after the selected one whose name starts with the text. */
	public void search(String prefix) {
		List rows = view.getRows();
		int start = view.table.getSelectionIndex() + 1;
		for (int n = 0; n < rows.size(); n++) {
			int i = (start + n) % rows.size();
			if (((FileNode) rows.get(i)).getDisplayName().toLowerCase().startsWith(prefix.toLowerCase())) {
				view.table.setSelection(i);
				view.table.showSelection();
				selectionChanged();
				return;
			}
		}
	}

	/** The folder shown, as the target of what is dropped beside the rows. */
	public TargetNode rootNode() {
		FileNode folder = view.actions.getNavigator().getCurrentFolder();
		return folder instanceof TargetNode ? (TargetNode) folder : null;
	}

	void selectionChanged() {
		Node current = new Node(view.actions.getNavigator().getCurrentFolder(), view.getSelectedRows());
		tracker.selectionChanged(current);
		view.actions.setSelection(current);
	}
}
