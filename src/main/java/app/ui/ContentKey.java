/*
 * Identifies content by its InfoHash plus options that hold a parent folder and a visibility. Keys
 * hash on the InfoHash alone but are equal only when the options also match, so keys for the same
 * content in different folders share a bucket yet stay distinct. toBytes writes a type byte, the
 * hash and the options, and the ByteBuffer constructor reads that same layout back.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ContentKey implements Keyed {
    private InfoHash infoHash;
    protected ContentOptions options;

    public ContentKey(InfoHash hash) {
        // Defaults to the root folder and default visibility.
        this(hash, FolderRef.ROOT, Visibility.DEFAULT);
    }

    public ContentKey(InfoHash hash, FolderRef parent, Visibility visibility) {
        this(hash, new ContentOptions(parent, visibility));
    }

    public ContentKey(InfoHash infoHash, ContentOptions options) {
        this.infoHash = infoHash;
        this.options = options;
        assert options != null;
    }

    public ContentKey(ByteBuffer buffer) {
        final byte format = buffer.get();
        // Only type 1 passes here; getType is overridable, so bytes written with another type byte
        // fail this assertion.
        assert format == 1 : format;
        infoHash = InfoHash.fromBuffer(buffer);
        options = ContentOptions.fromBuffer(buffer);
    }

    public InfoHash getInfoHash() {
        return infoHash;
    }

    public ContentOptions getOptions() {
        return options;
    }

    public short getShort() {
        return infoHash.getShort();
    }

    @Override
    public int hashCode() {
        return infoHash.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        assert obj.getClass() == this.getClass();
        ContentKey other = (ContentKey) obj;
        return infoHash.equals(other.infoHash) && EqualityUtils.equals(options, other.options);
    }

    protected byte getType() {
        return 1;
    }

    public void toBytes(ByteBuffer buffer) {
        buffer.put(getType());
        infoHash.toBytes(buffer);
        options.toBytes(buffer);
    }

    public static ContentKey fromBuffer(ByteBuffer buffer) {
        return new ContentKey(buffer);
    }

    @Override
    public String toString() {
        if (options == null) return infoHash.toString();
        return infoHash.toString() + "-" + options.toString();
    }
}
