package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class of tasks that synchronize a local folder with a shared folder.
 */
public abstract class AbstractSyncTask implements SyncTaskBase {

	/**
	 * Delimiter inside of a path.
	 */
	public static final String separator = String.valueOf('/');

	protected static final TaskState sharedState = new TaskState();

	private final BackupFolder2 taskConfig;
	private final File baseDir;
	private final SharedFolderNode rootFolder;

	private final BackupFilter filterChain;

	private FileAcceptor customFilter;

	private BackupSource secondaryFilter;

	private final SyncDatabase syncPool;

	private final FilePath stateHolder;

	/**
	 * The progress object is replaced only under progressLock. Readers receive a copy.
	 */
	private volatile SyncStatus progress;
	private final Object progressLock = new Object();

	private final ProgressBroadcaster taskQueue;
	private final Progress byteReporter;
	private final Progress fileReporter;
	/* Current file under synchronization. */
	private Progress currentReporter;

	private final SyncSettings slotPool;
	private TransferSlot currentSlot;

	/**
	 * Each task has its own logger.
	 */
	private final Logger log;

	private long startTime;

	private FileStatusManager listener;
	private StatusUpdater errorListener;

	/* Counts calls per thread for throttling. */
	private ThreadLocal throttle = new ThrottleCounter(
			this);

	protected int stepCount = 0;
	protected int retryCount = 0;
	protected int mismatchCount = 0;
	protected int totalCount = 0;

	protected boolean running = true;

	private Boolean activeFlag = false;
	private final Object activeLock = new Object();

	public AbstractSyncTask(BackupFolder2 t,
			SyncDatabase a, SyncSettings s)
			throws IOException, StorageException2, ApiException {

		// Spool slots.
		this.slotPool = s;

		// Static parameters.
		this.taskConfig = t;
		this.syncPool = a;
		this.log = LoggerFactory
				.getLogger(t.getLoggerName());

		this.rootFolder = t.getSharedFolder();
		this.stateHolder = this.rootFolder.getFilePath();

		// The canonical form gives resolveFile and traceCanonicalPath a fixed base to compare
		// against.
		this.baseDir = new File(t.getLocalPath())
				.getCanonicalFile();

		// Setup filters.
		this.filterChain = new BackupFilter(
				AppContext.getPreferences().getFilterRules(),
				false);
		this.filterChain.excludeDataFolder(this.baseDir,
				this.log);
		this.filterChain.setExclusionRule(
				t.getSettings().getExclusionPattern());

		this.customFilter = null;
		this.secondaryFilter = null;
		// The filter saved on the folder's filter page replaces the filter chain.
		ArrayElementNode filterElement = t.getConfig().getFilterElement();
		if (filterElement != null) {
			filterElement.getBlocking(0);
			try {
				this.customFilter = DefaultFilterManager.fromConfig(this.baseDir.getPath(), filterElement.getTypeInfo());
			} catch (FilterException e) {
				throw new ApiException(e);
			}
		}

		// Setup progress indicator.
		this.taskQueue = new ProgressBroadcaster();

		// Sub-progress 0 reports bytes and sub-progress 1 reports files.
		MultiProgress q = new MultiProgress(2,
				this.taskQueue);

		this.byteReporter = q.getSub(0);
		this.fileReporter = q.getSub(1);
		q.getSub(1).setScale(1048576L);

		// progress has to exist before any progress method runs, because those methods dereference
		// it without a null check.
		this.resetProgress(false);
	}

	// ----
	// Event logging.
	// ----

	public void setListener(FileStatusManager l) {
		this.listener = l;
	}

	/**
	 * The task is marked active even when no listener is set.
	 */
	public void reportFailure(String message) {
		if (this.listener != null) {
			this.listener.markDirty(message,
					this.taskConfig, true);
		}
		this.setActive(true);
	}

	public void reportMessage(String message) {
		if (this.listener != null) {
			this.listener.markSafe(message,
					this.taskConfig);
		}
	}

