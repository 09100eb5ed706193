package app.ui;

import java.util.List;

/**
 * A reference to an item by its key, as lists, the clipboard and relations hold it; the item is
 * fetched when asked for.
 */
public class ItemReference implements QueryReference {

	private final Asn1Reader key;
	private Object entry;

	public ItemReference(Asn1Reader key) {
		this.key = key;
	}

	public Asn1Reader getDataType() {
		return key;
	}

	public Asn1Reader getKey() {
		return key;
	}

	/** The referenced item, loading. */
	public FileNode getNode() {
		return (FileNode) QueryDispatcher.getInstance().fetchWithoutHost(key);
	}

	@Override
	public FileNode getFileNode() {
		return getNode();
	}

	/** Who the referenced item is, by name: for a contact, the user. */
	public OwnerInfo getTarget() {
		return new OwnerInfo(getNode().waitUntilLoaded(0).getNameString());
	}

	/** What loads the referenced item. */
	public FileNode getLoader() {
		return getNode();
	}

	/** The path of the folder the item is in. */
	public String getPath() {
		DirectoryNode parent = getNode().waitUntilLoaded(0).getParent();
		return parent == null ? "" : parent.getPath();
	}

	public FileExtensionSource getName() {
		return getNode().waitUntilLoaded(0).getName();
	}

	/** What the reference stands for besides the item, such as a relation. */
	public void setEntry(Object entry) {
		this.entry = entry;
	}

	public Object getEntry() {
		return entry;
	}

	/** Starts loading every referenced item and waits for all of them. */
	public static void resolveAll(List references) throws InterruptedException {
		for (Object o : references) {
			((ItemReference) o).getNode();
		}
		for (Object o : references) {
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
			((ItemReference) o).getNode().waitUntilLoaded(0);
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ItemReference && ((ItemReference) o).key.equals(key);
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public String toString() {
		return "reference to " + key;
	}
}
