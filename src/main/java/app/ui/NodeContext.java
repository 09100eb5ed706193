package app.ui;

/**
 * Where the views of items live: told when one of them changes, and knowing the window and the
 * user they are shown to.
 */
public interface NodeContext {

	void onEvent(FileNodeBase file, ChangeType type);

	ActionContext getHost();

	/** The user the items are shown to. */
	default FolderRef getUser() {
		return QueryDispatcher.getSession().getUserId();
	}
}
