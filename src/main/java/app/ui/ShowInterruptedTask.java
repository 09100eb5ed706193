/*
 * Builds an error dialog over the pane's shell for an interrupted rights load, wrapping the
 * interrupt in an ActionException.
 */
package app.ui;

class ShowInterruptedTask implements Runnable {
	final LoadRightsTask owner;
	private final InterruptedException error;
	ShowInterruptedTask(LoadRightsTask task, InterruptedException interruptedexception) {
		owner=task;
		error=interruptedexception;
	}

	public void run() {
		new ErrorDialog(owner.owner.getShell(), new ActionException(error));
	}
}
