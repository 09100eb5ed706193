/*
 * Content identity as a digest built from every piece's hash followed by the encoded total size,
 * so the same pieces with a different size give a different hash. Equality, hashing, the string
 * form and the byte form all go through that digest.
 */
package app.ui;

import java.nio.ByteBuffer;

public class InfoHash implements Keyed {
    private static final byte[] EMPTY_BYTES = new byte[0];
    private Digest hash;

    public InfoHash(PieceKey[] pieces, long size) {
        // The builder is disposed in finally even when reading a piece's hash throws.
        final DigestBuilder builder = new DigestBuilder(EMPTY_BYTES);
        try {
            for (PieceKey piece : pieces) {
                builder.update(piece.getHash().getBytes());
            }
            builder.update(BinaryReader.encodeLong(size));
            hash = builder.build();
        } finally {
            builder.dispose();
        }
    }

    public InfoHash(ByteBuffer buffer) {
        hash = Digest.fromBuffer(buffer);
    }

    public InfoHash(Digest digest) {
        hash = digest;
    }

    public Digest getHash() {
        return hash;
    }

    @Override
    public int hashCode() {
        return hash.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        InfoHash other = (InfoHash) obj;
        return other.hash.equals(this.hash);
    }

    @Override
    public String toString() {
        return hash.toString();
    }

    public void toBytes(ByteBuffer buffer) {
        hash.toBytes(buffer);
    }

    public static InfoHash fromBuffer(ByteBuffer buffer) {
        return new InfoHash(buffer);
    }

    public short getShort() {
        return hash.getShort();
    }

    public byte[] getBytes() {
        byte[] digest = hash.getBytes();
        // Callers get exactly Digest.LENGTH bytes; InfoHashSerializer uses this array as the
        // stored key.
        assert digest.length == Digest.LENGTH;
        return digest;
    }
}
