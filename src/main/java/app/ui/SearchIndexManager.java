/*
 * Hands out one SearchIndex per destination folder, cached through soft references so idle indexes
 * can be reclaimed by the garbage collector. Every index gets the same password, taken from the
 * search config, or generated and saved once when the config has none. Access to the cache is
 * synchronized on the map itself. After cleanUp sets disposed, running indexes are aborted and
 * getIndex rejects further calls.
 */
package app.ui;

import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchIndexManager {

    private static final Logger log = LoggerFactory
            .getLogger(SearchIndexManager.class);

    /**
     * Maps each FolderRef to a SoftReference of its SearchIndex, guarded by the map's own monitor.
     */
    private final Map indices;

    private final SearchStore store;

    private final String password;

    /**
     * Volatile so getIndex sees cleanUp's change without taking the map lock.
     */
    volatile boolean disposed;

    public SearchIndexManager(SearchStore store, SearchConfig searchConfig) {
        this.store = store;
        if (searchConfig == null) {
            // Without a config, indexes are created with a null password.
            password = null;
        } else {
            String passwordStored = searchConfig.getPassword();
            if (passwordStored == null) {
                // Two concatenated random UUID strings, 72 characters in all, stored through
                // PasswordSaver so later runs reuse them.
                password = UUID.randomUUID().toString() + UUID.randomUUID().toString();
                new PasswordSaver(searchConfig, password).save();
            } else {
                password = passwordStored;
            }
        }
        indices = new HashMap();
        disposed = false;
    }

    public void abortAll() { // NOSONAR
        log.debug("Aborting search.");
        synchronized (indices) {
            Iterator iterator = indices.values().iterator();
            while (iterator.hasNext()) {
                SoftReference ref = (SoftReference) iterator.next();
                SearchIndex searchIndex = (SearchIndex) ref.get();
                if (searchIndex != null) {
                    searchIndex.abort();
                }
            }
        }
    }

	public void cleanUp() {
		disposed = true;
		abortAll();
	}

    public SearchIndex getIndex(FolderRef destination, IndexOptions options) { // NOSONAR
        if (disposed) {
            throw new IllegalStateException();
        }
        synchronized (indices) {
            SearchIndex searchIndex;
            SoftReference ref = (SoftReference) indices.get(destination);
            // A cleared reference counts as missing, so a collected index is rebuilt and replaces
            // the stale entry.
            if (ref == null || ref.get() == null) {
                searchIndex = new SearchIndex(destination, options, store,
                        password);
                ref = new SoftReference(searchIndex);
                indices.put(destination, ref);
            } else {
                searchIndex = (SearchIndex) ref.get();
            }
            return searchIndex;
        }
    }

	public void removeIndices(FolderRef... destinationRefs) {
		synchronized (indices) {
			// Only cache entries are removed; refs that are not present are ignored.
			indices.keySet().removeAll(Arrays.<FolderRef>asList(destinationRefs));
		}
	}

}
