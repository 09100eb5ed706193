package app.ui;

import java.io.File;

/**
 * Log stored as segment files of segmentSize bytes in one directory. A global offset is index *
 * segmentSize + local offset, e.g. size 1000 and offset 2500 give segment 2, local 500. Only the
 * last segment is appendable.
 */
public class SegmentedFile {
    private long storedBytes;
    private int readIndex;
    private File directory;
    private long segmentSize;
    private final FileHandleCache fileCache;
    private FileBackedStore[] segments;

    public SegmentedFile(File directory, long segmentSize, FileHandleCache fileCache,
                         long paramLong3) throws InvalidOffsetException {
        this.directory = directory;
        this.directory.mkdirs();
        this.segmentSize = segmentSize;
        this.fileCache = fileCache;
        // The count is the highest parsed index + 1, so gaps become EmptySegment entries. An empty
        // directory still yields one segment.
        this.segments = new FileBackedStore[countSegments(this.directory
                .listFiles(new SegmentFileFilter(this)))];
        this.storedBytes = 0L;
        // The flag passed to EmptySegment is true only for missing segments before the first
        // existing file.
        boolean bool = true;
        for (int i = 0; i < this.segments.length; i++) {
            File localFile = new File(this.directory,
                    FileBackedStore.fileName(i));
            if (i == this.segments.length - 1) {
                // paramLong3 is a global end offset turned into the last segment's length.
                // Example: size 1000, three segments, 2300 gives 300; below 2000 gives 0; 3500
                // gives 1500 and throws.
                long l = paramLong3 - i * segmentSize;
                if (l < 0L) {
                    l = 0L;
                } else if (l > segmentSize) {
                    throw new InvalidOffsetException(
                            new StringBuilder(String.valueOf(l)).append(", ").append(segmentSize).append(", ").append(this.segments.length).toString());
                }
                this.segments[i] = new AppendStore(this.directory, i, fileCache,
                        l);
            } else if (localFile.exists()) {
                bool = false;
                this.segments[i] = new FileBackedStore(this.directory, i,
                        fileCache);
                // storedBytes counts only the non-last segments. The last one's size is added when
                // queried.
                this.storedBytes += localFile.length();
            } else {
                this.segments[i] = new EmptySegment(localFile, bool);
            }
        }
        // Reading starts at the first segment that is not empty.
        this.readIndex = nextReadable(0);
    }

    protected int nextReadable(int paramInt1) {
        for (int i = paramInt1; i < this.segments.length; i++) {
            if (!(this.segments[i] instanceof EmptySegment)) {
                return i;
            }
        }
        // If no readable segment exists, the start index is returned, not the segment count.
        return paramInt1;
    }

    /**
     * Names that do not parse as an index are ignored. A null listing counts as one segment.
     */
    private int countSegments(File[] paramArrayOfFile) {
        int i = 0;
        if (paramArrayOfFile != null) {
            File[] arrayOfFile = paramArrayOfFile;
            for (int k = 0; k < arrayOfFile.length; k++) {
                File localFile = arrayOfFile[k];
                String str = localFile.getName();

                try {
                    int m = FileBackedStore.parseIndex(str);
                    i = Math.max(m, i);
                } catch (NumberFormatException localNumberFormatException) {
                }
            }
        }
        return i + 1;
    }

    public long getMaxOffset() {
        try {
            // The start of the last segment plus its size, capped at one segment.
            return getOffset()
                    + Math.min(this.segmentSize, lastSegment().getSize());
        } catch (MissingSegmentException localMissingSegmentException) {
            return getOffset();
        } catch (BrokenLinkException localBrokenLinkException) {
        }
        return getOffset();
    }

