package app.ui;

import java.nio.ByteBuffer;

/**
 * The full key of an item: the key of the user or group it belongs to and its own key. A key given
 * alone (a user or a group) belongs to itself.
 */
public class Asn1Reader {

	/** The entry of an access list that stands for everybody. */
	public static final Asn1Reader PUBLIC = new Asn1Reader(FolderRef.ROOT, new FolderRef((byte) 0, -2L));

	private final FolderRef owner;
	private final FolderRef key;

	public Asn1Reader(FolderRef self) {
		this(self, self);
	}

	public Asn1Reader(FolderRef owner, FolderRef key) {
		assert key != null;
		this.owner = owner;
		this.key = key;
	}

	public FolderRef getKeyRef() {
		return key;
	}

	public FolderRef getKey() {
		return key;
	}

	public FolderRef getId() {
		return key;
	}

	public FolderRef getFileKey() {
		return key;
	}

	public FolderRef toFolderRef() {
		return key;
	}

	public FolderRef getParentKeyRef() {
		return owner;
	}

	public FolderRef getParentKey() {
		return owner;
	}

	public FolderRef getOwnerRef() {
		return owner;
	}

	public FolderRef getOwnerId() {
		return owner;
	}

	public FolderRef getFolder() {
		return owner;
	}

	public byte getElementType() {
		return key.getElementType();
	}

	public Capability getFlags() {
		return Capability.of(key.getElementType());
	}

	public Capability getType() {
		return getFlags();
	}

	/** Parses the form toString writes: "owner/key". */
	public static Asn1Reader valueOf(String text) {
		int slash = text.indexOf('/');
		return new Asn1Reader(FolderRef.valueOf(text.substring(0, slash)), FolderRef.valueOf(text.substring(slash + 1)));
	}

	public static Asn1Reader read(ByteBuffer buffer) {
		FolderRef owner = FolderRef.read(buffer);
		return new Asn1Reader(owner, FolderRef.read(buffer));
	}

	public void toBytes(ByteBuffer buffer) {
		owner.toBytes(buffer);
		key.toBytes(buffer);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Asn1Reader && ((Asn1Reader) o).key.equals(key) && ((Asn1Reader) o).owner.equals(owner);
	}

	@Override
	public int hashCode() {
		return key.hashCode() * 31 + owner.hashCode();
	}

	@Override
	public String toString() {
		return owner + "/" + key;
	}
}
