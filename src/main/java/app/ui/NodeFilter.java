package app.ui;

import java.util.Collection;

/**
 * Picks the records a traversal goes into below a filter root: a record's children, except those of
 * the filter root itself, which a subclass decides.
 */
public abstract class NodeFilter {

	protected final FolderRef filterRoot;

	protected NodeFilter(FolderRef filterRoot) {
		this.filterRoot = filterRoot;
	}

	/** The keys to go into below the record, or null for none. */
	public Collection collectFor(ChildrenRoot root, boolean realtime) {
		if (filterRoot == null || root.getId().equals(filterRoot) || !(root instanceof LoadRequest)) {
			return null;
		}
		return ((LoadRequest) root).getChildStore().getChildKeys();
	}

	public LockMode lockFor(ChildrenRoot element) {
		return LockMode.LOCK;
	}
}
