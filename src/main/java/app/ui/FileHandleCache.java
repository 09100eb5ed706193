/*
 * Keeps at most 32 LazyFileAccess handles registered and closes the oldest ones when a
 * registration pushes the count past that limit. open passes this cache to each new handle, and
 * the package-private register and unregister add and drop handles from the set.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashSet;

public class FileHandleCache {
    /**
     * LinkedHashSet keeps insertion order, so the iterator's first element is the earliest
     * registered handle; adding a handle that is already present does not move it.
     */
    private final LinkedHashSet openFiles = new LinkedHashSet();

    public LazyFileAccess open(File file) throws LookupException {
        try {
            return new LazyFileAccess(file, this);
        } catch (IOException e) {
            throw new LookupException(new StringBuilder("Could not open file ").append(file)
                    .toString(), e, file);
        }
    }

    private void evictExcess() {
        while (this.openFiles.size() > 32) {
            Iterator iterator = this.openFiles.iterator();
            if (iterator.hasNext()) {
                LazyFileAccess oldest = (LazyFileAccess) iterator
                        .next();

                iterator.remove();
                try {
                    // A failed close is ignored, and the handle stays out of the set.
                    oldest.close();
                } catch (IOException e) {
                }
            }
        }
    }

    void register(LazyFileAccess handle) {
        this.openFiles.add(handle);
        evictExcess();
    }

    void unregister(LazyFileAccess handle) {
        this.openFiles.remove(handle);
    }
}
