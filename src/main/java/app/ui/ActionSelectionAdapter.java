/*
 * Runs the controller's handler each time the watched widget is selected; default selection keeps
 * SelectionAdapter's empty behaviour.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ActionSelectionAdapter extends SelectionAdapter {

	final ActionController controller;

	ActionSelectionAdapter(ActionController controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		controller.handler.execute();
	}

}
