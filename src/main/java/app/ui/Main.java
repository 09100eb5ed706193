package app.ui;

import com.wuala.loader2.service.IApplicationInfo;
import com.wuala.loader2.service.SystemApplicationInfo;

import device.status.StatusServer;
import storage.service.LocalStorageService;
import storage.service.PieceStore;
import storage.service.PieceUploadEndpoint;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the client, doing the part of the loader that normally loads it: it creates the
 * services and the application context, opens the main window and runs the UI until the window
 * closes; then the exit hooks run. With command arguments it runs those commands instead.
 */
public class Main {
	private static final Logger log = LoggerFactory.getLogger(Main.class);

	private final Display display;
	private final AppServices services;
	private final Shell mainShell;

	private Main(IApplicationInfo info, Display display) {
		this.display = display;
		File base = info.getBasePath();
		base.mkdirs();
		FileSystemHolder.install(new FileSystemHolder(base));
		AppContext2.properties.setStore(new File(base, "settings.properties"));
		HeapDumper.enableOnOutOfMemory(base);

		services = new AppServices();
		AppContext.install(new AppContext(display, services));
		AppContext.register(IApplicationInfo.class, info);
		AppContext.addExitHandler(services);
		ClientBinaryProvider binary = AppContext.getService(ClientBinaryProvider.class);
		binary.onStart(info);
		// As the loader does, it asks for the client binary, which installs it into the base folder.
		try {
			log.info("client binary {}", binary.getDefaultBinaryPath(info));
		} catch (IOException e) {
			log.warn("client binary could not be installed", e);
		}
		// The services of the other parts (session, sync, devices, ...) are created and
		// registered here, before the main window opens.
		startItems(startTransfer(base));
		// The device registry reads the session, so it comes after the item model.
		startDevices();
		startDrive(services, info);
		SyncServices sync = SyncServices.start(services);

		DisplayLifecycle lifecycle = services;
		lifecycle.initView(display);
		lifecycle.onDisplayReady(display);
		mainShell = lifecycle.getMainShell();
		sync.addMenuItems(AppContext.getMainWindow());
		mainShell.addListener(SWT.Activate, event -> lifecycle.onActivate());
		mainShell.addListener(SWT.Deactivate, event -> lifecycle.onDeactivate());
		AppContext2.getInstance().setRunning(true);
		AppContext.markInitialized();
		log.info("started in {}", base);
	}

