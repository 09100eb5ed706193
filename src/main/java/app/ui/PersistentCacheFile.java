/*
 * Segmented file that saves its current maximum offset through an index after every tenth added
 * segment. Up to nine segments can be added between saves.
 */
package app.ui;

import java.io.File;

class PersistentCacheFile extends SegmentedFile {

    int counter = 10;
    final StoreLoader owner;
    private final OffsetIndex flusher;

    PersistentCacheFile(StoreLoader owner, File file, long maxOffset,
                        FileHandleCache fh, long offsetOffset, OffsetIndex flusher) throws InvalidOffsetException {
        super(file, maxOffset, fh, offsetOffset);
        this.owner = owner;
        this.flusher = flusher;
    }

    // saves the offset every tenth added segment
    @Override
    protected void addSegment(long segmentOffset) {
        super.addSegment(segmentOffset);
        // The counter counts down from 10, so save runs on the 10th, 20th, 30th added segment, and
        // so on.
        if (--counter == 0) {
            counter = 10;
            flusher.save(getMaxOffset(), false);
        }
    }
}
