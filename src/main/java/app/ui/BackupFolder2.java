package app.ui;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;

/**
 * The member folder of a shared folder that one user keeps in sync with a local folder: where it
 * is, whether it is enabled, and whether a schedule runs it.
 */
public class BackupFolder2 extends SharedFolderNode implements SyncSource {

	private volatile boolean scheduled;
	private volatile SharedFolderNode owner;
	private volatile SyncManager2 sync;
	private volatile boolean paused;
	private volatile boolean scanned;
	private volatile SyncThrottle throttle;

	public BackupFolder2(Asn1Reader key) {
		super(key);
	}

	/** This member folder, as long as its record is there; a StorageException2 when it is gone. */
	@Override
	public BackupFolder2 getEntry() {
		getItem();
		return this;
	}

	public boolean isEnabled() {
		return !"0".equals(getRecord().get("enabled"));
	}

	public String getLocalPath() {
		return getRecord().get("localPath");
	}

	public void setScheduled(boolean scheduled) {
		this.scheduled = scheduled;
	}

	/** A member folder opened by a link of its own stands as a root. */
	@Override
	public boolean isRoot() {
		return "1".equals(getRecord().get("root")) || "1".equals(getRecord().get("kind"));
	}

	/** The shared folder no longer lists this member folder. */
	public void detach(SharedFolderNode folder) {
		if (owner == folder || owner == null) {
			owner = null;
			clear();
		}
	}

	public void attach(SharedFolderNode folder) {
		owner = folder;
	}

	/**
	 * The folder the local folder's content is kept in: a backup's own member folder; for a sync,
	 * the folder it is a member of.
	 */
	public SharedFolderNode getSharedFolder() {
		return isRoot() ? this : (SharedFolderNode) getParent();
	}

	/** A sync's member folder holds no content of the folder it is a member of. */
	@Override
	public boolean isHidden() {
		return !isRoot() || super.isHidden();
	}

	// the sync of the local folder

	/** Starts the sync thread of this folder, unless it runs already. */
	public synchronized SyncManager2 startSync(SyncSettings settings) {
		if (sync == null) {
			sync = new SyncManager2(this, settings);
		}
		if (!paused) {
			sync.start();
		}
		return sync;
	}

	public SyncManager2 getSyncManager() {
		return sync;
	}

	public void stopSync() {
		SyncManager2 s = sync;
		if (s != null) {
			s.stop();
		}
	}

	public void pause() {
		paused = true;
		stopSync();
		fireEvent(ChangeType.GENERAL, null);
	}

	public void resume() {
		paused = false;
		SyncManager2 s = sync;
		if (s != null) {
			s.start();
		}
		fireEvent(ChangeType.GENERAL, null);
	}

	public boolean isPaused() {
		return paused;
	}

	/** Like the backup folders: started stands for paused. */
	public boolean isStarted() {
		return paused;
	}

	public void requestSync(Progress progress) {
		SyncManager2 s = sync;
		if (s != null && !paused) {
			s.queueRequest(progress);
		}
	}

