package app.ui;

import storage.service.PieceStore;

/**
 * The block server that keeps one bucket of a piece.
 */
public class BlockServer {
	private final PieceStore store;
	private final byte bucket;

	public BlockServer(PieceStore store, byte bucket) {
		this.store = store;
		this.bucket = bucket;
	}

	public void put(PieceKey key, DataBlock block) {
		store.putBlock(key.toString(), bucket, block.getRawData());
	}

	@Override
	public String toString() {
		return "block server of bucket " + bucket;
	}
}
