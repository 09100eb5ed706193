/*
 * Stands for a log segment with no file behind it; the compacted flag decides how reads fail.
 */
package app.ui;

import java.io.File;

/**
 * A segment without a file: compacted away (links into it end a chain), or missing though later
 * segments exist (an error).
 */
public class EmptySegment extends FileBackedStore {
	private final boolean compacted;

	public EmptySegment(File file, boolean compacted) {
		super(file, null);
		this.compacted = compacted;
	}

	/**
	 * A compacted segment ends the walk quietly without visiting any record; a missing one throws.
	 */
	public boolean read(ErrorHandler2 handler, long base, long offset, long limit, EntryVisitor visitor) throws MissingSegmentException {
		if (compacted) {
			return true;
		}
		throw new MissingSegmentException(file);
	}

	public Entry readEntry(int[] size, long offset) throws MissingSegmentException, BrokenLinkException {
		if (compacted) {
			throw new BrokenLinkException("Segment " + file.getName() + " was compacted");
		}
		throw new MissingSegmentException(file);
	}

	public AppendStore asAppendStore() throws MissingSegmentException, BrokenLinkException {
		if (compacted) {
			throw new BrokenLinkException("Segment " + file.getName() + " was compacted");
		}
		throw new MissingSegmentException(file);
	}

	public long getSize() {
		return 0;
	}

	/**
	 * Discarding a missing segment turns it into a compacted one; one that is already compacted is
	 * returned as it is.
	 */
	public FileBackedStore discard() {
		return compacted ? this : new EmptySegment(file, true);
	}

	public void close() {
	}

	/**
	 * Nothing in this segment can be used, whatever the segment size.
	 */
	public long usableLength(long segmentSize) {
		return 0;
	}
}
