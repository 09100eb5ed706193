/*
 * Represents one named entry listed under a device container: it derives its path, description and
 * reference from the stored name, and resolves its content by appending that path to the parent's
 * resolved content. It takes location and view type from its parent, is never a folder and reports
 * fixed owner permissions.
 */
package app.ui;

import java.nio.ByteBuffer;

public class DeviceFileEntry extends CloudFolder {

	private final Attributed meta = new AttributeHolder();

	private final String name;

	protected DeviceFileEntry(BufferStore fileIO, ByteBuffer token, String name, ContainerNode parent) {
		super(null, fileIO, token, parent);
		this.name = name;
	}

	@Override
	public NodeName getPath() {
		return NodeName.of(FileExtensionSource.fromName(name));
	}

	@Override
	public boolean isFolder() {
		return false;
	}

	@Override
	public long getLastModifiedTime() {
		return 0;
	}

	@Override
	public Permissions getRole() {
		return Permissions.OWNER;
	}

	@Override
	public FilePath resolveContent() throws StorageException2 {
		return new FilePath(parent.resolveContent(), getPath());
	}

	@Override
	public String describe() {
		return name;
	}

	@Override
	public byte getPermissions() {
		return 7;
	}

	@Override
	public void refresh() {
	}

	@Override
	public BrowseLocation getLocation() {
		return getParent().getLocation();
	}

	@Override
	public FileExtensionSource getRef() {
		return getPath();
	}

	@Override
	public NodeAttributes getViewType() {
		try {
			return getParent().getViewType();
		} catch (StorageException2 e) {
			// A storage failure in the parent is turned into a null view type instead of
			// propagating.
			return null;
		}
	}

}
