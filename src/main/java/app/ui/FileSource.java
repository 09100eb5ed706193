package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The content of a file as the storage service keeps it: its pieces, read on demand. A local file
 * known to hold the same content (stored or copied here) is read instead.
 */
public class FileSource {
	private static final Logger log = LoggerFactory.getLogger(FileSource.class);

	private final SourceEntry entry;
	private int users;
	private volatile long lastAccess;
	private volatile File localCopy;
	private int cachedPiece = -1;
	private byte[] cachedData;

	public FileSource(SourceEntry entry) {
		this.entry = entry;
	}

	public SourceEntry getEntry() {
		return entry;
	}

	public SourceEntry getMetadata() {
		return entry;
	}

	public long getLength() {
		return entry.getSize();
	}

	/** The content this source reads, by its key. */
	public FileFailure getKey() {
		return new FileFailure(entry instanceof FileEntry ? ((FileEntry) entry).getContent().get("pieces") : null);
	}

	/** The keys of the pieces in the order of the content, a piece that repeats as often as it does. */
	private List<String> pieces() {
		String keys = entry instanceof FileEntry ? ((FileEntry) entry).getContent().get("pieces") : null;
		return keys == null || keys.isEmpty() ? new ArrayList<String>() : java.util.Arrays.asList(keys.split(","));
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
		return Math.max(0, getLength() - offset);
	}

	public boolean isLocal() {
		return localCopy != null;
	}

	public double fraction() {
		return 1.0;
	}

	public long getLastAccess() {
		return lastAccess;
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

	/** Reads up to len bytes at pos; -1 at the end. */
	public int read(DownloadRequest[] request, Asn1Reader key, FileRef ref, byte[] buffer, long pos, int off, int len,
			int ttl, LoadPriority priority) throws DownloadException, TimeoutException, InterruptedException {
		lastAccess = System.currentTimeMillis();
		if (pos >= getLength()) {
			return -1;
		}
		File local = localCopy;
		if (local != null && local.length() == getLength()) {
			try (RandomAccessFile f = new RandomAccessFile(local, "r")) {
				f.seek(pos);
				return f.read(buffer, off, len);
			} catch (IOException e) {
				localCopy = null;
			}
		}
		int index = (int) (pos / FileUploadJob.PIECE_SIZE);
		byte[] data = piece(index);
		int start = (int) (pos - (long) index * FileUploadJob.PIECE_SIZE);
		int n = Math.min(len, data.length - start);
		System.arraycopy(data, start, buffer, off, n);
		return n;
	}

	private synchronized byte[] piece(int index) throws DownloadException {
		if (index != cachedPiece) {
			List<String> keys = pieces();
			if (index >= keys.size()) {
				throw new DownloadException("no piece " + index);
			}
			ServiceConnection c = (ServiceConnection) QueryDispatcher.getInstance().getContext();
			byte[] data = c.getService().getPiece(keys.get(index));
			if (data == null) {
				throw new DownloadException("missing piece " + keys.get(index));
			}
			cachedData = data;
			cachedPiece = index;
		}
		return cachedData;
	}

	public DownloadRequest openNext(Asn1Reader fileRef, long accessTime) throws DownloadException {
		lastAccess = accessTime;
		return new DownloadRequest(getKey(), new Asn1Reader[] { fileRef });
	}

	/** The local file holds this content from now on. */
	public void store(File file, FileRef locator) {
		localCopy = file;
	}

	public void copyTo(File file, FileRef locator) {
		store(file, locator);
	}

	/** Checks that all pieces are there. */
	public void load(Progress progress) throws StaleSourceException, SourceUnavailableException, IOException {
		ServiceConnection c = (ServiceConnection) QueryDispatcher.getInstance().getContext();
		if (c == null) {
			throw new SourceUnavailableException("no connection");
		}
		for (String key : pieces()) {
			if (!c.getService().hasPiece(key)) {
				throw new StaleSourceException(1, key);
			}
			if (progress != null) {
				progress.advance(1);
			}
		}
	}

	public String computeChecksum() throws MetadataException {
		if (entry instanceof FileEntry) {
			return ((FileEntry) entry).getContent().get("checksum");
		}
		throw new MetadataException("no checksum");
	}

	/** The hex digest of the content its pieces hold now; null when one cannot be read. */
	String digest() {
		java.security.MessageDigest digest = ContentChecksum.newDigest();
		try {
			for (int i = 0; i < pieces().size(); i++) {
				digest.update(piece(i));
			}
		} catch (DownloadException e) {
			return null;
		}
		return org.bouncycastle.util.encoders.Hex.toHexString(digest.digest());
	}

	/** The whole content. */
	public byte[] getBytes() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			for (int i = 0; i < pieces().size(); i++) {
				out.write(piece(i));
			}
		} catch (IOException | DownloadException e) {
			log.warn("could not read content", e);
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
