package app.ui;

import org.eclipse.swt.dnd.DND;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Puts what was dropped into the folder it was dropped on: local files are uploaded, items of the
 * storage are linked or moved. A failure is shown to the user.
 */
class DropHandler implements Runnable {

	private static final Logger log = LoggerFactory.getLogger(DropHandler.class);

	private final TargetNode target;
	private final Object data;
	private final int detail;

	DropHandler(TargetNode target, Object data, int detail) {
		this.target = target;
		this.data = data;
		this.detail = detail;
	}

	public void run() {
		try {
			if (data instanceof String[]) {
				try {
					target.pasteFiles((String[]) data);
				} catch (UnsupportedFilesException e) {
					target.pasteFileCopies((String[]) data, DropOperation.COPY);
				}
			} else if (data instanceof ItemReference[]) {
				target.pasteItems((ItemReference[]) data, detail == DND.DROP_MOVE ? DropOperation.MOVE : DropOperation.LINK);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (ActionException e) {
			new ShowErrorTask(e).run();
		} catch (Exception e) {
			log.error("drop failed", e);
			new ShowErrorTask(new ActionException(Messages.getString("Error.FoldersTree.DragDrop"), e)).run();
		}
	}
}
