package app.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * The actions of a window by their ids, and the menu items and toolbar buttons that run them. The
 * enabled state of the items follows the selection of the window.
 */
public class ActionRegistry {

	private final ActionContext context;
	private final Map actions = new LinkedHashMap();
	private final List items = new ArrayList();
	private final Map shortcuts = new LinkedHashMap();
	private final Listener shortcutFilter = this::runShortcut;

	ActionRegistry(ActionContext context) {
		this.context = context;
		Config keys = AppContext.getService(Config.class);
		add(new OpenAction(), ActionIds.OPEN);
		add(new PropertiesAction(), ActionIds.PROPERTIES);
		add(new DeleteItemsAction(), ActionIds.DELETE, keys.getDeleteShortcut());
		add(new BackAction(), ActionIds.BACK, keys.getBackShortcut());
		add(new ForwardAction(), ActionIds.FORWARD, keys.getForwardShortcut());
		add(new PasteAction(), ActionIds.PASTE, keys.getPasteShortcut());
		add(new PasteToFolderAction(), ActionIds.PASTE_TO_FOLDER, keys.getPasteSpecialShortcut());
		add(new BackupShortcutAction(), ActionIds.BACKUP_SHORTCUT);
		add(new ForgetDeviceAction(), ActionIds.FORGET);
		add(new OpenDeviceWebAction(), ActionIds.OPEN_WEB);
		add(new ConnectAction(), ActionIds.CONNECT);
		add(new ExportAction(), ActionIds.EXPORT);
		Display.getCurrent().addFilter(SWT.KeyDown, shortcutFilter);
	}

	private void add(ToolItem2 action, String id) {
		actions.put(id, action.buildAction(context, id, null));
	}

	private void add(ToolItem2 action, String id, String shortcut) {
		add(action, id);
		shortcuts.put(ShellView.toAccelerator(shortcut), id);
	}

	/** A key pressed in the window runs the action whose shortcut it is. */
	private void runShortcut(Event event) {
		if (context.getShell() != null && context.getShell().isDisposed()) {
			event.display.removeFilter(SWT.KeyDown, shortcutFilter);
			return;
		}
		Object id = shortcuts.get(event.stateMask & SWT.MODIFIER_MASK | Character.toUpperCase(event.keyCode));
		if (id != null && event.widget instanceof Control && ((Control) event.widget).getShell() == context.getShell()) {
			lookup((String) id, null).execute(event.stateMask);
		}
	}

	/** The action of the id; with a host, a new action acting on what the host provides. */
	public ToolItem2 lookup(String id, ActionHost host) {
		ToolItem2 action = (ToolItem2) actions.get(id);
		if (host == null || action == null) {
			return action;
		}
		try {
			return ((ToolItem2) action.getClass().getDeclaredConstructor().newInstance()).buildAction(context, id, host);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public ToolItem2 getOpen(ActionHost host) {
		return lookup(ActionIds.OPEN, host);
	}

	public ToolItem2 getAccept(ActionHost host) {
		return lookup(ActionIds.PROPERTIES, host);
	}

	public ToolItem2 getDelete(ActionHost host) {
		return lookup(ActionIds.DELETE, host);
	}

	public ToolItem2 getBackAction(ActionHost host) {
		return lookup(ActionIds.BACK, host);
	}

	public ToolItem2 getForwardAction(ActionHost host) {
		return lookup(ActionIds.FORWARD, host);
	}

	/** Adds menu items running the actions of the ids, in that order. */
	public void fillMenu(Menu menu, String... ids) {
		for (String id : ids) {
			ToolItem2 action = lookup(id, null);
			MenuItem item = new MenuItem(menu, SWT.PUSH);
			item.setText(action.getName());
			item.setData(action);
			item.addListener(SWT.Selection, new ActionRunListener(action));
			items.add(item);
		}
		menu.addListener(SWT.Show, event -> updateStates());
	}

	/** A toolbar with a button for each action of the ids. */
	public ToolBar createToolBar(Composite parent, String... ids) {
		ToolBar bar = new ToolBar(parent, SWT.FLAT | SWT.RIGHT);
		for (String id : ids) {
			ToolItem2 action = lookup(id, null);
			ToolItem item = new ToolItem(bar, SWT.PUSH);
			item.setText(action.getName());
			item.setData(action);
			item.addListener(SWT.Selection, new ActionRunListener(action));
			items.add(item);
		}
		updateStates();
		return bar;
	}

	/** Enables each menu item and button whose action is enabled now. */
	public void updateStates() {
		for (Object o : items) {
			if (o instanceof MenuItem && !((MenuItem) o).isDisposed()) {
				((MenuItem) o).setEnabled(isEnabled((ToolItem2) ((MenuItem) o).getData()));
			} else if (o instanceof ToolItem && !((ToolItem) o).isDisposed()) {
				((ToolItem) o).setEnabled(isEnabled((ToolItem2) ((ToolItem) o).getData()));
			}
		}
	}

	/** An action that cannot tell, as without a logged-in user, is off. */
	private static boolean isEnabled(ToolItem2 action) {
		try {
			return action.isEnabled();
		} catch (RuntimeException e) {
			return false;
		}
	}
}
