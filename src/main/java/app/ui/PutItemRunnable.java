/*
 * Adds one upload entry to the upload window's active rows when run, and then refreshes the
 * window.
 */
package app.ui;

class PutItemRunnable implements Runnable {
    final UploadWindowFacade outer;

    private final Asn1Reader entry;

    private final DownloadRequest group;

    PutItemRunnable(UploadWindowFacade facade, Asn1Reader item, DownloadRequest request) {
        this.outer = facade;
        this.entry = item;
        this.group = request;
    }

    @Override
    public void run() {
        // An upload that ended before this ran is not listed again.
        if (group.isDone()) {
            return;
        }
        HoverInfo key = new HoverInfo(entry, group.getKey());
        synchronized (outer) {
            // A row already stored under the same entry and request key is replaced, and the old
            // row moves to finishedItems, where the next getSortedItems disposes it. The lock on
            // outer is the same one the window's synchronized methods use.
            UploadItemFacade previous = (UploadItemFacade) outer.activeItems.put(key,
                    new UploadItemFacade(entry, outer, group));
            if (previous != null) {
                outer.finishedItems.add(previous);
            }
        }
        outer.fireRefresh();
    }
}
