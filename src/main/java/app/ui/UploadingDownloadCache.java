/*
 * A DownloadCache that also uploads pieces. The constructor attaches a separate upload store to
 * the disk store, builds a BlobUploadQueue that logs to pieces.log, and then either runs recovery
 * from the UploadIndex or calls onPieceStored. tryUpload and newReader announce interest in a key
 * using the layout the parent stored. Keys still pending upload are read through a CopyStream over
 * the upload records, and queue, pause and abort requests go straight to the uploader.
 */
package app.ui;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;

public class UploadingDownloadCache extends DownloadCache implements UploadCache {
    protected BlobUploadQueue uploader;
    private DiskStore uploadStore;
    private UploadIndex uploadIndex;

    public UploadingDownloadCache(Scheduler scheduler, Settings settings, File dir, long maxSize) {
        super(scheduler, settings, dir, maxSize);

        // getUploadStore returns null until this field is set.
        uploadIndex = new UploadIndex(dir);

        File uploadLog = new File(dir, "pieces.log");
        final Logger logger = LogProvider.getLogger(uploadLog.getAbsolutePath());
        uploadStore = new FileUploadStore(logger, dir, "UpCache");
        getDiskStore().attach(uploadStore);

        uploader = new BlobUploadQueue(uploadLog, logger, uploadStore, getUploader(), uploadIndex);

        // Recovery is handed the queue; otherwise onPieceStored is called on it directly.
        if (uploadIndex.needsRecovery()) {
            new UploadRecovery(uploadIndex, sink, getUploadStore()).recover(uploader);
        } else {
            uploader.onPieceStored();
        }
    }

    public boolean tryUpload(ContentKey key) {
        try {
            // An already uploaded key succeeds without using the queue. A key with no stored
            // layout, or one the queue does not accept, returns false and is not recorded.
            if (uploadIndex.isUploaded(key)) return true;
            PieceInfo pieces = findPieces(key.getInfoHash());
            if (pieces == null || !uploader.announceInterest(key, pieces)) {
                return false;
            }
            uploadIndex.record(key, pieces);
            return true;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public ContentStream newReader(ContentKey key, ReaderOptions options, byte loadPriority, SignatureMarker marker) {
        if (uploadIndex.isPending(key.getInfoHash())) {
            final PieceInfo info = findPieces(key.getInfoHash());
            assert info != null;
            try {
                if (!uploader.announceInterest(key, info)) {
                    // This only logs; the read still goes through the CopyStream.
                    log.warn("Copied item that still needs to be uploaded but is not fully in cache: " + key);
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return new CopyStream(key, getUploadStore(), info, options, loadPriority, marker);
        }
        return super.newReader(key, options, loadPriority, marker);
    }

    public void resumeUploads() {
        uploader.onPieceFailed();
    }

    public Transfer uploadTo(Progress progress, Resource resource, TransferSettings settings) throws IOException, AppException {
        // Passes the queue itself as the target, so no disk reservation happens, unlike upload
        // with uploadContent.
        return downloadWith(progress, resource, uploader, settings);
    }

    public Transfer upload(Progress progress, Resource resource, boolean uploadContent) throws IOException, AppException {
        UploadTarget tgt = uploadContent ? new UploadWriter(this) : uploader;
        return downloadWith(progress, resource, tgt, new DefaultTransferSettings());
    }

    @Override
    public void dispose() {
        // The queue is shut down before the parent disposes, and the upload store is closed last.
        uploader.shutdown();
        super.dispose();
        uploadStore.close();
    }

    @Override
    protected UploadRecords getUploadStore() {
        try {
            // IOException is rethrown unchecked.
            return uploadIndex == null ? null : uploadIndex.createStore();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void registerUpload(UploadListener d) {
        uploadIndex.register(d);
    }

    public void queueUpload(ContentKey key) {
        uploader.prioritize(key);
    }

    public void unqueueUpload(ContentKey key) {
        uploader.pause(key);
    }

    public void removeUploaded(ContentKey key) {
        uploader.abort(key);
    }

    public ContentStream openStream(ContentKey key, SignatureMarker marker) {
        return createStream(key, marker);
    }
}
