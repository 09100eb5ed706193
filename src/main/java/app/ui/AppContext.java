package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The client's one registry: the services Main creates, looked up by their class, and the UI
 * thread of the display. Main installs the instance; every getter hands out the object Main
 * registered (register(Class, Object)), with the service provider (AppServices) asked for the
 * classes it serves.
 */
public class AppContext {
	private static final Logger log = LoggerFactory.getLogger(AppContext.class);

	private static volatile AppContext instance;

	private final Display display;
	private final ServiceProvider provider;
	private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
	private final List<Runnable> whenInitialized = new ArrayList<>();
	private final List<ExitHandler> exitHandlers = new ArrayList<>();
	private volatile boolean initialized;

	public AppContext(Display display, ServiceProvider provider) {
		this.display = display;
		this.provider = provider;
	}

	/** Makes context the current one (Main does this once at the start). */
	public static void install(AppContext context) {
		instance = context;
	}

	/** The current context, or null before Main installed one. */
	public static AppContext getInstance() {
		return instance;
	}

	private static AppContext require() {
		AppContext context = instance;
		if (context == null) {
			throw new IllegalStateException("no application context installed");
		}
		return context;
	}

	public static <T> void register(Class<T> type, T service) {
		require().services.put(type, service);
	}

	/** The service registered for type, else what the service provider hands out, else null. */
	@SuppressWarnings("unchecked")
	public static <T> T getService(Class<T> type) {
		AppContext context = require();
		Object service = context.services.get(type);
		if (service == null && context.provider != null) {
			service = context.provider.getService(type);
		}
		return (T) service;
	}

	/**
	 * Reports errors that have no window of their own, in the one error dialog of the client
	 * (an open one shows the newest error).
	 */
	public static synchronized WizardCallback getErrorReporter() {
		DialogOpener opener = getService(DialogOpener.class);
		if (opener == null) {
			opener = new DialogController(getMainShell());
			register(DialogOpener.class, opener);
		}
		return opener::showAsync;
	}

	/** The file-system integration the LAN status dialog reports on (Main registers it). */
	public static LanStatusSource getStatusService() {
		return getService(LanStatusSource.class);
	}

	/**
	 * The search indexes of the user's folders: made on first use over the registered SearchStore
	 * (a ConnectionSearchStore, registered with the service connection), with its settings in the
	 * base folder.
	 */
	public static synchronized SearchIndexManager getSearchIndexManager() {
		SearchIndexManager manager = getService(SearchIndexManager.class);
		if (manager == null) {
			manager = new SearchIndexManager(getService(SearchStore.class),
					new SearchConfig(new File(FileSystemHolder.getInstance().getBaseFolder(), "search.properties")));
			register(SearchIndexManager.class, manager);
		}
		return manager;
	}

	public static Display getDisplay() {
		AppContext context = instance;
		return context != null && context.display != null ? context.display : Display.getDefault();
	}

	/** The main window, or null before it is open. */
	public static ShellView getMainWindow() {
		return instance == null ? null : getService(ShellView.class);
	}

	public static Shell getMainShell() {
		ShellView view = getMainWindow();
		return view == null ? null : view.getShell();
	}

	/** The shell the user works in: the active one, else the main window. */
	public static Shell getActiveShell() {
		Shell active = getDisplay().getActiveShell();
		return active != null ? active : getMainShell();
	}

	public static boolean isAdminMode() {
		return AppContext2.properties.getBoolean("admin.mode");
	}

	/** The device registry Main created: the NAS devices discovered on the LAN or registered. */
	public static DeviceRegistry getDeviceService() {
		return getService(DeviceRegistry.class);
	}

	public static boolean isDeviceSupportEnabled() {
		return !"false".equals(AppContext2.properties.getProperty("devices.enabled"));
	}

	// ---- start and end

	/** Adds a hook that runs when the client ends, after those added before it. */
	public static void addExitHandler(ExitHandler handler) {
		AppContext context = require();
		synchronized (context.exitHandlers) {
			context.exitHandlers.add(handler);
		}
	}

	/** Runs the exit hooks once; a failing hook does not keep the others from running. */
	static void runExitHandlers() {
		AppContext context = require();
		List<ExitHandler> handlers;
		synchronized (context.exitHandlers) {
			handlers = new ArrayList<>(context.exitHandlers);
			context.exitHandlers.clear();
		}
		for (ExitHandler handler : handlers) {
			try {
				handler.onExit();
			} catch (RuntimeException e) {
				log.error("exit hook failed", e);
			}
		}
	}

