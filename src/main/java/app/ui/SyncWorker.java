/*
 * Background thread that runs the repeated sync cycles for one folder owned by a SyncManager2.
 * Each pass initializes the sync tasks if needed, waits for the next scheduled run or a queued
 * request, then runs either a full sync or an incremental pass: the backup task, then the main
 * task's monitored changes or a fresh run. Failures are recorded as the problem, reported to
 * folder listeners and followed by a one-minute wait. Stopping sets a flag, aborts both tasks and
 * interrupts the thread; the finally block releases listeners, tasks and the database.
 */
package app.ui;

import java.io.File;
import java.io.IOException;

import org.slf4j.LoggerFactory;

class SyncWorker extends Thread implements FolderStatusProvider {
	private SyncDatabase database;

	BackupSyncTask backupSync;

	SyncTask mainSync;

	private Throwable error;

	private volatile boolean progressing;

	private volatile boolean stopped = false;

	private boolean initialized;

	/**
	 * Set by initialization and by an updater failure; cleared only on the minute frequency, so
	 * other frequencies run a full sync on every scheduled run.
	 */
	private boolean needsFullSync;

	private SyncFrequency frequency;

	/**
	 * Reporter queued while idle; while it is set, waitForNextRun returns early, and runFullSync
	 * consumes it.
	 */
	private volatile Progress pendingRequest;

	private SyncTransferListener notifier;

	final SyncManager2 owner;

	SyncWorker(SyncManager2 owner, String name) {
		super("Sync Thread for " + name);
		this.owner = owner;
		setPriority(Thread.MIN_PRIORITY);
	}

	@Override
	public void run() {
		try {
			initialized = false;
			long lastRun = 0L;
			while (!stopped) {
				try {
					initialize();
					waitForNextRun(lastRun);

					// Taken before the run, so the minute schedule counts from the start of this
					// pass.
					lastRun = System.currentTimeMillis();
					if (needsFullSync) {
						runFullSync();
						if (frequency.equals(SyncFrequency.MINUTE))
							needsFullSync = false;
						continue;
					}

					if (backupSync != null) {
						setProgressing(true);
						backupSync.runBackup();
						setProgressing(false);
					}

					if (mainSync.isMonitoring()) {
						// Waits for changes until one minute after this pass began, e.g. lastRun
						// at 1000 ms and now at 6000 ms gives 55000 ms.
						long waitTime = lastRun + 60000 - System.currentTimeMillis();
						mainSync.waitForChanges(waitTime);
						storeStatus();
					} else {
						mainSync.startMonitor(true, false);
						setProgressing(true);
						mainSync.runTask();
						setProgressing(false);
						storeStatus();
					}
				} catch (StorageException2 e) {
					handleError(e);
				} catch (CloseReason e) {
					handleError(e);
				} catch (StatusUpdaterException e) {
					this.error = e;
					setProgressing(false);
					handleError(e);
					needsFullSync = true;
					lastRun = 0;
				} catch (AppException e) {
					setProgressing(false);
					owner.log.debug("", e);
				}
			}
		} catch (InterruptedException e) {
			owner.log.debug("", e);
		} finally {
			setProgressing(false);
			cleanup();
		}
	}

	/**
	 * Run time is one minute after lastRun for the minute frequency, now for a folder that never
	 * ran, and otherwise the folder's next run time. Synchronized because wait needs the monitor
	 * that queueRequest notifies; other wakeups re-wait, except that a minute schedule returns
	 * after one wait.
	 */
	private synchronized void waitForNextRun(long lastRun) throws InterruptedException {
		frequency = owner.folder.getFrequency();
		long runAt;
		if (frequency.equals(SyncFrequency.MINUTE)) {
			runAt = lastRun + 60000;
		} else if (owner.folder.getLastRunTime() == null || owner.folder.getLastRunTime().getTimeInMillis() == 0) {
			runAt = System.currentTimeMillis();
		} else {
			runAt = owner.folder.getNextRunTime().getTimeInMillis();
		}
		long timeout = runAt - System.currentTimeMillis();
		while (timeout > 0 && pendingRequest == null) {
			wait(timeout);
			if (frequency.equals(SyncFrequency.MINUTE))
				break;
			timeout = runAt - System.currentTimeMillis();
		}
	}

