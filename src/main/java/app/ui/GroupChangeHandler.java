package app.ui;

/**
 * Updates the navigation when the user's groups or invitations change.
 */
class GroupChangeHandler implements GroupListener {

	final NavigationPanel panel;

	GroupChangeHandler(NavigationPanel panel) {
		this.panel = panel;
	}

	public void groupsChanged() {
		AppContext.runAsync(panel, panel.updateTask);
	}
}