	public void reportStatus(String message) {
		if (this.listener != null) {
			this.listener.markSafe(message,
					this.taskConfig,
					SyncState2.NONE);
		}
	}

	protected void reportState(String path,
			SyncState2 type) {
		if (this.listener == null) {
			return;
		}
		// NONE passes the state on explicitly. Modified states also mark the task active. Values
		// without a case are ignored.
		switch (type) {
			case NONE :
				this.listener.markSafe(path,
						this.taskConfig, type);
				break;
			case BACKED :
			case SYNCHRONIZED :
				this.listener.markSafe(path,
						this.taskConfig);
				break;
			case MODIFIED_BACKUP :
			case MODIFIED_SYNC :
				this.listener.markDirty(path,
						this.taskConfig);
				this.setActive(true);
				break;
			case IN_PROGRESS_BACKUP :
			case IN_PROGRESS_SYNC :
				this.listener.markInProgress(path,
						this.taskConfig);
				break;
		}
	}

	public void resetCounters() {
		this.taskQueue.reset();
		this.byteReporter.reset();
		this.fileReporter.reset();
	}

	protected void notifyStatus() {
		if (this.listener != null) {
			this.listener.notifyUpdated(
					this.getSyncContext());
		}
	}

	// ----
	// Filter settings.
	// ----

	public SharedFolderNode getRootFolder() {
		return this.rootFolder;
	}

	public BackupFilter getFilterChain() {
		return this.filterChain;
	}

	public FileAcceptor getCustomFilter() {
		return this.customFilter;
	}

	public File getBaseDir() {
		return this.baseDir;
	}

	public File resolveFile(String relativePath) {
		File file = new File(this.baseDir,
				relativePath);
		// Canonicalizing touches the file system, so it happens only when trace logging is on.
		if (log.isTraceEnabled()) {
			this.traceCanonicalPath(file);
		}

		return file;
	}

	// ----
	// Progress
	// ----

	/**
	 * Provides a reporter for an individual file transfer.
	 */
	protected Progress createCurrentReporter(
			ProgressKey p) {
		try {
			ProgressState currentProgress = new ProgressState();

			currentProgress
					.setTitle(
							Messages.getString(
									"AbstractSyncTest.current",
									p.getName()));
			// The advance is the size times 2, divided by 1024. For example, 5120 bytes advance by
			// 10.
			currentProgress.advance(
					p.getSize() * 2L / 1024L);
			this.currentReporter = currentProgress;
		} catch (AppNotification ex) {
			throw new RuntimeException(ex);
		}

		return this.currentReporter;
	}

	public Progress getCurrentReporter() {
		return this.currentReporter;
	}

	public void clearCurrentReporter() {
		this.currentReporter = null;
	}

	private void traceCanonicalPath(File file) {
		String canonicalName;
		try {
			canonicalName = file.getCanonicalPath();
		} catch (IOException ex) {
			this.log.trace(
					"exception while getting canonical path",
					ex);
			return;
		}

		// The comparison ignores case, so only differences other than letter case are traced.
		if (!file.getPath()
				.equalsIgnoreCase(canonicalName)) {
			log.trace(
					"original filename '" + toHexString(file.getPath())
							+ "' different from canonical filename '"
							+ toHexString(canonicalName) + "'");
		}
	}

	/**
	 * Writes each char as hex followed by a space, without leading zeros. For example, "Ab"
	 * becomes "41 62 ".
	 */
	private static String toHexString(String s) {
		StringBuilder buffer = new StringBuilder();
		for (char c : s.toCharArray()) {
			buffer.append(
					Integer.toHexString(c));
			buffer.append(' ');
		}
		return buffer.toString();
	}

	public SyncDatabase getSyncPool() {
		return this.syncPool;
	}

	public String getTaskName() {
		return this.taskConfig.getDisplayName();
	}

