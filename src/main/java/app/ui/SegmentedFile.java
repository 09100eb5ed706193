/*
 * Stores entries across numbered segment files of equal capacity in one directory, addressed by
 * global offsets: offset / segmentSize picks the segment and offset % segmentSize the place inside
 * it. Appends go to the last segment, and when it is full a new segment is added and the append
 * retried. Earlier segments are FileBackedStore files or EmptySegment gaps, and readIndex marks
 * the first readable one, which compaction moves forward. storedBytes sums the earlier segments'
 * sizes, and the last segment's size is read from it on demand.
 */
package app.ui;

import java.io.File;

public class SegmentedFile {
    private long storedBytes;
    private int readIndex;
    private File directory;
    private long segmentSize;
    private final FileHandleCache fileCache;
    private FileBackedStore[] segments;

    public SegmentedFile(File directory, long segmentSize, FileHandleCache fileCache,
                         long endOffset) throws InvalidOffsetException {
        this.directory = directory;
        this.directory.mkdirs();
        this.segmentSize = segmentSize;
        this.fileCache = fileCache;
        // The segment count is the highest index among segment files plus one, so an empty
        // directory still gets one segment.
        this.segments = new FileBackedStore[countSegments(this.directory
                .listFiles(new SegmentFileFilter(this)))];
        this.storedBytes = 0L;
        // Passed to each EmptySegment: true for gaps before the first existing file, false after
        // it.
        boolean beforeFirstFile = true;
        for (int i = 0; i < this.segments.length; i++) {
            File file = new File(this.directory,
                    FileBackedStore.fileName(i));
            if (i == this.segments.length - 1) {
                // endOffset is a global end offset turned into the last segment's length.
                // Example: size 1000, three segments, 2300 gives 300; below 2000 gives 0; 3500
                // gives 1500 and throws.
                long lastLength = endOffset - i * segmentSize;
                if (lastLength < 0L) {
                    lastLength = 0L;
                } else if (lastLength > segmentSize) {
                    throw new InvalidOffsetException(
                            new StringBuilder(String.valueOf(lastLength)).append(", ").append(segmentSize).append(", ").append(this.segments.length).toString());
                }
                // The last segment is opened for appending with the length computed above, whether
                // or not its file exists.
                this.segments[i] = new AppendStore(this.directory, i, fileCache,
                        lastLength);
            } else if (file.exists()) {
                beforeFirstFile = false;
                this.segments[i] = new FileBackedStore(this.directory, i,
                        fileCache);
                this.storedBytes += file.length();
            } else {
                this.segments[i] = new EmptySegment(file, beforeFirstFile);
            }
        }
        // readIndex becomes the first segment that is not an EmptySegment.
        this.readIndex = nextReadable(0);
    }

    /**
     * Scans forward from start and returns start itself when every later segment is an
     * EmptySegment.
     */
    protected int nextReadable(int start) {
        for (int i = start; i < this.segments.length; i++) {
            if (!(this.segments[i] instanceof EmptySegment)) {
                return i;
            }
        }
        return start;
    }

    /**
     * Names that parseIndex rejects are skipped; files for indexes 0 and 5 give six segments, and
     * the constructor fills 1 to 4 with EmptySegment.
     */
    private int countSegments(File[] files) {
        int maxIndex = 0;
        if (files != null) {
            File[] listing = files;
            for (int k = 0; k < listing.length; k++) {
                File file = listing[k];
                String name = file.getName();

                try {
                    int index = FileBackedStore.parseIndex(name);
                    maxIndex = Math.max(index, maxIndex);
                } catch (NumberFormatException e) {
                }
            }
        }
        return maxIndex + 1;
    }

    /**
     * The last segment's start plus its size, capped at segmentSize: size 1000, three segments and
     * last size 300 give 2300. If the last segment cannot be reached, only its start is returned.
     */
    public long getMaxOffset() {
        try {
            return getOffset()
                    + Math.min(this.segmentSize, lastSegment().getSize());
        } catch (MissingSegmentException e) {
            return getOffset();
        } catch (BrokenLinkException e) {
        }
        return getOffset();
    }

