/*
 * Mirrors a local base directory into a remote folder tree. A full run walks the local tree
 * depth-first, creating folders, uploading new or changed files, and deleting remote entries with
 * no local counterpart. syncPath applies the same per-entry logic to one changed path and recurses
 * only when that path is a directory. Uploads are queued as jobs held in the inherited pending
 * slot, and BackupFileCallback clears that slot when a job completes or fails. Per-entry errors go
 * through handleSyncError, so one bad file does not end the walk.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Task in charge of backing up a folder. */
public class BackupTask3 extends SyncTask {
    /**
     * Existence filter used by syncPath to decide whether a changed path is still present locally.
     */
    private final FileFilter2 pathFilter = AppContext.getService(FileFilter2.class);

    /**
     * Constructor.
     * 
     * @param folder
     *            a folder.
     * @param context
     *            sync options.
     * @throws IOException
     *             shouldn't.
     * @throws StorageException2
     *             shouldn't.
     * @throws ApiException
     *             shouldn't.
     */
    public BackupTask3(BackupFolder2 folder, SyncSettings context) throws IOException, StorageException2, ApiException {
        super(folder, null, context);
    }

    /**
     * The steps run in a fixed order: the base folder is checked, local totals are counted for
     * progress, a slot is acquired, the tree is walked, and any job still pending is cancelled
     * before completion is recorded.
     */
    @Override
    public void runTask() throws InterruptedException, AppException {
        try {
            getLog().info(Messages.getString("BackupTask.Starting"));
            checkBaseFolder();
            // Totals are counted before progress is reset so that the reset starts from the new
            // file count and byte count.
            countLocalFiles();
            acquireSlot();
            resetProgress(false);
            backupDirectory(getBaseDir(), getRootFolder(), "");
            // Cancels whatever upload job is still stored in the pending slot once the walk
            // returns.
            cancelPending();
            // Completion is recorded only on the normal path; an exception skips straight to the
            // catch blocks and then to finally.
            getSyncContext().setCompleted(true);
            notifyStatus();
            done();
            getLog().info(Messages.getString("BackupTask.Ended"));
        } catch (StorageException2 ex) {
            handleSyncError("", ex);
        } catch (BackupException ex) {
            handleSyncError("", ex);
        } finally {
            // Runs even on failure, so the slot is always released and finished listeners are
            // always told.
            releaseSlot();
            notifyFinished();
        }
    }

