package app.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The download of one piece: the block requests waiting for it, and, once the servers located
 * the piece, where its blocks are read from. Touched only on the downloader's thread.
 */
public class ActiveDownload {
	private final PieceKey key;
	private final List<BlockRequest> requests = new ArrayList<BlockRequest>();
	private final List<BlockRequest> queued = new ArrayList<BlockRequest>();
	private BlockStore store;
	private BlobSource source;
	private DownloadFailedException error;
	private boolean finished;

	public ActiveDownload(PieceKey key) {
		this.key = key;
	}

	public PieceKey getKey() {
		return key;
	}

	public BlockStore getStore() {
		return store;
	}

	public void attachStore(BlockStore store) {
		this.store = store;
		store.attach(this);
	}

	public void detach(BlockStore store) throws IOException {
		finished = true;
		store.detach(this);
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * True when no request waits for this download.
	 */
	public boolean isIdle() {
		return requests.isEmpty();
	}

	public void attachRequest(BlockRequest req) {
		requests.add(req);
	}

	public void deliver(Blob blob, BlobSource source) {
		this.source = source;
	}

	/**
	 * Queues the requests not queued yet, once the piece is located.
	 */
	public void start(PieceQueue queue) throws DownloadFailedException, InactiveDownloadException {
		if (error != null) throw error;
		if (finished) throw new InactiveDownloadException(this);
		if (source == null) return;
		for (BlockRequest req : requests) {
			if (!queued.contains(req)) {
				queued.add(req);
				queue.add(new QueuedPiece(this, req, source));
			}
		}
	}

	/**
	 * Keeps the block and answers every request for its slot.
	 */
	public void complete(BlockRequest req, DataBlock block) {
		try {
			store.put(req.getKey(), block);
		} catch (IOException e) {
			LoggerHolder.log.warn("Could not keep block " + req.getKey(), e);
		}
		for (BlockRequest r : new ArrayList<BlockRequest>(requests)) {
			if (r.getKey().equals(req.getKey())) {
				r.setBlock(block, false);
				requests.remove(r);
				queued.remove(r);
			}
		}
	}

	public void failRequest(BlockRequest req, IOException e) {
		req.fail(e);
		requests.remove(req);
		queued.remove(req);
	}

	public void fail(DownloadFailedException e) {
		error = e;
		for (BlockRequest r : requests) {
			r.fail(new IOException(e.getMessage(), e));
		}
		requests.clear();
		queued.clear();
	}

	@Override
	public String toString() {
		return "download of " + key + ", " + requests.size() + " requests";
	}

	private static class LoggerHolder {
		static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(ActiveDownload.class);
	}
}
