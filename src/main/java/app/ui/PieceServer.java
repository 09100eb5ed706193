package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;

import storage.service.PieceStore;

/**
 * Client of the storage service's piece server: which buckets a piece still misses, room for
 * writing them, the block servers, and the piece layouts of content by info hash.
 */
public class PieceServer implements BlobSource, ActorRef {
	private final PieceStore store;

	public PieceServer(PieceStore store) {
		this.store = store;
	}

	public void send(BlockListRequest req, PieceKey key, int redundancy) {
		req.complete(store.missing(key.toString(), redundancy));
	}

	/**
	 * Allocates the layout's buckets that are still missing, each on the block server for its
	 * bucket; exclude names servers not to use and may be null.
	 */
	public void send(WriteAllocationRequest req, PieceKey key, BlockServer[] exclude, WriteLayout layout) {
		byte[] buckets = store.allocate(key.toString(), layout.getBuckets());
		BlockServer[] servers = new BlockServer[buckets.length];
		for (int i = 0; i < buckets.length; i++) {
			servers[i] = new BlockServer(store, buckets[i]);
		}
		req.complete(new WriteAllocation(key, buckets, servers));
	}

	public void send(StoreBlocksRequest req, PieceKey key, StoredBlock[] stored) {
		req.complete(store.missing(key.toString(), PieceAssembly.REDUNDANCY));
	}

	/**
	 * Throws ErrorEvent when the servers do not hold the piece.
	 */
	public Blob locate(PieceKey key) {
		if (store.missing(key.toString(), PieceAssembly.REDUNDANCY).length == PieceStore.DATA + PieceAssembly.REDUNDANCY) {
			throw new ErrorEvent("piece not stored: " + key);
		}
		return new Blob(key);
	}

	public DataBlock readBlock(PieceKey key, int bucket) throws IOException {
		byte[] data = store.getBlock(key.toString(), bucket);
		if (data == null) throw new IOException("block " + bucket + " of " + key + " is not stored");
		return new DataBlock(data);
	}

	public void registerLayout(PieceInfo info) {
		store.putLayout(info.getInfoHash().toString(), info.getBytes());
	}

	/**
	 * Answers a piece message (MessageSender) with the layout the servers keep, when they keep one.
	 */
	public void send(Object message, Object target) {
		PieceInfo info = findLayout(((PieceMessage) message).getKey().getInfoHash());
		if (info != null) ((PieceTarget) target).accept(info);
	}

	public PieceInfo findLayout(InfoHash hash) {
		byte[] data = store.getLayout(hash.toString());
		return data == null ? null : PieceInfo.fromBytes(ByteBuffer.wrap(data));
	}
}
