package app.ui;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens the index and the data log of a store directory. When the index knows no record though the
 * log holds data (a lost index, or segments moved in from legacy files), or its saved end does not
 * fit the segments, the index is rebuilt by reading the log: the last record of each hash is its head.
 */
class StoreLoader implements EntryVisitor {
	private static final Logger log = LoggerFactory.getLogger(StoreLoader.class);

	private final KeyHasher hasher;
	private final OffsetIndex index;
	private SegmentedFile dataLog;
	private int records;

	StoreLoader(ErrorHandler2 errorHandler, KeyHasher hasher, File dir, long maxFileSize, FileHandleCache cache, boolean persistentIndex) {
		this.hasher = hasher;
		index = persistentIndex ? new PersistentOffsetIndex(dir, 1024) : new FileOffsetIndex(dir);
		try {
			dataLog = new PersistentCacheFile(this, dir, maxFileSize, cache, index.getHeader().size, index);
		} catch (InvalidOffsetException e) {
			errorHandler.reportError(e);
			index.clear();
			dataLog = openFrom(dir, maxFileSize, cache);
		}
		if (index.getSize() == 0 && hasData()) {
			try {
				dataLog.read(errorHandler, dataLog.getReadStart(), Long.MAX_VALUE, this);
				log.info("Rebuilt the index of " + dir + " from " + records + " records");
			} catch (ReadException e) {
				index.clear();
				dataLog.clearSegments();
				dataLog = openFrom(dir, maxFileSize, cache);
			}
			index.save(dataLog.getMaxOffset(), false);
		}
	}

	private SegmentedFile openFrom(File dir, long maxFileSize, FileHandleCache cache) {
		try {
			return new PersistentCacheFile(this, dir, maxFileSize, cache, 0, index);
		} catch (InvalidOffsetException e) {
			// an end offset of 0 always fits
			throw new IllegalStateException(e);
		}
	}

	private boolean hasData() {
		try {
			return dataLog.getWriteOffset() > dataLog.getReadStart();
		} catch (MissingSegmentException e) {
			return false;
		} catch (BrokenLinkException e) {
			return false;
		}
	}

	public boolean visitEntry(Entry entry, long pos) {
		index.put(hasher.hash(entry.getKey()), pos);
		entry.updateStatistics(index.getHeader());
		records++;
		return true;
	}

	SegmentedFile getDataLog() {
		return dataLog;
	}

	OffsetIndex getIndex() {
		return index;
	}
}
