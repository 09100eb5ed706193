/*
 * Each run calls refresh on the page held by the given PageController.
 */
package app.ui;

class PageRefreshRunnable implements Runnable {

	final PageController controller;

	PageRefreshRunnable(PageController controller) {
		this.controller = controller;
	}

	public void run() {
		controller.page.refresh();
	}

}