	/**
	 * The device status server stand-in (at the port the setting "device.server.port" names, or a
	 * free one it then names), the device registry and LAN discovery.
	 */
	static DeviceRegistry startDevices() {
		PacketTypeRegistry.register();
		try {
			StatusServer statusServer = new StatusServer(Integer.getInteger("device.server.port", 0));
			System.setProperty("device.server.port", String.valueOf(statusServer.getPort()));
		} catch (IOException e) {
			log.warn("device status server could not start: {}", e.getMessage());
		}
		DeviceRegistry devices = new DeviceRegistry();
		AppContext.register(DeviceRegistry.class, devices);
		if (devices.getDiscoveryManager() != null) {
			CountDownLatch started = new CountDownLatch(1);
			DiscoveryThread discovery = new DiscoveryThread(devices.getDiscoveryManager(), "DiscoveryThread", started);
			discovery.setDaemon(true);
			discovery.start();
			try {
				started.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return devices;
	}

	/**
	 * The virtual drive at the mount point the loader names (its property "mount"): the mounted
	 * storage, mounted now and unmounted when the client ends; null without a mount point.
	 */
	static MountedFileSystem startDrive(AppServices services, IApplicationInfo info) {
		if (info.getProperty("mount") == null) {
			return null;
		}
		MountedFileSystem drive = (MountedFileSystem) services.createMountedStorage(info);
		AppContext.register(LanStatusSource.class, drive);
		drive.start();
		AppContext.addExitHandler(drive::stop);
		return drive;
	}

	/**
	 * The item model over the storage service stand-in (its data folder is the setting
	 * "storage.data"): the connection, the element factories, the account service, the roster,
	 * and a login with the account the settings name ("account.name", "account.password").
	 */
	static UserServiceFacade startItems(Cache cache) {
		ServiceConnection connection = ServiceConnection.shared(LocalStorageService.open());
		AppContext.register(ServiceConnection.class, connection);
		AppContext.register(SearchStore.class, new ConnectionSearchStore(connection));
		if (cache != null) {
			AppContext.register(Cache.class, cache);
		}
		RecordTypes.register();
		RecordStore store = QueryDispatcher.getInstance().getStore();
		store.addFactory(new ElementTypeFactory());
		store.addFactory(new SequenceTypeFactory());
		CoreContext core = new CoreContext(connection);
		AppContext.register(CoreContext.class, core);
		AppContext.register(SessionManager.class, core.getSessionManager());
		AppContext.register(AccountService.class, core.getAccountService());
		AppContext.register(AppPrefs.class, new AppPrefs(new Settings(AppContext.getService(ConnectionConfig.class))));
		UserServiceFacade facade = new UserServiceFacade(core);
		AppContext.register(UserServiceFacade.class, facade);
		AppContext.register(Roster.class, new RosterImpl(core));
		AppContext.addExitHandler(() -> {
			if (QueryDispatcher.getSession().isLoggedIn()) {
				try {
					facade.logout();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		});
		String account = AppContext2.properties.getProperty("account.name");
		if (account != null && !account.isEmpty()) {
			try {
				facade.login(account, AppContext2.properties.getProperty("account.password", ""));
			} catch (ActionException e) {
				log.warn("login of {} refused: {}", account, e.getMessage());
				if (Display.getCurrent() != null) {
					AppContext.asyncExec(new ShowErrorTask(e));
				}
			}
		}
		return facade;
	}

	/**
	 * The download and upload caches under the data folder (the setting "cache.size" in bytes),
	 * over the storage service's pieces and its HTTP upload endpoint; their throttles read the
	 * connection settings registered here.
	 */
	static UploadingDownloadCache startTransfer(File base) {
		if (System.getProperty(LocalStorageService.DATA_PROPERTY) == null) {
			System.setProperty(LocalStorageService.DATA_PROPERTY, new File(base, "service").getPath());
		}
		PieceStore pieces = new PieceStore(LocalStorageService.open());
		try {
			PieceUploadEndpoint endpoint = PieceUploadEndpoint.start(pieces);
			UploadUrls.urls.add(endpoint.getUrl());
			AppContext.addExitHandler(endpoint::stop);
		} catch (IOException e) {
			log.warn("piece upload endpoint could not start", e);
		}
		ConnectionConfig connection = new ConnectionConfig();
		Settings settings = new Settings(connection);
		settings.setHttpEnabled(true);
		UploadingDownloadCache cache = new UploadingDownloadCache(new Scheduler(new PieceServer(pieces)), settings,
				new File(base, "cache"), Long.parseLong(AppContext2.properties.getProperty("cache.size", "1073741824")));
		AppContext.register(ConnectionConfig.class, connection);
		AppContext.register(UploadCache.class, cache);
		cache.registerUpload(AppContext.getServices().getUploadQueue());
		AppContext.addExitHandler(cache::dispose);
		cache.resumeUploads();
		return cache;
	}

	/** Starts the client on the display (on its UI thread) and opens the main window. */
	public static Main start(IApplicationInfo info, Display display) {
		return new Main(info, display);
	}

	public Shell getMainShell() {
		return mainShell;
	}

	/** Runs the UI loop until the main window is closed. */
	public void runUntilClosed() {
		while (!mainShell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/** Ends the client: the exit hooks run. */
	public void exit() {
		AppContext2.getInstance().setRunning(false);
		AppContext.runExitHandlers();
		log.info("stopped");
	}

	public static void main(String[] args) {
		// The settings come first: they may name the folders the loader's info reads.
		AppContext2.properties.getProperty("app.base");
		IApplicationInfo info = new SystemApplicationInfo();
		if (args.length > 0) {
			System.exit(runCommands(info, args));
		}
		Display display = Display.getDefault();
		Main main;
		try {
			main = start(info, display);
		} catch (RuntimeException e) {
			// A start that fails ends the process, which the threads already started (the piece
			// upload endpoint's) would keep running with no window.
			log.error("the client could not start", e);
			System.exit(1);
			return;
		}
		main.runUntilClosed();
		main.exit();
		display.dispose();
		main.services.onDisplayDisposed(display);
		System.exit(0);
	}

	/**
	 * The no-window mode ("-nogui COMMAND ..."): runs typed commands and prints their output;
	 * returns the exit code.
	 */
	static int runCommands(IApplicationInfo info, String[] args) {
		File base = info.getBasePath();
		base.mkdirs();
		FileSystemHolder.install(new FileSystemHolder(base));
		AppContext2.properties.setStore(new File(base, "settings.properties"));
		AppContext.install(new AppContext(null, new AppServices()));
		AppContext.register(IApplicationInfo.class, info);
		startItems(startTransfer(base));
		CommandHost commands = new CommandHost(AppContext.getSessionManager().getSession());
		AppContext2.getInstance().setRunning(true);
		try {
			String output = commands.execute(args);
			if (output == null) {
				System.out.print(commands.execute(new String[] { "help" }));
				return 2;
			}
			System.out.print(output);
			return 0;
		} catch (RuntimeException e) {
			System.out.println("Error: " + e);
			return 1;
		} finally {
			AppContext2.getInstance().setRunning(false);
			AppContext.runExitHandlers();
		}
	}
}
