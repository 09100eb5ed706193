package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What checking a deletion found: the removed items, the size of their content, which items each
 * piece of content was referenced by, and the keys still to check.
 */
public class DeleteContext {

	final Map removedNodes = new HashMap();
	long totalSize;
	final References references = new References();
	final Set pendingKeys = new HashSet();

	/** The items each piece of content is referenced by. */
	static class References {
		private final Map map = new HashMap();

		void add(NodeSource source, Asn1Reader item) {
			((List) map.computeIfAbsent(source, k -> new ArrayList())).add(item);
		}
	}
}
