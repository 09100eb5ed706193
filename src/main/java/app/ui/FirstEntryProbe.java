/*
 * Visitor that records that at least one entry exists, then ends the walk by throwing
 * StopVisitException.
 */
package app.ui;

class FirstEntryProbe implements PairVisitor {
    final DiskCache store;
    private final boolean[] result;

    FirstEntryProbe(DiskCache store, boolean[] result) {
        this.store = store;
        this.result = result;
    }

    public void visit(Object key, Object value) throws StopVisitException {
        result[0] = true;
        throw new StopVisitException();
    }
}