    /**
     * Recursively reconciles one local directory with its remote node. subPath is the path
     * relative to the base directory, with a trailing slash, for example "a/b/"; it is "" for the
     * root. Files are handled inline, while subfolders are collected and recursed into only after
     * the remote entries for deleted items have been removed.
     */
    private void backupDirectory(File dir, DirectoryNode parent, String subPath)
            throws InterruptedException, AppException {
        if (dir.isDirectory()) {
            String[] files = listChildren(dir);
            // A directory whose listing fails returns early, before the removal pass, so its
            // remote children are not mistaken for deletions.
            if (files == null) {
                return; // Skip directories that could not be listed: their remote entries stay.
            }
            Map subFolders = new HashMap();
            // Remote children keyed by name. backupEntry removes each key it matches, so whatever
            // remains afterwards has no local counterpart.
            Map usedFiles = indexChildren(parent);
            for (String file : files) {
                backupEntry(parent, subFolders, usedFiles, new File(dir, file), subPath + file);
            }
            // Remove all entries that were not in the local list
            if (usedFiles.size() > 0) {
                // Everything left in usedFiles is deleted remotely in one batch, and its count and
                // size are subtracted from progress.
                getByteReporter().setSubtitle(
                        Messages.getString("BackupTask.Removing", usedFiles.size(), parent
                                .getPath()));
                List toRemove = new ArrayList();
                int totalCount = 0;
                long totalSize = 0L;
                for (FileNode node : (Collection<FileNode>) usedFiles.values()) {
                    toRemove.add(new FileItem(node));
                    if (node instanceof DirectoryNode) {
                        getLog().info(
                                Messages.getString("BackupTask.DeletingFolder", node
                                        .getDisplayName()));
                        try {
                            DeleteResult countAndSize = ((DirectoryNode) node).delete(10000L);
                            // A deleted folder advances the file reporter by its count plus its
                            // other figure, while only the count is added to totalCount.
                            getFileReporter().advance(countAndSize.getCount() + countAndSize.getOther());
                            totalCount = (int) (totalCount + countAndSize.getCount());
                            totalSize += countAndSize.getSize();
                        } catch (StorageException2 e) {
                            // fails to load folder; continue.
                        }
                    } else {
                        try {
                            getLog().info(
                                    Messages.getString("BackupTask.DeletingFile", node.getDisplayName()));
                            getFileReporter().advance(1);
                            totalCount++;
                            totalSize += node.getSize();
                        } catch (StorageException2 e) {
                            // fails to load file; continue.
                        }
                    }
                }
                // All leftover nodes go into one removal job, which becomes the pending job.
                setPendingTask(parent.removeItems(getFileReporter(), true, toRemove));
                markStart();
                // Takes the deleted items back out of progress. For example, 3 files of 100, 200
                // and 300 bytes give undoProgress(3, 600).
                undoProgress(totalCount, totalSize);
            }
            // Subfolders are processed after all files at this level, so the recursion is
            // depth-first per directory.
            for (File subDir : (Set<File>) subFolders.keySet()) {
                // Skips a folder deleted locally while its siblings were being handled.
                if (subDir.exists()) {
                    try {
                        AppContext.getInstance().cache().reserve(7);
                        DirectoryNode node = (DirectoryNode) subFolders.get(subDir);
                        // Builds the child path from the remote node's name. For example, "a/"
                        // plus "b" plus '/' gives "a/b/".
                        backupDirectory(subDir, node, subPath + node.getNameString() + '/');
                    } catch (StorageException2 ex) {
                        logFailure(Messages.getString("BackupTask.FailedFolder", subDir.getPath(),
                                ex.getMessage()));
                        getByteReporter().fail(ex);
                    } catch (BackupException ex) {
                        logFailure(Messages.getString("BackupTask.FailedFolder", subDir.getPath(),
                                ex.getMessage()));
                        getByteReporter().fail(ex);
                    }
                }
            }
        }
        // The root has no subPath of its own, so its status is never reported here.
        if (!"".equals(subPath)) {
            updateStatus(subPath, parent);
        }
    }

