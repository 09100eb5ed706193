/*
 * A block-store cache built on shared parts. Content comes in through readStream, paced by the
 * read throttle, and its layout is registered with the server. Reads go through createEntry, which
 * binds an item to this cache and wraps it in a CacheReader2 over the FileStore. Blocks that are
 * not kept are fetched by the downloader, paced by a Bandwidth over the connection settings.
 * ReaderStream and its subclasses read through such an entry from a tracked position. Uploads go
 * through a PieceUploader paced by the write throttle.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A content cache over a block store: brings content in as pieces through an upload target,
 * reads it back block by block (downloading what is not kept), and paces both with throttles
 * that read their rates from the connection settings.
 */
public abstract class BaseCache implements Cache {
	protected static final Logger log = LoggerFactory.getLogger(BaseCache.class);

	private final RawStore rawStore;
	private final Scheduler scheduler;
	private final Throttle readThrottle;
	private final Throttle writeThrottle;
	private final PieceUploader uploader;
	private final PieceDownloader downloader;
	private final FileStore fileStore;
	/**
	 * Built in the constructor as a MessageSender to the scheduler's server; items and findLayout
	 * send through it.
	 */
	protected MessageSink sink;
	/**
	 * Stays null until setListener is called; items created before then are given null.
	 */
	protected StatusListener listener;

	protected BaseCache(RawStore store, Scheduler scheduler, Settings settings) {
		this.rawStore = store;
		this.scheduler = scheduler;
		sink = new MessageSender(scheduler.getServer());
		// The boolean tells the two throttles apart: false here for reading, true below for
		// writing; both read their rate from the same connection settings.
		readThrottle = new Throttle(settings.getConnection(), false);
		writeThrottle = new Throttle(settings.getConnection(), true);
		uploader = new PieceUploader(scheduler.getServer(), scheduler.getFetcher(), writeThrottle);
		uploader.setHttpEnabled(settings.isHttpEnabled());
		// The downloader writes into the same raw store the cache reads, so fetched blocks become
		// local.
		downloader = new PieceDownloader(store, scheduler.getFetcher(), new Bandwidth(settings.getConnection()));
		fileStore = new FileStore(store, downloader);
	}

	protected RawStore getRawStore() {
		return rawStore;
	}

	protected FileStore getFileStore() {
		return fileStore;
	}

	/**
	 * Sends pieces to the servers.
	 */
	public AbstractUploader getUploader() {
		return uploader;
	}

	PieceServer getServer() {
		return scheduler.getServer();
	}

	/**
	 * The layout the servers keep for the content, or null.
	 */
	PieceInfo findLayout(ContentKey key) {
		// The relay collects the reply to the key request; pollLayout yields null when no layout
		// came back.
		MessageRelay relay = new MessageRelay();
		sink.send(relay, key);
		return relay.pollLayout();
	}

	protected UploadRecords getUploadStore() {
		// No upload records by default.
		return null;
	}

	protected CacheItem createItem(ContentKey key, long size) {
		return new DownloadItem(sink, listener, key, size);
	}

	/**
	 * Runs the transfer; the layout of what it brought in is given to the servers, so the content
	 * can be read back from anywhere.
	 */
	protected Transfer downloadWith(Progress progress, Resource resource, UploadTarget tgt, TransferSettings settings)
			throws IOException, AppException {
		Transfer transfer = new Transfer(resource, settings);
		transfer.run(progress, tgt);
		// Registering only after run completes means a failed transfer throws before any layout
		// reaches the server.
		scheduler.getServer().registerLayout(transfer.getPieceInfo());
		return transfer;
	}

	public CacheReader2 createEntry(ContentKey key, long size) {
		CacheItem item = createItem(key, size);
		item.bind(this);
		return new CacheReader2(item, getFileStore());
	}

	/**
	 * Brings the stream's content into this cache only.
	 */
	public Transfer readStream(InputStream from) throws IOException {
		// Writes into the raw store through a CacheWriter paced by the read throttle, with fresh
		// progress and default transfer settings.
		return downloadWith(new ProgressState(), new Resource(from), new CacheWriter(rawStore, readThrottle),
				new DefaultTransferSettings());
	}

	public void putData(StreamData data, ContentKey key) {
		put(data.getStream(), key);
	}

