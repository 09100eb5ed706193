/*
 * Each run sets the controller's flag to false and then clears its pending state, in that order.
 */
package app.ui;

class ResetFlagRunnable implements Runnable {

	final ResetController controller;

	ResetFlagRunnable(ResetController controller) {
		this.controller = controller;
	}

	public void run() {
		controller.flag.set(false);
		controller.clearPending();
	}

}