    /**
     * Reconciles one local file or directory with its remote counterpart looked up in fileList. A
     * directory is created or touched and recorded in subFolders for later recursion. A file is
     * uploaded when it is new or changed, or finished locally when it is unchanged. Checked
     * exceptions are turned into handleSyncError calls for this subPath.
     */
    private void backupEntry(DirectoryNode parent, Map subFolders, Map fileList, File file,
            String subPath) throws InterruptedException, AppException {
        try {
            refreshSlot();

            // Paths that fail the normalization check are logged as failures and reported, and
            // nothing is uploaded for them.
            if(FileExtensionSource.isNormalized(subPath))
            {
                FileExtensionSource source = new FileExtensionSource(file.getName());
                boolean acceptsFile = false;
                // A custom filter, when present, replaces the filter chain entirely.
                if (getCustomFilter() != null)
                    acceptsFile = getCustomFilter().acceptsFile(file, subPath);
                else
                    acceptsFile = getFilterChain().shouldBackupFile(file, source);

                if (acceptsFile) {

                    AppContext.getInstance().cache().reserve(7);
                    getLog().debug(Messages.getString("BackupTask.BackingUp", file.getAbsolutePath()));

                    // Removing the match from fileList keeps backupDirectory from deleting that
                    // remote entry afterwards.
                    FileNode remoteNode = (FileNode) fileList.remove(source);
                    if (file.isDirectory()) {
                        // A remote file where a local directory now exists is deleted first, so a
                        // folder can be created in its place.
                        if ((remoteNode != null) && (remoteNode instanceof FileEntry)) {
                            getLog().info(
                                    Messages.getString("BackupTask.DeletingFile", remoteNode.getDisplayName()));
                            parent.remove(true, new FileItem(remoteNode));
                            remoteNode = null;
                        }
                        try {
                            if (remoteNode == null) {
                                getLog().info(
                                        Messages.getString("BackupTask.AddNewFolder", file.getAbsolutePath()));
                                // The callback is built with remoteNode still null, so it looks up
                                // the created entry itself when the job completes.
                                remoteNode = parent.createChild(NodeName.of(source), file.lastModified(),
                                        file.getParentFile().lastModified(),
                                        new BackupFileCallback(this, subPath, parent, remoteNode));
                                markStart();
                            } else {
                                remoteNode.updateModified(file.lastModified(), false);
                            }
                            // The cast assumes the existing or created remote node is a
                            // DirectoryNode.
                            subFolders.put(file, (DirectoryNode) remoteNode);
                        } catch (SkipItemException ex) {
                            warnStatus(Messages.getString("BackupTask.3", file.getName()));
                        }
                    } else if (file.isFile()) {
                        // The old size is taken before any type-mismatch removal, so
                        // updateProgress sees the size of what was replaced.
                        long oldSize = (remoteNode == null) ? 0 : remoteNode.getSize();
                        // A remote folder where a local file now exists is removed so the file can
                        // be uploaded instead.
                        if (remoteNode instanceof SharedFolderNode) {
                            getLog().info(
                                    Messages.getString("BackupTask.DeletingFolder", remoteNode
                                            .getDisplayName()));
                            parent.remove(true, new FileItem(remoteNode));
                            remoteNode = null;
                        }
                        // Only update the file if it is newer to avoid
                        // lost changes
                        if ((remoteNode == null) || !remoteNode.isUpToDate(file.lastModified())
                                || (remoteNode.getSize() != file.length())) {
                            reportFailure(subPath);
                            if (remoteNode == null) {
                                getLog().info(
                                        Messages.getString("BackupTask.AddNewFile", file
                                                .getAbsolutePath()));
                            } else {
                                getLog().info(
                                        Messages.getString("BackupTask.UpdateFile", file
                                                .getAbsolutePath()));
                            }
                            // Retries while the local cache rejects the upload with a
                            // ChecksumException. Waits are 1, 2, 4, 8 seconds and so on, capped at
                            // 600000 ms, and the loop gives up once 1800000 ms have passed since
                            // the first try.
                            long sleep = 1000L;
                            long startTime = Clock.milliTime();
                            boolean success = false;
                            while (!success) {
                                try {
                                    AppContext.getInstance().cache().reserve(7);
                                    ProgressKey key = new FileKey(file);
                                    try {
                                        SyncCallback callback = new BackupFileCallback(this,
                                                subPath, parent, remoteNode);
                                        // A new remote node calls the plain createFile, while an
                                        // existing one passes its revision so the upload replaces
                                        // that revision.
                                        if (remoteNode == null) {
                                            setPendingTask(parent.createFile(key, callback,
                                                    createCurrentReporter(key),
                                                    file.getParentFile().lastModified(), false));
                                        } else {
                                            setPendingTask(parent.createFile((FileToken) remoteNode
                                                    .getRevision(), key, false, callback,
                                                    createCurrentReporter(key),
                                                    file.getParentFile().lastModified(), false));
                                        }
                                    } finally {
                                        // Disposes the key and clears the reporter even when
                                        // createFile throws, so the next attempt starts fresh.
                                        key.dispose();
                                        clearCurrentReporter();
                                    }
                                    markStart();
                                    success = true;
                                } catch (ChecksumException ex) {
                                    String msg = AppContext.getInstance().cache().getMessage();
                                    getByteReporter().setSubtitle(
                                            msg == null ? Messages
                                                    .getString("BackupTask.LocalCacheFull") : msg);
                                    long now = Clock.milliTime();
                                    if (now - startTime > 1800000L) {
                                        // Cache is full for too long.
                                        logFailure(Messages.getString(
                                                "BackupTask.LocalCacheFullTimeout", file.getPath()));
                                        // Leaves the loop with success still false. Progress at
                                        // the end of the branch is still updated for this file.
                                        break;
                                    }
                                    Thread.sleep(sleep);
                                    sleep = Math.min(sleep * 2, 600000L);
                                }
                            }
                        } else if (remoteNode instanceof FileEntry) {
                            finishUpload(file, (FileEntry) remoteNode);
                            updateStatus(subPath, remoteNode);
                        }
                        // The last argument tells progress whether the file had no remote copy.
                        updateProgress(oldSize, file.length(), (remoteNode == null));
                    }
                } else {
                    // Entries rejected by the filter still get a status report.
                    reportStatus(subPath);
                }
            }
            else
            {
                logFailure(Messages.getString("SyncTask.NotNormalized", subPath));
                reportFailure(subPath);
            }
        } catch (FileNotFoundException e) {
            logFailure(Messages.getString("BackupTask.4", file.getName()));
        } catch (QuotaExceededError ex) {
            handleSyncError(subPath, ex);
        } catch (ConnectionException ex) {
            handleSyncError(subPath, ex);
        } catch (IoRetryException ex) {
            handleSyncError(subPath, ex);
        } catch (IOException e) {
            handleSyncError(subPath, e);
        } catch (StorageException2 ex) {
            handleSyncError(subPath, ex);
        } catch (BackupException ex) {
            handleSyncError(subPath, ex);
        }
    }

