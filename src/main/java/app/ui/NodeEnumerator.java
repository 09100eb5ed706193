package app.ui;

import java.util.Iterator;
import java.util.List;

/**
 * Goes through a list of items or references, handing out a reference to each.
 */
public class NodeEnumerator {

	private final Iterator items;

	public NodeEnumerator(List items) {
		this.items = items.iterator();
	}

	public boolean hasMoreElements() {
		return items.hasNext();
	}

	public ItemReference nextItem() {
		Object next = items.next();
		return next instanceof ItemReference ? (ItemReference) next : new FileItem((FileNode) next);
	}
}
