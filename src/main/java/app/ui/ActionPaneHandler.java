package app.ui;

/**
 * Updates the navigation when the session or the user's own item changes.
 */
class ActionPaneHandler implements ActionPaneListener {

	final NavigationPanel panel;

	ActionPaneHandler(NavigationPanel panel) {
		this.panel = panel;
	}

	public void onEvent(Item item, ChangeType type, Object data) {
		AppContext.runAsync(panel, panel.updateTask);
	}
}
