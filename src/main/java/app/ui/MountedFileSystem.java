package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The virtual drive on Linux: the account's items mounted through FUSE at the mount point the
 * loader names, while the client runs. It also maps local paths in the drive to paths of the drive
 * and back. The setting "fs.enabled" = false switches it off.
 */
public class MountedFileSystem implements FileSystemIntegration {
	private static final Logger log = LoggerFactory.getLogger(MountedFileSystem.class);

	private final FsSettings settings;
	private final MountController fileSystem;
	private final ExecutorService worker;
	/** Delays the deletes and renames made in the drive (setting "drive.operations.delay", ms). */
	private final OperationsLog operations;
	private FuseLifecycleThread lifecycle;

	/** The drive at mountPoint, its temp files under the base folder. */
	public MountedFileSystem(String baseFolder, String mountPoint) {
		settings = new FsSettings(FsDriverType.LINUXFUSE, new File(mountPoint).getAbsoluteFile(),
				!"false".equals(AppContext2.properties.getProperty("fs.enabled")));
		fileSystem = new MountController(new FileSystemContext(new File(baseFolder, "tmp/drive")));
		operations = new OperationsLog(AppContext2.properties.getInt("drive.operations.delay", 5000),
				fileSystem.getBackend(), fileSystem.getBackend());
		worker = Executors.newSingleThreadExecutor(task -> {
			Thread thread = new Thread(task, "FSI Worker");
			thread.setDaemon(true);
			thread.setPriority(getPriority());
			return thread;
		});
	}

	/** The local folder of My Files in the drive AppServices made last; null without one. */
	public static StorageFolder defaultFolder() {
		ExtendedConfig platform = AppContext.getService(ExtendedConfig.class);
		FileSystemIntegration drive = platform == null ? null : platform.getMountedStorage();
		return drive == null ? null
				: new StorageFolder(new File(drive.getSettings().getMountPoint(), KeyResolver.MY_FILES.getName().getName()));
	}

	/** Starts the mount lifecycle, when the drive is switched on. */
	public synchronized void start() {
		if (settings.isEnabled() && isSupported() && lifecycle == null) {
			lifecycle = new LinuxFuseLifecycle(fileSystem, "drive", settings.getMountPoint().getPath());
			lifecycle.start();
			operations.start();
		}
	}

	public FsDriverType getDriverType() {
		return settings.getDriverType();
	}

	/** Runs the task on the drive's worker thread. */
	public void submit(Runnable runnable) throws FsException {
		try {
			worker.execute(runnable);
		} catch (RejectedExecutionException e) {
			throw new FsException("the drive is stopped");
		}
	}

	/** Unmounts the drive and waits until its lifecycle has ended. */
	public void stop() {
		FuseLifecycleThread running;
		synchronized (this) {
			running = lifecycle;
		}
		if (running != null) {
			running.unmount(true);
			try {
				running.join(10000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		worker.shutdown();
		operations.shutdown();
	}

	public OperationsLog getOperationsLog() {
		return operations;
	}

	/** Mounted: the drive shows My Files. */
	public boolean isAvailable() {
		return lifecycle != null && new File(settings.getMountPoint(), KeyResolver.MY_FILES.getName().getName()).exists();
	}

	/** The priority of the drive's worker thread. */
	public int getPriority() {
		return Thread.NORM_PRIORITY;
	}

	/**
	 * The driver the drive uses: none when the integration is not wanted, else the one the priority
	 * setting names, else this one.
	 */
	public String resolveName(Boolean wanted, String fsiPrio) {
		if (Boolean.FALSE.equals(wanted)) {
			return null;
		}
		return fsiPrio == null || fsiPrio.isEmpty() ? getDriverType().getDisplayName() : fsiPrio;
	}

	public boolean isSupported() {
		return System.getProperty("os.name").toLowerCase(Locale.ENGLISH).contains("linux");
	}

	public FsSettings getSettings() {
		return settings;
	}

	public Logger getLogger() {
		return log;
	}

	/** Whether the local path lies in the drive. */
	public boolean exists(String filename) {
		return TargetNodes.relativePath(settings.getMountPoint(), new File(filename)) != null;
	}

	/** The path in the drive of a local path in it; IOException for a path outside. */
	public FilePath openEntry(String filename) throws IOException {
		String inDrive = TargetNodes.relativePath(settings.getMountPoint(), new File(filename));
		if (inDrive == null) {
			throw new IOException(filename + " is not in the drive at " + settings.getMountPoint());
		}
		return new FilePath(inDrive);
	}

	public String getLocalPath(FilePath entry) {
		return new File(settings.getMountPoint(), entry.join(File.separatorChar)).getPath();
	}
}
