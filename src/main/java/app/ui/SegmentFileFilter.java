/*
 * Accepts exactly the names FileBackedStore.isSegmentFile recognizes; the directory and the stored
 * SegmentedFile play no part.
 */
package app.ui;

import java.io.File;
import java.io.FilenameFilter;

class SegmentFileFilter implements FilenameFilter {
    final SegmentedFile store;

    SegmentFileFilter(SegmentedFile segmentedFile) {
        this.store = segmentedFile;
    }

    public boolean accept(File dir, String fileName) {
        return FileBackedStore.isSegmentFile(fileName);
    }
}