	public static boolean isInitialized() {
		AppContext context = instance;
		return context != null && context.initialized;
	}

	/** Called by Main once the services and the main window are up; runs the waiting tasks. */
	static void markInitialized() {
		AppContext context = require();
		List<Runnable> waiting;
		synchronized (context.whenInitialized) {
			context.initialized = true;
			waiting = new ArrayList<>(context.whenInitialized);
			context.whenInitialized.clear();
		}
		for (Runnable task : waiting) {
			task.run();
		}
	}

	/** Runs task on the widget's UI thread once the client is initialized. */
	public static void runWhenInitialized(Widget widget, Runnable task) {
		AppContext context = require();
		synchronized (context.whenInitialized) {
			if (!context.initialized) {
				context.whenInitialized.add(new WidgetTask(widget, task));
				return;
			}
		}
		runAsync(widget, task);
	}

	// ---- the UI thread

	public static void asyncExec(Runnable task) {
		getDisplay().asyncExec(task);
	}

	/** Runs task later on the widget's UI thread, unless the widget is disposed by then. */
	public static void asyncExec(Widget widget, Runnable task) {
		runAsync(widget, task);
	}

	public static void runAsync(Widget widget, Runnable task) {
		if (widget == null) {
			asyncExec(task);
		} else if (!widget.isDisposed()) {
			widget.getDisplay().asyncExec(new WidgetTask(widget, task));
		}
	}

	public static void runOnControl(Widget widget, Runnable task) {
		runAsync(widget, task);
	}

	/** Runs task on the widget's UI thread after delayMs, unless the widget is disposed by then. */
	public static void runLater(Widget widget, Runnable task, int delayMs) {
		if (widget != null && widget.isDisposed()) {
			return;
		}
		Display target = widget == null ? getDisplay() : widget.getDisplay();
		target.asyncExec(new TimerStartTask(target, delayMs, widget == null ? task : new WidgetTask(widget, task)));
	}

	public static void asyncExecDelayed(Widget widget, Runnable task, int delayMs) {
		runLater(widget, task, delayMs);
	}

	/** Runs task on the display's UI thread; throws SWTException when the display is disposed. */
	public static void runOnDisplay(Display target, Runnable task) throws SWTException {
		(target == null ? getDisplay() : target).asyncExec(task);
	}

	// ---- the item model and the account: what Main registers for them

	/** The key of the logged-in user's own record, below which the account's lists are. */
	public Asn1Reader getLocalRoot() {
		return QueryDispatcher.getSession().getEntryObject();
	}

	/** The connection item records load through: the client's one, also before Main set it up. */
	public static CacheOwner getCacheOwner() {
		return ServiceConnection.shared();
	}

	public static ServiceConnection getSyncService() {
		return ServiceConnection.shared();
	}

	public static EventBus getEventBus() {
		return EventBus.getDefault();
	}

	/** Who may do what, for the logged-in user. */
	public AccessControl getAccessControl() {
		return new AccessControl();
	}

	/** The items syncs attached to. */
	public synchronized SyncRegistry getRegistry() {
		SyncRegistry registry = getService(SyncRegistry.class);
		if (registry == null) {
			registry = new SyncRegistry();
			register(SyncRegistry.class, registry);
		}
		return registry;
	}

	/** The account service of the client: login, logout, groups. */
	public static UserServiceFacade getBackendPolicy() {
		return getService(UserServiceFacade.class);
	}

	public static FallbackHandler getFallbackHandler() {
		return instance == null ? null : getService(FallbackHandler.class);
	}

	public static ClientSettings getSettings() {
		return ClientSettings.get();
	}

	/** The uploads running now, as entries the transfer windows list. */
	public UploadQueue getEntryStore() {
		return getServices().getUploadQueue();
	}

	/** The name of the logged-in user; ApiException when nobody is logged in. */
	public static OwnerInfo getCurrentUser() throws ApiException {
		String name = UserServiceFacade.getCurrentUsername();
		if (name == null) {
			throw new ApiException("nobody is logged in");
		}
		return new OwnerInfo(name);
	}

	/** The logged-in user. */
	public static FolderRef getCurrentUserId() {
		return QueryDispatcher.getSession().getUserId();
	}

	/** The contents the account stores. */
	public static ContentStore getStore() {
		return ContentStore.getInstance();
	}

	/** The primary session, or null when nobody is logged in. */
	public static AccountSession getSession() {
		SessionManager sessions = getSessionManager();
		return sessions == null ? null : sessions.getSession();
	}

