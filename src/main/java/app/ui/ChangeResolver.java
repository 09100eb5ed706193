/*
 * Resolves each path and record pair from a pool visit against a shared map of pending stamped
 * items, keyed by the record's key. When a key is pending and the task's filter accepts the path,
 * the entry is taken out of the map and its node is fetched and checked. A reference then goes to
 * the resolved list, to the deferred list, or back to the task. The map and both lists belong to
 * the caller, which reads them after the visit; an interrupt ends the visit with
 * StopVisitException.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;

class ChangeResolver implements PairVisitor {

	final AbstractSyncTask task;
	private final HashMap pendingItems;
	private final ArrayList deferredItems;
	private final ArrayList resolvedItems;

	ChangeResolver(AbstractSyncTask task, HashMap pendingItems, ArrayList deferredItems, ArrayList resolvedItems) {
		this.task = task;
		this.pendingItems = pendingItems;
		this.deferredItems = deferredItems;
		this.resolvedItems = resolvedItems;
	}

	/**
	 * Adapter for the untyped visitor interface; a pair of any other types fails with
	 * ClassCastException.
	 */
	public void visit(Object path, Object record) throws StopVisitException {
		processChange((String)path, (SyncRecord)record);
	}

	public void processChange(String path, SyncRecord record) throws StopVisitException {
		try {
			FolderRef key = record.getKey();
			// Keys that are not pending, or paths the filter rejects, are skipped and leave the
			// map untouched.
			if (pendingItems.containsKey(key) && task.filter(path)) {
				if (task.getLog().isTraceEnabled())
					task.getLog().trace("found change "+path+" key "+key);
				// Removing the entry first means a second path with the same key finds nothing
				// pending and is ignored.
				StampedItem stamped = (StampedItem)pendingItems.remove(key);
				FileNode node = (FileNode)QueryDispatcher.getInstance().fetchWithDescriptor(task.getRootFolder().getDescriptor(), key);
				ItemRef ref = new ItemRef(path, node, stamped.stamp);
				try {
					// Waits up to 60000 ms for the node to load.
					node.waitUntilLoaded(60000);
					// An outdated version gets one retry, after a 5 second pause and a synchronous
					// refresh. For example, version 4 against stamp 5 that is still 4 after the
					// refresh goes to task.deferItem, not to the deferred list.
					if (node.getVersionNumber() < stamped.stamp) {
						task.getLog().trace("item too old, refreshing");
						Thread.sleep(5000);
						node.refreshSync((Target)null);
						if (node.getVersionNumber() < stamped.stamp) {
							task.getLog().trace("refreshed item still too old");
							task.deferItem(ref);
							return;
						}
					}
					if (node.isInTrash()) {
						task.getLog().trace("item is in trash");
						deferredItems.add(ref);
						return;
					}
					String currentPath = task.relativePath(node);
					if (task.getLog().isTraceEnabled())
						task.getLog().trace("item path is "+currentPath);
					if (currentPath == null) {
						deferredItems.add(ref);
						return;
					}
					// When the item has moved, the old location is deferred and the item is still
					// recorded as resolved under its current path.
					if (!path.equals(currentPath)) {
						deferredItems.add(ref);
						ref = null;
					}
					resolvedItems.add(new ItemRef(currentPath, node, stamped.stamp));
				} catch (StorageException2 e) {
					// A deleted item is deferred. Any other storage error goes to handleItemError,
					// and nothing is added to either list.
					if (e.isDeleted()) {
						task.getLog().trace("item is deleted");
						deferredItems.add(ref);
						return;
					}
					task.handleItemError(ref, e);
					return;
				}
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag before StopVisitException ends the visit.
			Thread.currentThread().interrupt();
			throw new StopVisitException();
		} catch (ConnectionException e) {
			// Connection errors are reported for this path only, so the visit goes on.
			task.handleErrorChecked(path, e);
		}
	}

}