	/**
	 * Undoes initialize: removes the transfer listener, unregisters from the status registry,
	 * stops and aborts the main task, drops both tasks and closes the database.
	 */
	private void cleanup() {
		initialized = false;
		if (notifier != null) {
			owner.folder.getConfig().getListeners().remove(notifier);
			notifier = null;
		}
		if (mainSync != null) {
			FolderStatusRegistry r = (FolderStatusRegistry) AppContext
					.getService(FolderStatusRegistry.class);
			if (r != null)
				r.unregister(this);
			mainSync.stopMonitor();
			mainSync.abort();
			mainSync = null;
		}
		backupSync = null;
		closeDatabase();

	}

	private void setProgressing(boolean active) {
		progressing = active;
		if (!active) {
			if (backupSync != null)
				backupSync.setActive(false);
			if (mainSync != null)
				mainSync.setActive(false);
		}
		owner.folder.notifyListeners(ChangeType.BACKUP_PROGRESS_CHANGED, active);
	}

	private void storeStatus() {
		try {
			SyncStatus status = getStatus();
			if (status != null) {
				// Saves the later of the two tasks' start times; progress is reset only after the
				// save succeeds.
				Long lastSyncTimestamp = mainSync.getStartTime();
				if (backupSync != null)
					lastSyncTimestamp = Math.max(lastSyncTimestamp, backupSync.getStartTime());
				owner.folder.saveStatus(status, lastSyncTimestamp);
				mainSync.resetProgress(true);
				if (backupSync != null)
					backupSync.resetProgress(true);
			}
		} catch (StorageException2 e) {
			this.error = e;
			owner.log.error(Messages.getString("SyncTask.CouldNotStoreStatus"), e); //$NON-NLS-1$
		} catch (BackupException e) {
			this.error = e;
			owner.log.error(Messages.getString("SyncTask.CouldNotStoreStatus"), e); //$NON-NLS-1$
		}
	}

	/**
	 * With a backup task, the result is the backup progress with the main task's state, the two
	 * counts summed, and size and total taken from the main task only when both are complete.
	 */
	public SyncStatus getStatus() {
		SyncStatus status = null;
		if (backupSync != null) {
			status = backupSync.getProgress();
			SyncStatus mainStatus = mainSync.getProgress();
			status.setState(mainStatus.getState());
			status.setCount(status.getCount() + mainStatus.getCount());
			if (status.isComplete() && mainStatus.isComplete()) {
				status.setSize(mainStatus.getSize());
				status.setTotal(mainStatus.getTotal());
			}
		} else if (mainSync != null) {
			status = mainSync.getProgress();
		}
		return status;
	}

	/**
	 * A pending reporter is attached to the main task for this run and detached after the status
	 * is stored; clearing the field keeps the next wait from being cut short.
	 */
	private void runFullSync() throws InterruptedException, LookupException, AppException {
		error = null;
		setProgressing(true);
		Progress status = null;
		if (pendingRequest != null) {
			status = pendingRequest;
			mainSync.registerReporter(pendingRequest);
			pendingRequest = null;
		}
		if (frequency.equals(SyncFrequency.MINUTE)) {
			mainSync.startMonitor(frequency.equals(SyncFrequency.MINUTE), false);
		}
		mainSync.runTask();
		if (backupSync != null)
			backupSync.runTask();
		setProgressing(false);
		storeStatus();
		if (status != null)
			mainSync.unregisterReporter(status);
	}

