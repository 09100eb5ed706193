/*
 * A list whose add and remove each build a new array under the lock and publish it through the
 * volatile field. Iterators walk the array captured when they were made, without locking, and
 * never see later changes.
 */
package app.ui;

import java.util.Iterator;

public class CopyOnWriteList implements Iterable {
    private static final Object[] EMPTY = new Object[0];
    private volatile Object[] items = EMPTY;

    public synchronized void add(Object item) {
        if (item == null) {
            throw new IllegalArgumentException();
        }
        items = ArrayUtils.append(items, item, new Object[items.length + 1]);
    }

    public synchronized void remove(Object item) {
        if (item == null) {
            throw new IllegalArgumentException();
        }
        final int numElements = items.length;
        for (int i = 0; i < numElements; i++) {
            // Matches by identity, not by equals, and removes only the first match; an item that
            // is not present leaves the list as it was.
            if (item == items[i]) {
                if (numElements == 1) {
                    // Shares the static empty array instead of allocating a new zero-length one.
                    items = EMPTY;
                } else {
                    items = ArrayUtils.removeAt(items, i, new Object[items.length - 1]);
                }
                return;
            }
        }
    }

    @Override
    public Iterator iterator() {
        final Object[] msg = this.items;
        return new SnapshotIterator(this, msg);
    }
}
