package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts backup and sync for Main: the services the tasks look up, the sync list service, the file
 * status service (with its status port when the setting "infoserver.autostart" says so), one sync
 * thread per backup or sync folder of the logged-in account, and the deferred sync after login; it
 * also puts pause, resume and sync now into the main window's backup menu.
 */
public class SyncServices implements SyncListener2 {
	private static final Logger log = LoggerFactory.getLogger(SyncServices.class);

	private final SyncManager manager;
	private final SyncSettings settings;

	private SyncServices(SyncManager manager, SyncSettings settings) {
		this.manager = manager;
		this.settings = settings;
	}

	public static SyncServices start(AppServices platform) {
		SyncSettings settings = new SyncSettings(AppContext2.properties.getInt("sync.concurrent", 1), 10000L);
		AppContext.register(SyncSettings.class, settings);
		FileMonitor monitor = new FileMonitor();
		AppContext.register(FileMonitor.class, monitor);
		AppContext.addExitHandler(monitor::stop);
		AppContext.register(FolderStatusRegistry.class, new FolderStatusRegistry());
		AppContext.register(HiddenItemFilter.class, new HiddenItemFilter());
		AppContext.register(ServerConfig.class, new ServerConfig());
		AppContext.register(FileIndexService.class, platform::getMountedStorage);
		AppContext.register(FileStatusElementListener.class, new FileStatusElementListener());

		SyncManager manager = new SyncManager(settings);
		AppContext.register(SyncManager.class, manager);
		FileStatusManager status = new FileStatusManager(manager);
		status.reloadFilter();
		AppContext.register(FileStatusManager.class, status);

		SyncServices sync = new SyncServices(manager, settings);
		manager.getEventDispatcher().add(sync);
		AppContext.register(SyncServices.class, sync);
		AppContext.addExitHandler(sync::stopAll);
		if (QueryDispatcher.getSession().isLoggedIn()) {
			sync.onLogin();
		}
		return sync;
	}

	/** After login: the lists are built, each folder's sync starts, and the deferred sync is due. */
	public void onLogin() {
		manager.syncNow();
		startFolders();
		manager.scheduleDeferredSync(QueryDispatcher.getSession(), QueryDispatcher.getRegistry());
		Thread cleanup = new Thread(this::cleanUpBackups, "Cloud Cleanup");
		cleanup.setDaemon(true);
		cleanup.start();
	}

	/** The old versions of the backups' deleted files leave the trash where they make big chunks. */
	void cleanUpBackups() {
		for (List list : new List[] { manager.getSyncedItems(), manager.getThumbnails() }) {
			for (Object o : list) {
				if (o instanceof BackupFolder) {
					try {
						cleanUp((BackupFolder) o);
					} catch (StorageException2 e) {
						log.warn("cleanup of " + o + " failed", e);
					}
				}
			}
		}
	}

	static void cleanUp(BackupFolder folder) {
		TrashItem trash = folder.getOwner().getTrashItem();
		if (trash != null) {
			CloudCleanup cleanup = new CloudCleanup(folder, trash);
			if (cleanup.hasBigChunks()) {
				cleanup.cleanup(new LoggerProgressReporter(log), cleanup.collectRemovable(false));
			}
		}
	}

	/** Starts the sync thread of each backup or sync folder that has none yet. */
	public void startFolders() {
		for (BackupFolder2 folder : getFolders()) {
			if (folder.isEnabled() && folder.getLocalPath() != null) {
				folder.startSync(settings);
			}
		}
	}

	void stopAll() {
		for (BackupFolder2 folder : getFolders()) {
			folder.stopSync();
		}
	}

	private List<BackupFolder2> getFolders() {
		List<BackupFolder2> folders = new ArrayList<BackupFolder2>();
		List[] lists = { manager.getSyncedItems(), manager.getThumbnails() };
		for (List list : lists) {
			for (Object o : list) {
				if (o instanceof BackupFolder2) {
					folders.add((BackupFolder2) o);
				}
			}
		}
		return folders;
	}

	/** The backup menu of the main window: pause all, resume all, sync now. */
	public void addMenuItems(ShellView view) {
		view.addItem(ShellView.BACKUP, Messages.getString("SyncServices.pause"), "", e -> manager.pause());
		view.addItem(ShellView.BACKUP, Messages.getString("SyncServices.resume"), "", e -> manager.resume());
		view.addItem(ShellView.BACKUP, Messages.getString("SyncServices.syncNow"), "", e -> {
			try {
				syncNow();
			} catch (AccessException ex) {
				AppContext.getService(ActionContext.class).show(new ActionException(Messages.getString("Error.Action", Messages.getString("SyncServices.syncNow")), ex));
			}
		});
	}

	/** Rebuilds the lists and has every folder run at once. */
	public void syncNow() {
		manager.syncNow();
		startFolders();
		for (BackupFolder2 folder : getFolders()) {
			folder.requestSync(new LoggerProgressReporter(log));
		}
	}

	public void setActive(boolean active) {
		log.info(active ? "backup and sync resumed" : "backup and sync paused");
	}

	public void onItemsAdded(List newItems) {
		startFolders();
	}

	public void onItemsRemoved(List removedItems) {
		startFolders();
	}
}
