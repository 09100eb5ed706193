package app.ui;

/**
 * The connection a group is joined over: the group it led to, once joined.
 */
public class GroupConnection {

	private final ServiceConnection connection;
	private final ConnectionRequest request;
	private volatile FolderRef group;

	public GroupConnection(ServiceConnection connection, ConnectionRequest request, boolean autoJoin) {
		this.connection = connection;
		this.request = request;
	}

	ServiceConnection getConnection() {
		return connection;
	}

	public ConnectionRequest getRequest() {
		return request;
	}

	void setGroup(FolderRef group) {
		this.group = group;
	}

	/** The group joined. */
	public GroupItem2 getRemote() {
		return (GroupItem2) QueryDispatcher.getInstance().fetchByTokenPair(group, group);
	}

	/** The key of the group joined. */
	public FolderRef getFolder() {
		return group;
	}
}
