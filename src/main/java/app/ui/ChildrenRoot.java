package app.ui;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One version of the record the storage service keeps for an item: its key, name, times, size and
 * named fields, and the rights the current user has on it. A later version, once loaded, is reached
 * through getLatest.
 */
public abstract class ChildrenRoot extends Record implements Target {

	private static final SecureRandom ids = new SecureRandom();

	private Asn1Reader ref;
	private Asn1Reader identity;
	private FolderRef parent;
	private int version;
	private String name;
	private long created;
	private long modified;
	private long size;
	protected final Map fields = new LinkedHashMap();
	private Map snapshot;
	private String rights = "";
	private boolean readable = true;
	private boolean deleted;
	private volatile ChildrenRoot newer;
	private transient CacheOwner cacheOwner;
	private transient LoadRequest parentNode;

	public ChildrenRoot() {
	}

	/**
	 * A new record in the key space of the parent, belonging to the item named by identity; its key
	 * is chosen here and kept by the service when the record is stored.
	 */
	protected ChildrenRoot(LoadRequest parentNode, Asn1Reader identity, byte elementType) {
		this.parentNode = parentNode;
		this.cacheOwner = parentNode.getCacheOwner();
		this.parent = parentNode.getKey();
		this.ref = new Asn1Reader(parentNode.getParentKey(), new FolderRef(elementType, newId()));
		this.identity = identity != null ? identity : ref;
		this.version = 0;
		this.rights = parentNode.getRights();
		this.created = this.modified = Clock.milliTime();
		this.name = "";
		this.snapshot = new LinkedHashMap();
	}

	/** An id for a record the client creates: at 2^40 or above, where the service takes it as given. */
	public static long newId() {
		return (1L << 40) + (ids.nextLong() >>> 2);
	}

	/** Sets what the service answered for this version. */
	public void init(Asn1Reader ref, FolderRef parent, int version, String name, long created, long modified, long size,
			Map values, String rights) {
		this.ref = ref;
		if (this.identity == null) {
			this.identity = ref;
		}
		this.parent = parent;
		this.version = version;
		this.name = name;
		this.created = created;
		this.modified = modified;
		this.size = size;
		this.fields.clear();
		this.fields.putAll(values);
		this.rights = rights == null ? "" : rights;
		this.snapshot = new LinkedHashMap(values);
		this.loadedName = getNameString();
		this.loadedParent = parent;
		this.loadedSize = size;
		decode();
	}

	/**
	 * Reads what the subclass keeps in its fields; runs after every init. An index keeps its state
	 * in its tagged fields, stored whole in the field "data".
	 */
	protected void decode() {
		String data = get("data");
		if (this instanceof IndexedNode && data != null) {
			Asn1Reader r = ref;
			Asn1Reader id = identity;
			FolderRef p = parent;
			int v = version;
			String n = name;
			long c = created;
			long m = modified;
			long sz = size;
			Map f = new LinkedHashMap(fields);
			Map snap = snapshot;
			readFields(ByteBuffer.wrap(java.util.Base64.getDecoder().decode(data)));
			ref = r;
			identity = id;
			parent = p;
			version = v;
			name = n;
			created = c;
			modified = m;
			size = sz;
			fields.clear();
			fields.putAll(f);
			snapshot = snap;
		}
	}

	/** Writes the subclass's state into its fields; runs before the record is stored. */
	private transient boolean encoding;

	protected void encode() {
		if (this instanceof IndexedNode && !encoding) {
			encoding = true;
			try {
				encodeState();
			} finally {
				encoding = false;
			}
		}
	}

	private void encodeState() {
		{
			fields.remove("data");
			ByteBuffer b = ByteBuffer.allocate(1 << 22);
			writeFields(b, b);
			b.flip();
			byte[] bytes = new byte[b.remaining()];
			b.get(bytes);
			fields.put("data", java.util.Base64.getEncoder().encodeToString(bytes));
		}
	}

	public Map encodedFields() {
		encode();
		return new LinkedHashMap(fields);
	}

	public String get(String field) {
		return (String) fields.get(field);
	}

	public void set(String field, String value) {
		if (value == null) {
			fields.remove(field);
		} else {
			fields.put(field, value);
		}
	}

	public Asn1Reader getEntryObject() {
		return ref;
	}

	public FolderRef getKey() {
		return ref.getKeyRef();
	}

	public FolderRef getRef() {
		return ref.getKeyRef();
	}

	public FolderRef getId() {
		return ref.getKeyRef();
	}

	public FolderRef getFolderRef() {
		return ref.getKeyRef();
	}

	public FolderRef getParentKey() {
		return ref.getParentKeyRef();
	}

	public FolderRef getOwnerId() {
		return ref.getParentKeyRef();
	}

	/** The key space the record lives in: the key of its user or group. */
	public FolderRef getContainer() {
		return ref.getParentKeyRef();
	}

	public FolderRef getContainerRef() {
		return ref.getParentKeyRef();
	}

	/** The folder or item this record sits in. */
	public FolderRef getParentFolderKey() {
		return parent;
	}

