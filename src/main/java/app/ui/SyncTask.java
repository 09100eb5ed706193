/*
 * Base for folder tasks driven by a file-system monitor. Changed paths go into a delayed buffer
 * that waitForChanges drains, passing each one to subclass syncPath. When the buffer overflows,
 * the task falls back to a full runTask. The class also holds the single pending remote job, posts
 * started and finished events around the first real transfer, retries uploads while the cache is
 * full, and derives item states from the transfer queue. The monitor and buffer fields are written
 * under the task's lock and read through local copies elsewhere.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Task which manages a monitor and updates the change buffer when events are
 * triggered. It calls
 * {@link SyncTask#syncPath(String)} method on paths recently changed.
 * 
 */
public abstract class SyncTask extends AbstractSyncTask implements SyncTaskListener {

    /**
     * Set when the first transfer reporter is created and reset by notifyFinished, so only runs
     * that really transferred something post a finished event.
     */
    private boolean started;
    /**
     * Volatile so that isMonitoring and getRetryTimeout on other threads see start and stop
     * without locking.
     */
    private volatile FileMonitor monitor;
    /**
     * Present only while a buffered monitor runs; readers copy it into a local first because
     * stopMonitor can null it at any time.
     */
    private volatile DelayedCache changeBuffer;

    /** Job currently pending; cancelled by {@link #cancelPending()}. */
    private AtomicReference pendingTask = new AtomicReference();

    /**
     * Constructor.
     * 
     * @param folder
     *            a shared folder.
     * @param store
     *            a store.
     * @param options
     *            sync options.
     * @throws IOException
     *             shouldn't.
     * @throws StorageException2
     *             shouldn't.
     * @throws ApiException
     *             shouldn't.
     */
    public SyncTask(BackupFolder2 folder, SyncDatabase context, SyncSettings options) throws IOException, StorageException2, ApiException {
        super(folder, context, options);
    }

    /**
     * Starts a new monitor.
     * 
     * @param buffered
     *            true if a change buffer should be used.
     * @param immediate
     *            true to request a full status scan when no buffer is used.
     */
    public synchronized void startMonitor(boolean buffered, boolean immediate) {
        if (monitor == null) {
            monitor = AppContext.getService(FileMonitor.class);
            if (monitor != null) {
                try {
                    // Tells the filter service about the base directory before monitoring starts.
                    AppContext.getService(FileFilter2.class)
                            .onFileCreated(getBaseDir());
                    if (buffered) {
                        changeBuffer = new DelayedCache(10000, false);
                    }
                    monitor.start(getBaseDir(), EnumSet.allOf(MonitorEvent.class), this);
                    // Without a buffer there is no queue to drain, so an immediate request becomes
                    // a recursive status scan instead.
                    if (immediate && !buffered) {
                        reportNoChanges();
                    }
                } catch (IOException e) {
                    getLog().error(Messages.getString("SyncTask.CouldNotStartFSMonitor"), e);
                    // On failure both fields are cleared, so isMonitoring reports false and no
                    // buffer is left behind.
                    monitor = null;
                    changeBuffer = null;
                }
            }
        }
    }

    /**
     * Stops monitor and posts an event.
     */
    public synchronized void stopMonitor() {
        if (monitor != null) {
            monitor.removeListener(this);
            monitor = null;
            if (changeBuffer != null) {
                // A sentinel is added before the field is cleared, so a waitForChanges loop still
                // holding the old buffer sees it.
                changeBuffer.addSentinel();
                changeBuffer = null;
            }
            reportMessage(null);
        }
    }

    @Override
    protected Progress createCurrentReporter(ProgressKey key) {
        if (!started) {
            notifyStarted();
            started = true;
        }
        return super.createCurrentReporter(key);
    }

    /** Whether the task is for backup. */
    protected abstract boolean isBackup();

    private void notifyStarted() {
        AppContext.getEventBus().post(
                isBackup() ? NotificationEvents.BACKUP_STARTED : NotificationEvents.SYNC_STARTED,
                this, getSyncContext());
    }

