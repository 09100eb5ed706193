/*
 * Fills in the tree's part of the drop handling: it finds the folder under the pointer and asks
 * for select and expand feedback while dragging.
 */
package app.ui;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Takes local files and items of the storage dropped on the folders of the navigation tree.
 */
public class DropTargetSetup extends DropTargetBase {

	public DropTargetSetup(Tree tree) {
		super(tree, true);
	}

	@Override
	protected TargetNode rowAt(DropTargetEvent event, Point lastDragPos) {
		// Rows whose data is not a FolderNode3, or drops off any row, take nothing.
		if (!(event.item instanceof TreeItem) || !(((TreeItem) event.item).getData() instanceof FolderNode3)) {
			return null;
		}
		FileNode node = ((FolderNode3) ((TreeItem) event.item).getData()).getFileNode();
		// A folder node that cannot take items gives null, and the base then refuses the drop.
		return node instanceof TargetNode ? (TargetNode) node : null;
	}

	@Override
	public void dragOver(DropTargetEvent event) {
		super.dragOver(event);
		// Expand feedback is added to what the base sets, so a closed folder opens while something
		// is held over it.
		event.feedback |= DND.FEEDBACK_EXPAND;
	}
}
