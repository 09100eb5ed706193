package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The plain list of child keys a folder record keeps while it has no index.
 */
public class ChildStore {

	private final List children = new ArrayList();

	public ChildStore() {
	}

	public ChildStore(List keys) {
		children.addAll(keys);
	}

	public synchronized List getChildKeys() {
		return new ArrayList(children);
	}

	/**
	 * The children in the given order; deleted ones only when asked for. The parent is the record
	 * the store belongs to.
	 */
	public synchronized List listChildren(LoadRequest parent, boolean includeDeleted, ChildOrdering ordering) {
		List out = new ArrayList();
		for (Object o : children) {
			FolderRef key = (FolderRef) o;
			if (includeDeleted || !key.isDeleted()) {
				out.add(key);
			}
		}
		return out;
	}

	/**
	 * The records of the children of one element type, loaded in the transaction; owner is the
	 * key space they are in.
	 */
	public List findChildren(Transaction t, LoadRequest parent, FolderRef owner, byte type) {
		List records = new ArrayList();
		for (Object key : parent.getIds(type))
			records.add(t.load(new Asn1Reader(owner, (FolderRef) key)));
		return records;
	}

	public synchronized void add(FolderRef key) {
		if (!children.contains(key)) {
			children.add(key);
		}
	}

	public synchronized boolean remove(FolderRef key) {
		return children.remove(key);
	}

	public synchronized boolean contains(FolderRef key) {
		return children.contains(key);
	}

	public synchronized void markMissing(FolderRef key) {
		children.remove(key);
	}

	public synchronized int size() {
		return children.size();
	}

	public synchronized ChildStore copy() {
		return new ChildStore(children);
	}
}