	/**
	 * Retries until setup succeeds, waiting a minute after each lookup, protocol, security or IO
	 * failure; tasks already created are kept across retries. A root folder gets only a
	 * BackupTask3, while other folders open the database and get a main task plus a BackupSyncTask
	 * over it. A new filter setting or a root folder in a group folder records the problem, stops
	 * the worker and throws InterruptedException to leave the run loop.
	 */
	private synchronized void initialize() throws InterruptedException {
		while (!initialized) {
			try {
				if (owner.folder.getConfig().getSettings().getFolder2() != null) {
					LoggerFactory.getLogger(SyncManager2.class).error("found new filter in a clinet that dose not use them in folder"+owner.folder.getLocation());
					error = new Exception(Messages.getString("BackupSyncNewFilter.CompabilityError"));
					stopWorker();
					throw new InterruptedException(); //break of while loop
				}
				if (owner.folder.isRoot()) {
					if (owner.folder.getConfig().isGroupFolder()) {
						LoggerFactory.getLogger(SyncManager2.class).error("found backup folder in group "+owner.folder.getLocation());
						error = new Exception(Messages.getString("SyncTask.RemoveGroupBackup"));
						stopWorker();
						throw new InterruptedException(); //break of while loop
					}
					if (mainSync == null) {
						mainSync = new BackupTask3(owner.folder, owner.settings);
					}
				} else {
					createDatabase();
					if (mainSync == null) {
						mainSync = new WualaSyncTask(owner.folder, database, owner.settings);
					}
					if (backupSync == null) {
						backupSync = new BackupSyncTask(mainSync, owner.settings);
					}
				}
				FileStatusManager statusListener = AppContext.getStatusServices().getFileStatusManager();
				FileMonitor monitor = (FileMonitor) AppContext
						.getService(FileMonitor.class);
				// Status updates are wired only when a file status manager exists, and, for root
				// folders, only when a file monitor is also available; a retry keeps the ones wired.
				if (statusListener != null && notifier == null) {
					if (monitor != null || !owner.folder.isRoot()) {
						StatusUpdater updater = new StatusUpdater(mainSync);
						updater.start();
						AppContext.getStatusServices().getUpdaterRegistry().putListener(owner.folder.getConfig(), updater);
						notifier = new SyncTransferListener(mainSync, updater);
						owner.folder.getConfig().getListeners().add(notifier);		
						mainSync.setListener(statusListener);
						mainSync.setErrorListener(updater);
						if (backupSync != null) {
							backupSync.setListener(statusListener);
							backupSync.setErrorListener(updater);
						}
					}
				}
				mainSync.startMonitor(owner.folder.getFrequency().equals(SyncFrequency.MINUTE), true);
				FolderStatusRegistry r = (FolderStatusRegistry) AppContext
						.getService(FolderStatusRegistry.class);
				if (r != null)
					r.register(mainSync.getBaseDir(), this);
				needsFullSync = true;
				initialized = true;
			} catch (LookupException e) {
				handleError(e);
			} catch (ProtocolException e) {
				handleError(e);
			} catch (SecurityException e) {
				handleError(e);
			} catch (IOException e) {
				handleError(e);
			}
		}
		// Runs on every pass, not only after setup, so the counters start fresh for each cycle.
		mainSync.resetCounters();
	}

	private synchronized void createDatabase() {
		if (database == null) {
			File path = owner.folder.getDatabaseDir();
			String name = owner.folder.getDatabaseName();
			database = new SyncDatabase(path, name);   
		}
	}

	private synchronized void closeDatabase() {
		if (database != null) {
			database.close();
			database = null;
		}
	}

	/**
	 * Storage and updater failures are logged at info, others at error. The minute wait uses this
	 * object's monitor, so notifyAll in queueRequest can end it early; an interruption propagates.
	 */
	private void handleError(Exception e) throws InterruptedException {
		error = e;
		owner.folder.notifyListeners(ChangeType.GENERAL, null);
		if (e instanceof StorageException2 || e instanceof StatusUpdaterException) {
			owner.log.info("", e);
		} else {
			owner.log.error("", e);
		}
		synchronized (this) {
			wait(60000);
		}
	}

	/**
	 * Aborting the tasks and interrupting the thread unblock any wait; the loop then ends on the
	 * stopped flag or an InterruptedException.
	 */
	void stopWorker() {
		stopped = true;
		if (backupSync != null)
			backupSync.abort();
		if (mainSync != null)
			mainSync.abort();
		interrupt();
	}

	Throwable getProblem() {
		return error;
	}

	boolean isBusy() {
		boolean pending = false;
		if (initialized) {
			if (frequency == SyncFrequency.MINUTE)
				pending = mainSync.hasPendingChanges();
		}
		if (progressing || pending)
			return true;
		return false;
	}

	/**
	 * While a task runs, the reporter joins it at once; otherwise it is parked in pendingRequest.
	 * notifyAll wakes the scheduled wait or the error wait.
	 */
	synchronized void queueRequest(Progress reporter) {
		if (progressing) {
			mainSync.registerReporter(reporter);
		} else {
			this.pendingRequest = reporter;
		}
		notifyAll();
	}

	public boolean isSyncing() {
		SyncTask task = mainSync;
		if (task != null && task.isMonitoring()) {
			return true;
		}
		return false;
	}

	public Progress getPendingRequest() {
		SyncTask task = mainSync;
		return task == null ? null : task.getCurrentReporter();
	}

	public FileAcceptor getDetails() {
		if (backupSync != null) {
			return backupSync.getCustomFilter();
		} else if (mainSync != null) {
			return mainSync.getCustomFilter();
		}
		return null;
	}
}
