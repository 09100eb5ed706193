/*
 * Upload target used when a download should also keep its content in the local cache. Each piece's
 * blocks are reserved in the owner's disk store first and are then passed to the owner's uploader
 * unchanged.
 */
package app.ui;

import java.io.IOException;

class DownloadWriter extends AbstractUploader {
    final DownloadCache owner;
    AbstractUploader delegate;
    DiskStore diskStore;

    DownloadWriter(DownloadCache parent) {
        this.owner = parent;
        this.delegate = parent.getUploader();
        this.diskStore = parent.getDiskStore();
    }

    @Override
    public void store(Progress progress, ContentKey[] node, PieceKey piece, PieceAssembly placement, DataBlock[] blocks,
                           long expires) throws IOException, AppException {
        // If reserving throws, the exception leaves store before the delegate sees the piece.
        diskStore.reserve(piece, placement, blocks, true);
        delegate.store(progress, node, piece, placement, blocks, expires);
    }
}
