/*
 * Turns a tree selection into navigation: the selected FolderNode3 becomes the tree's selection,
 * and the navigation controller shows its section, its folder or its device.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Shows the section, folder or device selected in the tree in the main window.
 */
class TreeSelectionHandler extends SelectionAdapter {

	final NavigationPanel panel;

	TreeSelectionHandler(NavigationPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Items whose data is not a FolderNode3 leave the selection and view as they are.
		if (!(e.item.getData() instanceof FolderNode3)) {
			return;
		}
		FolderNode3 node = (FolderNode3) e.item.getData();
		panel.tree.setSelectedNode(node);
		NavigationController navigator = panel.getNavigationController();
		// The order decides: a root always shows its section, and a node matching none of the
		// three cases changes only the tree's selection.
		if (node.isRoot()) {
			navigator.showSection(node.getSection());
		} else if (node.getFileNode() != null) {
			navigator.showFolder(node.getFileNode(), null, node.getSection());
		} else if (node.getFolderNode() instanceof NasDevice) {
			NasDevice device = (NasDevice) node.getFolderNode();
			navigator.navigate(new BrowseFacade(device, device.getLocation(), node.getSection()));
		}
	}
}