    /**
     * If the remote entry's cached copy is not already in place, copies the cached source to the
     * local file, then refreshes the node in both cases.
     */
    private void finishUpload(File file, FileEntry node) {
        if (!node.isCached()) {
            CachedFile cachedFile = node.getCachedFile();
            cachedFile.getSource().copyTo(file, cachedFile.getLocator());
        }
        node.refresh();
    }

    /** Lists children, null if the list fails. */
    private String[] listChildren(File dir) {
        return dir.list();
    }

    /**
     * Maps each remote child's name to its node. The initial capacity, size*4/3+1, fits all
     * entries under HashMap's default 0.75 load factor without resizing; for example, 9 children
     * give capacity 13.
     */
    private HashMap indexChildren(DirectoryNode parent) {
        List<FileNode> children = parent.getChildren(false);
        HashMap fileList = new HashMap(children.size() * 4 / 3 + 1);
        for (FileNode remoteNode : children) {
            FileNode dup = (FileNode) fileList.put(remoteNode.getName(), remoteNode);
            // Two children with the same name mean the later one overwrote the earlier in the map,
            // so the task is failed with a message naming both.
            if (dup != null) {
                String msg = "Found duplicate file " + dup + ", " + remoteNode + ", "
                        + remoteNode.getName() + ", " + dup.getName() + ", " + (dup == remoteNode);
                getLog().error(msg);
                failWith(msg);
            }
        }
        return fileList;
    }

