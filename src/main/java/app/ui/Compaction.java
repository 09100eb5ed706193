package app.ui;

import java.util.Collection;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Frees the oldest segments of a store: their records still live are written again at the end of
 * the log, then the segment file is deleted. It goes on while the fill ratio stays below the
 * threshold, taking only segments older than the one being written when it started.
 */
class Compaction {
	private static final Logger log = LoggerFactory.getLogger(Compaction.class);

	private final ErrorHandler2 errorHandler;
	private final DiskCache store;
	private final double ratio;
	private final int batchSize;

	Compaction(ErrorHandler2 errorHandler, DiskCache store, double ratio, int batchSize) {
		this.errorHandler = errorHandler;
		this.store = store;
		this.ratio = ratio;
		this.batchSize = batchSize;
	}

	void compact() {
		int last = store.getFileCount();
		int segment;
		while ((segment = store.getEntryCount()) < last && store.getFillRatio() < ratio) {
			compactSegment(segment);
		}
	}

	private void compactSegment(int segment) {
		int values = 0;
		int deletions = 0;
		int chained = 0;
		int kept = 0;
		long[] next = new long[] { 0 };
		try {
			do {
				Collection batch = store.readEntries(errorHandler, segment, next, batchSize);
				for (Iterator it = batch.iterator(); it.hasNext();) {
					PositionedRecord record = (PositionedRecord) it.next();
					Entry entry = record.getEntry();
					if (entry instanceof ValueRecord) {
						values++;
						if (entry.getPrevPos() != -1) {
							chained++;
						}
						rewrite((ValueRecord) entry, record.getPos());
						if (((ValueRecord) entry).isRewritten()) {
							kept++;
						}
					} else {
						deletions++;
					}
				}
			} while (next[0] != -1);
		} catch (MissingSegmentException e) {
			errorHandler.reportError(e);
		} catch (ReadException e) {
			store.clear();
			return;
		}
		store.rollbackSizes(segment, values, deletions, chained);
		log.debug("Compacted segment " + segment + ": " + kept + " of " + (values + deletions) + " records kept");
	}

	private void rewrite(ValueRecord entry, long pos) throws ReadException {
		try {
			store.rewriteEntry(entry, pos);
		} catch (CorruptionException e) {
			errorHandler.handleError(e);
		}
	}
}
