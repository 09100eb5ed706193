/*
 * Owns at most one SyncWorker thread for a backup folder and forwards status queries and sync
 * requests to it. Start, stop and restart change the volatile worker field under this object's
 * lock. The query methods copy it into a local once, so a concurrent stop cannot null it between
 * the check and the call. Each query returns null or false when no worker is running.
 */
package app.ui;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncManager2 {

	final BackupFolder2 folder;

	private volatile SyncWorker worker;

	final SyncSettings settings;

	Logger log;

	public SyncManager2(BackupFolder2 folder, SyncSettings settings) {
		this.folder = folder;
		this.settings = settings;
		try {
			// Each percent sign in the folder's log pattern is doubled before it is passed on; if
			// configuring the folder's logger fails, this class's logger is used instead and the
			// failure is logged.
			SyncManager.configureSyncLogger(folder.getLoggerName(), folder.getLogPattern().replace("%", "%%"));
			log = LoggerFactory.getLogger(folder.getLoggerName());
		} catch (IOException e) {
			log = LoggerFactory.getLogger(SyncManager2.class);
			log.error("initializing sync log failed for "+folder.getLoggerName(), e);
		}
	}

	public boolean hasPendingSync() {
		SyncWorker tmpWorker = worker;
		if (tmpWorker != null) {
			boolean backupSyncActive = tmpWorker.backupSync == null ? false : tmpWorker.backupSync.isActive();
			boolean mainSyncActive = tmpWorker.mainSync == null ? false : tmpWorker.mainSync.isActive();
			return backupSyncActive || mainSyncActive;
		}
		return false;
	}

	public void start() {
		String name;
		try {
			// A failed display-name lookup falls back to "..." so the worker thread can still be
			// named and started.
			name = folder.getDisplayName();
		} catch (StorageException2 e) {
			name = "...";
		}
		synchronized (this) {
			if (worker == null) {
				worker = new SyncWorker(this, name);
				worker.start();
			}
		}
	}

	public synchronized void stop() {
		if (worker != null) {
			worker.stopWorker();
			worker = null;
		}
	}

	public Throwable getProblem() {
		SyncWorker tmp = worker;
		return tmp == null ? null : tmp.getProblem();
	}

	public boolean isRunning() {
		if (worker != null)
			return true;
		else
			return false;
	}

	public boolean isBusy() {
		SyncWorker tmp = worker;
		return tmp == null ? false : tmp.isBusy();
	}

	public synchronized void restart() throws InterruptedException {
		if (worker != null) {
			worker.stopWorker();
			// Joining lets the old thread finish its cleanup, which closes the database, before
			// the new worker initializes.
			worker.join();
			worker = null;
		}
		start();
	}

	public SyncStatus getStatus() {
		SyncWorker tmp = worker;
		return tmp == null ? null : tmp.getStatus();
	}

	public void queueRequest(Progress reporter) {
		SyncWorker tmp = worker;
		if (tmp != null) {
			tmp.queueRequest(reporter);
		}
	}

	public boolean isSyncing() {
		SyncWorker tmpWorker = worker;
		if (tmpWorker != null && tmpWorker.isSyncing()) {
			return true;
		}
		return false;
	}

	public Progress getPendingRequest() {
		SyncWorker tmp = worker;
		return tmp == null ? null : tmp.getPendingRequest();
	}

	public FileAcceptor getDetails() {
		SyncWorker tmp = worker;
		if (tmp != null) {
			return tmp.getDetails();
		}
		return null;
	}
}
