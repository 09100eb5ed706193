/*
 * Presents a DirectoryNode as a folder view. Its children are the readable child entries, each
 * built by NodeFactory, followed by the context's temp files for this folder, each wrapped in a
 * NodeWrapper. getChildren first resolves the owner path, which collectChildren uses only for
 * logging. A storage error at that step yields an empty set, while one during listing becomes an
 * IOException through toIoException.
 */
package app.ui;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FolderNode2 extends AbstractItemFile implements ChildContainer {
   
    private static final Logger log = LoggerFactory.getLogger(FolderNode2.class);

    public FolderNode2(FileSystemContext stats, DirectoryNode folder) {
        super(stats, folder);
    }

    public Collection getChildren() throws IOException {
        FilePath owner;
        try {
            owner = getFolder().getOwnerPath();
        } catch (StorageException2 e) {
            // A folder whose owner path cannot be resolved is shown as empty rather than failing.
            return Collections.emptySet();
        } catch (InterruptedException e) {
            // initCause returns Throwable, so the cast is needed to rethrow the interruption as an
            // IOException with its cause kept.
            throw (IOException) new InterruptedIOException().initCause(e);
        }
        return collectChildren(owner);
    }

    private Collection collectChildren(FilePath owner) throws IOException {
        Collection folderContent = new ArrayList();
        try {
            log.trace("getting folder content for {}", owner);
            List children = listChildEntries();
            children = ItemFilters.filterReadable(log, stats, children);
            for (Iterator iter = children.iterator(); iter.hasNext();) {
                FileNode child = (FileNode) iter.next();
                FileView fileNode = NodeFactory.create(stats, child);
                folderContent.add(fileNode);
            }
            // Temp files come after the regular children, looked up by the node from openNode and
            // named by the last segment of their path.
            Collection holdings = stats.getTempFiles(openNode());
            for (Iterator iter = holdings.iterator(); iter.hasNext();) {
                TempFile holding = (TempFile) iter.next();
                folderContent.add(new NodeWrapper(holding.getPath().getName(), holding));
            }
        } catch (StorageException2 e) {
            throw toIoException(e);
        } catch (InterruptedException e) {
            throw (IOException) new InterruptedIOException().initCause(e);
        }
        return folderContent;
    }

    private List listChildEntries() {
        return getFolder().listChildren(false);
    }
    
    protected DirectoryNode getFolder() {
        return (DirectoryNode) super.getItem();
    }

    public boolean isReadOnly() {
        try {
            return isReadOnlyFolder(getFolder());
        } catch (StorageException2 e) {
            // A folder whose permissions cannot be read is treated as read-only.
            return true;
        }
    }

    /**
     * Writable only if any of the four permissions is held and the folder is not locked; e.g.
     * WRITE granted on a locked folder gives true, read-only. The non-short-circuit | evaluates
     * every permission check.
     */
    static boolean isReadOnlyFolder(FileNode folder)  {
        return !((folder.hasPermission(Permission.ADD_FILES) | folder.hasPermission(Permission.ADD_LINKS) | folder.hasPermission(Permission.CREATE_FOLDERS) | folder
                .hasPermission(Permission.WRITE)) && !folder.isLocked());
    }

    public boolean isFolderAvailable() {
        return getFolder().isAvailable();
    }

    public boolean canCreateFolders() {
        try {
            return getFolder().hasPermission(Permission.CREATE_FOLDERS);
        } catch (StorageException2 e) {
            return false;
        }
    }

    /**
     * Returns the same item as super.getItem, narrowed to DirectoryNode by getFolder.
     */
    @Override
    protected FileNode getItem() {
        return getFolder();
    }

}
