/*
 * On an Index, fetches each listed child through the client's cache owner, keyed by this
 * listener's folder and the child, with itself as the callback; any other message is ignored.
 */
package app.ui;

import java.util.Iterator;

class MembershipListener extends EventListener {
    final SyncClient client;

    MembershipListener(SyncClient client, FolderRef key) {
        this.client = client;
        this.key = key;
    }

    private final FolderRef key;

    @Override
    public void handleEvent(ChildrenRoot msg) {
        if ((msg instanceof Index)) {
            Iterator iterator = ((Index) msg).keys().iterator();
            while (iterator.hasNext()) {
                FolderRef childKey = (FolderRef) iterator.next();

                this.client.getCacheOwner().fetch(null, new Asn1Reader(this.key, childKey), this);
            }
        }
    }
}
