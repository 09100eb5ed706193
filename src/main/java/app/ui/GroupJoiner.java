/*
 * Joins the connection's logged-in user to the group of a code through the storage service, then
 * tells the client about it. Call run first: it stores the joined group's key here and on the
 * GroupConnection, and finish uses that key. finish does nothing until run has succeeded.
 */
package app.ui;

import storage.service.StorageFault;

/**
 * Joins the logged-in user to the group of a code, over a group connection.
 */
public class GroupJoiner {

	private final GroupToken code;
	private final GroupToken secret;
	private final GroupConnection connection;
	private final boolean shared;
	private final boolean skipCache;
	private final Handler handler;
	private final RequestBuilder utility;
	private FolderRef group;

	public GroupJoiner(GroupToken code, GroupToken secret, GroupConnection connection, boolean shared, boolean skipCache,
			Handler handler, RequestBuilder utility) {
		this.code = code;
		this.secret = secret;
		this.connection = connection;
		this.shared = shared;
		this.skipCache = skipCache;
		this.handler = handler;
		this.utility = utility;
	}

	public void run() throws GroupJoinException, java.io.IOException {
		ServiceConnection c = connection.getConnection();
		try {
			long id = c.getService().joinGroup(c.getUser(), code.getValue());
			// The returned id becomes a group key of type 12, the same type GroupService gives to
			// the groups it finds.
			group = new FolderRef((byte) 12, id);
		} catch (StorageFault fault) {
			throw new GroupJoinException(fault.getMessage());
		}
		connection.setGroup(group);
	}

	/** The user's groups are told of the new one; a cached group item loads again. */
	public void finish() {
		if (group == null) {
			return;
		}
		Item item = QueryDispatcher.getInstance().getStore().findItem(new Asn1Reader(group));
		// A group item already in the store reloads in the background, and so does any group when
		// skipCache is set.
		if (item != null || skipCache) {
			QueryDispatcher.getInstance().fetchByTokenPair(group, group).refreshAsync(null);
		}
		QueryDispatcher.getSession().fireEvent(ChangeType.GENERAL, group);
	}

	public FolderRef getGroup() {
		return group;
	}
}
