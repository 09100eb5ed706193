package app.ui;

import java.util.List;

/**
 * Collects the recorded paths of a sync folder that have nothing on disk any more (or are now left
 * out by the filters), so their remote copies can be deleted.
 */
class CollectVisitor implements PairVisitor {
	final SyncTask task;
	private final List changes;

	CollectVisitor(SyncTask task, List changes) {
		this.task = task;
		this.changes = changes;
	}

	public void visit(Object path, Object record) throws StopVisitException {
		if (Thread.currentThread().isInterrupted()) {
			throw new StopVisitException();
		}
		String p = (String) path;
		if (!task.resolveFile(p).exists() || !task.filter(p)) {
			changes.add(new Pair(p, record));
		}
	}
}
