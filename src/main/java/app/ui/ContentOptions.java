/*
 * Holds the parent folder and visibility of content and writes them to a byte buffer, or reads
 * them back, as part of a content key. fromBuffer reads the fields in the order toBytes writes
 * them: the parent, then one byte for the visibility.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Where content is filed and who may see it: part of its content key.
 */
public class ContentOptions {
	private final FolderRef parent;
	private final Visibility visibility;

	public ContentOptions(FolderRef parent, Visibility visibility) {
		this.parent = parent;
		this.visibility = visibility;
	}

	public static ContentOptions fromBuffer(ByteBuffer buffer) {
		FolderRef parent = FolderRef.fromBuffer(buffer);
		// The visibility byte indexes Visibility.values(), so reordering that enum's constants
		// changes what stored keys decode to.
		return new ContentOptions(parent, Visibility.values()[buffer.get()]);
	}

	public void toBytes(ByteBuffer buffer) {
		parent.toBytes(buffer);
		// Only the ordinal is written, as one byte, which limits Visibility to 128 constants
		// before the cast wraps negative.
		buffer.put((byte) visibility.ordinal());
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ContentOptions && ((ContentOptions) obj).parent.equals(parent)
				&& ((ContentOptions) obj).visibility == visibility;
	}

	@Override
	public int hashCode() {
		return parent.hashCode() * 31 + visibility.hashCode();
	}

	@Override
	public String toString() {
		return parent + "/" + visibility;
	}
}
