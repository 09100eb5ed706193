package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The session of the logged-in user: the user's own item as the tree's root, with what the storage
 * service tells about the user (groups, friends, home folder). Before a login it stands for nobody.
 */
public class Session2 extends FileNode implements UserSession {

	private volatile ServiceConnection connection;
	private volatile FolderRef user;

	/** The session of nobody, before a login. */
	public Session2(ServiceConnection connection) {
		this(connection, FolderRef.ROOT, null);
	}

	public Session2(ServiceConnection connection, FolderRef user, Credentials credentials) {
		this.connection = connection;
		this.user = user;
	}

	/** Now the session of the user the service logged in; it loads the user's record. */
	void open(ServiceConnection connection, FolderRef user, Credentials credentials) {
		this.connection = connection;
		this.user = user;
		refreshAsync(null);
	}

	/** Nobody is logged in any more: the record is dropped and the listeners hear LOGOUT. */
	void close() {
		user = FolderRef.ROOT;
		setItem(null, ChangeType.LOGOUT, new Failure(Messages.getString("NotificationsPage.noSession")));
	}

	public boolean isLoggedIn() {
		return user.isValid();
	}

	@Override
	public FolderRef getKey() {
		return user;
	}

	@Override
	public Asn1Reader getEntryObject() {
		return new Asn1Reader(user);
	}

	@Override
	public FolderRef getParentKey() {
		return user;
	}

	public FolderRef getUser() {
		return user;
	}

	public FolderRef getUserId() {
		return user;
	}

	public ServiceConnection getConnection() {
		return connection;
	}

	/** The user's own item; an AccessException while nobody is logged in. */
	public DefaultFolder getDefaultFolder() {
		FolderRef u = user;
		if (!u.isValid()) {
			throw new AccessException(new ErrorSource(), "nobody is logged in", 1);
		}
		return (DefaultFolder) getServices().fetchByTokenPair(u, u);
	}

	@Override
	public DefaultFolder getFolder() {
		return getDefaultFolder();
	}

	public DefaultFolder getProfile() {
		return getDefaultFolder();
	}

	/** The record of the user, as loaded for the session. */
	public LoadRequest getDescriptor() {
		return (LoadRequest) getRecord();
	}

	@Override
	public FolderRef getRootRef() {
		if (!isLoggedIn()) {
			return FolderRef.ROOT;
		}
		return getHomeFolder();
	}

	public FolderRef getHomeFolder() {
		String home = getDescriptor().get("home");
		return home == null ? FolderRef.ROOT : new FolderRef((byte) 15, Long.parseLong(home));
	}

	/** A marker derived from the user, which the user's signed requests carry. */
	public SignatureMarker getSignature() {
		ByteBuffer b = ByteBuffer.allocate(16);
		user.toBytes(b);
		return new SignatureMarker(Arrays.copyOf(b.array(), 16)).derive();
	}

	/** The kinds of entries this client handles. */
	public List getCapabilities() {
		List kinds = new ArrayList();
		for (Capability c : Capability.values()) {
			if (c.isSupported()) {
				kinds.add(c);
			}
		}
		return kinds;
	}

	public boolean isGroupMember(FolderRef group) {
		return isLoggedIn() && connection.getService().groupsOf(user.getId()).contains(group.getId());
	}

	/** The keys of the groups the user belongs to. */
	public Collection getGroupFolders() {
		List keys = new ArrayList();
		if (isLoggedIn()) {
			for (Long id : connection.getService().groupsOf(user.getId())) {
				keys.add(new FolderRef((byte) 12, id.longValue()));
			}
		}
		return keys;
	}

	/** The keys of the users the user is related to. */
	public Collection getFriendFolders() {
		List keys = new ArrayList();
		if (isLoggedIn()) {
			for (Long id : connection.getService().relations(user.getId()).keySet()) {
				keys.add(new FolderRef((byte) 11, id.longValue()));
			}
		}
		return keys;
	}

	public List getGroups() {
		List groups = new ArrayList();
		for (Object key : getGroupFolders()) {
			groups.add(getServices().fetchByTokenPair((FolderRef) key, (FolderRef) key));
		}
		return groups;
	}

	public List getFriends() {
		List friends = new ArrayList();
		for (Object key : getFriendFolders()) {
			friends.add(getServices().fetchByTokenPair((FolderRef) key, (FolderRef) key));
		}
		return friends;
	}

	public List listGroups() {
		return getGroups();
	}

	public List listFriends() {
		return getFriends();
	}

	/** The keys of the user's backup and sync folders: the member folders its top folders list. */
	public List listChildren() {
		List keys = new ArrayList();
		for (Object o : getDefaultFolder().getChildren(true)) {
			if (o instanceof SharedFolderNode) {
				Asn1Reader[] entries = ((SharedFolderNode) o).getFolder2().getEntries();
				if (entries != null) {
					for (Asn1Reader entry : entries) {
						keys.add(entry.getKeyRef());
					}
				}
			}
		}
		return keys;
	}

	/** The keys of the folders friends share with the user. */
	public Collection getCloudBoxes() {
		List keys = new ArrayList();
		for (Object friend : getFriends()) {
			for (Object o : ((DefaultFolder) friend).getChildren(false)) {
				keys.add(((FileNode) o).getKey());
			}
		}
		return keys;
	}

	/** References to the users the user is related to. */
	public List getContacts() {
		List contacts = new ArrayList();
		for (Object key : getFriendFolders()) {
			contacts.add(new FileItem(this, (FolderRef) key));
		}
		return contacts;
	}

	/** Loads the item of the key and waits for it; a missing item ends in NodeMissingException. */
	public FileNode fetchNode(Asn1Reader key, CallbackWrapper callback, long timeoutMs) throws NodeMissingException {
		Item item = getServices().fetchWithTarget(callback, key);
		try {
			item.getBlocking(timeoutMs >= Integer.MAX_VALUE ? 0 : (int) timeoutMs);
			item.getItem();
		} catch (StorageException2 e) {
			Failure reason = item.getError() != null ? item.getError() : new Failure(e.getMessage(), e);
			throw new NodeMissingException(key + " is missing", null, reason);
		}
		return (FileNode) item;
	}

	@Override
	public boolean isRoot() {
		return true;
	}

	@Override
	public DirectoryNode getParent() {
		return null;
	}

	@Override
	public String toString() {
		return "session of " + user;
	}
}
