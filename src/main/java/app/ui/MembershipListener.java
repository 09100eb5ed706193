package app.ui;

import java.util.Iterator;
import java.util.List;

/**
 * On an Index event, fetches every listed key under this listener's folder key and passes itself
 * as the callback, so the replies return here. Other event types are ignored.
 */
class MembershipListener extends EventListener {
    final SyncClient client;

    MembershipListener(SyncClient paramSyncClient, FolderRef paramSavedPosition) {
        this.client = paramSyncClient;
        this.key = paramSavedPosition;
    }

    private final FolderRef key;

    @Override
    public void handleEvent(ChildrenRoot msg) {
        if ((msg instanceof Index)) {
            Iterator localIterator = ((List) ((Index) msg).keys()).iterator();
            while (localIterator.hasNext()) {
                FolderRef localSavedPosition = (FolderRef) localIterator.next();

                this.client.getCacheOwner().fetch(null, new Asn1Reader(this.key, localSavedPosition), this);
            }
        }
    }
}
