/*
 * A cache item that also holds the sink and the status listener it was created with.
 */
package app.ui;

/**
 * Content read through the download cache.
 */
public class DownloadItem extends CacheItem {
	protected final MessageSink sink;
	protected final StatusListener listener;

	public DownloadItem(MessageSink sink, StatusListener listener, ContentKey key, PieceInfo pieces) {
		// Here the size comes from the piece info.
		super(key, pieces.getSize(), pieces);
		this.sink = sink;
		this.listener = listener;
	}

	public DownloadItem(MessageSink sink, StatusListener listener, ContentKey key, long size) {
		// Here no piece info is known yet, so null is passed.
		super(key, size, null);
		this.sink = sink;
		this.listener = listener;
	}
}