	public void setParentFolderKey(FolderRef parent) {
		this.parent = parent;
	}

	public Asn1Reader getIdentity() {
		return identity;
	}

	public void setIdentity(Asn1Reader identity) {
		this.identity = identity;
	}

	public FolderRef getHomeKey() {
		return identity == null ? null : identity.getKeyRef();
	}

	public int getVersion() {
		return version;
	}

	public String getNameString() {
		return name == null ? "" : name;
	}

	public void setNameString(String name) {
		this.name = name;
	}

	public long getCreatedTime() {
		return created;
	}

	public long getLastModifiedTime() {
		return modified;
	}

	public void setLastModifiedTime(long modified) {
		this.modified = modified;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getRights() {
		return rights;
	}

	/** The role of the current user on the item. */
	public Permissions getRole() throws Failure {
		return Permissions.fromRights(rights);
	}

	public boolean isReadable() {
		return readable && !deleted;
	}

	public boolean isDeleted() {
		return deleted;
	}

	/** Marks this version as the last one: the item is gone. */
	public void markDeleted() {
		deleted = true;
	}

	/** The newest version known; a deleted newest version is a DeletedFailure. */
	public ChildrenRoot getLatest() throws DeletedFailure {
		ChildrenRoot r = this;
		while (r.newer != null) {
			r = r.newer;
		}
		if (r.deleted) {
			throw new DeletedFailure(getKey() + " was deleted");
		}
		return r;
	}

	/** Goes on as the stored version: its number, time and fields become this record's. */
	public void adopt(ChildrenRoot stored) {
		version = stored.version;
		modified = stored.modified;
		snapshot = new LinkedHashMap(stored.fields);
		loadedName = stored.loadedName;
		loadedParent = stored.loadedParent;
		loadedSize = stored.loadedSize;
	}

	/** Stores the changes made to this record right away, as the next version of the item. */
	public void commitChanges() throws Failure {
		if (!(cacheOwner instanceof ServiceConnection) || !isModified()) {
			return;
		}
		ChildrenRoot stored = ((ServiceConnection) cacheOwner).store(this);
		adopt(stored);
		Item item = getSource();
		if (item != null) {
			item.update(stored);
		}
	}

	/** Links this version to the one that replaced it. */
	public void setNewer(ChildrenRoot newer) {
		if (newer != this) {
			this.newer = newer;
		}
	}

	/** The record after the latest change, the newest known version. */
	public ChildrenRoot next() {
		ChildrenRoot r = this;
		while (r.newer != null) {
			r = r.newer;
		}
		return r;
	}

	/** The fields as they were loaded. */
	public Object getSnapshot() {
		return snapshot;
	}

	public boolean isChangedFrom(Object snapshot) {
		encode();
		return !fields.equals(snapshot);
	}

	private String loadedName;
	private FolderRef loadedParent;
	private long loadedSize;

	/** Whether this version was changed since it was loaded, or is new. */
	public boolean isModified() {
		return version == 0 || isChangedFrom(snapshot) || !getNameString().equals(loadedName)
				|| (parent == null ? loadedParent != null : !parent.equals(loadedParent)) || size != loadedSize;
	}

	public CacheOwner getCacheOwner() {
		return cacheOwner;
	}

	public CacheOwner getTask() {
		return cacheOwner;
	}

	public CacheOwner getContext() {
		return cacheOwner;
	}

	public void setCacheOwner(CacheOwner cacheOwner) {
		this.cacheOwner = cacheOwner;
	}

	public LoadRequest getParentNode() {
		return parentNode;
	}

	/** The item that owns the record, as the record store holds it. */
	public Item getSource() {
		return QueryDispatcher.getInstance().getStore().findItem(ref);
	}

	/** Stamps count seconds. */
	protected int currentStamp() {
		return (int) (Clock.milliTime() / 1000L);
	}

	/** A newer version of this record, loaded for it, becomes its latest. */
	@Override
	public void deliver(ChildrenRoot root) {
		if (root != this && root.getKey().equals(getKey()) && root.getVersion() > getVersion()) {
			setNewer(root);
		}
	}

	/** Whether a listing's key is one this record wants: those it indexes or holds. */
	@Override
	public boolean includes(FolderRef key) {
		return this instanceof IndexedNode && ((IndexedNode) this).keys().contains(key);
	}

	/** Whether another version holds the same state as this one. */
	public boolean matches(ChildrenRoot root) {
		return root != null && fields.equals(root.fields) && getNameString().equals(root.getNameString());
	}

	/** Takes over what a record loaded again for the same item carries beyond its fields. */
	public void restoreFrom(ChildrenRoot other) {
		setIdentity(other.getIdentity());
	}

	public ChangeEvent createView() {
		return new ChangeEvent(getSource(), this, ChangeType.GENERAL);
	}

	/** A copy of this version that can be changed and stored as the next one. */
	public ChildrenRoot copy() {
		try {
			ChildrenRoot c = getClass().getDeclaredConstructor().newInstance();
			return copyTo(c);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot copy " + getClass().getName(), e);
		}
	}

	public ChildrenRoot copyTo(ChildrenRoot c) {
		encode();
		c.ref = ref;
		c.identity = identity;
		c.parent = parent;
		c.version = version;
		c.name = name;
		c.created = created;
		c.modified = modified;
		c.size = size;
		c.fields.clear();
		c.fields.putAll(fields);
		c.snapshot = snapshot;
		c.loadedName = loadedName;
		c.loadedParent = loadedParent;
		c.loadedSize = loadedSize;
		c.rights = rights;
		c.readable = readable;
		c.cacheOwner = cacheOwner;
		c.parentNode = parentNode;
		c.decode();
		return c;
	}

	// The tagged field format: subclasses write their fields into a primary and a secondary buffer.

	private static final int TAG_REF = 0x5245460A, TAG_VERSION = 0x5645520A, TAG_NAME = 0x4E414D0A,
			TAG_TIMES = 0x54494D0A, TAG_FIELDS = 0x464C440A;

	@Override
	public int readFields(ByteBuffer input) {
		int n = input.get();
		for (int i = 0; i < n; i++) {
			int length = input.getInt();
			int tag = input.getInt();
			int start = input.position();
			switch (tag) {
			case TAG_REF:
				ref = Asn1Reader.read(input);
				identity = Asn1Reader.read(input);
				parent = FolderRef.read(input);
				break;
			case TAG_VERSION:
				version = input.getInt();
				break;
			case TAG_NAME:
				name = readString(input);
				break;
			case TAG_TIMES:
				created = input.getLong();
				modified = input.getLong();
				size = input.getLong();
				break;
			case TAG_FIELDS:
				fields.clear();
				int count = input.getInt();
				for (int f = 0; f < count; f++) {
					fields.put(readString(input), readString(input));
				}
				break;
			default:
				readUnknownField(input, length, tag, 0);
				break;
			}
			finishField(input, start, length, tag);
		}
		snapshot = new LinkedHashMap(fields);
		decode();
		return 1;
	}

	@Override
	public int writeFields(ByteBuffer buffer) {
		return writeFields(buffer, buffer);
	}

	/** Writes this level's fields into the primary buffer; subclasses may use both. */
	public int writeFields(ByteBuffer primary, ByteBuffer secondary) {
		encode();
		int pos = reserveFieldCount(primary);
		int mark = beginField(primary, TAG_REF);
		ref.toBytes(primary);
		(identity == null ? ref : identity).toBytes(primary);
		(parent == null ? FolderRef.ROOT : parent).toBytes(primary);
		endField(primary, mark);
		mark = beginField(primary, TAG_VERSION);
		primary.putInt(version);
		endField(primary, mark);
		mark = beginField(primary, TAG_NAME);
		writeString(primary, getNameString());
		endField(primary, mark);
		mark = beginField(primary, TAG_TIMES);
		primary.putLong(created);
		primary.putLong(modified);
		primary.putLong(size);
		endField(primary, mark);
		mark = beginField(primary, TAG_FIELDS);
		primary.putInt(fields.size());
		for (Object o : fields.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			writeString(primary, (String) e.getKey());
			writeString(primary, (String) e.getValue());
		}
		endField(primary, mark);
		writeFieldCount(primary, (byte) 5, pos, 0);
		return 1;
	}

	private static String readString(ByteBuffer b) {
		byte[] bytes = new byte[b.getInt()];
		b.get(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	private static void writeString(ByteBuffer b, String s) {
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		b.putInt(bytes.length);
		b.put(bytes);
	}

	/** The buffer whose count byte a secondary buffer adds to when both are the same. */
	private transient ByteBuffer primaryBuffer;
	private transient int primaryCountPosition;

	/** Reserves the field count byte of a level in the primary buffer; returns its position. */
	protected int reserveFieldCount(ByteBuffer buffer) {
		primaryBuffer = buffer;
		primaryCountPosition = buffer.position();
		buffer.put((byte) 0);
		return primaryCountPosition;
	}

	/** Reserves the count of the secondary buffer; -1 when it is the primary one, which counts both. */
	protected int reserveSecondaryFieldCount(ByteBuffer buffer) {
		if (buffer == primaryBuffer) {
			return -1;
		}
		int pos = buffer.position();
		buffer.put((byte) 0);
		return pos;
	}

	protected void writeFieldCount(ByteBuffer buffer, byte count, int pos, int level) {
		buffer.put(pos, count);
	}

	protected void writeSecondaryFieldCount(ByteBuffer buffer, byte count, int pos, int level) {
		if (pos == -1) {
			buffer.put(primaryCountPosition, (byte) (buffer.get(primaryCountPosition) + count));
		} else {
			buffer.put(pos, count);
		}
	}

	/** A field of a later format: passed over. */
	protected void readUnknownField(ByteBuffer buffer, int size, int tag, int level) {
		skipField(buffer, size, tag, level);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " " + ref + " v" + version + " " + getNameString();
	}
}
