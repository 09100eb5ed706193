package app.ui;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One sealed segment file of a data log, named after its index.
 */
public class FileBackedStore {
	private static final Logger log = LoggerFactory.getLogger(FileBackedStore.class);
	private static final String SUFFIX = ".seg";

	protected final File file;
	private final FileHandleCache registry;
	private LazyFileAccess access;

	public FileBackedStore(File dir, int index, FileHandleCache registry) {
		this(new File(dir, fileName(index)), registry);
	}

	protected FileBackedStore(File file, FileHandleCache registry) {
		this.file = file;
		this.registry = registry;
	}

	public static String fileName(int index) {
		return index + SUFFIX;
	}

	public static boolean isSegmentFile(String name) {
		return name.endsWith(SUFFIX);
	}

	public static int parseIndex(String name) {
		if (!isSegmentFile(name)) {
			throw new NumberFormatException(name);
		}
		return Integer.parseInt(name.substring(0, name.length() - SUFFIX.length()));
	}

	protected LazyFileAccess getAccess() throws IOException {
		if (access == null) {
			access = registry.open(file);
		}
		return access;
	}

	/**
	 * Visits the records from the local offset on; base is the segment's global start and limit
	 * the global position no visited record may start at. False when the walk was stopped.
	 */
	public boolean read(ErrorHandler2 handler, long base, long offset, long limit, EntryVisitor visitor) throws MissingSegmentException, ReadException {
		return visitEntries(handler, offset, limit - base, base, visitor);
	}

	/**
	 * A damaged record is reported and skipped; after a damaged header the rest of the segment
	 * cannot be parsed, so the walk goes on with the next segment.
	 */
	public boolean visitEntries(ErrorHandler2 handler, long offset, long length, long base, EntryVisitor visitor) throws MissingSegmentException, ReadException {
		try {
			LazyFileAccess access = getAccess();
			long end = access.length();
			long pos = offset;
			while (pos < end) {
				if (pos >= length) {
					return false;
				}
				try {
					Entry entry = readEntry(pos, end, access);
					if (!visitor.visitEntry(entry, base + pos)) {
						return false;
					}
					pos += entry.getSerializedSize();
				} catch (RecordReadException e) {
					handler.reportError(e);
					pos += e.getSize();
				} catch (CorruptionException e) {
					handler.handleError(new CorruptionException(file + ": " + e.getMessage()));
					return true;
				} catch (EOFException e) {
					handler.handleError(new CorruptionException(file + ": truncated record at " + pos));
					return true;
				}
			}
			return true;
		} catch (IOException x) {
			throw new LookupException(x, file);
		}
	}

	/**
	 * Reads the record at the local offset and puts its length on disk into size[0] when size is
	 * given, also for a record whose body is damaged.
	 */
	public Entry readEntry(int[] size, long offset) throws CorruptionException, MissingSegmentException, BrokenLinkException, LookupException {
		try {
			LazyFileAccess access = getAccess();
			Entry entry = readEntry(offset, access.length(), access);
			if (size != null) {
				size[0] = entry.getSerializedSize();
			}
			return entry;
		} catch (RecordReadException e) {
			if (size != null) {
				size[0] = e.getSize();
			}
			throw new CorruptReadException(file + ": " + e.getMessage());
		} catch (EOFException e) {
			throw new CorruptionException(file + ": truncated record at " + offset);
		} catch (IOException e) {
			throw new LookupException(e, file);
		}
	}

	protected Entry readEntry(long offset, long limit, LazyFileAccess access) throws IOException, CorruptionException, RecordReadException {
		access.seek(offset);
		return Entry.read(access, limit);
	}

	public long getSize() {
		return file.length();
	}

	/**
	 * Only the last segment of a log takes new records.
	 */
	public AppendStore asAppendStore() throws MissingSegmentException, BrokenLinkException {
		throw new IllegalStateException(file + " is sealed");
	}

	public long mapOffset(long offset) {
		return offset;
	}

	/**
	 * Deletes the file; the segment is then compacted away.
	 */
	public FileBackedStore discard() {
		close();
		if (!file.delete() && file.exists()) {
			log.warn("Could not delete " + file);
		}
		return new EmptySegment(file, true);
	}

	public void close() {
		if (access != null) {
			try {
				access.close();
			} catch (IOException x) {
				throw new LookupException(x, file);
			}
		}
	}

	/**
	 * Where the segment's records end, at most segmentSize.
	 */
	public long usableLength(long segmentSize) {
		return Math.min(segmentSize, getSize());
	}
}
