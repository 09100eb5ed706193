package app.ui;

import java.io.IOException;

/**
 * A wanted block; answered from the local store or by a download of its piece.
 */
public class BlockRequest extends PendingResult {
	private final LoadPriority priority;
	private ActiveDownload download;
	private BlockKey key;
	private boolean local;

	public BlockRequest(LoadPriority priority) {
		this.priority = priority;
	}

	public LoadPriority getPriority() {
		return priority;
	}

	public BlockKey getKey() {
		return key;
	}

	public ActiveDownload getDownload() {
		return download;
	}

	public void assign(ActiveDownload download, byte slot) {
		this.download = download;
		this.key = new BlockKey(download.getKey(), slot);
	}

	public void setBlock(DataBlock block, boolean local) {
		this.local = local;
		set(block);
	}

	/**
	 * True when the block came from the local store.
	 */
	public boolean isLocal() {
		return local;
	}

	public void fail(IOException e) {
		setError(e);
	}
}
