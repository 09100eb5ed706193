/*
 * Upload target that keeps content in the local cache while uploading. Each piece's blocks are
 * reserved in the owner's disk store and then handed to the owner's BlobUploadQueue.
 */
package app.ui;

import java.io.IOException;

class UploadWriter extends AbstractUploader {
    final UploadingDownloadCache owner;
    BlobUploadQueue uploader;
    DiskStore diskStore;

    UploadWriter(UploadingDownloadCache parent) {
        this.owner = parent;
        // Reads parent.uploader when constructed, so the owner must already have built its queue.
        this.uploader = parent.uploader;
        this.diskStore = parent.getDiskStore();
    }

    @Override
    public void store(Progress progress, ContentKey[] node, PieceKey piece, PieceAssembly placement, DataBlock[] blocks,
                           long expires) throws IOException, AppException {
        diskStore.reserve(piece, placement, blocks, true);

        uploader.store(progress, node, piece, placement, blocks, expires);
    }
}
