package app.ui;

/**
 * A folder with what works on it: the dispatcher of the session and the resolver of requests.
 */
public class FolderContext {

	private final DirectoryNode folder;

	public FolderContext(DirectoryNode folder) {
		this.folder = folder;
	}

	public DirectoryNode getFolder() {
		return folder;
	}

	public QueryDispatcher getServices() {
		return QueryDispatcher.getInstance();
	}

	public RequestRouter getResolver() {
		return QueryDispatcher.getInstance().getResolver();
	}
}
