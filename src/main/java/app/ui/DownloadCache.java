/*
 * A disk-backed block cache that also keeps each content's piece layout. Downloads run through the
 * base class, and the resulting PieceInfo is then stored in a BlobStore by InfoHash. createItem
 * builds a DownloadItem from a known layout, or a SavingItem that records the layout when it
 * completes. Size limits, clearing and coverage all work on the FileDiskStore, and whole files
 * live in a FileCache.
 */
package app.ui;

import java.io.File;
import java.io.IOException;

public class DownloadCache extends BaseCache implements BlockCache {
    BlobStore blobs;
    private FileCache files;

    public DownloadCache(Scheduler scheduler, Settings settings, File dir, long maxSize) {
        super(new FileDiskStore(log, dir, "DownCache", maxSize), scheduler, settings);
        blobs = new BlobStore(dir);
        // Calls super.getFileStore() because the override below returns files, which is not yet
        // assigned at this point.
        files = new FileCache(dir, getDiskStore(), super.getFileStore());
    }

    @Override
    protected FileStore getFileStore() {
        return files;
    }

    public void storeData(InfoHash key, FileRef hash, File file) {
        files.store(key, file, hash);
    }

    public Transfer download(Progress progress, Resource resource, boolean downloadContent) throws IOException, AppException {
        // With downloadContent, a DownloadWriter reserves the blocks on disk before passing them
        // to the uploader; otherwise the data goes straight to the uploader.
        final UploadTarget tgt = downloadContent ? new DownloadWriter(this) : getUploader();
        return downloadWith(progress, resource, tgt, new DefaultTransferSettings());
    }

    @Override
    protected Transfer downloadWith(Progress progress, Resource resource, UploadTarget tgt,
                                    TransferSettings settings) throws IOException, AppException {
        final Transfer result = super.downloadWith(progress, resource, tgt, settings);
        // Storing the layout after each download through this method lets createItem and
        // getCoverage find it by hash.
        blobs.storePieces(result.getPieceInfo().getInfoHash(), result.getPieceInfo());
        return result;
    }

    @Override
    protected CacheItem createItem(ContentKey key, long size) {
        final PieceInfo pieces = blobs.findPieces(key.getInfoHash());
        // No layout known yet, so a SavingItem stores one when it completes.
        if (pieces == null) {
            return new SavingItem(this, sink, listener, key, size, key);
        }
        return new DownloadItem(sink, listener, key, pieces);
    }

    protected FileDiskStore getDiskStore() {
        // Uses super.getRawStore() because this class overrides getRawStore to return
        // getDiskStore(), so calling that override here would recurse without end.
        return (FileDiskStore) super.getRawStore();
    }

    @Override
    public void dispose() {
        // The base cache is disposed first, then the blob store and the file cache are closed.
        super.dispose();
        blobs.close();
        files.close();
    }

    protected PieceInfo findPieces(InfoHash infoHash) {
        return blobs.findPieces(infoHash);
    }

    public double getCoverage(InfoHash hash, boolean complete) {
        // A complete entry in the file cache counts as full coverage, but only when complete is
        // requested.
        if (complete && files.isComplete(hash)) return 1.0;

        PieceInfo info = blobs.findPieces(hash);
        if (info == null) return 0.0;
        try {
            DiskStore store = getDiskStore();
            int total = 0, cached = 0;
            // Blocks past the end of the content are never read, so they are not counted.
            long left = info.getSize();
            for (PieceKey piece : info.getPieces()) {
                // Example: size 5000000 has two pieces. The first counts min(32, 39) = 32 blocks,
                // then left becomes 805696, which counts 7 blocks. If store.sizeOf returns 20 and
                // 7, coverage is 27 / 39, about 0.69.
                int pieceSize = (int) Math.min(32, (left + 131071) / 131072);
                left -= 4194304;
                total += pieceSize;
                cached += Math.min(pieceSize, store.sizeOf(piece));
            }
            return total == 0 ? 0.0 : (double) cached / total;
        } catch (IOException e) {
            // A failed store lookup is logged and reported as no coverage.
            log.warn("", e);
            return 0;
        }
    }

    public long getMaxSize() {
        return getDiskStore().getMaxSize();
    }

    public void clearCache() {
        getDiskStore().clear();
    }

    public void setMaxSize(long maxSizeBytes) {
        getDiskStore().setMaxSize(maxSizeBytes);
    }

    public long getSize2() {
        return getDiskStore().getSize();
    }

    public ContentStream newReader(ContentKey key, ReaderOptions options, byte loadPriority, SignatureMarker marker) {
        return new ReaderStream(key, options, loadPriority, marker);
    }

    public ContentStream newStream(ContentKey key, byte loadPriority, SignatureMarker marker) {
        return new ByteStream(key, loadPriority, marker);
    }

    /**
     * The stream must be a FinishableStream, or the cast throws ClassCastException.
     */
    public void finishTransfer(ContentStream stream, SignatureMarker marker) {
        ((FinishableStream) stream).finish(marker);
    }

    public String readEntry(InfoHash key, String path) throws CacheException {
        return files.read(key, path);
    }

    @Override
    protected RawStore getRawStore() {
        return getDiskStore();
    }
}
