package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Runs an action when its menu item or button is selected, with the modifier keys held.
 */
class ActionRunListener implements Listener {

	private final ToolItem2 action;

	ActionRunListener(ToolItem2 action) {
		this.action = action;
	}

	public void handleEvent(Event event) {
		action.execute(event.stateMask);
	}
}
