package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Checks the folder shown: counts its files and tells what is wrong with them.
 */
class CheckFolderListener implements Listener {

	private final ActionContext context;

	CheckFolderListener(ActionContext context) {
		this.context = context;
	}

	public void handleEvent(Event event) {
		FileNode folder = context.getNavigator().getCurrentFolder();
		if (folder instanceof DirectoryNode) {
			new FileCheckDialog(context.getShell(), new FileChecker((DirectoryNode) folder)).open();
		}
	}
}
