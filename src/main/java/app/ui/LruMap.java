/*
 * A LinkedHashMap that drops its eldest entry once a put takes it past capacity. The default
 * constructor keeps insertion order, so with capacity 3 the fourth put removes the first entry
 * inserted.
 */
package app.ui;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruMap extends LinkedHashMap {
    private final int maxSize;

    public LruMap(int capacity) {
        maxSize = capacity;
    }

    @Override
    protected final boolean removeEldestEntry(Map.Entry eldest) {
        if (size() > maxSize) {
            return true;
        } else {
            return false;
        }
    }
}
