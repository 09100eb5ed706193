package app.ui;

/**
 * Runs an action of a window for the widget it is bound to.
 */
class ActionController {

	final ToolItem2 handler;

	ActionController(ToolItem2 handler) {
		this.handler = handler;
	}

	void perform() {
		handler.execute();
	}
}
