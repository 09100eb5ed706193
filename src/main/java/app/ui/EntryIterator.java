/*
 * Cursor that scans DiskCache's log from the read start to the maximum offset. It yields value
 * records that are still live in their index chain, or every value record when includeUnindexed is
 * set. next does all reading under the store's monitor, and getKey and getValue decode the current
 * record with the store's serializers. Read errors are reported and skipped, by record or by
 * segment, and a failed store is waited on and retried.
 */
package app.ui;

class EntryIterator implements EntryCursor {
    /**
     * Offset of the next record to read; it moves past a record before that record is checked.
     */
    long pos;
    ValueRecord current;
    boolean includeUnindexed;
    final DiskCache store;

    public EntryIterator(DiskCache store, boolean includeUnindexed) {
        this.store = store;
        this.pos = store.dataLog.getReadStart();
        this.includeUnindexed = includeUnindexed;
    }

    public Object getKey() throws DeserializationException {
        return store.keySerializer.deserialize(current.getKey(), 0);
    }

    public Object getValue() throws DeserializationException {
        return store.valueSerializer.deserialize(current.getValue(), 0);
    }

    public boolean next() {
        // Consumes the interrupt flag and rethrows it as InterruptedException without a checked
        // declaration.
        if (Thread.interrupted()) {
            throw sneakyThrow(new InterruptedException());
        }
        synchronized (store) {
            while (true) {
                try {
                    while (true) {
                        store.checkState();
                        if (pos >= store.dataLog.getMaxOffset()) {
                            return false;
                        }
                        long curPos = pos;
                        int[] segmentSize = new int[1];
                        try {
                            try {
                                Entry entry = store.dataLog.readRecordFrom(segmentSize, curPos);
                                // Moving past the record first means a rejected or failing record
                                // is not read again.
                                pos = store.dataLog.advancePosition(curPos, segmentSize[0]);
                                try {
                                    if (entry instanceof ValueRecord && (store.isInIndexChain(entry, curPos) || includeUnindexed)) {
                                        current = (ValueRecord) entry;
                                        return true;
                                    }
                                } catch (CorruptionException e) {
                                    store.errorHandler.handleError(e);
                                }
                            } catch (CorruptReadException e) {
                                // A corrupt record is skipped using the size the read reported.
                                store.errorHandler.reportError(e);
                                pos = store.dataLog.advancePosition(curPos, segmentSize[0]);
                            } catch (MissingSegmentException e) {
                                store.errorHandler.handleError(e);
                                // A missing or corrupt segment moves the scan one segment size
                                // past curPos, aligned by alignToSegment.
                                pos = store.dataLog.alignToSegment(curPos + store.dataLog.getSegmentSize());
                            } catch (CorruptionException e) {
                                store.errorHandler.handleError(e);
                                pos = store.dataLog.alignToSegment(curPos + store.dataLog.getSegmentSize());
                            }
                        } catch (ReadException e) {
                            // After clear, the loop checks the state and the end offset again
                            // against the reopened log.
                            store.clear();
                        }
                    }
                } catch (BrokenLinkException e) {
                    // A broken link realigns pos and restarts the scan loop.
                    pos = store.dataLog.alignToSegment(pos);
                } catch (StoreFailedException e) {
                    // try again later
                    try {
                        // Waits up to 15 seconds on the store's monitor, which releases the lock
                        // meanwhile, then retries; an interrupt is rethrown unchecked.
                        store.wait(15000L);
                    } catch (InterruptedException e1) {
                        throw sneakyThrow(e1);
                    }
                }
            }
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the checked exception escape; the RuntimeException return type
        // only lets callers write "throw".
        throw (T) thrown;
    }
}
