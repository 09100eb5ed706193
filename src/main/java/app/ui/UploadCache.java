/*
 * Adds uploads to the block cache: checking or announcing that a key is uploaded, starting uploads
 * of a resource, opening readers and streams for upload content, registering listeners, and
 * queueing, pausing or removing a key's upload.
 */
package app.ui;

import java.io.IOException;

import app.ui.BaseCache.ReaderStream;

public interface UploadCache extends BlockCache {
    boolean tryUpload(ContentKey key);

    void resumeUploads();

    Transfer upload(Progress p, Resource resource, boolean uploadContent) throws IOException, AppException;

    Transfer uploadTo(Progress p, Resource resource, TransferSettings settings) throws IOException, AppException;

    ReaderStream createUploadReader(ContentKey key, Transfer transfer, ReaderOptions options, byte loadPriority, SignatureMarker marker);

    void registerUpload(UploadListener d);

    void finishTransfer(ContentStream stream, SignatureMarker marker);

    ContentStream openStream(ContentKey key, SignatureMarker marker);

    void queueUpload(ContentKey item);

    void unqueueUpload(ContentKey item);

    void removeUploaded(ContentKey key);
}
