package app.ui;

/**
 * Told when a browse node it listens to changes.
 */
public interface NodeListener {
	void onNodeChanged(BrowseNode node, ChangeType type, Object data);

	/** A file of the node changed; most listeners follow only the node. */
	default void onEntryChanged(SyncFile entry, ChangeType type, Object data) {
	}

	/** A synced folder of the node changed. */
	default void onFolderChanged(SyncSource folder, ChangeType type, Object data) {
	}
}
