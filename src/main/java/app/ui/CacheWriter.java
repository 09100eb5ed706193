package app.ui;

import java.io.IOException;

/**
 * Upload target that only keeps the blocks in the cache's store, at the pace of a throttle.
 */
public class CacheWriter extends AbstractUploader {
	private final BlockStore store;
	private final UploadControl throttle;

	public CacheWriter(BlockStore store, UploadControl throttle) {
		this.store = store;
		this.throttle = throttle;
	}

	@Override
	public void store(Progress progress, ContentKey[] blobs, PieceKey key, PieceAssembly assembly, DataBlock[] blocks,
			long seq) throws IOException {
		for (int b = 0; b < blocks.length; b++) {
			if (!blocks[b].equals(DataBlock.ZERO)) throttle.onProgress(progress);
			store.put(new BlockKey(key, (byte) b), blocks[b]);
		}
	}
}