	/**
	 * Tests if the supplied file or folder is not excluded by the defined
	 * filters for this task. For testing files inside of a folder, use
	 * {@link #acceptFileInFolder(File, String)} instead, since it allows for
	 * customized filtering.
	 * 
	 * @param relPath
	 *            Relative file name.
	 */
	public boolean filter(String relPath) {
		// A custom filter, when set, replaces the filter chain entirely.
		if (this.customFilter != null) {
			return this.acceptFileInFolder(
					this.resolveFile(relPath),
					relPath);
		}
		return this.acceptFile(
				this.resolveFile(relPath));
	}

	/**
	 * Tests the supplied file against all exclusion filters of this tasks.
	 * 
	 * @param file
	 * @return true, if the file should be synchronizes, false otherwise
	 */
	public boolean acceptFile(File file) {
		if (this.filterChain != null) {
			FileExtensionSource source = new FileExtensionSource(
					file.getName());
			return this.filterChain.shouldBackupFile(file,
					source);
		}
		return true;
	}

	/**
	 * Tests the supplied file against all exclusion filters of this tasks or
	 * uses a custom filter if available.
	 * 
	 * @param file
	 * @param relPath
	 *            Relative file name.
	 * @return true, if the file should be synchronizes, false otherwise
	 */
	public boolean acceptFileInFolder(File file,
			String relPath) {
		if (this.customFilter != null) {
			new FileExtensionSource(
					file.getName());
			return this.customFilter
					.acceptsFile(file, relPath);
		}
		return this.acceptFile(file);
	}

	/**
	 * Tests that the supplied node is not blocked; reports a failure
	 * otherwise.
	 */
	public boolean checkNotBlocked(FileNode node,
			String relPath)
			throws StorageException2 {
		if (node.isBlocked()) {
			String message = Messages.getString(
					"AbstractSyncTask.skipBlocked",
					relPath);
			this.log.warn(message);
			this.failWith(message);
			return false;
		}
		return true;
	}

	/**
	 * Tests a directory and its parents with all available filters.
	 */
	public boolean acceptDirectory(File dir,
			String relPath) {
		// Use customized folder filtering, if available.
		if (this.customFilter != null) {
			new FileExtensionSource(
					dir.getName());
			if (!this.customFilter
					.acceptsFile(dir, relPath)) {
				return false;
			}

			// Every ancestor up to the root "" must also be accepted. For example, "a/b" checks
			// "a/b", then "a", then "".
			if (relPath.equals("")) {
				// There is no parent.
				return true;
			}

			// Test the parent folder.
			int slashIndex = relPath.lastIndexOf("/");
			// For a single segment such as "a", substring(0, 0) gives the root "".
			if (slashIndex < 0) {
				// No separator: the parent is the root ("").
				slashIndex = 0;
			}

			String parentPath = relPath.substring(0,
					slashIndex);
			return this.acceptDirectory(
					this.resolveFile(parentPath),
					parentPath);
		}
		return this.filter(relPath);
	}

	/**
	 * Works like acceptDirectory, but walks the node's parents in step with the path segments.
	 */
	public boolean acceptEntry(FileNode dir,
			String relPath) {
		assert dir instanceof FileEntry
				|| dir instanceof SharedFolderNode;

		// Use customized folder filtering, if available.
		if (this.customFilter != null) {
			if (!this.customFilter.acceptsNode(dir,
					relPath)) {
				return false;
			}

			if (relPath.equals("")) {
				// There is no parent.
				return true;
			}

			// Test the parent folder.
			int slashIndex = relPath.lastIndexOf("/");
			if (slashIndex < 0) {
				// No separator: the parent is the root ("").
				slashIndex = 0;
			}
			String parentPath = relPath.substring(0,
					slashIndex);
			return this.acceptEntry(dir.getParent(),
					parentPath);
		}
		return this.filter(relPath);
	}

