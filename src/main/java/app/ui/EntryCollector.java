/*
 * Collects log records with their positions for DiskCache.readEntries until the running record
 * size exceeds maxSize, then stores the stop position in the shared array.
 */
package app.ui;

import java.util.ArrayList;

class EntryCollector implements EntryVisitor {
    long size;
    final DiskCache store;
    private final int maxSize;
    private final long[] nextIndex;
    private final ArrayList result;

    EntryCollector(DiskCache store, int maxSize, long[] firstPos, ArrayList result) {
        this.store = store;
        this.maxSize = maxSize;
        nextIndex = firstPos;
        this.result = result;
        size = 0;
    }

    public boolean visitEntry(Entry entry, long pos) {
        // The limit is checked before adding, so a batch can overshoot: with maxSize 100 and
        // 60-byte records, two records (120 bytes) are collected before it stops.
        if (size > maxSize) {
            nextIndex[0] = pos;
            return false;
        }
        size += entry.getRecordSize();
        result.add(new PositionedRecord(entry, pos));
        return true;
    }
}
