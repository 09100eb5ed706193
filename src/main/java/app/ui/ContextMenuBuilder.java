package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Fills context menus with the actions of a window, acting on what a host provides.
 */
public class ContextMenuBuilder {

	private static final String[] ACTIONS = { ActionIds.OPEN, ActionIds.PASTE, ActionIds.PASTE_TO_FOLDER, ActionIds.DELETE,
			ActionIds.PROPERTIES };

	private final ActionContext context;

	public ContextMenuBuilder(ActionContext context) {
		this.context = context;
	}

	/** Empties the menu. */
	public void reset(Menu menu) {
		for (MenuItem item : menu.getItems()) {
			item.dispose();
		}
	}

	/** Adds an item for each action enabled for what the host provides. */
	public void addItems(Menu menu, ActionHost host) {
		for (String id : ACTIONS) {
			ToolItem2 action = context.getButtons().lookup(id, host);
			if (action.isEnabled()) {
				MenuItem item = new MenuItem(menu, SWT.PUSH);
				item.setText(action.getName());
				item.addListener(SWT.Selection, new ActionRunListener(action));
			}
		}
	}
}