	/**
	 * Invokes task execution.
	 */
	public abstract void runTask()
			throws InterruptedException,
			LookupException,
			AppNotification;

	// ----
	// Progress
	// ----

	/**
	 * Adds an additional listener to current progress.
	 * 
	 * @param progress
	 */
	public void registerReporter(Progress progress) {
		if (progress != null) {
			this.taskQueue.addListener(progress);
		}
	}

	/**
	 * Removes an additional listener to current progress.
	 * 
	 * @param progress
	 */
	public void unregisterReporter(
			Progress progress) {
		if (progress != null) {
			this.taskQueue.removeListener(progress);
		}
	}

	public SyncStatus getProgress() {
		synchronized (this.progressLock) {
			// Returns a copy, so callers never see later changes or a half-updated state.
			return this.progress.copy();
		}
	}

	/**
	 * Updates total progress.
	 * 
	 * @param fileProgress
	 * @param fileSize
	 */
	protected void updateTotals(long fileProgress,
			long fileSize) {
		// Check broadcasts.
		this.taskQueue.check();

		this.byteReporter.advance(fileSize);
		this.fileReporter.advance(fileProgress);
	}

	/**
	 * Updates progress reporter for the target folder as a whole.
	 */
	protected void updateProgress(long progress,
			long size, boolean success) {
		synchronized (this.progressLock) {
			// When a file fails while counting, only the bytes not yet counted are added, and no
			// file is counted. For example, size 1000 with progress 400 adds 600. Otherwise the
			// full size and one file are counted.
			if (!success
					&& this.progress.isCounting()) {
				this.progress.addBytes(size - progress);
			} else {
				this.progress.addBytes(size);
				this.progress.countFile();
			}
		}

		this.byteReporter.setTotal(size);
		this.fileReporter.setTotal(1L);

		this.taskConfig.notifyChange(
				ChangeType.BACKUP_PROGRESS_CHANGED,
				null);
	}

	/**
	 * Corrects the progress bar for a matched file.
	 * 
	 * @param progress
	 */
	protected void advanceFile(long progress) {
		this.fileReporter.setTotal(1L);
		// A matched file's progress is taken back as one step of the given size.
		this.undoProgress(1, progress);
	}

	/**
	 * Un-does the progress made for an individual file, when the process failed
	 * for some reason. The progress is just reverted back to where it was.
	 * 
	 * @param steps
	 * @param size
	 */
	protected void undoProgress(int steps,
			long size) {
		synchronized (this.progressLock) {
			// Nothing is reverted unless the progress is counting.
			if (this.progress.isCounting()) {
				this.progress.addBytes(-size);
				this.progress.addFiles(-steps);
			}
		}

		this.taskConfig.notifyChange(
				ChangeType.BACKUP_PROGRESS_CHANGED,
				null);
	}

	// ----
	// Error handling.
	// ----

	/**
	 * Logs the exception and fails the whole progress.
	 * 
	 * @param e
	 */
	protected void handleException(Exception e) {
		// The message is empty because the exception carries the details.
		this.log.error("", e);
		this.failWith(e.getLocalizedMessage());
	}

	/**
	 * Aborts the whole progress and sets the appropriate error message.
	 * 
	 * @param message
	 */
	protected void failWith(String message) {
		// A failure also counts as one processed file.
		synchronized (this.progressLock) {
			this.progress.addMessage(message);
			this.progress.markFailed();
			this.progress.countFile();
		}
		this.byteReporter.setSubtitle(message);
	}

