package app.ui;

import java.io.IOException;

/**
 * Loads the blocks of a content: from disk when kept there, else through the downloader.
 */
public class FileStore {
	private final BlockStore store;
	private final PieceDownloader downloader;

	public FileStore(BlockStore store, PieceDownloader downloader) {
		this.store = store;
		this.downloader = downloader;
	}

	public PendingResult load(CacheItem item, int blockIndex, LoadPriority priority) {
		PieceInfo info = item.getPieceInfo();
		if (info != null && blockIndex / 32 < info.getPieceCount()) {
			try {
				DataBlock block = store.find(new BlockKey(info.getPiece(blockIndex / 32), (byte) (blockIndex % 32)));
				if (block != null) {
					BlockRequest done = new BlockRequest(priority);
					done.setBlock(block, true);
					return done;
				}
			} catch (IOException e) {
				// read it from the servers instead
			}
		}
		return downloader.fetch(item, blockIndex, priority);
	}
}
