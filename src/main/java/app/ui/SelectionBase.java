package app.ui;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Control;

/**
 * Lets the items selected in a view be dragged out of it, as items of the storage.
 */
public abstract class SelectionBase extends DragSourceAdapter {

	private FileNode[] dragged;

	protected SelectionBase(Control parent) {
		DragSource source = new DragSource(parent, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK);
		source.setTransfer(new Transfer[] { LocalTransfer.getInstance() });
		source.addDragListener(this);
	}

	/** The items a drag starting at the point takes along. */
	protected abstract FileNode[] selectedItems(int xPos, int yPos);

	@Override
	public void dragStart(DragSourceEvent event) {
		dragged = selectedItems(event.x, event.y);
		event.doit = dragged.length > 0;
	}

	@Override
	public void dragSetData(DragSourceEvent event) {
		ItemReference[] items = new ItemReference[dragged.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = new FileItem(dragged[i]);
		}
		LocalTransfer.getInstance().setMove(event.detail == DND.DROP_MOVE);
		event.data = items;
	}
}