	/**
	 * Handles synchronization exceptions.
	 * 
	 * @param path
	 * @param e
	 */
	protected void handleSyncError(String path,
			Exception e) {
		String message = null;
		boolean ignored = false;

		// The error type is taken from the unwrapped cause, while the message text comes from the
		// outer exception.
		Throwable error = ExceptionUtil.unwrap(e);

		if (error instanceof IncompleteUploadException
				|| error instanceof UploadInterruptedException) {
			// Upload issue.
			message = Messages.getString(
					"SyncTask.NotCompletelyUploaded",
					path);
			this.log.error(message, e);
		} else if (error instanceof PathNotFoundException) {
			// Ignore, but should really bubble up to the GUI.
			String newpath = path;

			if (path == null) {
				newpath = Messages.getString(
						"SyncTask.PathNotFound");
			}
			message = newpath + " "
					+ e.getLocalizedMessage();
			this.log.info(message, e);
			// A missing path is logged at info level and does not fail the progress.
			ignored = true;
		} else {
			message = path + " "
					+ e.getLocalizedMessage();
			this.log.error(path + " ", e);
		}

		if (!ignored) {
			this.failWith(message);
		}

		// A rescan is requested for every kind of error, including ignored ones.
		if (this.errorListener != null) {
			this.errorListener.requestScan(path);
		}
	}

	protected void handleWarning(Exception e) {
		// Cancellation and a closed store are only logged as warnings. Other exceptions mark the
		// progress failed, but unlike failWith they do not count a file or set a subtitle.
		if (e instanceof OperationCancelledException
				|| e instanceof StoreClosedException) {
			this.log.warn("", e);
		} else {
			// Critical warning.
			this.log.error("", e);
			synchronized (this.progressLock) {
				this.progress.addMessage(
						e.getLocalizedMessage());
				this.progress.markFailed();
			}
		}
	}

	protected void handleErrorChecked(String path,
			Exception e) throws StopVisitException {
		try {
			this.handleSyncError(path, e);
		} catch (AppNotification ex) {
			// A notification raised while handling the error ends the visit.
			throw new StopVisitException();
		}
	}

	// ----
	// Logging
	// ----

	/**
	 * Gives access to the standard log.
	 */
	public Logger getLog() {
		return this.log;
	}

	/**
	 * Reports an issue that is supposed to apply to the whole process, but is
	 * not terminal. Normally, the process should continue, but a warning has to
	 * be shown to the user.
	 * 
	 * @param message
	 */
	protected void warnStatus(String message) {
		this.log.warn(message);
		synchronized (this.progressLock) {
			this.progress.addMessage(message);
		}
		this.byteReporter.setSubtitle(message);
	}

	/**
	 * Reports an issue that is supposed to apply to the whole process and
	 * marks the progress as failed. The message is also written to the log.
	 * 
	 * @param message
	 */
	protected void logFailure(String message) {
		this.log.warn(message);
		synchronized (this.progressLock) {
			this.progress.addMessage(message);
			this.progress.markFailed();
			this.progress.countFile();
		}
		this.byteReporter.setSubtitle(message);
	}

	// ----
	// Properties
	// ----

	/**
	 * Provides access to the progress reported bytes.
	 */
	protected Progress getByteReporter() {
		return this.byteReporter;
	}

	/**
	 * Provides access to the progressed file nodes.
	 */
	protected Progress getFileReporter() {
		return this.fileReporter;
	}

	/**
	 * Verifies that the base folder exists and, unless allowed, is not empty.
	 * 
	 * @throws StatusUpdaterException
	 */
	protected void checkBaseFolder()
			throws StatusUpdaterException {

		// Make folder check.
		String[] list = this.getBaseDir().list();
		// list is null when the folder is missing or cannot be listed. An empty folder fails only
		// if empty folders are not allowed. The file filter is refreshed and the folder listed
		// once more before giving up.
		if (list == null
				|| (list.length == 0
						&& !this.taskConfig
								.isEmptyAllowed())) {
			((FileFilter2) AppContext
					.getService(
							FileFilter2.class))
									.onFileModified(
											this.getBaseDir());

			list = this.getBaseDir().list();
			if (list == null
					|| (list.length == 0
							&& !this.taskConfig
									.isEmptyAllowed())) {
				// The message tells a missing folder apart from an empty one.
				String message = Messages
						.getString(list == null
								? "AbstractSyncTask.baseFolderMissing"
								: "AbstractSyncTask.baseFolderEmptyOrMissing",
								this.getBaseDir()
										.getPath());

				throw new StatusUpdaterException(
						message);
			}
		}
	}

