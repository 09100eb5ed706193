package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

/**
 * The browsing part of the main window: the toolbar, the navigation tree on the left (once a user
 * is logged in), and the header and file list of the page shown on the right; and the items the
 * menus of the window get for the actions and dialogs of the files.
 */
public class BrowserView implements UserEventListener {

	private static final String[] TOOLBAR = { ActionIds.BACK, ActionIds.FORWARD, ActionIds.OPEN, ActionIds.PASTE, ActionIds.DELETE,
			ActionIds.PROPERTIES };

	private final ShellView window;
	private final ActionContext context;
	private final SettingsHolder2 theme;
	private final Composite left;
	private NavigationPanel navigation;

	public BrowserView(ShellView window) {
		this.window = window;
		Shell shell = window.getShell();
		if (AppContext.getService(IndexSettings.class) == null) {
			AppContext.register(IndexSettings.class, new IndexSettings(AppContext2.properties));
		}
		if (AppContext.getUi() == null) {
			AppContext.register(MessageUi.class, new DesktopUi());
		}
		theme = new SettingsHolder2(shell.getDisplay());
		context = new ActionContext(shell, theme);
		AppContext.register(ActionContext.class, context);

		Composite content = window.getContent();
		ToolBar toolBar = context.getButtons().createToolBar(content, TOOLBAR);
		toolBar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		SashForm sash = new SashForm(content, SWT.HORIZONTAL);
		sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		left = new Composite(sash, SWT.NONE);
		GridLayout leftLayout = new GridLayout();
		leftLayout.marginWidth = 0;
		leftLayout.marginHeight = 0;
		left.setLayout(leftLayout);
		Composite right = new Composite(sash, SWT.NONE);
		GridLayout rightLayout = new GridLayout();
		rightLayout.marginWidth = 0;
		rightLayout.marginHeight = 0;
		right.setLayout(rightLayout);
		HeaderPanel header = new HeaderPanel(right, theme, context.getHeaderItem());
		header.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		FileTableView files = new FileTableView(right, context);
		files.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		context.setView(files);
		// The device bar between the header and the files shows while a device is shown.
		ConfigureDeviceButton device = new ConfigureDeviceButton(right, theme, new DeviceStatusWidget(context));
		device.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		device.moveAbove(files);
		device.refreshView();
		sash.setWeights(new int[] { 1, 3 });

		addMenus();
		UserServiceFacade accounts = AppContext.getBackendPolicy();
		if (accounts != null) {
			accounts.registerListener(this);
		}
		if (QueryDispatcher.getSession().isLoggedIn()) {
			showSession();
		}
	}

	private void addMenus() {
		ActionRegistry actions = context.getButtons();
		actions.fillMenu(window.getMenu(ShellView.FILE), ActionIds.OPEN, ActionIds.PASTE, ActionIds.PASTE_TO_FOLDER, ActionIds.DELETE, ActionIds.EXPORT);
		actions.fillMenu(window.getMenu(ShellView.PROPERTIES), ActionIds.PROPERTIES);
		actions.fillMenu(window.getMenu(ShellView.BACKUP), ActionIds.BACKUP_SHORTCUT, ActionIds.CONNECT);
		actions.fillMenu(window.getMenu(ShellView.DEVICES), ActionIds.OPEN_WEB, ActionIds.FORGET);
		window.addItem(ShellView.BACKUP, Messages.getString("BrowserView.backupOverview"), "", new OpenOverviewListener(context));
		window.addItem(ShellView.UPLOADS, Messages.getString("BrowserView.uploads"), "", new OpenUploadsListener(context));
		window.addItem(ShellView.PROPERTIES, Messages.getString("BrowserView.checkFolder"), "", new CheckFolderListener(context));
	}

	public ActionContext getContext() {
		return context;
	}

	/** A user logged in: the tree of the user's sections is shown, starting at My Files. */
	void showSession() {
		if (left.isDisposed()) {
			return;
		}
		if (navigation != null) {
			navigation.dispose();
		}
		context.getNavigator().showSection(NavSection.MY_FILES);
		navigation = new NavigationPanel(left, AppContext2.getInstance(), new ContextMenuBuilder(context), theme);
		navigation.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		left.layout(true);
		NotificationScheduler notifications = new NotificationScheduler();
		AppContext.register(NotificationScheduler.class, notifications);
		QueryDispatcher.getSession().getConnection().getService().addListener(new NotificationFeed(notifications));
	}

	public void onSessionOpened(Session session, SessionDetails details) {
		AppContext.runAsync(left, new ShowSessionTask(this));
	}

	public void onSessionClosed(Session session) {
		AppContext.runAsync(left, new ShowSessionTask(this));
	}

	/** The user logged out: the tree goes away until the next login. */
	void hideSession() {
		if (navigation != null && !navigation.isDisposed()) {
			navigation.dispose();
		}
		navigation = null;
	}
}
