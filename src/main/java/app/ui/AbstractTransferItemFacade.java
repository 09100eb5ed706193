/*
 * Base model for a transfer window's item list. It keeps the ActionContext it was built with and
 * supplies four column specs that subclasses can pick from. It gives fixed answers for limit,
 * expansion, visibility and instance count, and turns file change events into refresh requests.
 * Focus and close go through the attached view, and dispose hands cleanup to the subclass's
 * disposeInstance.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.graphics.Point;

public abstract class AbstractTransferItemFacade extends RefreshScheduler implements NodeContext, WindowFacade {
    /**
     * The icon column has an empty header and is 24 wide; the other three take their headers from
     * Messages.
     */
    protected static final ColumnSpec ICON_COLUMN = new ColumnSpec("", 24);

    protected static final ColumnSpec NAME_COLUMN = new ColumnSpec(Messages.getString("AbstractTransferItemFacade.1"), 110);

    protected static final ColumnSpec STATUS_COLUMN = new ColumnSpec(Messages.getString("AbstractTransferItemFacade.3"), 64);

    protected static final ColumnSpec PROGRESS_COLUMN = new ColumnSpec(Messages.getString("AbstractTransferItemFacade.4"), 70);

    private ActionContext host;

    public AbstractTransferItemFacade(ActionContext parent) {
        host = parent;
    }

    public long getLimit() {
        // Returns Long.MAX_VALUE, the largest long, unless a subclass overrides it.
        return Long.MAX_VALUE;
    }

    public boolean isExpandable() {
        return false;
    }

    public boolean isHidden() {
        return false;
    }

    public abstract String getTitle();

    public void dispose() {
        // Subclass cleanup goes through the disposeInstance hook; UploadWindowFacade overrides
        // dispose and calls this first, so its static instance is cleared before its listeners are
        // removed.
        disposeInstance();
    }

    protected abstract void disposeInstance();

    public abstract List getColumns();

    protected List toColumnList(ColumnSpec[] columns) {
        // Arrays.asList returns a fixed-size list backed by the given array, so callers cannot add
        // or remove columns through it.
        return Arrays.asList(columns);
    }

    public abstract ArrayList getSortedItems(int column);

    public void onAdded(FolderRef location, TransferEntry item, DownloadRequest group) {
    }

    public void onRemoved(FolderRef location, TransferEntry item, DownloadRequest group) {
    }

    public abstract void pauseTransfers();

    public abstract void resumeTransfers();

    public ActionContext getHost() {
        return this.host;
    }

    public void onEvent(FileNodeBase file, ChangeType type) {
        // These five change types only trigger a refresh; DELETED is handled below, and every
        // other type is ignored.
        if (type == ChangeType.GENERAL || type == ChangeType.THUMBNAIL_CHANGED || type == ChangeType.ERROR
                || type == ChangeType.MESSAGE || type == ChangeType.TRANSFER_STATE) {
            requestRefresh();
        } else if (type == ChangeType.DELETED) {
            // Deleted files are dropped from the entry store before refreshing
            try {
                // If removeEntry throws StorageException2, the exception is swallowed and no
                // refresh is requested.
                AppContext.getInstance().getEntryStore().removeEntry(file.getFileNode().getEntry());
                requestRefresh();
            } catch (StorageException2 e) {
            }
        }
    }

    public void grabFocus() {
        ((TransferWindowView) getListener()).grabFocus();
    }

    public void close() {
        ((TransferWindowView) getListener()).close();
    }

    public int getMaxInstances() {
        // At most one window of this kind is allowed at a time.
        return 1;
    }

    public void markOk(FileNodeBase file) {
        // Writes the node's loadState field directly, without any notification.
        file.loadState = LoadState.OK;
    }

    public abstract Point getDefaultSize(WindowSettings registry);

    public abstract Point getSavedLocation(WindowSettings registry);

    public abstract void saveSize(WindowSettings registry, Point size);

    public abstract void saveLocation(WindowSettings registry, Point point);

    public abstract boolean isPaused();

    public abstract int getPosition();
}
