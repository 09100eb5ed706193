/*
 * Receives the root fetch that SyncSession requests. A loaded response becomes the session's last
 * response, clears its stale flag and passes the ids under field codes 71 and 70 to fetchGroup. An
 * error drops the ROOT placeholder from both id sets under the session's lock, so completion can
 * still be reached.
 */
package app.ui;

import java.util.List;

class SyncResponseHandler implements Entity {
    final SyncSession owner;

    SyncResponseHandler(SyncSession owner) {
        this.owner = owner;
    }

    public void onError(Failure failure) {
        synchronized (this.owner) {
            this.owner.pendingIds.remove(FolderRef.ROOT);
            this.owner.unsyncedIds.remove(FolderRef.ROOT);

            this.owner.checkCompletion();
        }
    }

    public void onResult(ChildrenRoot msg) {
        onLoaded(msg);
    }

    public void onLoaded(ChildrenRoot msg) {
        this.owner.lastResponse = ((SyncData) msg);
        this.owner.stale = false;

        List ids = ((SyncData) msg).getFields().getIds((byte) 71, (byte) 70);
        this.owner.fetchGroup(this.owner.state.getCacheOwner(), ids, (SyncData) msg);
    }
}
