/*
 * Ties a backup folder node to a background backup task and a repeating timer. Metadata changes
 * arriving through setItem call scheduleBackup, which checks ownership and the folder list, then
 * either starts requestSync at once or arms a shared timer whose BackupTimerTask calls
 * scheduleBackup again when it fires. requestSync runs one BackupTask2 at a time and attaches
 * extra progress handlers to a running one, while pause and resume flip the paused flag, abort the
 * task and pause or resume the transfer's download requests. The instance monitor guards
 * scheduledTask, replacement of syncTask and the logger setup, and change events are fired after
 * the lock is released.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BackupFolder extends SharedFolderNode implements SyncSource {

	/**
	 * Current or last backup task; volatile so unsynchronized readers such as getProblem and
	 * isPaused see the latest one, each reading it once into a local.
	 */
	private volatile BackupTask2 syncTask;

	/**
	 * Pending timer; package-visible so BackupTimerTask can check, under this monitor, that it is
	 * still the current one before clearing it.
	 */
	DelayedTask scheduledTask;

	/**
	 * Set by pause and cleared by resume; while set, requestSync neither starts a task nor adds a
	 * handler.
	 */
	private volatile boolean paused = false;

	/**
	 * Becomes true once initLogger has configured the per-folder sync logger, so a successful
	 * configuration happens only once.
	 */
	private boolean loggerReady = false;

	/**
	* The canonical source folder of this backup, resolved lazily.
	*/
	private File canonicalFolder = null;
	
	public BackupFolder(Asn1Reader base) {
		super(base);
	}

	public BackupFolderInfo getBackupFolderInfo() {
		return (BackupFolderInfo) super.getFolderInfo();
	}

	@Override
	public boolean hasPermission(Permission is) {
		// Only these two permissions come from the backup folder's own access settings; every
		// other one is decided by the superclass. A Failure is rethrown unchecked through
		// Errors.wrap.
		if (is == Permission.EDIT_ELEMENT || is == Permission.DELETE_ANY_COMMENTS) {
			try {
				return getBackupFolderInfo().getAccess().hasPermission(is);
			} catch (Failure failure) {
				throw Errors.wrap(failure);
			}
		} else {
			return super.hasPermission(is);
		}
	}

	@Override
	public boolean canWriteContent() throws StorageException2 {
		try {
			return getBackupFolderInfo().getAccess().hasPermission(Permission.WRITE);
		} catch (Failure failure) {
			throw Errors.wrap(failure);
		}
	}

	@Override
	public boolean isActive() {
		return !getBackupFolderInfo().isPassive();
	}	

	@Override
	public NodeAttributes getFolderKind() {
		return NodeAttributes.BACKUP_BASE_FOLDER;
	}

	public Throwable getProblem() {
		BackupTask2 work = syncTask;
		return work == null ? null : work.getProblem();
	}

	@Override
	public SyncSource getParentFolder() {
		return this;
	}

	@Override
	public void setItem(ChildrenRoot changed, ChangeType why, Object aux) {
		super.setItem(changed, why, aux);
		// In offline builds a change only updates the cache and listeners, with no scheduling,
		// invalidation or abort.
		if (!BuildFlags.offline) {
			BackupTask2 work = syncTask;
			// A general change goes down the timer path (immediate is true, so no sync starts
			// here); a deletion drops this key from the sync service. In both cases a running task
			// is given the chance to abort.
			if (why == ChangeType.GENERAL) {
				scheduleBackup(true);
			} else if (why == ChangeType.DELETED) {
				AppContext.getInstance().getSyncService().invalidate(getKey());
			}
			if (work != null) {
				work.abortIfNeeded();
			}
		}
	}

	private void checkBackupFolderList() {
		try {
			// With no ref the type falls back to 11, which does not match 20, so the global
			// registry is used.
			byte type = getRef() == null ? 11 : getRef().getElementType();
			Destination registry = type == 20 ? getServices().wrapToken(getRef()) : QueryDispatcher.getRegistry();
			// Repairs only when the registry lacks this folder's key while this folder's parent is
			// that registry; a folder parented elsewhere is left alone.
			if (!KeyArrays.contains(registry.getChildKeys(), getKey()) && getParentKey().equals(registry.getKey())) {
				BackupListRepair repair = new BackupListRepair(registry.getKey(), getBackupFolderInfo());
				repair.execute();
			}
		} catch (StorageException2 exception) {
			log.error("Checking backup folder list failed for " + getLogLabel(), exception);
		}

	}

	synchronized final void scheduleBackup(boolean immediate) {
		if (!BuildFlags.noScheduling) {
			try {
				// Scheduling is skipped for disabled folders and for folders whose parent key is
				// not the session's.
				if (!isDisabled() && isOwnedByCurrentUser()) {
					if (log.isDebugEnabled()) {
						log.debug("Checking backup schedule for " + getLogLabel() + ", delayed is " + immediate);
					}
					// The folder list is checked on every scheduling pass, before the enabled and
					// passive checks.
					checkBackupFolderList();
					if (isEnabled() && !getBackupFolderInfo().isPassive()) {
						SyncStore conf = getBackupFolderInfo().getStore();
						// The flag reads opposite to its log text: immediate is false from resume
						// and from the timer, and only then does a store that runs immediately
						// start a sync now; setItem passes true and always goes to the timer path.
						if (!immediate && conf.runsImmediately()) {
							requestSync(null);
						} else {
							// The delay is never under one minute: a minimum delay of 10000 ms
							// gives 60000, one of 120000 gives 120000.
							long wait = Math.max(conf.getMinimumDelay(), 60000L);
							// only replace a pending timer that would fire later than the new delay
							if (scheduledTask == null || scheduledTask.getRemainingNanos() / 1000000L > 60000L && wait < scheduledTask.getRemainingNanos() / 1000000L) {
								// Example: a pending timer with 300000 ms left is replaced by a
								// 60000 ms wait; one with 50000 ms left is kept, since it is not
								// above one minute. The one-slot array lets the new
								// BackupTimerTask see the handle that schedule returns and compare
								// it with scheduledTask when it fires.
								DelayedTask[] task = new DelayedTask[1];
								BackupTimerTask action = new BackupTimerTask(this, task);
								task[0] = Timers.shared.schedule(wait, action);
								scheduledTask = task[0];
							}
						}
					}
				}
			} catch (StorageException2 exception) {
				// Silent storage exceptions are dropped without logging.
				if (!exception.isSilent()) {
					log.error("Backup scheduling failed for " + getLogLabel(), exception);
				}
			} catch (ActionException exception) {
				log.error("Backup scheduling failed for " + getLogLabel(), exception);
			}
		}
	}

	public boolean isPaused() {
		BackupTask2 work = syncTask;
		// True whenever an unfinished task exists; requestSync and isRemote use this to tell that
		// a backup is running.
		if (work != null && !work.isFinished()) {
			return true;
		}
		return false;
	}

	public void requestSync(Progress progress) {
		boolean fire = false;
		synchronized (this) {
			// Passive folders are never synced from here; the ActionException leaves the lock and
			// no event is fired.
			if (getBackupFolderInfo().isPassive()) {
				throw new ActionException("Synchronization of passive backup folders must come from outside.");
			}
			if (!paused) {
				// The logger is set up before a task starts, so a logger failure ends the request
				// as an ActionException.
				initLogger();
				if (isPaused()) {
					// A running task only gains the caller's progress handler; no second task
					// starts and no event fires.
					syncTask.addHandler(progress);
				} else {
					syncTask = new BackupTask2(this);
					syncTask.start(progress);
					fire = true;
				}
			}
		}
		// The event is fired outside the lock so listeners that call back into this folder do not
		// run while it is held.
		if (fire) {
			fireEvent(ChangeType.GENERAL, null);
		}
	}

	public void pause() {
		synchronized (this) {
			// The flag is set before aborting, so a requestSync waiting on the lock cannot start a
			// new task afterwards.
			paused = true;
			BackupTask2 work = syncTask;
			if (work != null) {
				work.abort();
			}
			TransferGroup t = getTransfer();
			if (t != null) {
				for (DownloadRequest r : t.getRequests()) {
					r.pause();
				}
			}
		}
		fireEvent(ChangeType.GENERAL, null);
	}

	public void resume() {
		// Not synchronized: the flag is cleared first, then scheduleBackup takes the lock and,
		// with immediate false, may start a sync at once.
		paused = false;
		scheduleBackup(false);
		TransferGroup t = getTransfer();
		if (t != null) {
			// All requests resume with one shared timestamp.
			long now = Timing.milliTime();
			for (DownloadRequest r : t.getRequests()) {
				r.resumeAt(now);
			}
		}
		fireEvent(ChangeType.GENERAL, null);
	}

	public boolean isStarted() {
		return paused;
	}

	public void deleteItems(Set items) {
		try {
			// Runs the deletion synchronously; a DeleteException is swallowed, so callers get no
			// signal that it failed.
			DeleteItemsTask delete = new DeleteItemsTask(getBackupFolderInfo(), items);
			delete.execute();
			delete.finish();
		} catch (DeleteException exception) {
			// Ignore
		}
	}

	public HashSet getExcludedSet() {
		return getBackupFolderInfo().getIndex().asSet();
	}

	@Override
	public FolderRef getSyncKey() {
		return getKey();
	}

	@Override
	public String getPermissionMessage(Permission is) {
		return Messages.getString("MBackupFolder.CannotInsert");
	}

	public String getRootPath() {
		return formatTitle(getBackupFolderInfo().getOwner(), getBackupFolderInfo().getPath());
	}

	public static String formatTitle(UserId owner, String root) {
		// Example: root "docs" and an owner printing as "u1" gives "docs - u1".
		return root + " - " + owner;
	}

	/** The title of a period of backups: its first and last day. */
	public static String formatTitle(Calendar start, Calendar end) {
		// A new DateFormat per call, in the default locale's medium style, used for both ends.
		java.text.DateFormat format = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM);
		return format.format(start.getTime()) + " - " + format.format(end.getTime());
	}

	public String getLocalPath() {
		return getBackupFolderInfo().getNameString();
	}

	public boolean isEnabled() {
		// Only the owner of the running application context may schedule or run this backup.
		return getBackupFolderInfo().getOwner().equals(AppContext.getInstance().getOwner());
	}

	public BackupJob createBackupJob(ExclusionRule mode, Calendar time, SyncFrequency cycle) {
		BackupJob work = new BackupJob(getBackupFolderInfo(), mode, time, cycle);
		work.execute();
		return work;
	}

	public SyncSettingsJob createSyncJob(SyncOptions options, boolean apply) {
		SyncSettingsJob work = new SyncSettingsJob(getBackupFolderInfo(), options, apply);
		work.execute();
		return work;
	}

	public Calendar getLastRunTime() {
		return getBackupFolderInfo().getStore().getLastRun();
	}

	public String getLabel() {
		try {
			Calendar lastTime = getLastRunTime();
			// No recorded run shows the localized "never" text; a storage failure shows "..."
			// instead of throwing.
			if (lastTime == null) {
				return Messages.getString("BackupPropertiesFacade.Never");
			} else {
				return NameFormatter.formatDate(lastTime.getTimeInMillis());
			}
		} catch (StorageException2 exception) {
			return "...";
		}

	}

	public List getVersions(int limit, int offset, boolean reversed) {
		return getBackupFolderInfo().getIndex().listVersions(limit, offset, reversed);
	}

	public SyncStore getStore() {
		return getBackupFolderInfo().getStore();
	}

	public SyncFrequency getFrequency() {
		return getBackupFolderInfo().getStore().getFrequency();
	}

	public Calendar getStartTime() {
		return getBackupFolderInfo().getStore().getStartTime();
	}

	public Calendar getNextRunTime() {
		return getBackupFolderInfo().getStore().getNextRunTime();
	}

	public void clearSyncTask() {
		synchronized (this) {
			BackupTask2 work = syncTask;
			// A task that finished cleanly is dropped; one still running or one that ended with a
			// problem stays so getProblem can report it.
			if (work.isFinished() && work.getProblem() == null) {
				syncTask = null;
			}
			// Each call re-arms the timer path after the task ends.
			scheduleBackup(true);
		}
		fireEvent(ChangeType.GENERAL, null);
	}

	public boolean isPassive() {
		return getBackupFolderInfo().isPassive();
	}

	/**
	* Starts restoring this backup into the given file.
	*
	* @param file
	*/
	public RestoreTask restoreFile(File file) throws ActionException {
		RestoreTask work = new RestoreTask(getEntryObject(), file);
		work.execute();
		return work;
	}

	public FilterMode getFilterMode() {
		return getBackupFolderInfo().getFilter();
	}

	public String getLogPattern() {
		// Built from the data path, the display name and the key id, for example
		// backup_Docs_42.log.txt inside the data folder.
		return FileSystemHolder.getInstance().getSettings().getDataPath() + File.separator + "backup_" + getDisplayName() + "_" + getKey().getId() + ".log.txt";
	}

	public String getLoggerName() {
		return "com.wuala.service.user.backup.log." + getKey();
	}

	synchronized private void initLogger() {
		if (!loggerReady) {
			try {
				// Each % in the path is doubled before it is passed as the log pattern. If
				// configuration throws, loggerReady stays false and the next requestSync tries
				// again.
				SyncManager.configureSyncLogger(getLoggerName(), getLogPattern().replace("%", "%%"));
				loggerReady = true;
			} catch (IOException exception) {
				throw new ActionException(exception);
			}
		}
	}

	public SharedFolderNode getConfig() {
		return this;
	}

	@Override
	public boolean isSharedWithOthers() {
		return true;
	}

	@Override
	public SyncSource getGroupFolder() {
		return this;
	}

	public boolean isRemote() {
		// True while a backup task is unfinished or the folder is read-only.
		if (isPaused() || isReadOnly()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isInitialized() {
		return true;
	}

	public boolean isMonitored() {
		return false;
	}

	public boolean isSyncing() {
		return false;
	}

	public Progress getPendingRequest() {
		return null;
	}

	public File getSourceFolder() {
		// The canonical path is computed once and cached; after an IOException it stays null, a
		// warning is logged, and the next call retries.
		if (canonicalFolder == null) {
			try {
				canonicalFolder = new File(getLocalPath()).getCanonicalFile();
			} catch (IOException exception) {
				log.warn("could not get canonical source folder for " + getLocalPath(), exception);
			}
		}
		return canonicalFolder;
	}

	public boolean hasPendingSync() {
		return false;
	}

	/**
	 * The SyncSource entry points delegate to createBackupJob and restoreFile.
	 */
	public SyncJob createTask(ExclusionRule type, Calendar when, SyncFrequency frequency) {
		return createBackupJob(type, when, frequency);
	}

	public SyncJob loadTask(File file) throws ActionException {
		return restoreFile(file);
	}

	@Override
	public FolderInfo getFolderInfo() {
		return getBackupFolderInfo();
	}
}
