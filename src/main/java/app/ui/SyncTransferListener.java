/*
 * Reacts to transfer-state events whose data is a DownloadRequest. It resolves each element of
 * type 18 to a file node through the query dispatcher, asks the sync task for that node's relative
 * path, and, when a path comes back, schedules a status scan for it.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncTransferListener implements ActionPaneListener {
    private static final Logger log = LoggerFactory.getLogger(SyncTransferListener.class);
    private SyncTask syncStateResolver;
    private StatusUpdater syncQueue;
    
    public SyncTransferListener(SyncTask syncStateResolver, StatusUpdater syncQueue) {
        this.syncStateResolver = syncStateResolver;
        this.syncQueue = syncQueue;
    }

    @Override
    public void onEvent(Item source, ChangeType type, Object data) {
        if(type == ChangeType.TRANSFER_STATE && data instanceof DownloadRequest) {
            for(Asn1Reader r : ((DownloadRequest) data).getElements()) {
                try {
                    if(r.getElementType() == 18) {
                        FileNode node = (FileNode) QueryDispatcher.getInstance().resolve(r);
                        String s = syncStateResolver.relativePath(node);
                        if (s != null) {
                            syncQueue.scheduleScan(s, node);
                        }
                    }
                } catch (StorageException2 e) {
                    log.debug("could not determine sync state", e);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }
}