    /**
     * Synchronizes a single relative path reported by the monitor. A path that is missing or
     * filtered out has its remote entry removed. Otherwise backupEntry runs on it with a one-entry
     * map, and the recursion continues if the path is a directory.
     */
    @Override
    public void syncPath(String subPath) throws InterruptedException, AppException {
        try {
            if (!Strings.isEmpty(subPath)) {
                File file = resolveFile(subPath);
                FilePath path = new FilePath(subPath);
                FileNode node = null;
                try {
                    // Non-fatal load errors leave node null, so the path is treated as having no
                    // remote entry.
                    node = getRootFolder().findNode(path);
                } catch (ItemLoadException ex) {
                    if (ex.isFatal()) {
                        throw ex;
                    }
                }
                // A missing local file or a rejected directory means any remote entry is stale and
                // is removed.
                if (!pathFilter.fileExists(file) || !acceptDirectory(file, subPath)) {
                    if (node != null) {
                        removeEntry(node);
                    }
                    reportStatus(subPath);
                } else {
                    FileNode parentNode = null;
                    HashMap subFolders = new HashMap(2);
                    Map fileList;
                    if (node != null) {
                        // A one-entry map lets backupEntry claim and reuse the existing node
                        // exactly as it would during a full walk.
                        fileList = new HashMap(2);
                        fileList.put(node.getName(), node);
                        parentNode = node.getParent();
                    } else {
                        // With no remote node, the parent is looked up from the path's parent so
                        // that a new entry can be created under it.
                        fileList = Collections.emptyMap();
                        parentNode = getRootFolder().findNode(path.parent());
                    }
                    if (parentNode instanceof DirectoryNode) {
                        backupEntry((DirectoryNode) parentNode, subFolders, fileList, file, subPath);
                        // subFolders holds the directory only if backupEntry created or updated
                        // its remote folder.
                        if (file.isDirectory() && subFolders.get(file) != null) {
                            backupDirectory(file, (DirectoryNode) subFolders.get(file), subPath
                                    + '/');
                        }
                    } else {
                        String msg = "Parent not found in Examplebox for " + subPath;
                        getLog().error(msg);
                        failWith(msg);
                    }
                }
            }
        } catch (ConnectionException ex) {
            handleSyncError(subPath, ex);
        } catch (StorageException2 ex) {
            handleSyncError(subPath, ex);
        } catch (ItemLoadException ex) {
            handleSyncError(subPath, ex);
        } catch (BackupException ex) {
            handleSyncError(subPath, ex);
        }
    }

    /**
     * Deletes one remote node whose local file is gone. The size is read before removal, and the
     * file counter only advances for file entries, not folders.
     */
    private void removeEntry(FileNode hangingNode) throws StorageException2 {
        AppContext.getInstance().cache().reserve(7);
        long size = hangingNode.getSize();
        hangingNode.getParent().remove(sharedState, true, new FileItem(hangingNode));
        markStart();

        if (hangingNode instanceof FileEntry) {
            advanceFile(size);
        }
    }

    /**
     * Derives and reports the sync state of one path by comparing the local file with its remote
     * node. A missing or deleted node reports MODIFIED_BACKUP only when the local file exists,
     * which means it still needs uploading.
     */
    @Override
    public void updateStatus(String subPath, FileNode node) {
        File file = resolveFile(subPath);
        SyncState2 state = SyncState2.BACKED;
        try {
            if (node == null || node.isDeleted()) {
                state = file.exists() ? SyncState2.MODIFIED_BACKUP : SyncState2.BACKED;
            } else if (node instanceof FileEntry) {
                // Transfer state comes first; a BACKED file is downgraded to MODIFIED_BACKUP if
                // its modification time or size no longer match.
                state = getStatus(node, false);
                if (state == SyncState2.BACKED) {
                    if (!node.isUpToDate(file.lastModified())
                            || (node.getSize() != file.length())) {
                        state = SyncState2.MODIFIED_BACKUP;
                    }
                }
            } else if (node instanceof SharedFolderNode) {
                // A remote folder whose local counterpart is no longer a directory needs backing
                // up again.
                if (!file.isDirectory()) {
                    state = SyncState2.MODIFIED_BACKUP;
                }
            }
        } catch (StorageException2 ex) {
            // Ignorable storage errors fall back to whether the file exists locally; other errors
            // are logged and nothing is reported.
            if (ex.isIgnorable()) {
                if (file.exists()) {
                    state = SyncState2.MODIFIED_BACKUP;
                }
            } else {
                getLog().error("could not determine file status", ex);
                return;
            }
        }
        reportState(subPath, state);
    }

    /**
     * Makes SyncTask post the backup variants of the started, finished and failed events.
     */
    @Override
    protected boolean isBackup() {
        return true;
    }

}
