/*
 * Keeps each content's piece layout on disk under its InfoHash. A DiskCache in the given
 * directory, named "Blobs", turns keys and values into bytes through InfoHashSerializer and
 * PieceInfoSerializer, and a KeyValueCache on top of it is what storePieces writes to and
 * findPieces reads from.
 */
package app.ui;

import java.io.File;

public class BlobStore {
    private KeyValueCache blobCache;

    public BlobStore(File dir) {
        final LoggingErrorHandler errHandler = new LoggingErrorHandler();
        final DiskCache pieceDisk = new DiskCache(errHandler, dir, "Blobs", new InfoHashSerializer(),
                new PieceInfoSerializer());
        blobCache = new KeyValueCache(pieceDisk);
    }

    public void storePieces(InfoHash infoHash, PieceInfo pieceInfo) {
        blobCache.put(infoHash, pieceInfo);
    }

    public PieceInfo findPieces(InfoHash id) {
        // The cast holds because the cache is private and storePieces is the only method here that
        // puts into it.
        return (PieceInfo) blobCache.get(id);
    }

    public void close() {
        blobCache.clear2();
    }
}
