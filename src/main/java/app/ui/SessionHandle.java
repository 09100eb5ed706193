package app.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An open view of the logged-in user's relations: the requests of others, and who listens to them.
 */
public class SessionHandle {

	private final ServiceConnection connection;
	private final FolderRef user;
	private final List listeners = new CopyOnWriteArrayList();

	public SessionHandle(ServiceConnection connection, FolderRef user) {
		this.connection = connection;
		this.user = user;
	}

	/** The requests as they are now. */
	public RosterCache getCache() {
		return new RosterCache(connection, user.getId());
	}

	/** The user's own item, the root the requests hang from. */
	public FolderRef getRootFolder() {
		return user;
	}

	public void addListener(RelationListener listener) {
		listeners.add(listener);
	}

	public void removeListener(RelationListener listener) {
		listeners.remove(listener);
	}
}
