/*
 * Describes content as a total size plus one PieceKey for every 4194304 bytes, with one PieceHash
 * per piece when hashes are known. The serialized form has type 1 without hashes or type 2 with
 * them, then the size, the piece count and each key, followed by its hash in type 2. getInfoHash
 * derives the content's identity from the keys and the size.
 */
package app.ui;

import java.nio.ByteBuffer;

public class PieceInfo {
    private long size;
    private PieceKey[] pieces;
    private PieceHash[] pieceHashes;

    public PieceInfo(PieceKey[] pieces, PieceHash[] pieceHashes, long size) {
        this(pieces, size);
        this.pieceHashes = pieceHashes;
    }

    public PieceInfo(PieceKey[] pieces, long totalSize) {
        // These assertions rule out the empty case that checkInvariants still accepts.
        assert totalSize > 0;
        assert pieces.length > 0;
        this.pieces = pieces;
        this.size = totalSize;
        checkInvariants();
    }

    public PieceInfo(ByteBuffer buffer) {
        byte type = buffer.get();
        assert type == 1 || type == 2;
        size = buffer.getLong();
        int pieceCount = buffer.getInt();
        pieces = new PieceKey[pieceCount];
        if (type == 2) {
            pieceHashes = new PieceHash[pieceCount];
        }
        for (int i = 0; i < pieceCount; i++) {
            pieces[i] = PieceKey.fromBuffer(buffer);
            if (type == 2) {
                pieceHashes[i] = PieceHash.fromBuffer(buffer);
            }
        }
        checkInvariants();
    }

    public static long alignToPiece(long size) {
        // Rounds up to a multiple of 131072: 200000 becomes 262144, and 131072 stays the same.
        long result = size / 131072L * 131072L;
        if (result < size) result += 131072L;
        return result;
    }

    public InfoHash getInfoHash() {
        // Builds a new InfoHash on every call, hashing all piece keys again.
        return new InfoHash(pieces, size);
    }

    public FileRef getPieceHash(FileRef parent, int i) {
        try {
            // HashException is rethrown unchecked.
            return pieceHashes[i].resolve(parent);
        } catch (HashException z) {
            throw new RuntimeException(z);
        }
    }

    public long getSize() {
        return size;
    }

    public PieceKey getPiece(int pieceNum) {
        return pieces[pieceNum];
    }

    public boolean hasHashes() {
        return pieceHashes != null;
    }

    @Override
    public String toString() {
        return getInfoHash() + ", size: " + size + ", pieces: " + pieces.length + ": " +
                ArrayUtils.toString(pieces, 10);
    }

    public void toBytes(ByteBuffer buffer) {
        boolean hashes = hasHashes();
        buffer.put(hashes ? (byte) 2 : (byte) 1);
        buffer.putLong(size);
        buffer.putInt(pieces.length);
        for (int i = 0; i < pieces.length; i++) {
            pieces[i].toBytes(buffer);
            if (hashes) {
                final int start = buffer.position();
                pieceHashes[i].writeTo(buffer);
                // Each hash must take 32 bytes, which getBytes relies on when it sizes its buffer.
                assert buffer.position() - start == 32;
            }
        }
    }

    public byte[] getBytes() {
        // Allows 52 bytes per piece after a 13-byte header; two pieces give 117 bytes.
        final ByteBuffer buffer = ByteBuffer.allocate(1 + 8 + 4 + 52 * this.getPieceCount());
        this.toBytes(buffer);
        // Without hashes the buffer is not filled, so only the written part is copied out; a
        // buffer that is exactly full returns its backing array.
        if (buffer.hasRemaining()) {
            buffer.flip();
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            return data;
        }
        return buffer.array();
    }

    public static PieceInfo fromBytes(ByteBuffer buffer) {
        return new PieceInfo(buffer);
    }

    public int getPieceCount() {
        return pieces.length;
    }

    public PieceKey[] getPieces() {
        return pieces;
    }

    private void checkInvariants() {
        // Example: size 5000000 needs 4999999 / 4194304 + 1 = 2 pieces, and size 4194304 needs 1.
        assert size == 0 && getPieceCount() == 0 || getPieceCount() == (size - 1) / 4194304L + 1 :
                this;
    }
}