    public long getSize() {
        try {
            return this.storedBytes + lastSegment().getSize();
        } catch (MissingSegmentException localMissingSegmentException) {
            return this.storedBytes;
        } catch (BrokenLinkException localBrokenLinkException) {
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

    public void read(ErrorHandler2 paramEntryIterator, long paramLong1,
                     long paramLong2, EntryVisitor paramEntryCollector) throws ReadException {
        boolean more = true;
        // Reading starts at the later of readIndex and the segment holding paramLong1. The local
        // offset applies only when that segment is the one holding paramLong1.
        int j = (int) (paramLong1 / this.segmentSize);
        if (j < this.segments.length) {
            int k = Math.max(this.readIndex, j);
            while (more && (k < this.segments.length)) {
                try {
                    long l = j == k ? paramLong1 % this.segmentSize
                            : 0L;
                    more = this.segments[k].read(paramEntryIterator, k
                            * this.segmentSize, l, paramLong2,
                            paramEntryCollector);
                } catch (MissingSegmentException localMissingSegmentException) {
                    // A missing segment is reported to the handler and skipped, and the read
                    // continues with the next one.
                    paramEntryIterator.onError(localMissingSegmentException);
                }
                k++;
            }
        }
    }

    public void readSegment(int paramInt, long paramLong,
                            ErrorHandler2 paramEntryIterator, EntryVisitor paramEntryCollector)
            throws MissingSegmentException, ReadException, StopVisitException {
        // The Long.MAX_VALUE limit reads the rest of the segment.
        this.segments[paramInt].read(paramEntryIterator, paramInt
                * this.segmentSize, paramLong
                % this.segmentSize, 9223372036854775807L, paramEntryCollector);
    }

    public void compactSegment(int paramInt) {
        FileBackedStore localFileBackedStore = this.segments[paramInt];
        // The size is subtracted before discard replaces the store.
        this.storedBytes -= localFileBackedStore.getSize();
        this.segments[paramInt] = localFileBackedStore.discard();
        this.readIndex = nextReadable(this.readIndex);
    }

    public long appendRecord(Entry paramEntry) throws MissingSegmentException,
            BrokenLinkException {
        AppendStore lastSegment = lastSegment();
        try {
            long l = lastSegment.append2(paramEntry, this.segmentSize);
            return getOffset() + l;
        } catch (FullSegmentException localSegmentFullException) {
            // The full segment's size moves into storedBytes and a new segment is opened. The
            // retry then appends to that new segment.
            addSegment(lastSegment.getSize());
            return appendRecord(paramEntry);
        }
    }

    protected void addSegment(long paramLong) {
        FileBackedStore[] arrayOfFileBackedStore = new FileBackedStore[this.segments.length + 1];
        System.arraycopy(this.segments, 0, arrayOfFileBackedStore, 0,
                this.segments.length);
        arrayOfFileBackedStore[this.segments.length] = new AppendStore(this.directory, this.segments.length, this.fileCache);

        this.storedBytes += paramLong;
        this.segments = arrayOfFileBackedStore;
    }

    public Entry readRecord(long paramLong) throws CorruptionException,
            MissingSegmentException, BrokenLinkException, LookupException {
        return readRecordFrom(null, paramLong);
    }

    public Entry readRecordFrom(int[] paramArrayOfInt, long paramLong)
            throws CorruptionException, MissingSegmentException,
            BrokenLinkException, LookupException {
        // The offset must not be negative. It is split into a segment index and a local offset.
        assert (paramLong >= 0L) : paramLong;
        int i = (int) (paramLong / this.segmentSize);
        return this.segments[i].readEntry(paramArrayOfInt, paramLong
                % this.segmentSize);
    }

    public long closeAll() {
        FileBackedStore[] arrayOfFileBackedStore;
        int j = (arrayOfFileBackedStore = this.segments).length;
        for (int i = 0; i < j; i++) {
            FileBackedStore localFileBackedStore = arrayOfFileBackedStore[i];
            localFileBackedStore.close();
        }
        return getMaxOffset();
    }

    public File getDirectory() {
        return this.directory;
    }

    public File clearSegments() {
        for (int i = 0; i < this.segments.length; i++) {
            // Every segment is discarded but the array keeps its length, and readIndex is not
            // changed.
            this.segments[i] = this.segments[i].discard();
        }
        this.storedBytes = 0L;
        return this.directory;
    }

    public long getSegmentSize() {
        return this.segmentSize;
    }

    public boolean hasMissingSegments() {
        FileBackedStore[] arrayOfFileBackedStore;
        int j = (arrayOfFileBackedStore = this.segments).length;
        for (int i = 0; i < j; i++) {
            FileBackedStore localFileBackedStore = arrayOfFileBackedStore[i];
            if ((localFileBackedStore instanceof EmptySegment)) {
                return true;
            }
        }
        return false;
    }

    public int getReadIndex() {
        return this.readIndex;
    }

    public boolean advance() {
        int i = getReadIndex();
        // The last segment is never compacted, because it is the one being appended to.
        if (i < getLastIndex()) {
            compactSegment(i);
            return true;
        }
        return false;
    }

    public int getLastIndex() {
        return this.segments.length - 1;
    }

    public long getWriteOffset() throws MissingSegmentException,
            BrokenLinkException {
        return getOffset() + lastSegment().getFileLength();
    }

    /**
     * Moves paramInt bytes forward. If that reaches the segment's usable end, it jumps to the next
     * segment's start. Example: size 1000, usable 900, at 1850 plus 60 gives 910, which is at
     * least 900, so the result is 2000.
     */
    public long advancePosition(long paramLong, int paramInt) {
        int i = (int) (paramLong / this.segmentSize);
        long l1 = segmentLength(i);
        long l2 = paramLong % this.segmentSize;
        // A position already past the usable end first moves to the start of the next segment.
        if (l2 >= l1) {
            l2 = 0L;
            i++;
            l1 = segmentLength(i);
        }
        if (l2 + paramInt >= l1) {
            i++;
            return i * this.segmentSize;
        }
        return i * this.segmentSize + (l2 + paramInt);
    }

    private long segmentLength(int paramInt) {
        if (paramInt < this.segments.length) {
            return this.segments[paramInt].usableLength(this.segmentSize);
        }
        // Segments beyond the array count as full size.
        return this.segmentSize;
    }

    public long getReadStart() {
        return getReadIndex() * this.segmentSize;
    }

    /**
     * Returns the start of the first readable segment at or after the one holding the offset.
     */
    public long alignToSegment(long paramLong) {
        return nextReadable((int) (paramLong / this.segmentSize))
                * this.segmentSize;
    }
}
