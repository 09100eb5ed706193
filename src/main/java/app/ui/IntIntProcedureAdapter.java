/*
 * Runs an int-long procedure over int-int pairs by widening each int value to long and returning
 * the delegate's continue flag.
 */
package app.ui;

import gnu.trove.TIntIntProcedure;
import gnu.trove.TIntLongProcedure;

class IntIntProcedureAdapter implements TIntIntProcedure {

    final OffsetMap outer;
    private final TIntLongProcedure delegate;

    IntIntProcedureAdapter(OffsetMap outer, TIntLongProcedure tIntLongProcedure) {
        this.outer = outer;
        this.delegate = tIntLongProcedure;
    }

    public boolean execute(int hash, int offset) {
        return delegate.execute(hash, offset);
    }
}
