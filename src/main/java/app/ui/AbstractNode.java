/*
 * Wraps each storage item as a browse node and keeps at most one live node per item instance in a
 * static weak map, so every view asking for the same item gets the same node and listeners. The
 * constructor registers the node with the item, and onEvent passes each item event to the node's
 * own listeners, with the node as the source. Most queries pass straight through to the item.
 * Child listing builds on getChildItems, which listChildren, countChildren, findNode and
 * getSections all use.
 */
package app.ui;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * An item of the storage tree as the navigation and file views browse it. There is one node per
 * item; it follows the item's events and passes them to its own listeners.
 */
public class AbstractNode implements ContainerNode, ActionPaneListener {

	/**
	 * Items are the weak keys and nodes sit behind WeakReferences. A node holds its item strongly,
	 * so a strong value would keep its own key reachable and the entry would never be dropped.
	 */
	private static final Map nodes = Collections.synchronizedMap(new WeakHashMap());

	private final FileNode item;
	private final NodeEventDispatcher listeners = new NodeEventDispatcher();

	protected AbstractNode(FileNode item) {
		this.item = item;
		// From here on, the item's events arrive at onEvent.
		item.getListeners().addWeakListener(this);
	}

	/**
	 * The node of an item, made the first time it is asked for. Items are equal by key, so an item
	 * loaded anew (in another session) gets a node of its own.
	 */
	public static AbstractNode forNode(FileNode item) {
		// The map is synchronized per call, but the get, check and put must be atomic as a group,
		// or two threads could each make a node for one item.
		synchronized (nodes) {
			WeakReference ref = (WeakReference) nodes.get(item);
			AbstractNode node = ref == null ? null : (AbstractNode) ref.get();
			// The lookup matches items by equals, so an item loaded anew finds the old node. The
			// identity check gives that new instance a node of its own.
			if (node == null || node.item != item) {
				node = new AbstractNode(item);
				// A put on an equal key keeps the old key object. Removing first makes the new
				// item the weak key, so the entry is not tied to the old instance.
				nodes.remove(item);
				nodes.put(item, new WeakReference(node));
			}
			return node;
		}
	}

	public static AbstractNode forFolder(DefaultFolder folder) {
		return forNode(folder);
	}

	public static ContainerNode toContainerNode(DirectoryNode folder) {
		return forNode(folder);
	}

	/** The nodes of item references, in their order. */
	public static List toNodes(List references) {
		List result = new ArrayList(references.size());
		for (Object o : references) {
			// Each element must be an ItemReference, or the cast throws.
			result.add(forNode(((ItemReference) o).getNode()));
		}
		return result;
	}

	public FileNode getFileNode() {
		return item;
	}

	/** The item as the folder it is, else null. */
	public FileNode getDirectory() {
		// A Destination counts as a folder even when it is not a DirectoryNode. asContainer relies
		// on this test.
		return item instanceof DirectoryNode || item instanceof Destination ? item : null;
	}

	/** Whether the item belongs to a group. */
	public boolean isInGroup() {
		return getOwner() instanceof GroupItem || getOwner() instanceof GroupItem2;
	}

	public Destination getOwner() {
		return item.getOwner();
	}

	public ItemReference getHolder() {
		return new FileItem(item);
	}

	public void onEvent(Item source, ChangeType type, Object data) {
		// The source item is dropped; listeners receive this node instead.
		listeners.dispatchChange(this, type, data);
	}

	public ContainerNode getParent() {
		DirectoryNode parent = item.getParent();
		// A parent-less item gives null.
		return parent == null ? null : forNode(parent);
	}

	public NodeName getPath() {
		return new NodeName(item.getNameString());
	}

	public FileExtensionSource getRef() {
		return item.getName();
	}

	public String describe() {
		return item.getPath();
	}

	public String getDisplayName(boolean hidden) {
		return item.getDisplayName(hidden);
	}

	public String getPathLabel(boolean extension) {
		return item.getPathLabel(extension);
	}

	public Object getKey() {
		return item.getKey();
	}

	public long getLastModifiedTime() {
		return item.getModifiedTime();
	}

	/**
	 * A StorageException2 from the item yields the caller's value; for example,
	 * getLastModifiedOr(0) returns 0 when the read fails.
	 */
	public long getLastModifiedOr(long fallback) {
		try {
			return item.getModifiedTime();
		} catch (StorageException2 e) {
			return fallback;
		}
	}

	public long getSize() {
		return item.getSize();
	}

	public long getSizeOr(long fallback) {
		try {
			return item.getSize();
		} catch (StorageException2 e) {
			return fallback;
		}
	}

