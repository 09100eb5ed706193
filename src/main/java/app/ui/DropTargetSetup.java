package app.ui;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Takes local files and items of the storage dropped on the folders of the navigation tree.
 */
public class DropTargetSetup extends DropTargetAdapter {

	public DropTargetSetup(Tree tree) {
		DropTarget target = new DropTarget(tree, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK | DND.DROP_DEFAULT);
		target.setTransfer(new Transfer[] { LocalTransfer.getInstance(), FileTransfer.getInstance() });
		target.addDropListener(this);
	}

	private static TargetNode targetOf(DropTargetEvent event) {
		if (!(event.item instanceof TreeItem) || !(((TreeItem) event.item).getData() instanceof FolderNode3)) {
			return null;
		}
		FileNode node = ((FolderNode3) ((TreeItem) event.item).getData()).getFileNode();
		return node instanceof TargetNode ? (TargetNode) node : null;
	}

	@Override
	public void dragOver(DropTargetEvent event) {
		event.feedback = DND.FEEDBACK_SELECT | DND.FEEDBACK_EXPAND | DND.FEEDBACK_SCROLL;
		TargetNode target = targetOf(event);
		if (target == null || !target.getPermissions().has(Permission.ADD_FILES)) {
			event.detail = DND.DROP_NONE;
		} else if (event.detail == DND.DROP_DEFAULT || event.detail == DND.DROP_NONE) {
			event.detail = DND.DROP_COPY;
		}
	}

	@Override
	public void drop(DropTargetEvent event) {
		TargetNode target = targetOf(event);
		if (target == null || event.data == null) {
			return;
		}
		new DropHandler(target, event.data, event.detail).run();
	}
}
