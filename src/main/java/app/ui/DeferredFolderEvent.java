package app.ui;

/**
 * Hands a change of its folder to a section node again, later on the UI thread.
 */
class DeferredFolderEvent implements Runnable {

	private final SectionNode node;
	private final BrowseNode source;
	private final ChangeType type;
	private final Object data;

	DeferredFolderEvent(SectionNode node, BrowseNode source, ChangeType type, Object data) {
		this.node = node;
		this.source = source;
		this.type = type;
		this.data = data;
	}

	public void run() {
		if (!node.isDisposed()) {
			node.onNodeChanged(source, type, data);
		}
	}
}