    /** Notifies the finished or failed event. */
    protected void notifyFinished() {
        // Posts nothing unless the started event was sent, and clears the flag so a run cannot
        // report twice.
        if (started) {
            started = false;
            SyncSource source = getSyncContext();
            try {
                // Locked or read-only sources get no event; otherwise a recorded problem selects
                // the failed event over the finished one.
                if (source.isLocked() || source.isReadOnly()) {
                    // Skip event
                } else if (source.getProblem() != null) {
                    AppContext.getEventBus().post(
                            isBackup() ? NotificationEvents.BACKUP_FAILED
                                    : NotificationEvents.SYNC_FAILED, this, source);
                } else {
                    AppContext.getEventBus().post(
                            isBackup() ? NotificationEvents.BACKUP_FINISHED
                                    : NotificationEvents.SYNC_FINISHED, this, source);
                }
            } catch (StorageException2 ex) {
                // Do nothing
            }
        }
    }

    /**
     * @return true if this task has a monitor.
     */
    public boolean isMonitoring() {
        return monitor != null;
    }

    /**
     * Returns the settle delay for the given file.
     * 
     * @param file
     *            a file.
     * 
     * @return a delay.
     */
    protected long settleDelay(File file) {
        // A file counts as settled 10000 ms after its last change. Names ending in ".part", or
        // files over 20971520 bytes, wait 60000 ms instead.
        long value = 10000L;
        if (file.getPath().endsWith(".part") || file.length() > 20 * 1024 * 1024) {
            value = 60000L;
        }
        return value;
    }

    /**
     * Waits up to [timeout] ms for changed paths and synchronizes each of
     * them.
     * 
     * @param timeout
     *            a timeout.
     * @throws InterruptedException
     *             in case the thread is interrupted.
     * @throws LookupException
     *             if the lookup fails.
     * @throws AppException
     *             if there is an error synchronizing.
     */
    public void waitForChanges(long timeout) throws InterruptedException, LookupException,
            AppException {
        // Drains the buffer until the deadline passes or a poll times out. Each poll waits only
        // for the remaining time; for example, with a 5000 ms timeout, if the first path took 3000
        // ms to sync, the next poll waits about 2000 ms.
        checkBaseFolder();
        long now = Clock.milliTime();
        long finishTime = now + timeout;
        try {
            do {
                DelayedCache buffer = changeBuffer;
                if (buffer == null) {
                    // No buffer means the task is not monitoring in buffered mode, so there is
                    // nothing to wait for.
                    return;
                }
                String path = (String) buffer.poll(finishTime - now);
                if (path == null) {
                    return;
                }
                assert !path.endsWith("/");
                syncPath(path);
                // Signals progress listeners once the queue has been emptied.
                if (buffer.getSize() == 0) {
                    getSyncContext().notifyChange(
                            ChangeType.BACKUP_PROGRESS_CHANGED, null);
                }
                now = Clock.milliTime();
            } while (now <= finishTime);
        } catch (CacheClosedException ex) {
            if (getLog().isDebugEnabled()) {
                getLog().debug(Messages.getString("SyncTask.BufferOverflow"));
            }
            DelayedCache buffer = changeBuffer;
            if (buffer != null) {
                buffer.clear();
                runTask(); // Falls back to a full run
            }
        }
    }

    /**
     * Re-queues a path for a later retry; with no buffer the path is dropped.
     */
    protected void addChangedPath(String path) {
        DelayedCache buffer = changeBuffer;
        if (buffer != null) {
            buffer.put(path, 60000L);
        }
    }

    /**
     * Skipped items are warned about but not retried. A status scan of the path is still requested
     * when a listener exists.
     */
    protected void reportError(String subPath, Exception ex) {
        super.handleWarning(ex);
        if (!(ex instanceof SkipItemException)) {
            addChangedPath(subPath);
        }
        StatusUpdater updater = getErrorListener();
        if (updater != null) {
            updater.requestScan(subPath);
        }
    }

    @Override
    protected void handleSyncError(String subPath, Exception e) {
        super.handleSyncError(subPath, e);
        // Connection errors and missing files are not re-queued; every other error is queued for a
        // retry.
        if (!(e instanceof ConnectionException) && !(e instanceof FileNotFoundException)) {
            // No notify to retry for connection errors
            addChangedPath(subPath);
        }
    }

    @Override
    public SyncStatus getProgress() {
        SyncStatus info = super.getProgress();
        DelayedCache buffer = changeBuffer;
        if (info.isIndeterminate() && buffer != null) {
            info.setTotal(buffer.getSize());
            info.setIndeterminate(false);
        }
        return info;
    }

