/*
 * Lets a single selected folder of the tree be dragged: the drag carries a FileItem of that folder
 * through LocalTransfer, and the transfer also records whether it is a move.
 */
package app.ui;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Lets the folders of the navigation tree be dragged, as items of the storage.
 */
public class DragSourceSetup extends DragSourceAdapter {

	private final Tree tree;

	public DragSourceSetup(Tree tree) {
		this.tree = tree;
		DragSource source = new DragSource(tree, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK);
		source.setTransfer(new Transfer[] { LocalTransfer.getInstance() });
		source.addDragListener(this);
	}

	private FileNode selected() {
		TreeItem[] items = tree.getSelection();
		// Gives null unless exactly one row is selected and that row's data is a FolderNode3.
		return items.length == 1 && items[0].getData() instanceof FolderNode3 ? ((FolderNode3) items[0].getData()).getFileNode() : null;
	}

	@Override
	public void dragStart(DragSourceEvent event) {
		FileNode node = selected();
		// The drag is refused when nothing fitting is selected or the folder is a root.
		event.doit = node != null && !node.isRoot();
	}

	@Override
	public void dragSetData(DragSourceEvent event) {
		// The move flag is set on the shared transfer before the data is handed over, so the drop
		// side can tell a move from a copy or link.
		LocalTransfer.getInstance().setMove(event.detail == DND.DROP_MOVE);
		// The selection is read again here, at the time the data is asked for.
		event.data = new ItemReference[] { new FileItem(selected()) };
	}
}
