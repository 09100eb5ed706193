/*
 * Adds to a shared set each hash whose stored offset lies below the given length. Returning true
 * lets the iteration reach every entry.
 */
package app.ui;

import gnu.trove.TIntHashSet;
import gnu.trove.TIntLongProcedure;

class ExpiredKeyCollector implements TIntLongProcedure {

    final FileOffsetIndex outer;
    private final long length;
    private final TIntHashSet expired;

    ExpiredKeyCollector(FileOffsetIndex outer, long length, TIntHashSet expired) {
        this.outer = outer;
        this.length = length;
        this.expired = expired;
    }

    public boolean execute(int hash, long offset) {
        if (offset < length)
            expired.add(hash);
        return true;
    }
}
