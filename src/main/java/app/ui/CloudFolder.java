/*
 * Presents a folder of a device's file service as a browse container whose listing, lookups, name,
 * size and modification time all come from calls on the service through the folder's handle, each
 * made afresh, so nothing is cached between calls. listChildren pages through a copy of the handle
 * and wraps each entry in a DeviceFileEntry; findNode, containsEntry and getSections all build on
 * that listing. Role, permissions, view type, location and the resolved path are taken from the
 * parent. Listeners are kept in one dispatcher that refresh and notifyChange feed.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A folder of a device's file service. Its entries are read through the service each time they are
 * listed, each as a DeviceFileEntry.
 */
public class CloudFolder extends CloudItem implements ContainerNode {

	private final NodeEventDispatcher listeners = new NodeEventDispatcher();

	public CloudFolder(DeviceHolder device, BufferStore api, ByteBuffer handle, ContainerNode parent) {
		super(device, api, handle, parent);
	}

	/**
	 * The entries in the order the service lists them; nodeTypes is not looked at.
	 */
	public BrowseNode[] listChildren(boolean filterHidden, byte... nodeTypes) {
		List children = new ArrayList();
		// The listing is read through a duplicate of the handle, which the finally block clears on
		// every exit, whether the listing ends or a read fails.
		ByteBuffer listing = api.duplicateBuffer(handle);
		try {
			// The loop has no exit condition of its own: reading past the last page throws
			// EmptyListingException, which ends it.
			while (true) {
				QueryResult result = api.readResult(listing, 100);
				// The objects and names of a result are paired by index, so both lists must be the
				// same length.
				for (int i = 0; i < result.getObjects().size(); i++) {
					DeviceFileEntry entry = new DeviceFileEntry(api, (ByteBuffer) result.getObjects().get(i), (String) result.getNames().get(i), this);
					if (!filterHidden || !entry.isHidden())
						children.add(entry);
				}
			}
		} catch (EmptyListingException e) {
			// all entries read
		} finally {
			api.clearBuffer(listing);
		}
		return (BrowseNode[]) children.toArray(new BrowseNode[children.size()]);
	}

	public NodeSection[] getSections(boolean filterHidden) {
		return new NodeSection[] { new ChildSection(listChildren(filterHidden)) };
	}

	/**
	 * The count is the size the service reports for the handle, not a listing, so hidden entries
	 * count too and it may differ from listChildren(true).length.
	 */
	public int countChildren() {
		return api.getSize(handle);
	}

	public boolean hasChildren() {
		return countChildren() > 0;
	}

	public BrowseNode findNode(FileExtensionSource ref) {
		// Hidden entries are included, so a lookup finds an entry whether or not it is hidden;
		// refs are compared with equals, and null is returned when none matches.
		BrowseNode[] children = listChildren(false);
		for (int i = 0; i < children.length; i++) {
			if (children[i].getRef().equals(ref))
				return children[i];
		}
		return null;
	}

	public boolean containsEntry(FileExtensionSource path) {
		return findNode(path) != null;
	}

	public ContainerNode getParentFacade(NodeName path) {
		return null;
	}

	public String getLabel2() {
		return null;
	}

	public ContentNode createSubView(TransferSource node, FileExtensionSource path, Progress progress, boolean recursive) {
		return null;
	}

	public void addItems(Progress progress, BrowseNode... nodes) {
	}

	public void collectItems(TransferRequest items, DropOperation operation, Progress progress, BrowseNode[] nodes) {
	}

	public ContainerNode getParent() {
		return parent;
	}

	public NodeName getPath() {
		// The name is read from the handle on each call, so every getter built on getPath reads
		// the service again.
		return NodeName.of(FileExtensionSource.fromName(api.readString(handle)));
	}

	public FileExtensionSource getRef() {
		return getPath();
	}

	public String describe() {
		return getPath().getName();
	}

	public String getDisplayName(boolean hidden) {
		return describe();
	}

	public String getPathLabel(boolean extension) {
		return extension ? getPath().getFullName() : getPath().getShortName();
	}

	public Object getKey() {
		return handle;
	}

	/**
	 * The modification time the service keeps for the entry.
	 */
	public long getLastModifiedTime() {
		return getLastModifiedOr(0);
	}

	/**
	 * Any FileSystemNodeBase failure yields the fallback; getLastModifiedTime passes 0.
	 */
	public long getLastModifiedOr(long fallback) {
		try {
			return api.readModified(handle);
		} catch (FileSystemNodeBase e) {
			return fallback;
		}
	}

	public long getSize() {
		return countChildren();
	}

	public long getSizeOr(long fallback) {
		return getSize();
	}

	public Permissions getRole() {
		return parent.getRole();
	}

	public byte getPermissions() {
		return parent.getPermissions();
	}

	public boolean isShared() {
		return false;
	}

	public boolean isFolder() {
		return true;
	}

	public boolean isHidden() {
		return getPath().isHidden();
	}

	public boolean isDeleted() {
		return false;
	}

	public boolean isLocked() {
		return false;
	}

	public FilePath openContent() {
		return null;
	}

	public FilePath resolveContent() {
		// Joins the parent's resolved path with this folder's path, so resolving recurses up
		// through every parent.
		return new FilePath(parent.resolveContent(), getPath());
	}

	public Thumbnail getThumbnail() {
		return null;
	}

	public NodeAttributes getViewType() {
		return parent.getViewType();
	}

	public BrowseLocation getLocation() {
		return parent.getLocation();
	}

	public ContainerNode asContainer() {
		return this;
	}

	/**
	 * Entries are read anew on each listing, so a refresh only tells the listeners.
	 */
	public void refresh() {
		// Only a GENERAL change with null data is sent.
		notifyChange(ChangeType.GENERAL, null);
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
}
