package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The running client as a whole: its settings, whether it runs, its shutdown and the handler of
 * errors no one else handles.
 */
public class AppContext2 {
	private static final Logger log = LoggerFactory.getLogger(AppContext2.class);

	public static final AppSettings properties = new AppSettings();

	private static final AppContext2 instance = new AppContext2();

	private volatile boolean running;

	public static AppContext2 getInstance() {
		return instance;
	}

	public boolean isRunning() {
		return running;
	}

	void setRunning(boolean running) {
		this.running = running;
	}

	/**
	 * Ends the client: the main window closes, then the exit hooks run. Without a window (the
	 * command mode) the client ends once its commands ran.
	 */
	public static void shutdown() {
		log.info("shutdown requested");
		instance.running = false;
		if (AppContext.getMainWindow() != null) {
			AppContext.asyncExec(new CloseMainWindowTask());
		}
	}

	/** The context of the main window's actions and navigation. */
	public ActionContext getController() {
		return AppContext.getService(ActionContext.class);
	}

	/** Where the main window is: the section first, then the folders down to the page shown. */
	public java.util.Stack getPath() {
		return getController().getNavigator().getPath();
	}

	/** The navigation view follows the pages the main window shows. */
	public void addListener(NavigationView view) {
		getController().getNavigator().addListener(view);
	}

	private final java.util.List<PerspectiveListener> settingsListeners = new java.util.concurrent.CopyOnWriteArrayList<PerspectiveListener>();

	/** The listener hears when a setting changes. */
	public void addListener(PerspectiveListener listener) {
		settingsListeners.add(listener);
	}

	void settingChanged(String key) {
		for (PerspectiveListener l : settingsListeners) {
			l.onChange(new IllegalPerspective(key));
		}
	}

	public static void handle(Throwable error) {
		log.error("unhandled error", error);
	}
}
