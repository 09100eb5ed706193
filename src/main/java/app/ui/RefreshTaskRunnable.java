/*
 * Each run calls perform on the action controller held by the given RefreshController.
 */
package app.ui;

class RefreshTaskRunnable implements Runnable {

	final RefreshController controller;

	RefreshTaskRunnable(RefreshController controller) {
		this.controller = controller;
	}

	public void run() {
		controller.actionController.perform();
	}

}