    /**
     * Without a buffer, a non-empty filter mode counts as pending work, and a storage error is
     * treated as pending.
     */
    public boolean hasPendingChanges() {
        boolean hasChanges;
        DelayedCache buffer = changeBuffer;
        if (buffer == null) {
            try {
                hasChanges = !getSyncContext().getFilterMode().isEmpty();
            } catch (StorageException2 ex) {
                hasChanges = true;
            }
        } else {
            hasChanges = buffer.getSize() > 0;
        }
        return hasChanges;
    }

    /**
     * Uploads one file with the same doubling backoff as the full backup, from 1000 ms up to
     * 600000 ms. Once getRetryTimeout has elapsed, the ChecksumException is rethrown to the caller
     * instead of being logged.
     */
    protected void uploadWithRetry(File file, String subPath, DirectoryNode parent,
            SyncCallback callback, FileToken revision) throws IOException,
            InterruptedException, StorageException2, ChecksumException, AppException,
            IoRetryException {
        long sleep = 1000L;
        long startTime = Clock.milliTime();
        boolean success = false;
        while (!success) {
            try {
                AppContext.getInstance().cache().reserve(7);
                ProgressKey key = new PathKey(file, subPath);
                try {
                    if (revision == null) {
                        setPendingTask(parent.createFile(key, callback,
                                createCurrentReporter(key),
                                file.getParentFile().lastModified(), false));
                    } else {
                        setPendingTask(parent.createFile(revision, key, true, callback,
                                createCurrentReporter(key), file.getParentFile().lastModified(),
                                false));
                    }
                } finally {
                    key.dispose();
                    clearCurrentReporter();
                }
                markStart();
                success = true;
            } catch (ChecksumException ex) {
                long now = Clock.milliTime();
                if (now - startTime > getRetryTimeout()) {
                    throw ex;
                }
                Thread.sleep(sleep);
                sleep = Math.min(sleep * 2, 600000L);
            }
        }
    }

    /** @return timeout for retries. */
    protected long getRetryTimeout() {
        // Long runs wait up to 1800000 ms while the cache is full. Monitored or every-minute
        // folders use 5000 ms, since their next pass comes soon. A storage error is logged and
        // keeps the long value.
        long retryTimeout = 1800000L;
        try {
            if (isMonitoring() || SyncFrequency.MINUTE.equals(getSyncContext().getStore().getFrequency())) {
                retryTimeout = 5000L;
            }
        } catch (StorageException2 ex) {
            getLog().error("", ex);
        }
        return retryTimeout;
    }

    /**
     * Returns true when the upload should be skipped. An unavailable entry is retried only if the
     * recorded failure matches its cached source key. Monitored tasks never skip available
     * entries. Otherwise a file changed within its settle delay is skipped; for example, with a
     * 10000 ms delay, a change 4000 ms ago is skipped and one 12000 ms ago is not. A modification
     * time in the future is never skipped.
     */
    protected boolean shouldSkip(File file, FileNode node) {
        boolean skipped = true;
        if (node instanceof FileEntry && !((FileEntry) node).isAvailable()) {
            // The file is not available; upload it again only if its last upload failed.
            FileFailure quickCheck = AppContext.transfers().failures().lookup(node.getKey());
            if (quickCheck != null
                    && ((FileEntry) node).getCachedFile().getSource().getKey()
                            .equals(quickCheck)) {
                getLog().debug("previous upload failed");
                skipped = false;
            } else {
                getLog().info(Messages.getString("SyncTask.SkipUploading"));
            }
        } else if (isMonitoring()) {
            skipped = false;
        } else {
            long lastModified = file.lastModified();
            long now = System.currentTimeMillis();
            if (lastModified > now || lastModified + settleDelay(file) <= now) {
                skipped = false;
            } else {
                getLog().info(Messages.getString("SyncTask.SkippedModified"));
            }
        }
        return skipped;
    }

    /** Creates a new node for a file or directory. */
    protected SharedFolderNode createNode(File file, DirectoryNode parent, NodeName name,
            SyncCallback callback) {
        AppContext.getInstance().cache().reserve(7);
        SharedFolderNode folder = parent.createChild(name, file.lastModified(), file
                .getParentFile().lastModified(), callback);
        markStart();
        return folder;
    }

