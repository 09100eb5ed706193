/*
 * Pairs a request with its sender and builds its notification text from the sender's name.
 */
package app.ui;

/**
 * A request of another user as a notification tells it.
 */
public class RelationMessage {

	private final FolderRef from;
	private final RelationRequest request;

	public RelationMessage(FolderRef from, RelationRequest request) {
		this.from = from;
		this.request = request;
	}

	public FolderRef getFrom() {
		return from;
	}

	public RelationRequest getRequest() {
		return request;
	}

	public String getText() throws StorageException2 {
		// Fetches the sender's item, keyed by the sender on both sides, and waits with a limit of
		// 3000 for it to load.
		String name = ((FileNode) QueryDispatcher.getInstance().fetchByTokenPair(from, from)).waitUntilLoaded(3000).getNameString();
		return Messages.getString("RelationMessage.text", name);
	}
}
