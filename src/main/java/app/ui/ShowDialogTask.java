/*
 * Runnable that hands one error to DialogController.showOrUpdate when the display thread runs it.
 */
package app.ui;

class ShowDialogTask implements Runnable {
	final DialogController controller;
	private final ActionException request;

	ShowDialogTask(DialogController controller, ActionException request) {
		this.controller = controller;
		this.request = request;
	}

	@Override
	public void run() {
		controller.showOrUpdate(request);
	}

}