	public void putBytes(ByteData data, ContentKey key) {
		put(new ByteArrayInputStream(data.getBytes()), key);
	}

	private void put(InputStream in, ContentKey key) {
		try {
			Transfer transfer = readStream(in);
			// Only info hashes are compared; a mismatch is thrown as AppException, and an
			// IOException is wrapped in one as well.
			if (!transfer.getKey().getInfoHash().equals(key.getInfoHash())) {
				throw new AppException("content does not match " + key + ": " + transfer.getKey());
			}
		} catch (IOException e) {
			throw new AppException(e);
		}
	}

	public CacheStats getStats() {
		return new CacheStats(rawStore.getSize());
	}

	public void setListener(Context listener) {
		this.listener = listener;
	}

	public UploadControl getReadThroughput() {
		return readThrottle;
	}

	public UploadControl getWriteThroughput() {
		return writeThrottle;
	}

	public ReaderStream createUploadReader(ContentKey key, Transfer transfer, ReaderOptions options, byte loadPriority,
			SignatureMarker marker) {
		return new ReaderStream(key, options, loadPriority, marker);
	}

	protected ContentStream createStream(ContentKey key, SignatureMarker marker) {
		// The USER ordinal is passed as a byte and turned back into a LoadPriority by
		// ReaderStream's constructor.
		return new ByteStream(key, (byte) LoadPriority.USER.ordinal(), marker);
	}

	public void dispose() {
		// The downloader works over the raw store, so it is stopped before the store is closed.
		downloader.shutdown();
		rawStore.close();
	}

	/**
	 * Reads a content from this cache from the options' offset on, until finished.
	 */
	public class ReaderStream extends ContentStream implements FinishableStream {
		private final ContentKey key;
		private final LoadPriority priority;
		private final CacheReader2 reader;
		private long position;
		private SignatureMarker marker;
		private boolean finished;

		public ReaderStream(ContentKey key, ReaderOptions options, byte loadPriority, SignatureMarker marker) {
			// A size of -1 is passed because the content's size is not known here.
			this(key, createEntry(key, -1), options, loadPriority, marker);
		}

		ReaderStream(ContentKey key, CacheReader2 reader, ReaderOptions options, byte loadPriority,
				SignatureMarker marker) {
			this.key = key;
			this.reader = reader;
			// The byte is used as an index into LoadPriority.values(); a value outside that range
			// throws ArrayIndexOutOfBoundsException.
			this.priority = LoadPriority.values()[loadPriority];
			// Null options start the read at byte 0.
			this.position = options == null ? 0 : options.getOffset();
			this.marker = marker;
		}

		public ContentKey getKey() {
			return key;
		}

		@Override
		public int read(byte[] buffer, int offset, int count) {
			// Once finish is called, every read returns -1, even if data remains.
			if (finished) return -1;
			int n = reader.readBlockWith(null, position, buffer, offset, count, priority);
			// Only positive counts move the position, so a zero or negative result is returned
			// without advancing.
			if (n > 0) position += n;
			return n;
		}

		@Override
		public int read() {
			byte[] one = new byte[1];
			// Masking gives 0 to 255, so a 0xFF byte returns 255 rather than the end marker; a
			// read that yields 0 bytes is also reported as -1.
			return read(one, 0, 1) <= 0 ? -1 : one[0] & 0xFF;
		}

		public void finish(SignatureMarker marker) {
			this.marker = marker;
			finished = true;
		}
	}

	/**
	 * Reads a whole content.
	 */
	public class ByteStream extends ReaderStream {
		public ByteStream(ContentKey key, byte loadPriority, SignatureMarker marker) {
			// Null options make the read start at offset 0 and cover the whole content.
			super(key, null, loadPriority, marker);
		}
	}

	/**
	 * Reads a content still waiting for its upload, whose layout is known.
	 */
	public class CopyStream extends ReaderStream {
		public CopyStream(ContentKey key, UploadRecords records, PieceInfo info, ReaderOptions options,
				byte loadPriority, SignatureMarker marker) {
			super(key, entry(key, info), options, loadPriority, marker);
		}
	}

	private CacheReader2 entry(ContentKey key, PieceInfo info) {
		// Unlike createItem, the item is built from the known PieceInfo instead of a size.
		CacheItem item = new DownloadItem(sink, listener, key, info);
		item.bind(this);
		return new CacheReader2(item, getFileStore());
	}
}
