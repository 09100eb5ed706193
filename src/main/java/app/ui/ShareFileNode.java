/*
 * Wraps a ShareEntry item as a node. It forwards item changes to its destination and finds its
 * folder through the service's token-pair lookup. Content and access entries are read from the
 * entry's access data, and an update task runs only when the new access differs from the current
 * one.
 */
package app.ui;

public class ShareFileNode extends Item {

	public ShareFileNode(final Asn1Reader key) {
		super(key);
	}

	public ShareEntry getFileItem() {
		return (ShareEntry) super.getItem();
	}

	@Override
	public void setItem(final ChildrenRoot item, final ChangeType changeType, final Object param) {
		super.setItem(item, changeType, param);
		try {
			getDestination().fireEvent(changeType, param);
		} catch (final StorageException2 e) {
		}
	}

	@Override
	public FileNode getFolder() {
		return (FileNode) getServices().fetchByTokenPair(getFileItem().getParentKey(), getFileItem().getFileKey());
	}

	public FileContent getFileContent() {
		return (FileContent) getFileItem().getAccess().getField((byte) 1);
	}

	public void updateAccess(final FileAccess access) {
		if (!access.equals(getFileItem().getAccess())) {
			new UpdateAccessTask(getFileItem(), access).execute();
		}
	}

	public AccessEntry[] getAccessEntries() {
		return getFileItem().getAccess().getEntries();
	}

	@Override
	public ChildrenRoot getItem() {
		return getFileItem();
	}

}