	public static SessionManager getSessionManager() {
		return getService(SessionManager.class);
	}

	public SessionManager getSessions() {
		return getSessionManager();
	}

	/** The current context, or null before Main installed one. */
	public static AppContext getCurrent() {
		return instance;
	}

	/** The token that proves this client to the sign-in service, when there is one. */
	public AuthToken getAuth() {
		return getService(AuthToken.class);
	}

	/** The settings of the block cache: its size limit. */
	public ApplicationSettingsBase getCacheSettings() {
		return new ApplicationSettingsBase();
	}

	public static AppPrefs getPreferences() {
		return getService(AppPrefs.class);
	}

	/** The user's contacts and posts. */
	public Roster getRoster() {
		Roster roster = getService(Roster.class);
		return roster != null ? roster : new NullRoster();
	}

	/** The containers of the storage service by element type. */
	public FolderManager getFolderManager() {
		return new FolderManager();
	}

	public DelayedTaskThread getScheduler() {
		return Timers.shared;
	}

	/** The logged-in user's account settings and groups, as the main window reads them. */
	public synchronized ClientSession getClientSession() {
		ClientSession session = getService(ClientSession.class);
		if (session == null) {
			session = new ClientSession();
			register(ClientSession.class, session);
		}
		return session;
	}

	/** The news of the user. */
	public synchronized Feed getFeed() {
		Feed feed = getService(Feed.class);
		if (feed == null) {
			feed = new Feed();
			register(Feed.class, feed);
		}
		return feed;
	}

	/** The storage device this client runs on, in a cloudbox build. */
	public Cloudbox getCloudbox() {
		return new Cloudbox();
	}

	/** The connection to the storage service, which tells whether a user is logged in. */
	public static ServiceConnection getConnectivity() {
		return getService(ServiceConnection.class);
	}

	/** What opens the dialogs and messages of the client. */
	public static MessageUi getUi() {
		return getService(MessageUi.class);
	}

	/** The services of the client that work for the logged-in user. */
	public static synchronized Services getServices() {
		Services services = getService(Services.class);
		if (services == null) {
			services = new Services();
			register(Services.class, services);
		}
		return services;
	}

	// backup and sync

	/** The sync list service Main created. */
	public SyncManager getSyncManager() {
		return getService(SyncManager.class);
	}

	/** The holder of the file status services: this context. */
	public static AppContext getStatusServices() {
		return require();
	}

	public FileStatusManager getFileStatusManager() {
		return getService(FileStatusManager.class);
	}

	/** Where each synced folder's status updater hears of item changes. */
	public FileStatusElementListener getUpdaterRegistry() {
		return getService(FileStatusElementListener.class);
	}

	/** The transfers of the client by item. */
	public static synchronized Transfers transfers() {
		Transfers transfers = getService(Transfers.class);
		if (transfers == null) {
			transfers = new Transfers();
			register(Transfers.class, transfers);
		}
		return transfers;
	}

	/** The room left for the local copies of uploads. */
	public synchronized CacheSpace cache() {
		CacheSpace space = getService(CacheSpace.class);
		if (space == null) {
			space = new CacheSpace(FileSystemHolder.getInstance().getFileSystem().getDataFolder());
			register(CacheSpace.class, space);
		}
		return space;
	}

	/** Makes the content sources of files. */
	public synchronized SourceFactory getSourceFactory() {
		SourceFactory factory = getService(SourceFactory.class);
		if (factory == null) {
			factory = new SourceFactory();
			register(SourceFactory.class, factory);
		}
		return factory;
	}

	/** The services that carry the client's events. */
	public Services getEvents() {
		return getServices();
	}

	/** The platform the client runs on: this context. */
	public static AppContext getPlatform() {
		return require();
	}

	public synchronized Thumbnails getThumbnails() {
		Thumbnails thumbnails = getService(Thumbnails.class);
		if (thumbnails == null) {
			thumbnails = new Thumbnails();
			register(Thumbnails.class, thumbnails);
		}
		return thumbnails;
	}

	/** What the client is busy with, for the window to show. */
	public synchronized UiState getUiState() {
		UiState state = getService(UiState.class);
		if (state == null) {
			state = new UiState();
			register(UiState.class, state);
		}
		return state;
	}

	/** The logged-in user. */
	public UserId getOwner() {
		return new UserId(QueryDispatcher.getSession().getUserId());
	}
}
