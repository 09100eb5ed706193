/*
 * Walks a fixed array taken from a CopyOnWriteList, so later adds and removes on the list never
 * affect it; remove is not supported.
 */
package app.ui;

import java.util.Iterator;

class SnapshotIterator implements Iterator {
    final CopyOnWriteList owner;
    int pos;
    private final Object[] snapshot;

    SnapshotIterator(CopyOnWriteList parent, Object[] snapshot) {
        this.owner = parent;
        this.snapshot = snapshot;
        pos = 0;
    }

    @Override
    public boolean hasNext() {
        return pos < snapshot.length;
    }

    @Override
    public Object next() {
        return snapshot[pos++];
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
