package app.ui;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/**
 * Starts the item model and backup and sync the way Main does, logged in as a new account, for the
 * tests of backup, sync and the file status service.
 */
class SyncTestSupport {

	static SharedFolderNode loginAndStart(Path dir, String name) throws Exception {
		UserServiceFacade facade = UserServiceFacadeTest.start(dir);
		UserServiceFacadeTest.createAccount(name, "secret5");
		facade.login(name, "secret5");
		AppContext2.getInstance().setRunning(true);
		return (SharedFolderNode) QueryDispatcher.getInstance().executeSync(new FilePath("/My Files"), false);
	}

	/** Starts backup and sync as Main does, over the platform services it hands in. */
	static SyncServices startSync() {
		AppServices platform = new AppServices();
		AppContext.register(FileFilter2.class, platform);
		return SyncServices.start(platform);
	}

	static void stop() throws Exception {
		SyncServices sync = AppContext.getInstance() == null ? null : AppContext.getService(SyncServices.class);
		if (sync != null) {
			sync.stopAll();
			// The sync threads end on their own: wait for them before the test's folder goes.
			await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Sync Thread")));
		}
		if (QueryDispatcher.getSession().isLoggedIn()) {
			AppContext.getBackendPolicy().logout();
		}
	}

	static void write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** Waits up to 30 s for the condition. */
	static boolean await(BooleanSupplier condition) throws InterruptedException {
		return await(condition, 30000);
	}

	static boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			try {
				if (condition.getAsBoolean()) {
					return true;
				}
			} catch (RuntimeException e) {
				// not there yet
			}
			Thread.sleep(200);
		}
		return condition.getAsBoolean();
	}

	/** The remote item at the path below the folder, freshly loaded, or null. */
	static FileNode remote(SharedFolderNode folder, String path) {
		folder.refresh();
		try {
			return folder.findNode(new FilePath(path));
		} catch (ItemLoadException missing) {
			return null;
		}
	}

	/** The backup or sync folder the shared folder lists for the local folder. */
	static BackupFolder2 entryFor(SharedFolderNode home, File local) {
		for (Object o : home.getChildren()) {
			BackupFolder2 folder = (BackupFolder2) o;
			if (local.getAbsolutePath().equals(folder.getLocalPath())) {
				return folder;
			}
		}
		return null;
	}
}
