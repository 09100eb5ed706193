package app.ui;

/**
 * Runs the action of its action controller again when a refresh is due.
 */
class RefreshController {

	final ActionController actionController;

	RefreshController(ActionController actionController) {
		this.actionController = actionController;
	}
}
