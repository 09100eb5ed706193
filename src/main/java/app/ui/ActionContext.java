package app.ui;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * What the actions of a window act in: its shell, its navigation, its actions and what is
 * selected in it.
 */
public class ActionContext implements Dialog, DialogOwner {

	private final Shell shell;
	private final SettingsHolder2 theme;
	private final NavigationController navigator = new NavigationController();
	private final ActionRegistry buttons = new ActionRegistry(this);
	private final PageStack pages = new PageStack();
	private final ViewOptions viewOptions = new ViewOptions();
	private final TaskControl tasks = new TaskControl();
	private final BarModel bar = new BarModel();
	private HeaderItem header;
	private volatile Node selection;
	private FileTableView view;

	public ActionContext(Shell shell, SettingsHolder2 theme) {
		this.shell = shell;
		this.theme = theme;
	}

	public Shell getShell() {
		return shell;
	}

	public Display getDisplay() {
		return shell.getDisplay();
	}

	public Control getControl() {
		return shell;
	}

	public NavigationController getNavigator() {
		return navigator;
	}

	public ActionRegistry getButtons() {
		return buttons;
	}

	public PageStack getPageStack() {
		return pages;
	}

	/** The task the window runs in the background. */
	public TaskControl getTaskControl() {
		return tasks;
	}

	/** What the header of the window shows. */
	public synchronized HeaderItem getHeaderItem() {
		if (header == null) {
			header = new HeaderItem(this);
		}
		return header;
	}

	/** The file list of the window. */
	public FileTableView getView() {
		return view;
	}

	void setView(FileTableView view) {
		this.view = view;
	}

	/** The controller of the file list: what is selected in it and the page it lists. */
	public TableController getContext() {
		return view.controller;
	}

	public ViewOptions getViewOptions() {
		return viewOptions;
	}

	/** Whether the window's bar is shown. */
	public BarModel getBarModel() {
		return bar;
	}

	public SettingsHolder2 getFilterSettings() {
		return theme;
	}

	/** The window the actions run in. */
	public Dialog getOwner() {
		return this;
	}

	/** Where the session of the actions comes from. */
	public SessionManager getSessionProvider() {
		return AppContext.getSessionManager();
	}

	/** The node of the page shown. */
	public BrowseNode getCurrentNode() {
		return navigator.getCurrentNode();
	}

	/** What is selected in the window; the folder shown with nothing selected in it by default. */
	public Node getSelection() {
		Node current = selection;
		return current != null ? current : new Node(navigator.getCurrentFolder(), null);
	}

	/** The views set what is selected in them; the actions update their state. */
	public void setSelection(Node node) {
		selection = node;
		buttons.updateStates();
	}

	public void show(ActionException error) {
		new DialogController(shell).showAsync(error);
	}
}
