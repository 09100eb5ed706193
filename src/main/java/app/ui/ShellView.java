package app.ui;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The main window: a menu bar whose menus the parts of the client add their items to, and the
 * content area below it. Its size and position are kept in the settings.
 */
public class ShellView implements ToolbarHost {
	private static final Logger log = LoggerFactory.getLogger(ShellView.class);

	public static final String FILE = "file";
	public static final String DEVICES = "devices";
	public static final String BACKUP = "backup";
	public static final String UPLOADS = "uploads";
	public static final String STATUS = "status";
	public static final String PROPERTIES = "properties";
	public static final String HELP = "help";
	private static final String[] MENUS = { FILE, DEVICES, BACKUP, UPLOADS, STATUS, PROPERTIES, HELP };

	static final String BOUNDS_SETTING = "window.bounds";

	private final Shell shell;
	private final Composite content;
	private final Map<String, Menu> menus = new LinkedHashMap<>();

	public ShellView(Display display) {
		shell = new Shell(display, SWT.SHELL_TRIM);
		shell.setText(Messages.getString("ShellView.title"));
		shell.setLayout(new FillLayout());
		content = new Composite(shell, SWT.NONE);
		content.setLayout(new GridLayout());

		Menu bar = new Menu(shell, SWT.BAR);
		shell.setMenuBar(bar);
		for (String id : MENUS) {
			MenuItem header = new MenuItem(bar, SWT.CASCADE);
			header.setText(Messages.getString("ShellView.menu." + id));
			Menu menu = new Menu(shell, SWT.DROP_DOWN);
			header.setMenu(menu);
			menus.put(id, menu);
		}
		Config keys = AppContext.getService(Config.class);
		addItem(FILE, Messages.getString("ShellView.quit"), keys.getQuitShortcut(), event -> shell.close());
		addItem(HELP, Messages.getString("ShellView.help"), keys.getHelpShortcut(), event -> openSetting("help.url"));
		addItem(HELP, Messages.getString("ShellView.homepage"), "", event -> openSetting("homepage.url"));
		addItem(DEVICES, Messages.getString("ShellView.findDevices"), "", event -> new InvitableWizard(shell).open());
		addItem(DEVICES, Messages.getString("ShellView.registerDevices"), "", event -> registerDevices());
		addItem(STATUS, Messages.getString("ShellView.fileSystemStatus"), "", event -> new OpenStatusDialogListener(this).widgetSelected(null));
		new BrowserView(this);

		restoreBounds();
		shell.addListener(SWT.Close, event -> saveBounds());
		AppContext.register(ShellView.class, this);
		shell.open();
	}

	public Shell getShell() {
		return shell;
	}

	/** The area below the menu bar, for the views of the client. */
	public Composite getContent() {
		return content;
	}

	/** One of the menus of the menu bar (FILE, DEVICES, BACKUP, UPLOADS, STATUS, PROPERTIES, HELP). */
	public Menu getMenu(String id) {
		return menus.get(id);
	}

	/** Adds an item to a menu; shortcut is in the form of Config ("@Ctrl+Q"), "" for none. */
	public MenuItem addItem(String menuId, String text, String shortcut, Listener action) {
		MenuItem item = new MenuItem(menus.get(menuId), SWT.PUSH);
		int accelerator = toAccelerator(shortcut);
		item.setText(accelerator == 0 ? text : text + '\t' + shortcut.substring(1));
		item.setAccelerator(accelerator);
		item.addListener(SWT.Selection, action);
		return item;
	}

	/**
	 * Opens a device's web page in a window of the client; in the desktop's browser when SWT has
	 * no browser engine here.
	 */
	public void openUrl(Shell parent, String url) {
		try {
			new LoginBrowserPage(parent, new DeviceBrowserFacade(url)).open();
		} catch (SWTError e) {
			log.warn("no browser engine, opening {} in the desktop's browser", url, e);
			for (Shell child : parent.getShells()) {
				if (child.getData() instanceof LoginBrowserPage) {
					child.dispose();
				}
			}
			AppContext.getService(BrowserService.class).openLink(parent.getDisplay(), url, true);
		}
	}

	/** Opens the registration wizard for each device found that is not registered yet. */
	private void registerDevices() {
		for (Object device : AppContext.getDeviceService().all()) {
			if (!((NasDevice) device).isRegistered()) {
				new RegisterDeviceWizard(shell, new RoofRegisterWizard((NasDevice) device, false)).open();
			}
		}
	}

	/** Asks the user for a text; null when the user cancels. */
	public String prompt(Shell parent, InputRequest request) {
		return new InputDialog(parent, request).open();
	}

	/** Runs the task in the background while a progress dialog shows its title; its error is shown. */
	public void runWithProgress(Shell parent, String title, ProgressTask task) {
		new ProgressDialog(parent, title, task).open();
	}

	/** The actions of the window by their ids. */
	public ActionRegistry getActionRegistry() {
		return AppContext.getService(ActionContext.class).getButtons();
	}

	/** The contexts of the browsing parts of the window. */
	public java.util.List getDataSources() {
		java.util.List sources = new java.util.ArrayList();
		sources.add(AppContext.getService(ActionContext.class));
		return sources;
	}

	private void openSetting(String name) {
		AppContext.getService(BrowserService.class).launchUrl(shell.getDisplay(), AppContext2.properties.getProperty(name));
	}

	/**
	 * The SWT accelerator for a shortcut such as "@Ctrl+Shift+N", "@F5" or "@Alt+ARROW_LEFT"; 0
	 * for an empty one.
	 */
	static int toAccelerator(String shortcut) {
		if (shortcut == null || shortcut.length() < 2) {
			return 0;
		}
		int accelerator = 0;
		for (String part : shortcut.substring(1).split("\\+")) {
			switch (part.toUpperCase(Locale.ENGLISH)) {
				case "CTRL": accelerator |= SWT.MOD1; break;
				case "SHIFT": accelerator |= SWT.MOD2; break;
				case "ALT": accelerator |= SWT.ALT; break;
				case "DELETE": accelerator |= SWT.DEL; break;
				case "ARROW_LEFT": accelerator |= SWT.ARROW_LEFT; break;
				case "ARROW_RIGHT": accelerator |= SWT.ARROW_RIGHT; break;
				case "ARROW_UP": accelerator |= SWT.ARROW_UP; break;
				case "ARROW_DOWN": accelerator |= SWT.ARROW_DOWN; break;
				default:
					if (part.length() == 1) {
						accelerator |= Character.toUpperCase(part.charAt(0));
					} else if (part.matches("[Ff]([1-9]|1[0-2])")) {
						accelerator |= SWT.F1 + Integer.parseInt(part.substring(1)) - 1;
					} else {
						log.warn("unknown key {} in shortcut {}", part, shortcut);
						return 0;
					}
			}
		}
		return accelerator;
	}

	private void restoreBounds() {
		String saved = AppContext2.properties.getProperty(BOUNDS_SETTING);
		if (saved != null) {
			String[] parts = saved.split(",");
			try {
				shell.setBounds(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
						Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[3].trim()));
				return;
			} catch (RuntimeException e) {
				log.warn("ignoring bad window bounds {}", saved);
			}
		}
		shell.setSize(900, 600);
		WidgetFactory.centerShell(shell);
	}

	private void saveBounds() {
		Rectangle bounds = shell.getBounds();
		AppContext2.properties.saveProperty(BOUNDS_SETTING, bounds.x + "," + bounds.y + "," + bounds.width + "," + bounds.height);
	}
}
