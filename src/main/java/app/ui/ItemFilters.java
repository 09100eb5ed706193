package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;

/**
 * Picks the items the virtual drive shows.
 */
public final class ItemFilters {
	private ItemFilters() {
	}

	/**
	 * The items (FileNode) the user may read, in their order; an item that cannot be loaded is
	 * left out and logged.
	 */
	public static List filterReadable(Logger log, FileSystemContext storage, List items) throws InterruptedException {
		List readable = new ArrayList();
		for (Iterator it = items.iterator(); it.hasNext();) {
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
			FileNode item = (FileNode) it.next();
			try {
				if (item.waitUntilLoaded(item.getAccessTimeout()).hasPermission(Permission.READ)) {
					readable.add(item);
				}
			} catch (StorageException2 e) {
				log.debug("leaving out {}: {}", item, e.getMessage());
			}
		}
		return readable;
	}
}
