package app.ui;

import java.util.Arrays;
import java.util.BitSet;

/**
 * Written bytes laid over a snapshot: the ranges written are read from here, the others from the
 * source, until attach fills them in and the buffer holds the whole new content.
 */
public class WriteBuffer extends CacheSnapshot {
	private byte[] data;
	private final BitSet written = new BitSet();
	private boolean changed;

	public WriteBuffer(CacheSnapshot base) {
		super(base.getFileLength(), base.getSourceLength(), base.getModifiedTime(), base.getStamp());
		data = new byte[(int) Math.min(Integer.MAX_VALUE - 8, base.getFileLength())];
	}

	public synchronized void write(long offset, byte[] buffer, int off, int len) {
		int end = (int) (offset + len);
		if (end > data.length) {
			data = Arrays.copyOf(data, Math.max(end, data.length * 2));
		}
		System.arraycopy(buffer, off, data, (int) offset, len);
		written.set((int) offset, end);
		fileLength = Math.max(fileLength, end);
		changed = true;
	}

	public synchronized void truncate(long length) {
		if (length < fileLength) {
			written.clear((int) length, (int) fileLength);
		} else if (length > data.length) {
			data = Arrays.copyOf(data, (int) length);
		}
		if (length != fileLength) {
			changed = true;
		}
		fileLength = length;
	}

	/** Reads the unwritten ranges through the callback, blockSize bytes at a time. */
	public synchronized void attach(ReadCallback source, int blockSize) {
		int pos = written.nextClearBit(0);
		while (pos < fileLength) {
			int len = (int) Math.min(blockSize, fileLength - pos);
			int next = written.nextSetBit(pos);
			if (next >= 0 && next < pos + len) {
				len = next - pos;
			}
			int n = source.readAt(pos, data, pos, len);
			if (n <= 0) {
				break;
			}
			written.set(pos, pos + n);
			pos = written.nextClearBit(pos + n);
		}
	}

	/** Whether the snapshot holds all the buffer has, so nothing needs storing. */
	public synchronized boolean supersedes(CacheSnapshot base) {
		return !changed && base.getFileLength() == fileLength;
	}

	@Override
	public synchronized long getCachedLength() {
		return written.cardinality();
	}

	@Override
	public synchronized long segmentAt(long offset) {
		if (offset >= fileLength) {
			return -1;
		}
		if (written.get((int) offset)) {
			return 0;
		}
		int next = written.nextSetBit((int) offset);
		return next < 0 || next >= fileLength ? fileLength - offset : next - offset;
	}

	@Override
	public synchronized long segmentLength(long offset) {
		int end = written.nextClearBit((int) offset);
		return Math.min(end, fileLength) - offset;
	}

	@Override
	public synchronized int readAt(long offset, byte[] buffer, int off, int len) {
		int n = (int) Math.min(len, segmentLength(offset));
		System.arraycopy(data, (int) offset, buffer, off, n);
		return n;
	}

	/**
	 * The key of the whole content, which goes to the upload cache and its upload queue (as
	 * FileUploadJob hands on files).
	 */
	public synchronized String getContentKey() {
		try {
			return FileUploadJob.keyOf(FileUploadJob.queue(new java.io.ByteArrayInputStream(getContent())));
		} catch (java.io.IOException e) {
			throw new StorageException2(e, e.getMessage());
		}
	}

	public synchronized byte[] getContent() {
		return Arrays.copyOf(data, (int) fileLength);
	}

	public synchronized void dispose() {
		data = new byte[0];
		written.clear();
	}
}
