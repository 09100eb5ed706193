/*
 * Builds an error dialog over the pane's shell for a storage failure while loading rights.
 */
package app.ui;

class ShowLoadErrorTask implements Runnable {
	final LoadRightsTask owner;
	private final StorageException2 error;
	ShowLoadErrorTask(LoadRightsTask task, StorageException2 ex) {
		owner=task;
		error=ex;
	}

	public void run() {
		new ErrorDialog(owner.owner.getShell(), new ActionException(error));
	}
}
