package app.ui;

/**
 * Told when a browse node it listens to changes.
 */
public interface NodeListener {
	void onNodeChanged(BrowseNode node, ChangeType type, Object data);
}
