/*
 * Represents one pending status scan of a path, ordered in a DelayQueue by the absolute
 * millisecond time it becomes due. The cached node and the recursive flag stay mutable, so a later
 * request for the same path can be merged into an already queued task.
 */
package app.ui;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

class ScanTask implements Delayed {
    private final FilePath path;
    final StatusUpdater owner;
    private FileNode node;
    private boolean recursive;
    private long dueTime;

    public ScanTask(StatusUpdater owner, FilePath path, FileNode cached, boolean recursive, long delay) {
        this.owner = owner;
        this.path = path;
        this.node = cached;
        setRecursive(recursive);
        this.dueTime = (System.currentTimeMillis() + delay);
    }

    public int compareTo(Delayed other) {
        // The cast is unchecked, so the queue must hold only ScanTask objects; signum limits the
        // result to -1, 0 or 1.
        return Long.signum(this.dueTime - ((ScanTask) other).dueTime);
    }

    public long getDelay(TimeUnit unit) {
        long delta = this.dueTime - System.currentTimeMillis();
        return unit.convert(delta, TimeUnit.MILLISECONDS);
    }

    public FilePath getPath() {
        return path;
    }

    public void setNode(FileNode node) {
        this.node = node;
    }

    public FileNode getNode() {
        return node;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public boolean isRecursive() {
        return recursive;
    }
}
