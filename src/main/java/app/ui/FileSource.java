package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestOutputStream;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The content of a file as the storage service keeps it, read through the content cache: what the
 * cache holds is read from disk, the rest is downloaded into it. A local file known to hold the
 * same content (stored or copied here) is kept by the cache and read instead.
 */
public class FileSource {
	private static final Logger log = LoggerFactory.getLogger(FileSource.class);

	private final SourceEntry entry;
	/** The key the record names the content by ("pieces"); empty for no content. */
	private final String content;
	private final ContentKey key;
	private final long length;
	private int users;
	private CacheReader2 reader;

	public FileSource(SourceEntry entry) {
		this(entry, entry instanceof FileEntry ? ((FileEntry) entry).getContent().get("pieces") : null, entry.getSize());
	}

	/** The content of that key and length. */
	FileSource(SourceEntry entry, String content, long length) {
		this.entry = entry;
		this.content = content;
		this.key = content == null || content.isEmpty() ? null : new ContentKey(new InfoHash(new HexString(content)));
		this.length = length;
	}

	private static BlockCache cache() {
		return (BlockCache) AppContext.getService(Cache.class);
	}

	private synchronized CacheReader2 reader() {
		if (reader == null || reader.isExpired()) {
			reader = cache().createEntry(key, length);
		}
		return reader;
	}

	public SourceEntry getEntry() {
		return entry;
	}

	public SourceEntry getMetadata() {
		return entry;
	}

	public long getLength() {
		return length;
	}

	/** The content this source reads, by its key. */
	public FileFailure getKey() {
		return new FileFailure(content);
	}

	public synchronized void open() {
		users++;
	}

	public synchronized void close() {
		if (users > 0) {
			users--;
		}
	}

	public void release() {
		close();
	}

	public synchronized boolean isInUse() {
		return users > 0;
	}

	public long availableAt(long offset) {
		return isLocal() ? Math.max(0, length - offset) : 0;
	}

	/** Whether the cache holds the whole content. */
	public boolean isLocal() {
		return fraction() == 1.0;
	}

	/** The part of the content the cache holds, from 0.0 to 1.0. */
	public double fraction() {
		return key == null ? 1.0 : cache().getCoverage(key.getInfoHash(), true);
	}

	/** The bytes of the content the cache holds, which CachedFile reports as its size on disk. */
	public long getLastAccess() {
		return (long) (fraction() * length);
	}

	public int readChunk(DownloadRequest[] locks, Asn1Reader fileRef, FileRef locator, byte[] buffer, long fileOffset,
			int off, int len, int ttl, LoadPriority priority) {
		try {
			return read(locks, fileRef, locator, buffer, fileOffset, off, len, ttl, priority);
		} catch (DownloadException e) {
			throw new StorageException2(e, e.getMessage());
		} catch (TimeoutException e) {
			throw new StorageException2(e, e.getMessage());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new StorageException2(e, e.getMessage());
		}
	}

	/** Reads up to len bytes at pos, at most to the end of the block there, waiting ttl ms at most; -1 at the end. */
	public int read(DownloadRequest[] request, Asn1Reader key, FileRef ref, byte[] buffer, long pos, int off, int len,
			int ttl, LoadPriority priority) throws DownloadException, TimeoutException, InterruptedException {
		if (pos >= length) {
			return -1;
		}
		return reader().readBlockWithTimeout(null, pos, buffer, off, len, priority, ttl);
	}

	public DownloadRequest openNext(Asn1Reader fileRef, long accessTime) throws DownloadException {
		return new DownloadRequest(getKey(), new Asn1Reader[] { fileRef });
	}

	/** The local file holds this content from now on. */
	public void store(File file, FileRef locator) {
		if (key != null) {
			cache().storeData(key.getInfoHash(), locator, file);
		}
	}

	public void copyTo(File file, FileRef locator) {
		store(file, locator);
	}

	/** Brings the whole content into the cache; the progress counts the bytes. */
	public void load(Progress progress) throws StaleSourceException, SourceUnavailableException, IOException {
		readAll(OutputStream.nullOutputStream(), progress);
	}

	/** Reads the whole content through the cache into out. */
	private void readAll(OutputStream out, Progress progress) throws IOException {
		if (key == null) {
			return;
		}
		try (InputStream in = new CacheInputStream(reader(), null)) {
			byte[] buffer = new byte[131072];
			int n;
			while ((n = in.read(buffer, 0, buffer.length)) > 0) {
				out.write(buffer, 0, n);
				if (progress != null) {
					progress.advance(n);
				}
			}
		}
	}

	public String computeChecksum() throws MetadataException {
		if (entry instanceof FileEntry) {
			return ((FileEntry) entry).getContent().get("checksum");
		}
		throw new MetadataException("no checksum");
	}

	/** The hex digest of the content as it reads now; null when it cannot be read. */
	String digest() {
		java.security.MessageDigest digest = ContentChecksum.newDigest();
		try {
			readAll(new DigestOutputStream(OutputStream.nullOutputStream(), digest), null);
		} catch (IOException | RuntimeException e) {
			return null;
		}
		return org.bouncycastle.util.encoders.Hex.toHexString(digest.digest());
	}

	/** The whole content. */
	public byte[] getBytes() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			readAll(out, null);
		} catch (IOException | RuntimeException e) {
			log.warn("could not read content", e);
			throw new StorageException2(e, e.getMessage());
		}
		return out.toByteArray();
	}

	/** Starts checking the content in the background; the item hears the outcome. */
	public void watch(AppContext context, ThumbnailItem item) {
		Thread t = new Thread(() -> {
			boolean ok;
			try {
				load(null);
				ok = true;
			} catch (Exception e) {
				ok = false;
			}
			item.setThumbnailReady(ok, false);
		}, "Content check");
		t.setDaemon(true);
		t.start();
	}

	public static void report(int code, String detail) {
		log.warn("content source failed ({}): {}", code, detail);
	}

	@Override
	public String toString() {
		return "source " + getKey();
	}
}
