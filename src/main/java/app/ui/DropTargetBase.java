package app.ui;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

/**
 * Takes local files and items of the storage dropped on a view: each goes into the folder under
 * the pointer, as rowAt tells it.
 */
public abstract class DropTargetBase extends DropTargetAdapter {

	private final boolean selectFeedback;
	private Point lastDragPos;

	protected DropTargetBase(Control control) {
		this(control, false);
	}

	protected DropTargetBase(Control control, boolean selectFeedback) {
		this.selectFeedback = selectFeedback;
		DropTarget target = new DropTarget(control, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK | DND.DROP_DEFAULT);
		target.setTransfer(new Transfer[] { LocalTransfer.getInstance(), FileTransfer.getInstance() });
		target.addDropListener(this);
	}

	/** The folder the drop at the event goes into; null for none. */
	protected abstract TargetNode rowAt(DropTargetEvent event, Point lastDragPos);

	protected void clearHover() {
	}

	protected void redraw() {
	}

	/** A row that is no folder takes nothing. */
	private TargetNode targetAt(DropTargetEvent event) {
		try {
			return rowAt(event, lastDragPos);
		} catch (ClassCastException e) {
			return null;
		}
	}

	@Override
	public void dragOver(DropTargetEvent event) {
		lastDragPos = new Point(event.x, event.y);
		event.feedback = (selectFeedback ? DND.FEEDBACK_SELECT : DND.FEEDBACK_NONE) | DND.FEEDBACK_SCROLL;
		TargetNode target = targetAt(event);
		if (target == null || !target.getPermissions().has(Permission.ADD_FILES)) {
			event.detail = DND.DROP_NONE;
		} else if (event.detail == DND.DROP_DEFAULT || event.detail == DND.DROP_NONE) {
			event.detail = DND.DROP_COPY;
		}
		redraw();
	}

	@Override
	public void dragLeave(DropTargetEvent event) {
		clearHover();
	}

	@Override
	public void drop(DropTargetEvent event) {
		clearHover();
		TargetNode target = targetAt(event);
		if (target != null && event.data != null) {
			new DropHandler(target, event.data, event.detail).run();
		}
	}
}
