/*
 * Handles a click on a section shortcut. The section's top-level item is expanded and scrolled to
 * the top. Unless MOD1 is held, the item is also selected and the navigator shows that section or
 * folder.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TreeItem;

class ShortcutSelectionAdapter extends SelectionAdapter {
	final FolderTree folderTree;
	private final NavSection section;

	ShortcutSelectionAdapter(FolderTree folderTree, NavSection section) {
		this.folderTree = folderTree;
		this.section = section;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		TreeItem item = this.folderTree.findTreeItem(this.section);
		if (item != null) {
			item.setExpanded(true);
			this.folderTree.tree.setTopItem(item);
			// Selecting programmatically does not notify the tree's selection listeners, so
			// navigation is triggered explicitly below; with MOD1 held, the click only expands and
			// scrolls.
			if ((e.stateMask & SWT.MOD1) != SWT.MOD1) {
				this.folderTree.tree.select(item);
				TreeItem[] items = this.folderTree.tree.getSelection();
				if (items.length > 0) {
					FolderNode3 node = (FolderNode3) items[0].getData();
					// An item without data opens FRIENDS; a storage error while reading a folder
					// leaves the view unchanged.
					if (node == null) this.folderTree.appContext.getController().getNavigator().showSection(NavSection.FRIENDS);
					else if (node.isRoot()) this.folderTree.appContext.getController().getNavigator().showSection(node.getSection());
					else try {
						this.folderTree.appContext.getController().getNavigator().showFolder(node.getFolder(), null, node.getSection());
					} catch (StorageException2 ignored) {}
				}
			}
		}
	}
}
