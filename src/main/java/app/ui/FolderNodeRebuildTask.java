package app.ui;

/**
 * Rebuilds a tree node on the UI thread, unless it is disposed by then.
 */
class FolderNodeRebuildTask implements Runnable {

	private final FolderNode3 node;

	FolderNodeRebuildTask(FolderNode3 node) {
		this.node = node;
	}

	public void run() {
		if (!node.isDisposed()) {
			node.rebuild();
		}
	}
}
