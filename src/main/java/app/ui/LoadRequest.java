package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The record of a file or folder: besides the common record it keeps the keys of the children, the
 * key of its child index once it has one, and the item it links to.
 */
public class LoadRequest extends ChildrenRoot implements Descriptor, TreeNode {

	private ChildStore childStore = new ChildStore();

	public LoadRequest() {
	}

	protected LoadRequest(LoadRequest parent, Asn1Reader identity, byte elementType) {
		super(parent, identity, elementType);
	}

	public ChildStore getChildStore() {
		return childStore;
	}

	private final Map childOwners = new HashMap();

	/** Sets the children from their full keys, as a listing gives them. */
	public void setChildren(List entries) {
		List keys = new ArrayList();
		childOwners.clear();
		for (Object o : entries) {
			Asn1Reader entry = (Asn1Reader) o;
			keys.add(entry.getKeyRef());
			childOwners.put(entry.getKeyRef(), entry.getParentKeyRef());
		}
		childStore = new ChildStore(keys);
	}

	/** The full key of a child: children belong to the user or group of this record unless listed otherwise. */
	public Asn1Reader getChildEntry(FolderRef key) {
		FolderRef owner = (FolderRef) childOwners.get(key);
		return new Asn1Reader(owner != null ? owner : getOwnerId(), key);
	}

	public FolderRef[] getChildKeys() {
		List keys = childStore.getChildKeys();
		return (FolderRef[]) keys.toArray(new FolderRef[keys.size()]);
	}

	/** The record's fields, as the sync code reads them. */
	public LoadRequest getFields() {
		return this;
	}

	/** The keys of the children of the given element types. */
	public List getIds(byte... types) {
		List ids = new ArrayList();
		for (Object o : childStore.getChildKeys()) {
			FolderRef key = (FolderRef) o;
			for (byte type : types) {
				if (key.getElementType() == type) {
					ids.add(key);
					break;
				}
			}
		}
		return ids;
	}

	/** The key of the first child of the element type, or null. */
	public FolderRef getChild(byte type) {
		List ids = getIds(type);
		return ids.isEmpty() ? null : (FolderRef) ids.get(0);
	}

	public boolean hasIndex() {
		return get("index") != null;
	}

	public FolderRef getIndexKey() {
		String index = get("index");
		return index == null ? null : FolderRef.valueOf(index);
	}

	public void setIndexKey(FolderRef index) {
		set("index", index == null ? null : index.toString());
	}

	/** The index this folder's children are loaded through, when it has one. */
	public boolean hasTarget() {
		return hasIndex();
	}

	public FolderRef getTargetRef() {
		return getIndexKey();
	}

	/** The stamp a child's name sorts under in the index. */
	public long keyForName(FileExtensionSource name) {
		String n = FileExtensionSource.normalize(name.getName()).toLowerCase(java.util.Locale.ROOT);
		long h = 0xcbf29ce484222325L;
		for (int i = 0; i < n.length(); i++) {
			h ^= n.charAt(i);
			h *= 0x100000001b3L;
		}
		return h & Long.MAX_VALUE;
	}

	/** The content of a file record; null for other records. */
	public FileContent getContent() {
		return this instanceof FileContent ? (FileContent) this : null;
	}

	public boolean isLink() {
		return get("link") != null;
	}

	public FolderRef getLinkTarget() {
		String link = get("link");
		return link == null ? null : FolderRef.valueOf(link);
	}

	public void setLinkTarget(FolderRef target) {
		set("link", target == null ? null : target.toString());
	}

	/** The item this record belongs to. */
	public FileNode getFolderNode() {
		return (FileNode) getSource();
	}

	/** The options a reload of this record is made with: whether it passes by the cache. */
	public boolean getOptions() {
		return true;
	}

	/** Loads the record again and tells the listener whether it changed. */
	public void load(final boolean fresh, final ResponseListener listener) {
		final LoadRequest before = this;
		getCacheOwner().loadChildren(null, getEntryObject(), new Entity() {
			@Override
			public void onResult(ChildrenRoot root) {
				Item item = getSource();
				if (item != null) {
					item.update(root);
				}
				LoadRequest now = (LoadRequest) root;
				listener.onResponse(now, now.getVersion() == before.getVersion() && now.matches(before));
			}

			@Override
			public void onError(Failure failure) {
				listener.onResponseNoStatus(before);
			}
		});
	}

	/**
	 * A number that changes whenever the folder's record or its children change; the token is the
	 * caller's own part of it.
	 */
	public int computeState(boolean secure, byte[] token) throws Failure {
		ChildrenRoot latest = getLatest();
		int state = Arrays.hashCode(token);
		state = state * 31 + latest.getVersion();
		state = state * 31 + ((LoadRequest) latest).getChildStore().getChildKeys().hashCode();
		if (secure) {
			state = state * 31 + latest.encodedFields().hashCode();
		}
		return state;
	}

	// TreeNode

	@Override
	public Asn1Reader getParentReference() {
		FolderRef parent = getParentFolderKey();
		return parent == null ? null : new Asn1Reader(getOwnerId(), parent);
	}

	@Override
	public void addChild(Asn1Reader child) {
		childStore.add(child.getKeyRef());
	}

	// Descriptor

	@Override
	public FolderRef getFolder() {
		return getOwnerId();
	}

	@Override
	public Asn1Reader getRecord() {
		return getEntryObject();
	}

	@Override
	public FileExtensionSource getName() {
		return new FileExtensionSource(getNameString());
	}

	@Override
	public Descriptor getNode() {
		return this;
	}

	@Override
	public boolean isTarget() {
		return true;
	}

	@Override
	public boolean includes(FolderRef key) {
		return childStore.contains(key);
	}

	@Override
	public ChildrenRoot copyTo(ChildrenRoot c) {
		super.copyTo(c);
		if (c instanceof LoadRequest) {
			((LoadRequest) c).childStore = childStore.copy();
			((LoadRequest) c).childOwners.putAll(childOwners);
		}
		return c;
	}

	@Override
	public short getType() {
		return 20;
	}
}
