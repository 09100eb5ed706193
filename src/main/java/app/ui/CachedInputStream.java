package app.ui;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a cached file from its start.
 */
public class CachedInputStream extends InputStream {
	private final CachedFile file;
	private final LoadPriority priority;
	private final boolean block;
	private long pos;

	public CachedInputStream(CachedFile file, LoadPriority priority, boolean block) {
		this.file = file;
		this.priority = priority;
		this.block = block;
	}

	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		return read(one, 0, 1) <= 0 ? -1 : one[0] & 0xFF;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (pos >= file.length()) {
			return -1;
		}
		int n;
		try {
			n = file.readAt(b, off, len, pos, block ? 60000 : 0, priority == LoadPriority.ASAP);
		} catch (StorageException2 e) {
			throw new IOException(e.getMessage(), e);
		}
		if (n > 0) {
			pos += n;
		}
		return n;
	}

	/** Ends the read; the file must still be valid, or what was read may be stale. */
	public void finish() throws CacheClosedException {
		if (!file.isValid()) {
			throw new CacheClosedException();
		}
	}
}