    /**
     * On a first run, with no last run time, the totals come from walking the disk. Later runs
     * reuse the counts stored in the filter mode. A storage error leaves the totals unchanged.
     */
    protected void countLocalFiles() {
        try {
            if (getSyncContext().getLastRunTime() == null) {
                // Single-element arrays serve as out-parameters for the count and byte total.
                long[] totalBytes = new long[1];
                int[] totalCount = new int[1];
                if (getCustomFilter() != null) {
                    countFilesRecursive(new File[] { getBaseDir() }, totalCount, totalBytes, "");
                } else {
                    getFilterChain().countFilesAndSize(new File[] { getBaseDir() }, totalCount, totalBytes);
                }
                updateTotals(totalCount[0], totalBytes[0]);
            } else {
                FilterMode stats = getSyncContext().getFilterMode();
                updateTotals(stats.getFileCount(), stats.getTotalBytes());
            }
        } catch (StorageException2 ex) {
            // Do nothing
        }
    }

    /**
     * Adds accepted files to totalFiles[0] and their lengths to totalBytes[0], descending into
     * accepted directories. It calls getCustomFilter directly, so the custom filter must be set.
     * Paths are built as "/a", then "/a/b". A directory whose listFiles returns null is skipped by
     * the null check.
     */
    public void countFilesRecursive(File[] files, int[] totalFiles, long[] totalBytes, String path) {

        if (files != null) {
            for (File file : files) {
                if (getCustomFilter().acceptsFile(file, path)) {

                    if (file.isDirectory()) {
                        String currentPathName = path + "/" + file.getName();
                        File[] children = file.listFiles();
                        countFilesRecursive(children, totalFiles, totalBytes, currentPathName);
                    } else {
                        totalBytes[0] = totalBytes[0] + file.length();
                        totalFiles[0] = totalFiles[0] + 1;
                    }
                }
            }
        }
    }

    protected void cancelPending() throws InterruptedException {
        try {
            // getAndSet takes the job out atomically, so two concurrent callers cannot both cancel
            // the same job.
            SyncJob job = (SyncJob) pendingTask.getAndSet(null);
            if (job != null) {
                job.cancel();
            }
        } catch (BackupException ex) {
            handleWarning(ex);
        }
    }

    protected void setPendingTask(SyncJob job) {
        // Overwrites any previous job without cancelling it.
        pendingTask.set(job);
    }

    public void clearPendingTask(SyncJob job) {
        // Clears only if the slot still holds this job, so a finished old job cannot drop a newer
        // one.
        pendingTask.compareAndSet(job, null);
    }

    public void updateStatusForItem(FilePath localPath, FileNode node) {
        // Converts the path to '/'-separated form, the format updateStatus expects.
        updateStatus(localPath.withSeparator('/'), node);
    }

    public abstract void updateStatus(String subPath, FileNode node);

    /**
     * Starts from BACKED or SYNCHRONIZED, then checks the download requests for the node whose key
     * matches its cached source. A resting or failed request marks the node modified but keeps
     * searching, while a running request marks it in progress and stops, so a running request wins
     * over an earlier failed one.
     */
    protected SyncState2 getStatus(FileNode node, boolean inSync) {
        SyncState2 status = inSync ? SyncState2.SYNCHRONIZED : SyncState2.BACKED;
        if (node instanceof FileEntry) {
            TransferGroup group = AppContext.transfers().group(node.getId());
            if (group != null) {
                FileSource source = ((FileEntry) node).getCachedFile().getSource();
                for (DownloadRequest download : group.getRequests()) {
                    if (source.getKey().equals(download.getKey())) {
                        DownloadState state = download.getStatus().getState();
                        if (state == DownloadState.RESTING || state == DownloadState.FAILED) {
                            status = inSync ? SyncState2.MODIFIED_SYNC : SyncState2.MODIFIED_BACKUP;
                        } else if (state == DownloadState.RUNNING) {
                            status = inSync ? SyncState2.IN_PROGRESS_SYNC
                                    : SyncState2.IN_PROGRESS_BACKUP;
                            break;
                        }
                    }
                }
            }
        }
        return status;
    }

    /** Request a check of all the elements of this folder. */
    protected void reportNoChanges() {
        // An empty path asks the status listener to rescan the whole folder recursively.
        StatusUpdater updater = getErrorListener();
        if (updater != null) {
            updater.requestRecursiveScan(""); // NOI18N
        }
    }

    /**
     * Synchronizes a single path.
     * 
     * @param subPath
     *            a relative path.
     * @throws InterruptedException
     *             if the task is interrupted.
     * @throws AppException
     *             if it cannot synchronize.
     */
    protected abstract void syncPath(String subPath) throws InterruptedException, AppException;
}
