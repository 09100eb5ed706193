/*
 * Cache of one DataBlock keyed by an int id and a flag, with both methods synchronized. The block
 * is held through a WeakReference, so get returns null on a key mismatch or once the block has
 * been collected; put replaces the entry.
 */
package app.ui;

import java.lang.ref.WeakReference;

public class SingleEntryCache {
    /**
     * With id -1 and an empty reference, get returns null before the first put.
     */
    private int cachedId = -1;
    private boolean cachedFlag = false;
    private WeakReference cachedRef = new WeakReference(null);

    public synchronized DataBlock get(int id, boolean flag) {
        return cachedId == id && cachedFlag == flag ? (DataBlock) cachedRef
                .get() : null;
    }

    public synchronized void put(DataBlock block, int id, boolean flag) {
        cachedRef = new WeakReference(block);
        cachedId = id;
        cachedFlag = flag;
    }
}
