/*
 * A writable file backed by a local temporary file, opened read-write through the base class's
 * RandomAccessFile. Writes and truncation clear any last-modified time set by setLastModified, so
 * the reported time falls back to the file system's value. An override therefore holds only until
 * the next write or truncate. Writes lock the storage and then the file. dispose closes and
 * deletes the file only once.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TempFile extends BaseItemFile implements WritableFile {

	private static final Logger log = LoggerFactory.getLogger(TempFile.class);

	private boolean disposed;

	/**
	 * Null means no override; set by setLastModified and cleared by write and truncate.
	 */
	private Long lastModifiedOverride;

	public TempFile(FileSystemContext storage, File file) {
		super(storage, file);
		log.debug("creating temp file {}", file);
	}

	ChildFile createChild(FileExtensionSource name) throws FileNotFoundException {
		// The child receives the current last-modified time, including any override.
		return new TempChildFile(file, name.getName(), getLastModified());
	}

	public synchronized void truncate(long size) throws IOException {
		log.debug("truncating to length {}", size);
		lastModifiedOverride = null;
		getRandomAccessFile().setLength(size);
	}

	public int write(ByteBuffer byteBuffer, long offset) throws IOException {
		// lock on storage first
		synchronized (storage) {
			// Nested order is storage then this; other code taking both locks must keep that order
			// to avoid deadlock.
			synchronized (this) {
				lastModifiedOverride = null;
				RandomAccessFile rafile = getRandomAccessFile();
				int count = byteBuffer.remaining();
				long end = offset + count;
				if (log.isDebugEnabled()) {
					log.debug("writing to file " + file + " at " + offset + "to " + end);
				}
				// At most ten bytes, read from a duplicate so the buffer's own position is
				// unchanged for the write; for example, 4 remaining bytes give a 4-byte array.
				byte[] first = new byte[Math.min(count, 10)];
				byteBuffer.duplicate().get(first);
				log.debug("first bytes written: {}", CloudFileContent.formatBytes(first, 0, 10));
			    // An absolute-offset channel write leaves the channel position alone, advances the
			    // buffer by the bytes written and returns that count.
			    return rafile.getChannel().write(byteBuffer, offset);
			}
		}
	}

	public void setLastModified(long millis) {
		log.debug("setting last modified for {} to {}", this, millis);
		lastModifiedOverride = millis;
	}

	public boolean isReadOnly() {
		return false;
	}

	/**
	 * Calling this again does nothing: the file is closed and deleted only on the first call.
	 */
	public synchronized void dispose() {
		log.debug("disposing temp file: {}", file);
		if (!disposed) {
			try {
				closeRandomAccessFile();
			} catch (IOException e) {
				log.warn("could not close temp file " + file, e);
			}
			// disposed is set even when closing failed, so a repeated call does nothing.
			file.delete();
			disposed = true;
		}
	}

	public String toString() {
		return "TempFile: " + file;
	}

	public boolean isFile() {
		return true;
	}

	public long getLastModified() {
		if (log.isTraceEnabled()) {
			log.trace("last modified for {} is {}", this, lastModifiedOrOverride());
		}
		return lastModifiedOrOverride();
	}
	
	private long lastModifiedOrOverride() {
		if (lastModifiedOverride != null) {
			return lastModifiedOverride;
		}
		return super.getLastModified();
	}

	@Override
	protected RandomAccessFile openRandomAccessFile() throws FileNotFoundException {
		return new RandomAccessFile(file, "rw");
	}

	public FilePath getPath() {
		return storage.pathOf(this);
	}
}
