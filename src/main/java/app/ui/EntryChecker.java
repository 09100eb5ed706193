/*
 * Visits path-to-sync-mode pairs and collects a HoverInfo for each accepted path whose resolved
 * node fits the mode: a file entry for file modes, a shared folder otherwise. A path that fails to
 * load and does not exist is still collected, with a null node. Other failures are reported to the
 * owner. Each collected result adds one to the owner's progress.
 */
package app.ui;

import java.util.List;

class EntryChecker implements PairVisitor {
    final SyncTaskBase owner;
    private final List results;

    EntryChecker(SyncTaskBase owner, List results) {
        this.owner = owner;
        this.results = results;
    }

    public void checkEntry(String path, SyncMode mode) throws StopVisitException {
        try {
            owner.checkCancelled();
            FilePath filePath = new FilePath(path);
            if (owner.accepts(filePath)) {
                FileNode file = owner.getRoot().resolve(filePath);
                // A node of the wrong kind for the mode, such as a folder under a file mode, is
                // skipped without a result.
                if (file instanceof FileEntry && mode.isFileMode())
                    addResult(path, file, mode);
                else if (file instanceof SharedFolderNode && !mode
                        .isFileMode())
                    addResult(path, file, mode);
            }
        } catch (ItemLoadException e) {
            if (e.itemExists()) {
                owner.reportError(new ItemRef(path, null, 0), e);
            } else // does not exist
            {
                addResult(path, null, mode);
            }
        } catch (StorageException2 e) {
            owner.reportError(new ItemRef(path, null, 0), e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before ending the visit, so callers higher up can still
            // see it.
            Thread.currentThread().interrupt();
            throw new StopVisitException();
        } catch (ConnectionException e) {
            owner.reportPathError(path, e);
        }
    }

    private void addResult(String path, FileNode file, SyncMode mode) throws StopVisitException {
        ItemRef ref = new ItemRef(path, file, 0);
        results.add(new HoverInfo(ref, mode));
        try {
            owner.addProgress(1L, 0L);
        } catch (AppException e) {
            throw new StopVisitException();
        }
    }

    public void visit(Object key, Object value) throws StopVisitException {
        checkEntry((String) key, (SyncMode) value);
    }
}