	public Permissions getRole() {
		return item.getRole();
	}

	public byte getPermissions() {
		// The ordinal depends on the declaration order of the Permissions constants, so reordering
		// them changes these bytes.
		return (byte) item.getRole().ordinal();
	}

	public boolean isShared() {
		return item.isShared();
	}

	public boolean isFolder() {
		return item.isFolder();
	}

	public boolean isHidden() {
		return item.isHidden();
	}

	public boolean isDeleted() {
		return item.isDeleted();
	}

	public boolean isLocked() {
		return item.isLocked();
	}

	public FilePath openContent() {
		return null;
	}

	public FilePath resolveContent() {
		return item.getFilePath();
	}

	public Thumbnail getThumbnail() {
		return null;
	}

	public NodeAttributes getViewType() {
		// Only a DirectoryNode has a folder kind; a Destination gets null here.
		return item instanceof DirectoryNode ? ((DirectoryNode) item).getFolderKind() : null;
	}

	public BrowseLocation getLocation() {
		return item.getItemType();
	}

	public ContainerNode asContainer() {
		return getDirectory() == null ? null : this;
	}

	public void refresh() {
		item.refresh();
	}

	public void addListener(NodeListener listener) {
		listeners.addListener(listener);
	}

	public void removeListener(NodeListener listener) {
		listeners.removeListener(listener);
	}

	public void addUpdateListener(NodeListener listener) {
		listeners.addUpdateListener(listener);
	}

	public void removeUpdateListener(NodeListener listener) {
		listeners.removeUpdateListener(listener);
	}

	public void notifyChange(ChangeType type, Object data) {
		listeners.dispatchChange(this, type, data);
	}

	/** The child items of the item, folders first kept in their order. */
	public List getChildItems(boolean includeHidden) {
		if (item instanceof DirectoryNode) {
			return ((DirectoryNode) item).getChildren(includeHidden);
		}
		if (item instanceof Destination) {
			return ((Destination) item).getChildren(includeHidden);
		}
		// A plain file has no children and gets a fresh empty list.
		return new ArrayList();
	}

	/** The children, those of the given node types only when types are given. */
	public BrowseNode[] listChildren(boolean filterHidden, byte... nodeTypes) {
		List result = new ArrayList();
		// The flag is inverted: filterHidden true asks for the children without hidden ones.
		for (Object o : getChildItems(!filterHidden)) {
			FileNode child = (FileNode) o;
			// With no types given, every child passes. For example, listChildren(true) lists all
			// visible children, while listChildren(false, t) keeps only those whose node type is
			// t.
			if (nodeTypes.length == 0 || contains(nodeTypes, child.getNodeType())) {
				result.add(forNode(child));
			}
		}
		return (BrowseNode[]) result.toArray(new BrowseNode[result.size()]);
	}

	private static boolean contains(byte[] types, byte type) {
		for (byte t : types) {
			if (t == type) {
				return true;
			}
		}
		return false;
	}

	public int countChildren() {
		// Hidden children are counted too.
		return getChildItems(true).size();
	}

	public boolean hasChildren() {
		return countChildren() > 0;
	}

	public boolean containsEntry(FileExtensionSource path) {
		return findNode(path) != null;
	}

	public NodeSection[] getSections(boolean filterHidden) {
		// A single section with an empty title holds the children.
		return new NodeSection[] { new NodeSection("", listChildren(filterHidden)) };
	}

	public String getLabel2() {
		return item.getDisplayName();
	}

	public BrowseNode findNode(FileExtensionSource ref) {
		for (Object o : getChildItems(true)) {
			// Names are compared as strings, hidden children included, and the first match wins.
			if (((FileNode) o).getNameString().equals(ref.getName())) {
				return forNode((FileNode) o);
			}
		}
		return null;
	}

	public ContainerNode getParentFacade(NodeName path) {
		// The path is not used; the answer is always the item's parent.
		return getParent();
	}

	public ContentNode createSubView(TransferSource node, FileExtensionSource path, Progress progress, boolean recursive) {
		return null;
	}

	public void addItems(Progress progress, BrowseNode... nodes) {
	}

	public void collectItems(TransferRequest items, DropOperation operation, Progress progress, BrowseNode[] nodes) {
	}

	@Override
	public boolean equals(Object o) {
		// Nodes are equal when their items are equal, which matches hashCode. So nodes of two item
		// instances that are equal by key compare equal, even though forNode keeps them apart.
		return o instanceof AbstractNode && ((AbstractNode) o).item.equals(item);
	}

	@Override
	public int hashCode() {
		return item.hashCode();
	}

	@Override
	public String toString() {
		return "node of " + item;
	}
}
