/*
 * Refreshes the view held by the given Refreshable source.
 */
package app.ui;

class RefreshRunnable implements Runnable {
	final Refreshable owner;

	RefreshRunnable(Refreshable source) {
		owner=source;
	}

	public void run() {
		owner.view.refresh();
	}
}
