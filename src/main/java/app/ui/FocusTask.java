/*
 * Gives keyboard focus to the scrollable panel's list when run.
 */
package app.ui;

class FocusTask implements Runnable {
	final ScrollablePanel panel;

	FocusTask(ScrollablePanel panel) {
		this.panel = panel;
	}

	public void run() {
		this.panel.list.grabFocus();
	}
}
