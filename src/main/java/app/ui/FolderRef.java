package app.ui;

import java.nio.ByteBuffer;

/**
 * The id of one item of the storage service: its element type, its number and a few flags. On the
 * wire it is the type byte, the flag byte and the number.
 */
public final class FolderRef {

	public static final byte DELETED = 1;
	public static final byte ADMIN = 2;
	public static final byte MANAGED = 4;

	/** No item: the root of every key space, and the placeholder of a running sync. */
	public static final FolderRef ROOT = new FolderRef((byte) 0, 0L);

	/** The flag of a selection element that has not been resolved yet. */
	public static final FolderRef DEFAULT = new FolderRef((byte) 0, -1L);

	private final byte type;
	private final byte flags;
	private final long id;

	public FolderRef(byte type, long id) {
		this(type, id, (byte) 0);
	}

	public FolderRef(byte type, long id, byte flags) {
		this.type = type;
		this.id = id;
		this.flags = flags;
	}

	public byte getElementType() {
		return type;
	}

	public boolean isOfType(byte elementType) {
		return type == elementType;
	}

	/** The number the storage service knows the item by. */
	public long getId() {
		return id;
	}

	public boolean isValid() {
		return id > 0;
	}

	public boolean hasFlag(byte flag) {
		return (flags & flag) != 0;
	}

	public boolean isDeleted() {
		return hasFlag(DELETED);
	}

	public boolean isAdmin() {
		return hasFlag(ADMIN);
	}

	public boolean isManaged() {
		return hasFlag(MANAGED);
	}

	public boolean supports(Capability capability) {
		return Capability.of(type).supports(capability);
	}

	/** Parses the form toString writes: "type:id". */
	public static FolderRef valueOf(String text) {
		int colon = text.indexOf(':');
		return new FolderRef(Byte.parseByte(text.substring(0, colon)), Long.parseLong(text.substring(colon + 1)));
	}

	public static FolderRef read(ByteBuffer buffer) {
		byte type = buffer.get();
		byte flags = buffer.get();
		return new FolderRef(type, buffer.getLong(), flags);
	}

	public static FolderRef fromBuffer(ByteBuffer buffer) {
		return read(buffer);
	}

	public void toBytes(ByteBuffer buffer) {
		buffer.put(type);
		buffer.put(flags);
		buffer.putLong(id);
	}

	/** Equal refs name the same item; the flags do not count. */
	@Override
	public boolean equals(Object o) {
		return o instanceof FolderRef && ((FolderRef) o).id == id && ((FolderRef) o).type == type;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(id) * 31 + type;
	}

	@Override
	public String toString() {
		return type + ":" + id;
	}
}
