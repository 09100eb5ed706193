/*
 * Sends one block to a block server for a store request, or reads one block from a source for a
 * block session. Each outcome is reported to the waiting request or session instead of being
 * thrown.
 */
package app.ui;

import java.io.IOException;

/**
 * Moves single blocks between this client and the block servers.
 */
public class BlockFetcher {
	public void fetch(StoreRequest req, BlockServer server, byte bucket, DataBlock block, WriteAllocation alloc) {
		// A bucket outside the allocation fails the request before the server is called.
		if (!alloc.contains(bucket)) {
			req.fail(new BucketNotFoundException("bucket " + bucket + " is not allocated"));
			return;
		}
		try {
			server.put(alloc.getKey(), block);
			req.complete(new StoredBlock(bucket));
		} catch (IllegalArgumentException e) {
			req.fail(new InvalidArgumentException(e.getMessage(), e));
		} catch (IllegalStateException e) {
			req.fail(new BlockServerFullException(e.getMessage()));
		}
	}

	public void fetch(BlockSession session, PieceKey key, byte slot, BlockRequest request, BlobSource source) {
		try {
			session.complete(request, source.readBlock(key, slot));
		} catch (IOException e) {
			session.fail(request, e);
		}
	}
}
