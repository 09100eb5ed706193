/*
 * Queued upload of one piece with its content keys, ordered by a sort key of priority times
 * 1,000,000 plus a value below 1,000,000, so priority always dominates and lower keys come first.
 * The first content key decides matching: NO_BLOB or an aborted key marks the piece ready to skip,
 * and isHeadBlob compares that key by equals.
 */
package app.ui;

import java.util.HashSet;
import java.util.Random;

public class UploadPiece implements Comparable {
    /**
     * Shared marker placed first in a piece's key array; it is compared by reference.
     */
    public static final ContentKey NO_BLOB = new ContentKey(new InfoHash(new HexString("00")));

    private static final Random random = new Random();

    private long sortKey;

    private PieceKey key;

    private ContentKey[] blobs;

    public UploadPiece(PieceKey key, ContentKey[] blobs, long priority) {
        // The bound keeps priority * 1,000,000 plus the offset within long range.
        assert priority < 9223372036854L;
        this.key = key;
        // hashBucket of the array gives 0 to 999 from its identity hash, which is scaled by 1000
        // and offset by a random 0 to 999; for example, bucket 42 and random 7 give 42007. Pieces
        // that share one array instance therefore share a bucket.
        int h = (hashBucket(1000, blobs) * 1000000) / 1000 + random.nextInt(1000);
        assert h >= 0 && h < 1000000;
        // For example, priority 1 with h 42007 gives 1,042,007, and priority -2 gives -1,957,993,
        // which sorts first.
        this.sortKey = priority * 1000000L + h;
        this.blobs = blobs;
    }

    private int hashBucket(int maxValue, Object object) {
        // A null object maps to the top bucket, and Math.abs keeps negative remainders in 0 to
        // maxValue - 1.
        return object == null ? maxValue - 1 : Math.abs(object.hashCode() % maxValue);
    }

    public int compareByKey(UploadPiece piece) {
        if (sortKey < piece.sortKey)
            return -1;
        else if (sortKey == piece.sortKey)
            return 0;
        else
            return 1;
    }

    public boolean isReady(HashSet abortedBlobs) {
        if (blobs != null) {
            ContentKey blob = blobs[0];
            // NO_BLOB is matched by reference, so only the shared constant counts, not an equal
            // key.
            return blob == NO_BLOB || (blob != null && abortedBlobs.contains(blob));
        }

        return false;
    }

    public PieceKey getKey() {
        return key;
    }

    /**
     * The new piece gets a fresh random offset, so its sort key can change beyond the priority
     * shift.
     */
    public UploadPiece withPriority(int newPriority) {
        return new UploadPiece(key, blobs, newPriority);
    }

    public ContentKey[] getBlobs() {
        return blobs;
    }

    public boolean isAvailableOn(ContentKey blob) {
        if (blobs != null) {
            ContentKey first = blobs[0];
            // Unlike isHeadBlob, this counts NO_BLOB as a match for any key.
            return first == NO_BLOB || (first != null && blob.equals(first));
        }

        return false;
    }

    public boolean isHeadBlob(ContentKey blob) {
        if (blobs != null) {
            ContentKey first = blobs[0];
            return first != null && blob.equals(first);
        }

        return false;
    }

    @Override
    public String toString() {
        return key.toString();
    }

    public int compareTo(Object o) {
        return compareByKey((UploadPiece) o);
    }

}