    /**
     * The earlier segments' total plus the last segment's size, or just the total when the last
     * segment cannot be reached.
     */
    public long getSize() {
        try {
            return this.storedBytes + lastSegment().getSize();
        } catch (MissingSegmentException e) {
            return this.storedBytes;
        } catch (BrokenLinkException e) {
        }
        return this.storedBytes;
    }

    private long getOffset() {
        return (this.segments.length - 1) * this.segmentSize;
    }

    private AppendStore lastSegment() throws MissingSegmentException,
            BrokenLinkException {
        return this.segments[(this.segments.length - 1)].asAppendStore();
    }

    /**
     * Visits entries from offset onward, segment by segment, until a segment's read returns false,
     * passing limit to each. A MissingSegmentException goes to errorHandler and reading moves on
     * to the next segment. An offset beyond the last segment reads nothing.
     */
    public void read(ErrorHandler2 errorHandler, long offset,
                     long limit, EntryVisitor visitor) throws ReadException {
        boolean more = true;
        // Reading starts at the later of readIndex and the segment holding offset. The local
        // offset applies only when that segment is the one holding offset.
        int startIndex = (int) (offset / this.segmentSize);
        if (startIndex < this.segments.length) {
            int index = Math.max(this.readIndex, startIndex);
            while (more && (index < this.segments.length)) {
                try {
                    // Example: size 1000, offset 2500 and readIndex 0 start in segment 2 at 500
                    // and read later segments from 0; with readIndex 4, reading starts at segment
                    // 4 from 0.
                    long localOffset = startIndex == index ? offset % this.segmentSize
                            : 0L;
                    more = this.segments[index].read(errorHandler, index
                            * this.segmentSize, localOffset, limit,
                            visitor);
                } catch (MissingSegmentException e) {
                    errorHandler.onError(e);
                }
                index++;
            }
        }
    }

    /**
     * Reads one segment with no limit, starting at offset % segmentSize, so a global offset and
     * the matching local offset start at the same place.
     */
    public void readSegment(int index, long offset,
                            ErrorHandler2 errorHandler, EntryVisitor visitor)
            throws MissingSegmentException, ReadException, StopVisitException {
        this.segments[index].read(errorHandler, index
                * this.segmentSize, offset
                % this.segmentSize, 9223372036854775807L, visitor);
    }

    /**
     * Takes the segment's size out of storedBytes, replaces it with what discard returns, and
     * moves readIndex to the next readable segment from its current value.
     */
    public void compactSegment(int index) {
        FileBackedStore segment = this.segments[index];
        this.storedBytes -= segment.getSize();
        this.segments[index] = segment.discard();
        this.readIndex = nextReadable(this.readIndex);
    }

    /**
     * Returns the global offset of the new entry: local 120 in the third segment of size 1000
     * gives 2120. On FullSegmentException the full segment's size joins storedBytes, a new last
     * segment is added, and the call recurses into it.
     */
    public long appendRecord(Entry entry) throws MissingSegmentException,
            BrokenLinkException {
        AppendStore lastSegment = lastSegment();
        try {
            long localOffset = lastSegment.append2(entry, this.segmentSize);
            return getOffset() + localOffset;
        } catch (FullSegmentException e) {
            addSegment(lastSegment.getSize());
            return appendRecord(entry);
        }
    }

    /**
     * Grows the array by one; the new AppendStore takes the next index and becomes the last
     * segment.
     */
    protected void addSegment(long fullSegmentSize) {
        FileBackedStore[] newSegments = new FileBackedStore[this.segments.length + 1];
        System.arraycopy(this.segments, 0, newSegments, 0,
                this.segments.length);
        newSegments[this.segments.length] = new AppendStore(this.directory, this.segments.length, this.fileCache);

        this.storedBytes += fullSegmentSize;
        this.segments = newSegments;
    }