	/**
	 * Stops upload in case write permission is missing on a group folder.
	 *
	 * @throws StatusUpdaterException
	 */
	protected void checkWriteRights()
			throws StatusUpdaterException {
		// Only group folders are checked. Other folders always pass.
		if (this.getRootFolder().isGroupFolder()
				&& !this.getRootFolder().getFolder()
						.hasPermission(Permission.WRITE)) {
			String message = Messages.getString(
					"AbstractSyncTask.insufficientGroupRights");
			throw new StatusUpdaterException(
					message);
		}
	}

	// ----
	// Task queue.
	// ----

	/**
	 * Stops backup manually.
	 */
	public void abort() {

		// Ensure, that no more status notifications are sent.
		if (this.errorListener != null) {
			this.errorListener.stop();
		}

		this.done();
	}

	/**
	 * Terminates backup task.
	 */
	public synchronized void done() {
		this.taskQueue.done();
	}

	/**
	 * Reports the source configuration.
	 */
	public BackupFolder2 getSyncContext() {
		return this.taskConfig;
	}

	public void resetProgress(
			boolean markError) {
		synchronized (this.progressLock) {
			this.progress = new SyncStatus(
					TaskStatus.IN_PROGRESS,
					markError);
		}
	}

	/**
	 * Acquires a slot from the pool. The slot is stored for throttling.
	 * 
	 * @throws InterruptedException
	 */
	protected void acquireSlot() throws InterruptedException {
		// Precondition: no slot is currently held. releaseSlot must run before the next acquire.
		assert this.currentSlot == null;
		this.currentSlot = this.slotPool
				.acquire();
	}

	/**
	 * Releases the currently held transfer slot to let other threads use it.
	 */
	protected void releaseSlot() {
		this.slotPool.release(this.currentSlot);
		this.currentSlot = null;
	}

	protected void refreshSlot()
			throws InterruptedException {
		// An expired slot is returned before a new one is taken, which keeps the acquireSlot
		// precondition. Otherwise the call only throttles.
		if (this.currentSlot != null
				&& this.currentSlot.isExpired()) {
			// Get a new slot from the pool.
			this.releaseSlot();
			this.acquireSlot();
		} else {
			this.throttleTick();
		}
	}

	/**
	 * Sleeps briefly on every tenth call of the current thread.
	 */
	@SneakyThrows
	protected void throttleTick() {
		// The counter is per thread, so every tenth call of a thread (the 10th, 20th, and so on)
		// sleeps 10 ms and resets it.
		int count = ((Integer) this.throttle.get())
				.intValue();
		count++;
		if (count >= 10) {
			count = 0;
			Thread.sleep(10L);
		}
		this.throttle.set(count);
	}

	protected boolean isUnchanged(File srcFile,
			RemoteFile targetRef)
			throws IOException, AppNotification {
		final long localSize = srcFile.length();

		// The cheap checks come first: the source must be a regular file of equal size.
		if (!srcFile.isFile()
				|| localSize != targetRef
						.getSize()) {
			return false;
		}

		// Use synchronization tolerance to test modification times.
		if (targetRef.matchesModified(
				srcFile.lastModified())) {
			return true;
		}

		// Modification times do not match, compare the content.
		boolean unchanged = targetRef.getChecksum()
				.matches(srcFile);
		// mismatchCount counts only checksum mismatches, not size mismatches.
		if (!unchanged) {
			this.mismatchCount++;
		}

		return unchanged;
	}

	// ----
	// Managements services.
	// ----

	public long getStartTime() {
		return this.startTime;
	}

	public void markStart() {
		this.startTime = System
				.currentTimeMillis();
	}

