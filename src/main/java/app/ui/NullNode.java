/*
 * A container node with no parent, no children and no content: queries return null, zero, false or
 * NONE. Listener registration is real, though, and notifyChange passes changes to the listeners
 * held by its NodeEventDispatcher.
 */
package app.ui;

public class NullNode implements ContainerNode {

	private final NodeEventDispatcher listeners = new NodeEventDispatcher();

	@Override
	public ContainerNode getParent() {
		return null;
	}

	@Override
	public NodeName getPath() {
		return NodeName.of(FileExtensionSource.fromLabel(""));
	}

	@Override
	public long getLastModifiedTime() {
		return 0;
	}

	@Override
	public long getLastModifiedOr(long fallback) {
		return getLastModifiedTime();
	}

	@Override
	public Permissions getRole() {
		return Permissions.NONE;
	}

	@Override
	public FilePath openContent() {
		return null;
	}

	@Override
	public FilePath resolveContent() {
		return null;
	}

	@Override
	public String describe() {
		return null;
	}

	@Override
	public byte getPermissions() {
		return 0;
	}

	@Override
	public boolean isShared() {
		return false;
	}

	@Override
	public String getDisplayName(boolean hidden) {
		return null;
	}

	@Override
	public Object getKey() {
		return null;
	}

	@Override
	public Thumbnail getThumbnail() {
		return null;
	}

	/**
	 * Returns null rather than an empty array, as do listChildren and most lookup methods here, so
	 * callers must check for null.
	 */
	@Override
	public NodeSection[] getSections(boolean filterHidden) {
		return null;
	}

	@Override
	public int countChildren() {
		return 0;
	}

	@Override
	public void refresh() {
	}

	@Override
	public NodeAttributes getViewType() {
		return null;
	}

	@Override
	public BrowseNode[] listChildren(boolean filterHidden, byte... nodeTypes) {
		return null;
	}

	@Override
	public BrowseLocation getLocation() {
		return null;
	}

	@Override
	public boolean hasChildren() {
		return false;
	}

	@Override
	public boolean isFolder() {
		return false;
	}

	@Override
	public ContainerNode asContainer() {
		// Returns itself, so it can be used wherever a container is expected.
		return this;
	}

	@Override
	public void addListener(NodeListener listener) {
		listeners.addListener(listener);
	}

	@Override
	public void removeListener(NodeListener listener) {
		listeners.removeListener(listener);
	}

	@Override
	public void addUpdateListener(NodeListener listener) {
		listeners.addUpdateListener(listener);
	}

	@Override
	public boolean isLocked() {
		return false;
	}

	@Override
	public void removeUpdateListener(NodeListener listener) {
		listeners.removeUpdateListener(listener);
	}

	@Override
	public void notifyChange(ChangeType changeType, Object data) {
		// Unlike the other methods this one has an effect: the change, with this node as source,
		// goes to the dispatcher that holds the listeners added above.
		listeners.dispatchChange(this, changeType, data);
	}

	@Override
	public long getSize() {
		// Size equals the child count, which is always 0, and getSizeOr ignores its fallback.
		return countChildren();
	}

	@Override
	public long getSizeOr(long fallback) {
		return getSize();
	}

	@Override
	public BrowseNode findNode(FileExtensionSource ref) {
		return null;
	}

	@Override
	public ContainerNode getParentFacade(NodeName path) {
		return null;
	}

	@Override
	public String getLabel2() {
		return null;
	}

	@Override
	public boolean containsEntry(FileExtensionSource path) {
		return false;
	}

	@Override
	public ContentNode createSubView(TransferSource node, FileExtensionSource path, Progress mon, boolean recursive) {
		return null;
	}

	@Override
	public void collectItems(TransferRequest items, DropOperation operation, Progress progress, BrowseNode[] nodes) {
	}

	@Override
	public void addItems(Progress progress, BrowseNode... nodes) {
	}

	@Override
	public String getPathLabel(boolean extension) {
		return null;
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public boolean isDeleted() {
		return false;
	}

	@Override
	public FileExtensionSource getRef() {
		// The reference is the path built in getPath.
		return getPath();
	}

}