	/** Applies changed settings: the sync thread starts again. */
	public void commit() {
		SyncManager2 s = sync;
		if (s != null && !paused) {
			try {
				s.restart();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public Throwable getProblem() {
		SyncManager2 s = sync;
		return s == null ? null : s.getProblem();
	}

	public boolean hasPendingSync() {
		SyncManager2 s = sync;
		return s != null && s.hasPendingSync();
	}

	public boolean isSyncing() {
		SyncManager2 s = sync;
		return s != null && s.isSyncing();
	}

	public Progress getPendingRequest() {
		SyncManager2 s = sync;
		return s == null ? null : s.getPendingRequest();
	}

	public FileAcceptor getCustomFilter() {
		SyncManager2 s = sync;
		return s == null ? null : s.getDetails();
	}

	public void setThrottle(SyncThrottle throttle) {
		this.throttle = throttle;
	}

	// settings and state kept in the record

	public BackupFolder2 getConfig() {
		return this;
	}

	/** The names the folder leaves out, as a filter of patterns; null when none are set. */
	public FilterConfig getFilterConfig() {
		ExclusionRule rule = getStore().getFilter();
		return rule == null ? null : new RegexFilterConfig("exclusion", true, false, (byte) 4, false, rule.getText());
	}

	public SyncStore getStore() {
		return new SyncStore(getRecord());
	}

	public SyncStore getSettings() {
		return getStore();
	}

	public SyncFrequency getFrequency() {
		return getStore().getFrequency();
	}

	public Calendar getLastRunTime() {
		return getStore().getLastRun();
	}

	public Calendar getStartTime() {
		return getStore().getStartTime();
	}

	public Calendar getNextRunTime() {
		return getStore().getNextRunTime();
	}

	public FilterMode getFilterMode() {
		return FilterMode.of(getRecord());
	}

	public boolean isEmptyAllowed() {
		return "1".equals(getRecord().get("emptyAllowed"));
	}

	/** Stores the outcome of a run: when it started, and the files and bytes it took along. */
	public void saveStatus(SyncStatus status, Long lastSync) throws BackupException {
		java.util.Map<String, String> fields = new java.util.LinkedHashMap<String, String>();
		fields.put("lastRun", Long.toString(lastSync != null && lastSync > 0 ? lastSync : System.currentTimeMillis()));
		fields.put("files", Integer.toString(status.getCount()));
		fields.put("bytes", Long.toString(status.getSize()));
		fields.put("failed", status.isFailed() ? "1" : null);
		BackupJob job = new BackupJob(getEntryObject(), fields);
		try {
			job.run(SyncAction.COMMIT);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (MigrationException e) {
			throw new BackupException(e.getMessage(), e);
		}
	}

	public SyncJob createTask(ExclusionRule filter, Calendar start, SyncFrequency frequency) {
		return new BackupJob(getRecord(), filter, start, frequency).execute();
	}

	/** Syncs another local folder from now on. */
	public SyncJob loadTask(File file) {
		return new BackupJob(getEntryObject(), Collections.singletonMap("localPath", file.getAbsolutePath())).execute();
	}

	public void setCompleted(boolean completed) {
		scanned = completed;
	}

	public void setScanned(boolean scanned) {
		this.scanned = scanned;
	}

	/** Whether a run or a status scan went once over the whole folder. */
	public boolean isInitialized() {
		return scanned;
	}

	/** Whether a live watch on the local folder keeps its status. */
	public boolean isMonitored() {
		return isSyncing();
	}

	public boolean isReadOnly() {
		return !hasWriteAccess();
	}

	public boolean isRemote() {
		return isPaused() || isReadOnly();
	}

	public String getRootPath() {
		return getPath();
	}

	public String getLocation() {
		return getLocalPath();
	}

	public File getSourceFolder() {
		return new File(getLocalPath());
	}

	public String getLabel() {
		Calendar last = getLastRunTime();
		return last == null ? Messages.getString("BackupPropertiesFacade.Never") : NameFormatter.formatDate(last.getTimeInMillis());
	}

	public void notifyListeners(ChangeType type, Object data) {
		fireEvent(type, data);
	}

	public void notifyChange(ChangeType type, Object data) {
		fireEvent(type, data);
	}

	public String getLoggerName() {
		return "sync.log." + getKey();
	}

	public String getLogPattern() {
		return FileSystemHolder.getInstance().getSettings().getDataPath() + File.separator + "sync_" + getNameString() + "_" + getKey().getId() + ".log.txt";
	}

	public File getDatabaseDir() {
		return new File(FileSystemHolder.getInstance().getSettings().getDataPath(), "sync");
	}

	/** The name of the folder's record store; store names must not end in a digit. */
	public String getDatabaseName() {
		return "sync_" + getKey().getId() + "_db";
	}
}
