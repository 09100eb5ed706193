package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Keeps at most 32 registered files open, closing the oldest first. Registering a file already in
 * the set does not move it, because LinkedHashSet keeps the first insertion order.
 */
public class FileHandleCache {
    private final LinkedHashSet openFiles = new LinkedHashSet();

    public LazyFileAccess open(File paramFile) throws LookupException {
        try {
            return new LazyFileAccess(paramFile, this);
        } catch (IOException localIOException) {
            // The IOException is wrapped together with the file, so callers see which file failed.
            throw new LookupException(new StringBuilder("Could not open file ").append(paramFile)
                    .toString(), localIOException, paramFile);
        }
    }

    private void evictExcess() {
        while (this.openFiles.size() > 32) {
            Iterator localIterator = this.openFiles.iterator();
            if (localIterator.hasNext()) {
                LazyFileAccess localDatafile = (LazyFileAccess) localIterator
                        .next();

                // The entry is removed before closing. A failed close is ignored and the handle is
                // dropped either way.
                localIterator.remove();
                try {
                    localDatafile.close();
                } catch (IOException localIOException) {
                }
            }
        }
    }

    void register(LazyFileAccess paramDatafile) {
        this.openFiles.add(paramDatafile);
        evictExcess();
    }

    void unregister(LazyFileAccess paramDatafile) {
        this.openFiles.remove(paramDatafile);
    }
}
