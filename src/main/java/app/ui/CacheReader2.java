/*
 * Reads one cache item's bytes in blocks of 131072 bytes. A read turns the byte offset into a
 * block index and into a piece of 32 blocks with a slot inside it. The block is served from a
 * one-entry cache or loaded from the FileStore, and when a hash file is given it is decoded with
 * the piece's key before it is cached. The caller's buffer then gets at most the rest of that
 * block, clipped to the item's known size, so one read never crosses a block boundary.
 */
package app.ui;

import java.util.concurrent.TimeoutException;

public class CacheReader2 {
    private final FileStore store;
    private final CacheItem pieceSource;
    /**
     * Set to 43200000 ms, that is 12 hours, after construction; isExpired turns true once the
     * clock passes it.
     */
    private long expiration;

    /**
     * Looked up before every store load, keyed by block index and by whether hashes were applied,
     * so a decoded copy and a raw copy of the same block are never mixed up.
     */
    private SingleEntryCache blockCache;

    public CacheReader2(CacheItem item, FileStore store) {
        this.pieceSource = item;
        this.store = store;
        this.expiration = Clock.milliTime() + 43200000L;
        this.blockCache = new SingleEntryCache();
    }

    public boolean isExpired() {
        return Clock.milliTime() > expiration;
    }

    public int readBlock(FileRef hashFile, long offset, byte[] data, int bufferOffset, int bufferCount) throws InterruptedException {
        return readBlockWith(hashFile, offset, data, bufferOffset, bufferCount, LoadPriority.USER);
    }

    public int readBlockWith(FileRef hashFile, long offset, byte[] data, int bufferOffset, int bufferCount,
                             LoadPriority priority) {
        try {
            if (false) {
                throw (TimeoutException) null;
            }
            return readBlockWithTimeout(hashFile, offset, data, bufferOffset, bufferCount, priority, 0L);
        } catch (TimeoutException e) {
            throw new RuntimeException(e);
        }
    }

    public int readBlockWithTimeout(FileRef hashFile, long offset, byte[] data, int bufferOffset, int bufferCount,
                                    LoadPriority priority, long timeout) {
        assert offset >= 0;
        assert bufferCount >= 0;
        assert bufferOffset >= 0;
        assert bufferOffset + bufferCount <= data.length;
        DataBlock buffer = loadBlock(offset, hashFile, priority, timeout);
        // loadBlock returns null when the offset is at or past the item's known size, and -1 tells
        // the caller that no bytes are left.
        if (buffer == null) {
            return -1;
        }
        final int blockOffset = (int) (offset % 131072L);
        final PieceInfo known = pieceSource.getPieceInfo();
        // Example: offset 200000 is block 1 at blockOffset 68928. A request for 100000 bytes is
        // cut to the block's remaining 62144 bytes, and to 10000 bytes if the size is 210000. With
        // no known size, only the block limit applies.
        final int copy = (int) Math.min(Math.min(bufferCount, 131072 - blockOffset),
                known == null ? Long.MAX_VALUE : known.getSize() - offset);
        System.arraycopy(buffer.getRawData(), blockOffset, data, bufferOffset, copy);
        return copy;
    }

    private DataBlock loadBlock(long offset, FileRef hashFile, LoadPriority priority, long timeout) {
        final PieceInfo pieceInfo = pieceSource.getPieceInfo();
        if (pieceInfo != null && offset >= pieceInfo.getSize()) {
            return null;
        }
        boolean withHashes = hashFile != null;
        // Example: offset 5000000 gives block 38, which is piece 1 and slot 6 within that piece.
        final int blockIndex = (int) (offset / 131072L);
        final int pieceNum = blockIndex / 32;
        final byte subIndex = (byte) (blockIndex % 32);
        DataBlock buffer = blockCache.get(blockIndex, withHashes);
        if (buffer != null) {
            return buffer;
        }
        // Only reached on a cache miss; the block comes from the FileStore at the caller's
        // priority.
        buffer = (DataBlock) store.load(pieceSource, blockIndex, priority).get(timeout);
        if (withHashes) {
            final PieceInfo info = pieceSource.getPieceInfo();
            // Decoding needs per-piece hashes, and the assertion message describes the item when
            // they are missing.
            assert info.hasHashes() : pieceSource.describe();
            buffer = buffer.withHash(info.getPieceHash(hashFile, pieceNum), subIndex);
        }
        blockCache.put(buffer, blockIndex, withHashes);
        return buffer;
    }
}
