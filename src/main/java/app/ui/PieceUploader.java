/*
 * Stores one piece of 32 data blocks by negotiating with a piece server until it reports no
 * missing blocks. store takes a per-piece lock, asks for the missing block list, then loops. When
 * many blocks are missing and HTTP is allowed, it posts the whole piece through HttpPieceUploader.
 * Otherwise it obtains a write allocation, sends the missing blocks to block servers through the
 * BlockFetcher and reports what was stored, getting the next missing list in reply. Server calls
 * sit in retry loops with long sleeps, so store can block for minutes.
 */
package app.ui;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PieceUploader extends AbstractUploader {

    private final static Logger log = LoggerFactory.getLogger(PieceUploader.class);

    private final PieceServer server;
    private final PieceLockSet pieceLocks;
    private final UploadControl limiter;
    private final BlockFetcher codec;
    private final HttpPieceUploader httpUploader;
    /**
     * Off by default; setHttpEnabled must be called before the HTTP path is ever tried.
     */
    private boolean httpEnabled = false;

    public PieceUploader(PieceServer server, BlockFetcher codec, UploadControl limiter) {
        this.server = server;
        this.codec = codec;
        this.limiter = limiter;
        this.pieceLocks = new PieceLockSet();
        this.httpUploader = new HttpPieceUploader(limiter);
    }

    public void setHttpEnabled(boolean httpEnabled) {
        this.httpEnabled = httpEnabled;
    }

    @Override
    public void store(Progress progress, ContentKey[] hashes, PieceKey pieceKey, PieceAssembly request, DataBlock[] dataBlocks, long capacity) {

        try {
            assert dataBlocks.length == 32 : dataBlocks.length;

            // Prevents two concurrent stores of the same piece; the lock is released in the
            // finally below.
            pieceLocks.acquire(pieceKey);
            try {
                WriteLayout layout = new WriteLayout(request);
                byte[] blockList = requestBlockList(pieceKey, request);
                // Only this first list goes through decodeBlockList; lists returned later inside
                // the loop are used as received.
                blockList = request.decodeBlockList(blockList);
                // Counts consecutive IOExceptions; every successful round resets it to 0.
                int tries = 0;

                while (blockList.length > 0) {
                    try {
                        // HTTP is chosen only when more blocks are missing than the request's max
                        // size and the HTTP uploader has not hit its failure limit.
                        if (blockList.length > request.getMaxSize() && httpEnabled && httpUploader.canUpload()) {
                            HttpURLConnection con;
                            //serialize http connections
                            synchronized (this) {
                                log.info("storing piece " + pieceKey + ": uploading base blocks via http(s)");
                                long start = System.currentTimeMillis();
                                con = httpUploader.postPiece(pieceKey, dataBlocks, capacity, progress, context);
                                long time = System.currentTimeMillis() - start;
                                log.info("took " + time + " to upload base blocks");
                            }
                            try {
                                // The response is read outside the synchronized block, so another
                                // piece can start posting while this one waits for its status.
                                httpUploader.checkResponse(con);
                            } finally {
                                con.disconnect();
                            }
                            blockList = requestBlockList(pieceKey, request);//refresh
                            tries = 0;
                        } else {
                            log.info("storing piece " + pieceKey + ": missing blocks = " + blockList.length + ": " + Arrays.toString(blockList));
                            // The 32 data blocks fill slots 0 to 31 of a 54-slot array, and block
                            // list entries index this array; slots 32 to 53 start null and are
                            // passed to Layouts.extend with the block list.
                            DataBlock[] blocks = new DataBlock[54];
                            System.arraycopy(dataBlocks, 0, blocks, 0, dataBlocks.length);

                            layout = Layouts.extend(layout, blocks, blockList);
                            WriteAllocation alloc = requestWriteLayout(pieceKey, layout);

                            // If the server allocated different buckets than requested, wait 30
                            // seconds and retry with the allocated list instead.
                            if (!ArrayUtils.equals(alloc.getBucketIds(), blockList)) {
                                log.warn("Block list changed: " + Arrays.toString(blockList) + " vs. " + Arrays.toString(alloc.getBucketIds()));
                                Thread.sleep(30 * 1000);

                                blockList = alloc.getBucketIds();
                                continue;
                            }

                            ArrayList stored = storeBlocks(progress, blockList, blocks, alloc);
                            assert stored.size() > 0;

                            // The server's reply to the stored list becomes the next missing list;
                            // an empty reply ends the loop.
                            blockList = sendBlockList(pieceKey, stored);
                            tries = 0;
                        }
                    } catch (IOException e) {
                        progress.check();
                        // Example: the first three IOExceptions in a row each sleep 30 seconds and
                        // loop again, and the fourth is rethrown.
                        if (tries++ < 3) {
                            log.warn("IOException: tries = " + tries, e);
                            Thread.sleep(30 * 1000);
                        } else {
                            throw e;
                        }
                    }
                }
            } catch (ErrorEvent e) {
                // ErrorEvent is wrapped, together with the piece key, in an unchecked exception.
                throw new RuntimeException("Error while uploading " + pieceKey, e);
            } finally {
                pieceLocks.release(pieceKey);
            }
        } catch (Throwable throwable) {
            // Checked exceptions such as IOException and InterruptedException leave store
            // unchanged and undeclared through this generic rethrow.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Synchronized on the uploader, so only one piece sends blocks at a time; this also excludes
     * the HTTP post section of store.
     */
    private synchronized ArrayList storeBlocks(Progress progress, byte[] blockList, DataBlock[] blocks, WriteAllocation alloc) {
        try {
            IOException exception = null;
            BlockServer[] servers = alloc.getServers();
            LinkedList pending = new LinkedList();
            ArrayList stored = new ArrayList();
            byte j = 0;
            byte i = 0;

            while (true) {
                // Keeps at most 10 requests in flight: j is the next block to send and i the next
                // result to collect, both in block list order.
                while ((pending.size() < 10) && (j < blockList.length)) {
                    StoreRequest req = new StoreRequest();
                    pending.add(req);
                    limiter.onProgress(progress);
                    // Block blockList[j] goes to servers[j]; for example, list {3, 40} sends
                    // blocks[3] to servers[0] and blocks[40] to servers[1].
                    codec.fetch(req, servers[j], blockList[j], blocks[blockList[j]], alloc);
                    j++;
                }

                if (pending.size() <= 0) break;
                // Results are taken oldest first, so index i matches the request being read.
                StoreRequest req = (StoreRequest) pending.removeFirst();

                try {
                    StoredBlock result = (StoredBlock) req.getResult();
                    progress.advance(2 * 128);

                    stored.add(result);
                } catch (BlockServerFullException e) {
                    exception = (IOException) new IOException().initCause(e);
                    log.warn("Block " + servers[i] + " failed, bucket id = " + alloc.getBucketId(blockList[i]) + ": block server is full");
                } catch (BucketNotWritableException e) {
                    exception = (IOException) new IOException().initCause(e);
                    log.warn("Block " + servers[i] + " failed, bucket id = " + alloc.getBucketId(blockList[i]) + ": bucket not writable");
                } catch (BucketNotFoundException e) {
                    exception = (IOException) new IOException().initCause(e);
                    log.warn("Block " + servers[i] + " failed, bucket id = " + alloc.getBucketId(blockList[i]) + ": bucket not found");
                } catch (NoMatchingServerException e) {
                    exception = (IOException) new IOException().initCause(e);
                    log.warn("Block " + servers[i] + " failed, bucket id = " + alloc.getBucketId(blockList[i]) + ": no matching block server found");
                } catch (BucketInTransferException e) {
                    exception = (IOException) new IOException().initCause(e);
                    log.warn("Block " + servers[i] + " failed, bucket id = " + alloc.getBucketId(blockList[i]) + ": bucket in transfer");
                } catch (InvalidArgumentException e) {
                    exception = e;
                    log.warn("ConnectionException, Block " + servers[i] + " failed, bucket id = " + alloc.getBucketId(blockList[i]) + ": " + e.toString());
                }

                i++;
            }

            // Partial success is returned as is; the last failure is thrown only when no block was
            // stored.
            if (stored.isEmpty()) {
                assert exception != null;
                throw exception;
            }

            return stored;
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Retries up to three times on InvalidArgumentException with 30-second sleeps, then rethrows;
     * returns the server's new missing block list.
     */
    private byte[] sendBlockList(PieceKey pieceKey, ArrayList stored) throws InterruptedException, InvalidArgumentException {
        byte[] bytes;
        int tries = 0;

        while (true) {
            try {
                StoreBlocksRequest req = new StoreBlocksRequest();
                server.send(req, pieceKey, (StoredBlock[]) stored.toArray(new StoredBlock[stored.size()]));
                bytes = (byte[]) req.getResult();
                break;
            } catch (InvalidArgumentException e) {
                if (tries++ < 3) {
                    log.warn("Proxy not ready, waiting...");
                    Thread.sleep(30 * 1000);
                } else {
                    throw e;
                }
            }
        }

        return bytes;
    }

    /**
     * Retries forever, and the wait depends on the cause and is shorter in test mode. For example,
     * it waits 3 minutes (15 seconds in test mode) when no writable boxes are online.
     */
    private WriteAllocation requestWriteLayout(PieceKey pieceKey, WriteLayout layout) throws InterruptedException {
        WriteAllocation alloc;

        while (true) {
            try {
                WriteAllocationRequest req = new WriteAllocationRequest();
                server.send(req, pieceKey, null, layout);

                alloc = (WriteAllocation) req.getResult();
                break;
            } catch (NoWritableBoxException e) {
                log.error("Not enough writable boxes online. @jdoe", e);
                Thread.sleep(BuildFlags.isTestMode() ? 60 * 1000 : 5 * 60 * 1000);
            } catch (NoWritableBoxesOnlineException e) {
                log.error("Not enough writable boxes online. @jdoe", e);
                Thread.sleep(BuildFlags.isTestMode() ? 15 * 1000 : 3 * 60 * 1000);
            } catch (ServerBusyException e) {
                Thread.sleep(BuildFlags.isTestMode() ? 60 * 1000 : 5 * 60 * 1000);
            }
        }

        return alloc;
    }

    /**
     * Retries forever, every 30 seconds, while the server answers with InvalidArgumentException.
     */
    private byte[] requestBlockList(PieceKey pieceKey, PieceAssembly request) throws InterruptedException {
        byte[] bytes;

        while (true) {
            try {
                BlockListRequest req = new BlockListRequest();
                server.send(req, pieceKey, request.getMaxSize());

                bytes = (byte[]) req.getResult();
                break;
            } catch (InvalidArgumentException e) {
                log.warn("Proxy not ready, waiting...");
                Thread.sleep(30 * 1000);
            }
        }

        return bytes;
    }

    /**
     * The unchecked cast to T is erased, so the original throwable is rethrown as is; the return
     * type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
