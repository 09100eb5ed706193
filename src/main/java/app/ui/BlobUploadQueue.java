/*
 * Worker thread that uploads pieces through a local disk cache. store writes a piece's blocks into
 * the DiskStore, marks the piece stored in the UploadIndex and submits an UploadPiece; process
 * later reloads the 32 blocks and pushes them to the direct sink, retrying every 30 seconds on
 * IOException. On CacheFullException, or on IOException while not disposed, store hands the piece
 * straight to the direct sink. A lease count guarded by the cache monitor tracks work in flight,
 * and clearCache wipes the cache only when no lease is held and nothing is paused. prioritize,
 * pause and abort reorder, hold back or skip pieces by their first content key.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlobUploadQueue extends WorkerThread implements UploadTarget, UploadWorker {
    /**
     * Each call raises priority by one, and matching pieces are re-created with the negated value,
     * so each call gives a smaller sort key than any earlier call: the first call after
     * construction uses -2, the next -3.
     */
    public void prioritize(ContentKey id) {
        synchronized (this) {
            log.info("Prioritizing " + id);

            // Matches are collected and offered again only after the loop, because the iterator is
            // still walking pending while they are removed.
            ArrayList<UploadPiece> pieces = new ArrayList<UploadPiece>();
            Iterator<UploadPiece> i = pending.iterator();
            priority++;
            while (i.hasNext()) {
                UploadPiece piece = i.next();
                if (piece.isHeadBlob(id)) {
                    i.remove();
                    pieces.add(piece.withPriority(-priority));
                }
            }
            for (UploadPiece piece : pieces)
                pending.offer(piece);

            // Paused pieces of the same content are resubmitted, and the head and piece queues
            // each get a chance to start one entry.
            synchronized (cache) {
                unpause(id);
                resumeHeadUploads();
            }
        }
    }

    /**
     * Only while the worker is started, takes at most one entry from headQueue and one from
     * pieceQueue and submits each; both callers hold the cache monitor.
     */
    private void resumeHeadUploads() {
        if (isStarted()) {
            UploadPiece next = headQueue.poll();
            if (next != null)
                submit(next);

            next = pieceQueue.poll();
            if (next != null)
                submit(next);
        }
    }

    /**
     * Locks this and then cache, the same order that prioritize, pause and abort use. Every paused
     * piece whose first content key equals id is resubmitted and removed through the iterator.
     */
    private void unpause(ContentKey id) {
        synchronized (this) {
            synchronized (cache) {
                log.info("Unpause " + id);
                Iterator<UploadPiece> i = pausedUploads.iterator();
                while (i.hasNext()) {
                    UploadPiece piece = i.next();
                    if (piece.isHeadBlob(id)) {
                        submit(piece);
                        i.remove();
                    }
                }
            }
        }
    }

    public void store(Progress progress, ContentKey[] blobs, PieceKey key, PieceAssembly assembly, DataBlock[] ms, long seq)
            throws IOException, AppException {
        try {
            // The lease is held for the whole cache write so clearCache cannot wipe the cache
            // mid-write; the inner finally returns it on every path.
            acquireLease();
            try {
                log.info("Storing " + key);
                cache.storePiece(key, assembly, ms, true);
                // For example, an assembly of 4 pieces gives a total of 4 * 131072 / 512 = 1024.
                progress.setTotal(assembly.getPieceCount() * 131072 / 512);
                queueStore(key, blobs, seq);
            } catch (AppException e) {
                if (isStarted()) {
                    blobs[0] = UploadPiece.NO_BLOB;
                    headQueue.abort(UploadPiece.NO_BLOB);
                    pieceQueue.abort(UploadPiece.NO_BLOB);
                }

                throw e;
            } finally {
                releaseLease();
            }
        } catch (CacheFullException e) {
            log.info("Cache full - falling back to direct upload for " + key);
            directSink.store(progress, blobs, key, assembly, ms, seq);
        } catch (IOException e) {
            if (!isDisposed()) {
                log.error(
                    "Could not store piece " + key + " into upload cache - falling back to direct upload.",
                    e);
                directSink.store(progress, blobs, key, assembly, ms, seq);
            } else {
                // After disposal the IOException propagates instead of falling back.
                throw e;
            }
        }
    }

    /**
     * Decrements under the cache monitor but wakes the worker outside it, and only when the count
     * reaches zero.
     */
    private void releaseLease() {
        boolean wake = false;
        synchronized (cache) {
            activeCount--;
            assert activeCount >= 0;
            wake = activeCount == 0;
        }

        if (wake)
            super.wake();
    }

    private void acquireLease() {
        synchronized (cache) {
            activeCount++;
        }
    }

    private boolean hasLeases() {
        synchronized (cache) {
            return activeCount > 0;
        }
    }

    /**
     * Each completion callback returns exactly one lease.
     */
    public void onPieceStored() {
        releaseLease();
    }

    public void onPieceFailed() {
        releaseLease();
    }

    /**
     * Called from onStop. Resets and clears the index and the disk cache only when no lease is
     * held and no upload is paused; otherwise it does nothing. The assertions require pending to
     * be empty at this point.
     */
    protected void clearCache() {
        synchronized (cache) {
            assert activeCount >= 0;
            assert pending.isEmpty() : pending;
            if (!hasLeases() && pausedUploads.isEmpty()) {
                log.info("Clearing upload cache");
                blobStore.resetStore();
                cache.clear();
                cleared = true;
                abortedBlobs.clear();
                blobStore.clear();
            }
        }
    }

    /**
     * A piece is skipped when its first content key is NO_BLOB or has been aborted. abortedBlobs
     * is read under the cache monitor, the same monitor that abort writes under.
     */
    private boolean isSkippable(UploadPiece piece) {
        synchronized (cache) {
            return piece.isReady(abortedBlobs);
        }
    }

    /**
     * Moves every pending piece whose first content key equals id into pausedUploads, where it
     * stays until unpause resubmits it. Before that, the head and piece queues each get a chance
     * to start one entry.
     */
    public void pause(ContentKey id) {
        synchronized (this) {
            log.info("Pausing blob upload " + id);
            synchronized (cache) {
                resumeHeadUploads();
                Iterator<UploadPiece> i = pending.iterator();
                while (i.hasNext()) {
                    UploadPiece piece = i.next();
                    if (piece.isHeadBlob(id)) {
                        i.remove();
                        pausedUploads.add(piece);
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless the worker is started. The id stays in abortedBlobs until clearCache
     * empties the set, so pieces of that content that are still queued are skipped when processed.
     */
    public synchronized void abort(ContentKey id) {
        synchronized (cache) {
            if (isStarted()) {
                log.info("Aborting blob upload " + id);
                abortedBlobs.add(id);
                headQueue.abort(id);
                pieceQueue.abort(id);
            }
        }
    }

    @Override
    protected void onStop() {
        clearCache();
        super.onStop();
    }

    private static final Logger LOG = LoggerFactory.getLogger(BlobUploadQueue.class);

    private final File cacheDir;

    private final Logger log;

    /**
     * Number of leases in flight, guarded by the cache monitor; it must never drop below zero.
     */
    private int activeCount;

    private final UploadIndex blobStore;

    private final UploadTarget directSink;

    private final DiskStore cache;

    /**
     * Starts at 1 and only grows, by one per prioritize call.
     */
    private int priority;

    /**
     * Set once clearCache has wiped the cache; it is only shown in restore's error text.
     */
    private boolean cleared;

    /**
     * Makes report log at most one message per queue.
     */
    private boolean reported = false;

    /**
     * Cache size at construction, kept for restore's error text.
     */
    private long initialSize;

    /**
     * Content keys whose pieces are skipped; guarded by the cache monitor.
     */
    private final HashSet abortedBlobs;

    /**
     * Pieces held back by pause until unpause resubmits them.
     */
    private final ArrayList pausedUploads;

    public BlobUploadQueue(File cacheDir, Logger log, DiskStore cache, UploadTarget directSink, UploadIndex blobStore) {
        super("Piece Uploader");
        this.cacheDir = cacheDir;
        this.log = log;
        activeCount = 0;
        this.blobStore = blobStore;
        this.directSink = directSink;
        this.cache = cache;
        cleared = false;
        initialSize = cache.getSize();
        priority = 1;
        abortedBlobs = new HashSet();
        pausedUploads = new ArrayList();
        // held leases keep the upload cache from being cleared
        acquireLease();
        // Because the count starts at two, clearCache stays a no-op until releases outnumber
        // acquires by two.
        acquireLease();

        cache.setLog(log);
    }

    /**
     * Re-queues one piece from the cache under a temporary lease. A state other than 32 is
     * reported and logged, but the piece is still queued. An IOException is rethrown wrapped in a
     * RuntimeException.
     */
    public void restore(PieceKey key, ContentKey blob, long fileSize) {
        try {
            acquireLease();
            assert hasLeases();
            byte state = cache.getState(key);
            if (state != 32) {
                String errorMsg = "Blob " + blob + " not found in cache, " + state +
                        ", cleared: " + cleared + ", sizeatstart: " + initialSize + ", size now: " + cache.getSize();
                report(errorMsg);
                log.error(errorMsg);
            }

            log.info("Restoring " + key + ", " + state);
            queueStore(key, new ContentKey[] { blob }, fileSize);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            releaseLease();
        }
    }

    /**
     * Logs through the class logger only on the first call, and appends a description of the cache
     * directory.
     */
    private void report(String errorMsg) throws IOException {
        if (!reported) {
            reported = true;
            LOG.error("@HIGHPRIO @jdoe from UploadQueueSink: " + errorMsg + "\n"
                    + FileInfo.describe(cacheDir));
        }
    }

    /**
     * Holds a lease while each piece of the layout is checked. Pieces in state 32 are re-queued
     * through restore, and the result is true only when all of them were; an empty piece list
     * yields true.
     */
    public boolean announceInterest(ContentKey blob, PieceInfo info) throws IOException {
        acquireLease();
        
        try {
            log.info("Announce interest " + blob);

            boolean fullypublished = true;
            for (PieceKey key : info.getPieces()) {
                if (cache.getState(key) == 32)
                    restore(key, blob, info.getSize());
                else
                    fullypublished = false;
            }

            return fullypublished;
        } finally {
            releaseLease();
        }
    }

    /**
     * Queues again the pieces of the content that the upload cache holds; the callback is told an
     * error when some are missing.
     */
    public void fetch(ContentKey blob, PieceCallback callback) {
        try {
            PieceInfo info = blobStore.getLayout(blob);
            // A missing layout counts as incomplete, so the callback gets an IOException instead
            // of null. Exceptions from announceInterest are passed to the callback rather than
            // thrown.
            boolean complete = info != null && announceInterest(blob, info);
            callback.done(blob, complete ? null : new IOException("not fully in the upload cache: " + blob));
        } catch (IOException e) {
            callback.done(blob, e);
        }
    }

    /**
     * As fetch; a prioritized content then goes ahead of the others.
     */
    public void upload(ContentKey blob, PieceCallback callback, UploadOptions options) {
        fetch(blob, (key, error) -> {
            // Prioritizing happens even when the fetch reported an error, and it happens before
            // the original callback runs.
            if (options.isPrioritized())
                prioritize(key);
            callback.done(key, error);
        });
    }

    /**
     * The piece is marked stored in the index before it is submitted, so the record exists ahead
     * of any processing.
     */
    private void queueStore(PieceKey key, ContentKey[] blobs, long seq) {
        blobStore.markStored(key);
        submit(new UploadPiece(key, blobs, seq));
    }

    /**
     * Must run on an UploadThread, since the cast fails otherwise. It locks the piece in the
     * index, reloads blocks 0 to 31, rebuilds the assembly and uploads it with retry. A missing
     * block is reported and becomes an IOException. Both failure kinds go to reportFailure, and
     * unlockPiece is called only after a successful upload.
     */
    protected void loadAndUpload(UploadPiece piece) throws InterruptedException {
        if (!isSkippable(piece))
        {
            UploadThread thread = (UploadThread) Thread.currentThread();
            PieceKey key = piece.getKey();
            PieceReleaseTask task = blobStore.lockPiece(key);
            thread.attach(piece, task);
            try {
                log.info("Loading " + piece);
                DataBlock[] ms = new DataBlock[32];
                // A byte index is enough because the array has 32 slots.
                for (byte b = 0; b < ms.length; b++) {
                    BlockKey bk = new BlockKey(key, b);
                    DataBlock m = cache.lookup(bk);
                    if (m != null) {
                        ms[b] = m;
                    } else {
                        String errorMsg = "Block not found in cache: " + bk;
                        report(errorMsg);
                        throw new IOException(errorMsg);
                    }
                }

                PieceAssembly q = new PieceAssembly(ms);
                task.setTotal(q.getPieceCount() * 131072 / 512);
                assert q.getPieceKey().equals(key) : q.getPieceKey() + " vs " + key;
                uploadWithRetry(key, piece.getBlobs(), task, ms, q);
                blobStore.unlockPiece(key);
            } catch (IOException e) {
                log.error("Upload of " + key + " failed", e);
                blobStore.reportFailure(key, e);
            } catch (AppException e) {
                log.error("Upload of " + key + " failed", e);
                blobStore.reportFailure(key, new IOException(e));
            } finally {
                // detach runs on every path, pairing with the attach above.
                thread.detach();
            }
        }
        else
        {
            // Skippable pieces are marked in the index instead of being uploaded.
            log.info("Skipping " + piece);
            blobStore.markSkipped(piece.getKey());
        }
    }

    private void uploadWithRetry(PieceKey key, ContentKey[] blobs, Progress progress, DataBlock[] ms, PieceAssembly q)
            throws InterruptedException, AppException {
        // Loops until the direct sink accepts the piece, passing -1 as the sequence. The loop ends
        // without success only when an exception escapes, for example from progress.check, from
        // the sink as an AppException, or from an interrupt during the 30000 ms sleep.
        while (true) {
            try {
                log.info("Uploading " + key);
                directSink.store(progress, blobs, key, q, ms, -1);
                return;
            } catch (IOException e) {
                progress.check();
                log.error(
                    "Problem while uploading " + key + ", retrying in " + 30000 + "ms",
                    e);
                Thread.sleep(30000L);
            }
        }
    }

    @Override
    protected void process(Object p) throws InterruptedException {
        // Each queued item is cast to UploadPiece.
        loadAndUpload((UploadPiece) p);

    }
}