	/**
	 * Builds the path relative to the shared folder by walking up from the
	 * supplied node to the shared folder node.
	 * 
	 * @param fileNode
	 * @return the normalized relative path, or null if the shared folder is
	 *         not reached
	 */
	public String relativePath(FileNode fileNode) {
		// Returns null as soon as a parent's key lacks the tested flag, before the root is
		// reached. If fileNode is the root itself, the stack stays empty and the result is the
		// normalized empty string.
		String result = null;

		List stack = new ArrayList();

		SharedFolderNode root = this.getRootFolder();

		FileNode current = fileNode;
		while (true) {
			if (current.equals(root)) {
				break;
			}
			stack.add(current);

			// Each node visited on the way up gets a 60 s access timeout.
			current.setAccessTimeout(
					60 * 1000);

			current = current.getParent();

			if (!current.getKey()
					.supports(Capability.FOLDER)) {
				return result;
			}
		}

		StringBuilder builder = new StringBuilder();

		// The stack is read backwards, so names come out from the root downward.
		for (int i = stack.size() - 1; i >= 0; i--) {

			current = (FileNode) stack.get(i);

			builder.append(
					current.getEntryItem().getName());

			// A '/' follows a name only for a SharedFolderNode that is not the last element.
			if (current instanceof SharedFolderNode
					&& i > 0) {
				builder.append('/');
			}
		}

		result = builder.toString();

		return FileExtensionSource.normalize(result);
	}

	// ----

	/**
	 * Enables handling of synchronization failures.
	 * 
	 * @param status
	 *            Status updater, that handles error callbacks.
	 */
	public void setErrorListener(
			StatusUpdater status) {
		this.errorListener = status;
	}

	public StatusUpdater getErrorListener() {
		return this.errorListener;
	}

	/**
	 * Notifies the error listener that a path needs to be scanned.
	 * 
	 * @param relPath
	 *            Scan origin within the shared folder. Value of
	 *            <code>""</code> means the root of the shared folder.
	 */
	protected void notifyErrorListener(
			String relPath, FileNode node) {
		if (this.errorListener != null) {
			this.errorListener.scheduleScan(
					relPath, node);
		}
	}

	public boolean isActive() {
		synchronized (this.activeLock) {
			return this.activeFlag.booleanValue();
		}
	}

	public void setActive(boolean active) {
		synchronized (this.activeLock) {
			boolean oldFlag = this.activeFlag
					.booleanValue();
			this.activeFlag = active;
			// Listeners are notified only when the flag actually changes.
			if (oldFlag != this.activeFlag
					.booleanValue()) {
				this.taskConfig
						.notifyChange(ChangeType.GENERAL,
								null);
			}
		}
	}


	/** Items the service had not caught up with yet; the next remote pass looks at them again. */
	private final List deferredItems = new ArrayList();

	public void deferItem(ItemRef ref) {
		this.log.debug("item behind its stamp: " + ref.getPath());
		synchronized (this.deferredItems) {
			this.deferredItems.add(ref);
		}
	}

	/** Takes the items deferred so far. */
	protected List takeDeferredItems() {
		synchronized (this.deferredItems) {
			List taken = new ArrayList(this.deferredItems);
			this.deferredItems.clear();
			return taken;
		}
	}

	protected void handleItemError(ItemRef ref, StorageException2 e) {
		this.handleSyncError(ref.getPath(), e);
	}

	// SyncTaskBase

	public void checkCancelled() throws InterruptedException {
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
	}

	public boolean accepts(FilePath path) {
		return this.filter(path.join('/'));
	}

	public DirectoryNode getRoot() {
		return this.rootFolder;
	}

	public void reportError(ItemRef ref, Exception e) {
		this.handleSyncError(ref.getPath(), e);
	}

	public void reportPathError(String path, Exception e) {
		this.handleSyncError(path, e);
	}

	public void addProgress(long files, long bytes) {
		this.updateTotals(files, bytes);
	}
}
