package app.ui;

/**
 * One content read through a cache; its layout comes from the cache's records or, when they
 * have none, from the servers.
 */
public abstract class CacheItem implements PieceState {
	protected final ContentKey key;
	private final long size;
	private PieceInfo info;
	private BaseCache owner;

	protected CacheItem(ContentKey key, long size, PieceInfo info) {
		this.key = key;
		this.size = size;
		this.info = info;
	}

	void bind(BaseCache owner) {
		this.owner = owner;
	}

	public ContentKey getKey() {
		return key;
	}

	public synchronized PieceInfo getPieceInfo() {
		return info;
	}

	public PieceInfo getInfo() {
		return getPieceInfo();
	}

	protected synchronized void saveAndComplete(PieceInfo pieceInfo) {
		this.info = pieceInfo;
	}

	public String describe() {
		return key + " (" + size + " bytes): " + info;
	}

	/**
	 * A layout that does not match the expected size is not taken.
	 */
	public void requestPiece(Runnable task, int pieceSlot) {
		if (getPieceInfo() == null) {
			PieceInfo found = owner.findLayout(key);
			if (found != null && (size < 0 || found.getSize() == size)) saveAndComplete(found);
		}
		task.run();
	}

	public void open(TransferListener listener, PieceKey piece) {
		try {
			listener.onData(owner.getServer().locate(piece), owner.getServer());
		} catch (ErrorEvent e) {
			listener.onError(e);
		}
	}
}
