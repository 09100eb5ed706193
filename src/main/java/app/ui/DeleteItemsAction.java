/*
 * Toolbar action that deletes the selected items once the user confirms. It is enabled only when
 * every selected entry resolves to a file node whose parent folder is writable.
 */
package app.ui;

/**
 * Deletes the selected items after the user confirms it.
 */
public class DeleteItemsAction extends ToolItem2 {

	@Override
	protected boolean isEnabled() {
		Node node = getNode();
		if (node.getSelection().isEmpty()) {
			return false;
		}
		for (Object o : node.getSelection()) {
			// Entries can be AbstractNode wrappers or FileNodes themselves. Any other kind gives
			// null, which disables the action.
			FileNode item = o instanceof AbstractNode ? ((AbstractNode) o).getFileNode() : o instanceof FileNode ? (FileNode) o : null;
			if (item == null || item.getParent() == null || !item.getParent().hasWriteAccess()) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void execute(Node node, int operation) throws StorageException2 {
		if (!AppContext.getUi().confirm(getShell(), getName(), Messages.getString("DeleteItemsAction.confirm", node.getSelection().size()))) {
			return;
		}
		for (Object o : node.getSelection()) {
			// Unlike isEnabled, this cast has no type check, so execute relies on running only
			// when isEnabled allowed it.
			FileNode item = o instanceof AbstractNode ? ((AbstractNode) o).getFileNode() : (FileNode) o;
			// The parent is taken before the delete, and each item's parent is refreshed, so a
			// folder holding three selected items refreshes three times.
			DirectoryNode parent = item.getParent();
			item.delete();
			parent.refresh();
		}
	}
}
