/*
 * Runs one low-priority daemon thread that turns scan requests for relative paths into status
 * updates on the owning SyncTask. The request methods feed enqueueScan, which keeps at most one
 * pending ScanTask per path in pendingScans and schedules it in a DelayQueue. run takes each task
 * once it is due, looks up the node if none was cached, and applies the custom filter or else the
 * filter chain. It then either updates one item or walks the tree with scanDirectory, which
 * cancels queued scans for every path it reaches. Queued tasks are processed only after start has
 * been called.
 */
package app.ui;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.DelayQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class for updating filesystem status.
 */
public class StatusUpdater implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(StatusUpdater.class);

    private final SyncTask manager;

    private Thread thread;
    /**
     * The queue and the map must change together: takeNextScan and cancelScan expect a pending
     * task to be present in both.
     */
    private DelayQueue scanQueue = new DelayQueue();
    private ConcurrentHashMap pendingScans = new ConcurrentHashMap();

    public StatusUpdater(SyncTask manager) {
        this.manager = manager;
    }

    /**
     * A second call does nothing while a worker thread is recorded.
     */
    public synchronized void start() {
        if (thread == null) {
            String threadname = "File status updater for " + manager.getRootFolder().getDisplayName();
            thread = new Thread(this, threadname);
            thread.setDaemon(true);
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }
    }

    /**
     * Interrupting wakes the worker from its blocking take so it leaves run; clearing the field
     * lets start create a fresh thread.
     */
    public synchronized void stop() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * After a StorageException2 escapes a step, the outer loop starts over, so one failure does
     * not end the worker; only an interrupt does.
     */
    public void run() {
        while (true) {
            try {
                while (true) {
                    // Take the next item in the update queue. This call blocks
                    // until an entry becomes available, or the thread is
                    // interrupted.
                    ScanTask t = takeNextScan();

                    final FilePath path = t.getPath();
                    FileNode node = t.getNode();
                    FileExtensionSource atom = null;
                    // A non-severe ItemLoadException, or a StorageException2 for a deleted item,
                    // leaves node null and the scan goes on, so a missing item still gets a status
                    // update; any other failure is logged and the task is skipped.
                    if (node == null) {
                        try {
                            atom = path.getLastElement();
                            node = manager.getRootFolder().findNode(path);
                        } catch (ItemLoadException ex) {
                            if (ex.isSevere()) {
                                reportError(ex);
                                continue;
                            }
                        } catch (StorageException2 ex) {
                            if (!ex.isDeleted()) {
                                reportError(ex);
                                continue;
                            }
                        }
                    } else {
                        atom = path.getLastElement();
                    }

                    String relpath = path.join('/');
                    File filename = manager.resolveFile(relpath);

                    // A custom filter, when set, replaces the filter chain completely; a path that
                    // the applicable filter rejects gets no update in this pass.
                    if (manager.getCustomFilter() != null) {
                        if (manager.getCustomFilter().acceptsFile(filename, "")) {
                            if (t.isRecursive()) {
                                scanDirectory(filename, node, path);
                                // Only a recursive scan of the root marks the sync context as
                                // scanned.
                                if (path.isRoot()) {
                                    manager.getSyncContext().setScanned(true);
                                }
                                manager.notifyStatus();
                            } else {
                                manager.updateStatus(relpath, node);
                            }
                        }
                    } else if (manager.getFilterChain().shouldBackupFile(filename, atom)) {
                        if (t.isRecursive()) {
                            scanDirectory(filename, node, path);
                            if (path.isRoot()) {
                                manager.getSyncContext().setScanned(true);
                            }
                            manager.notifyStatus();
                        } else {
                            manager.updateStatus(relpath, node);
                        }
                    }
                }
            } catch (StorageException2 ex) {
                reportError(ex);
            } catch (InterruptedException ex) {
                // The field is cleared only if it still names this thread, so a thread started
                // after stop is not lost; the interrupt flag is then restored.
                synchronized (this) {
                    if (thread == Thread.currentThread()) {
                        thread = null;
                    }
                }
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    /**
     * A null name is ignored, and a name that FilePath rejects is logged instead of being thrown
     * to the caller.
     */
    private void enqueueNamedScan(String name, FileNode cached, boolean recursive, long delay) {
        try {
            if (name != null) {
                enqueueScan(new FilePath(name), cached, recursive, delay);
            }
        } catch (ConnectionException ex) {
            log.error("Invalid path: " + name, ex);
        }
    }

    /**
     * putIfAbsent keeps one task per path even under concurrent requests. A duplicate request is
     * merged into the existing task: a non-null node replaces the cached one, recursive can only
     * switch from false to true, and the original due time stays.
     */
    private void enqueueScan(FilePath path, FileNode cached, boolean recursive, long delay) {
        ScanTask t = new ScanTask(this, path, cached, recursive, delay);
        ScanTask oldTask = (ScanTask) pendingScans.putIfAbsent(path, t);
        if (oldTask == null) {
            // Once more than 10000 paths are pending, for example when the 10001st distinct path
            // arrives, everything queued is dropped and a single immediate recursive scan of the
            // root takes its place.
            if (pendingScans.size() > 10000) {
                // The queue has overflowed: discard it and replace it with a
                // single task to rescan the entire root directory.
                manager.getLog().debug("status scanner queue overflowed");
                scanQueue.clear();
                pendingScans.clear();
                t = new ScanTask(this, new FilePath(), null, true, 0);
                pendingScans.put(t.getPath(), t);
                scanQueue.add(t);
            } else {
                scanQueue.add(t);
            }
        } else {
            // Task already exists.
            if (cached != null) {
                oldTask.setNode(cached);
            }
            if (recursive) {
                oldTask.setRecursive(true);
            }
        }
    }

    private ScanTask takeNextScan()
            throws InterruptedException {
        // Removal uses the two-argument form, so a mapping that points to a different task for the
        // same path stays in place.
        ScanTask t = (ScanTask) scanQueue.take();
        pendingScans.remove(t.getPath(), t);
        return t;
    }

    // Remove any previous reference to a pending scan for the indicated path.
    private void cancelScan(FilePath path) {
        ScanTask old = (ScanTask) pendingScans.remove(path);
        if (old != null) {
            scanQueue.remove(old);
        }
    }

    private void reportError(Exception ex) {
        manager.getLog().error("could not determine file status", ex);
    }

    /**
     * Matches the disk listing of file against the cached children of the node by name; each match
     * is removed from the map, so whatever remains afterwards exists only in the cache. file is
     * null for directories known only from the cache, and then every child is handled as
     * cache-only.
     */
    private void scanDirectory(File file, FileNode cached, FilePath relativePath) {

        // Report on children.
        boolean doChildrenOnly = false;

        Map nodes;
        if (cached instanceof DirectoryNode) {
            List<FileNode> list = ((DirectoryNode) cached).getChildren(false);
            // Convert to a map, for efficient searching.
            nodes = new HashMap(list.size() * 4 / 3 + 1);
            for (FileNode node : list) {
                nodes.put(node.getName(), node);
            }
        } else {
            // Unknown, treat it as an empty directory
            nodes = Collections.emptyMap();
            // A file entry with no known directory node, so just report on
            // the file itself.
            doChildrenOnly = cached instanceof FileEntry;
        }

        String[] array = null;
        if (file != null) {
            // File.list returns null for a non-directory or an unreadable one, and that is handled
            // the same way as an empty listing.
            array = file.list();
        }
        if (array == null || array.length <= 0) {
            doChildrenOnly = true;
        } else {
            for (String entry : array) {
                // Called once per entry so the manager can pace large directories.
                manager.throttleTick();
                File subfile = new File(file, entry);
                try {
                    FileExtensionSource subatom = new FileExtensionSource(subfile.getName());

                    FilePath subpath = new FilePath(relativePath, subatom);
                    // The child is handled here, so any separately queued scan for it would only
                    // repeat the work.
                    cancelScan(subpath);
                    if (manager.getCustomFilter() != null) {
                        // The filter receives the parent path without its first character; a
                        // rejected entry reports the parent path instead.
                        if (manager.getCustomFilter().acceptsFile(subfile, relativePath.toString().substring(1))) {
                            FileNode subnode = (FileNode) nodes.remove(subatom);
                            // Recursion happens if either the cache or the disk says the child is
                            // a directory, so a directory that is new on disk is walked with a
                            // null node.
                            if ((subnode instanceof DirectoryNode) || subfile.isDirectory()) {
                                // Directory nodes are handled recursively
                                scanDirectory(subfile, subnode, subpath);
                            } else {
                                manager.updateStatusForItem(subpath, subnode);
                            }
                        } else {
                            manager.reportStatus(relativePath.toString().substring(1));
                        }
                    } else if (manager.getFilterChain().shouldBackupFile(subfile, subatom)) {
                        FileNode subnode = (FileNode) nodes.remove(subatom);
                        if ((subnode instanceof DirectoryNode) || subfile.isDirectory()) {
                            // Directory nodes are handled recursively
                            scanDirectory(subfile, subnode, subpath);
                        } else {
                            manager.updateStatusForItem(subpath, subnode);
                        }
                    }
                } catch (ConnectionException ex) {
                    reportError(ex);
                } catch (StorageException2 ex) {
                    reportError(ex);
                }
            }
        }
        if (doChildrenOnly) {
            // The directory has no listable children, or the node is a file
            // entry: update the status of the path itself.
            cancelScan(relativePath);
            manager.updateStatusForItem(relativePath, cached);
        }
        // The remaining nodes have no matching entry on disk.
        for (Object obj : nodes.values()) {
            FileNode node = (FileNode) obj;
            try {
                FileExtensionSource nodeatom = node.getName();
                FilePath path = new FilePath(relativePath, nodeatom);
                cancelScan(path);

                if (manager.getCustomFilter() != null) {
                    // An accepted cache-only directory is walked with a null File, so each of its
                    // children is also treated as cache-only.
                    if (manager.getCustomFilter().acceptsNode(node, relativePath.toString().substring(1))) {
                        if (node instanceof DirectoryNode) {
                            scanDirectory(null, node, path);
                        } else {
                            manager.updateStatusForItem(path, node);
                        }
                    } else {
                        manager.reportMessage(relativePath.toString().substring(1));
                    }
                } else if (manager.getFilterChain().shouldBackupFolder(nodeatom)) {
                    if (node instanceof DirectoryNode) {
                        scanDirectory(null, node, path);
                    }
                    // In this branch a directory node is walked and then also updated itself,
                    // while the custom-filter branch only walks it.
                    manager.updateStatusForItem(path, node);
                }

            } catch (StorageException2 ex) {
                reportError(ex);
            }
        }
    }

    /**
     * Request a scan of a single file.
     *
     * @param filename relative path of the file to scan
     */
    public void requestScan(String filename) {
        scheduleScan(filename, null);
    }

    public void requestScanForNode(FileNode node) {
        // Requests are dropped, not deferred, while the sync context is not initialized.
        if (manager.getSyncContext().isInitialized()) {
            String path = manager.relativePath(node);
            scheduleScan(path, node);
        }
    }

    public void scheduleScan(String filename, FileNode cached) {
        // Non-recursive scan, due after 50 ms.
        enqueueNamedScan(filename, cached, false, 50);
    }

    /**
     * Recursively scan a directory tree. This can take a long time.
     *
     * @param filename relative path of the file to scan
     */
    public void requestRecursiveScan(String filename) {
        // The 10 ms delay puts a tree scan ahead of a single-file scan (50 ms) that is requested
        // at the same moment.
        enqueueNamedScan(filename, null, true, 10);
    }

    /**
     * Recursively scan a directory tree. This can take a long time.
     *
     * @param dir directory node that should be scanned
     */
    public void requestRecursiveScanOfDirectory(DirectoryNode dir) {
        if (manager.getSyncContext().isInitialized()) {
            // The directory is passed as the cached node, so run does not look it up again.
            enqueueNamedScan(manager.relativePath(dir), dir, true, 10);
        }
    }
}
