package app.ui;

/**
 * Base of the device nodes: a container placed under a parent, keyed by its device and listing the
 * device's entries.
 */
public abstract class BaseNode implements ContainerNode {

	public abstract FileExtensionSource getDeviceName();

	public abstract UuidKey getDeviceKey();

	public abstract BrowseNode[] listEntries(boolean filterHidden, byte... nodeTypes);

	public abstract void setParent(ContainerNode parent);

	/**
	 * A device has no content of its own.
	 */
	public FilePath openContent() {
		return null;
	}

	public Thumbnail getThumbnail() {
		return null;
	}
}