    public Entry readRecord(long offset) throws CorruptionException,
            MissingSegmentException, BrokenLinkException, LookupException {
        return readRecordFrom(null, offset);
    }

    /**
     * Splits a global offset into segment and local parts: size 1000 and offset 2300 read at 300
     * in segment 2. size is passed on to readEntry.
     */
    public Entry readRecordFrom(int[] size, long offset)
            throws CorruptionException, MissingSegmentException,
            BrokenLinkException, LookupException {
        assert (offset >= 0L) : offset;
        int index = (int) (offset / this.segmentSize);
        return this.segments[index].readEntry(size, offset
                % this.segmentSize);
    }

    public long closeAll() {
        FileBackedStore[] stores;
        int count = (stores = this.segments).length;
        for (int i = 0; i < count; i++) {
            FileBackedStore segment = stores[i];
            segment.close();
        }
        return getMaxOffset();
    }

    public File getDirectory() {
        return this.directory;
    }

    /**
     * Discards every segment and resets storedBytes to zero.
     */
    public File clearSegments() {
        for (int i = 0; i < this.segments.length; i++) {
            this.segments[i] = this.segments[i].discard();
        }
        this.storedBytes = 0L;
        return this.directory;
    }

    public long getSegmentSize() {
        return this.segmentSize;
    }

    public boolean hasMissingSegments() {
        FileBackedStore[] stores;
        int count = (stores = this.segments).length;
        for (int i = 0; i < count; i++) {
            FileBackedStore segment = stores[i];
            if ((segment instanceof EmptySegment)) {
                return true;
            }
        }
        return false;
    }

    public int getReadIndex() {
        return this.readIndex;
    }

    /**
     * Compacts the segment at readIndex only while it is before the last one, so the append
     * segment is never compacted here; returns whether it compacted.
     */
    public boolean advance() {
        int index = getReadIndex();
        if (index < getLastIndex()) {
            compactSegment(index);
            return true;
        }
        return false;
    }

    public int getLastIndex() {
        return this.segments.length - 1;
    }

    /**
     * The offset just past the last segment's file contents: its start plus getFileLength.
     */
    public long getWriteOffset() throws MissingSegmentException,
            BrokenLinkException {
        return getOffset() + lastSegment().getFileLength();
    }

    /**
     * Moves length bytes forward. If that reaches the segment's usable end, it jumps to the next
     * segment's start. Example: size 1000, usable 900, at 1850 plus 60 gives 910, which is at
     * least 900, so the result is 2000.
     */
    public long advancePosition(long position, int length) {
        int index = (int) (position / this.segmentSize);
        long usableEnd = segmentLength(index);
        long localOffset = position % this.segmentSize;
        // A position already at or past the usable end first moves to the start of the next
        // segment.
        if (localOffset >= usableEnd) {
            localOffset = 0L;
            index++;
            usableEnd = segmentLength(index);
        }
        if (localOffset + length >= usableEnd) {
            index++;
            return index * this.segmentSize;
        }
        return index * this.segmentSize + (localOffset + length);
    }

    /**
     * An index past the array counts as fully usable, so advancePosition can step into a segment
     * that has not been added yet.
     */
    private long segmentLength(int index) {
        if (index < this.segments.length) {
            return this.segments[index].usableLength(this.segmentSize);
        }
        return this.segmentSize;
    }

    public long getReadStart() {
        return getReadIndex() * this.segmentSize;
    }

    /**
     * Rounds offset down to its segment, then forward to the next readable one: with size 1000,
     * offset 2300, segment 2 empty and segment 3 not, the result is 3000.
     */
    public long alignToSegment(long offset) {
        return nextReadable((int) (offset / this.segmentSize))
                * this.segmentSize;
    }
}
