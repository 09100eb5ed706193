package app.ui;

import java.io.File;
import java.io.FilenameFilter;

class SegmentFileFilter implements FilenameFilter {
    final SegmentedFile store;

    SegmentFileFilter(SegmentedFile paramSegmentedFile) {
        this.store = paramSegmentedFile;
    }

    /**
     * Accepts by file name only. The directory argument is not consulted.
     */
    public boolean accept(File paramFile, String paramString) {
        return FileBackedStore.isSegmentFile(paramString);
    }
}
