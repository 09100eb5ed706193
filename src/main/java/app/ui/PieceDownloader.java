/*
 * Runs block downloads on a single worker thread. Public calls such as requestBlock,
 * completeRequest and failRequest only enqueue tasks. Each task runs on the worker, after which
 * processQueue hands ready pieces to the BlockFetcher until the queue is empty or the bandwidth
 * budget says to wait. pendingPieces keeps one ActiveDownload per piece key; dispatchBlock fills
 * it and finishDownload, which asserts it is on the worker, empties it.
 */
package app.ui;

import java.io.IOException;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PieceDownloader extends WorkerThread implements PieceHandler {

    private static final Logger log = LoggerFactory.getLogger(PieceDownloader.class);

    private final HashMap pendingPieces;
    private final BlockFetcher blockFetcher;
    private final BlockStore localStore;
    final PieceQueue queue;
    private final Bandwidth bandwidth;
    /**
     * Set when the bandwidth budget is exhausted; while set, awaitWork leaves the piece queue
     * closed until UnthrottleTask clears the flag on the worker.
     */
    boolean throttled;
    final Runnable unthrottleTask;
    private final Runnable rescheduleTask;

    public PieceDownloader(BlockStore localStore, BlockFetcher blockFetcher, Bandwidth bandwidth) {
        super("Downloader");
	unthrottleTask = new UnthrottleTask(this);
	rescheduleTask = new RescheduleTask(this);

        this.localStore = localStore;
        this.blockFetcher = blockFetcher;
        this.bandwidth = bandwidth;
        queue = new PieceQueue();
        throttled = false;
        pendingPieces = new HashMap();
    }

    /**
     * Every queued task is followed by a drain, so work the task made ready is started at once.
     */
    protected void runAndDrain(Runnable task) {
        task.run();
        processQueue();
    }

    @Override
    protected synchronized void awaitWork() throws InterruptedException {
        if (!throttled) queue.open();
        super.awaitWork();
    }

    private void processQueue() {
        long now = Clock.milliTime() - 10 * 1000;
        while (true) {
            try {
                while (true) {
                    long throttleTime = bandwidth.getAvailable();
                    // A wait above 100 ms stops the drain. The flag ensures only one reschedule
                    // timer is pending at a time, and that timer later enqueues UnthrottleTask.
                    if (throttleTime > 100) {
                        if (!throttled) {
                            throttled = true;
                            Timers.shared.schedule(throttleTime, rescheduleTask);
                        }
                        return;
                    }

                    QueuedPiece piece = queue.pollReady(now);
                    if (piece == null) return;

                    assert !piece.ref.isFinished();
                    assert piece.ref.getStore().get(piece.ref.getKey()) == piece.ref;

                    BlockSession session = new BlockSession(this, piece.ref);
                    blockFetcher.fetch(session, piece.key, piece.slot, piece.request, piece.extra);
                    // Each fetch charges 131072 against the bandwidth budget.
                    bandwidth.consume(131072);
                }
            } catch (InactiveDownloadException ex) {
                log.info("Discarding inactive piece download " + ex.getDownload());
                finishDownload(ex.getDownload());
            }
        }
    }

    public ActiveDownload startDownload(PieceState session, PieceKey key) {
        ActiveDownload download = new ActiveDownload(key);
        download.attachStore(localStore);
        // The listener routes this download's callbacks back onto the worker queue.
        session.open(new DownloadListener(this, download), key);
        return download;
    }

    public BlockRequest requestBlock(PieceState piece, int slot, LoadPriority priority) {
        BlockRequest request = new BlockRequest(priority);
        enqueue(new BlockRequestTask(this, piece, slot, request));
        return request;
    }

    public void completeRequest(BlockRequest req, DataBlock block) {
        enqueue(new CompleteTask(this, req, block));
    }

    public void failRequest(BlockRequest req, IOException ex) {
        String msg = "request failed for block " + req.getKey();
        // A stack trace is logged only when the exception carries no message.
        if (ex.getMessage() == null) log.warn(msg, ex);
        else log.info(msg + ": " + ex.getMessage());

        enqueue(new FailTask(this, req, ex));
    }

    final void finishDownload(ActiveDownload download) {
        try {
            assert Thread.currentThread() == thread;

            // Removal and detach happen together, so a later request for the same key starts a
            // fresh download; an IOException from detach is rethrown unchecked.
            ActiveDownload d = (ActiveDownload) pendingPieces.remove(download.getKey());
            assert d == download : d + ", " + download;
            download.detach(localStore);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    void scheduleBlock(PieceState piece, int slot, BlockRequest req) {
        // Example: slot 70 is block 6 of piece slot 2, since 70 / 32 = 2 and 70 % 32 = 6.
        int pieceSlot = slot / 32;
        PieceInfo info = piece.getInfo();

        // Without piece info, the request is parked in a ScheduleTask handed to the piece for that
        // piece slot.
        if (info == null)
            piece.requestPiece(new ScheduleTask(this, req, piece, slot), pieceSlot);
        else {
            byte dataSlot = (byte) (slot % 32);
            dispatchBlock(piece, dataSlot, req, info.getPiece(pieceSlot));
            maybePrefetch(piece, pieceSlot, dataSlot, info, req.getPriority());
        }
    }

    private void maybePrefetch(PieceState piece, int pieceSlot, byte dataSlot, PieceInfo info, LoadPriority priority) {
        // Reading one of the last nine blocks (23 to 31) of a piece hints the first block of the
        // next piece, unless this is the last piece. For example, slot 55 is block 23 of piece 1
        // and requests slot 64.
        if (priority.allowsPrefetch() && dataSlot > 22) {
            int nextPieceSlot = pieceSlot + 1;
            if (nextPieceSlot < info.getPieceCount())
                requestBlock(piece, nextPieceSlot * 32, LoadPriority.HINT);
        }
    }

    private void dispatchBlock(PieceState session, byte slot, BlockRequest req, PieceKey key) {
        BlockKey blockKey = new BlockKey(key, slot);

        ActiveDownload download = (ActiveDownload) pendingPieces.get(key);
        // With no download yet, the block is served from the local store when it is already there;
        // otherwise one download is started for the whole piece and recorded.
        if (download == null) {
            try {
                DataBlock block = localStore.find(blockKey);
                if (block != null) {
                    req.setBlock(block, true);
                    return;
                }

                download = startDownload(session, key);
                pendingPieces.put(key, download);
            } catch (IOException e) {
                req.fail(e);
                return;
            }
        }

        try {
            req.assign(download, slot);
            download.attachRequest(req);
            download.start(queue);
        } catch (DownloadFailedException | InactiveDownloadException e) {
            finishDownload(download);
        }
    }

    public PendingResult fetch(PieceState piece, int slot, LoadPriority priority) {
        return requestBlock(piece, slot, priority);
    }

    @Override
    protected void process(Object task) {
        runAndDrain((Runnable) task);
    }
}
