/*
 * A DownloadItem for content whose layout is not yet known. On completion it first records the
 * PieceInfo in the owner's BlobStore under the key's InfoHash, so later lookups for the same hash
 * find it.
 */
package app.ui;

class SavingItem extends DownloadItem {
    final DownloadCache owner;
    private final ContentKey item;

    SavingItem(DownloadCache owner, MessageSink sink, StatusListener listener, ContentKey item, long size, ContentKey key) {
        super(sink, listener, item, size);
        this.owner = owner;
        this.item = key;
    }

    @Override
    protected synchronized void saveAndComplete(PieceInfo pieceInfo) {
        // Stored before the base completion runs, while this synchronized method still holds the
        // lock.
        owner.blobs.storePieces(item.getInfoHash(), pieceInfo);
        super.saveAndComplete(pieceInfo);
    }
}
