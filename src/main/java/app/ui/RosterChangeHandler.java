package app.ui;

/**
 * Updates the navigation when the roster changes: news may have arrived.
 */
class RosterChangeHandler implements RosterListener {

	final NavigationPanel panel;

	RosterChangeHandler(NavigationPanel panel) {
		this.panel = panel;
	}

	public void rosterChanged() {
		AppContext.runAsync(panel, panel.updateTask);
	}
}
