package app.ui;

/**
 * A node the navigation and file views show: a file, folder, device or section.
 */
public interface BrowseNode {
	ContainerNode getParent();

	NodeName getPath();

	FileExtensionSource getRef();

	String describe();

	String getDisplayName(boolean hidden);

	String getPathLabel(boolean extension);

	Object getKey();

	long getLastModifiedTime();

	long getLastModifiedOr(long fallback);

	long getSize();

	long getSizeOr(long fallback);

	Permissions getRole();

	byte getPermissions();

	boolean isShared();

	boolean isFolder();

	boolean isHidden();

	boolean isDeleted();

	boolean isLocked();

	/**
	 * The local form of the node's content, or null when it has none.
	 */
	FilePath openContent();

	FilePath resolveContent();

	Thumbnail getThumbnail();

	NodeAttributes getViewType();

	BrowseLocation getLocation();

	/**
	 * The node as a container, or null when it is none.
	 */
	ContainerNode asContainer();

	void refresh();

	void addListener(NodeListener listener);

	void removeListener(NodeListener listener);

	void addUpdateListener(NodeListener listener);

	void removeUpdateListener(NodeListener listener);

	void notifyChange(ChangeType type, Object data);
}
