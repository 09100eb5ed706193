package app.ui;

/**
 * Finds the key of the item at a path: the first name is the user's home folder, a friend or a
 * group; each further name is a child of the one before. Its constants are the top folders of the
 * virtual drive.
 */
public enum KeyResolver {
	MY_FILES("KeyResolver.MyFiles"), MY_FRIENDS("KeyResolver.MyFriends"), MY_GROUPS("KeyResolver.MyGroups");

	private final String nameKey;

	KeyResolver(String nameKey) {
		this.nameKey = nameKey;
	}

	/** The name of the top folder in the drive. */
	public FileExtensionSource getName() {
		return new FileExtensionSource(Messages.getString(nameKey));
	}

	public static Asn1Reader resolve(Session2 session, FilePath path) throws NodeMissingException {
		if (path.isRoot()) {
			return session.getEntryObject();
		}
		FileNode node = top(session, path.get(0));
		if (node == null) {
			throw new NodeMissingException(path + " is missing", session, new DeletedFailure(path.get(0) + " is missing"));
		}
		for (int i = 1; i < path.size(); i++) {
			FileNode child = null;
			try {
				if (node instanceof DirectoryNode) {
					child = ((DirectoryNode) node).findChild(path.get(i));
					if (child == null) {
						// Not among the children known so far: the folder is asked again before
						// the name counts as missing.
						node.refreshAsync(null);
						child = ((DirectoryNode) node).findChild(path.get(i));
					}
				} else if (node instanceof Destination) {
					for (Object o : ((Destination) node).getChildren(true)) {
						if (((FileNode) o).getName().equals(path.get(i))) {
							child = (FileNode) o;
						}
					}
				}
			} catch (StorageException2 e) {
				Failure reason = e.getCause() instanceof Failure ? (Failure) e.getCause() : new Failure(e.getMessage(), e);
				throw new NodeMissingException(path + " is missing", node, reason);
			}
			if (child == null) {
				throw new NodeMissingException(path + " is missing", node, new DeletedFailure(path.get(i) + " is missing"));
			}
			node = child;
		}
		return node.getEntryObject();
	}

	private static FileNode top(Session2 session, FileExtensionSource name) {
		DefaultFolder me = session.getDefaultFolder();
		for (Object o : me.getChildren(true)) {
			if (((FileNode) o).getName().equals(name)) {
				return (FileNode) o;
			}
		}
		for (Object o : session.getFriends()) {
			if (((FileNode) o).getName().equals(name)) {
				return (FileNode) o;
			}
		}
		for (Object o : session.getGroups()) {
			if (((FileNode) o).getName().equals(name)) {
				return (FileNode) o;
			}
		}
		return null;
	}
}
