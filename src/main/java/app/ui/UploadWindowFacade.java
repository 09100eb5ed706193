/*
 * Single-instance model behind the uploads window. open creates it together with its
 * TransferWindowView, or focuses the existing one. The constructor subscribes to the upload queue
 * and to link events, then adds a row for each entry of every started upload. Rows live in three
 * collections guarded by the instance lock: activeItems for queue entries, linkItems for upload
 * share links, and finishedItems for rows waiting to be disposed. getSortedItems disposes the
 * finished rows and returns the rest sorted by a column. dispose unsubscribes and disposes every
 * row.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class UploadWindowFacade extends AbstractTransferItemFacade implements UploadQueueListener {

    /**
     * Column order is icon, name, status, progress.
     */
    private static final ColumnSpec[] COLUMNS = { AbstractTransferItemFacade.ICON_COLUMN, AbstractTransferItemFacade.NAME_COLUMN,
            AbstractTransferItemFacade.STATUS_COLUMN, AbstractTransferItemFacade.PROGRESS_COLUMN };

    private Rectangle bounds = null;

    /**
     * Set by open and cleared by disposeInstance; the static methods that touch it synchronize on
     * the class.
     */
    private static UploadWindowFacade instance;

    private UploadQueue transferQueue;

    private LinkEventSource eventBus;

    /**
     * Rows taken out of the list; they are disposed on the next getSortedItems call or on dispose.
     * PutItemRunnable also adds to it, under the same lock.
     */
    ArrayList finishedItems = new ArrayList();

    /**
     * Maps HoverInfo(entry, request key) to an UploadItemFacade, so each entry of each request has
     * at most one row.
     */
    final HashMap activeItems;

    /**
     * Maps each ShareLink with an UploadEndpoint to its LinkUploadItemFacade row.
     */
    private final HashMap linkItems;

    private UploadWindowFacade(ActionContext parent, TransferServices uploads) {
        super(parent);
        this.transferQueue = uploads.getUploadQueue();
        this.activeItems = new HashMap();
        this.eventBus = uploads.getLinkService().getLinkEvents();
        this.linkItems = new HashMap();
        // The queue listener is attached before existing requests are read, so a request added in
        // between is not missed; populateItems skips keys that already have a row.
        this.transferQueue.addListener(this);
        populateItems();
        this.eventBus.addListener(this);
    }

    private synchronized void populateItems() {
        Iterator<DownloadRequest> iter = AppContext.getServices().getUploadQueue().getRequests().iterator();
        while (iter.hasNext()) {
            DownloadRequest group = iter.next();
            // Only started upload requests get rows; all entries of such a request are added.
            if (isUploadable(group)) {
                Asn1Reader[] entries = group.getElements();
                for (int i = 0; i < entries.length; i++) {
                    Asn1Reader item = entries[i];
                    HoverInfo key = new HoverInfo(item, group.getKey());
                    if (!activeItems.containsKey(key)) {
                        UploadItemFacade upload = new UploadItemFacade(item, this, group);
                        activeItems.put(key, upload);
                    }
                }
            }
        }
    }

    protected boolean isUploadable(DownloadRequest group) {
        if (group.isStarted() && group.isUpload()) {
            return true;
        } else {
            return false;
        }
    }

    public void onItemAdded(Asn1Reader item, TransferEntry location, DownloadRequest group) {
        if (isUploadable(group)) {
            // The row is added by a PutItemRunnable through AppContext.runAsync, given the view's
            // control, or null when no view is attached.
            AppContext.runAsync(getListener() == null ? null
                    : ((TransferWindowView) getListener()).getControl(), new PutItemRunnable(this, item, group));

        }
    }

    public synchronized void onItemCompleted(Asn1Reader item, DownloadRequest group) {
        HoverInfo key = new HoverInfo(item, group.getKey());
        UploadItemFacade itemFacade = (UploadItemFacade) activeItems.get(key);
        // Another upload to the same name keeps its row.
        if (itemFacade != null && itemFacade.getGroup() == group) {
            // The finished row is kept in finishedItems until the next getSortedItems call
            // disposes it.
            activeItems.remove(key);
            finishedItems.add(itemFacade);
            requestRefresh();
        }
    }

    @Override
    public ArrayList getSortedItems(int sortColumn) {
        ArrayList result = new ArrayList();
        synchronized (this) {
            // Finished rows are disposed under the lock before the live rows are copied, so a
            // disposed row is never returned.
            for (Iterator iter = finishedItems.iterator(); iter.hasNext();) {
                ItemFacade item = (ItemFacade) iter.next();
                item.dispose();
            }
            finishedItems.clear();
            result.addAll(activeItems.values());
            result.addAll(linkItems.values());

        }
        try {
            // Sorting runs on the private copy outside the lock. If the comparator throws
            // StorageException2, the list is still returned, in no guaranteed order.
            java.util.Collections.sort(result, new ColumnComparator(sortColumn));
        } catch (StorageException2 e) {
        }
        return result;
    }

    @Override
    public List getColumns() {
        return toColumnList(COLUMNS);
    }

    @Override
    public void dispose() {
        super.dispose();
        transferQueue.removeListener(this);
        eventBus.removeListener(this);
        synchronized (this) {
            for (Iterator iter = activeItems.values().iterator(); iter.hasNext();) {
                UploadItemFacade item = (UploadItemFacade) iter.next();
                item.dispose();
            }
            activeItems.clear();
            for (Iterator iter = linkItems.values().iterator(); iter.hasNext();) {
                ((ItemFacade) iter.next()).dispose();
            }
            linkItems.clear();
            for (Iterator iter = finishedItems.iterator(); iter.hasNext();) {
                ((ItemFacade) iter.next()).dispose();
            }
            finishedItems.clear();

        }
    }

    @Override
    public String getTitle() {
        return Messages.getString("UploadWindowFacade.0");
    }

    @Override
    protected void disposeInstance() {
        // Only the registered instance may be disposed; clearing the static lets the next open
        // build a new window.
        assert this == instance;
        doDispose();
    }

    private static synchronized void doDispose() {
        instance = null;
    }

    public static synchronized UploadWindowFacade open(ActionContext addTransferDialog) {
        // Only the first call creates a window; while one exists, later calls focus it and return
        // the same object.
        if (instance == null) {
            instance = new UploadWindowFacade(addTransferDialog, AppContext.getServices());
            // The view is parented to the shell of the control owned by the given context's owner.
            new TransferWindowView(addTransferDialog.getOwner().getControl().getShell(), instance).open();
        } else {
            instance.grabFocus();
        }
        return instance;
    }

    public static synchronized void closeInstance() {
        if (instance != null) {
            // Closing goes through the view; the static instance stays set until disposeInstance
            // runs.
            instance.close();
        }
    }

    public static synchronized boolean isOpen() {
        if (instance != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void pauseTransfers() {
        AppContext.getServices().getTransferControl().pause();
    }

    @Override
    public void resumeTransfers() {
        AppContext.getServices().getTransferControl().resume();
    }

    @Override
    public boolean isPaused() {
        return AppContext.getServices().getTransferControl().isPaused();
    }

    @Override
    public Point getDefaultSize(WindowSettings reg) {
        // Integer.MAX_VALUE marks an unset dimension, and each dimension falls back on its own: a
        // stored width of 600 with an unset height gives 600 by 280.
        return new Point(reg.getWidth() == Integer.MAX_VALUE ? 420 : reg.getWidth(),
                reg.getHeight() == Integer.MAX_VALUE ? 280 : reg.getHeight());
    }

    @Override
    public Point getSavedLocation(WindowSettings reg) {
        // If either coordinate is unset, both fall back to the fixed point 1250, 60.
        if (reg.getX() == Integer.MAX_VALUE || reg.getY() == Integer.MAX_VALUE) {
            return new Point(1250, 60);
        } else {
            return new Point(reg.getX(), reg.getY());
        }
    }

    @Override
    public void saveSize(WindowSettings reg, Point size) {
        reg.setSize(size.x, size.y);
    }

    @Override
    public void saveLocation(WindowSettings reg, Point point) {
        reg.setLocation(point.x, point.y);
    }

    @Override
    public int getPosition() {
        return -2;
    }

    public void onLinkAdded(ShareLink link) {
        LinkEndpoint cp = link.getEndpoint();
        // Only links with an UploadEndpoint get a row; other links are ignored.
        if (cp instanceof UploadEndpoint) {
            synchronized (this) {
                LinkUploadItemFacade upload = new LinkUploadItemFacade(this, link, (UploadEndpoint) cp);
                LinkUploadItemFacade previous = (LinkUploadItemFacade) linkItems.put(link, upload);
                // Each link is expected to be added once; put would still replace an earlier row
                // without disposing it.
                assert previous == null;

            }
            scheduleRefresh();
        } else {
            return;
        }
    }

    public void onLinkChanged(ShareLink link) {
        if (link.getEndpoint() instanceof UploadEndpoint) {
            synchronized (this) {
                LinkUploadItemFacade upload = (LinkUploadItemFacade) linkItems.get(link);
                if (upload != null) {
                    // A change refreshes only that link's row, not the whole list.
                    upload.scheduleRefresh();
                }

            }
        }
    }

    public void onLinkRemoved(ShareLink link) {
        if (link.getEndpoint() instanceof UploadEndpoint) {
            synchronized (this) {
                // The removed row goes to finishedItems, so it is disposed on the next
                // getSortedItems or dispose.
                LinkUploadItemFacade upload = (LinkUploadItemFacade) linkItems.remove(link);
                assert upload != null;
                if (upload != null) {
                    finishedItems.add(upload);
                }
            }

            scheduleRefresh();
        }
    }
}
